/* Stand-in for FirebaseUI Auth, which no registry here serves: the sign-in intent opens
 * SignInActivity, which signs in one local user. See the README. */
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

public class AuthUI {

    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static class GoogleBuilder extends EmailBuilder {
        }

        public static class FacebookBuilder extends EmailBuilder {
        }
    }

    public static class SignInIntentBuilder {

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            return this;
        }

        /**
         * Ignores every setting above and opens the local SignInActivity, where FirebaseUI would
         * build its own sign-in screen from the given providers and theme.
         */
        public Intent build() {
            return new Intent(SignInActivity.ACTION);
        }
    }
}
