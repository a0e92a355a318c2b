package api;

/**
 * Failures of the chat module's server calls: ApiError for an HTTP error status with the server's
 * message, ResponseError for an answer that reports a failure of its own. (Not the app's URL
 * constants, which are app.util.ApiUrls.)
 */
public final class ApiUrls {

    private ApiUrls() {
    }

    /** The server answered with an HTTP error code. */
    public static class ApiError extends Exception {
        private final int code;
        private final String errorMessage;

        public ApiError(int code, String errorMessage) {
            super(code + " : " + errorMessage);
            this.code = code;
            this.errorMessage = errorMessage;
        }

        public int getCode() {
            return code;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /** The server answered, but the answer says the call failed. */
    public static class ResponseError extends Exception {
        private final String errorMessage;

        public ResponseError(String errorMessage) {
            super(errorMessage);
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
