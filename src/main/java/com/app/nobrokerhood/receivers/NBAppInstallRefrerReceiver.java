/*
 * Handles install referrer broadcasts. It first lets a fresh InstallReceiver process the intent,
 * then reads the "referrer" extra. A "::"-separated value becomes an AutoLoginModel, which is
 * stored in AppSession and announced over EventBus. Separately, a forum query is stored when the
 * referrer contains "forum". The model is stored before the event is posted, so subscribers to
 * "autoLoginBroadcast" can read it.
 */
package com.app.nobrokerhood.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.nobrokerhood.models.AutoLoginModel;
import com.app.nobrokerhood.models.MyEvent;

import app.core.AppSession;

import org.greenrobot.eventbus.EventBus;

import app.util.AppLog;

import com.moe.pushlibrary.InstallReceiver;

public class NBAppInstallRefrerReceiver extends InstallReceiver {

    private final String logTag = NBAppInstallRefrerReceiver.class.getName();

    /**
     * Subscribers receive every MyEvent, so they must compare the key "autoLoginBroadcast" to
     * react to this one.
     */
    public static void sendAutoLoginBroadcast(){
        MyEvent myEvent = new MyEvent();
        myEvent.setKey("autoLoginBroadcast");
        EventBus.getDefault().post(myEvent);
    }

    public static void storeAutoLoginModel(String param1, String param2,String param3){
        AutoLoginModel autoLoginModel = new AutoLoginModel();
        autoLoginModel.setParam1(param1);
        autoLoginModel.setParam2(param2);
        autoLoginModel.setParam3(param3);
        AppSession.instance.setAutoLogin(autoLoginModel);
    }

    private void storeForumReferrer(String s) {
        AppSession.instance.setQuery(s);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.error(logTag, "NBAppInstallRefrerReceiver onReceive() called");
        try {
            // A new InstallReceiver instance handles the intent, rather than super, before any
            // parsing here.
            new InstallReceiver().onReceive(context, intent);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String referrer = extras.getString("referrer");
                AppLog.error(logTag, referrer);
                if (referrer != null && referrer.contains("::")) {
                    // Only the first line of a multi-line referrer is parsed. The length check
                    // covers input such as a lone newline, which splits into an empty array.
                    if (referrer.contains("\n")) {
                        String[] split = referrer.split("\n");
                        if (split.length >= 1) {
                            referrer = split[0];
                        }
                        AppLog.error(logTag, referrer);
                    }

                    // At least two parts are needed. The third part is skipped and param3 comes
                    // from the fourth: "a::b::c::d" gives a, b and d, while "a::b" leaves param3
                    // null. Double quotes are then stripped from each value.
                    String[] split = referrer.split("::");
                    if (split.length > 1) {
                        String param1 = split[0];
                        String param2 = split[1];
                        String param3 = null;
                        if(split.length >= 4){
                            param3 = split[3];
                        }

                        if (param1 != null && param1.length()> 0 && param1.contains("\"")) {
                            param1 = param1.replace("\"", "");
                        }

                        if (param2 != null && param2.length()> 0 && param2.contains("\"")) {
                            param2 = param2.replace("\"", "");
                        }

                        if (param3 != null && param3.length()> 0 && param3.contains("\"")) {
                            param3 = param3.replace("\"", "");
                        }

                        AppLog.error(logTag, "param1 : " + param1);
                        AppLog.error(logTag, "param2 : " + param2);
                        storeAutoLoginModel(param1,param2,param3);

                        sendAutoLoginBroadcast();
                    }
                }

                // This check runs on the possibly shortened referrer, independently of the
                // auto-login branch. Every "forum:" is removed, so "forum:123" stores "123", while
                // a referrer containing "forum" without that prefix is stored whole.
                if(referrer != null && referrer.contains("forum")){
                    storeForumReferrer(referrer.replace("forum:","") );
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
