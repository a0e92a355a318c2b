/*
 * Shows the user's notifications in a RecyclerView, loading pages of 20 as the list scrolls. The
 * messages list is handed to NotificationAdapter, and each page's results are appended to it
 * before the adapter is notified. EndlessScrollListener reads isLoading and isLastPage;
 * loadMoreItems sets isLoading, moves pageNo forward and fetches, and the success or error
 * callback then clears isLoading, rolling pageNo back on failure. An empty or failed first load
 * shows the error view instead of the list. The permission result handler lets the adapter place a
 * phone call once CALL_PHONE has been granted.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters2.NotificationAdapter;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.EndlessScrollListener;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.MessageListModel;

import network.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import prefs.PrefsManager;

public class NotificationsActivity extends BaseActivity4 implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView titleText;
    LinearLayoutManager layoutManager;
    private NotificationAdapter adapter;
    private boolean isLoading = false, isLastPage = false;
    /**
     * pageNo starts at 1 and is the page requested next; pageSize also sets the end-of-list test.
     */
    private int pageNo = 1, pageSize = 20;
    /**
     * The same list object is given to the adapter, so it must be changed in place, never
     * reassigned.
     */
    private List messages = new ArrayList<>();
    private View errorView;

    /**
     * Fetches page pageNo; the listener below either appends that page or, on failure, undoes the
     * page step taken by loadMoreItems.
     */
    private void loadNotifications() {
        ResponseListener listener = new ResponseListener<MessageListModel>() {
            @Override
            public void onSuccess(MessageListModel response) {
                try {
                    messages.addAll(response.getData());
                    // A page shorter than the page size is the last one
                    if (response.getData().size() < pageSize) {
                        isLastPage = true;
                    }

                    if (messages.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        // isLoading is cleared here, or in onError when a later page fails so
                        // the scroll listener can ask for that page again.
                        isLoading = false;
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    recyclerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // isLoading is false during the first load, so a failed first request leaves
                // pageNo at 1; when a later page fails, say page 3, pageNo drops back to 2 so the
                // next scroll requests page 3 again.
                if (isLoading) {
                    pageNo -= 1;
                    isLoading = false;
                }
                // Errors on later pages keep the messages already shown; the error view appears
                // only when nothing has loaded.
                if (messages.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        };

        // Page number and size go as query parameters appended to the notifications URL.
        String param = "pageNo=" + pageNo + "&pageSize=" + pageSize;
        ApiRequest<MessageListModel> apiRequest = new ApiRequest<MessageListModel>(ApiUrls.notificationsUrl + param, null,
                Request.Method.GET, listener, MessageListModel.class);
        apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    @Override
    public String getActivityName() {
        return "NotificationsActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_notifications;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            findViewById(R.id.headerLayout).findViewById(R.id.ivBack).setOnClickListener(this);
            recyclerView = findViewById(R.id.recycler_view);
            titleText = findViewById(R.id.tvScreenTitle);
            titleText.setText("Notifications");
            adapter = new NotificationAdapter(messages, this);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
            recyclerView.setAdapter(adapter);
            errorView = findViewById(R.id.errorView);
            ImageView imageError = (ImageView) findViewById(R.id.imageError);
            TextView tvErrorTitle = (TextView) findViewById(R.id.tv_error_title);
            TextView tvErrorMessage = (TextView) findViewById(R.id.tv_error_view_message);
            imageError.setImageResource(R.drawable.ic_empty_notification);
            tvErrorTitle.setText(R.string.no_notification_yet);
            tvErrorMessage.setVisibility(View.GONE);
            // The first page is requested before the scroll listener is attached; later pages come
            // only from loadMoreItems.
            loadNotifications();

            recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                @Override
                public boolean isLastPage() {
                    return isLastPage;
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }

                @Override
                protected void loadMoreItems() {
                    isLoading = true;
                    pageNo += 1;
                    loadNotifications();
                }

                @Override
                public int getTotalPageCount() {
                    return 1;
                }
            });


        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean phoneCall = false;
        for (String s : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                AppLog.error("denied", s);
            } else {
                // A call goes ahead only when CALL_PHONE was actually granted.
                if (ContextCompat.checkSelfPermission(this, s) == PackageManager.PERMISSION_GRANTED) {
                    if (s.equals(Manifest.permission.CALL_PHONE)) {
                        phoneCall = true;
                    }
                } else {
                    if (s.equals(Manifest.permission.CALL_PHONE)) {
                        // Records that the call permission was refused without a rationale being
                        // due.
                        PrefsManager.getInstance().setBoolean(this, "permission_call", true);
                    }
                }
            }
        }
        if (phoneCall) {
            // The adapter places the call it was waiting on.
            adapter.callPhone();
        }
    }

}
