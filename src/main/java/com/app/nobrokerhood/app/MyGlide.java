package com.app.nobrokerhood.app;

import glide.BaseGlideModule;

/**
 * Has no members; all behaviour comes from BaseGlideModule.
 */
public class MyGlide extends BaseGlideModule {
}
