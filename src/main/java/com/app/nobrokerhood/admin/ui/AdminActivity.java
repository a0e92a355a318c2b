/*
 * Hosts the admin screens in one frame layout. onCreate closes the activity at once unless the
 * stored "is_admin" flag is true, and on a fresh start adds a single opening fragment. When back
 * is pressed, a card reported by isPipVisible is closed first. Otherwise a visible
 * PostNoticeFragment may veto leaving. Activity results and permission results that arrive here
 * are handed on to a fixed set of approval and notice fragments, and SummaryCache keeps admin
 * summary lists per society id.
 */
package com.app.nobrokerhood.admin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.PostNoticeBlocksDialog;
import com.app.nobrokerhood.fragments.ResidentApprovalFragment;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.AdminSummary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppLog;
import app.util.DoorUtilities;
import prefs.PrefsManager;

public class AdminActivity extends AdminActivityBase implements MenuItem.OnMenuItemClickListener, PostNoticeFragment.ActionListener {
    public static SummaryCache summaryCache;
    public static String deepLinkData;
    /**
     * Starts as the opening fragment and is replaced by each PostNoticeFragment as it attaches;
     * onMenuItemClick uses it to reach showRichTextActions.
     */
    private SuperFragment currentFragment;
    /**
     * Stays empty unless the launching intent carried a "hybridUrl" extra; addInitialFragment
     * passes it on as an argument only when it is non-empty.
     */
    private String hybridUrl="";

    private void addInitialFragment() {
        currentFragment = new AdminOptionsFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (!TextUtils.isEmpty(hybridUrl)){
            Bundle bundle1 = new Bundle();
            bundle1.putString("hybridUrl", hybridUrl);
            currentFragment.setArguments(bundle1);
        }
        // Added without a back-stack entry, so pressing back from this fragment leaves the
        // activity rather than emptying the frame.
        supportFragmentManager.beginTransaction()
                .add(R.id.adminFrameLayout, currentFragment)
                .commit();
    }

    /**
     * Builds a launch intent that carries the caller's data as the "DEEP_LINK_DATA" extra.
     */
    public static Intent newIntent(Context context, String data) {
        Intent intent = new Intent(context, AdminActivity.class);
        intent.putExtra("DEEP_LINK_DATA", data);
        return intent;
    }

    private void readHybridUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("hybridUrl")) {
                hybridUrl = intent.getStringExtra("hybridUrl");
            }
        }
    }

    @Override
    public void onCloseRequested() {
        onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch while some view holds focus hides the soft keyboard first; the event is still
        // dispatched normally afterwards.
        View view = getCurrentFocus();
        if (view != null) {
            DoorUtilities.hideKeyboard(this);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public String getActivityName() {
        return "AdminActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_admin;
    }

    /**
     * Allows leaving by default. Only a PostNoticeFragment found by its TAG that is both added and
     * visible can change this, through its handleBackPress answer; if that call throws, the
     * exception is logged and true is kept.
     */
    public boolean canNavigateBack() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PostNoticeFragment.TAG);
        boolean result = true;
        try {
            if ((fragment instanceof PostNoticeFragment) && (fragment).isAdded() && (fragment).isVisible()) {
                result = ((PostNoticeFragment) fragment).handleBackPress();
            }
        }catch (Exception e){
            AppLog.logException(e);
        }
        return result;
    }

    public void showFragment(Fragment fragment, String backTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Uses add, not replace, so the previous fragment stays in the container underneath. A
        // null backTag means no back-stack entry, so back will not pop this fragment on its own.
        ft.add(R.id.adminFrameLayout, fragment);
        if (backTag != null) {
            ft.addToBackStack(backTag);
        }
        ft.commit();
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                // Only these fragment types receive the result from here; PostNoticeBlocksDialog
                // is included in this list but not in the permission forwarding below.
                if ((fragment instanceof PostNoticeFragment) ||
                        (fragment instanceof ResidentApprovalFragment) ||
                        (fragment instanceof ServiceApprovalFragment)||
                        (fragment instanceof StaffApprovalFragment)||
                        fragment instanceof StaffDetailsFragment ||
                        fragment instanceof NoticeTypeFragment ||
                        fragment instanceof PostNoticeBlocksDialog) {
                    (fragment).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Records the most recently attached PostNoticeFragment so that the Format menu item can
        // reach it.
        if (fragment instanceof PostNoticeFragment) {
            currentFragment = (SuperFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // A shown card takes priority: it is closed and nothing else happens. Otherwise navigation
        // goes ahead only if canNavigateBack agrees.
        if (isPipVisible()) {
            closeCardView();
        } else if (canNavigateBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-admins are turned away before any fragment is created; the return keeps the rest of
        // setup from running on a finishing activity.
        if (!PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "is_admin", false)) {
            finish();
            return;
        }
        // Read before the restore check, so hybridUrl is set even when the activity is recreated.
        readHybridUrl();
        // On recreation the FragmentManager restores the fragments already added; adding one again
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
           // getFragmentFromIntent is handed a new AdminOptionsFragment and returns the fragment
           // to show. All intent extras become its arguments, and it is added without a back-stack
           // entry.
           Fragment  mainFragment = DoorUtilities.getFragmentFromIntent(this, new AdminOptionsFragment());
            mainFragment.setArguments(intent.getExtras());
            showFragment(mainFragment, null);
        } else {
            addInitialFragment();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Matched by title text only. The click is consumed by returning true, whatever the item.
        if (item.getTitle().equals("Format")) {
            if (currentFragment instanceof PostNoticeFragment) {
                ((PostNoticeFragment) currentFragment).showRichTextActions();
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                // Does the same forwarding as onActivityResult, but for permission results and
                // without the dialog type.
                if ((fragment instanceof PostNoticeFragment) ||
                        (fragment instanceof ResidentApprovalFragment)
                        ||(fragment instanceof ServiceApprovalFragment)||
                        (fragment instanceof StaffApprovalFragment)||
                        fragment instanceof StaffDetailsFragment){
                    (fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);

                }
            }
        }
    }

    /**
     * Per-society store of admin summary lists. getSummaries returns null for a society that was
     * never set, and setSummaries replaces any earlier list for the same id; it is a plain HashMap
     * with no expiry.
     */
    public static class SummaryCache {
        private Map<String, List<AdminSummary> > summaries;

        public SummaryCache() {
            summaries = new HashMap<>();
        }

        public List<AdminSummary> getSummaries(String societyId) {
            return summaries.get(societyId);
        }

        public void setSummaries(String societyId, List<AdminSummary> summaryList) {
            summaries.put(societyId, summaryList);
        }
    }
}
