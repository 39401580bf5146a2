package com.ft.game.puzzle.entanglement;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/**
 * Starts MainActivity as its host does and clears the state that outlives one test in a sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    MainActivity activity;

    @Before
    public void clearStaticState() {
        MyDialog.instance = null;
        GameViewHex.killInstance();
        GameViewSnow.killInstance();
        signInStore().zbd();
        ReflectionHelpers.setStaticField(MainActivity.class, "sound", 1);
        ReflectionHelpers.<Map<?, ?>>getStaticField(LeaderboardsClient.class, "bestScores").clear();
    }

    /**
     * play-services-auth 20.7.0's store of the signed-in account, which getLastSignedInAccount
     * reads and the sign-in screen fills: zbe saves an account, zbd signs out.
     */
    static zbn signInStore() {
        return zbn.zbc(RuntimeEnvironment.getApplication());
    }

    MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Opens a map as a player does: New Game on the entrance, then a press and release on it. */
    void chooseMap(boolean hex) {
        click(R.id.btnNewGame);
        GameViewChooseMap chooser = (GameViewChooseMap) activity.gameFragment.game;
        RectF map = hex ? chooser.hex_rectf : chooser.snow_rectf;
        touch(chooser, MotionEvent.ACTION_DOWN, map.centerX(), map.centerY());
        touch(chooser, MotionEvent.ACTION_UP, map.centerX(), map.centerY());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
