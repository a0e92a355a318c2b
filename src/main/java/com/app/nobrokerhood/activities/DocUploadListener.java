package com.app.nobrokerhood.activities;

import ag.h_2;

import android.app.ProgressDialog;

import com.google.firebase.storage.j0_2;
import com.google.firebase.storage.j_2;

import app.util.AppLog;

import org.json.JSONObject;

class DocUploadListener implements h_2<j0_2.b_2> {
    final ProgressDialog dialog;
    final j_2 storageRef;
    final JSONObject json;
    final ChatActivity chatActivity;

    DocUploadListener(ChatActivity chatActivity, ProgressDialog dialog, j_2 storageRef, JSONObject json) {
        this.chatActivity = chatActivity;
        this.dialog = dialog;
        this.storageRef = storageRef;
        this.json = json;
    }

    @Override
    public void onSuccess(j0_2.b_2 taskSnapshot) {
        dialog.dismiss();
        AppLog.verbose("uploading_piicture", "Image size" + taskSnapshot.c().w());
        AppLog.verbose("uploading_piicture", "time:" + taskSnapshot.c().x() + ",URL:" + storageRef.l());
        storageRef.l().i(new DocUrlListener(this)).f(new DocUploadFailureListener(this));
    }
}
