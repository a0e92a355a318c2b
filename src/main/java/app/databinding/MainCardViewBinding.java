/*
 * Holds typed references to the views of the main card layout: a ConstraintLayout with guidelines,
 * three labels, a list, a loading animation, and an empty-state group, text and button. inflate
 * creates the layout against the parent and attaches it only on request. bind then looks each
 * required child up by id in a fixed order, casts the root to ConstraintLayout and throws a
 * NullPointerException naming the first missing id. Five fields have names that differ from their
 * ids, and error messages use the id names.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.app.nobrokerhood.R;

public final class MainCardViewBinding implements ViewBinding {

  private final ConstraintLayout rootView;

  /**
   * Found under R.id.btnEmptyState, so a missing-view error names btnEmptyState rather than this
   * field.
   */
  public final AppCompatTextView emptyStateButton;

  /**
   * A ConstraintLayout Group sets the visibility of all the views it references at once.
   */
  public final Group grpEmptyState;

  /**
   * The four guidelines are invisible lines used to position other views, yet bind still requires
   * each of them.
   */
  public final Guideline guideLineBottom;

  public final Guideline guideLineEnd;

  public final Guideline guideLineStart;

  public final Guideline guideLineTop;

  /**
   * firstLabel, secondLabel and thirdLabel are found under the ids label1, label2 and label3.
   */
  public final AppCompatTextView firstLabel;

  public final AppCompatTextView secondLabel;

  public final AppCompatTextView thirdLabel;

  public final EpoxyRecyclerView listItems;

  public final LottieAnimationView loader;

  /**
   * Found under R.id.txtEmptyState.
   */
  public final TextView emptyStateText;

  private MainCardViewBinding(ConstraintLayout rootView, AppCompatTextView emptyStateButton,
      Group grpEmptyState, Guideline guideLineBottom, Guideline guideLineEnd,
      Guideline guideLineStart, Guideline guideLineTop, AppCompatTextView firstLabel,
      AppCompatTextView secondLabel, AppCompatTextView thirdLabel, EpoxyRecyclerView listItems,
      LottieAnimationView loader, TextView emptyStateText) {
    this.rootView = rootView;
    this.emptyStateButton = emptyStateButton;
    this.grpEmptyState = grpEmptyState;
    this.guideLineBottom = guideLineBottom;
    this.guideLineEnd = guideLineEnd;
    this.guideLineStart = guideLineStart;
    this.guideLineTop = guideLineTop;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.listItems = listItems;
    this.loader = loader;
    this.emptyStateText = emptyStateText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is passed to inflate without attaching, so the root gets layout parameters suited
   * to that parent, and it is added only when attachToParent is true. A null parent works only
   * with attachToParent false, since otherwise addView is called on it.
   */
  public static MainCardViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MainCardViewBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id is updated before each lookup, so after a break it names the missing view. The first
    // absent id in this order is the one reported.
    missingId: {
      id = R.id.btnEmptyState;
      AppCompatTextView emptyStateButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateButton == null) {
        break missingId;
      }

      id = R.id.grpEmptyState;
      Group grpEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (grpEmptyState == null) {
        break missingId;
      }

      id = R.id.guideLineBottom;
      Guideline guideLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guideLineBottom == null) {
        break missingId;
      }

      id = R.id.guideLineEnd;
      Guideline guideLineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guideLineEnd == null) {
        break missingId;
      }

      id = R.id.guideLineStart;
      Guideline guideLineStart = ViewBindings.findChildViewById(rootView, id);
      if (guideLineStart == null) {
        break missingId;
      }

      id = R.id.guideLineTop;
      Guideline guideLineTop = ViewBindings.findChildViewById(rootView, id);
      if (guideLineTop == null) {
        break missingId;
      }

      id = R.id.label1;
      AppCompatTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.label2;
      AppCompatTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.label3;
      AppCompatTextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = R.id.listItems;
      EpoxyRecyclerView listItems = ViewBindings.findChildViewById(rootView, id);
      if (listItems == null) {
        break missingId;
      }

      id = R.id.loader;
      LottieAnimationView loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.txtEmptyState;
      TextView emptyStateText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child is found, so a root of another
      // type fails with ClassCastException rather than the missing-view message.
      return new MainCardViewBinding((ConstraintLayout) rootView, emptyStateButton, grpEmptyState,
          guideLineBottom, guideLineEnd, guideLineStart, guideLineTop, firstLabel, secondLabel, thirdLabel,
          listItems, loader, emptyStateText);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing label2
    // is reported under that id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
