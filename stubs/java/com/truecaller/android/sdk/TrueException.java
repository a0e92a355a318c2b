// Stand-in for com.truecaller.android.sdk.TrueException (Truecaller sign-in SDK, not served here):
// why a verification request failed.
package com.truecaller.android.sdk;

public class TrueException extends Exception {

    public static final int TYPE_UNKNOWN_ERROR = 0;

    private final int exceptionType;

    public TrueException(int exceptionType, String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public String getExceptionMessage() {
        return getMessage();
    }
}
