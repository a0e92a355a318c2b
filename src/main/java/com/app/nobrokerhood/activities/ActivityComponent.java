/*
 * Single entry point that injects dependencies into a PromotionCardActivity.
 */
package com.app.nobrokerhood.activities;

public interface ActivityComponent {
  void injectActivity(PromotionCardActivity activity);
}
