/*
 * Hosts the maintenance screens inside frame_maintenance_container. onCreate reads the launch
 * extras: the instant-payment flag, society and apartment ids, an "extra-screen" selector, the
 * feature name, the selected invoice, and an invoice or receipt id that is kept only for a
 * matching selector. When either id is missing, both ids are taken from stored values. On a fresh
 * start, a club apartment gets ClubMaintenanceFragment, and any other apartment gets
 * MaintenanceParentFragment, followed by transaction history when requested. Back closes a visible
 * PiP card first, then pops the back stack, or finishes at once for instant payments.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.SocietyFeatureEnum;

import app.util.AppLog;
import app.util.DoorUtilities;

public class
MaintenanceActivity extends MaintenanceActivityBase {

    public String featureName = "";
    /**
     * Filled only when the extra-screen selector is "already-paid", ignoring case; otherwise it
     * stays empty.
     */
    public String invoiceId = "";
    /**
     * When true, Back finishes the activity whenever the back stack is non-empty instead of
     * popping one entry.
     */
    private boolean isInstantPayment = false;
    private String societyId = "";
    private String apartmentId = "";
    /**
     * Filled only when the extra-screen selector is "TRANSACTION_HISTORY", ignoring case.
     */
    public String receiptId = "";
    private Invoice invoice;
    private String extraScreen = "";


    /**
     * Added without a back-stack entry, so it acts as the base screen for club apartments.
     */
    private void showHomeFragment() {

        final String title = getIntent().getStringExtra("title");
        final Fragment fragment = new ClubMaintenanceFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frame_maintenance_container, fragment)
                .commit();

    }

    /**
     * The title defaults to "Payments" when the intent has none. Both feature flags default to
     * false. Every launch value gathered in onCreate is passed on, so this must run after those
     * fields are set.
     */
    private void showPaymentFragment() {

        String title = getIntent().getStringExtra("title");
        if (title == null) {
            title = "Payments";
        }

        final boolean isSocietyConnectEnabled = DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.SOCIETY_CONNECT.name(), false);
        final boolean isPrepaidMeterEnabled = DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.prepaid_meter.name(), false);
        Fragment fragment = MaintenanceParentFragment.Companion
                .create(
                        title,
                        isSocietyConnectEnabled,
                        isPrepaidMeterEnabled,
                        featureName, invoiceId, societyId, apartmentId, invoice, receiptId,
                        extraScreen
                );
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frame_maintenance_container, fragment)
                .commit();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On any touch, the keyboard is hidden if a view holds focus; a failure there is logged so
        // that the touch is still dispatched below.
        try {
            if (getCurrentFocus() != null)
                DoorUtilities.hideKeyboard(MaintenanceActivity.this);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public String getActivityName() {
        return "MaintenanceActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_maintenance;
    }

    /**
     * After the whole back stack is popped, history is added as one entry tagged with its class
     * name, so Back from it leaves the stack empty.
     */
    public void showTransactionList() {
        TransactionsHistoryFragment fragment = new TransactionsHistoryFragment();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // 1: pop the whole back stack, inclusive
        fragmentManager.popBackStack(null, 1);
        fragmentManager.beginTransaction().replace(R.id.frame_maintenance_container, fragment).
                addToBackStack(TransactionsHistoryFragment.class.getSimpleName()).commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only ClubMaintenanceFragment instances among the manager's fragments get the result
        // forwarded here.
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ClubMaintenanceFragment) {
                ((ClubMaintenanceFragment) fragment).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The PiP card is checked first, so Back closes it before any fragment navigation happens.
        if (isPipVisible()) {
            closeCardView();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (!isInstantPayment) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All launch extras are read before the early return below, so they are set even when
        // fragments are restored.
        isInstantPayment = getIntent().getBooleanExtra("is_instant_payment", false);
        societyId = getIntent().getStringExtra("societyId");
        apartmentId = getIntent().getStringExtra("apartmentId");
        if (getIntent().hasExtra("extra-screen")) {
            extraScreen = getIntent().getStringExtra("extra-screen");
        }

        if (getIntent().hasExtra("feature_name")) {
            featureName = getIntent().getStringExtra("feature_name");
        }
        // extraScreen is read first, because the invoice and receipt ids are kept only for their
        // matching selector values.
        if (getIntent() != null && getIntent().hasExtra("invoice_id") && "already-paid".equalsIgnoreCase(extraScreen)) {
            invoiceId = getIntent().getStringExtra("invoice_id");
        }
        if (getIntent() != null && getIntent().hasExtra("receipt_id") && "TRANSACTION_HISTORY".equalsIgnoreCase(extraScreen)) {
            receiptId = getIntent().getStringExtra("receipt_id");
        }
        if (getIntent() != null && getIntent().hasExtra("selected_invoice")) {
            invoice = getIntent().getParcelableExtra("selected_invoice");
        }
        // When either id is missing, both are replaced. For example, a societyId extra with no
        // apartmentId leads to both coming from DoorUtilities, so the pair always belongs
        // together.
        if (societyId != null && apartmentId != null) {
            AppLog.debug("MaintenanceActivity", "onCreate: " + societyId + ":" + apartmentId);

        } else {
            societyId = DoorUtilities.getInstance().getSocietyId(this);
            apartmentId = DoorUtilities.getInstance().getApartment2().getId();
        }
        // Fragments restored from the saved state are kept as they are.
        if (savedInstanceState != null) {
            return;
        }
        // A club apartment gets only the home fragment and never the history jump, even when
        // extraScreen is "TRANSACTION_LIST".
        if (DoorUtilities.isClubApartment(DoorUtilities.getInstance().getSelectedApartment())) {
            showHomeFragment();
        } else {
            showPaymentFragment();
            if ("TRANSACTION_LIST".equalsIgnoreCase(extraScreen)) {
                showTransactionList();
            }
        }

    }
}
