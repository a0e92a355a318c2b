/*
 * Shows a non-cancelable prompt asking the user to exempt this app from battery optimization.
 * Allow opens the system request screen for this app's package, and Deny just closes the dialog;
 * each choice logs a "battery" analytics event. If the request screen cannot be started, the
 * exception is logged, the dialog closes and the prefHideHomeBattery preference is set. Building
 * the view also stores prefShowBatteryOptimize as true, before the user picks either option.
 */
package com.app.nobrokerhood.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.nobrokerhood.R;

import java.util.HashMap;

import app.util.AppLog;
import app.util.DoorUtilities;

import prefs.PrefsManager;

public class BatteryOptimizationDialogFragment extends SuperDialogFragment implements View.OnClickListener {

  private View view;
  private TextView allowTextView, denyTextView;


  /**
   * Both branches dismiss the dialog. On Allow, the analytics event is logged only after
   * startActivity returns; if it throws, no event is logged and control goes to the catch block.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {

      case R.id.allowTextView:
        try {
          String packageName = getActivity().getPackageName();
          Intent intent = new Intent();
          // The "package:" URI names this app's own package, so the system screen asks about
          // exempting this app alone.
          intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
          intent.setData(Uri.parse("package:" + packageName));
          startActivity(intent);
          dismiss();
          DoorUtilities.getInstance().logEventWithExtras("battery", "battery_optimize_allow", new HashMap<>());
        } catch (Exception e) {
          AppLog.logException(e);
          dismiss();
          // Settings screen unavailable: stop offering the battery prompt on home
          PrefsManager.getInstance().saveValue(getActivity(), "prefHideHomeBattery", true);
        }
        break;
      case R.id.denyTextView:
        dismiss();
        DoorUtilities.getInstance().logEventWithExtras("battery", "battery_optimize_deny", new HashMap<>());
        break;

    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_battery_optimization_dialog, container, false);
    allowTextView = view.findViewById(R.id.allowTextView);
    allowTextView.setOnClickListener(this);
    denyTextView = view.findViewById(R.id.denyTextView);
    denyTextView.setOnClickListener(this);
    // Back presses and outside touches are ignored, so only the Allow and Deny views can close the
    // dialog.
    setCancelable(false);
    // This runs each time the view is created, whichever option the user later picks.
    PrefsManager.getInstance().saveValue(getActivity(),"prefShowBatteryOptimize",true);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();

    Dialog dialog = getDialog();
    if (dialog != null) {
      // The width is widened here rather than in onCreateView because the dialog window has its
      // final layout only once the dialog starts; the height still follows the content.
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
  }
}
