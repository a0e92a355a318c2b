/*
 * Inflates the meter error layout, fills its title and description from the fragment's arguments,
 * and closes itself when OK is tapped.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.nobrokerhood.R;

/**
 * Shows why a meter recharge failed, as the vendor reported it (arguments meterApiErrorTitle and
 * meterApiErrorDescription).
 */
public class ErrorDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.dialog_meter_error, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the two texts keep whatever the layout gives them, but the OK button
        // is wired either way so the dialog can still be closed.
        if (args != null) {
            ((TextView) view.findViewById(R.id.tv_error_title)).setText(args.getString("meterApiErrorTitle"));
            ((TextView) view.findViewById(R.id.tv_error_description)).setText(args.getString("meterApiErrorDescription"));
        }
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
    }
}
