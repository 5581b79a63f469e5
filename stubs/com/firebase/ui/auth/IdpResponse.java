/* Stand-in for FirebaseUI Auth, which no registry here serves: the sign-in intent opens
 * SignInActivity, which signs in one local user. See the README. */
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    static final String EXTRA_EMAIL = "com.firebase.ui.auth.EMAIL";

    private IdpResponse() {
    }

    /** Null when the sign-in was cancelled (no result data). */
    public static IdpResponse fromResultIntent(Intent data) {
        return data == null || !data.hasExtra(EXTRA_EMAIL) ? null : new IdpResponse();
    }
}
