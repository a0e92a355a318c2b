package app.callback;

import android.content.Context;

import com.app.nobrokerhood.models.ThreadDetails;

/**
 * Told how opening a chat with another resident goes: a loader shows while the chat thread is
 * looked up or created, and the thread is handed over once it is ready.
 */
public interface ChatLaunchCallback {
    void showLoader();

    void hideLoader();

    void launchChat(ThreadDetails threadDetails, Context context);
}
