package com.app.nobrokerhood.models;

/**
 * Answer of an OTP request and of the magic sign-in link: the phone the OTP went to and whether the
 * user still has to enter it (isOTPVerification). The magic link also carries the OTP itself, which
 * signs the user in as a password.
 */
public class OtpFromResponse extends Response {
    private OtpData data;

    public OtpData getData() {
        return data;
    }

    public static class OtpData {
        private String phone;
        private String otp;
        private boolean isOTPVerification;

        public String getPhone() {
            return phone;
        }

        public String getOtp() {
            return otp;
        }

        public boolean isOTPVerification() {
            return isOTPVerification;
        }

        @Override
        public String toString() {
            return "OtpData{phone=" + phone + ", isOTPVerification=" + isOTPVerification + "}";
        }
    }
}
