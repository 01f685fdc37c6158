/**
 * Stand-in for Firebase Auth's GoogleAuthProvider (not served here): wraps a Google id token (as made
 * by the GoogleSignIn stand-in) into an AuthCredential.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {}

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken, accessToken);
    }
}
