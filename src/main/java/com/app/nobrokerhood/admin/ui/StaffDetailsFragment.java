/*
 * Shows one pending approval and sends the admin's verdict. onViewCreated reads the arguments into
 * approvalDetails and the two flags, and initView draws the screen from them. The flags also pick
 * the title, the adapter's tag, the analytics suffix, the flat label and the endpoint. Approve and
 * Reject post a status, and only a reply with sts 1 reaches returnToList. The back button also
 * calls returnToList, which pops the back stack and then tells the listener.
 */
package com.app.nobrokerhood.admin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.ApprovalDetails;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.StaffAdpapterDetailsModel;
import com.app.nobrokerhood.models.VerificationDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapters2.StaffDetailsAdapter;
import app.adapters2.VerificationAdapter;
import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.DoorUtilities;
import network.ResponseListener;

/**
 * One approval request in full, opened from the resident, staff or service approval list (the
 * argument "resident_approval_details", "staff_approval_details" or "service_approval_details" says
 * which; "approval_details" holds the request). The admin approves or rejects it here. Leaving
 * through the back button, or after a decision, brings the list back and tells it through
 * StaffDetailsListener.onBackClicked so it reloads from its first page.
 */
public class StaffDetailsFragment extends SuperFragment implements View.OnClickListener {

    public static final String TAG = StaffDetailsFragment.class.getName();
    /**
     * These two values go to the server unchanged as the "status" parameter of sendDecision and
     * are the only statuses this class sends.
     */
    public static final String STATUS_APPROVED = "APPROVED";
    public static final String STATUS_REJECTED = "REJECTED";

    /** The list screen that opened the details. */
    public interface StaffDetailsListener {
        void onBackClicked();
    }

    /**
     * Set by the opener through setStaffDetailsListener; it may stay null, and returnToList then
     * only pops the back stack without asking the list to reload.
     */
    private StaffDetailsListener staffDetailsListener;
    private ApprovalDetails approvalDetails;
    /**
     * With neither flag set the request is a service approval, as it is when there are no
     * arguments at all; resident is tested first everywhere, so if both were true the resident
     * branch wins.
     */
    private boolean residentApproval;
    private boolean staffApproval;

    public void setStaffDetailsListener(StaffDetailsListener staffDetailsListener) {
        this.staffDetailsListener = staffDetailsListener;
    }

    @Override
    public String getFragmentName() {
        return "StaffDetailsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_staff_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            residentApproval = args.getBoolean("resident_approval_details", false);
            staffApproval = args.getBoolean("staff_approval_details", false);
            approvalDetails = (ApprovalDetails) args.getSerializable("approval_details");
        }
        // A missing or null "approval_details" becomes an empty ApprovalDetails, so initView and
        // sendDecision can call its getters without a null check on the object.
        if (approvalDetails == null) {
            approvalDetails = new ApprovalDetails();
        }
        initView(view);
    }

    private void initView(View view) {
        TextView titleText = view.findViewById(R.id.text_details_title);
        TextView nameText = view.findViewById(R.id.text_details_name);
        TextView typeText = view.findViewById(R.id.text_details_type);
        ImageView photoImage = view.findViewById(R.id.image_details_photo);
        RecyclerView detailsRecyclerView = view.findViewById(R.id.recycler_view_details);
        RecyclerView documentsRecyclerView = view.findViewById(R.id.recycler_view_documents);
        TextView documentsTitle = view.findViewById(R.id.text_documents_title);

        if (residentApproval) {
            titleText.setText(getString(R.string.title_resident_approvals));
        } else if (staffApproval) {
            titleText.setText(getString(R.string.title_staff_approvals));
        } else {
            titleText.setText(getString(R.string.title_service_approvals));
        }
        nameText.setText(approvalDetails.getName());
        typeText.setText(approvalDetails.getTypeUI());
        typeText.setVisibility(TextUtils.isEmpty(approvalDetails.getTypeUI()) ? View.GONE : View.VISIBLE);

        // Only a non-empty icon URL is loaded; Glide crops it to a circle and falls back to the
        // same placeholder used when there is no URL.
        if (!TextUtils.isEmpty(approvalDetails.getIcon())) {
            Glide.with(this).load(approvalDetails.getIcon())
                    .apply(RequestOptions.circleCropTransform().error(R.drawable.ic_services_profile_placeholder))
                    .into(photoImage);
        } else {
            photoImage.setImageResource(R.drawable.ic_services_profile_placeholder);
        }

        detailsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The third argument differs per approval kind and is chosen by the same flag order as the
        // title: resident, then staff, else service.
        detailsRecyclerView.setAdapter(new StaffDetailsAdapter(getActivity(), buildDetailRows(),
                residentApproval ? "CallResidentDetails" : staffApproval ? "CallStaffDetails" : "CallServiceDetails"));

        HashMap<String, List<VerificationDetails>> documents = groupDocuments(approvalDetails.getAttachedPicList());
        // With no documents, or a null list, the section title says none are attached and the list
        // is hidden; otherwise the title keeps its layout text.
        if (documents.isEmpty()) {
            documentsTitle.setText(getString(R.string.no_document_attached));
            documentsRecyclerView.setVisibility(View.GONE);
        } else {
            documentsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            documentsRecyclerView.setAdapter(new VerificationAdapter(getActivity(), documents));
        }

        view.findViewById(R.id.image_details_back).setOnClickListener(this);
        view.findViewById(R.id.button_approve).setOnClickListener(this);
        view.findViewById(R.id.button_reject).setOnClickListener(this);
    }

    /** The lines of the request that have a value; the adapter hides empty ones. */
    private List<StaffAdpapterDetailsModel> buildDetailRows() {
        List<StaffAdpapterDetailsModel> rows = new ArrayList<>();
        rows.add(new StaffAdpapterDetailsModel("Phone", approvalDetails.getPhoneNumber()));
        rows.add(new StaffAdpapterDetailsModel("Email", approvalDetails.getEmailId()));
        // The apartment names are a list joined with commas, e.g. A-101 and B-202 give "A-101,
        // B-202"; a null or empty list adds no row. Residents get the label "Flat", others
        // "Working in".
        if (approvalDetails.getApartmentName() != null && !approvalDetails.getApartmentName().isEmpty()) {
            rows.add(new StaffAdpapterDetailsModel(residentApproval ? "Flat" : "Working in",
                    TextUtils.join(", ", approvalDetails.getApartmentName())));
        }
        rows.add(new StaffAdpapterDetailsModel("Gender", approvalDetails.getGender()));
        rows.add(new StaffAdpapterDetailsModel("Address", approvalDetails.getPermanentAddress()));
        if (!TextUtils.isEmpty(approvalDetails.getVehicleNumber())) {
            // A present vehicle type is appended in brackets: number KA01AB1234 with type Car
            // gives "KA01AB1234 (Car)"; without a type only the number shows.
            rows.add(new StaffAdpapterDetailsModel("Vehicle", TextUtils.isEmpty(approvalDetails.getVehicleType())
                    ? approvalDetails.getVehicleNumber()
                    : approvalDetails.getVehicleNumber() + " (" + approvalDetails.getVehicleType() + ")"));
        }
        // A date of zero or less counts as unset and adds no row; otherwise it is formatted as
        // day, short month and four-digit year.
        if (approvalDetails.getRequestedDate() > 0) {
            rows.add(new StaffAdpapterDetailsModel("Requested on",
                    DoorUtilities.getInstance().formatDate("dd MMM, yyyy", approvalDetails.getRequestedDate())));
        }
        return rows;
    }

    /** The documents by kind, each kind with its documents in the order given. */
    private static HashMap<String, List<VerificationDetails>> groupDocuments(List<VerificationDetails> documents) {
        // The kinds themselves follow HashMap order, not the order in which they first appear.
        HashMap<String, List<VerificationDetails>> byType = new HashMap<>();
        if (documents == null) {
            return byType;
        }
        for (VerificationDetails document : documents) {
            // Documents with a null or empty type are grouped under "Document".
            String type = TextUtils.isEmpty(document.getDocumentType()) ? "Document" : document.getDocumentType();
            List<VerificationDetails> list = byType.get(type);
            if (list == null) {
                list = new ArrayList<>();
                byType.put(type, list);
            }
            list.add(document);
        }
        return byType;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_details_back) {
            returnToList();
        } else if (id == R.id.button_approve) {
            // The event name joins the action and the approval kind, e.g. "ApproveStaff" or
            // "RejectService"; the extras map is empty.
            DoorUtilities.getInstance().logEventWithExtras("AdminApp", "Approve" + eventSuffix(), new HashMap<>());
            sendDecision(STATUS_APPROVED);
        } else if (id == R.id.button_reject) {
            DoorUtilities.getInstance().logEventWithExtras("AdminApp", "Reject" + eventSuffix(), new HashMap<>());
            sendDecision(STATUS_REJECTED);
        }
    }

    private String eventSuffix() {
        return residentApproval ? "Resident" : staffApproval ? "Staff" : "Service";
    }

    /**
     * Sends the admin's decision on this request; once the server has taken it, the list comes
     * back without the request.
     */
    private void sendDecision(final String status) {
        ResponseListener<Response> listener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // The reply can arrive after the fragment has left its activity; returning here
                // avoids toasts on a null activity and popping a back stack it no longer belongs
                // to.
                if (!isAdded()) {
                    return;
                }
                // Only sts 1 closes the screen; any other status shows the server's message and
                // leaves the admin here to try again, and a null reply does nothing.
                if (response != null && response.getSts() == 1) {
                    DoorUtilities.getInstance().showToast(response.getMsg(), getActivity());
                    returnToList();
                } else if (response != null) {
                    DoorUtilities.getInstance().showToast(response.getMsg(), getActivity());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure is only logged; the admin sees no message and the screen stays
                // open.
                AppLog.error(TAG, "decision not sent: " + error);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("id", approvalDetails.getId());
        params.put("societyId", DoorUtilities.getInstance().getSocietyId(getActivity()));
        params.put("status", status);
        if (residentApproval) {
            // Only resident approvals send apartmentId; staff and service requests go without it.
            params.put("apartmentId", approvalDetails.getApartmentId());
        }
        // Resident requests go to the "resident" path; staff and service requests both go to
        // "services".
        String url = ApiUrls.pendingVerificationUrl + (residentApproval ? "resident" : "services");
        // A "Loading.." dialog shows on this fragment's manager while the request runs.
        new ApiRequest<>(url, params, Request.Method.POST, listener, Response.class)
                .executeWithDialog("Loading..", getFragmentManager());
    }

    /** Brings the list back (it was removed when these details opened) and has it reload. */
    private void returnToList() {
        FragmentManager fragmentManager = getFragmentManager();
        // Once detached there is no manager, so nothing is popped and the listener is not told
        // either.
        if (fragmentManager == null) {
            return;
        }
        // The pop runs immediately and before the listener call, so the list is already back in
        // place when it is asked to reload.
        fragmentManager.popBackStackImmediate();
        if (staffDetailsListener != null) {
            staffDetailsListener.onBackClicked();
        }
    }
}
