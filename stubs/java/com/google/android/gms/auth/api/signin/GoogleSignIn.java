/**
 * Stand-in for Google Sign-In's GoogleSignIn (not served here): the signed-in Google account is a
 * setting, Java system property "stub.google.account" (an email, default "tester@example.com"; an empty
 * value means no account, null); the display name is the part before '@'. The id token carries the
 * email in the form the FirebaseAuth stand-in decodes ("stub-google-id-token:" + URL-safe Base64 of it).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class GoogleSignIn {
    private GoogleSignIn() {}

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = System.getProperty("stub.google.account", "tester@example.com").trim();
        if (email.isEmpty()) return null;
        int at = email.indexOf('@');
        String name = at > 0 ? email.substring(0, at) : email;
        String idToken = "stub-google-id-token:" + Base64.encodeToString(email.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
        return new GoogleSignInAccount(email, name, idToken);
    }
}
