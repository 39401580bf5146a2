/*
 * Plays the hex and snowflake maps by tapping the game views, and checks tile circuits on their
 * own. Fixed circuits are set on the current tile before each placement, so the route of the path
 * and the score it earns are known in advance. Rotation runs on a separate thread, so waitForTurn
 * polls the tile's angle and idles the looper between sleeps. The last two tests check the
 * factory's pairing of points and how a tile answers the point a path enters at, before and after
 * a turn.
 */
package com.ft.game.puzzle.entanglement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

public class PlayTest extends GameTestBase {

    // Known circuits, so that the path can be followed: {3, 8} joins the bottom edge to the top.
    static final int[][] UP_THEN_RIGHT = {{3, 8}, {9, 0}, {1, 2}, {4, 5}, {6, 7}, {10, 11}};
    /**
     * Like the circuits CircuitFactory makes, each array is six pairs of the points 0..11 with
     * every point used once.
     */
    static final int[][] BACK_DOWN = {{3, 2}, {0, 1}, {4, 5}, {6, 7}, {8, 9}, {10, 11}};
    static final int[][] UP_LEFT = {{7, 6}, {0, 1}, {2, 3}, {4, 5}, {8, 9}, {10, 11}};

    /**
     * A tap is a press and a release at one spot, followed by an idle so that whatever the game
     * posts in reply has run.
     */
    static void tap(View game, float x, float y) {
        touch(game, MotionEvent.ACTION_DOWN, x, y);
        touch(game, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    static void tap(View game, RectF area) {
        tap(game, area.centerX(), area.centerY());
    }

    /** The turn runs on its own thread, posting each 2 degree step to the main looper. */
    static void waitForTurn(Circuit tile) throws InterruptedException {
        // Up to 50 rounds of 100 ms, five seconds in all, stopping once the angle reaches 60,
        // which takes 30 steps of 2 degrees; the loop ends without failing if the angle never gets
        // there.
        for (int i = 0; i < 50 && tile.angle != 60; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /**
     * Tapping a tile's centre places the current circuit; the tests tap tile [3][2] each time,
     * while the placed circuit shows up at [1][3] and then at [3][4], where the path leads.
     */
    static void placeOn(View game, Circuit someTile) {
        tap(game, someTile.getCenterX(), someTile.getCenterY());
    }

    @Test
    public void hexGameRotatesSwapsAndPlacesAlongTheWiresUntilTheCentre() throws Exception {
        start();
        chooseMap(true);
        GameViewHex game = (GameViewHex) activity.hexgameFragment.game;
        // Tile [2][3] is the first tile in play; it and the swap preview hold the two circuits
        // that the game created.
        Circuit first = game.tiles[2][3];
        assertSame(game.two_circuits[0], first.getCircuitry());
        assertSame(game.two_circuits[1], game.swap_circuit.getCircuitry());

        // One rotate turns the current tile by 60 degrees.
        tap(game, game.rotate_rect);
        waitForTurn(first);
        assertEquals(60f, first.angle, 0);

        // A swap exchanges both the circuits and their angles: the tile takes the preview's 0, and
        // the preview keeps the 60 it was turned to.
        tap(game, game.swap_rect);
        assertSame(game.two_circuits[1], first.getCircuitry());
        assertSame(game.two_circuits[0], game.swap_circuit.getCircuitry());
        assertEquals(0f, first.angle, 0);
        assertEquals(60f, game.swap_circuit.angle, 0);

        // UP_THEN_RIGHT carries the path from 3 to 8 through the top for a score of 1; the next
        // tile opens at [1][3] with circuit 0, and circuit 1 stays in the preview.
        first.setCircuit(UP_THEN_RIGHT, true);
        placeOn(game, game.tiles[3][2]);
        assertEquals(1, game.score);
        assertSame(game.two_circuits[0], game.tiles[1][3].getCircuitry());
        assertSame(game.two_circuits[1], game.swap_circuit.getCircuitry());

        // Up into the new tile, back down through the first one and out to its lower right.
        game.tiles[1][3].setCircuit(BACK_DOWN, true);
        // This placement adds 1 + 2, for 4 in all, and each of the last two score popups is
        // visible.
        placeOn(game, game.tiles[3][2]);
        assertEquals(1 + 1 + 2, game.score);
        int popups = game.popupScores.size();
        assertTrue(game.popupScores.get(popups - 1).isVisible() && game.popupScores.get(popups - 2).isVisible());
        assertSame(game.two_circuits[0], game.tiles[3][4].getCircuitry());

        // Back through the first tile once more, and into the centre.
        game.tiles[3][4].setCircuit(UP_LEFT, true);
        // The path reaches the centre, which ends the game: the score is 4 + 3 = 7, a Game Over
        // dialog shows, and 7 becomes the hex best.
        placeOn(game, game.tiles[3][2]);
        assertEquals(4 + 1 + 2, game.score);
        TextView message = MyDialog.instance.findViewById(R.id.txtDialogMessage);
        assertTrue(MyDialog.instance.isShowing());
        assertEquals("Game Over", message.getText().toString());
        assertEquals(7, prefs().getInt(MainActivity.BEST_HEX_SCORE, 0));

        // Only the lit wires are drawn: no path in the thin passive stroke.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Drawing onto a Robolectric canvas records the paint of each path; 3 is the passive
        // stroke width and 7 the lit one, so exactly five paths must be drawn at width 7.
        game.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        int lit = 0;
        for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
            assertNotEquals(3f, drawn.getDrawnPathPaint(i).getStrokeWidth(), 0);
            lit += drawn.getDrawnPathPaint(i).getStrokeWidth() == 7f ? 1 : 0;
        }
        assertEquals(5, lit);
    }

    @Test
    public void snowGameEndsOnABlankCellAndSubmitsForSnow() {
        start();
        chooseMap(false);
        GameViewSnow game = (GameViewSnow) activity.snowgameFragment.game;
        assertSame(game.two_circuits[0], game.tiles[2][3].getCircuitry());
        assertSame(game.two_circuits[1], game.swap_circuit.getCircuitry());

        // The first snow placement follows UP_THEN_RIGHT into tile [1][3], as on the hex map.
        game.tiles[2][3].setCircuit(UP_THEN_RIGHT, true);
        placeOn(game, game.tiles[4][3]);
        assertSame(game.two_circuits[0], game.tiles[1][3].getCircuitry());

        // Out through the upper right edge of row 1, where the snowflake has a blank cell.
        game.tiles[1][3].setCircuit(new int[][] {{3, 10}, {0, 1}, {2, 4}, {5, 6}, {7, 8}, {9, 11}}, true);
        // Leaving toward the blank cell ends the game at a score of 2, and only the snow best is
        // written while the hex key stays absent.
        placeOn(game, game.tiles[4][3]);
        assertEquals(2, game.score);
        assertTrue(MyDialog.instance.isShowing());
        assertEquals(2, prefs().getInt(MainActivity.BEST_SNOW_SCORE, 0));
        assertFalse(prefs().contains(MainActivity.BEST_HEX_SCORE));
    }

    @Test
    public void speakerIconSwitchesTheSoundsAndTheFlagIsKept() throws Exception {
        start();
        chooseMap(true);
        GameViewHex game = (GameViewHex) activity.hexgameFragment.game;
        // The view's private SoundPool is read so that the sound resources it played can be
        // checked.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(game, "sounds"));
        tap(game, game.swap_rect);
        assertTrue(sounds.wasResourcePlayed(R.raw.swap));

        // Tapping the speaker icon turns sound off, stores 0 under SWITCH_SOUND and shows the
        // sound-off icon, since sound_icons is indexed by the sound flag.
        tap(game, game.sound_icons[0].getBounds().exactCenterX(), game.sound_icons[0].getBounds().exactCenterY());
        assertEquals(0, MainActivity.getSound());
        assertEquals(0, prefs().getInt(MainActivity.SWITCH_SOUND, 1));
        assertEquals(R.mipmap.sound_off, shadowOf(game.sound_icons[MainActivity.getSound()]).getCreatedFromResId());
        // With the played list cleared, a swap, a rotate and a placement must play nothing.
        sounds.clearPlayed();
        tap(game, game.swap_rect);
        tap(game, game.rotate_rect);
        waitForTurn(game.tiles[2][3]);
        placeOn(game, game.tiles[3][2]);
        assertFalse(sounds.wasResourcePlayed(R.raw.swap));
        assertFalse(sounds.wasResourcePlayed(R.raw.rotate));
        assertFalse(sounds.wasResourcePlayed(R.raw.reward));

        // The static flag is set back to 1 before the second start, so reading 0 afterwards proves
        // the value came from the stored preference.
        ReflectionHelpers.setStaticField(MainActivity.class, "sound", 1);
        start();
        assertEquals(0, MainActivity.getSound());
    }

    @Test
    public void everyFactoryCircuitPairsAllTwelvePointsOnce() {
        // Fifty draws are made because the pairing is random; the seen array fails on any point
        // used twice, and six two-point wires then cover all twelve points.
        for (int n = 0; n < 50; n++) {
            int[][][] two = CircuitFactory.createTwoRandomCircuitry();
            assertEquals(2, two.length);
            assertNotSame(two[0], two[1]);
            for (int[][] circuitry : two) {
                assertEquals(6, circuitry.length);
                boolean[] seen = new boolean[12];
                for (int[] wire : circuitry) {
                    assertEquals(2, wire.length);
                    for (int end : wire) {
                        assertFalse(seen[end]);
                        seen[end] = true;
                    }
                }
            }
        }
    }

    @Test
    public void deployLightsTheWireEnteredAndAnswersItsOtherEndAlsoWhenTurned() {
        Circuit tile = new Circuit(100, 100, 30);
        tile.setCircuit(UP_THEN_RIGHT, true);
        // deploy(3) answers 8, the other end of the wire {3, 8}, and lights that wire alone, the
        // first one.
        assertEquals(8, tile.deploy(3));
        assertTrue(tile.wires[0].active);
        assertFalse(tile.wires[1].active);

        Circuit turned = new Circuit(100, 100, 30);
        turned.setCircuit(UP_THEN_RIGHT, true);
        // Point 2's position is taken before turning; 30 clockwise steps of 2 degrees make the
        // 60-degree turn.
        PointF third = turned.io_points[2];
        for (int i = 0; i < 30; i++) {
            turned.rotateCW();
        }
        // A clockwise turn of 60 degrees puts point 0 where point 2 stood, so the wire from
        // 3 to 8 now joins the places of 5 and 10.
        assertEquals(third.x, turned.io_points[0].x, 0.01);
        assertEquals(third.y, turned.io_points[0].y, 0.01);
        // deploy works in the turned numbering: entering at 5 reaches the wire that was {3, 8},
        // which answers 10 and is lit.
        assertEquals(10, turned.deploy(5));
        assertTrue(turned.wires[0].active);
    }
}
