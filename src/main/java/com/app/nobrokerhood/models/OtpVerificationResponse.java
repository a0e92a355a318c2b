package com.app.nobrokerhood.models;

import java.util.ArrayList;

/**
 * Answer of an OTP check: the signed-in user's id, the pass code to sign in again with and, when
 * the number belongs to several profiles, the profiles to choose from and the title of that screen.
 */
public class OtpVerificationResponse extends Response {
    private VerificationData data;

    public VerificationData getData() {
        return data;
    }

    public static class VerificationData {
        private String userId;
        private String code;
        private boolean hasMultipleProfile;
        private ArrayList<Person> multipleProfileData;
        private String titleText;

        public String getUserId() {
            return userId;
        }

        public String getCode() {
            return code;
        }

        public boolean getHasMultipleProfile() {
            return hasMultipleProfile;
        }

        public ArrayList<Person> getMultipleProfileData() {
            return multipleProfileData;
        }

        public String getTitleText() {
            return titleText;
        }
    }
}
