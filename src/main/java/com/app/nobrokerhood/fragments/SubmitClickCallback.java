package com.app.nobrokerhood.fragments;

/**
 * Receives the reason chosen in ForumRejectionBottomSheetDialog when its submit button is pressed.
 */
public interface SubmitClickCallback {
    void onSubmitClick(String reason);
}
