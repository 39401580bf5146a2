/*
 * Stand-in for Google Play Games services' score entry of a leaderboard.
 */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {

    long getRawScore();
}
