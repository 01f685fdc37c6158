/**
 * Stand-in for Firebase Auth's FirebaseAuth (not served here): a plain in-process sign-in. Anonymous
 * sign-in makes a user with a random uid; a Google credential (id token from the GoogleSignIn stand-in,
 * which encodes the account's email) makes a user whose uid is derived from the email, so it is stable
 * per account. The signed-in user is kept for the life of the process. Tasks complete at once; their
 * listeners run on the main looper.
 */
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class FirebaseAuth {
    /** Prefix of the id tokens the GoogleSignIn stand-in makes: prefix + URL-safe Base64 of the email. */
    private static final String GOOGLE_TOKEN_PREFIX = "stub-google-id-token:";
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static volatile FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null when nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        return signedIn(new FirebaseUser(uid.toString(), null, null, true));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Only Google credentials sign in here; Firebase Auth also accepts other providers'
        // credentials.
        if (credential == null || !GoogleAuthProvider.PROVIDER_ID.equals(credential.getProvider())) {
            return Tasks.forException(new FirebaseException("Unsupported auth credential"));
        }
        // The id token is only decoded, not checked with Google as Firebase Auth does.
        String email = googleEmail(credential.idToken);
        if (email == null) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed"));
        }
        int at = email.indexOf('@');
        String name = at > 0 ? email.substring(0, at) : email;
        return signedIn(new FirebaseUser(uidFor(GoogleAuthProvider.PROVIDER_ID + ":" + email), email, name, false));
    }

    /**
     * Unlike Firebase Auth, no auth state listeners are told of the sign-out.
     */
    public void signOut() {
        currentUser = null;
    }

    private static Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    private static String googleEmail(String idToken) {
        if (idToken == null || !idToken.startsWith(GOOGLE_TOKEN_PREFIX)) return null;
        try {
            String email = new String(Base64.decode(idToken.substring(GOOGLE_TOKEN_PREFIX.length()),
                    Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
            return email.isEmpty() ? null : email;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** 28 characters derived from the account key, like Firebase uids. */
    private static String uidFor(String key) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt((hash[i] & 0xff) % UID_CHARS.length()));
            return uid.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
