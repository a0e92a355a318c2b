/*
 * Shows a modal dialog with no title that the user cannot dismiss by back press or outside touch,
 * displaying a text message. The message can be passed in before the dialog is created and is
 * applied in onCreate; after creation, setMessage updates the shown text directly.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.nobrokerhood.R;

/**
 * Non-cancelable progress dialog that shows a message.
 */
public class LoadingDialog extends Dialog {
    /**
     * Default text when no message is passed to the constructor.
     */
    private String message = "loading...";

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A window feature must be requested before content is set, so it happens here, ahead of
        // setContentView in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    public LoadingDialog(Context context, String message) {
        this(context);
        this.message = message;
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate the layout is not set and this lookup returns null, so only the field
        // changes and onCreate applies it later.
        TextView textViewDescription = findViewById(R.id.textViewDescription);
        if(textViewDescription != null) {
            textViewDescription.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_progress_dialog);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        TextView textViewDescription = (TextView) findViewById(R.id.textViewDescription);
        // Stretches the layout to at least the full display width.
        relativeLayout.setMinimumWidth(getWindow().getWindowManager().getDefaultDisplay().getWidth());
        textViewDescription.setText(message);
    }
}
