/*
 * Stand-in for Google Play Games services' leaderboards: it keeps the player's best submitted
 * score for each leaderboard id while the app runs, and answers through completed real Tasks.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {

    /** The action of the intent for the stand-in's all-leaderboards screen. */
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    private static final Map<String, Long> bestScores = new HashMap<>();

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (bestScores) {
            Long best = bestScores.get(leaderboardId);
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
        }
    }

    /**
     * Answers null inside the data where the player has no score on that leaderboard yet.
     */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        final Long best;
        synchronized (bestScores) {
            best = bestScores.get(leaderboardId);
        }
        LeaderboardScore score = best == null ? null : new LeaderboardScore() {
            @Override
            public long getRawScore() {
                return best;
            }
        };
        return Tasks.forResult(new AnnotatedData<>(score));
    }
}
