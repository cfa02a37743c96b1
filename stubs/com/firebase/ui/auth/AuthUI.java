package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FirebaseUI Auth, a sign-in service that can't be had here. It builds the sign-in
 * Intent, naming the chosen providers; the host answers it with a result.
 */
public class AuthUI {
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        private final ArrayList<String> providers = new ArrayList<>();

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> configs) {
            for (IdpConfig config : configs) providers.add(config.providerId);
            return this;
        }

        public Intent build() {
            return new Intent(ACTION_SIGN_IN).putStringArrayListExtra("providers", providers);
        }
    }

    public static class IdpConfig {
        final String providerId;
        final List<String> permissions;

        IdpConfig(String providerId, List<String> permissions) {
            this.providerId = providerId;
            this.permissions = permissions;
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com", new ArrayList<>());
            }
        }

        public static class FacebookBuilder {
            private List<String> permissions = new ArrayList<>();

            public FacebookBuilder setPermissions(List<String> permissions) {
                this.permissions = permissions;
                return this;
            }

            public IdpConfig build() {
                return new IdpConfig("facebook.com", permissions);
            }
        }
    }
}
