/*
 * Gives typed access to the views of a training-feedback screen: a rating bar, a comment field, an
 * image, several texts and a nested header bar. inflate builds the layout and passes its root to
 * bind, which looks up each child in turn and builds the binding only once all nine are found. The
 * footer view is wrapped in its own HeaderActionBarBinding rather than stored raw. A missing child
 * stops the lookups and throws a NullPointerException naming that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

public final class TrainingFeedbackBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RatingBar RatingBar;

  public final EditText feedbackEditText;

  public final AppCompatImageView feedbackImageView;

  /**
   * A binding, not a view: it exposes the footer's own children, found under the footer view.
   */
  public final HeaderActionBarBinding footerLayout;

  public final AppCompatTextView commentsText;

  public final TextView skipText;

  public final TextView submitText;

  public final AppCompatTextView titleText;

  public final View view_middle;

  private TrainingFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull RatingBar RatingBar, @NonNull EditText feedbackEditText,
      @NonNull AppCompatImageView feedbackImageView, @NonNull HeaderActionBarBinding footerLayout,
      @NonNull AppCompatTextView commentsText, @NonNull TextView skipText,
      @NonNull TextView submitText, @NonNull AppCompatTextView titleText,
      @NonNull View view_middle) {
    this.rootView = rootView;
    this.RatingBar = RatingBar;
    this.feedbackEditText = feedbackEditText;
    this.feedbackImageView = feedbackImageView;
    this.footerLayout = footerLayout;
    this.commentsText = commentsText;
    this.skipText = skipText;
    this.submitText = submitText;
    this.titleText = titleText;
    this.view_middle = view_middle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrainingFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrainingFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached afterwards so bind gets this layout's root instead of the
    // parent; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_training_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrainingFeedbackBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.RatingBar;
      // From this declaration on, RatingBar in an expression means this local view, not the class;
      // the field uses the same name.
      RatingBar RatingBar = ViewBindings.findChildViewById(rootView, R.id.RatingBar);
      if (RatingBar == null) {
        break missingId;
      }

      id = R.id.feedbackEditText;
      EditText feedbackEditText = ViewBindings.findChildViewById(rootView, R.id.feedbackEditText);
      if (feedbackEditText == null) {
        break missingId;
      }

      id = R.id.feedbackImageView;
      AppCompatImageView feedbackImageView = ViewBindings.findChildViewById(rootView, R.id.feedbackImageView);
      if (feedbackImageView == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      View footerLayout = ViewBindings.findChildViewById(rootView, R.id.footerLayout);
      if (footerLayout == null) {
        break missingId;
      }
      // The footer's own children are resolved here by HeaderActionBarBinding.bind, before the
      // remaining lookups run.
      HeaderActionBarBinding baseButtonBinding2 = HeaderActionBarBinding.bind(footerLayout);

      id = R.id.tvComments;
      AppCompatTextView commentsText = ViewBindings.findChildViewById(rootView, R.id.tvComments);
      if (commentsText == null) {
        break missingId;
      }

      id = R.id.tvSkip;
      TextView skipText = ViewBindings.findChildViewById(rootView, R.id.tvSkip);
      if (skipText == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView submitText = ViewBindings.findChildViewById(rootView, R.id.tvSubmit);
      if (submitText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_middle;
      View view_middle = ViewBindings.findChildViewById(rootView, R.id.view_middle);
      if (view_middle == null) {
        break missingId;
      }

      // Takes the wrapped footer binding, not the footer view; the root cast requires a
      // ConstraintLayout.
      return new TrainingFeedbackBinding((ConstraintLayout) rootView, RatingBar, feedbackEditText,
          feedbackImageView, baseButtonBinding2, commentsText, skipText, submitText, titleText,
          view_middle);
    }
    // id still names the lookup that broke out, because each step sets it before looking up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
