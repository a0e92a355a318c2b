/*
 * Carries the look of a survey's rating sheet and its questions through parcels, nested inside
 * SurveyDetails. Seven strings travel in a fixed order, followed by the questions as a typed list
 * rebuilt with NPSQuestion.CREATOR. The nested adapter lets data-binding layouts load the icon URL
 * into an ImageView through an iconUrl attribute.
 */
package com.app.nobrokerhood.newnobrokerhood.nps.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Look of a survey's rating sheet (title, texts, colours as "#RRGGBB", icon URL) and its
 * questions.
 */
public class TemplateDetails implements Parcelable {
    private String title;
    private String titleTextColor;
    private String additionalText;
    private String icon;
    private String submitButtonText;
    private String submitButtonTextColor;
    private String submitButtonColor;
    private List<NPSQuestion> questionList;

    /**
     * The order of reads matches writeToParcel, and the question list is last on both sides, so a
     * new field must go in at the same position in each.
     */
    protected TemplateDetails(Parcel in) {
        title = in.readString();
        titleTextColor = in.readString();
        additionalText = in.readString();
        icon = in.readString();
        submitButtonText = in.readString();
        submitButtonTextColor = in.readString();
        submitButtonColor = in.readString();
        questionList = in.createTypedArrayList(NPSQuestion.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getAdditionalText() {
        return additionalText;
    }

    public String getIcon() {
        return icon;
    }

    public String getSubmitButtonText() {
        return submitButtonText;
    }

    public String getSubmitButtonTextColor() {
        return submitButtonTextColor;
    }

    public String getSubmitButtonColor() {
        return submitButtonColor;
    }

    public List<NPSQuestion> getQuestionList() {
        return questionList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(titleTextColor);
        dest.writeString(additionalText);
        dest.writeString(icon);
        dest.writeString(submitButtonText);
        dest.writeString(submitButtonTextColor);
        dest.writeString(submitButtonColor);
        // A null list is written as an empty one, so the receiving side gets an empty list instead
        // of null and can iterate it without a check.
        dest.writeTypedList(questionList == null ? new ArrayList<NPSQuestion>() : questionList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TemplateDetails> CREATOR = new Creator<TemplateDetails>() {
        @Override
        public TemplateDetails createFromParcel(Parcel in) {
            return new TemplateDetails(in);
        }

        @Override
        public TemplateDetails[] newArray(int size) {
            return new TemplateDetails[size];
        }
    };

    /** Loads the template's icon URL into the sheet's image. */
    public static class IconBindingAdapter {
        /**
         * Data binding calls this static method whenever a layout binds iconUrl on an ImageView;
         * Glide.with(view) ties the request to the lifecycle of the view's host.
         */
        @BindingAdapter("iconUrl")
        public static void loadImage(ImageView view, String url) {
            Glide.with(view).load(url).into(view);
        }
    }
}
