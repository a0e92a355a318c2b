// Stand-in for com.cometchat.pro.exceptions.CometChatException (CometChat Pro chat SDK, not
// served here): why a CometChat call failed, with the SDK's error code.
package com.cometchat.pro.exceptions;

public class CometChatException extends Exception {

    private final String code;
    private final String details;

    public CometChatException(String code, String message) {
        this(code, message, message);
    }

    public CometChatException(String code, String message, String details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    public String getCode() {
        return code;
    }

    public String getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "CometChatException{code='" + code + "', message='" + getMessage() + "'}";
    }
}
