/*
 * Shows the device's address-book contacts in a vertical list once READ_CONTACTS is granted, and
 * asks for that permission. Becoming the visible tab, or tapping the allow-access text, runs
 * checkIfAlreadyhavePermission. When access is granted, it loads contacts through showContact and
 * getContacts; otherwise it shows a PermissionDialogFragment in a rationale or a "denied" form,
 * chosen by a stored preference. onRequestPermissionsResult stores a permanent denial in that
 * preference and loads contacts once access is granted. The selected count comes in through
 * setTotalSelectedContact and shows as a badge on tab 1.
 */
package com.app.nobrokerhood.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.models.Contact;

import listeners.PermissionTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;

import app.adapters2.InviteContactAdapter;

import prefs.PrefsManager;

public class InviteContactFragment extends SuperFragment implements View.OnClickListener {
    private InviteContactAdapter adapter;
    public InviteGuestTabFragment parentFragment;
    private List<Contact> contactList = new ArrayList<>();
    private RecyclerView recyclerView;
    private View view;
    /**
     * Changed only through setTotalSelectedContact, which also refreshes the badge.
     */
    private int totalSelectedContact;
    /**
     * Created in onCreateView; getContacts reads the address book through it, so it must run after
     * the view exists.
     */
    private Contact contact;
    private LinearLayout allowAccessLinearLayout;
    private TextView allowAccessTextView;
    /**
     * Set in setUserVisibleHint before checkIfAlreadyhavePermission, which reads it.
     */
    private boolean isFragmentVisible = false;

    /**
     * Plain single-permission check, used by setUserVisibleHint to decide on the search bar.
     */
    private boolean checkIfAlreadyHavePermission(String permission) {
        return (ContextCompat.checkSelfPermission(getActivity(), permission)) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Acts only when this tab is visible and the parent's flag asks for the dialog. Returns true
     * only when contacts loaded at once; every dialog path returns false.
     */
    private boolean checkIfAlreadyhavePermission() {
        if (isFragmentVisible && parentFragment.showPermissionDialogForContact) {
            boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
            if (hasPermission) {
                DoorUtilities.getInstance().logEventSimple("InviteGuest_has_permission");
                return showContact();
            } else {
                DoorUtilities.getInstance().logEventSimple("InviteGuest_no_permission");
                // The preference is true after a permanent denial, so the "denied" form is shown
                // with no follow-up task. Otherwise the rationale form runs showContact once the
                // user goes on.
                if (PrefsManager.getInstance().getBoolean(getActivity(), "permission_contacts", false)) {
                    PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("bundle_key", "denied");
                    args.putString("bundleTitleKey", "permission_contacts");
                    permissionDialogFragment.setArguments(args);
                    permissionDialogFragment.show(getActivity().getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                } else {
                    PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                    permissionDialogFragment.setPermissionHelper(new PermissionTask() {
                        @Override
                        public void runTask() {
                            showContact();
                        }
                    });
                    Bundle args = new Bundle();
                    args.putString("bundle_key", "permission");
                    args.putString("bundleTitleKey", "permission_contacts");
                    permissionDialogFragment.setArguments(args);
                    permissionDialogFragment.show(getActivity().getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                }

                // Clearing the flag shows the dialog once per request; tapping allow-access sets
                // it again.
                parentFragment.showPermissionDialogForContact = false;
            }
        }
        return false;
    }

    /**
     * Replaces contactList with the loader's result, so initRecyclerView builds a new adapter over
     * it. Exceptions are logged and leave the views as they were.
     */
    private void getContacts() {
        try {
            DoorUtilities.getInstance().logEventSimple("InviteGuest_getContact");
            contactList = contact.getAll();

            initRecyclerView();
            recyclerView.setVisibility(View.VISIBLE);
            allowAccessLinearLayout.setVisibility(View.GONE);
            parentFragment.showFrequentVisitors(true);
            // An empty or null result shows the allow-access panel again even though permission is
            // held.
            if (contactList == null || contactList.size() == 0) {
                allowAccessLinearLayout.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            DoorUtilities.getInstance().logEventSimple("InviteGuest_getContact_exception");
            AppLog.logException(e);
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.contactListRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // With a null list no adapter is set, and the recycler keeps any earlier one.
        if (contactList != null) {
            adapter = new InviteContactAdapter(contactList, this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Returns false after requesting the permission with request code 101 when it is still
     * lacking; otherwise loads contacts and returns true.
     */
    private boolean showContact() {
        if (DoorUtilities.getInstance().lacksContactsPermission((BaseScreenshotActivity) getActivity())) {
            DoorUtilities.getInstance().logEventSimple("InviteGuest_showContact_false");
            DoorUtilities.getInstance().requestContactsPermission((BaseScreenshotActivity) getActivity(), 101);
            return false;
        } else {
            getContacts();
        }
        return true;
    }

    public InviteContactAdapter getAdapter() {
        return adapter;
    }

    public List<Contact> getContactList() {
        return contactList;
    }

    @Override
    public String getFragmentName() {
        return "InviteContactFragment";
    }

    public int getTotalSelectedContact() {
        return totalSelectedContact;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.allowAccessTextView) {
            // Arms the parent flag so the tap always gets a dialog or a load.
            parentFragment.showPermissionDialogForContact = true;
            checkIfAlreadyhavePermission();
        } else if (id == R.id.inviteByNumberTextView) {
            // Switches to the invite-by-number tab.
            parentFragment.tabLayout.getTabAt(0).select();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_invite_contact, container, false);
        allowAccessLinearLayout = (LinearLayout) view.findViewById(R.id.allowAccessLinearLayout);
        allowAccessTextView = (TextView) view.findViewById(R.id.allowAccessTextView);
        allowAccessTextView.setOnClickListener(this);
        view.findViewById(R.id.inviteByNumberTextView).setOnClickListener(this);
        List<Fragment> fragment_children = getFragmentManager().getFragments();
        for (Fragment f : fragment_children) {
            if (f instanceof InviteGuestTabFragment) {
                parentFragment = (InviteGuestTabFragment) f;
            }
        }

        contact = new Contact(getActivity());
        return view;
    }

    /**
     * For READ_CONTACTS, a request that shows no rationale means either granted, so contacts load,
     * or permanently denied, so the preference is saved. A request that would show a rationale was
     * denied once, and is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean showPermissionDialog = false;
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.READ_CONTACTS)) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {

                    boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED);
                    if (hasPermission) {

                        showPermissionDialog = true;
                        AppLog.error("allowed", permission);

                    } else {
                        // Remember a permanent denial so the settings dialog is shown next time
                        PrefsManager.getInstance().save(getActivity(), "permission_contacts", true);

                    }
                } else {
                    AppLog.error("denied", permission);


                }
            }
        }

        if (showPermissionDialog) {
            showContact();
        }
    }

    /**
     * Moves selected contacts to the top and redraws the list.
     */
    public void onResumeFromBackPress() {

        if (contactList != null && contactList.size() > 0 && adapter != null) {
            DoorUtilities.moveSelectedContactsToTop(contactList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setTotalSelectedContact(int totalSelectedContact) {
        this.totalSelectedContact = totalSelectedContact;
        updateTabText();
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisibleToUser) {
        super.setUserVisibleHint(isFragmentVisibleToUser);
        // Stored first because checkIfAlreadyhavePermission checks it further down.
        this.isFragmentVisible = isFragmentVisibleToUser;

        if (parentFragment != null && parentFragment instanceof InviteGuestTabFragment && isFragmentVisibleToUser) {
            DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "InviteByContact", new HashMap<>());

            // Marks tab 1 as current; the search bar is revealed only with permission and when the
            // parent's view contains it.
            parentFragment.setCurrentVisibleFragment(1);
            if (checkIfAlreadyHavePermission(Manifest.permission.READ_CONTACTS) && parentFragment.requireView().findViewById(R.id.searchRelativeLayout) != null) {
                DoorUtilities.getInstance().logEventSimple("InviteGuest_search_visible");
                parentFragment.requireView().findViewById(R.id.searchRelativeLayout).setVisibility(View.VISIBLE);
                parentFragment.circleReveal(R.id.searchRelativeLayout, 1, false, true, true);
            }else {
                DoorUtilities.getInstance().logEventSimple("InviteGuest_search_invisible");
                if(!checkIfAlreadyHavePermission(Manifest.permission.READ_CONTACTS))
                {
                    DoorUtilities.getInstance().logEventSimple("InviteGuest_no_contact_permission");
                }else if(parentFragment.requireView().findViewById(R.id.searchRelativeLayout) == null){
                    DoorUtilities.getInstance().logEventSimple("InviteGuest_search_view_not_found");
                }
            }
        }
        // Loads or requests contacts only while visible with nothing loaded yet, so returning to a
        // filled tab doesn't reload.
        if (isFragmentVisibleToUser && (contactList == null || contactList.size() == 0)) {
            DoorUtilities.getInstance().logEventSimple("InviteGuest_checking_for_contact");
            checkIfAlreadyhavePermission();
        } else {
            // The event name joins visibility and list size, with -1 for a null list; a hidden tab
            // holding 25 contacts logs "InviteGuest_false25".
            DoorUtilities.getInstance().logEventSimple("InviteGuest_"+isFragmentVisibleToUser + (contactList != null ? contactList.size() : -1));
        }
    }

    /**
     * Updates the tab-1 badge: 0 hides it, 42 shows "42", and 150 shows "99+". Missing views cause
     * an exception, which is logged and ignored.
     */
    public void updateTabText() {
        try {
            View tabContact = parentFragment.tabLayout.getTabAt(1).getCustomView();
            View viewContact = tabContact.findViewById(R.id.badgeCotainer);
            TextView textViewContact = (TextView) tabContact.findViewById(R.id.badge);

            if (totalSelectedContact == 0) {
                viewContact.setVisibility(View.GONE);
            } else {
                viewContact.setVisibility(View.VISIBLE);
                if (totalSelectedContact > 99)
                    textViewContact.setText(99 + "+");
                else
                    textViewContact.setText(totalSelectedContact + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Pawan", "updateTabText: " + e.getMessage());
        }
    }
}
