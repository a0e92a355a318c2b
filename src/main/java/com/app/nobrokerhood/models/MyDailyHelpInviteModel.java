package com.app.nobrokerhood.models;

import android.os.Parcel;

/**
 * A kind of daily help a resident can add or tell the gate about (maid, cook, driver, ...), as
 * listed in remote configuration: the type id the server uses (the entry's id), the name shown,
 * the icon file name, and hide for kinds left out of the add-help list. It is also a
 * NotifyGateRemoteConfig, so the gate's search lists it with the cab and delivery companies.
 */
public class MyDailyHelpInviteModel extends NotifyGateRemoteConfig {
    private boolean hide;

    protected MyDailyHelpInviteModel(Parcel in) {
        super(in);
        hide = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (hide ? 1 : 0));
    }

    public static final Creator<MyDailyHelpInviteModel> CREATOR = new Creator<MyDailyHelpInviteModel>() {
        @Override
        public MyDailyHelpInviteModel createFromParcel(Parcel in) {
            return new MyDailyHelpInviteModel(in);
        }

        @Override
        public MyDailyHelpInviteModel[] newArray(int size) {
            return new MyDailyHelpInviteModel[size];
        }
    };

    public String getTypeId() {
        return getId();
    }

    public String getDisplay_name() {
        return getDisplayName();
    }

    public boolean isHide() {
        return hide;
    }
}
