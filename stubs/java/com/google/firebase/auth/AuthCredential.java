/**
 * Stand-in for Firebase Auth's AuthCredential (not served here): a provider id with the tokens a
 * sign-in needs; made by GoogleAuthProvider.getCredential and read by FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    final String idToken;
    final String accessToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public String getProvider() {
        return provider;
    }
}
