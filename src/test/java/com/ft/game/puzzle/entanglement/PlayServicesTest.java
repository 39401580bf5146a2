/*
 * Checks how MainActivity keeps best scores locally and sends them to the leaderboards, how it
 * signs in, and how the game-over dialog leads on. Sign-in is simulated by writing a default
 * account into the store that getLastSignedInAccount reads. The leaderboard contents, which
 * GameTestBase clears before each test, are read back through a fresh leaderboards client. Results
 * of the sign-in screen arrive through receiveResult, and the looper is idled so that the
 * activity's result handling and task listeners have run before anything is checked.
 */
package com.ft.game.puzzle.entanglement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class PlayServicesTest extends GameTestBase {

    /** Plays the Play services app, which keeps the account that signed in. */
    GoogleSignInAccount signIn() {
        GoogleSignInAccount account = GoogleSignInAccount.createDefault();
        // Once this account is stored, getLastSignedInAccount returns it, and the activity treats
        // the player as signed in from then on.
        signInStore().zbe(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN, account);
        return account;
    }

    /** Answers the sign-in request with success, for a player whose hex leaderboard score is given. */
    void answerSignIn(IntentForResult request, int hexLeaderboardScore) {
        GoogleSignInAccount account = signIn();
        // The leaderboard score is put in place before the result is delivered, so that whatever
        // the activity loads while handling sign-in already finds it.
        Games.getLeaderboardsClient(activity, account)
                .submitScore(activity.getString(R.string.leaderboard_entanglement_hex_map_leadersboard), hexLeaderboardScore);
        // The result intent carries the account and a success status under the extras
        // googleSignInAccount and googleSignInStatus, so RESULT_OK arrives as a completed sign-in.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        idle();
    }

    /**
     * Returns the current player's all-time public score on the leaderboard whose name is the
     * given string resource, or null when nothing has been submitted to it.
     */
    LeaderboardScore leaderboardScore(int id) {
        // A one-element array lets the lambda hand the answer out. The task is already complete,
        // but its success listener runs through the main looper, so the idle is needed before
        // score[0] is read.
        LeaderboardScore[] score = new LeaderboardScore[1];
        Games.getLeaderboardsClient(activity, GoogleSignInAccount.createDefault())
                .loadCurrentPlayerLeaderboardScore(activity.getString(id), LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(data -> score[0] = data.get());
        idle();
        return score[0];
    }

    @Test
    public void higherScoresBecomeBestsAndGoToTheLeaderboardWhenSignedIn() {
        start();
        // Before sign-in, scores are kept only locally: the bests rise to 50 and 10, but neither
        // leaderboard gets an entry.
        activity.submitScore(50, MainActivity.HEX);
        activity.submitScore(10, MainActivity.SNOW);
        assertEquals(50, prefs().getInt(MainActivity.BEST_HEX_SCORE, 0));
        assertEquals(10, prefs().getInt(MainActivity.BEST_SNOW_SCORE, 0));
        assertNull(leaderboardScore(R.string.leaderboard_entanglement_hex_map_leadersboard));
        assertNull(leaderboardScore(R.string.leaderboard_entanglement_snowflake_map_leadersboard));

        signIn();
        // Signed in, 40 is below the stored 50, so neither the local best nor the leaderboard
        // changes; 60 beats it and is written to both, on the hex leaderboard only.
        activity.submitScore(40, MainActivity.HEX);
        assertEquals(50, prefs().getInt(MainActivity.BEST_HEX_SCORE, 0));
        assertNull(leaderboardScore(R.string.leaderboard_entanglement_hex_map_leadersboard));
        activity.submitScore(60, MainActivity.HEX);
        assertEquals(60, prefs().getInt(MainActivity.BEST_HEX_SCORE, 0));
        assertEquals(60, leaderboardScore(R.string.leaderboard_entanglement_hex_map_leadersboard).getRawScore());
        assertNull(leaderboardScore(R.string.leaderboard_entanglement_snowflake_map_leadersboard));

        // Snow follows the same rule on its own key: 30 over 10 is stored and submitted, then 20
        // below 30 is ignored, and the hex best stays at 60.
        activity.submitScore(30, MainActivity.SNOW);
        assertEquals(30, prefs().getInt(MainActivity.BEST_SNOW_SCORE, 0));
        assertEquals(30, leaderboardScore(R.string.leaderboard_entanglement_snowflake_map_leadersboard).getRawScore());
        activity.submitScore(20, MainActivity.SNOW);
        assertEquals(30, prefs().getInt(MainActivity.BEST_SNOW_SCORE, 0));
        assertEquals(60, prefs().getInt(MainActivity.BEST_HEX_SCORE, 0));
    }

    @Test
    public void gameOverDialogShowsTheAdAndLeadsToANewGameOrHome() {
        start();
        chooseMap(false);
        // The activity has loaded an interstitial by the time the map is open; it is replaced by
        // one that only records whether show was called.
        assertNotNull(ReflectionHelpers.getField(activity, "mInterstitialAd"));
        boolean[] adShown = {false};
        ReflectionHelpers.setField(activity, "mInterstitialAd", new InterstitialAd() {
            @Override
            public void show(Activity on) {
                adShown[0] = true;
            }
        });
        // The current snow fragment is kept so that New Game can be seen to build a new fragment
        // rather than reshow the old one.
        FrgGameSnow firstGame = activity.snowgameFragment;

        activity.showGameOverDialog("Game Over");
        TextView message = MyDialog.instance.findViewById(R.id.txtDialogMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Game Over", message.getText().toString());
        assertTrue(adShown[0]);
        // New Game in the dialog closes it and starts a fresh game on the same map, snow here.
        MyDialog.instance.findViewById(R.id.btnNewGame_d).performClick();
        idle();
        assertFalse(MyDialog.instance.isShowing());
        assertTrue(activity.snowgameFragment.isVisible());
        assertFalse(firstGame == activity.snowgameFragment);

        activity.showGameOverDialog("Game Over");
        // Home closes the dialog and returns to the entrance.
        MyDialog.instance.findViewById(R.id.btnHome_d).performClick();
        idle();
        assertTrue(activity.entranceFragment.isVisible());

        chooseMap(true);
        activity.showGameOverDialog("Game Over");
        // Back on the dialog acts like Home: the dialog closes and the entrance shows.
        MyDialog.instance.onBackPressed();
        idle();
        assertFalse(MyDialog.instance.isShowing());
        assertTrue(activity.entranceFragment.isVisible());
    }

    @Test
    public void leaderboardSignsInFirstLoadsTheBestsThenOpensTheLeaderboards() {
        start();
        click(R.id.btnLeaderboard);
        // While signed out, a leaderboard click starts the sign-in screen for a result under
        // RC_SIGN_IN instead of opening the leaderboards.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(activity.RC_SIGN_IN, request.requestCode);
        assertTrue(request.intent.getComponent().getClassName().endsWith("SignInHubActivity"));

        // The player has a hex score on the leaderboards and no snow score yet.
        answerSignIn(request, 90);
        // Sign-in took the leaderboard's 90 as the hex best, so 80 falls below it and is not
        // stored, leaving the preference key absent; snow had no score anywhere, so 5 is stored.
        activity.submitScore(80, MainActivity.HEX);
        assertFalse(prefs().contains(MainActivity.BEST_HEX_SCORE));
        activity.submitScore(5, MainActivity.SNOW);
        assertEquals(5, prefs().getInt(MainActivity.BEST_SNOW_SCORE, 0));

        // Once signed in, the same button opens the all-leaderboards screen under
        // RC_LEADERBOARD_UI.
        click(R.id.btnLeaderboard);
        idle();
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(activity.RC_LEADERBOARD_UI, request.requestCode);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, request.intent.getAction());
    }

    @Test
    public void signInKeepsALocalBestAboveTheLeaderboardScore() {
        // A local best of 100 above the leaderboard's 90 survives sign-in, so 95 is still
        // rejected.
        prefs().edit().putInt(MainActivity.BEST_HEX_SCORE, 100).commit();
        start();
        click(R.id.btnLeaderboard);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        answerSignIn(request, 90);
        activity.submitScore(95, MainActivity.HEX);
        assertEquals(100, prefs().getInt(MainActivity.BEST_HEX_SCORE, 0));
    }

    @Test
    public void failedSignInIsLoggedAndChangesNothing() {
        prefs().edit().putInt(MainActivity.BEST_HEX_SCORE, 20).commit();
        start();
        click(R.id.btnLeaderboard);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with no data is a failed sign-in: no account is stored, and a message
        // starting with signInResult:failed is logged under the tag MERGE NUMBERS.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertTrue(ShadowLog.getLogsForTag("MERGE NUMBERS").stream()
                .anyMatch(log -> log.msg.startsWith("signInResult:failed")));
        // The stored best of 20 still applies, so 15 is dropped.
        activity.submitScore(15, MainActivity.HEX);
        assertEquals(20, prefs().getInt(MainActivity.BEST_HEX_SCORE, 0));
    }
}
