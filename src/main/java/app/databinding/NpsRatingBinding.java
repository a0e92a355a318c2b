/*
 * Binds a rating survey screen to a SurveyDetails value: the template's texts, two text colors and
 * an icon go to the views, and the rating bar's changes go to a RatingPresenter. The survey and
 * presenter setters store the value, set a dirty bit under the lock and request a rebind.
 * executeBindings snapshots the bits and redraws only when the survey changed (0x1) or a full
 * render (0x8) is due. onRatingChanged reads the survey and presenter at the moment of the change
 * and forwards the rating with the first question's good-feedback threshold. The rating listener
 * is built once in the constructor and attached on a full render.
 */
package app.databinding;

import android.graphics.Color;
import android.view.View;
import android.widget.RatingBar;

import androidx.databinding.adapters.RatingBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.newnobrokerhood.nps.NPSRatingFragment;
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.NPSQuestion;
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.SurveyDetails;
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.TemplateDetails;

import java.util.List;

public class NpsRatingBinding extends NpsRatingFragmentBinding implements callback.RatingChangeHandler.RatingChangeCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // guideStart, textView13 and edt_Comment carry ids but no binding expressions. mapBindings
        // puts them in slots 7, 8 and 9 of the ten-slot array, after the seven tagged views in
        // slots 0 to 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideStart, 7);
        sViewsWithIds.put(R.id.textView13, 8);
        sViewsWithIds.put(R.id.edt_Comment, 9);
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll replaces this with 0x8 before any
     * pass runs.
     */
    private long mDirtyFlags = -1;

    /**
     * Created once with this binding as callback and id 1, and handed to the rating bar only on a
     * full render.
     */
    private final RatingBar.OnRatingBarChangeListener ratingChangeListener;

    public NpsRatingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10,
                sIncludes, sViewsWithIds));
    }
    private NpsRatingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatButton) bindings[6]
                , (androidx.appcompat.widget.AppCompatEditText) bindings[9]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.constraintlayout.widget.Guideline) bindings[7]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.RatingBar) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
        );
        // Clears the tags of the seven tagged views; the three views found by id keep theirs.
        this.submitButton.setTag(null);
        this.titleText.setTag(null);
        this.imageRight.setTag(null);
        this.rootLayout.setTag(null);
        this.ratingBar.setTag(null);
        this.labelLow.setTag(null);
        this.labelHigh.setTag(null);
        setRootTag(root);
        // listeners
        ratingChangeListener = new callback.RatingChangeHandler(this, 1);
        // runs render for data values
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 20 sets the survey, 1 the fragment and 10 the presenter; any other id returns false.
        if (20 == variableId) {
            setSurveyDetails((SurveyDetails) variable);
        }
        else if (1 == variableId) {
            setFragment((NPSRatingFragment) variable);
        }
        else if (10 == variableId) {
            setViewModel((rating.RatingPresenter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(rating.RatingPresenter ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x4 lies outside the 0x9 redraw mask, so a new presenter triggers a pass that
            // redraws nothing. The presenter is read only when the rating changes.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setSurveyDetails(SurveyDetails SurveyDetails) {
        this.surveyDetails = SurveyDetails;
        synchronized(this) {
            // 0x1 passes the 0x9 mask, so the next pass rereads the whole template.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replacing the flags with 0x8 is enough, because 0x8 passes both the 0x9 view mask
            // and the 0x8 listener check.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    public void setFragment(NPSRatingFragment fragment) {

        // Stores the fragment only, with no dirty bit and no rebind.
        this.fragment = fragment;
    }

    @Override
    public final void onRatingChanged(int _internalCallbackOtherEvent1, android.widget.RatingBar ratingBar, float v, boolean b) {
        // localize variables for thread safety
        // surveyDetails
        SurveyDetails surveyDetails = this.surveyDetails;
        // viewModel
        rating.RatingPresenter viewModel = this.viewModel;
        // surveyDetails.templateDetails
        TemplateDetails surveyDetailsTemplateDetails = null;
        // surveyDetails.templateDetails.questionList
        List<NPSQuestion> surveyDetailsTemplateDetailsQuestionList = null;
        // surveyDetails.templateDetails.questionList.get(0)
        NPSQuestion surveyDetailsTemplateDetailsQuestionListGet0 = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // surveyDetails != null
        boolean surveyDetailsJavaLangObjectNull = false;

        // Each link of survey, template, question list and first question is checked. If any is
        // null, or the presenter is null, the change is dropped without a call.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            surveyDetailsJavaLangObjectNull = (surveyDetails) != (null);
            if (surveyDetailsJavaLangObjectNull) {

                surveyDetailsTemplateDetails = surveyDetails.getTemplateDetails();

                if (surveyDetailsTemplateDetails != null) {

                    surveyDetailsTemplateDetailsQuestionList = surveyDetailsTemplateDetails.getQuestionList();

                    if (surveyDetailsTemplateDetailsQuestionList != null) {

                        // getFromList returns null when index 0 is out of range, so an empty
                        // question list also drops the change.
                        surveyDetailsTemplateDetailsQuestionListGet0 = getFromList(surveyDetailsTemplateDetailsQuestionList, 0);

                        if (surveyDetailsTemplateDetailsQuestionListGet0 != null) {
                            // Forwards the rating bar and the new rating, but not the fromUser
                            // flag b. The threshold comes from the first question only.
                            viewModel.onRatingChanged(ratingBar, v, surveyDetailsTemplateDetailsQuestionListGet0.getGoodFeedbackThreshold());
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags together keeps a setter that runs mid-pass from losing
            // its bits; they are applied on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // surveyDetails
        SurveyDetails surveyDetails = this.surveyDetails;
        int surveyDetailsTemplateDetailsTitleTextColorParsed = 0;
        int surveyDetailsTemplateDetailsQuestionListGet0DescriptionTextColorParsed = 0;
        TemplateDetails surveyDetailsTemplateDetails = null;
        String surveyDetailsTemplateDetailsTitleTextColor = null;
        String surveyDetailsTemplateDetailsAdditionalText = null;
        String surveyDetailsTemplateDetailsTitle = null;
        String surveyDetailsTemplateDetailsIcon = null;
        String surveyDetailsTemplateDetailsSubmitButtonText = null;
        boolean surveyDetailsTemplateDetailsTitleTextColorIsNull = false;
        List<NPSQuestion> surveyDetailsTemplateDetailsQuestionList = null;
        boolean surveyDetailsTemplateDetailsIconIsNull = false;
        NPSQuestion surveyDetailsTemplateDetailsQuestionListGet0 = null;
        String surveyDetailsTemplateDetailsQuestionListGet0Description = null;
        String surveyDetailsTemplateDetailsQuestionListGet0DescriptionTextColor = null;
        boolean surveyDetailsTemplateDetailsQuestionListGet0DescriptionTextColorIsNull = false;

        // 0x9 covers a new survey (0x1) and a full render (0x8). A pass triggered only by
        // setViewModel skips all of this.
        if ((dirtyFlags & 0x9L) != 0) {

            // A null survey leaves every template value null. The checks below turn those nulls
            // into the default colors and an empty icon.
            surveyDetailsTemplateDetails = surveyDetails != null ? surveyDetails.getTemplateDetails() : null;

            if (surveyDetailsTemplateDetails != null) {
                surveyDetailsTemplateDetailsAdditionalText = surveyDetailsTemplateDetails.getAdditionalText();
                surveyDetailsTemplateDetailsTitle = surveyDetailsTemplateDetails.getTitle();
                surveyDetailsTemplateDetailsSubmitButtonText = surveyDetailsTemplateDetails.getSubmitButtonText();
                surveyDetailsTemplateDetailsTitleTextColor = surveyDetailsTemplateDetails.getTitleTextColor();
                surveyDetailsTemplateDetailsIcon = surveyDetailsTemplateDetails.getIcon();
                surveyDetailsTemplateDetailsQuestionList = surveyDetailsTemplateDetails.getQuestionList();
            }

            surveyDetailsTemplateDetailsTitleTextColorIsNull = (surveyDetailsTemplateDetailsTitleTextColor) == (null);
            surveyDetailsTemplateDetailsIconIsNull = (surveyDetailsTemplateDetailsIcon) == (null);

            if ((dirtyFlags & 0x9L) != 0) {
                // These bits go only into the local copy and record which branch each null check
                // took. They are 0x20 or 0x10 for the title color, 0x200 or 0x100 for the icon,
                // and 0x80 or 0x40 for the description color.
                if (surveyDetailsTemplateDetailsTitleTextColorIsNull) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }

            if ((dirtyFlags & 0x9L) != 0) {
                if (surveyDetailsTemplateDetailsIconIsNull) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }

            if (surveyDetailsTemplateDetailsQuestionList != null) {
                surveyDetailsTemplateDetailsQuestionListGet0 = getFromList(surveyDetailsTemplateDetailsQuestionList, 0);
            }

            if (surveyDetailsTemplateDetailsQuestionListGet0 != null) {
                surveyDetailsTemplateDetailsQuestionListGet0Description = surveyDetailsTemplateDetailsQuestionListGet0.getDescription();
                surveyDetailsTemplateDetailsQuestionListGet0DescriptionTextColor = surveyDetailsTemplateDetailsQuestionListGet0.getDescriptionTextColor();
            }

            surveyDetailsTemplateDetailsQuestionListGet0DescriptionTextColorIsNull = (surveyDetailsTemplateDetailsQuestionListGet0DescriptionTextColor) == (null);

            if ((dirtyFlags & 0x9L) != 0) {
                if (surveyDetailsTemplateDetailsQuestionListGet0DescriptionTextColorIsNull) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // fall back to dark grey text and an empty icon when the survey gives none
            if (surveyDetailsTemplateDetailsTitleTextColorIsNull) {
                surveyDetailsTemplateDetailsTitleTextColor = "#464646";
            }
            if (surveyDetailsTemplateDetailsQuestionListGet0DescriptionTextColorIsNull) {
                surveyDetailsTemplateDetailsQuestionListGet0DescriptionTextColor = "#464646";
            }
            if (surveyDetailsTemplateDetailsIconIsNull) {
                surveyDetailsTemplateDetailsIcon = "";
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // that exception propagates out of executeBindings. A "#RRGGBB" value such as the
            // "#464646" default parses.
            surveyDetailsTemplateDetailsTitleTextColorParsed = Color.parseColor(surveyDetailsTemplateDetailsTitleTextColor);
            surveyDetailsTemplateDetailsQuestionListGet0DescriptionTextColorParsed = Color.parseColor(surveyDetailsTemplateDetailsQuestionListGet0DescriptionTextColor);
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {
            // Text values may still be null here; only the colors and the icon get defaults.
            TextViewBindingAdapter.setText(this.submitButton, surveyDetailsTemplateDetailsSubmitButtonText);
            TextViewBindingAdapter.setText(this.titleText, surveyDetailsTemplateDetailsAdditionalText);
            TemplateDetails.IconBindingAdapter.loadImage(this.imageRight, surveyDetailsTemplateDetailsIcon);
            // The template title goes to labelLow with the title color, and the first question's
            // description goes to labelHigh with its own color.
            TextViewBindingAdapter.setText(this.labelLow, surveyDetailsTemplateDetailsTitle);
            this.labelLow.setTextColor(surveyDetailsTemplateDetailsTitleTextColorParsed);
            TextViewBindingAdapter.setText(this.labelHigh, surveyDetailsTemplateDetailsQuestionListGet0Description);
            this.labelHigh.setTextColor(surveyDetailsTemplateDetailsQuestionListGet0DescriptionTextColorParsed);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Passing a null InverseBindingListener attaches only the change listener, so there is
            // no two-way binding of the rating value.
            RatingBarBindingAdapter.setListeners(this.ratingBar, ratingChangeListener, (androidx.databinding.InverseBindingListener)null);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound (local field count 0)
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until the first pass after construction, and after any setter that sets a bit;
            // setFragment sets none.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
}
