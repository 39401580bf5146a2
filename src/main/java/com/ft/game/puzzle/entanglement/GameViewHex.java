/*
 * A single game screen for a hexagonal path-building puzzle, drawn as one custom Android view that
 * is created once and shared through getInstance and cleared through killInstance. It lays out a
 * 7x7 grid of hexagonal Circuit tiles from the board mask, with one player piece on the current
 * cell (row, col) and the other piece of a random pair on the swap button. Touch input is split by
 * screen area: rotate turns the current piece in animated steps, swap exchanges it with the spare,
 * and a tap on the grid follows the path tile by tile through deploy and goToNextTile. Each tile
 * along the path adds to the score and shows a popup. The path stops at an empty tile, which
 * receives a fresh pair, or at a cell off the board, which ends the game. row, col, active_index,
 * two_circuits and selected_circuit_index are shared between the touch handler and the
 * path-walking helper and must stay in step.
 */
package com.ft.game.puzzle.entanglement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * The constructor is private, so the only way to get a view is getInstance, which keeps the first
 * context it is given.
 */
public class GameViewHex extends View {

    /**
     * These hold the full display size, read once in init; every layout value below is derived
     * from them.
     */
    private int screen_width;
    private int screen_height;

    Context context;
    /**
     * This holds the current pair of pieces: entry selected_circuit_index sits on the board tile
     * and the other entry sits on swap_circuit.
     */
    int[][][] two_circuits;

    /**
     * The score only grows in the shown code; each path step adds a rising amount.
     */
    int score = 0;
    /**
     * Popups are added during a path walk and pruned by checkGarbagePopupScores once the walk
     * ends.
     */
    ArrayList<PopupScore> popupScores = new ArrayList<>();

    private boolean stop = false; //ends the placement loop in onTouchEvent method
    private boolean game_over = false;

    private static GameViewHex instance;

    //__________________________________
    //Fields for sound effects
    //__________________________________
    Drawable[] sound_icons = new Drawable[2];

    /**
     * Sound ids come from load in init and are passed to play; the pool is released by
     * killInstance.
     */
    private SoundPool sounds;
    private int snd_place, snd_rotate, snd_swap;

    //__________________________________
    //Fields for score
    //__________________________________
    float score_text_x, score_text_y, score_val_x, score_val_y, centerX, centerY,
        width, left, top;
    /**
     * red_dot_rect marks the starting entry point; swap_rect and rotate_rect are both drawn
     * outlines and hit-test areas for touches.
     */
    RectF red_dot_rect, top_left_rect, swap_rect, rotate_rect;
    float red_dot_radius = 5;
    /**
     * This is the io point index where the path enters the current tile; it is passed to deploy
     * and reset by goToNextTile. It starts at 3, which is the same point the red dot marks.
     */
    int active_index = 3;
    Paint red_dot_paint = new Paint();

    //__________________________________
    //Fields for rectangle to get swap method
    //__________________________________
    Paint swap_rect_paint = new Paint();
    /**
     * These are preview hexagons inside the buttons, not part of the grid. swap_circuit shows the
     * spare piece.
     */
    Circuit swap_circuit, rotate_circuit;
    /**
     * This toggles between 0 and 1 to choose which of two_circuits is on the board.
     */
    int selected_circuit_index;
    Drawable rotate_icon;

    //__________________________________
    //Fields for text of Score
    //__________________________________
    Paint score_text_paint = new Paint();
    Paint score_val_paint = new Paint();

    //__________________________________
    //Fields for both 'Swap' and 'Rotation' text string of two buttons
    //__________________________________
    Paint swap_text_paint = new Paint();
    float swap_text_x, swap_text_y, rotate_text_x, rotate_text_y, swap_width;

    //__________________________________
    //Fields for board
    //__________________________________
    int[][] board = { {0, 0, 0, 1, 0, 0, 0},
                      {0, 1, 1, 1, 1, 1, 0},
                      {1, 1, 1, 1, 1, 1, 1},
                      {1, 1, 1, 2, 1, 1, 1},
                      {1, 1, 1, 1, 1, 1, 1},
                      {1, 1, 1, 1, 1, 1, 1},
                      {0, 0, 1, 1, 1, 0, 0} };    //0 for blank, 1 for tile and 2 for initial tile
    /**
     * Only cells whose board value is 1 get a Circuit. Cells marked 0 or 2 stay null, and stepping
     * onto a null cell ends the game.
     */
    Circuit[][] tiles = new Circuit[7][7];
    int numRows = 7, numCols = 7;
    /**
     * The player's current cell. It starts just above the center cell, which is marked 2.
     */
    int row = 2, col =3; //initial row and col
    /**
     * This rect is reused by drawScore to measure text, so no Rect is allocated on each frame.
     */
    Rect tmp = new Rect();

    private GameViewHex(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        this.context = context;

        // The size of the default display is used, not the view's measured size.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        screen_width = size.x;
        screen_height = size.y;

        rotate_icon = getDrawable(getResources(), R.mipmap.rotate2, context);

        // width acts as the hexagon radius: columns are 1.5*width apart and rows width*sqrt(3)
        // apart, the usual flat-top spacing.
        width = (float)(screen_width * 0.0833);
        swap_width = (float)(screen_width * 0.1233);
        // With numCols 7, the integer term (8 + 6/2) gives 11 widths of grid. For example, a
        // screen 1080 wide gives width ≈ 89.96 and left ≈ (1080 - 989.6)/2 ≈ 45.2, so column 6 is
        // centered at about 945 with its right edge near 1035.
        left = (float) ((screen_width - ((numCols + 1) + (numCols - 1) / 2) * width) * 1.0 / 2);
        // The leftover height is divided by 30, so the grid sits near the top. For example, a
        // height of 1920 gives top ≈ (1920 - 1090.7)/30 ≈ 27.6.
        top = (float) ((screen_height - numRows * width * Math.sqrt(3)) * 1.0 / 30);

        for (int i = 0; i < tiles.length; i++) {
            for (int j = 0; j < tiles[i].length; j++) {
                if (board[i][j] == 1) {
                    // Odd columns are shifted down by half a row (width*sqrt(3)/2), and
                    // goToNextTile's neighbor offsets depend on this.
                    if (j % 2 != 0) {
                        tiles[i][j] = new Circuit(left + j * 3 * width / 2 + width,
                                (float) (top + i * width * Math.sqrt(3) + width * Math.sqrt(3)), width);
                    } else {
                        tiles[i][j] = new Circuit(left + j * 3 * width / 2 + width,
                                (float) (top + i * width * Math.sqrt(3) + width * Math.sqrt(3) / 2), width);
                    }

                }
                else if (board[i][j] == 2) {
                    // The center cell gets no tile. Its center is saved so drawScore can print the
                    // score there.
                    centerX = left + j * 3 * width / 2 + width;
                    if (j % 2 != 0) {
                        centerY = (float) (top + i * width * Math.sqrt(3) + width * Math.sqrt(3));
                    } else {
                        centerY = (float) (top + i * width * Math.sqrt(3) + width * Math.sqrt(3) / 2);
                    }
                }

            }//end inner
        } //end outer

        //Red dot indicator
        red_dot_paint.setColor(Color.RED); red_dot_paint.setStyle(Paint.Style.FILL);

        //Swap rectangle indicator
        swap_rect_paint.setStyle(Paint.Style.STROKE);
        swap_rect_paint.setColor(Color.LTGRAY);

        // This is a square of side 2*red_dot_radius around io point 3 of the start tile. The
        // corner radius equals half the side, so it draws as a circle.
        float red_dot_left = tiles[row][col].io_points[3].x - red_dot_radius, red_dot_top = tiles[row][col].io_points[3].y - red_dot_radius,
                red_dot_right = tiles[row][col].io_points[3].x + red_dot_radius, red_dot_bottom = tiles[row][col].io_points[3].y + red_dot_radius;

        red_dot_rect = new RectF(red_dot_left, red_dot_top, red_dot_right, red_dot_bottom);

        //Top left rectangle
        float top_left_y = 150;
        // With these constants the box is 225 wide and 100 high, placed 80 above the grid top.
        float top_left_x = (float)(top_left_y * 1.5);
        float top_left_top = top - 80, top_left_left = left;

        top_left_rect = new RectF(top_left_left, top_left_top, top_left_left + top_left_x, top_left_y + top_left_top - 50);

        // The first piece goes on the start tile and the other onto the swap button further down.
        // The true flag is passed only for pieces placed on the board.
        two_circuits = CircuitFactory.createTwoRandomCircuitry();
        //init the initial tiles

        tiles[row][col].setCircuit(two_circuits[selected_circuit_index], true); //always 0 at start

        // Rotate sits at the left and swap at the right. Each is 2*(button_margin + swap_width)
        // wide, and its preview hexagon is centered inside it.
        float button_margin = left / 2;
        float swap_rect_left = screen_width - left, swap_rect_top = (float)(screen_height - swap_width * 2.5 * Math.sqrt(3) - 3 * button_margin),
                swap_rect_right = screen_width - left, swap_rect_bottom = (float)(screen_height - left * 2.0 - swap_width * Math.sqrt(3));

        swap_rect = new RectF(swap_rect_left - (button_margin + swap_width) * 2, swap_rect_top, swap_rect_right, swap_rect_bottom);
        rotate_rect = new RectF(left, (float)(screen_height - swap_width * 2.5 * Math.sqrt(3) - 3 * button_margin), left + (button_margin + swap_width) * 2, (float)(screen_height - left * 2.0 - swap_width * Math.sqrt(3)));

        swap_circuit = new Circuit(screen_width - left - button_margin - swap_width, (float)(screen_height - swap_width * 2 * Math.sqrt(3)), swap_width);
        rotate_circuit = new Circuit(left + button_margin + swap_width, (float)(screen_height - swap_width * 2 * Math.sqrt(3)), swap_width);
        swap_circuit.setCircuit(two_circuits[(selected_circuit_index + 1) % 2], false);

        // The icon is a square of side swap_width centered on the rotate preview hexagon.
        rotate_icon.setBounds((int)(rotate_circuit.centerX - swap_width / 2), (int)(rotate_circuit.centerY - swap_width / 2),
                (int)(rotate_circuit.centerX + swap_width / 2), (int)(rotate_circuit.centerY + swap_width / 2));

        //Text string of two buttons
        Rect swap_bound = new Rect(), rotate_bound = new Rect(), score_bound = new Rect();

        swap_text_paint.setColor(Color.LTGRAY);
        swap_text_paint.setTextSize((float)(screen_width * 0.044444444444444446));
        swap_rect_paint.setStrokeWidth(2);

        swap_text_paint.getTextBounds("Swap", 0, 4, swap_bound);
        swap_text_paint.getTextBounds("Rotate", 0, 6, rotate_bound);

        // The padding is the gap between the button top and the top of the swap hexagon, less the
        // text height. The label baseline goes twice that padding below the button top.
        float swap_text_padding = (float)(swap_circuit.centerY - swap_circuit.width * Math.sqrt(3) / 2 - swap_rect.top - swap_bound.height());

        swap_text_x = swap_rect.left +  (swap_rect.width() - swap_bound.width()) / 2;
        swap_text_y = swap_rect.top + swap_text_padding * 2;
        rotate_text_x = rotate_rect.left + (rotate_rect.width() - rotate_bound.width()) / 2;
        rotate_text_y = rotate_rect.top + swap_text_padding * 2;

        //Text of score
        score_text_paint.setColor(Color.LTGRAY); score_text_paint.setTextSize((float)(screen_width * 0.05555555555555555));
        score_text_paint.getTextBounds("Score", 0, 5, score_bound);
        score_val_paint.setColor(Color.LTGRAY); score_val_paint.setTextSize((float)(screen_width * 0.06666666666666667));
        score_text_x = top_left_rect.left + (top_left_rect.width() - score_bound.width()) / 2;
        score_text_y = top_left_rect.top + score_bound.height() + 15;
        score_val_y = top_left_rect.top + score_bound.height() * 2 + 50;

        setBackgroundResource(R.mipmap.wallpaper);

        //sound icon init
        int w = (int)Math.round(screen_width * 0.0903);
        // Index 0 is the off icon and 1 is the on icon, matching MainActivity.getSound(). Both
        // share the same bounds, so onTouchEvent hit-tests with entry 0 alone.
        sound_icons[0] = getDrawable(getResources(), R.mipmap.sound_off, context);
        sound_icons[0].setBounds(screen_width - w - 10, 20, screen_width - 10, w + 20);
        sound_icons[1] = getDrawable(getResources(), R.mipmap.sound_on, context);
        sound_icons[1].setBounds(screen_width - w - 10, 20, screen_width - 10, w + 20);

        //sound init
        createNewSoundPool();
        // load runs asynchronously and returns ids right away; the ids are kept for later play
        // calls.
        snd_place = sounds.load(context, R.raw.reward, 1);
        snd_rotate = sounds.load(context, R.raw.rotate, 1);
        snd_swap = sounds.load(context, R.raw.swap, 1);

    } //end init method

    //__________________________________________________
    //Loads a drawable with the theme of the given context
    //__________________________________________________
    @SuppressLint("NewApi")
    public Drawable getDrawable(Resources resource, int id, Context context) {
        // Resources.getDrawable with a Theme argument needs API 21 or higher, so the lint check is
        // suppressed.
        return resource.getDrawable(id, context.getTheme());
    }

    @SuppressWarnings("deprecation")
    protected void createOldSoundPool(){
        sounds = new SoundPool(5, AudioManager.STREAM_MUSIC ,0);
    }

    @SuppressLint("NewApi")
    protected void createNewSoundPool(){
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        sounds = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();
    }

    /**
     * Synchronized so that two callers cannot both see null and build two views.
     */
    public static synchronized GameViewHex getInstance(Context context) {
        if (instance == null) {
            instance = new GameViewHex(context);
        }
        return instance;
    }

    /**
     * Releasing the pool before clearing the reference means a later getInstance builds new sounds
     * rather than using a released pool.
     */
    public static synchronized void killInstance() {
        if (instance != null) {
            instance.sounds.release();
        }
        instance = null;
    }

    //________________________________
    //Paint
    //________________________________
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Tiles are drawn first, so the icons, buttons, score and popups painted afterwards appear
        // on top. Null cells are skipped.
        for (Circuit t[] : tiles) {
            for (Circuit t2 : t) {
                if (t2 != null) {
                    t2.drawHexagon(canvas, game_over);
                }
            }
        }
        // The index must be 0 or 1, or the array access fails.
        sound_icons[MainActivity.getSound()].draw(canvas);
        canvas.drawRoundRect(red_dot_rect, red_dot_radius, red_dot_radius, red_dot_paint);

        // The buttons are hidden once the game is over, although taps on their areas are still
        // tested in onTouchEvent.
        if (! game_over) {

            canvas.drawRoundRect(swap_rect, red_dot_radius, red_dot_radius, swap_rect_paint);
            canvas.drawRoundRect(rotate_rect, red_dot_radius, red_dot_radius, swap_rect_paint);
            swap_circuit.drawHexagon(canvas, false);
            rotate_circuit.drawHexagon(canvas, false);
            canvas.drawText("Swap", swap_text_x, swap_text_y, swap_text_paint);
            canvas.drawText("Rotate", rotate_text_x, rotate_text_y, swap_text_paint);
            rotate_icon.draw(canvas);

        }

        drawScore(canvas);

        // An indexed loop is used, and entries that are null or no longer visible are skipped
        // rather than removed here.
        for (int i = 0; i < popupScores.size(); i++) {
            PopupScore popupScore = popupScores.get(i);
            if (popupScore != null && popupScore.isVisible()) {
                popupScore.draw(canvas);
            }
        }
    } //end onDraw

    /**
     * The loop walks backward so that a removal does not shift an unvisited entry into the index
     * just checked.
     */
    private void checkGarbagePopupScores() {
        for (int i = popupScores.size() - 1; i >= 0; i--) {
            if (! popupScores.get(i).isVisible()) {
                popupScores.remove(i);
            }
        }
    }

    //________________________________
    //Touch
    //________________________________

    @Override
    @SuppressWarnings("all")
    public boolean onTouchEvent(MotionEvent e) {

        boolean eventConsumed = true;

        // Any touch is swallowed while the current cell is invalid or its angle is not a whole
        // multiple of 60. The value true is returned so the gesture is still marked consumed.
        if (! ( row >= 0 && row < tiles.length && col >= 0 && col < tiles[0].length) || tiles[row][col] == null ||
                (int) tiles[row][col].angle % 60 != 0) {
            return true;
        }

        switch( e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //Rotate rectangle area
                float x = e.getX(0), y = e.getY(0);

                if (x >= rotate_rect.left && x <= rotate_rect.right && y >= rotate_rect.top && y <= rotate_rect.bottom) {

                    // Thirty steps run on the UI thread, the first at once and the rest 15 ms apart;
                    // the rotation guard at the top of this method holds off the next touch until
                    // these steps end on a multiple of 60 degrees.
                    tiles[row][col].rotateCW();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The count starts at 2 because the first rotateCW already ran
                            // synchronously above.
                            for (int i = 2; i <= 30; i++) {
                                try {
                                    Thread.sleep(15);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tiles[row][col].rotateCW();
                                        invalidate();
                                    }
                                });
                            }
                        }
                    }).start();

                    if (MainActivity.getSound() == 1) { //if sound is on
                        sounds.play(snd_rotate, 1, 1, 0, 0, 1.5f);
                    }
                    invalidate();
                }

                //Sound on, off area
                else if (x >= sound_icons[0].getBounds().left && x <= sound_icons[0].getBounds().right
                        && y >= sound_icons[0].getBounds().top && y <= sound_icons[0].getBounds().bottom) {
                    ((MainActivity)context).switchSound();
                    invalidate();
                }

                //Swap rectangle area
                else if (x >= swap_rect.left && x <= swap_rect.right && y >= swap_rect.top && y <= swap_rect.bottom) {

                    // This alternates 0, 1, 0, and so on.
                    selected_circuit_index = ++selected_circuit_index % 2;

                    // Angles are exchanged together with the pieces, so each piece keeps its own
                    // rotation as it moves between the board and the swap button.
                    float angle = swap_circuit.angle;
                    swap_circuit.angle = tiles[row][col].angle;
                    tiles[row][col].angle = angle;

                    tiles[row][col].setCircuit(two_circuits[selected_circuit_index], true);
                    swap_circuit.setCircuit(two_circuits[(selected_circuit_index + 1) % 2], false);

                    if (MainActivity.getSound() == 1) { //if sound is on...
                        sounds.play(snd_swap, 1, 1, 0, 0, 1.5f);
                    }
                    invalidate();
                }


                //Place circuit area
                else if (x >= left && x <= screen_width - left && y >= (tiles[0][3].centerY - Math.sqrt(3) * tiles[0][3].centerY / 2)
                        && y <= tiles[tiles.length - 1][3].centerY + Math.sqrt(3) * tiles[tiles.length - 1][3].width / 2) {

                    game_over = false;
                    stop = false;
                    // Each tile the path crosses scores one more than the one before, so a chain
                    // of n tiles adds n(n+1)/2. For example, four tiles add 1+2+3+4 = 10.
                    int score_step = 1;

                    while (! stop) {

                            // The walk stops as soon as the current cell is off the board, empty
                            // or without a piece. After game over this check is what ends the
                            // loop.
                            if (! ( row >= 0 && row < tiles.length && col >= 0 && col < tiles[0].length) ||
                                    tiles[row][col] == null || ! tiles[row][col].hasCircuit()) {
                                break;
                            }

                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }

                            // deploy receives the entry point and returns the io point where the
                            // path leaves this tile. goToNextTile turns that exit point into the
                            // next cell and its entry point.
                            int move = tiles[row][col].deploy(active_index);
                            PopupScore popupScore = new PopupScore((MainActivity)context, this, tiles[row][col].getCenterX(), tiles[row][col].getCenterY(), score_step);
                            popupScores.add(popupScore);
                            popupScore.animate();
                            score += score_step++;

                            // This updates row, col and active_index together. The checks below
                            // read the new cell.
                            goToNextTile(move);

                            // Stepping off the grid or onto a cell with no tile ends the game.
                            if (! ( row >= 0 && row < tiles.length && col >= 0 && col < tiles[0].length)
                                    || tiles[row][col] == null) {
                                game_over = true; ((MainActivity)context).showGameOverDialog("Game Over");
                            }
                            // Reaching a real tile that has no piece ends this walk: a new pair is
                            // dealt there, the swap preview is refreshed and stop is set. The walk
                            // keeps going while the next tile already holds a piece.
                            if (! ( row >= 0 && row < tiles.length && col >= 0 && col < tiles[0].length &&
                                    tiles[row][col] != null && tiles[row][col].hasCircuit() ) ) {
                                if (! game_over) {
                                    two_circuits = CircuitFactory.createTwoRandomCircuitry();
                                    selected_circuit_index = 0;
                                    tiles[row][col].setCircuit(two_circuits[selected_circuit_index], true);
                                    swap_circuit.setCircuit(two_circuits[(selected_circuit_index + 1) % 2], false);
                                    stop = true;
                                }
                            }
                            invalidate();

                    } //end while

                    // Popups that have finished are pruned only here, after the walk.
                    checkGarbagePopupScores();

                    if (MainActivity.getSound() == 1) { //if sound is on...
                        sounds.play(snd_place, 1, 1, 0, 0, 1.5f);
                    }

                    // The score is submitted only when this walk ended the game.
                    if (game_over) {
                        ( (MainActivity) context).submitScore(score, MainActivity.HEX);
                    }

                    invalidate();

                } //end outer if outside swap rectangle

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            default:
                eventConsumed = false;
                break;

        } //end switch


        // The result is false only for actions that fall to the default case and that the base
        // View also does not handle.
        if (! super.onTouchEvent(e) && ! eventConsumed) {
            return false;
        } else {
            return true;
        }


    } //end method touch

    //______________________________________
    //Method get next tile from indicator of hexagon
    //______________________________________
    private void goToNextTile(int move) {

        // The exit point on side s maps to the entry point on the opposite side (s+3)%6 of the
        // neighbor, with the two points of that side swapped. For example, exit 2 on side 1
        // becomes entry 9 on side 4, and exit 3 becomes entry 8.
        switch (move) {

            case 0: active_index = 7; break;
            case 1: active_index = 6; break;
            case 2: active_index = 9; break;
            case 3: active_index = 8; break;
            case 4: active_index = 11; break;
            case 5: active_index = 10; break;
            case 6: active_index = 1; break;
            case 7: active_index = 0; break;
            case 8: active_index = 3; break;
            case 9: active_index = 2; break;
            case 10: active_index = 5; break;
            case 11: active_index = 4; break;

        }

        // Two io points sit on each hexagon side, so move / 2 gives the side (0..5) the path leaves
        // through, e.g. move 9 gives side 4.
        int direction = move / 2;

        // Neighbor offsets depend on column parity because odd columns sit half a row lower. For
        // example, from even column 2, side 0 moves to the same row in column 3, whose center lies
        // half a row lower. From odd column 3, side 0 moves to the next row in column 4.
        if (col % 2 == 0) {
            if (direction == 0) {
                ++col;
            } else if (direction == 1) {
                ++row;
            } else if (direction == 2) {
                --col;
            } else if (direction == 3) {
                --row; --col;
            } else if (direction == 4) {
                --row;
            } else if (direction == 5) {
                --row; ++col;
            }
        } else {
            if (direction == 0) {
                ++row; ++col;
            } else if (direction == 1) {
                ++row;
            } else if (direction == 2) {
                ++row; --col;
            } else if (direction == 3) {
                --col;
            } else if (direction == 4) {
                --row;
            } else if (direction == 5) {
                ++col;
            }
        }

    } //end method go to next tile



    private void drawScore(Canvas canvas) {

        // The text size is stepped down at four and five digits so the number stays within the
        // center cell. It is not set back to a larger size in this method.
        if (score > 9999) {
            score_val_paint.setTextSize((float)(screen_width * 0.044444444444444446));
        } else if (score > 999) {
            score_val_paint.setTextSize((float)(screen_width * 0.05555555555555555));
        }

        String s = "" + score;
        score_val_paint.getTextBounds(s, 0, s.length(), tmp);
        score_val_x = top_left_rect.left + (top_left_rect.width() - tmp.width()) / 2;

        // The text is centered on the center cell by offsetting half the measured width to the
        // left and half the height down from the baseline, minus a 2-pixel nudge to the left.
        canvas.drawText(s, (float)(centerX - 2 - tmp.width() / 2.0), (float)(centerY + tmp.height() / 2.0), score_val_paint);

    }

} // end class
