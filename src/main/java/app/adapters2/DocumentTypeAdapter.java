/*
 * Shows a list of document types by display name and routes a tap to the right add flow in the
 * hosting activity. A tap only acts when the fragment is attached to a MyDocumentActivity. It logs
 * an event named after the type and dismisses the fragment. A "Rental Agreement" type then starts
 * ActivityAddRentalAgreement for result. Any other type is handed to the activity through
 * setSelectedDocType, and the activity then opens its add-document dialog.
 */
package app.adapters2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ActivityAddRentalAgreement;
import com.app.nobrokerhood.activities.MyDocumentActivity;
import com.app.nobrokerhood.fragments.DocumentTypeFragment;
import com.app.nobrokerhood.models.DocumentTypeModel;

import java.util.List;

import app.util.DoorUtilities;

public class DocumentTypeAdapter extends RecyclerView.Adapter<DocumentTypeAdapter
        .DocumentTypeViewHolder> {

    private List<DocumentTypeModel> documentTypes;
    /**
     * May be null; every tap is then ignored.
     */
    private DocumentTypeFragment fragment;

    public DocumentTypeAdapter(List<DocumentTypeModel> documentTypes, DocumentTypeFragment fragment) {
        this.documentTypes = documentTypes;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return documentTypes.size();
    }

    @Override
    public void onBindViewHolder(DocumentTypeViewHolder holder, int position) {
        // Declared final so the click listener keeps the model bound at this position.
        final DocumentTypeModel model = documentTypes.get(position);
        holder.nameView.setText(model.getDisplayName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null fragment, a detached fragment or a host that is not MyDocumentActivity
                // makes the tap do nothing, which keeps the later casts from failing.
                if (fragment != null && fragment.getActivity()!= null &&
                        fragment.getActivity() instanceof MyDocumentActivity){
                    DoorUtilities.getInstance().logEventSimple("DocumentAdded_"+model.getDisplayName());
                    fragment.dismiss();
                    // The match ignores case, so "rental agreement" also opens the rental screen.
                    if (model.getDisplayName().equalsIgnoreCase("Rental Agreement")){
                        DoorUtilities.getInstance().logEventSimple("PageOpen_rental_agreement");
                        Intent intent = new Intent(fragment.getContext(), ActivityAddRentalAgreement.class);
                        // The request goes through the activity, so result code 1111 comes back in
                        // the activity's onActivityResult, not the fragment's.
                        fragment.getActivity().startActivityForResult(intent,1111);
                    }
                    else {
                        ((MyDocumentActivity) fragment.getActivity()).setSelectedDocType(model);
                        ((MyDocumentActivity) fragment.getActivity()).showAddDocumentDialog();
                    }
                }
            }
        });

    }

    @Override
    public DocumentTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.document_type_item, parent, false);

        return new DocumentTypeViewHolder(v);
    }

    public class DocumentTypeViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;

        public DocumentTypeViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textView);
        }
    }
}
