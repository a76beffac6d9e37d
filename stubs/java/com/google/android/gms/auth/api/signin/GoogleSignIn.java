/*
 * Stand-in for Google sign-in (a sign-in service that can't be had here): reads the account that
 * the sign-in screen put into its result intent.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignInAccount.EXTRA_ID) == null) {
            return new Task<GoogleSignInAccount>(new ApiException("12501: sign-in cancelled"));
        }
        return new Task<GoogleSignInAccount>(new GoogleSignInAccount(
                data.getStringExtra(GoogleSignInAccount.EXTRA_ID),
                data.getStringExtra(GoogleSignInAccount.EXTRA_ID_TOKEN)));
    }
}
