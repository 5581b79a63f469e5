/* Stand-in for the Firebase Realtime Database (the game server), which no registry here serves:
 * an in-process tree that keeps the values written to it and tells its listeners of changes on
 * the main Looper. Written from the app's calls; see the README. */
package com.google.firebase.database;

/** Raised only by a transaction whose handler threw: every read is allowed. */
public class DatabaseError {
}
