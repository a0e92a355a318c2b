/*
 * Abstract data binding type for the fragment_nps layout. It exposes the rating bar, comment
 * input, submit button, labels and images as public views, and holds three bindable variables: the
 * fragment, a RatingPresenter view model and SurveyDetails. inflate creates it through
 * ViewDataBinding's inflateInternal with the default binding component. The setters for the view
 * model and survey details are abstract and left to a subclass.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.newnobrokerhood.nps.NPSRatingFragment;
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.SurveyDetails;
import rating.RatingPresenter;

public abstract class NpsRatingFragmentBinding extends ViewDataBinding {

    @Bindable
    protected NPSRatingFragment fragment;
    @Bindable
    protected RatingPresenter viewModel;

    @NonNull
    public final AppCompatButton submitButton;

    @NonNull
    public final AppCompatEditText commentInput;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final AppCompatImageView imageLeft;

    @NonNull
    public final AppCompatImageView imageRight;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RatingBar ratingBar;

    @NonNull
    public final TextView labelLow;

    @NonNull
    public final TextView labelHigh;

    @Bindable
    protected SurveyDetails surveyDetails;

    /**
     * _localFieldCount sizes ViewDataBinding's tracking of observable fields. The views arrive
     * already found and are kept as final fields.
     */
    protected NpsRatingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatButton submitButton, AppCompatEditText commentInput,
            AppCompatTextView titleText, Guideline guideline, AppCompatImageView imageLeft,
            AppCompatImageView imageRight, ConstraintLayout rootLayout, RatingBar ratingBar,
            TextView labelLow, TextView labelHigh) {
        super(_bindingComponent, _root, _localFieldCount);

        this.submitButton = submitButton;
        this.commentInput = commentInput;
        this.titleText = titleText;
        this.guideline = guideline;
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.rootLayout = rootLayout;
        this.ratingBar = ratingBar;
        this.labelLow = labelLow;
        this.labelHigh = labelHigh;
    }


    @NonNull
    public static NpsRatingFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless the app has set one.
        return inflateWithComponent(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    @NonNull
    public static NpsRatingFragmentBinding inflateWithComponent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @NonNull Object bindingComponent) {
        // inflateInternal inflates R.layout.fragment_nps into root according to attachToRoot and
        // returns the binding mapped to that layout. The cast fails unless that binding is a
        // subclass of this type.
        return (NpsRatingFragmentBinding) inflateInternal(inflater, R.layout.fragment_nps, root, attachToRoot,
                bindingComponent);
    }

    public abstract void setViewModel(@Nullable RatingPresenter viewModel);

    /**
     * Returns whatever surveyDetails currently holds, which is null until something assigns it.
     */
    public SurveyDetails getSurveyDetails() {
        return surveyDetails;
    }

    public abstract void setSurveyDetails(@Nullable SurveyDetails surveyDetails);

}
