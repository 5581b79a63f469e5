/* Stand-in for Firebase Auth, which no registry here serves: one local user, signed in by the
 * FirebaseUI stand-in (com.firebase.ui.auth.SignInActivity). See the README. */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Called by the sign-in stand-in. */
    public void signInLocalUser(String email, String uid) {
        currentUser = new FirebaseUser(email, uid);
    }
}
