package com.app.nobrokerhood.fragments;

/**
 * Callback of the user-data refresh (saveUserData, fetchUserData, refreshUserData): codeToExecute
 * runs once the signed-in user's data ("user_data") has been loaded and stored, so the caller can
 * read the fresh copy from the cache.
 */
public interface SaveUserDataHelper {
    void codeToExecute();
}
