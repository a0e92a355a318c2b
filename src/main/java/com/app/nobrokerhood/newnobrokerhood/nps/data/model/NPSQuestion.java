/*
 * Carries one survey question through Android parcels, as an element of the question list in
 * TemplateDetails. The protected constructor reads the fields in exactly the order writeToParcel
 * writes them, and CREATOR calls that constructor when the list is rebuilt. The getters only
 * expose the values read.
 */
package com.app.nobrokerhood.newnobrokerhood.nps.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One rating question of a survey. A rating at or above goodFeedbackThreshold counts as good
 * feedback; each side has its own remark hint and says whether a remark is required.
 * ratingBarScale is the number of stars (0 means the default).
 */
public class NPSQuestion implements Parcelable {
    /**
     * Boxed so the number can be absent. It is sent with writeValue, which tags the value's type
     * and lets null survive the round trip.
     */
    private Integer questionNumber;
    private String description;
    private String descriptionTextColor;
    private int ratingBarScale;
    private int goodFeedbackThreshold;
    private boolean remarkMandateIfGoodFeedback;
    private boolean remarkMandateIfBadFeedback;
    private String remarkBoxHintIfGoodFeedback;
    private String remarkBoxHintIfBadFeedback;

    /**
     * Reads must mirror writeToParcel one for one; a field added, dropped or moved on one side
     * only shifts every later read onto the wrong bytes.
     */
    protected NPSQuestion(Parcel in) {
        questionNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        description = in.readString();
        descriptionTextColor = in.readString();
        ratingBarScale = in.readInt();
        goodFeedbackThreshold = in.readInt();
        // Each flag comes back from a single byte, where any nonzero value means true.
        remarkMandateIfGoodFeedback = in.readByte() != 0;
        remarkMandateIfBadFeedback = in.readByte() != 0;
        remarkBoxHintIfGoodFeedback = in.readString();
        remarkBoxHintIfBadFeedback = in.readString();
    }

    public Integer getQuestionNumber() {
        return questionNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionTextColor() {
        return descriptionTextColor;
    }

    public int getRatingBarScale() {
        return ratingBarScale;
    }

    public int getGoodFeedbackThreshold() {
        return goodFeedbackThreshold;
    }

    public boolean getRemarkMandateIfGoodFeedback() {
        return remarkMandateIfGoodFeedback;
    }

    public boolean getRemarkMandateIfBadFeedback() {
        return remarkMandateIfBadFeedback;
    }

    public String getRemarkBoxHintIfGoodFeedback() {
        return remarkBoxHintIfGoodFeedback;
    }

    public String getRemarkBoxHintIfBadFeedback() {
        return remarkBoxHintIfBadFeedback;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(questionNumber);
        dest.writeString(description);
        dest.writeString(descriptionTextColor);
        dest.writeInt(ratingBarScale);
        dest.writeInt(goodFeedbackThreshold);
        // Encoded as 1 or 0 to match the readByte() != 0 test in the constructor.
        dest.writeByte((byte) (remarkMandateIfGoodFeedback ? 1 : 0));
        dest.writeByte((byte) (remarkMandateIfBadFeedback ? 1 : 0));
        dest.writeString(remarkBoxHintIfGoodFeedback);
        dest.writeString(remarkBoxHintIfBadFeedback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name when unmarshalling, and TemplateDetails passes it
     * to createTypedArrayList to rebuild each question.
     */
    public static final Creator<NPSQuestion> CREATOR = new Creator<NPSQuestion>() {
        @Override
        public NPSQuestion createFromParcel(Parcel in) {
            return new NPSQuestion(in);
        }

        @Override
        public NPSQuestion[] newArray(int size) {
            return new NPSQuestion[size];
        }
    };
}
