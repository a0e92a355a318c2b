/*
 * Shows a banner after a visitor's entry. The visitor's photo, flat, society and approval status
 * come from the fragment arguments, and a list of cards is fetched through PostApprovalViewModel
 * and shown in a RecyclerView. onViewCreated reads the arguments first, then binds the views and
 * starts the fetch, then fills the header. A successful result reaches onCallBack, which checks
 * for a video card and builds the list. A failed fetch, an empty ticket list or a list with no
 * video card notifies the IfNotVideoNavigateToHome listener. An event-bus subscription rewrites
 * the status line on visit updates and is cleared in onDestroyView.
 */
package com.app.nobrokerhood.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.activities.HybridGenericActivity;
import com.app.nobrokerhood.models.ApprovalRxEvent;
import com.app.nobrokerhood.models.EntryBannerCards;
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.PostApprovalViewModel;
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardRequestModel;
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardResponse;
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardResponseData;
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardResponseModel;
import com.bumptech.glide.Glide;

import resource.Resource;
import resource.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapters2.EntryBannerAdapter;
import app.home.carousel.HomeCarouselHelper;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ItemClickListener;

import interfaces.ActivityFragmentCommunicationInterface;

import com.bumptech.glide.request.RequestOptions;

import events.EventBus;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.schedulers.Schedulers;

import scheduling.MainSchedulerHolder;

public class DisplayEntryBannerFragment extends Hilt_DisplayEntryBannerFragment implements
        EntryBannerAdapter.VideoListener {
    /**
     * Filled by getBundle from the fragment arguments; each stays null when the arguments are
     * absent or lack that key.
     */
    private String visitorName, visitorFlat, visitorSociety, visitorImage, notificationStatus, visitJson;

    private CardView entryCard;
    private ImageView approveRejectIcon;
    private TextView approvedRejectText, visitorInfo, societyFlatName;
    private RecyclerView recyclerBannerView;
    private EntryBannerAdapter bannerListAdapter;
    private ArrayList<EntryBannerCards> entryBannerCards = new ArrayList<>();
    private ImageView profilePicImageView;

    private ActivityFragmentCommunicationInterface activityFragmentCommunicationInterface;
    /**
     * Holds the last response passed to onCallBack; its type, total and default card decide what
     * initRecyclerView shows.
     */
    private PostApprovalCardResponse entryBannerResponse = new PostApprovalCardResponse();
    /**
     * The response's tickets, taken as getTickets returns them, so this can become null after a
     * fetch.
     */
    private List<PostApprovalCardResponseData> entryBannerCardsApiResponseArrayList = new ArrayList<>();
    private PostApprovalViewModel postApprovalViewModel;
    /**
     * Holds the event-bus subscription made in setData so onDestroyView can cancel it together
     * with the view.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Optional; every call site checks it for null, so leaving it unset only skips the "no video"
     * notice.
     */
    private IfNotVideoNavigateToHome ifNotVideoNavigateToHome;

    public void setIfNotVideoNavigateToHome(IfNotVideoNavigateToHome ifNotVideoNavigateToHome) {
        this.ifNotVideoNavigateToHome = ifNotVideoNavigateToHome;
    }

    public DisplayEntryBannerFragment() {
    }

    /**
     * Keeps the listener whose onCompleted runs after a card tap. A fragment rebuilt by the system
     * goes through the no-argument constructor, which leaves this null.
     */
    @SuppressLint("ValidFragment")
    public DisplayEntryBannerFragment(ActivityFragmentCommunicationInterface activityFragmentCommunicationInterface){
        this.activityFragmentCommunicationInterface=activityFragmentCommunicationInterface;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.entry_notification_banner, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getBundle must come first: initView sends visitJson in the request, and setData renders
        // the other argument values.
        getBundle();
        initView(view);
        setData();
    }

    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            visitorName = bundle.getString("visitorName");
            visitorFlat = bundle.getString("visitorFlat");
            visitorSociety = bundle.getString("visitorSociety");
            visitorImage = bundle.getString("visitorImage");
            notificationStatus = bundle.getString("notificationStatus");
            visitJson = bundle.getString("visitJson");
        }
    }

    private void initView(@NonNull View view) {
        entryCard = view.findViewById(R.id.entryCard);
        approveRejectIcon = view.findViewById(R.id.approveRejectIcon);
        profilePicImageView = view.findViewById(R.id.profilePicImageView);
        approvedRejectText = view.findViewById(R.id.approvedRejectText);
        visitorInfo = view.findViewById(R.id.visitorInfo);
        societyFlatName = view.findViewById(R.id.societyFlatName);
        recyclerBannerView = view.findViewById(R.id.recyclerBannerView);
        postApprovalViewModel = new ViewModelProvider(this).get(PostApprovalViewModel.class);
        String societyId = DoorUtilities.getInstance().getSocietyId(getActivity());
        String userId = DoorUtilities.getInstance().getUserId2(getActivity());
        PostApprovalCardRequestModel postApprovalCardRequestModel = new
                PostApprovalCardRequestModel(userId,
                societyId, "", "1",
                "5",
                "true", visitJson);
        // The fetch is started before the result is observed. The observer is tied to the view
        // lifecycle, so it stops when the view is destroyed.
        postApprovalViewModel.fetchPostApprovalCard(postApprovalCardRequestModel);

        postApprovalViewModel.getResult().observe(getViewLifecycleOwner(),
                new Observer<Resource<PostApprovalCardResponseModel>>() {
                    @Override
                    public void onChanged(Resource<PostApprovalCardResponseModel> resource) {
                        // Only a SUCCESS status with a non-null model and non-null inner data
                        // reaches onCallBack; every other emission, whatever its status, notifies
                        // the listener and logs.
                        if (resource.getStatus() == Status.SUCCESS && resource.getData() != null && resource.getData()
                                .getData() != null) {
                            onCallBack(resource.getData().getData());
                        } else {
                            if (ifNotVideoNavigateToHome != null)
                                ifNotVideoNavigateToHome.IfNotVideo();

                            AppLog.info("DisplayEntryBannerFragment", "Resource Loading failed");
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void setData() {
        // Loads visitorImage with a circular crop, showing the loading drawable while it loads and
        // the profile placeholder if the load fails.
        Glide.with(getActivity().getApplicationContext()).applyDefaultRequestOptions(new RequestOptions()
                .placeholder(R.drawable.loading_gif)
                .error(R.drawable.ic_services_profile_placeholder))
                .load(visitorImage)
                .apply(RequestOptions.circleCropTransform())
                .into(profilePicImageView);
        // Tapping the photo is wired only when there is an image URL and the fragment is attached.
        if (!TextUtils.isEmpty(visitorImage) && getActivity() != null) {
            DoorUtilities.getInstance().setClickListenerNoIndex(visitorImage, (BaseScreenshotActivity) getActivity(), profilePicImageView, true);
        }
        // A null flat or society prints as "null", because Java string concatenation turns null
        // into that word.
        societyFlatName.setText(visitorFlat + ", " + visitorSociety);
        // Approved and parcel statuses, compared case-insensitively, get the entry colour and
        // approve icon; every other value, null included, gets the deny colour and denied icon.
        if ("approved".equalsIgnoreCase(notificationStatus) || "COLLECT_PARCEL".equalsIgnoreCase(notificationStatus)) {
            entryCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.card_entry));
            approveRejectIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_approve));
        } else {
            entryCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.card_deny));
            approveRejectIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_denied));
        }
        approvedRejectText.setText("Entry " + notificationStatus);

        // The bus is listened to on an io thread and handled on the main scheduler, so the
        // TextView writes below run on the UI thread.
        compositeDisposable.add(EventBus.listen(ApprovalRxEvent.OnVisitUpdated.class)
                .subscribeOn(Schedulers.io())
                .observeOn(MainSchedulerHolder.get())
                .subscribe(onVisitUpdated -> {
                    // When an approver is named, a parcel status shows the guard-collected string
                    // and any other status appends the name, e.g. status "approved" with approver
                    // "Gate" gives "Entry approved by Gate".
                    if (!onVisitUpdated.getApprovedBy().isEmpty() && approvedRejectText != null) {
                        if ("COLLECT_PARCEL".equalsIgnoreCase(notificationStatus)) {
                            approvedRejectText.setText(R.string.status_parcel_collected_by_guard);
                        } else {
                            approvedRejectText.setText("Entry " + notificationStatus + " by " + onVisitUpdated.getApprovedBy());
                        }
                        // Selecting the TextView starts marquee scrolling when the layout uses
                        // that ellipsize mode; the selection is posted one second later.
                        new Handler().postDelayed(() -> approvedRejectText.setSelected(true), 1000);
                    }else{
                        // With no approver, only a parcel status changes the text; other statuses
                        // keep the text set earlier.
                        if ("COLLECT_PARCEL".equalsIgnoreCase(notificationStatus)) {
                            approvedRejectText.setText(R.string.status_parcel_collected_by_guard);
                            new Handler().postDelayed(() -> approvedRejectText.setSelected(true), 1000);
                        }
                    }
                }));

        // Replaces the "Entry COLLECT_PARCEL" text set just above with the guard-collected string.
        if ("COLLECT_PARCEL".equalsIgnoreCase(notificationStatus)) {
            approvedRejectText.setText(R.string.status_parcel_collected_by_guard);
            new Handler().postDelayed(() -> approvedRejectText.setSelected(true), 1000);
        }
        // A parcel reads "From <name> for <flat> flat visit"; every other status reads "For <name>
        // for <flat> flat visit".
        visitorInfo.setText("COLLECT_PARCEL".equalsIgnoreCase(notificationStatus) ?
                "From " + visitorName + " for " + visitorFlat + " flat visit" : "For " + visitorName + " for " +
                visitorFlat +
                " flat visit");
    }

    @Override
    public void onDestroyView() {
        // clear disposes the subscription so its handler stops writing to this view's TextView.
        // Unlike dispose, clear lets the container accept new subscriptions when the view is
        // created again.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void VideoFinished() {
        // The adapter calls this when a video ends, and it closes the host activity.
        getActivity().finish();
    }

    /**
     * Builds the card list from entryBannerResponse and wires video-end and tap handling onto the
     * adapter.
     */
    private void initRecyclerView() {

        // The type defaults to 3 when the response gives none.
        int type = 3;
        if (entryBannerResponse.getType() != null) {
            type = entryBannerResponse.getType();
        }
        int total = 0;
        if (entryBannerResponse.getTotal() != null) {
            // total arrives as a boxed number and is truncated to an int, e.g. 2.0 becomes 2; a
            // missing total counts as 0.
            total = (int) entryBannerResponse.getTotal().doubleValue();
        }

        List<PostApprovalCardResponseData> arrayList = new ArrayList<>();
        // Type 1 shows the first ticket, type 2 up to two, type 3 up to three. With type 2, a
        // total of 5 shows tickets 0 and 1, and a total of 1 passes the whole ticket list. Any
        // other type, or a total of 0, leaves the list empty.
        if (total > 0) {
            if (type == 1) {
                arrayList = entryBannerCardsApiResponseArrayList.subList(0, 1);
            } else if (type == 2) {
                arrayList = entryBannerCardsApiResponseArrayList;
                if (total >= 2) {
                    arrayList = arrayList.subList(0, 2);
                }
            } else if (type == 3) {
                arrayList = entryBannerCardsApiResponseArrayList;
                if (total >= 3) {
                    arrayList = arrayList.subList(0, 3);
                }
            }

        }
        // When the default card has a media URL, the view model is asked to save it as a Base64
        // string. The adapter then gets the view model's placeholder bitmap.
        if (entryBannerResponse.getDefaultCard() != null && !TextUtils.isEmpty(entryBannerResponse.getDefaultCard()
                .getCardMediaUrl()))
            postApprovalViewModel.saveBase64StringFromUrl(entryBannerResponse.getDefaultCard().getCardMediaUrl());
        bannerListAdapter = new EntryBannerAdapter(arrayList, type,
                entryBannerResponse.getDefaultCard(),
                postApprovalViewModel.getPlaceholderBitmap());
        recyclerBannerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false));
        recyclerBannerView.setItemAnimator(new DefaultItemAnimator());
        recyclerBannerView.setAdapter(bannerListAdapter);
        bannerListAdapter.setVideoListener(this::VideoFinished);
        bannerListAdapter.setClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(Object object, View view, int position) {
                // Items are cast to PostApprovalCardResponseData, the element type given to the
                // adapter above.
                PostApprovalCardResponseData data = (PostApprovalCardResponseData) object;
                Map<String, String> properties = new HashMap<>();
                // A link without "https" is treated as an activity name for HomeCarouselHelper. A
                // link containing it opens in the hybrid screen when it carries openInHybrid=true,
                // and through DoorUtilities.openUrl otherwise. An empty link opens nothing.
                if (!TextUtils.isEmpty(data.getLink()) && !data.getLink().contains("https")) {
                    properties.put("activity", data.getLink());
                    HomeCarouselHelper homeCarouselHelper = new HomeCarouselHelper();
                    homeCarouselHelper.startActivityByName(data.getLink(), getActivity());
                } else if (!TextUtils.isEmpty(data.getLink()) && data.getLink().contains("https")) {
                    properties.put("deeplink", data.getLink());
                    if (data.getLink().contains("openInHybrid=true")) {
                        HybridGenericActivity.openFromActivity(getActivity(), data.getLink());
                    } else {
                        DoorUtilities.openUrl(data.getLink(), requireActivity());
                    }

                }
                // Whatever the link held, the communication listener, if set, hears onCompleted
                // after every tap.
                if (activityFragmentCommunicationInterface != null)
                    activityFragmentCommunicationInterface.onCompleted();
            }
        });
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return "DisplayEntryBannerFragment";
    }

    /**
     * Releases each non-null player the adapter holds, and does nothing before the adapter exists.
     */
    public void closePlayers() {
        if (bannerListAdapter != null && bannerListAdapter.players != null)
            for (int i = 0; i < bannerListAdapter.players.size(); i++) {
                if (bannerListAdapter.players.get(i) != null) {
                    bannerListAdapter.players.get(i).release();
                }
            }
    }

    /**
     * Stores the response and its tickets, then scans them for a card whose type is "Video",
     * case-insensitively. With tickets present, the listener is told when none is a video. A null
     * or empty ticket list only tells the listener and builds no list.
     */
    public void onCallBack(Object result) {
        entryBannerResponse = (PostApprovalCardResponse) result;
        entryBannerCardsApiResponseArrayList = entryBannerResponse.getTickets();
        boolean isVideoAvailable = false;
        if (entryBannerCardsApiResponseArrayList != null && !entryBannerCardsApiResponseArrayList.isEmpty()) {
            for (PostApprovalCardResponseData data : entryBannerCardsApiResponseArrayList) {
                if (data.getCardType().equalsIgnoreCase("Video")) {
                    isVideoAvailable = true;
                }
            }
            if (!isVideoAvailable) {
                if (ifNotVideoNavigateToHome != null)
                    ifNotVideoNavigateToHome.IfNotVideo();
            }
            // The list is built even when the listener has just been told there is no video.
            initRecyclerView();
        } else {
            if (ifNotVideoNavigateToHome != null)
                ifNotVideoNavigateToHome.IfNotVideo();
        }
    }

    /**
     * Implemented by the host to move on when there is no data or no video card to play.
     */
    public interface IfNotVideoNavigateToHome {
        void IfNotVideo();
    }
}
