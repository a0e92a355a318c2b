/*
 * Shows a single notice and lets the user save or share it. onCreate first wires the buttons and
 * the observer on the view model's save result, then picks the notice: the shared
 * BaseActivity5.noticeBoard is used unless an id extra names a different one, in which case
 * loadNotice fetches it and either calls showNotice or closes the screen. showNotice fills the
 * views and reports the notice as read through the view model. Saving goes through the view model,
 * and only its observer changes the local saved flag; sharing asks ApiClient for a short link,
 * which arrives in onCallBack.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.ViewPagerActivity;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.ShortUrlResponse;
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.Notice;
import com.app.nobrokerhood.newnobrokerhood.noticeboard.viewmodel.NoticeBoardDetailViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.api.ApiClient;
import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.DoorUtilities;
import network.ResponseListener;
import resource.Status;

/**
 * One notice of the notice board in full: subject, kind, time, text and attachments, with save
 * and share. The list hands the notice over in BaseActivity5.noticeBoard; a link or a web page
 * gives only its id (extra "noticeId" or "notice_list_hybrid"), and the notice is then fetched.
 * Opening it marks it read. When its saved state changes, the result (RESULT_OK, extra "isSaved"
 * "Saved" or "unsaved") tells the list.
 */
public class NoticeBoardDetailsActivity extends NoticeBoardDetailsHiltBase implements ApiClient.Callback {

    private NoticeBoardDetailViewModel viewModel;
    /**
     * Null while a fetch by id is pending, so the save and share buttons do nothing until
     * showNotice has a notice.
     */
    private Notice notice;
    private ImageView saveImageView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_notice_board_details;
    }

    @Override
    public String getActivityName() {
        return "NoticeBoardDetailsActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(NoticeBoardDetailViewModel.class);
        saveImageView = findViewById(R.id.noticeSaveImageView);
        findViewById(R.id.noticeBackImageView).setOnClickListener(v -> finish());
        saveImageView.setOnClickListener(v -> toggleSave());
        findViewById(R.id.noticeShareImageView).setOnClickListener(v -> shareNotice());
        viewModel.getNoticeResult().observe(this, result -> {
            // Only a success with sts 1 counts, and the flag is flipped here rather than in
            // toggleSave, so the icon follows the server's answer. Example: tapping a saved notice
            // sends false; on sts 1, getSave becomes false and the result extra is "unsaved".
            if (result.getStatus() == Status.SUCCESS && result.getData() != null && result.getData().getSts() == 1) {
                notice.setSave(!notice.getSave());
                showSaveState();
                Intent data = new Intent();
                data.putExtra("isSaved", notice.getSave() ? "Saved" : "unsaved");
                setResult(RESULT_OK, data);
            } else if (result.getStatus() == Status.ERROR || result.getStatus() == Status.SUCCESS) {
                DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), this);
            }
        });

        // The list's notice is taken first; an id extra can override it below.
        notice = BaseActivity5.noticeBoard;
        String noticeId = getIntent().getStringExtra("noticeId");
        if (TextUtils.isEmpty(noticeId)) {
            noticeId = getIntent().getStringExtra("notice_list_hybrid");
        }
        // An id that differs from the held notice wins, and the held notice is dropped so the
        // buttons stay inert until the fetch returns. An id equal to the held notice's id, or no
        // id at all, shows the held notice; with neither an id nor a notice, the screen closes.
        if (!TextUtils.isEmpty(noticeId) && (notice == null || !noticeId.equals(notice.getId()))) {
            notice = null;
            loadNotice(noticeId);
        } else if (notice != null) {
            showNotice();
        } else {
            finish();
        }
    }

    /** Fetches a notice known only by its id. */
    private void loadNotice(String noticeId) {
        new ApiRequest<>(ApiUrls.noticeBoardByIdUrl + "?noticeId=" + noticeId, null, Request.Method.GET, new ResponseListener<NoticeByIdResponse>() {
            @Override
            public void onSuccess(NoticeByIdResponse response) {
                if (response != null && response.getData() != null) {
                    notice = response.getData();
                    showNotice();
                } else {
                    // The server's msg is shown when present, else the generic text; either way
                    // the screen closes, since there is nothing to show.
                    DoorUtilities.getInstance().showToast(response != null && !TextUtils.isEmpty(response.getMsg())
                            ? response.getMsg() : getString(R.string.something_went_wrong), NoticeBoardDetailsActivity.this);
                    finish();
                }
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.error(getTAG(), "notice not loaded: " + error);
                DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), NoticeBoardDetailsActivity.this);
                finish();
            }
        }, NoticeByIdResponse.class).execute();
    }

    private void showNotice() {
        ((TextView) findViewById(R.id.noticeSubjectTextView)).setText(notice.getSubject());
        ((TextView) findViewById(R.id.noticeTypeTextView)).setText(notice.getNoticeType());
        Calendar calendar = Calendar.getInstance();
        // getCreatedOn is read as epoch milliseconds; the pattern shows hour and minute with
        // AM/PM, then day, short month and year.
        calendar.setTimeInMillis(notice.getCreatedOn());
        ((TextView) findViewById(R.id.noticeDateTextView)).setText(DateFormat.format("h:mm aa | dd MMM yyyy", calendar));
        ((TextView) findViewById(R.id.noticeTextView)).setText(notice.getText());
        showAttachments(notice.getAttachments());
        showSaveState();
        // Read is reported each time the notice is shown. When the notice came from the list, the
        // same object is marked read, so the list sees it too.
        viewModel.readNotice(notice.getId());
        notice.setRead(true);
        DoorUtilities.getInstance().logEventSimple("noticeboard_notice_details");
    }

    /** One row per attachment: pictures open in the viewer, other files in an app that shows them. */
    private void showAttachments(final List<String> attachments) {
        LinearLayout container = findViewById(R.id.noticeAttachmentsLayout);
        // Clears earlier rows so a repeated call does not duplicate them.
        container.removeAllViews();
        if (attachments == null || attachments.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        for (int i = 0; i < attachments.size(); i++) {
            final String url = attachments.get(i);
            final int position = i;
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.item_notice_attachment, container, false);
            // The label is the text after the last slash; a url with no slash shows whole, since
            // lastIndexOf gives -1 and substring(0) keeps everything.
            row.setText(url.substring(url.lastIndexOf('/') + 1));
            row.setOnClickListener(v -> {
                if (isImage(url)) {
                    // The viewer gets only the image attachments, so the start index is found
                    // again in that filtered list: with a.pdf, b.png, c.jpg, tapping c.jpg opens
                    // index 1.
                    ArrayList<String> images = new ArrayList<>();
                    for (String attachment : attachments) {
                        if (isImage(attachment)) {
                            images.add(attachment);
                        }
                    }
                    ViewPagerActivity.startActivityIntent(this, images, images.indexOf(url));
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        DoorUtilities.getInstance().showToast("No application found to open file", this);
                    }
                }
            });
            container.addView(row);
        }
    }

    private static boolean isImage(String url) {
        // Decided by the file extension only, ignoring case, so "X.PNG" counts; anything after the
        // extension, such as a query string, makes it miss.
        String lower = url.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".webp") || lower.endsWith(".gif");
    }

    private void showSaveState() {
        saveImageView.setImageDrawable(ContextCompat.getDrawable(this, notice.getSave()
                ? R.drawable.ic_baseline_bookmark_24 : R.drawable.ic_baseline_bookmark_border_24));
    }

    private void toggleSave() {
        if (notice == null) {
            return;
        }
        // The event name follows the current flag, so it names the action about to be requested.
        DoorUtilities.getInstance().logEventSimple(notice.getSave() ? "noticeboard_unsave_notice" : "noticeboard_save_notice");
        // Requests the opposite state; the flag itself changes only in the observer, on success.
        viewModel.saveNoticeById(notice.getId(), !notice.getSave());
    }

    private void shareNotice() {
        if (notice == null) {
            return;
        }
        DoorUtilities.getInstance().logEventSimple("noticeboard_sharenotice_details");
        // The answer arrives later in onCallBack; the selected apartment's id is passed along with
        // the notice id and subject.
        new ApiClient(this, this, "ShortenUrl_notice").createNoticeShortUrl("g/notice", "NOTICE", notice.getId(),
                notice.getSubject(), DoorUtilities.getInstance().getSelectedApartment().getApartment().getId());
    }

    @Override
    public void onCallBack(Object response, String apiName) {
        // Any other response type, or a short-link answer without data, shows the failure toast.
        if (response instanceof ShortUrlResponse && ((ShortUrlResponse) response).getData() != null) {
            DoorUtilities.getInstance().shareText(((ShortUrlResponse) response).getData().getMessage(), this);
        } else {
            DoorUtilities.getInstance().showToast(getString(R.string.fail_share_profile), this);
        }
    }

    /** The answer of the notice-by-id call: the notice in data. */
    public static class NoticeByIdResponse extends Response {
        /**
         * Filled from the parsed response; when it is null, loadNotice shows the message and
         * closes.
         */
        private Notice data;

        public Notice getData() {
            return data;
        }
    }
}
