/*
 * Shows a user's documents as a RecyclerView list in which each entry is either an "add a new
 * document" row or a document-type card that expands into a two-column grid of its files.
 * onBindViewHolder first copies the type's icon url and display name from the shared document-type
 * list onto the model. It then wires each card's expand toggle, add and delete actions, which call
 * back into the hosting MyDocumentActivity. The nested FileListAdapter binds each file, choosing a
 * fixed icon or the image itself from the url suffix, and opens it in a custom tab or a zoom view.
 * The activity is told of each toggle when it implements OnToggleListener.
 */
package app.adapters2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ActivityAddRentalAgreement;
import com.app.nobrokerhood.activities.MyDocumentActivity;
import com.app.nobrokerhood.models.DocumentModel;
import com.app.nobrokerhood.models.DocumentTypeModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.api.ApiClient;
import app.util.AppLog;
import app.util.DoorUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder> {

    /**
     * Held by reference, not copied; getItemCount reads its size directly, so it must be non-null
     * once the adapter is attached, even though getDocuments tolerates null.
     */
    private List<DocumentModel> documents;
    private MyDocumentActivity activity;
    /**
     * Set only when the activity implements OnToggleListener; otherwise it stays null and the
     * toggle click skips the callback.
     */
    private DocumentListAdapter.OnToggleListener toggleListener;

    public DocumentListAdapter(List<DocumentModel> documentModels, MyDocumentActivity myDocumentActivity) {
        documents = documentModels;
        activity = myDocumentActivity;
        if (activity instanceof DocumentListAdapter.OnToggleListener)
            toggleListener = (DocumentListAdapter.OnToggleListener) activity;

    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    // view type 2 is the "add a new document" item
    @Override
    public int getItemViewType(int position) {

        // Each entry picks its own view type; a model whose add-new-button flag is set gives 2,
        // which makes onCreateViewHolder inflate add_new_item instead of document_item.
        DocumentModel addNewFlat = documents.get(position);
        if (addNewFlat.isAddNewFlatButtonEnable())
            return 2;
        else
            return 0;
    }

    /**
     * Returns the same list the adapter renders, so edits to it show after a notify call; a null
     * list falls back to a fresh empty list that is not stored.
     */
    public List<DocumentModel> getDocuments() {
        if (this.documents != null)
            return this.documents;
        else
            return new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(final DocumentViewHolder holder, int position) {
        DocumentModel model = documents.get(position);
        // Runs for every row, the add-new row included, before the branch; it mutates the model's
        // doc type so the icon url and display name read further down come from the shared type
        // list.
        fillDocTypeDetails(model);
        if (model.isAddNewFlatButtonEnable()) {
            holder.addTextView.setText("Add a new document");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showDocumentTypeFragment();
                }
            });
        } else {
            // Holders are recycled, so the expanded area and any leftover arrow rotation from a
            // previous item are reset on every bind; each card starts collapsed.
            holder.expandLayout.setVisibility(View.GONE);
            holder.toggleView.clearAnimation();
            if (model.getChildrens() != null && model.getChildrens().size() > 0) {
                // A new two-column layout manager and a new FileListAdapter over the model's
                // children are created on each bind.
                GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
                holder.filesGrid.setLayoutManager(layoutManager);
                FileListAdapter listAdapter = new FileListAdapter(model.getChildrens());
                holder.filesGrid.setHasFixedSize(true);
                holder.filesGrid.setAdapter(listAdapter);
                // The grid stays hidden until the toggle opens it.
                holder.filesGrid.setVisibility(View.GONE);
                // Text is set only when both dates exist, e.g. two dates render as "dd/MM/yyyy -
                // dd/MM/yyyy"; it sits inside validityLayout, which the toggle shows only for
                // rental agreements.
                if (model.getValidFrom() != null && model.getValidTo() != null) {
                    holder.validityValueView.setVisibility(View.VISIBLE);
                    holder.validityValueView.setText( DoorUtilities.getInstance().formatDate2(model.getValidFrom(), "dd/MM/yyyy") + " - " + DoorUtilities.getInstance().formatDate2(model.getValidTo(), "dd/MM/yyyy"));
                } else {
                    holder.validityValueView.setVisibility(View.GONE);
                }
            } else {
                // With no files the grid drops any adapter left from a recycled row, so it cannot
                // show another document's files.
                holder.filesGrid.setAdapter(null);
                holder.filesGrid.setVisibility(View.GONE);
                holder.validityValueView.setVisibility(View.GONE);
            }

            // Does nothing when the document has no files. Grid visibility acts as the expanded
            // flag: visible means collapse and rotate the arrow from 180 back to 0 degrees, hidden
            // means expand and rotate from 0 to 180; fill-after keeps the arrow at its end angle.
            holder.toggleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (model.getChildrens() != null && model.getChildrens().size() > 0) {
                        if (holder.filesGrid.getVisibility() == View.VISIBLE) {
                            holder.expandLayout.setVisibility(View.GONE);
                            holder.filesGrid.setVisibility(View.GONE);
                            RotateAnimation rotateAnimation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setDuration(200);
                            rotateAnimation.setInterpolator(new LinearInterpolator());
                            rotateAnimation.setFillAfter(true);
                            holder.toggleView.startAnimation(rotateAnimation);
                        } else {
                            holder.expandLayout.setVisibility(View.VISIBLE);
                            holder.filesGrid.setVisibility(View.VISIBLE);
                            // The type id is compared ignoring case, so "rental_agreement" also
                            // shows the validity row.
                            if (model.getDocType() != null && model.getDocType().getId().equalsIgnoreCase("RENTAL_AGREEMENT"))
                                holder.validityLayout.setVisibility(View.VISIBLE);
                            else
                                holder.validityLayout.setVisibility(View.GONE);

                            RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setDuration(200);
                            rotateAnimation.setInterpolator(new LinearInterpolator());
                            rotateAnimation.setFillAfter(true);
                            holder.toggleView.startAnimation(rotateAnimation);
                        }

                        // Passes the position captured when this row was bound.
                        if (toggleListener != null) {
                            toggleListener.onToggle(position);
                        }
                    }

                }
            });

            // One gray tint marks a card that has files and another marks an empty one.
            if (model.getChildrens() != null && model.getChildrens().size() > 0) {
                holder.toggleView.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.caldroid_middle_gray)));
            } else {
                holder.toggleView.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.caldroid_gray)));
            }

            // For rental agreements, opens ActivityAddRentalAgreement with request code 1111,
            // adding the model as the "model" extra only when it already has files; the result
            // returns to the activity's onActivityResult. Other types store the type on the
            // activity and open its add-document dialog.
            holder.addLabelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (model.getDocType() != null && model.getDocType().getId().equalsIgnoreCase("RENTAL_AGREEMENT")) {
                        Intent intent = new Intent(activity, ActivityAddRentalAgreement.class);
                        if (model.getChildrens() != null && model.getChildrens().size() > 0) {
                            intent.putExtra("model", model);
                        }
                        activity.startActivityForResult(intent, 1111);
                    } else {
                        if (model.getDocType() != null)
                            openDocumentType(model.getDocType());
                    }
                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDelete(model);
                }
            });

            // Uses the icon url filled by fillDocTypeDetails when present; otherwise a bundled
            // drawable is picked from the type id.
            if (!TextUtils.isEmpty(model.getDocType().getUrl())) {
                Glide.with(holder.docTypeImageView)
                        .load(model.getDocType().getUrl()).into(holder.docTypeImageView);
            } else
                holder.docTypeImageView.setImageResource(getDocIconRes(model.getDocType().getId()));

            int count = 0;
            if (model.getChildrens() != null)
                count = model.getChildrens().size();

            // For example, 0 files gives "No files added", 1 gives "1 File" and 3 gives "3 Files".
            String docCountText = "";
            if (count == 0)
                docCountText = "No files added";
            else if (count == 1)
                docCountText = "1 File";
            else
                docCountText = count + " Files";
            holder.fileCountView.setText(docCountText);

            String docTypeLabel = "";

            // The display name from the type list wins; only when it is empty does the fixed label
            // table apply.
            if (TextUtils.isEmpty(model.getDocType().getDisplayName())) {
                docTypeLabel = getDocTypeLabel(model.getDocType().getId());
            } else {
                docTypeLabel = model.getDocType().getDisplayName();
            }
            holder.docNameView.setText(docTypeLabel);
        }
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // 2 matches the value getItemViewType returns for the add-new row.
        if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_new_item, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_item, parent, false);
        }
        return new DocumentViewHolder(v);
    }

    /**
     * Implemented by the hosting activity to learn which row was expanded or collapsed.
     */
    public interface OnToggleListener {
        void onToggle(int position);
    }

    /**
     * One holder class serves the document_item, add_new_item and multiple_document_item layouts;
     * findViewById returns null for ids absent from the inflated layout, so each layout uses only
     * its own subset of these fields.
     */
    public class DocumentViewHolder extends RecyclerView.ViewHolder {

        public ImageView openButton;
        public ProgressBar progressBar;
        public TextView titleView;
        public ImageView thumbnailView;
        public TextView docTypeTextView;
        public TextView addTextView;
        public RecyclerView filesGrid;
        public ImageView toggleView, docTypeImageView;
        public TextView fileCountView, docNameView;
        private TextView addLabelView, deleteView;
        public TextView validityValueView;
        private RelativeLayout expandLayout, validityLayout;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            openButton = (ImageView) itemView.findViewById(R.id.openButton);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            titleView = (TextView) itemView.findViewById(R.id.titleTextView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.imageView);
            docTypeTextView = (TextView) itemView.findViewById(R.id.docTypeTextView);
            addTextView = (TextView) itemView.findViewById(R.id.add_text_view);
            filesGrid = (RecyclerView) itemView.findViewById(R.id.gridView);
            toggleView = (ImageView) itemView.findViewById(R.id.toggleImageView);
            docTypeImageView = (ImageView) itemView.findViewById(R.id.docTypeImageView);
            fileCountView = (TextView) itemView.findViewById(R.id.fileCountTextView);
            docNameView = (TextView) itemView.findViewById(R.id.docNameTextView);
            addLabelView = (TextView) itemView.findViewById(R.id.addTextView);
            expandLayout = (RelativeLayout) itemView.findViewById(R.id.rl_expand);
            validityLayout = (RelativeLayout) itemView.findViewById(R.id.rl_validity);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            validityValueView = (TextView) itemView.findViewById(R.id.tv_document_validity_value);
        }
    }

    /**
     * A non-static inner class so its click handlers can reach the outer adapter's activity; it
     * reuses DocumentViewHolder but only touches thumbnailView and openButton.
     */
    class FileListAdapter extends RecyclerView.Adapter<DocumentViewHolder> {

        List<DocumentModel> files = new ArrayList<>();

        @Override
        public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiple_document_item, parent, false);
            return new DocumentViewHolder(view);
        }

        FileListAdapter(List<DocumentModel> filesList) {
            files = filesList;
        }

        @Override
        public void onBindViewHolder(final DocumentViewHolder holder, int position) {
            // Any exception during binding is logged and the item's image and clicks are cleared.
            // For example, a null file url throws on toLowerCase.
            try {
                DocumentModel file = files.get(position);
                // The whole url lowercased in the root locale, kept final so the click listener
                // below can reuse it.
                final String ext = file.getFileUrl().toLowerCase(Locale.ROOT);

                // The file type comes from the url suffix, compared without regard to case.
                if (ext.endsWith(".pdf")){
                    Glide.with(holder.itemView)
                            .load(R.drawable.ic_new_pdf).into(holder.thumbnailView);
                }else if(ext.endsWith(".doc") || ext.endsWith(".docx")){
                    Glide.with(holder.itemView)
                            .load(R.drawable.documents).into(holder.thumbnailView);
                }else {
                    // Any other suffix is treated as an image and loaded from the url itself,
                    // center-cropped.
                    Glide.with(holder.itemView)
                            .load(file.getFileUrl())
                            .apply(new RequestOptions().centerCrop()).into(holder.thumbnailView);
                }

                // The open button asks the activity to confirm deleting this single file.
                holder.openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.confirmDeleteDocument(file);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // PDF and Word files open the url in a custom tab; everything else opens
                        // in the in-app image zoom view.
                        if (ext.endsWith(".pdf") || ext.endsWith(".doc") || ext.endsWith(".docx")) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.launchUrl(activity, Uri.parse(file.getFileUrl()));
                        } else {
                            DoorUtilities.getInstance().showProfileImageZoom(activity, file.getFileUrl());
                        }
                    }
                });
            } catch (Exception exception) {
                AppLog.logException(exception);
                // Clearing the Glide request stops a pending load from an earlier binding from
                // landing on this recycled view.
                Glide.with(holder.itemView).clear(holder.thumbnailView);
                holder.thumbnailView.setImageDrawable(null);
                holder.openButton.setOnClickListener(null);
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

    /**
     * Finds the model's type id, ignoring case, in the shared type list and copies that entry's
     * url and display name onto the model's own type object. With no match the model keeps its
     * values; the loop does not stop early, so the last match wins.
     */
    void fillDocTypeDetails(DocumentModel model) {
        List<DocumentTypeModel> docTypes = DoorUtilities.getInstance().getDocumentTypes();
        for (DocumentTypeModel docType : docTypes) {
            if (docType.getId().equalsIgnoreCase(model.getDocType().getId())) {
                model.getDocType().setUrl(docType.getUrl());
                model.getDocType().setDisplayName(docType.getDisplayName());
            }
        }
    }

    /**
     * Known ids map to fixed labels; an unknown id is returned unchanged, e.g. "OFFICE_ID" yields
     * "OFFICE_ID", and null yields "".
     */
    private String getDocTypeLabel(String docType) {
        String label = "";
        if (docType == null)
            return "";

        switch (docType) {

            case "AADHAR":
                label = "Adhar Card";
                break;
            case "PAN":
                label = "PAN CARD";
                break;
            case "DRIVING_LICENSE":
                label = "Driving License";
                break;
            case "PASSPORT":
                label = "PassPort";
                break;
            case "COLLEGE_ID":
                label = "College ID";
                break;
            case "VOTER_ID":
                label = "Voter ID";
                break;
            case "RENTAL_AGREEMENT":
                label = "Rental Agreement";
                break;
            case "SALE_DEED":
                label = "Sales Deed";
                break;
        }

        if (label.length() == 0)
            return docType;
        else
            return label;

    }


    /**
     * Null is turned into "" because a switch on a null String throws NullPointerException;
     * COLLEGE_ID and any unlisted id keep the default college-id icon.
     */
    private int getDocIconRes(String docType) {

        if (docType == null)
            docType = "";

        int resId = R.drawable.ic_college_id;
        switch (docType) {
            case "AADHAR":
                resId = R.drawable.aadhar;
                break;
            case "PAN":
                resId = R.drawable.ic_pan;
                break;
            case "DRIVING_LICENSE":
                resId = R.drawable.driving_license;
                break;
            case "PASSPORT":
                resId = R.drawable.passport;
                break;
            case "COLLEGE_ID":
                break;
            case "OFFICE_ID":
                resId = R.drawable.ic_office_card;
                break;
            case "OFFER_LETTER":
                resId = R.drawable.ic_offer_letter;
                break;
            case "VOTER_ID":
                resId = R.drawable.voterid;
                break;
            case "RENTAL_AGREEMENT":
                resId = R.drawable.rental_agreement;
                break;
            case "SALE_DEED":
                resId = R.drawable.ic_sales_deed;
                break;
        }

        return resId;
    }

    /**
     * The type is set before the dialog opens so that the dialog can read it.
     */
    private void openDocumentType(DocumentTypeModel docType) {
        activity.setSelectedDocType(docType);
        activity.showAddDocumentDialog();
    }

    /**
     * The title fills the string resource with the type's display name. The positive button sends
     * a delete request through ApiClient with the model and its document id; the negative button
     * only cancels.
     */
    private void confirmDelete(DocumentModel model) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(String.format(activity.getString(R.string.delete_rental_agreement_title), model.getDocType().getDisplayName()));
        alertDialog.setMessage(activity.getString(R.string.delete_message));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.Delete_all),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new ApiClient(activity, activity, "DeleteRentalAgreement").deleteRentalAgreement(activity.getSupportFragmentManager(), model, model.getDocumentId());
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Button colors are applied in onShow because AlertDialog creates its buttons only when it
        // is shown, so getButton returns null before then.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.gradient_start_color));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.grey));
            }
        });
        alertDialog.show();
    }
}
