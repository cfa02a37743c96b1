package com.google.firebase.database;

/**
 * Stand-in for Firebase's type token: subclassed to name the generic type that getValue returns.
 */
public abstract class GenericTypeIndicator<T> {
}
