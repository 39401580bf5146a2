/*
 * Drives MainActivity through its screens as a player's clicks and back presses would, using
 * GameTestBase's static reset and launch helpers. Each test starts the activity fresh and checks
 * which fragment is visible after each step. Every click, touch and back press is followed by
 * idling the main looper, so that the fragment transactions posted there have run before the
 * assertions look.
 */
package com.ft.game.puzzle.entanglement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadow.api.Shadow;

public class NavigationTest extends GameTestBase {

    @Test
    public void startShowsTheEntranceInTheGameFontWithStoredSettings() {
        // The settings are committed before start so that the activity reads them while it is
        // created: sound 0 means off, and the bests 40 and 30 are what the later submissions are
        // compared against.
        prefs().edit().putInt(MainActivity.SWITCH_SOUND, 0).putInt(MainActivity.BEST_HEX_SCORE, 40)
                .putInt(MainActivity.BEST_SNOW_SCORE, 30).commit();
        start();

        assertTrue(activity.entranceFragment.isVisible());
        // Robolectric's legacy typeface shadow keeps the asset path the typeface was created from,
        // which is how the font file is checked here.
        ShadowLegacyTypeface font = Shadow.extract(MainActivity.typeface);
        assertEquals("fonts/vladimir.ttf", font.getFontDescription().getFamilyName());
        // assertSame requires the very typeface object held in MainActivity.typeface on each of
        // the four entrance buttons, not merely an equal one.
        for (int id : new int[] {R.id.btnNewGame, R.id.btnTutorial, R.id.btnLeaderboard, R.id.btnShare}) {
            assertSame(MainActivity.typeface, ((TextView) activity.findViewById(id)).getTypeface());
        }
        assertNotNull(activity.mGoogleSignInClient);
        // The stored 0 has replaced the static sound flag that GameTestBase resets to 1 before
        // each test.
        assertEquals(0, MainActivity.getSound());
        // The stored bests hold: a lower hex score is not kept, a higher snow score is.
        activity.submitScore(35, MainActivity.HEX);
        activity.submitScore(35, MainActivity.SNOW);
        assertEquals(40, prefs().getInt(MainActivity.BEST_HEX_SCORE, 0));
        assertEquals(35, prefs().getInt(MainActivity.BEST_SNOW_SCORE, 0));
    }

    @Test
    public void mapChooserStartsTheMapThatIsReleasedOn() {
        start();
        click(R.id.btnNewGame);
        GameViewChooseMap chooser = (GameViewChooseMap) activity.gameFragment.game;

        // A press on the hex area only highlights it; the release at (1, 1) lies outside both map
        // areas, so no map starts, the highlight clears and the chooser stays on screen.
        touch(chooser, MotionEvent.ACTION_DOWN, chooser.hex_rectf.centerX(), chooser.hex_rectf.centerY());
        assertTrue(chooser.drawHexRect);
        touch(chooser, MotionEvent.ACTION_UP, 1, 1);
        idle();
        assertFalse(chooser.drawHexRect);
        assertTrue(activity.gameFragment.isVisible());

        // Pressing the snow area highlights snow alone, and releasing inside it opens the
        // snowflake game.
        touch(chooser, MotionEvent.ACTION_DOWN, chooser.snow_rectf.centerX(), chooser.snow_rectf.centerY());
        assertTrue(chooser.drawSnowRect);
        assertFalse(chooser.drawHexRect);
        touch(chooser, MotionEvent.ACTION_UP, chooser.snow_rectf.centerX(), chooser.snow_rectf.centerY());
        idle();
        assertTrue(activity.snowgameFragment.isVisible());

        // actionPerformed with the New Game id returns to the chooser from inside a game without
        // passing the entrance, and the chooser is read again from gameFragment before it is
        // touched.
        activity.actionPerformed(R.id.btnNewGame);
        idle();
        chooser = (GameViewChooseMap) activity.gameFragment.game;
        touch(chooser, MotionEvent.ACTION_DOWN, chooser.hex_rectf.centerX(), chooser.hex_rectf.centerY());
        touch(chooser, MotionEvent.ACTION_UP, chooser.hex_rectf.centerX(), chooser.hex_rectf.centerY());
        idle();
        assertTrue(activity.hexgameFragment.isVisible());
    }

    @Test
    public void howToPlayShowsTheRulesAndReturnsWithItsButtonOrBack() {
        start();
        click(R.id.btnTutorial);
        assertTrue(activity.gameTutorial.isVisible());
        // The rules text is taken as the first child of the tutorial's root view group and must
        // equal the rules string resource exactly.
        TextView rules = (TextView) ((ViewGroup) activity.gameTutorial.getView()).getChildAt(0);
        assertEquals(activity.getString(R.string.rules), rules.getText().toString());
        click(R.id.btnReturn);
        assertTrue(activity.entranceFragment.isVisible());

        click(R.id.btnTutorial);
        // Back from the tutorial has the same effect as its Return button.
        activity.onBackPressed();
        idle();
        assertTrue(activity.entranceFragment.isVisible());
    }

    @Test
    public void shareOffersTheGameLinkAsPlainText() {
        start();
        click(R.id.btnShare);
        // The share button starts a chooser that wraps the actual send intent, so the send intent
        // is read from the chooser's EXTRA_INTENT extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("http://bit.ly/1EFYRAP", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backLeavesEachScreenItsOwnWay() {
        start();
        click(R.id.btnNewGame);
        // From the map chooser, back goes straight to the entrance with no confirmation.
        activity.onBackPressed();
        idle();
        assertTrue(activity.entranceFragment.isVisible());

        chooseMap(true);
        activity.onBackPressed();
        // During a game, back first asks for confirmation: the negative button keeps the game on
        // screen and the positive one returns to the entrance.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm to Quit?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.hexgameFragment.isVisible());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.entranceFragment.isVisible());

        // On the entrance, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
