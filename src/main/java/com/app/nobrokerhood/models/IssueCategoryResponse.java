/*
 * Packs the helpdesk's category response into a Parcel and back: the status and message inherited
 * from Response, plus a nested Data. The outer constructor and writeToParcel mirror each other
 * field by field. Data writes its category list and then its areas as typed lists, so both levels
 * must keep the same order on both sides.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The helpdesk's basic data for a society: its categories (with their sub categories) and the
 * common areas an issue can be raised for. The create-ticket screen hands it to the category
 * picker in an intent, hence Parcelable.
 */
public class IssueCategoryResponse extends Response implements Parcelable {
    private Data data;

    /**
     * Status and message go in through the inherited setters, since they live in Response.
     */
    protected IssueCategoryResponse(Parcel in) {
        setSts(in.readInt());
        setMsg(in.readString());
        // Data's class loader lets readParcelable find Data's CREATOR from the class name that
        // writeParcelable stored ahead of Data's fields.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getSts());
        dest.writeString(getMsg());
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IssueCategoryResponse> CREATOR = new Creator<IssueCategoryResponse>() {
        @Override
        public IssueCategoryResponse createFromParcel(Parcel in) {
            return new IssueCategoryResponse(in);
        }

        @Override
        public IssueCategoryResponse[] newArray(int size) {
            return new IssueCategoryResponse[size];
        }
    };

    public Data getData() {
        return data;
    }

    public static class Data implements Parcelable {
        private List<CategoryList> categoryList;
        private List<IssueArea> areas;

        /**
         * Categories are read before areas, the order writeToParcel uses. A list written as null
         * comes back from createTypedArrayList as null, not empty, so either getter may return
         * null after a round trip.
         */
        protected Data(Parcel in) {
            categoryList = in.createTypedArrayList(CategoryList.CREATOR);
            areas = in.createTypedArrayList(IssueArea.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(categoryList);
            dest.writeTypedList(areas);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public List<CategoryList> getCategoryList() {
            return categoryList;
        }

        public List<IssueArea> getAreas() {
            return areas;
        }
    }
}
