/*
 * Hosts the guest-invite flow. It keeps the list of chosen contacts that its fragments add to and
 * read, and it shows InviteGuestTabFragment in inviteGuestFrame as the first back-stack entry.
 * onCreate passes the intent's title to that fragment and installs a listener that refreshes the
 * invite fragments when the stack returns to one entry. Permission results for codes 101 and 103
 * are routed to the contact and call-log fragments.
 */
package com.app.nobrokerhood.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppLog;
import app.util.DoorUtilities;

import org.greenrobot.eventbus.EventBus;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.CallLogFragment;
import com.app.nobrokerhood.fragments.InviteContactFragment;
import com.app.nobrokerhood.fragments.InviteGuestTabFragment;
import com.app.nobrokerhood.models.Contact;

import java.util.ArrayList;
import java.util.List;

public class InviteGuestActivity extends PromotionCardActivity {

    /**
     * getContacts returns this same list object, so callers see every later addition and removal.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();
    /**
     * This default is used when the launching intent has no "title" extra.
     */
    private String title = "Invite Guest - Add";

    @Override
    public String getActivityName() {
        return "InviteGuestActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_invite_guest;
    }


    /**
     * A null contact is ignored, and every contact needs at least one phone number. Duplicates are
     * matched on the first number, ignoring case, after it is split as it is stored. A duplicate is
     * not added, but its name replaces the stored contact's name.
     */
    public void addContact(Contact contact) {
        if (contact != null && contacts != null) {
            // Split a number without country code into country code and national number
            if (TextUtils.isEmpty(contact.getCountryCode())) {
                // The country code is taken before entry 0 is overwritten, because each parse
                // reads the current entry. For example, if parsing yields country code 44 and
                // national number 1234567, the contact gets "44" and entry 0 becomes "1234567". If
                // the number cannot be parsed, both fields stay unchanged.
                if (DoorUtilities.getInstance().parsePhoneNumber(contact.getPhoneList().get(0)) != null)
                    contact.setCountryCode(DoorUtilities.getInstance().parsePhoneNumber(contact.getPhoneList().get(0)).getCountryCode() + "");
                if (DoorUtilities.getInstance().parsePhoneNumber(contact.getPhoneList().get(0)) != null)
                    contact.getPhoneList().set(0, DoorUtilities.getInstance().parsePhoneNumber(contact.getPhoneList().get(0)).getNationalNumber() + "");
            }
            for (Contact oldContact : contacts) {
                if (oldContact.getPhoneList().get(0).equalsIgnoreCase(contact.getPhoneList().get(0))) {
                    DoorUtilities.getInstance().showToast("Number already added", this);
                    // On a duplicate, only the stored contact's name changes, and the method
                    // returns before the add, so the list size stays the same.
                    oldContact.setName(contact.getName());
                    return;
                }
            }
            contacts.add(contact);
        }
    }

    /**
     * add rather than replace keeps earlier fragments in inviteGuestFrame beneath the new one.
     * With a null tag the transaction is not put on the back stack, so Back does not undo it.
     */
    public void showFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.inviteGuestFrame, fragment);
        if (tag != null) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    private FragmentManager.OnBackStackChangedListener createBackStackListener() {

        return new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {

                FragmentManager fm = getSupportFragmentManager();

                if (fm == null)
                    return;

                if (fm.getFragments() == null)
                    return;

                if (fm.getBackStackEntryCount() != 1)
                    return;

                List<Fragment> list = fm.getFragments();

                // Every attached fragment of the three types is notified, not only the one on top.
                for (Fragment fragment : list) {
                    if (fragment instanceof CallLogFragment) {
                        ((CallLogFragment) fragment).onResumeFromBackPress();
                    } else if (fragment instanceof InviteContactFragment) {
                        ((InviteContactFragment) fragment).onResumeFromBackPress();
                    } else if (fragment instanceof InviteGuestTabFragment) {
                        ((InviteGuestTabFragment) fragment).onResumeFromBackPress();
                    }
                }
            }
        };
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    /**
     * indexOf matches by Contact.equals, not by the phone-number rule that addContact uses. The
     * method returns false for a null contact or one that is not in the list.
     */
    public boolean removeContact(Contact contact) {
        if (contact != null && contacts != null) {
            int index = contacts.indexOf(contact);
            if (index >= 0) {
                contacts.remove(index);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (isPipVisible()) {
            closeCardView();
            return;
        }
        // One entry means only the initial tab fragment is on the stack. Popping it would leave
        // the frame empty, so Back finishes the activity instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            return;
        }
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getIntent() != null) {
                if (getIntent().hasExtra("title")) {
                    title = getIntent().getStringExtra("title");
                }
            }

            // setArguments replaces any arguments the returned fragment already had, so the
            // fragment receives only "title".
            Fragment inviteGuestTabFragment = DoorUtilities.getFragmentFromIntent(this, new InviteGuestTabFragment());
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            inviteGuestTabFragment.setArguments(bundle);
            showFragment(inviteGuestTabFragment, "InviteGuestTabFragment");

            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An empty grantResults is ignored. Any request code other than 101 or 103 reaches no
        // fragment.
        if (grantResults.length > 0) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (requestCode == 101 && fragment instanceof InviteContactFragment) {
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    } else if (requestCode == 103 && fragment instanceof CallLogFragment) {
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
