/* Stand-in for Firebase Auth (a sign-in service that can't be had here): no user is ever signed in here, so signing out has nothing to do. */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }
}
