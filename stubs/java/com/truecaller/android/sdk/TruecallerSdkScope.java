// Stand-in for com.truecaller.android.sdk.TruecallerSdkScope (Truecaller sign-in SDK, not served
// here): the callback and the consent screen options given to TruecallerSDK.init. The options are
// kept; no consent screen is ever shown here.
package com.truecaller.android.sdk;

import android.content.Context;

public class TruecallerSdkScope {

    final Context context;
    final ITrueCallback callback;
    final int consentMode;
    final int consentTitleOption;
    final int ctaTextPrefix;
    final int footerType;
    final int sdkOptions;
    final int buttonShapeOptions;
    final int buttonColor;
    final int buttonTextColor;

    private TruecallerSdkScope(Builder b) {
        context = b.context;
        callback = b.callback;
        consentMode = b.consentMode;
        consentTitleOption = b.consentTitleOption;
        ctaTextPrefix = b.ctaTextPrefix;
        footerType = b.footerType;
        sdkOptions = b.sdkOptions;
        buttonShapeOptions = b.buttonShapeOptions;
        buttonColor = b.buttonColor;
        buttonTextColor = b.buttonTextColor;
    }

    public static class Builder {
        private final Context context;
        private final ITrueCallback callback;
        private int consentMode;
        private int consentTitleOption;
        private int ctaTextPrefix;
        private int footerType;
        private int sdkOptions;
        private int buttonShapeOptions;
        private int buttonColor;
        private int buttonTextColor;

        public Builder(Context context, ITrueCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public Builder consentMode(int consentMode) {
            this.consentMode = consentMode;
            return this;
        }

        public Builder consentTitleOption(int consentTitleOption) {
            this.consentTitleOption = consentTitleOption;
            return this;
        }

        public Builder ctaTextPrefix(int ctaTextPrefix) {
            this.ctaTextPrefix = ctaTextPrefix;
            return this;
        }

        public Builder footerType(int footerType) {
            this.footerType = footerType;
            return this;
        }

        public Builder sdkOptions(int sdkOptions) {
            this.sdkOptions = sdkOptions;
            return this;
        }

        public Builder buttonShapeOptions(int buttonShapeOptions) {
            this.buttonShapeOptions = buttonShapeOptions;
            return this;
        }

        public Builder buttonColor(int buttonColor) {
            this.buttonColor = buttonColor;
            return this;
        }

        public Builder buttonTextColor(int buttonTextColor) {
            this.buttonTextColor = buttonTextColor;
            return this;
        }

        public TruecallerSdkScope build() {
            return new TruecallerSdkScope(this);
        }
    }
}
