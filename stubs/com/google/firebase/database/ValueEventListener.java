package com.google.firebase.database;

/**
 * Stand-in for Firebase's listener of one path's value.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
