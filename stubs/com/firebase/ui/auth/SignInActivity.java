/* Stand-in for FirebaseUI Auth, which no registry here serves: the sign-in intent opens
 * SignInActivity, which signs in one local user. See the README. */
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

public class SignInActivity extends Activity {

    static final String ACTION = "com.firebase.ui.auth.SIGN_IN";
    static final String EMAIL = "player@match4app.local";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth.getInstance().signInLocalUser(EMAIL, "local-player-uid");
        setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA_EMAIL, EMAIL));
        finish();
    }
}
