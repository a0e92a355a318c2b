package com.taltefen.utils;

/**
 * Settings of resident calls (voice over the internet) from the remote configuration "voip_v2", or
 * the bundled "default_voip_config": the header shown above a block's resident list, whether calls
 * are marked beta, whether residents may call guards, and the colours and texts of the calling
 * screens. Absent values leave the screens as laid out.
 */
public class VoipConfiguration {
    private String headerText;
    private boolean showHeader;
    private boolean showBeta;
    private boolean enableResidentToGuardCall;
    private String audioButtonTextColor;
    private String callingScreenBgColor;
    private String callingScreenHeadingText;
    private String callingScreenHeadingTextColor;
    private String callingScreenUserNameTextColor;
    private String callingScreenCallTimerTextColor;
    private String callingScreenFlatNameTextColor;

    public String getHeaderText() {
        return headerText;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isShowBeta() {
        return showBeta;
    }

    public boolean isEnableResidentToGuardCall() {
        return enableResidentToGuardCall;
    }

    public String getAudioButtonTextColor() {
        return audioButtonTextColor;
    }

    public String getCallingScreenBgColor() {
        return callingScreenBgColor;
    }

    public String getCallingScreenHeadingText() {
        return callingScreenHeadingText;
    }

    public String getCallingScreenHeadingTextColor() {
        return callingScreenHeadingTextColor;
    }

    public String getCallingScreenUserNameTextColor() {
        return callingScreenUserNameTextColor;
    }

    public String getCallingScreenCallTimerTextColor() {
        return callingScreenCallTimerTextColor;
    }

    public String getCallingScreenFlatNameTextColor() {
        return callingScreenFlatNameTextColor;
    }
}
