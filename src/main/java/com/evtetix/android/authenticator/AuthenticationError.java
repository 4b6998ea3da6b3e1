/*
 * Holds an error code and its description, read-only through getters; getErrorDescription returns
 * the snake_case error_description field.
 */
package com.evtetix.android.authenticator;

public class AuthenticationError {
    private String error;

    private String error_description;

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return error_description;
    }
}
