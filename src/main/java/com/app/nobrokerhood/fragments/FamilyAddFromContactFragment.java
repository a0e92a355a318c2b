/*
 * Shows the device's contacts in a searchable list and passes the chosen one on to the hosting
 * activity. On creation it checks READ_CONTACTS. When it is granted, getContacts loads every
 * contact through Contact.getAll into contactList and an InviteContactAdapter. Otherwise it shows
 * a PermissionDialogFragment, or makes a system request whose denial can store a never-ask flag in
 * PrefsManager. A text watcher filters contactList into the adapter, and a circular reveal opens
 * or closes the search bar. itemClicked normalises the chosen number and routes the contact by
 * activity type; an EventBus event received between onStart and onStop re-runs the permission
 * check.
 */
package com.app.nobrokerhood.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.AddNewFlatActivity;
import com.app.nobrokerhood.activities.MyFamilyMemberActivity;
import com.app.nobrokerhood.models.Contact;
import com.app.nobrokerhood.models.MyEvent;

import listeners.PermissionTask;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;

import app.adapters2.InviteContactAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import prefs.PrefsManager;

import app.core.AppSession;

public class FamilyAddFromContactFragment extends SuperFragment implements View.OnClickListener {
    private View view;
    private RecyclerView recyclerView;
    /**
     * Full, unfiltered list, replaced wholesale by getContacts; search results go only to the
     * adapter, so this list is what the search back button restores.
     */
    private List<Contact> contactList = new ArrayList<>();
    private InviteContactAdapter adapter;
    private EditText searchEditText;
    private ImageView searchImageView;
    /**
     * Helper built on the host activity; its getAll is the only source of contactList here.
     */
    private Contact contact;
    private TextView allowAccessTextView;
    private LinearLayout allowAccessLinearLayout;

    public FamilyAddFromContactFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_family_add_from_contact, container, false);
        // Any failure while wiring the UI is printed and swallowed, so the view is still returned,
        // possibly with only part of its listeners attached.
        try {
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void initUI() {
        View headerView = view.findViewById(R.id.headerView);
        TextView senderNameTextView = headerView.findViewById(R.id.senderName_text_view);
        senderNameTextView.setText("Select Contact");
        View backImage = headerView.findViewById(R.id.closeImageView);
        backImage.setOnClickListener(this);
        // Must be assigned before the permission check below, because that check and
        // initRecyclerView both change this icon's visibility.
        searchImageView = headerView.findViewById(R.id.add_image_view);
        searchImageView.setVisibility(View.GONE);
        // The header's add button is reused as the search button and stays hidden until a
        // non-empty contact list has been loaded.
        searchImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black_24dp));
        searchImageView.setOnClickListener(this);
        allowAccessLinearLayout = view.findViewById(R.id.allowAccessLinearLayout);
        allowAccessTextView = view.findViewById(R.id.allowAccessTextView);
        allowAccessTextView.setOnClickListener(this);
        view.findViewById(R.id.back_search_image_view).setOnClickListener(this);
        contact = new Contact(getActivity());
        // Runs before the search field is wired, and can fill the list at once when permission was
        // already granted.
        checkIfAlreadyhavePermission();

        searchEditText = view.findViewById(R.id.chatter_search_edit_text);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    List<Contact> newData = new ArrayList<>();
                    String searchWord = editable.toString();
                    // The non-empty test also guards the adapter, since initRecyclerView creates
                    // it only when contactList has entries.
                    if (contactList != null && contactList.size() > 0) {

                        for (Contact member : contactList) {
                            // Case-insensitive substring match on the name or the first phone
                            // number only; empty text matches every contact with a name or a
                            // phone, which restores the list.
                            if ((member.getName() != null && member.getName().toLowerCase().contains(searchWord.toLowerCase())) || (member.getPhoneList() != null && member.getPhoneList().size() > 0 && member.getPhoneList().get(0).toLowerCase().contains(searchWord.toLowerCase()))) {
                                newData.add(member);
                            }
                        }

                        // Only the adapter receives the filtered copy; contactList itself is left
                        // intact.
                        adapter.setContacts(newData);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Reveals or hides the view with a circle centred near its right edge. The radius grows from
     * zero to the computed radius when isShow is true and shrinks back when it is false.
     * posFromRight is only tested for being positive.
     */
    public void circleReveal(int viewID, int posFromRight, boolean isSearch, boolean containsOverflow, final boolean isShow) {
        final View myView = view.findViewById(viewID);

        int width = myView.getWidth();

        // Trims half of an action button's minimum width, rounded up: with a 48 px dimension, 1080
        // becomes 1080 − (48 − 24) = 1056.
        if (posFromRight > 0)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
        if (containsOverflow)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);

        int cx = width;
        int cy = myView.getHeight() / 2;
        int radius = width;

        // search reveal starts at the top edge and covers twice the width
        if (isSearch) {
            radius = width * 2;
            // Centre just below the top edge, so the doubled radius still covers the whole bar.
            cy = 1;
        }

        Animator animator;
        if (isShow)
            animator = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, (float) radius);
        else
            animator = ViewAnimationUtils.createCircularReveal(myView, cx, cy, (float) radius, 0);

        animator.setDuration(220);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the collapse hides the view at its end; a reveal leaves it visible.
                if (!isShow) {
                    super.onAnimationEnd(animation);
                    myView.setVisibility(View.GONE);
                }
            }
        });

        // make the view visible and start the animation
        if (isShow)
            myView.setVisibility(View.VISIBLE);

        // start the animation
        animator.start();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty array means the request was interrupted, so reading permissions[0] below would
        // throw.
        if (permissions.length == 0)
            return;
        // Three outcomes: a rationale is still allowed (plain denial), granted (load contacts), or
        // neither, which is treated as "never ask again".
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
            AppLog.error("PERM denied", permissions[0]);
        } else if (ContextCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            AppLog.error("PERM allowed", permissions[0]);
            getContacts();
        } else {
            AppLog.error("PERM set to never ask again", permissions[0]);
            // This flag makes later checks show the "denied" dialog instead of asking again.
            PrefsManager.getInstance().putValue(getActivity(), "permission_contacts", Boolean.TRUE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeImageView:
                getActivity().onBackPressed();
                break;
            case R.id.add_image_view:
                // A positive posFromRight applies the half-button offset, and isSearch starts the
                // circle from the top edge.
                circleReveal(R.id.relativeLayout, 1, true, false, true);
                searchEditText.requestFocus();
                DoorUtilities.getInstance().showKeyboard(getActivity());

                break;
            case R.id.back_search_image_view:

                circleReveal(R.id.relativeLayout, 1, true, false, false);
                // Puts the full list back, but leaves the typed search text in the field.
                adapter.setContacts(contactList);
                adapter.notifyDataSetChanged();

                break;
            case R.id.allowAccessTextView:
                checkIfAlreadyhavePermission();
                break;

        }
    }

    public void itemClicked(Contact contact) {
        // Takes the first number only, and expects the contact to have at least one.
        String phone = contact.getPhoneList().get(0);


        if (getActivity() instanceof MyFamilyMemberActivity) {
            // The number is parsed twice, once for each part. Both parts are stored as decimal
            // strings, replacing the first phone with its national number.
            contact.setCountryCode("" + DoorUtilities.getInstance().parsePhoneNumber(phone).getCountryCode());
            contact.getPhoneList().set(0, "" + DoorUtilities.getInstance().parsePhoneNumber(phone).getNationalNumber());


            //check phone numebr validation
            if (("91".equals(contact.getCountryCode()) ? contact.getPhoneList().get(0) : phone).length() < 10) {
                DoorUtilities.getInstance().showToast(getString(R.string.invalid_phone_number), getActivity());
                return;
            }

            Fragment fragment = new AddFamilyContactFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleItem", contact);
            fragment.setArguments(bundle);
            ((MyFamilyMemberActivity) getActivity()).showFragment(fragment);
        } else if (getActivity() instanceof AddNewFlatActivity) {

            // The shared session list is created on first use, and each pick appends to it, so
            // choosing the same contact twice adds it twice.
            if (AppSession.INSTANCE.getAllContacts() == null)
                AppSession.INSTANCE.setAllContacts(new ArrayList<Contact>());

            contact.setCountryCode("" + DoorUtilities.getInstance().parsePhoneNumber(phone).getCountryCode());
            contact.getPhoneList().set(0, "" + DoorUtilities.getInstance().parsePhoneNumber(phone).getNationalNumber());

            AppSession.INSTANCE.getAllContacts().add(contact);
            AddTenantListFragment fragment = new AddTenantListFragment();
            ((AddNewFlatActivity) getActivity()).replaceFragment(fragment);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyEvent myEvent) {
        // The key match ignores case; any other event is ignored.
        if (myEvent != null && myEvent.getKey() != null && myEvent.getKey().equalsIgnoreCase("contact_permission")) {
            checkIfAlreadyhavePermission();
        }
    }


    /**
     * Returns true only when READ_CONTACTS is already granted, after loading the contacts.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        if (result == android.content.pm.PackageManager.PERMISSION_GRANTED){
            getContacts();
            return true;
        } else {
            searchImageView.setVisibility(View.GONE);
            // When the never-ask flag is set, a dialog with no callback is shown. Otherwise a
            // "permission" dialog is shown whose task calls getContacts.
            if (PrefsManager.getInstance().getBoolean(getActivity(), "permission_contacts", false)) {

                PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "denied");
                bundle.putString("bundleTitleKey", "permission_contacts");
                permissionDialogFragment.setArguments(bundle);
                permissionDialogFragment.show(getFragmentManager(), PermissionDialogFragment.class.getName());

            } else {

                PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                // getContacts re-checks the permission itself, so this task either loads the list
                // or triggers the system request.
                permissionDialogFragment.setPermissionHelper(new PermissionTask() {
                    @Override
                    public void runTask() {
                        getContacts();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "permission");
                bundle.putString("bundleTitleKey", "permission_contacts");
                permissionDialogFragment.setArguments(bundle);
                permissionDialogFragment.show(getFragmentManager(), PermissionDialogFragment.class.getName());
            }
            return false;
        }
    }

    private void getContacts() {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {

            // Request code 101; the system result arrives through the permission callbacks.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 101);
        } else {

            // Replaces the list reference, so any earlier adapter still holds the old list until
            // initRecyclerView builds a new one.
            contactList = contact.getAll();

            initRecyclerView();
            recyclerView.setVisibility(View.VISIBLE);
            allowAccessLinearLayout.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.contactListRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // With no contacts, no adapter is attached and the list stays empty while search stays
        // hidden, although getContacts still shows the RecyclerView and hides the allow-access
        // prompt.
        if (contactList != null && contactList.size() > 0) {
            adapter = new InviteContactAdapter(contactList, FamilyAddFromContactFragment.this);
            recyclerView.setAdapter(adapter);
            searchImageView.setVisibility(View.VISIBLE);
        } else {
            searchImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregistering in onStop, so events are only received while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getFragmentName() {
        return "FamilyAddFromContactFragment";
    }
}
