package com.google.firebase.database;

/**
 * Stand-in for Firebase's listener error. The in-memory tree has no rules and no connection to
 * lose, so it never cancels a listener and never makes one.
 */
public class DatabaseError {
    private DatabaseError() {
    }
}
