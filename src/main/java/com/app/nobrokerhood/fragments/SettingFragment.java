/*
 * Presents the user's notification preferences as seven switches plus a three-level approval
 * ringtone volume picker, and keeps each switch in step with a cached copy of user data and a
 * server endpoint. initUI reads the cached settings to set the switches before attaching
 * listeners. A toggle then goes through onCheckedChanged, optionally a mute confirmation in
 * showAlert, and changeStatus, which writes the cache first and posts to the server. Failures and
 * abandoned dialogs are undone by revertButton, which flips the switch back while
 * enableCheckListener is false, so the flip is not treated as a new user change. Volume choices
 * are repainted by updateUi and stored through ApprovalRingtonePlayer.
 */
package com.app.nobrokerhood.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.UserDataWrapper;

import java.util.HashMap;
import java.util.Map;

import app.core.ApprovalRingtonePlayer;
import network.ResponseListener;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

public class SettingFragment extends SuperFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final String TAG = SettingFragment.class.getName();
    private SwitchCompat servicesSwitch;
    private SwitchCompat guestSwitch;
    private SwitchCompat deliverySwitch;
    private SwitchCompat cabSwitch;
    private SwitchCompat approvalNotificationSwitch;
    private SwitchCompat forumSwitch;
    private SwitchCompat inAppCallSwitch;
    /**
     * Gate for onCheckedChanged: while false, checked-state changes made by code, such as
     * revertButton's performClick, are ignored instead of starting another confirmation or
     * request.
     */
    private boolean enableCheckListener = true;
    private View view;
    private LinearLayout notificationLinearLayout;

    /**
     * Set to false when a mute dialog opens and to true when either of its buttons is tapped, so
     * the dismiss listener can tell a back press or outside tap from a button choice.
     */
    boolean buttonPressed;


    private LinearLayout volumeLowLinearLayout;
    private LinearLayout volumeMediumLinearLayout;
    private LinearLayout volumeHighLinearLayout;
    private TextView volumeLowTextView;
    private TextView volumeMediumTextView;
    private TextView volumeHighTextView;
    private ImageView volumeLowImageView;
    private ImageView volumeMediumImageView;
    private ImageView volumeHighImageView;

    /**
     * Row holding the three volume options; it follows the approval switch, shown while approval
     * notifications are on and hidden while they are off.
     */
    private LinearLayout volumeLevelLinearLayout;

    /**
     * Saves locally before the request is sent. On a non-1 status or a network error the switch
     * is flipped back by revertButton and the cached value is restored to its previous state.
     */
    private void changeStatus(String key, boolean value) {
        updateFileStorage(key, value);
        String personId = getPersonId();

        // key and value are captured by both callbacks, so a failure undoes exactly the change
        // that started this request.
        ResponseListener<NotificationResponse> responseListener = new ResponseListener<NotificationResponse>() {
            @Override
            public void onSuccess(NotificationResponse response) {
                // Status 1 is the only success. When the server returns a data map, it replaces
                // the whole cached settings map, not just this key.
                if (response.getSts() == 1) {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showGreenToast(response.getMsg(), getActivity());
                    }

                    if (response.getData() != null) {
                        UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(DoorAppController.getInstance().getApplicationContext(), "user_data", UserDataWrapper.class);
                        userDataWrapper.getData().setNotifcationSettings(response.getData());
                        LocalDataCache.INSTANCE.save(DoorAppController.getInstance().getApplicationContext(), "user_data", userDataWrapper);
                    }

                } else {
                    // Example: unchecking the guest switch stored guestEnabled=false. A status
                    // other than 1 here flips the switch back on without re-entering
                    // onCheckedChanged, and writes guestEnabled=true again.
                    revertButton(key);
                    updateFileStorage(key, !value);
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), getActivity());
                    } else {
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), getActivity());
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
                // Network errors undo the change with no toast.
                revertButton(key);
                updateFileStorage(key, !value);
            }
        };
        Map<String, String> params = new HashMap<>();
        // personId is an empty string when the cached user data could not be read; the request is
        // still sent.
        params.put("personId", personId);
        // The short key is sent, for example "service" rather than the cached name
        // "servicesEnabled", with the value as the text "true" or "false".
        params.put(key, "" + value);
        params.put("societyId", DoorUtilities.getInstance().getSocietyId(getActivity()));
        ApiRequest<NotificationResponse> apiRequest = new ApiRequest<>(ApiUrls.notificationSettingsUpdateUrl, params, Request.Method.POST, responseListener, NotificationResponse.class);
        apiRequest.execute();
    }

    /**
     * Walks the cached user data down to the person id. Any exception along that chain, including
     * one from a missing object, is logged and yields an empty string.
     */
    private String getPersonId() {
        try {
            UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(DoorAppController.getInstance().getApplicationContext(), "user_data", UserDataWrapper.class);
            return userDataWrapper.getData().getUser().getPerson().getId();
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return "";
    }

    /**
     * Binds views, sets up the battery and volume rows, restores switch states from the cache, and
     * only then registers the switch listeners.
     */
    private void initUI() {

        View topView = view.findViewById(R.id.topView);
        TextView toolbarTitle = topView.findViewById(R.id.toolbarTitleTextView);
        toolbarTitle.setText("Notification Settings");
        topView.findViewById(R.id.leftIconImageView).setVisibility(View.GONE);
        view.findViewById(R.id.appNotificationLinearLayout).setOnClickListener(this);
        servicesSwitch = view.findViewById(R.id.serviceSwitch);
        guestSwitch = view.findViewById(R.id.guestSwitch);
        deliverySwitch = view.findViewById(R.id.visitorSwitch);
        cabSwitch = view.findViewById(R.id.cabSwitch);
        approvalNotificationSwitch = view.findViewById(R.id.approvalNotificationSwitch);
        forumSwitch = view.findViewById(R.id.forumSwitch);
        inAppCallSwitch = view.findViewById(R.id.inAppCallSwitch);
        view.findViewById(R.id.batteryOptimizationLinearLayout).setOnClickListener(this);
        notificationLinearLayout = view.findViewById(R.id.notificationLinearLayout);

        volumeLowLinearLayout = view.findViewById(R.id.volumeLowLinearLayout);
        volumeMediumLinearLayout = view.findViewById(R.id.volumeMediumLinearLayout);
        volumeHighLinearLayout = view.findViewById(R.id.volumeHighLinearLayout);

        volumeLowTextView = view.findViewById(R.id.volumeLowTextView);
        volumeMediumTextView = view.findViewById(R.id.volumeMediumTextView);
        volumeHighTextView = view.findViewById(R.id.volumeHighTextView);

        volumeLowImageView = view.findViewById(R.id.volumeLowImageView);
        volumeMediumImageView = view.findViewById(R.id.volumeMediumImageView);
        volumeHighImageView = view.findViewById(R.id.volumeHighImageView);

        volumeLowLinearLayout.setOnClickListener(this);
        volumeMediumLinearLayout.setOnClickListener(this);
        volumeHighLinearLayout.setOnClickListener(this);

        volumeLevelLinearLayout = view.findViewById(R.id.volumeLevelLinearLayout);
        // On API 23 and above, the battery optimization row is shown only when the app is not
        // exempt. On older versions, where that check is unavailable, it stays hidden. Any
        // exception is logged and leaves the row's visibility as inflated.
        try {
            String packageName = getActivity().getPackageName();
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (pm.isIgnoringBatteryOptimizations(packageName))
                    notificationLinearLayout.setVisibility(View.GONE);
                else {
                    notificationLinearLayout.setVisibility(View.VISIBLE);
                }
            } else {
                notificationLinearLayout.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(DoorAppController.getInstance().getApplicationContext(), "user_data", UserDataWrapper.class);

        // Without cached settings, every switch keeps its layout state and the volume row keeps
        // its inflated visibility.
        if (userDataWrapper != null && userDataWrapper.getData() != null && userDataWrapper.getData().getNotifcationSettings() != null) {

            // A key absent from the cached map reads as off; a present value is unboxed as a
            // Boolean.
            servicesSwitch.setChecked(userDataWrapper.getData().getNotifcationSettings().containsKey("servicesEnabled") ? (boolean) userDataWrapper.getData().getNotifcationSettings().get("servicesEnabled") : false);
            guestSwitch.setChecked(userDataWrapper.getData().getNotifcationSettings().containsKey("guestEnabled") ? (boolean) userDataWrapper.getData().getNotifcationSettings().get("guestEnabled") : false);
            deliverySwitch.setChecked(userDataWrapper.getData().getNotifcationSettings().containsKey("deliveryEnabled") ? (boolean) userDataWrapper.getData().getNotifcationSettings().get("deliveryEnabled") : false);
            cabSwitch.setChecked(userDataWrapper.getData().getNotifcationSettings().containsKey("cabEnabled") ? (boolean) userDataWrapper.getData().getNotifcationSettings().get("cabEnabled") : false);
            approvalNotificationSwitch.setChecked(userDataWrapper.getData().getNotifcationSettings().containsKey("approvalEnabled") ? (boolean) userDataWrapper.getData().getNotifcationSettings().get("approvalEnabled") : false);
            forumSwitch.setChecked(userDataWrapper.getData().getNotifcationSettings().containsKey("forumNotification") ? (boolean) userDataWrapper.getData().getNotifcationSettings().get("forumNotification") : false);
            inAppCallSwitch.setChecked(userDataWrapper.getData().getNotifcationSettings().containsKey("personToPersonCalling") ? (boolean) userDataWrapper.getData().getNotifcationSettings().get("personToPersonCalling") : false);

            // The volume row is shown only when approval notifications are cached as on.
            showChangeApprovalVolume(userDataWrapper.getData().getNotifcationSettings().containsKey("approvalEnabled") ? (boolean) userDataWrapper.getData().getNotifcationSettings().get("approvalEnabled") : false);


        }

        // Listeners are attached after the switches are set from the cache, so restoring the saved
        // state does not trigger confirmations or server updates.
        servicesSwitch.setOnCheckedChangeListener(this);
        guestSwitch.setOnCheckedChangeListener(this);
        deliverySwitch.setOnCheckedChangeListener(this);
        cabSwitch.setOnCheckedChangeListener(this);
        approvalNotificationSwitch.setOnCheckedChangeListener(this);
        forumSwitch.setOnCheckedChangeListener(this);
        inAppCallSwitch.setOnCheckedChangeListener(this);

        /**
         * Show the saved ringtone level while opening the setting fragment
         * */
        String ringtonePreference = ApprovalRingtonePlayer.getInstance().getRingtonePreference();
        // Maps "low" to 1 and "medium" to 2; every other value, including "high", selects level 3.
        if (ringtonePreference.equalsIgnoreCase("low")) {
            updateUi(1);
        } else if (ringtonePreference.equalsIgnoreCase("medium")) {
            updateUi(2);
        } else {
            updateUi(3);
        }

    }

    /**
     * Undoes a switch change by calling performClick, which toggles the switch, with the listener
     * gate closed so the toggle starts no new request. Keys are the same short names changeStatus
     * sends; a null or unknown key changes nothing. The gate is reopened at the end.
     */
    private void revertButton(String key) {
        enableCheckListener = false;
        if (key != null) {
            switch (key) {
                case "service":
                    servicesSwitch.performClick();
                    break;
                case "guest":
                    guestSwitch.performClick();
                    break;
                case "delivery":
                    deliverySwitch.performClick();
                    break;
                case "cab":
                    cabSwitch.performClick();
                    break;
                case "approval":
                    approvalNotificationSwitch.performClick();
                    break;
                case "forumNotification":
                    forumSwitch.performClick();
                    break;
                case "personToPersonCalling":
                    inAppCallSwitch.performClick();
                    break;
            }
        }

        enableCheckListener = true;

    }

    /**
     * Turning a setting on is applied at once; turning it off asks for confirmation first. The
     * dialog text shows the key itself, except that "forumNotification" is shown as "forum".
     */
    private void showAlert(final String key, final boolean value) {

        buttonPressed = false;
        if (value) {
            changeStatus(key, true);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String keyName = key;
            if (keyName != null && keyName.equalsIgnoreCase("forumNotification"))
                keyName = "forum";
            builder.setMessage("Do you really want to mute the notification for " + keyName + " ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Marks the dialog as answered, so onDismiss, which still runs after a button
                    // closes the dialog, does not revert the switch a second time.
                    buttonPressed = true;

                    changeStatus(key, value);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buttonPressed = true;
                    dialog.dismiss();
                    enableCheckListener = false;
                    revertButton(key);
                    enableCheckListener = true;
                    // onCheckedChanged hid the volume row when approval was switched off, so
                    // cancelling must show it again.
                    if ("approval".equalsIgnoreCase(key))
                        showChangeApprovalVolume(true);
                }
            });

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // Reached only when the dialog closed without either button, such as by back
                    // press or an outside tap; it is handled the same way as Cancel.
                    if (!buttonPressed) {

                        enableCheckListener = false;
                        revertButton(key);
                        enableCheckListener = true;
                        if ("approval".equalsIgnoreCase(key))
                            showChangeApprovalVolume(true);
                    }
                }
            });

            builder.show();
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden row takes no space.
     */
    private void showChangeApprovalVolume(boolean show) {
        if (show)
            volumeLevelLinearLayout.setVisibility(View.VISIBLE);
        else volumeLevelLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public String getFragmentName() {
        return "SettingFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_setting, container, false);


        initUI();

        return view;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.leftIconImageView:
                getActivity().finish();
                break;
            case R.id.appNotificationLinearLayout:
                // The hosting activity must be a BaseScreenshotActivity, or this cast throws
                // ClassCastException.
                DoorUtilities.getInstance().openNotificationSettings((BaseScreenshotActivity) getActivity());
                break;
            case R.id.batteryOptimizationLinearLayout:
                DoorUtilities.requestBatteryOptimizationExemption(getActivity());
                break;

            // Each volume option repaints the selection first, then stores the level name that
            // initUI later maps back to a level number.
            case R.id.volumeLowLinearLayout:
                updateUi(1);
                ApprovalRingtonePlayer.getInstance().setRingtoneLevel("low");
                break;
            case R.id.volumeMediumLinearLayout:
                updateUi(2);
                ApprovalRingtonePlayer.getInstance().setRingtoneLevel("medium");
                break;
            case R.id.volumeHighLinearLayout:
                updateUi(3);
                ApprovalRingtonePlayer.getInstance().setRingtoneLevel("high");
                break;
        }
    }

    /**
     * Every switch except in-app calling goes through showAlert and logs a Mute- or Unmute-
     * analytics event. The event is logged as soon as the switch moves, before any confirmation or
     * server reply.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
        if (enableCheckListener) {
            int id = compoundButton.getId();
            switch (id) {
                case R.id.serviceSwitch:
                    showAlert("service", value);
                    if (!value)
                        DoorUtilities.getInstance().logEventWithExtras("Settings", "Mute-services", new HashMap<>());
                    else
                        DoorUtilities.getInstance().logEventWithExtras("Settings", "Unmute-services", new HashMap<>());
                    break;
                case R.id.guestSwitch:
                    showAlert("guest", value);
                    if (!value)
                        DoorUtilities.getInstance().logEventWithExtras("Settings", "Mute-guest", new HashMap<>());
                    else
                        DoorUtilities.getInstance().logEventWithExtras("Settings", "Unmute-guest", new HashMap<>());
                    break;
                case R.id.visitorSwitch:
                    showAlert("delivery", value);
                    if (!value)
                        DoorUtilities.getInstance().logEventWithExtras("Settings", "Mute-visitor", new HashMap<>());
                    else
                        DoorUtilities.getInstance().logEventWithExtras("Settings", "Unmute-visitor", new HashMap<>());
                    break;
                case R.id.cabSwitch:
                    showAlert("cab", value);
                    if (!value)
                        DoorUtilities.getInstance().logEventWithExtras("Settings", "Mute-cab", new HashMap<>());
                    else
                        DoorUtilities.getInstance().logEventWithExtras("Settings", "Unmute-cab", new HashMap<>());
                    break;
                case R.id.approvalNotificationSwitch:
                    showAlert("approval", value);
                    if (!value)
                        DoorUtilities.getInstance().logEventWithExtras("Settings", "Mute-approval", new HashMap<>());
                    else
                        DoorUtilities.getInstance().logEventWithExtras("Settings", "Unmute-approval", new HashMap<>());
                    // Hides or shows the volume row right away; if the mute is then cancelled or
                    // dismissed, showAlert's handlers show it again.
                    showChangeApprovalVolume(value);
                    break;
                case R.id.forumSwitch:
                    showAlert("forumNotification", value);
                    if (!value)
                        DoorUtilities.getInstance().logEventWithExtras("Settings", "Mute-forum", new HashMap<>());
                    else
                        DoorUtilities.getInstance().logEventWithExtras("Settings", "Unmute-forum", new HashMap<>());
                    break;
                case R.id.inAppCallSwitch:
                    // In-app calling skips both the confirmation dialog and the analytics event
                    // and is sent to the server straight away.
                    changeStatus("personToPersonCalling", value);
            }
        }


    }

    /**
     * Writes one setting into the cached user data and saves it back. Each short key maps to its
     * stored name, for example "service" to "servicesEnabled". An unknown key stores nothing new,
     * but the data is still saved. key must be non-null, since a string switch on null throws
     * NullPointerException.
     */
    private void updateFileStorage(String key, boolean value) {

        UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(DoorAppController.getInstance().getApplicationContext(), "user_data", UserDataWrapper.class);

        // A missing settings map is first seeded with six keys set to true. approvalEnabled is not
        // seeded, so it is stored only once the approval switch itself changes.
        if (userDataWrapper.getData().getNotifcationSettings() == null) {
            userDataWrapper.getData().setNotifcationSettings(new HashMap<>());
            userDataWrapper.getData().getNotifcationSettings().put("servicesEnabled", true);
            userDataWrapper.getData().getNotifcationSettings().put("guestEnabled", true);
            userDataWrapper.getData().getNotifcationSettings().put("cabEnabled", true);
            userDataWrapper.getData().getNotifcationSettings().put("deliveryEnabled", true);
            userDataWrapper.getData().getNotifcationSettings().put("forumNotification", true);
            userDataWrapper.getData().getNotifcationSettings().put("personToPersonCalling", true);
        }

        switch (key) {
            case "service":
                userDataWrapper.getData().getNotifcationSettings().put("servicesEnabled", value);
                break;
            case "guest":
                userDataWrapper.getData().getNotifcationSettings().put("guestEnabled", value);
                break;
            case "delivery":
                userDataWrapper.getData().getNotifcationSettings().put("deliveryEnabled", value);
                break;
            case "cab":
                userDataWrapper.getData().getNotifcationSettings().put("cabEnabled", value);
                break;
            case "approval":
                userDataWrapper.getData().getNotifcationSettings().put("approvalEnabled", value);
                break;
            case "forumNotification":
                userDataWrapper.getData().getNotifcationSettings().put("forumNotification", value);
                break;
            case "personToPersonCalling":
                userDataWrapper.getData().getNotifcationSettings().put("personToPersonCalling", value);
                break;
        }

        LocalDataCache.INSTANCE.save(DoorAppController.getInstance().getApplicationContext(), "user_data", userDataWrapper);
    }

    /**
     * Resets all three volume options to the grey unselected look, then highlights only the chosen
     * one. Levels 1, 2 and 3 are low, medium and high; any other number leaves all three
     * unselected.
     */
    private void updateUi(int level) {
        int whiteColor = getResources().getColor(R.color.white);
        int enableColor = getResources().getColor(R.color.color_0cb88f);
        int disableColor = getResources().getColor(R.color.color_999999);
        volumeLowTextView.setTextColor(getResources().getColor(R.color.color_787878));
        volumeMediumTextView.setTextColor(getResources().getColor(R.color.color_787878));
        volumeHighTextView.setTextColor(getResources().getColor(R.color.color_787878));

        volumeLowImageView.setColorFilter(disableColor, PorterDuff.Mode.MULTIPLY);
        volumeMediumImageView.setColorFilter(disableColor, PorterDuff.Mode.MULTIPLY);
        volumeHighImageView.setColorFilter(disableColor, PorterDuff.Mode.MULTIPLY);

        volumeLowImageView.setBackground(getResources().getDrawable(R.drawable.gray_circle_with_stroke));
        volumeMediumImageView.setBackground(getResources().getDrawable(R.drawable.gray_circle_with_stroke));
        volumeHighImageView.setBackground(getResources().getDrawable(R.drawable.gray_circle_with_stroke));

        // Example: updateUi(2) gives the medium option the enabled text color, a white tint and
        // the green filled circle. Low and high keep the grey text, grey tint and grey outlined
        // circle.
        switch (level) {
            case 1:
                volumeLowTextView.setTextColor(enableColor);
                volumeLowImageView.setColorFilter(whiteColor, PorterDuff.Mode.MULTIPLY);
                volumeLowImageView.setBackground(getResources().getDrawable(R.drawable.green_filled_circle));
                break;
            case 2:
                volumeMediumTextView.setTextColor(enableColor);
                volumeMediumImageView.setColorFilter(whiteColor, PorterDuff.Mode.MULTIPLY);
                volumeMediumImageView.setBackground(getResources().getDrawable(R.drawable.green_filled_circle));
                break;
            case 3:
                volumeHighTextView.setTextColor(enableColor);
                volumeHighImageView.setColorFilter(whiteColor, PorterDuff.Mode.MULTIPLY);
                volumeHighImageView.setBackground(getResources().getDrawable(R.drawable.green_filled_circle));
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        /**
         * Stop the approval ringtone
         */
        ApprovalRingtonePlayer.getInstance().stopRingtone("SettingFragment onPause");
    }


    /**
     * Reply to the settings update request. Beyond the status and message read through Response,
     * it carries the settings map that changeStatus copies into the cache on success.
     */
    public class NotificationResponse extends Response {
        private HashMap<String, Object> data;

        public HashMap<String, Object> getData() {
            return data;
        }
    }

}
