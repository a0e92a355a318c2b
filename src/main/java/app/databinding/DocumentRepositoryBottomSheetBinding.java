/*
 * View binding for a bottom sheet layout with three text views and two divider views. inflate
 * inflates without attaching, adds the root to parent when asked, and delegates to bind. bind
 * finds the five children in a fixed order and stops at the first missing one, reporting its
 * resource name in a NullPointerException. Only when all five exist does it build the binding,
 * casting the root to ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.nobrokerhood.R;

public final class DocumentRepositoryBottomSheetBinding implements androidx.viewbinding.ViewBinding {
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  public final AppCompatTextView downloadText;

  public final AppCompatTextView shareText;

  public final AppCompatTextView viewText;

  public final View divider1;

  public final View divider2;

  private DocumentRepositoryBottomSheetBinding(
      androidx.constraintlayout.widget.ConstraintLayout rootLayout,
      AppCompatTextView downloadText, AppCompatTextView shareText,
      AppCompatTextView viewText, View divider1, View divider2) {
    this.rootLayout = rootLayout;
    this.downloadText = downloadText;
    this.shareText = shareText;
    this.viewText = viewText;
    this.divider1 = divider1;
    this.divider2 = divider2;
  }

  @Override
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootLayout;
  }

  public static DocumentRepositoryBottomSheetBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.document_repository_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order tvDownload, tvShare, tvView, v1, v2. If several views are missing,
   * only the first one in that order is named in the exception.
   */
  public static DocumentRepositoryBottomSheetBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.tvDownload;
      // The cast expects an AppCompatTextView or a subclass under this id. Any other type fails
      // with ClassCastException, not with the missing-view message.
      AppCompatTextView downloadText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (downloadText == null) {
        break missingId;
      }

      id = R.id.tvShare;
      AppCompatTextView shareText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.tvView;
      AppCompatTextView viewText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewText == null) {
        break missingId;
      }

      id = R.id.v1;
      // The dividers are held as plain View, so a view of any type under these ids is accepted.
      View divider1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.v2;
      View divider2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      // The root cast runs last, after every child check has passed.
      return new DocumentRepositoryBottomSheetBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, downloadText, shareText, viewText, divider1, divider2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
