// Stand-in for the watch library (com.jieli, not served): an operation's failure, with the watch's status.
package com.jieli.jl_rcsp.model.base;

public class BaseError {
    private final int code;
    private final String message;

    public BaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
