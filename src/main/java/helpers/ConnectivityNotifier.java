package helpers;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.ProgressDialogFragment;
import com.google.android.material.snackbar.Snackbar;

import app.util.AppLog;

/**
 * One place for the two app-wide notices: the "no internet" bar at the bottom of the current
 * screen, and the blocking progress dialog with a message. Only one of each is shown at a time.
 */
public final class ConnectivityNotifier {

    private static ConnectivityNotifier instance;

    private Snackbar offlineBar;
    private ProgressDialogFragment progressDialog;

    private ConnectivityNotifier() {
    }

    public static synchronized ConnectivityNotifier getInstance() {
        if (instance == null) {
            instance = new ConnectivityNotifier();
        }
        return instance;
    }

    /** Shows the offline bar on the given screen until hide is called. */
    public void show(View view) {
        hide();
        offlineBar = Snackbar.make(view, R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
        offlineBar.show();
    }

    public void hide() {
        if (offlineBar != null) {
            offlineBar.dismiss();
            offlineBar = null;
        }
    }

    /** Shows the progress dialog with the message, replacing one that is still showing. */
    public void showProgress(FragmentManager fragmentManager, String tag, String message) {
        hideProgress();
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle arguments = dialog.getArguments() != null ? dialog.getArguments() : new Bundle();
        arguments.putString("TITLE", message);
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, tag);
        progressDialog = dialog;
    }

    public void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                AppLog.logException(e);
            }
            progressDialog = null;
        }
    }

    public void dismissProgress() {
        hideProgress();
    }
}
