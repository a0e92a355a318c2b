/*
 * Handles the one-time read of the other user's chat entry started by TimerDoneConsumer, following
 * the same steps as ChatUserDataListener. It hides the loader and parses a UserContact. If the
 * contact has a name and the activity is alive, it asks for confirmation through
 * TimerStartListener and TimerCancelListener. Any exception during parsing or dialog creation is
 * logged rather than thrown.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import com.app.nobrokerhood.models.UserContact;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
class TimerChatDataListener implements ValueEventListener {
    final TimerDoneConsumer timerDoneConsumer;

    TimerChatDataListener(TimerDoneConsumer timerDoneConsumer) {
        this.timerDoneConsumer = timerDoneConsumer;
    }

    @Override
    public void onCancelled(DatabaseError paramDatabaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        try {
            timerDoneConsumer.launchCallback.hideLoader();
            UserContact localUserContact = timerDoneConsumer.appUtils.parseUserContact(dataSnapshot, timerDoneConsumer.activity);
            // An empty or null name ends the flow here with no dialog.
            if (TextUtils.isEmpty(localUserContact.getName())) {
            } else {
                Activity activity = timerDoneConsumer.activity;
                // A finishing or destroyed activity cannot show a dialog, so in that case the
                // dialog is skipped.
                if ((activity != null) && (!activity.isFinishing()) && (!timerDoneConsumer.activity.isDestroyed())) {
                    activity = timerDoneConsumer.activity;
                    new androidx.appcompat.app.AlertDialog.Builder(activity)
                            .setMessage("Are you sure you want to start chat?")
                            .setPositiveButton(android.R.string.yes, new TimerStartListener(this, localUserContact))
                            .setNegativeButton(android.R.string.no, new TimerCancelListener(this)).show();
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
