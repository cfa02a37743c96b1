package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth, a sign-in service that can't be had here. The signed-in user comes
 * from system properties: chess.user.uid, chess.user.name, chess.user.email and, when set,
 * chess.user.photo. With no chess.user.uid nobody is signed in.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty("chess.user.uid");
        if (uid == null || uid.isEmpty()) return null;
        return new FirebaseUser(uid, System.getProperty("chess.user.name", uid),
                System.getProperty("chess.user.email", ""), System.getProperty("chess.user.photo"));
    }
}
