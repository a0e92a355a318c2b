/*
 * Shows a picker list of notice types or notice recipients and hands the chosen string to a
 * NoticeTypeSelectedListener. onViewCreated reads the arguments (list, title, current recipient),
 * sets up the view and binds the adapter. If no list came in, it starts both fetches, and
 * onCallBack later rebinds from the stored preferences. In the recipient picker, most entries open
 * PostNoticeBlocksDialog and park the choice in pendingNoticeType. onActivityResult then reports
 * that choice on RESULT_OK. The listener is used without a null check, so it must be set before
 * any selection.
 */
package com.app.nobrokerhood.admin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.PostNoticeBlocksDialog;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.NoticeType;
import com.google.gson.Gson;

import java.util.ArrayList;

import app.adapters2.NoticeTypeAdapter;
import app.api.ApiClient;
import app.core.AppSession;
import listeners.NoticeTypeSelectedListener;
import prefs.PrefsManager;
import app.util.DoorUtilities;
import app.util.ItemClickListener;

public class NoticeTypeFragment extends SuperFragment implements View.OnClickListener, ItemClickListener<Object>, ApiClient.Callback {


    private NoticeTypeAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<String> noticeTypes;
    private String selectedRecipient;
    private NoticeTypeSelectedListener noticeTypeSelectedListener;
    /**
     * The empty string means nothing is pending, and onActivityResult then reports nothing.
     */
    private String pendingNoticeType = "";
    private String title;

    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            noticeTypes = bundle.getStringArrayList("notice_type");
        }
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        // This falls back to the default title whenever the title argument is absent or holds
        // null.
        if (title == null && TextUtils.isEmpty(title)) {
            title = getString(R.string.title_notice_type);
        }

        if (bundle != null && bundle.containsKey("selected_recipient")) {
            selectedRecipient = bundle.getString("selected_recipient");
        }

        // Fetching happens only when the arguments bring a null or empty list. The view is first
        // bound to an empty list, and each callback rebinds it.
        if (noticeTypes == null || noticeTypes.size() == 0) {
            ApiClient apiClient = new ApiClient();
            apiClient.setCallback(this);
            apiClient.fetchNoticeTypes(this.getContext());
            apiClient.fetchNoticeRecipientTypes(this.getContext());
        }
    }

    private void initRecyclerView() {
        // This runs once from onViewCreated and again after each fetch callback, each time
        // building a fresh adapter over the current noticeTypes.
        if (noticeTypes == null) {
            noticeTypes = new ArrayList<>();
        }
        adapter = new NoticeTypeAdapter(getActivity(), noticeTypes);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter.setItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * This must follow getBundle so the header gets the resolved title.
     */
    private void initView(View view) {
        view.findViewById(R.id.tv_cancel_filter).setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_notice_type);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
    }

    @Override
    public String getFragmentName() {
        return "AdminOptionsFragment";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the picker on screen with the choice still pending.
        if (resultCode == Activity.RESULT_OK) {
           if (!pendingNoticeType.isEmpty()) {
                noticeTypeSelectedListener.onNoticeTypeSelected(pendingNoticeType);
            }
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Either of the two fetches lands here, so the list may be rebuilt twice. Each fetch keeps its
     * list in the preferences, so the one this picker shows (by its title) is read back from there.
     */
    @Override
    public void onCallBack(Object value, String TAG) {
        // The title must already be set, which getBundle guarantees. An absent preference gives
        // the empty string, which Gson turns into null, so the current list is kept.
        NoticeType fetched = new Gson().fromJson(PrefsManager.getInstance().getString(DoorAppController.getInstance(),
                title.equalsIgnoreCase(DoorAppController.getInstance().getString(R.string.title_notice_recipient)) ? "notice_recipient" : "notice_type", ""), NoticeType.class);
        if (fetched != null) {
            // The list becomes the map's values in the map's own iteration order.
            noticeTypes = new ArrayList<>(fetched.getNoticeTypeMap().values());
        }
        initRecyclerView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_filter: {

            }
        }
        // Every click reaches this line, so any clicked view closes the picker, not only cancel.
        requireActivity().onBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_admin_notice_type, container, false);
    }

    @Override
    public void onItemClick(Object item, View view, int i) {
        // Picking a recipient that differs (ignoring case) from the one passed in clears the
        // session flags. Picking the same one keeps them.
        if (!TextUtils.isEmpty(selectedRecipient)) {
            if (!selectedRecipient.equalsIgnoreCase(item.toString())) {
                AppSession.INSTANCE.getFlags().clear();
            }
        }
        // Only the recipient picker, and only for entries other than the MC-members entry, goes
        // through the block dialog. Every other pick is reported at once.
        if (title.equalsIgnoreCase(getString(R.string.title_notice_recipient)) && !item.toString().equalsIgnoreCase("All Management Committee Members (Only MC Members)")) {
            DoorUtilities.getInstance().logEventSimple("NOTICE_RECIPIENT_SELECTED_" + title);
            PostNoticeBlocksDialog postNoticeBlocksDialog = new PostNoticeBlocksDialog();
             postNoticeBlocksDialog.setNoticeTypeSelectedListener(noticeTypeSelectedListener);
            Bundle bundle=new Bundle();
            bundle.putString("TITLE",item.toString());
            postNoticeBlocksDialog.setArguments(bundle);
            postNoticeBlocksDialog.show(getActivity().getSupportFragmentManager(), "");
            // The position indexes noticeTypes, which is the list the current adapter was built
            // from.
            pendingNoticeType = noticeTypes.get(i);
        } else {
            noticeTypeSelectedListener.onNoticeTypeSelected(noticeTypes.get(i));
            requireActivity().onBackPressed();
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: arguments first, so initView has the title and initRecyclerView has
        // the list.
        getBundle();
        initView(view);
        initRecyclerView();
    }

    public void setNoticeTypeSelectedListener(NoticeTypeSelectedListener noticeTypeSelectedListener) {
        this.noticeTypeSelectedListener = noticeTypeSelectedListener;
    }
}
