/*
 * View binding for the document folder layout: it inflates the layout and resolves each required
 * child view into a final field. inflate always inflates without attaching, adds the root to the
 * parent itself when asked, and then hands the root to bind. bind looks the children up one at a
 * time. The first lookup that returns null leaves the labelled block with id still holding that
 * view's id, which becomes a resource name in the exception message. The view found under tvRetry
 * is wrapped by DocumentActionsBinding.bind, so that nested binding's own lookups also run.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.nobrokerhood.R;

public final class DocumentFolderFragmentBinding implements androidx.viewbinding.ViewBinding {
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  public final androidx.constraintlayout.widget.ConstraintLayout containerLayout;

  public final ProgressBar progressBar;

  public final androidx.recyclerview.widget.RecyclerView documentList;

  public final DocumentActionsBinding errorBinding;

  public final AppCompatTextView errorText;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * present.
   */
  private DocumentFolderFragmentBinding(
      androidx.constraintlayout.widget.ConstraintLayout rootLayout,
      androidx.constraintlayout.widget.ConstraintLayout containerLayout,
      ProgressBar progressBar,
      androidx.recyclerview.widget.RecyclerView documentList,
      DocumentActionsBinding errorBinding, AppCompatTextView errorText) {
    this.rootLayout = rootLayout;
    this.containerLayout = containerLayout;
    this.progressBar = progressBar;
    this.documentList = documentList;
    this.errorBinding = errorBinding;
    this.errorText = errorText;
  }

  @Override
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootLayout;
  }

  public static DocumentFolderFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Because false is passed for attachToRoot, parent may be null when attachToParent is false;
    // with attachToParent true, a null parent throws at addView.
    View root = inflater.inflate(R.layout.document_folder_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DocumentFolderFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      // The root itself serves as containerLayout, so containerLayout and getRoot() return the
      // same view. A root that is not a ConstraintLayout throws ClassCastException here.
      androidx.constraintlayout.widget.ConstraintLayout containerLayout = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvDocumentList;
      androidx.recyclerview.widget.RecyclerView documentList = (androidx.recyclerview.widget.RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (documentList == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      View errorBinding = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (errorBinding == null) {
        break missingId;
      }
      // DocumentActionsBinding.bind can throw for views missing inside the view it is given,
      // before tvError is ever checked.
      DocumentActionsBinding binding_errorBinding = DocumentActionsBinding.bind(errorBinding);

      id = R.id.tvError;
      AppCompatTextView errorText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      return new DocumentFolderFragmentBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, containerLayout, progressBar, documentList, binding_errorBinding, errorText);
    }
    // id still holds the last id assigned, which is the one whose lookup failed. getResourceName
    // turns it into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
