/**
 * Stand-in for Google Sign-In's GoogleSignInAccount (not served here): the account the GoogleSignIn
 * stand-in reports (email, display name, and an id token that the FirebaseAuth stand-in accepts).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String email, String displayName, String idToken) {
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
