package com.app.nobrokerhood.app;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Has no members; all behaviour comes from AppGlideModule.
 */
public class MyGlide extends AppGlideModule {
}
