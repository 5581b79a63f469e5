/* Stand-in for the YouTube Android Player API, which no registry here serves: the player shows a
 * plain placeholder and keeps the id it was asked to load. See the README. */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult { SUCCESS }
