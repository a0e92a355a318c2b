package com.app.nobrokerhood.activities;

/**
 * Base of the screens whose content is their own layout inside the promotion layout: a subclass
 * names its layout (getLayoutResourceId) and itself (getActivityName); the promotion card, the
 * nudges and the activity's DI injection come from PromotionCardActivity.
 */
public abstract class BaseActivity4 extends PromotionCardActivity {
}
