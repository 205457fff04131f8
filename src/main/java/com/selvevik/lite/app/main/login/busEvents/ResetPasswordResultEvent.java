/*
 * A value object posted on the event bus. Both fields are final and set once by the constructor,
 * so every subscriber reads the same result.
 */
package com.selvevik.lite.app.main.login.busEvents;

/**
 * Bus event with the result of a password reset request; error is null on success.
 */
public class ResetPasswordResultEvent {

    private final boolean success;
    private final String error;

    public ResetPasswordResultEvent(boolean success, String error) {
        this.success = success;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
