package com.app.nobrokerhood.activities;

/**
 * Level of the screens that set their own content view (sign-in steps) and of everything built on
 * them; helpers such as the search toolbar set-up take this type.
 */
public abstract class BaseActivity extends SuperActivity {
}
