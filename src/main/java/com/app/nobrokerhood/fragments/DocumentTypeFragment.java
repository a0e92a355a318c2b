/*
 * Shows the document types from DoorUtilities as a full-screen list dialog, with a heading and a
 * close button. onCreateDialog removes the title bar, and onCreateView inflates the layout and
 * fills the list. onStart stretches the window to full size with a transparent background and
 * wires the heading, whose close button dismisses the dialog through onClick.
 */
package com.app.nobrokerhood.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.DocumentTypeModel;

import java.util.List;

import app.adapters2.DocumentTypeAdapter;
import app.util.DoorUtilities;

public class DocumentTypeFragment extends SuperDialogFragment implements View.OnClickListener {
    private final String TAG = DocumentTypeFragment.class.getName();
    private RecyclerView documentTypeRecyclerView;
    private DocumentTypeAdapter adapter;
    /**
     * The root view from onCreateView; initRecyclerView and onStart look up children through it,
     * so it must be set before either runs.
     */
    private View view;


    private void initRecyclerView() {
        documentTypeRecyclerView = view.findViewById(R.id.documentTypeRecyclerView);
        List<DocumentTypeModel> list = DoorUtilities.getInstance().getDocumentTypes();
        // The adapter also gets this fragment as its second argument.
        adapter = new DocumentTypeAdapter(list, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        documentTypeRecyclerView.setLayoutManager(layoutManager);
        documentTypeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        documentTypeRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Only the heading's close button is handled here; any other clicked view is ignored.
        if (view.getId() == R.id.close) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog's content is set, so it is done
        // right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_document_type, container, false);
        initRecyclerView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and the window sizing is
        // skipped then.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // MATCH_PARENT in both directions plus a transparent background lets the layout fill
            // the screen without the default dialog backdrop colour.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        ((TextView) view.findViewById(R.id.heading_include).findViewById(R.id.heading)).setText("Type of " +
                "Document");
        ((TextView) view.findViewById(R.id.heading_include).findViewById(R.id.heading)).setTextSize(18);
        view.findViewById(R.id.heading_include).findViewById(R.id.close).setOnClickListener(this);


    }
}
