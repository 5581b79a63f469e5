/* Stand-in for Firebase Auth, which no registry here serves: one local user, signed in by the
 * FirebaseUI stand-in (com.firebase.ui.auth.SignInActivity). See the README. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private final String email;
    private final String uid;

    FirebaseUser(String email, String uid) {
        this.email = email;
        this.uid = uid;
    }

    public String getEmail() {
        return email;
    }

    public String getUid() {
        return uid;
    }

    /** Removes the user: FirebaseAuth has no current user afterwards. */
    public Task<Void> delete() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.currentUser == this) auth.currentUser = null;
        return new Task<>(true);
    }
}
