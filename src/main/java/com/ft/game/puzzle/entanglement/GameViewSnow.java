/*
 * A single-instance custom View that builds a staggered hexagonal board of Circuit tiles from the
 * board grid, draws it with the score, a sound toggle and Swap/Rotate controls, and runs the game
 * from touches. init computes all geometry once from the display size, and onDraw only reads that
 * state, while onTouchEvent changes row, col, active_index, the tiles and the score. A tap on the
 * board walks a path: the current tile deploys from active_index, then goToNextTile turns the exit
 * into the neighbour's entry and moves row/col. This repeats until the path leaves the board or
 * hits a tileless cell (game over) or reaches a tile without a circuit, which gets a fresh random
 * pair.
 */
package com.ft.game.puzzle.entanglement;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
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

public class GameViewSnow extends View {

	private int screen_width, screen_height;
	private int snd_place, snd_rotate, snd_swap;

	ArrayList<PopupScore> popupScores = new ArrayList<PopupScore>();
	private boolean stop = false, game_over = false;
	
	float width, left, top, swap_width;

	Drawable rotate_icon;

	/**
	 * The pair from CircuitFactory: the entry at selected_circuit_index is on the current board
	 * tile and the other one is shown in the swap preview.
	 */
	int [][][] two_circuits;
	private SoundPool sounds;
	RectF red_dot_rect, swap_rect, rotate_rect, top_left_rect;
	Circuit swap_circuit, rotate_circuit;
	/**
	 * Reused by drawScore to measure the score text on every frame.
	 */
	Rect tmp;
	int score = 0;

	float swap_text_x, swap_text_y,
		  rotate_text_x, rotate_text_y,
		  score_text_x, score_text_y,
		  score_val_x, score_val_y,
		  centerX, centerY;
	
	Drawable [] sound_icons = new Drawable[2];

	/**
	 * Cells holding 1 get a Circuit tile and cells holding 0 stay null. The single 2 cell also
	 * stays null, but its centre is where the score value is drawn.
	 */
	int [][] board = {
			{0, 1, 1, 1, 0, 0, 0, 0},
	{1, 1, 1, 1, 0, 0, 0, 0},
	{1, 1, 1, 1, 1, 1, 1, 1},
	{0, 1, 1, 2, 1, 1, 1, 1},
	{0, 1, 1, 1, 1, 1, 1, 1},
	{1, 1, 1, 1, 1, 0, 1, 0},
	{1, 1, 1, 1, 0, 0, 0, 0},
	{0, 1, 1, 0, 0, 0, 0, 0}};

	/**
	 * row/col track the current tile and start at (2,3), the tile just above the score cell.
	 */
	int numRows = 8, numCols = 8, row = 2, col = 3, selected_circuit_index;
	
	float red_dot_radius = 5f;
	/**
	 * io_points index where the path enters the current tile; the red dot is drawn at io_points[3]
	 * of the starting tile.
	 */
	int active_index = 3;
	
	Paint red_dot_paint = new Paint();
	Paint swap_rect_paint = new Paint();
	Paint score_text_paint = new Paint();
	Paint score_val_paint = new Paint();
	Paint swap_text_paint = new Paint();
	
	Circuit [][] tiles = new Circuit[numRows][numCols];
	Context context;
	
	private static GameViewSnow instance;
	private GameViewSnow(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();

		display.getSize(size);
		screen_width = size.x;
		screen_height = size.y;
		rotate_icon = getDrawable(getResources(), R.mipmap.rotate2, context);
		// Hexagon size scales with screen width, e.g. a 1080 px wide screen gives width ≈ 82.4 and
		// swap_width ≈ 111.6.
		width = (float) (screen_width * 0.0763);
		swap_width = (float) (screen_width * 0.1033);
		// (numCols - 1)/2 is integer division, so the board spans 8 + 1 + 3 = 12 widths; with a
		// 1080 px screen, left = (1080 − 988.8)/2 ≈ 45.6.
		left = (float) (((double)screen_width - (float)(numCols + 1 + ( numCols - 1)/2) * width  )*1 / 2);
		top = (float) ((screen_height - numRows * width * Math.sqrt(3.0)) * 1.0 / 30);

		double factor = Math.sqrt(3.0);
		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				if (board[i][j] == 1) {
					// Columns sit 1.5 widths apart, and odd columns are pushed down by an extra
					// half hexagon height (width·√3/2), which staggers them.
					if (j % 2 != 0) {
						tiles[i][j] = new Circuit(
								left + j * 3 * width / 2 + width , 
								(float)(top + i * width * factor + width * factor),
								 width);
					}
					else {
						tiles[i][j] = new Circuit(
								left + j * 3 * width / 2 + width , 
								(float)(top + i * width * factor + width * factor/2),
								 width);
					}
				}
				else if (board[i][j] == 2) {
					centerX = left + j * 3 * width / 2 + width;
					if (j % 2 != 0) {
						centerY = (float)(top + i * width * factor + width * factor);
					}
					else {
						centerY = (float) (top + i * width * factor + width * factor/2);
					}
				}
			}
		}
		
		
		red_dot_paint.setColor(Color.RED);
		red_dot_paint.setStyle(Style.FILL);

		swap_rect_paint.setStyle(Style.STROKE);
		swap_rect_paint.setColor(Color.LTGRAY);
		
		// The red dot is fixed once at the entry point of the starting tile and never moves.
		float red_dot_left = tiles[row][col].io_points[3].x - red_dot_radius;
		float red_dot_top = tiles[row][col].io_points[3].y - red_dot_radius;
		float red_dot_right = tiles[row][col].io_points[3].x + red_dot_radius;
		float red_dot_bottom = tiles[row][col].io_points[3].y + red_dot_radius;
		red_dot_rect = new RectF(red_dot_left, 
								 red_dot_top, 
								 red_dot_right,
								 red_dot_bottom);
		
		float top_left_top = top - 80f;
		
		// Box 80 px above the board top, 225 px wide and 100 px tall, used to position the "Score"
		// label.
		top_left_rect = new RectF(left, top_left_top, (float)(left + 150f * 1.5), top_left_top + 150f - 50f);
		
		two_circuits = CircuitFactory.createTwoRandomCircuitry();
		// selected_circuit_index is still 0 here, so the board starts with two_circuits[0] and the
		// preview gets two_circuits[1].
		tiles[row][col].setCircuit(two_circuits[ selected_circuit_index], true);
		
		tmp = new Rect();
		
		float left_space = (left/2);
		swap_rect = new RectF(screen_width - left - 2*(left_space + swap_width), //left

				(float)(screen_height - 2.5*swap_width * factor - 3 * left_space), // top

				(screen_width - left),				// right

				(float)(screen_height + 0.008361204013377926 * screen_height - (0.6666666666666666 * 3 * left) - swap_width * factor)); // bottom
				
		
		rotate_rect = new RectF(left,	// left

				(float)(screen_height - 2.5*swap_width * factor - 3 * left_space),	// top

				(left + 2*(left_space + swap_width)),			//right

				(float)(screen_height + 0.008361204013377926 * screen_height - (0.6666666666666666 * 3 * left) - swap_width * factor)); 			//bottom
			
		
		swap_circuit = new Circuit(screen_width - left - left_space - swap_width, (float)(screen_height - 2*swap_width * factor), swap_width);
		
		rotate_circuit = new Circuit(left + left_space + swap_width, (float)(screen_height - 2*swap_width * factor), swap_width);
		
		swap_circuit.setCircuit(two_circuits[(selected_circuit_index + 1 )%2], false);

		rotate_icon.setBounds((int)(rotate_circuit.centerX - swap_width/2), 
				(int) (rotate_circuit.centerY - swap_width/2),
				(int)(rotate_circuit.centerX + swap_width/2), 
				(int) (rotate_circuit.centerY + swap_width/2));
		
		Rect swap_text_rect = new Rect();
		Rect rotate_text_rect = new Rect();
		Rect score_text_rect = new Rect();
		
		swap_text_paint.setColor(Color.LTGRAY);
		
		swap_text_paint.setTextSize((float)(screen_width * 0.044444444444444446));
		swap_rect_paint.setStrokeWidth(2);
		
		swap_text_paint.getTextBounds("Swap", 0, 4, swap_text_rect);
		swap_text_paint.getTextBounds("Rotate", 0,6, rotate_text_rect);
		
		// Gap between the swap box top and the top of the preview hexagon, less the text height;
		// both labels put their baseline 2·diff below their box top.
		float diff = (float) (((swap_circuit.centerY - swap_circuit.width * factor / 2) - swap_rect.top) - swap_text_rect.height()); 
		swap_text_x = swap_rect.left + (swap_rect.width() - swap_text_rect.width())/2;
		swap_text_y = swap_rect.top + 2 * diff;
		rotate_text_x = rotate_rect.left + (rotate_rect.width() - rotate_text_rect.width()) / 2;
		rotate_text_y = rotate_rect.top + 2 *diff;

		score_text_paint.setColor(Color.LTGRAY);
		score_text_paint.setTextSize((float) (screen_width * 0.05555555555555555));
		score_text_paint.getTextBounds("Score", 0, 5, score_text_rect);
		score_val_paint.setColor(Color.LTGRAY);
		score_val_paint.setTextSize((float) (screen_width * 0.06666666666666667));
		
		score_text_x = top_left_rect.left + (top_left_rect.width() - score_text_rect.width()) / 2;
		score_text_y = top_left_rect.top + (score_text_rect.height()) + 15f;
		
		score_val_y = top_left_rect.top + 2*(score_text_rect.height()) + 50f;
		
		this.setBackgroundResource(R.mipmap.wallpaper);

		// Both sound icons share the same top-right bounds; onDraw indexes sound_icons with
		// MainActivity.getSound(), so that value must be 0 or 1.
		int size_sound_icon = (int) Math.round(screen_width * 0.0903);
		int margin = 10; 
		
		sound_icons[0] = getDrawable(getResources(), R.mipmap.sound_off, context);
		sound_icons[0].setBounds(screen_width - size_sound_icon - margin, 
								  2 * margin, 
								  screen_width - margin, 
								  size_sound_icon + 2 * margin);
		
		sound_icons[1] = getDrawable(getResources(), R.mipmap.sound_on, context);
		sound_icons[1].setBounds(screen_width - size_sound_icon - margin, 
								 2 * margin, 
								 screen_width - margin, 
								 size_sound_icon + 2 * margin);
		
		createNewSoundPool();
		snd_place = sounds.load(context, R.raw.reward, 1);
		snd_rotate = sounds.load(context, R.raw.rotate, 1);
		snd_swap = sounds.load(context, R.raw.swap, 1);
	}

    public Drawable getDrawable(Resources res, int drawableId, Context context) {
        return res.getDrawable(drawableId, context.getTheme());
    }
    
    
	/**
	 * The first caller's context is kept, and later arguments are ignored; onTouchEvent casts it
	 * to Activity and MainActivity.
	 */
	public static synchronized GameViewSnow getInstance(Context context) {
		if (instance == null)
			instance = new GameViewSnow(context);
		return instance;
	}
	/**
	 * Releases the SoundPool and clears the instance so the next getInstance builds a fresh view.
	 */
	public static synchronized void killInstance() {
		if (instance != null)
			instance.sounds.release();
		instance = null;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (Circuit[] tile_row: tiles) {
			for (Circuit tile: tile_row) {
				// Null entries are the 0 and 2 cells of board.
				if (tile != null) tile.drawHexagon(canvas, game_over);
			}
		}

		sound_icons[MainActivity.getSound()].draw(canvas);
		canvas.drawRoundRect(red_dot_rect, red_dot_radius, red_dot_radius, red_dot_paint);
		// After game over only the board, red dot, sound icon and score stay visible.
		if (!game_over) {
			canvas.drawRoundRect(swap_rect, red_dot_radius, red_dot_radius, swap_rect_paint);
			canvas.drawRoundRect(rotate_rect, red_dot_radius, red_dot_radius, swap_rect_paint);
			
			swap_circuit.drawHexagon(canvas, false);
			rotate_circuit.drawHexagon(canvas, false);
			
			canvas.drawText("Swap", swap_text_x, swap_text_y, swap_text_paint);
			canvas.drawText("Rotate", rotate_text_x, rotate_text_y, swap_text_paint);
			
			rotate_icon.draw(canvas);
		}
		

		drawScore(canvas);
		
		// Popups stay in the list until checkGarbagePopupScores drops the invisible ones after a
		// path run.
		for (int i = 0; i < popupScores.size(); i++) {
			PopupScore popupScore = popupScores.get(i);
			if (popupScore != null && popupScore.isVisible()) {
				popupScores.get(i).draw(canvas);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		boolean ret = false;
		// Touches are consumed but ignored while the current position is off the board, or while
		// its tile is mid-rotation (angle not a multiple of 60).
		if (row < 0 || row >= tiles.length|| col < 0 || col >= tiles[0].length) return true;
		if (tiles[row][col] == null ||
				(int)tiles[row][col].angle % 60 != 0)
			return true;
		
		switch (evt.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			
			float x = evt.getX(0), y = evt.getY(0);

			if (x >= rotate_rect.left && x <= rotate_rect.right &&  
					y >= rotate_rect.top && y <= rotate_rect.bottom) {

				// Rotates in 30 steps, the first at once and the rest 15 ms apart, each posted to the
				// UI thread; the angle checks above reject touches until it reaches a multiple of 60
				// again.
				tiles[row][col].rotateCW();
				Thread rotate_thread = new Thread(new Runnable() {
													public void run() {
														for (int i = 2; i <= 30; i++) {
															try { Thread.sleep(15); } catch (InterruptedException e) { e.printStackTrace(); }
															((Activity) context).runOnUiThread(
																new Runnable() {
																	public void run() {
																		tiles[row][col].rotateCW();
																		GameViewSnow.this.invalidate();
																	}
																});
														}
													}
												}
											);
				rotate_thread.start();
				if (MainActivity.getSound() == 1)
					sounds.play(snd_rotate, 1, 1, 0, 0, 1.5f);

				this.invalidate();
				ret = true;
			}
			else if (x >= sound_icons[0].getBounds().left && x <= sound_icons[0].getBounds().right &&
					 y >= sound_icons[0].getBounds().top && y <= sound_icons[0].getBounds().bottom) {
				((MainActivity)context).switchSound();
				this.invalidate();
				ret = true;
			}
			else if ((x >= swap_rect.left && x <= swap_rect.right &&  
					  y >= swap_rect.top && y <= swap_rect.bottom)) {

					// Swapping flips the index and exchanges angles, so each circuit keeps its own
					// orientation when it moves. For example, index 0 becomes 1: the board tile
					// gets two_circuits[1] and the preview gets two_circuits[0].
					selected_circuit_index = (selected_circuit_index + 1) % 2;
					float angle = swap_circuit.angle;
					swap_circuit.angle = tiles[row][col].angle;
					tiles[row][col].angle = angle;
					tiles[row][col].setCircuit(two_circuits[selected_circuit_index], true);
					swap_circuit.setCircuit(two_circuits[(selected_circuit_index + 1) % 2], false);

					if (MainActivity.getSound() == 1)
						sounds.play(snd_swap, 1, 1, 0, 0, 1.5f);
					this.invalidate();
					ret = true;
			}
			else  if ( x >= left && x <= screen_width - left && 
					y >= tiles[0][3].centerY - Math.sqrt(3)*tiles[0][3].centerY / 2 && 
					y <= tiles[tiles.length - 1][1].centerY + Math.sqrt(3) * tiles[tiles.length - 1][1].width / 2) {

				game_over = false;
				stop = false;
				// Each tile on the path is worth one more point than the last, so a path through
				// three tiles adds 1 + 2 + 3 = 6 to the score.
				int cur_value = 1;
				
				// The whole path runs inside this touch handler on the UI thread, sleeping 20 ms
				// per step.
				while (!stop) {
					if (row < 0 || row >= tiles.length || col < 0 || col >= tiles[0].length 
							|| tiles[row][col] == null 
							|| !tiles[row][col].hasCircuit()) break;

					try { Thread.sleep(20); } catch (InterruptedException e) { e.printStackTrace(); }

					// deploy returns the exit index (0–11) on the current tile, which goToNextTile
					// turns into the next entry and position.
					int move = tiles[row][col].deploy(active_index);
					PopupScore popupScore = new PopupScore(((MainActivity)context), this, 
														   tiles[row][col].getCenterX(), 
														   tiles[row][col].getCenterY(), 
														   cur_value);
					popupScores.add(popupScore);
					popupScore.animate();
					
					score += cur_value++;

					goToNextTile(move);

					// Leaving the grid or stepping onto a null cell ends the game. On the next
					// pass the loop's first check breaks out, because stop stays false.
					if (row < 0 || row >= tiles.length || col < 0 || col >= tiles[0].length 
							|| tiles[row][col] == null) {
						game_over = true;
						((MainActivity)context).showGameOverDialog("Game Over");
					}
					
					// Reaching a tile with no circuit places a new random pair there. That tile
					// becomes the current one and the walk stops.
					if (row < 0 || row >= tiles.length || col < 0 || col >= tiles[0].length 
							|| tiles[row][col] == null 
							|| !tiles[row][col].hasCircuit()) {
						if (!game_over) {
							two_circuits = CircuitFactory.createTwoRandomCircuitry();
							selected_circuit_index = 0;
							tiles[row][col].setCircuit(two_circuits[0], true);
							swap_circuit.setCircuit(two_circuits[1], false);
							stop = true;
						}
					}
					this.invalidate();
				}
				
				// Runs only after the loop, so popups that finished during the walk are pruned
				// here.
				checkGarbagePopupScores();
				
				if (MainActivity.getSound() == 1)
					sounds.play(snd_place, 1, 1, 0, 0, 1.5f);

				// The score is submitted only when the path ended the game.
				if (game_over)
					((MainActivity)context).submitScore(score, MainActivity.SNOW);
				
				this.invalidate();
				ret = true;
			}
			ret = true;
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_DOWN:
				ret = true;
				break;
		default:
				break;
		}
		// Handled actions report true even when the base View returns false, so the view keeps
		// receiving the gesture.
		return super.onTouchEvent(evt) || ret;
	}
	

	/**
	 * Walks backwards so removing an entry does not shift the indices still to be checked.
	 */
	private void checkGarbagePopupScores() {
		for (int i = popupScores.size() - 1; i >= 0; i--) {
			if (! popupScores.get(i).isVisible()) {
				popupScores.remove(i);
			}
		}
	}
	
	/**
	 * Legacy constructor: up to 5 streams on the music stream with quality 0.
	 */
	@SuppressWarnings("deprecation")
	protected void createOldSoundPool(){
		sounds = new SoundPool(5, AudioManager.STREAM_MUSIC ,0);
	}

	/**
	 * Builder-based pool tagged as game sonification; with no setMaxStreams call the Builder's
	 * default stream limit applies.
	 */
	protected void createNewSoundPool(){
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
			.setUsage(AudioAttributes.USAGE_GAME)
			.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
			.build();
			sounds = new SoundPool.Builder()
			.setAudioAttributes(audioAttributes)
			.build();
	}
	/**
	 * Exit points come in pairs per hexagon side (side = move/2). The entry on the neighbour is
	 * the pair on the opposite side (side + 3) mod 6, with the two points swapped; for example
	 * move 0 gives entry 7 and move 2 gives entry 9.
	 */
	private void goToNextTile(int move) {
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
		case 9:	active_index = 2; break;
		case 10: active_index = 5; break;
		case 11: active_index = 4; break;
		}

		// Neighbour offsets depend on column parity because odd columns sit half a hexagon lower.
		// From the start (2,3), an odd column, direction 1 leads to (3,3): that is the tileless
		// score cell, so the game ends.
		int direction = move / 2;

		if (col % 2 == 0) {
			if (direction == 0) 
				col+=1;
			else if (direction == 1) 
				row+=1;
			else if (direction == 2) 
				col-=1;
			else if (direction == 3) { 
				row-=1; 
				col-=1; 
			}
			else if (direction == 4) 
				row-=1;
			else if (direction == 5) {
				row-=1;
				col+=1;
			}
		}
		else {
			if (direction == 0) {
				row+=1;
				col+=1;
			}
			else if (direction == 1) row+=1;
			else if (direction == 2) {
				row+=1;
				col-=1;
			}
			else if (direction == 3) col-=1;
			else if (direction == 4) row-=1;
			else if (direction == 5) col+=1;
		}

	}
	

	

	/**
	 * Text size shrinks above 999 and again above 9999 (e.g. 1500 uses screen_width·0.0556) and
	 * never grows back. The value is drawn centred on the board cell marked 2.
	 */
	private void drawScore(Canvas canvas) {
		if (score > 9999) {
			score_val_paint.setTextSize((float) (screen_width * 0.044444444444444446));
		}
		else if (score > 999) {
			score_val_paint.setTextSize((float) (screen_width * 0.05555555555555555));
		}
		String tmpStr = "" + score;
		score_val_paint.getTextBounds(tmpStr, 0, tmpStr.length(), tmp);
		score_val_x = top_left_rect.left + (top_left_rect.width() - tmp.width()) / 2;
		
		canvas.drawText(tmpStr, (float) (centerX - 2f - tmp.width()/2.0), 
								(float) (centerY + tmp.height()/2.0), score_val_paint);
	}
}
