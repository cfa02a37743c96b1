package com.firebase.ui.auth;

import android.content.Intent;

/**
 * Stand-in for FirebaseUI Auth's sign-in result. A result Intent without extras (the user backed
 * out) gives null; an "errorCode" extra, with its "errorMessage", gives the error.
 */
public class IdpResponse {
    private final FirebaseUiException error;

    private IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null || data.getExtras() == null) return null;
        return new IdpResponse(data.hasExtra("errorCode")
                ? new FirebaseUiException(data.getIntExtra("errorCode", 0), data.getStringExtra("errorMessage"))
                : null);
    }

    public FirebaseUiException getError() {
        return error;
    }
}
