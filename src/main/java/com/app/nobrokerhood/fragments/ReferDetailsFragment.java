/*
 * Renders the referral description as HTML in a WebView, using referral metadata cached as JSON in
 * preferences under "adminRefMetaData". onCreateView inflates the layout, then onViewCreated calls
 * initView, which parses the cached JSON with Gson and passes the result to setReferralData. A
 * non-cancelable progress dialog covers the page while the WebView reports loading progress.
 */
package com.app.nobrokerhood.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.AdminReferralData;
import com.google.gson.Gson;

import app.util.AppLog;

import prefs.PrefsManager;

public class ReferDetailsFragment extends SuperFragment {

    private void initView(View view) {
        String metaData = PrefsManager.getInstance().getString(getContext(), "adminRefMetaData", null);
        // With no cached metadata nothing is loaded and the WebView stays blank, because no fetch
        // is started from this fragment.
        if (metaData != null) {
            setReferralData(view, new Gson().fromJson(metaData, AdminReferralData.class));
        }
    }

    private void setReferralData(final View view, AdminReferralData data) {
        try {
            WebView webView = view.findViewById(R.id.webview_refer_now);
            final ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading Data...");
            progressDialog.setCancelable(false);
            // The description string is loaded as the page content itself, not as a URL to fetch.
            webView.loadData(data.getReferalDescText(), "text/html", "UTF-8");
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // onProgressChanged can fire several times below 100, calling show() again
                    // each time; the dialog is dismissed only when progress reaches exactly 100.
                    if (newProgress < 100) {
                        progressDialog.show();
                    }
                    if (newProgress == 100) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            // A failure here, for example a missing WebView or a null metadata object, is only
            // logged and leaves the page empty.
            AppLog.logException(e);
        }
    }

    @Override
    public String getFragmentName() {
        return "ReferDetailsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refer_know_more, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
}
