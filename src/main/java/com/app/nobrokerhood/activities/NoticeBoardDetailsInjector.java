/*
 * Declares the one method a component uses to inject a NoticeBoardDetailsActivity.
 */
package com.app.nobrokerhood.activities;

public interface NoticeBoardDetailsInjector {

    void injectNoticeBoardDetails(NoticeBoardDetailsActivity activity);
}
