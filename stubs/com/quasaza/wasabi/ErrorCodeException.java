package com.quasaza.wasabi;

/**
 * Stand-in for the DRM SDK's error of a failed native call (the SDK is not served by any registry).
 */
public class ErrorCodeException extends Exception {
    public static final int OK = 0;
    public static final int LICENSE_REFUSED = -100;
    public static final int NOT_INITIALIZED = -101;
    public static final int INVALID_ARGUMENT = -102;

    private final int errorCode;

    public ErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static void checkResult(int result) throws ErrorCodeException {
        if (result != OK)
            throw new ErrorCodeException(result, "error " + result);
    }
}
