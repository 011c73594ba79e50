// Stand-in for the watch library (com.jieli, not served): an update's failure.
package com.jieli.jl_bt_ota.model.base;

public class BaseError {
    private final String message;

    public BaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
