/*
 * Receives SMS Retriever broadcasts from Google Play services, extracts a six-digit one-time code
 * from the delivered SMS and passes the text and the code to the Handler held in the static
 * messageHandler field. startSmsRetriever or startSmsRetrieverWithListeners must be called first,
 * because the SMS_RETRIEVED_ACTION broadcast only arrives after the retriever has been started.
 * onReceive then extracts the code and posts a Message, and every receiver instance shares the one
 * messageHandler.
 */
package com.app.nobrokerhood.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppLog;

public class MySMSBroadcastReceiver extends BroadcastReceiver {

    public static final String logTag = MySMSBroadcastReceiver.class.getName();
    /**
     * Shared by every receiver instance. When it is null, a retrieved SMS is still parsed, but
     * nothing is delivered.
     */
    public static Handler messageHandler;

    /**
     * Returns the first run of six consecutive digits anywhere in the text, or an empty string
     * when there is none. The pattern has no boundaries, so for "Code 4829137 expires" find()
     * matches "482913", the first six digits of the seven-digit run.
     */
    public String extractOtp(String string) {
        String pattern = "(\\d{6})";
        Pattern r = Pattern.compile(pattern);

        Matcher m = r.matcher(string);
        if (m.find()) {
            return m.group(0);
        } else {
            return "";
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.error(logTag, "onReceive");
        try {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // The status tells a delivered SMS apart from the retriever's timeout. Any other
                // code falls to the default branch and is ignored.
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                if (status != null) {
                    switch (status.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            // Get SMS message contents
                            AppLog.error(logTag, "success");
                            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, "");
                            // Extract one-time code from the message
                            String otp = extractOtp(message);
                            // The Message carries a Bundle under the keys "message" (the full SMS
                            // text) and "otp" (the extracted code, which may be empty). The
                            // handler side must read it by those names.
                            if (messageHandler != null) {
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("message", message);
                                bundle.putString("otp", otp);
                                msg.setData(bundle);
                                messageHandler.sendMessage(msg);
                            }
                            break;
                        // A timeout is only logged, so the handler receives no Message from here.
                        case CommonStatusCodes.TIMEOUT:
                            // Waiting for SMS timed out
                            AppLog.error(logTag, "timeout");
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public static void startSmsRetriever(Activity context) {
        startSmsRetrieverWithListeners(context, null, null);
    }

    /**
     * Either listener may be null. The logging listeners are attached before the caller's, and
     * Task listeners run in the order they were added. If getClient or startSmsRetriever throws,
     * the catch logs it and the caller's failure listener is never called.
     */
    public static void startSmsRetrieverWithListeners(Activity context, OnSuccessListener<Void> s2, OnFailureListener f2) {
        try {
            // Get an instance of SmsRetrieverClient, used to start listening for a matching
            // SMS message.
            Task<Void> task = SmsRetriever.getClient(context).startSmsRetriever();

            // Listen for success/failure of the start Task.
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    AppLog.error(logTag, "Success");
                    // Successfully started retriever, expect broadcast intent
                }
            });
            if(s2 != null){
                task.addOnSuccessListener(s2);
            }

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    AppLog.error(logTag, e.toString());
                    // Failed to start retriever, inspect Exception for more details
                }
            });

            if(f2 != null){
                task.addOnFailureListener(f2);
            }
        }catch (Exception e){
            AppLog.logException(e);
        }
    }
}
