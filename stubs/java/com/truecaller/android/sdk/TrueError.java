// Stand-in for com.truecaller.android.sdk.TrueError (Truecaller sign-in SDK, not served here): why
// no profile was shared.
package com.truecaller.android.sdk;

public class TrueError {

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
