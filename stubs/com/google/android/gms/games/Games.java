/*
 * Stand-in for Google Play Games services, which no registry serves: a game's server is not
 * rebuilt here. It hands out the leaderboards client of LeaderboardsClient.java.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games {

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }
}
