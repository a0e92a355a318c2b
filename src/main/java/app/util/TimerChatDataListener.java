package app.util;

import android.app.Activity;
import android.text.TextUtils;

import com.app.nobrokerhood.models.UserContact;
import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;
import com.google.firebase.database.t_2;

class TimerChatDataListener implements t_2 {
    final TimerDoneConsumer timerDoneConsumer;

    TimerChatDataListener(TimerDoneConsumer timerDoneConsumer) {
        this.timerDoneConsumer = timerDoneConsumer;
    }

    @Override
    public void onCancelled(c_2 paramDatabaseError) {
    }

    @Override
    public void onDataChange(b_2 dataSnapshot) {
        // Any exception in parsing or prompting is logged and swallowed; the loader is hidden
        // before parsing starts.
        try {
            timerDoneConsumer.launchCallback.hideLoader();
            UserContact localUserContact = timerDoneConsumer.appUtils.parseUserContact(dataSnapshot, timerDoneConsumer.activity);
            // An empty or null name ends here without a prompt.
            if (TextUtils.isEmpty(localUserContact.getName())) {
            } else {
                Activity activity = timerDoneConsumer.activity;
                // No prompt on a finishing or destroyed activity, since a dialog cannot be shown
                // there.
                if ((activity != null) && (!activity.isFinishing()) && (!timerDoneConsumer.activity.isDestroyed())) {
                    activity = timerDoneConsumer.activity;
                    new androidx.appcompat.app.c_2.a_2(activity)
                            .i("Are you sure you want to start chat?")
                            .n(android.R.string.yes, new TimerStartListener(this, localUserContact))
                            .j(android.R.string.no, new TimerCancelListener(this)).t();
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
