/*
 * Lists recent phone calls as contacts that can be picked for a guest invite, inside the call-log
 * tab (index 2) of an InviteGuestTabFragment. The parent tab fragment is found by scanning the
 * fragment manager, and both sides use its showCallLogPermissionDialog flag to decide when
 * getCallDetails may read the call log. getCallDetails fills callLogList, and the
 * InviteContactAdapter is built over that same list. The selection count is kept in
 * totalSelectedContact and shown as a badge on the tab. openNameDialog and onDismiss work as a
 * pair, sharing selectedContact.
 */
package com.app.nobrokerhood.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.InviteGuestActivity;
import com.app.nobrokerhood.models.Contact;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.AppLog;
import app.util.DoorUtilities;

import app.adapters2.InviteContactAdapter;

public class CallLogFragment extends SuperFragment implements View.OnClickListener, DialogInterface.OnDismissListener {


  private static final String TAG = CallLogFragment.class.getName();
  private View view;
  private RecyclerView recyclerView;
  /**
   * The adapter and getCallLogList share this one instance. Nothing in this class clears it, so
   * each load only adds contacts.
   */
  private List<Contact> callLogList = new ArrayList<>();
  public InviteGuestTabFragment parentFragment;
  private InviteContactAdapter adapter;
  private TextView allowAccessTextView;
  private LinearLayout allowAccessLinearLayout;
  private TextView inviteByNumberTextView;
  /**
   * Change this through setTotalSelectedContact so that the tab badge is redrawn.
   */
  private int totalSelectedContact;
  /**
   * Set by openNameDialog and read back in onDismiss once the name dialog closes.
   */
  private Contact selectedContact;

  private boolean checkIfAlreadyHavePermission(String permissionName) {
    if (ContextCompat.checkSelfPermission(getActivity(), permissionName)
            == PackageManager.PERMISSION_GRANTED) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public String getFragmentName() {
    return "CallLogFragment";
  }

  /**
   * Without READ_CALL_LOG, this shows the allow-access panel, clears the parent's flag and stops.
   * Otherwise it reads every call, newest first, and builds one Contact per row with its call
   * type, name, number, account id and a short "time ago" label. Rows that
   * DoorUtilities.hasCommonContact matches against the list are not added. At the end it tells the
   * parent to show frequent visitors.
   */
  private void getCallDetails() {

    StringBuffer sb = new StringBuffer();

    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
      allowAccessLinearLayout.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
      parentFragment.showCallLogPermissionDialog = false;
      return;
    } else {
      allowAccessLinearLayout.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
    }

    // Rows come sorted newest first, so a contact that gets added takes its id and call type from
    // its most recent call.
    Cursor managedCursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
    if (managedCursor == null) {
      return;
    }

    // getColumnIndex returns -1 when the column is absent; subscriptionId then stays 0 and becomes
    // the contact's id.
    int subscription_id = managedCursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);
    int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
    int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
    int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
    int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
    int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);

    sb.append("Call Log :");

    while (managedCursor.moveToNext()) {
      int subscriptionId = 0;
      if (subscription_id >= 0) {
        subscriptionId = managedCursor.getInt(subscription_id);
      }
      String phoneName = managedCursor.getString(name);
      String phoneNumber = managedCursor.getString(number);
      String callType = managedCursor.getString(type);
      String callDate = managedCursor.getString(date);
      Date callDayTime = new Date(Long.valueOf(callDate));
      Date currentDate = new Date();
      // The four values come from the same elapsed time and are each truncated. For example,
      // 5,400,000 ms gives 5400 sec, 90 min, 1 hr and 0 days.
      long diffInSecond = TimeUnit.MILLISECONDS.toSeconds(currentDate.getTime() - callDayTime.getTime());
      long diffInMin = TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - callDayTime.getTime());
      long diffInHour = TimeUnit.MILLISECONDS.toHours(currentDate.getTime() - callDayTime.getTime());
      long diffInDay = TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - callDayTime.getTime());

      String callDuration = managedCursor.getString(duration);
      String dir = null;
      // Call types other than these three leave dir null, so the contact's call type is not set.
      int dircode = Integer.parseInt(callType);
      switch (dircode) {
        case CallLog.Calls.OUTGOING_TYPE:
          dir = "outgoing";
          break;

        case CallLog.Calls.INCOMING_TYPE:
          dir = "incoming";
          break;

        case CallLog.Calls.MISSED_TYPE:
          dir = "missed";
          break;
      }


      Contact contact = new Contact();
      if (dir != null) {
        contact.setCallType(dir);
      }
      if (phoneName != null) {
        contact.setName(phoneName);
      } else {
        // With no cached name, the number with separators removed becomes the name, e.g. "(080)
        // 123-4567" becomes "0801234567". onDismiss relies on such digit-only names.
        contact.setName(phoneNumber.replaceAll("[-.^:,() ]", ""));
      }

      contact.setPhoneList(new ArrayList<String>() {{
        add(phoneNumber);
      }});
      contact.setId(subscriptionId);

      // The label below is still set on a contact that was not added, but that object is then
      // dropped.
      if (!DoorUtilities.hasCommonContact(callLogList, contact)) {
        callLogList.add(contact);
      }
      // Worked example: a call 90 s ago fails the first test (90 > 60) and passes the second,
      // giving "1min". A call 3 h ago fails the first two tests (10800 > 60 and 180 > 59) and
      // gives "3hrs".
      if (diffInSecond <= 60) {
        contact.setTimeAgo(diffInSecond + "sec");
      } else if (diffInMin <= 59) {
        contact.setTimeAgo(diffInMin + "min");
      } else if (diffInHour <= 24) {
        contact.setTimeAgo(diffInHour + "hrs");
      } else {
        contact.setTimeAgo(diffInDay + "days");
      }

      AppLog.error(TAG, "Call Log Size " + callLogList.size());

    }
    managedCursor.close();

    parentFragment.showFrequentVisitors(true);

    // An empty result shows the allow-access panel again, even though permission was granted and
    // the list view stays visible.
    if (callLogList == null || callLogList.size() == 0) {
      allowAccessLinearLayout.setVisibility(View.VISIBLE);
    }
  }

  private void initRecyclerView() {

    recyclerView = (RecyclerView) view.findViewById(R.id.callLogRecyclerView);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    // Each call builds a new adapter over the same callLogList instance, so reloads that append to
    // the list reuse it.
    adapter = new InviteContactAdapter(callLogList, this);
    recyclerView.setAdapter(adapter);
  }

  public InviteContactAdapter getAdapter() {
    return adapter;
  }

  public List<Contact> getCallLogList() {
    return callLogList;
  }

  @Override
  public void onClick(View view) {

    switch (view.getId()) {
      case R.id.allowAccessTextView:
        // The flag is set before loading. If permission is still missing, getCallDetails sets it
        // back to false.
        parentFragment.showCallLogPermissionDialog = true;
        getCallDetails();
        break;

      case R.id.inviteByNumberTextView:
        // Switches the parent to its first tab so the user can invite by typing a number.
        parentFragment.tabLayout.getTabAt(0).select();
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_call_log, container, false);

    // Any failure during setup is only logged, and the inflated view is still returned.
    try {

      allowAccessTextView = view.findViewById(R.id.allowAccessTextView);
      allowAccessTextView.setOnClickListener(this);

      allowAccessLinearLayout = (LinearLayout) this.view.findViewById(R.id.allowAccessLinearLayout);

      inviteByNumberTextView = (TextView) this.view.findViewById(R.id.inviteByNumberTextView);
      inviteByNumberTextView.setOnClickListener(this);
      // If more than one InviteGuestTabFragment is present, the last one in the list wins.
      for (Fragment fragment : getFragmentManager().getFragments()) {
        if (fragment instanceof InviteGuestTabFragment) {
          parentFragment = (InviteGuestTabFragment) fragment;
        }
      }

      initRecyclerView();

    } catch (Exception e) {
      AppLog.logException(e);
    }

    return view;
  }

  /**
   * Runs when the name dialog from openNameDialog closes. If the contact's name is still only
   * digits and '+', the contact is deselected and removed from the activity's invite, and both the
   * count and the badges are updated. The list is refreshed in either case, and any exception is
   * printed.
   */
  @Override
  public void onDismiss(DialogInterface dialog) {

    try {
      Contact visitor = selectedContact;
      // A name made only of '+' and digits means no real name was saved, as with the number
      // fallback in getCallDetails.
      if (visitor.getName().matches("[+0-9]+")) {
        visitor.setSelected(false);
        ((InviteGuestActivity) getActivity()).removeContact(selectedContact);
        setTotalSelectedContact(totalSelectedContact - 1);
        updateTabText();
        parentFragment.updateInviteText();
      }
      adapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // The list and adapter are rebuilt whatever the grant result is. If permission is still
    // denied, getCallDetails only shows the allow-access panel.
    getCallDetails();
    initRecyclerView();
  }

  @Override
  public void onResume() {
    super.onResume();
  }


  /**
   * Reorders the list in place so selected contacts come first, then redraws it. It does nothing
   * when the list is empty or the adapter has not been created.
   */
  public void onResumeFromBackPress() {
    if (callLogList != null && callLogList.size() > 0 && adapter != null) {
      DoorUtilities.moveSelectedContactsToTop(callLogList);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  /**
   * The contact is stored before the dialog is shown so that onDismiss can act on the same object.
   * It is passed to the dialog under the "bundleItem" key.
   */
  public void openNameDialog(Contact contact) {
    selectedContact = contact;
    AddLogNameFragmentDialog newFragment = new AddLogNameFragmentDialog();
    Bundle bundle = new Bundle();

    bundle.putParcelable("bundleItem", contact);
    newFragment.setArguments(bundle);
    newFragment.show(getFragmentManager(), "AddLogNameFragmentDialog");
  }

  public int getTotalSelectedContact() {
    return totalSelectedContact;
  }

  /**
   * Redraws the tab badge right away, so a value of 0 hides it.
   */
  public void setTotalSelectedContact(int totalSelectedContact) {
    this.totalSelectedContact = totalSelectedContact;
    updateTabText();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (getActivity() != null) {

      // The parent is looked up again on each visibility change, this time through the activity's
      // fragment manager, because this can run before onCreateView.
      for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
        if (fragment instanceof InviteGuestTabFragment) {
          parentFragment = (InviteGuestTabFragment) fragment;
        }
      }

      Fragment fragment = getParentFragment();
      if (parentFragment instanceof InviteGuestTabFragment) {
        if (isVisibleToUser){
          DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "InviteByCallLogs", new HashMap<>());
          // 2 matches the tab index used in updateTabText for this fragment's badge.
          parentFragment.setCurrentVisibleFragment(2);
          if(checkIfAlreadyHavePermission(Manifest.permission.READ_CALL_LOG)){

            parentFragment.circleReveal(R.id.searchRelativeLayout, 1, false, true,true);
          }
        }
      }
      // Calls are loaded lazily, only the first time the tab becomes visible with an empty list
      // and only while the parent's flag allows it.
      if (isVisibleToUser && callLogList.size() == 0 && parentFragment.showCallLogPermissionDialog) {
        getCallDetails();
        initRecyclerView();
      }
    }
  }

  /**
   * Reads the badge views from the custom view of tab 2. A count of 0 hides the badge container;
   * any other count is shown as text, e.g. 3 becomes "3".
   */
  public void updateTabText() {
    View view = parentFragment.tabLayout.getTabAt(2).getCustomView();
    View badgeContainer = view.findViewById(R.id.badgeCotainer);
    TextView badgeTextView = (TextView) view.findViewById(R.id.badge);
    if (totalSelectedContact == 0) {
      badgeContainer.setVisibility(View.GONE);
    } else {
      badgeContainer.setVisibility(View.VISIBLE);
      badgeTextView.setText(""+totalSelectedContact);
    }
  }
}
