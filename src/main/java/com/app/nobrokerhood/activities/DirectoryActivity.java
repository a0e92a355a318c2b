/*
 * Serves as a hub that opens one of six directory screens from tiles, plus a back button, with
 * every click routed through the single onClick of this activity. onCreate first sets up the
 * header and the tile listeners, then starts two resident-data fetches for the current user and
 * society. Each tile tap reads the verification preference. On success it logs a PageOpen event
 * named after the tile and starts that tile's screen, while a failed check only shows an alert.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.nobrokerhood.adapters.StaffDirectoryActivity;
import com.app.nobrokerhood.app.DoorAppController;

import java.util.HashMap;

import prefs.PrefsManager;
import app.util.DoorUtilities;

/*
    Activity to show various directories (Staff, Guards, Committee, etc.)
 */

public class DirectoryActivity extends BaseActivity4
        implements View.OnClickListener {

    /**
     * The back button and title are looked up inside the activity_header view, not the whole
     * window, so both ids must exist in that header. The back button routes to onClick, where it
     * finishes the screen.
     */
    private void setupHeader() {
        View view = findViewById(com.app.nobrokerhood.R.id.activity_header);

        view.findViewById(com.app.nobrokerhood.R.id.back_imageview).setOnClickListener(this);
        TextView titleTextView = view.findViewById(com.app.nobrokerhood.R.id.title_textview);
        titleTextView.setText("Society Directory");
        // A "title" extra, when present, replaces the default heading.
        if (getIntent() != null && getIntent().hasExtra("title")) {
            // If the extra exists but is not a String, getStringExtra returns null and the title
            // is cleared to empty text rather than falling back to the default.
            titleTextView.setText(getIntent().getStringExtra("title"));
        }

    }

    /**
     * Only these six tiles are bound to this listener, so a new tile needs both a line here and a
     * case in onClick, and a case without a binding is never reached.
     */
    private void setupDirectoryButtons() {
        findViewById(com.app.nobrokerhood.R.id.residentRelativeLayout).setOnClickListener(this);
        findViewById(com.app.nobrokerhood.R.id.staffRelativeLayout).setOnClickListener(this);
        findViewById(com.app.nobrokerhood.R.id.societyCommiteeRelativeLayout).setOnClickListener(this);
        findViewById(com.app.nobrokerhood.R.id.emergencyRelativeLayout).setOnClickListener(this);
        findViewById(com.app.nobrokerhood.R.id.guardsRelativeLayout).setOnClickListener(this);
        findViewById(com.app.nobrokerhood.R.id.callLogRelativeLayout).setOnClickListener(this);
    }

    /**
     * The returned name is the bare class name, DirectoryActivity.
     */
    @Override
    public String getActivityName() {
        return DirectoryActivity.class.getSimpleName();
    }

    @Override
    protected int getLayoutResourceId() {
        return com.app.nobrokerhood.R.layout.activity_directory;
    }

    /**
     * Every directory tile is gated on the "userVerifiedPref" preference, which is read with false
     * as its default. A user for whom it was never written sees the verification alert, and
     * nothing opens or is logged. Only after the check passes is the PageOpen event logged and the
     * screen started.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Back closes this screen without setting any result.
            case com.app.nobrokerhood.R.id.back_imageview:
                finish();
                break;
            case com.app.nobrokerhood.R.id.callLogRelativeLayout:
                // The preference is read again on every tap, so a user who becomes verified while
                // this screen is open can open tiles without it being recreated.
                if (!PrefsManager.getInstance().getBoolean(view.getContext(), "userVerifiedPref", false)) {

                    DoorUtilities.getInstance().showVerificationAlert(view.getContext());
                    return;

                }
                // The second argument names the destination and differs per tile, so a Call Log
                // tap logs PageOpen with CallLog, and the extras map is always empty.
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "CallLog", new HashMap<>());
                startActivity(new Intent(this, ActivityCallLogs.class));
                break;
            case com.app.nobrokerhood.R.id.emergencyRelativeLayout:

                if (!PrefsManager.getInstance().getBoolean(view.getContext(), "userVerifiedPref", false)) {

                    DoorUtilities.getInstance().showVerificationAlert(view.getContext());
                    return;

                }
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "EmergencyDirectory", new HashMap<>());
                startActivity(new Intent(this, EmergencyDirectoryActivity.class));
                break;
            case com.app.nobrokerhood.R.id.guardsRelativeLayout:

                if (!PrefsManager.getInstance().getBoolean(view.getContext(), "userVerifiedPref", false)) {

                    DoorUtilities.getInstance().showVerificationAlert(view.getContext());
                    return;

                }
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "GuardDirectory", new HashMap<>());
                startActivity(new Intent(this, GuardsDirectoryActivity.class));
                break;
            case com.app.nobrokerhood.R.id.residentRelativeLayout:

                if (!PrefsManager.getInstance().getBoolean(view.getContext(), "userVerifiedPref", false)) {

                    DoorUtilities.getInstance().showVerificationAlert(view.getContext());
                    return;

                }
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "ResidentDirectory", new HashMap<>());
                startActivity(new Intent(this, ResidentDirectoryActivity.class));
                break;
            case com.app.nobrokerhood.R.id.societyCommiteeRelativeLayout:

                if (!PrefsManager.getInstance().getBoolean(view.getContext(), "userVerifiedPref", false)) {

                    DoorUtilities.getInstance().showVerificationAlert(view.getContext());
                    return;

                }
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "SocietyCommiteeDirectory", new HashMap<>());
                startActivity(new Intent(this, SocietyCommiteeActivity.class));
                break;
            // StaffDirectoryActivity is imported from the adapters package, unlike the other
            // destinations, which sit in this package.
            case com.app.nobrokerhood.R.id.staffRelativeLayout:

                if (!PrefsManager.getInstance().getBoolean(view.getContext(), "userVerifiedPref", false)) {

                    DoorUtilities.getInstance().showVerificationAlert(view.getContext());
                    return;

                }
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "StaffDirectory", new HashMap<>());
                startActivity(new Intent(this, StaffDirectoryActivity.class));
                break;
            // Clicks from views whose ids match no case are ignored without logging.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupHeader();
        setupDirectoryButtons();

        // These fetches run on every creation, whether or not the user is verified. They use the
        // ids of the current user and society.
        String userId = DoorUtilities.getInstance().getUserId2(DoorAppController.getInstance());
        String societyId = DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance());

        // Both fetches pass null as the third argument, and nothing in this class reads what they
        // produce.
        DoorUtilities.getInstance().fetchResidentData(userId, societyId, null);
        DoorUtilities.getInstance().fetchResidentInfo(userId, societyId, null);

    }


}
