/*
 * Inflates or binds the document repository screen layout and exposes its search bar, progress
 * bar, document list, error text and nested error layout as typed fields. Both inflate overloads
 * end in bind. bind looks up each required child by id in a fixed order, and either builds the
 * binding or throws an error naming the first id it cannot find. The view under R.id.errorLayout
 * is wrapped by DocumentActionsBinding.bind before the next lookup, so the nested binding exists
 * by the time this one is built.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

public final class ActivityDocumentRepositoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final AppCompatEditText edtSearchText;

  @NonNull
  public final AppCompatImageView imgSearch;

  @NonNull
  public final AppCompatImageView imgSearchClear;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvDocumentList;

  /**
   * Holds the binding built from the view found under R.id.errorLayout, not the view itself.
   */
  @NonNull
  public final DocumentActionsBinding errorLayout;

  @NonNull
  public final AppCompatTextView tvError;

  private ActivityDocumentRepositoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSearch, @NonNull AppCompatEditText edtSearchText,
      @NonNull AppCompatImageView imgSearch, @NonNull AppCompatImageView imgSearchClear,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvDocumentList,
      @NonNull DocumentActionsBinding errorLayout, @NonNull AppCompatTextView tvError) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.edtSearchText = edtSearchText;
    this.imgSearch = imgSearch;
    this.imgSearchClear = imgSearchClear;
    this.progressBar = progressBar;
    this.rvDocumentList = rvDocumentList;
    this.errorLayout = errorLayout;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentRepositoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentRepositoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that root is the layout's own root view rather than the
    // parent, which bind needs; attaching is done by hand below. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.activity_document_repository, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentRepositoryBinding bind(@NonNull View rootView) {
    // id is set before every lookup so that, after a break, it still names the view that was not
    // found.
    int id;
    // Leaving this labeled block by break means a required view was absent; the block otherwise
    // ends in a return, so the code after it runs only on failure.
    missingId: {
      id = R.id.clSearch;
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.edt_search_text;
      AppCompatEditText edtSearchText = ViewBindings.findChildViewById(rootView, id);
      if (edtSearchText == null) {
        break missingId;
      }

      id = R.id.imgSearch;
      AppCompatImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.imgSearchClear;
      AppCompatImageView imgSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchClear == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvDocumentList;
      RecyclerView rvDocumentList = ViewBindings.findChildViewById(rootView, id);
      if (rvDocumentList == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      View errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }
      // The nested bind runs before tvError is looked up, so anything it throws surfaces ahead of
      // a missing-tvError report.
      DocumentActionsBinding binding_errorLayout = DocumentActionsBinding.bind(errorLayout);

      id = R.id.tvError;
      AppCompatTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityDocumentRepositoryBinding((ConstraintLayout) rootView, clSearch,
          edtSearchText, imgSearch, imgSearchClear, progressBar, rvDocumentList,
          binding_errorLayout, tvError);
    }
    // Turns the numeric id into its resource name, in the package:id/entry form, so the message
    // shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
