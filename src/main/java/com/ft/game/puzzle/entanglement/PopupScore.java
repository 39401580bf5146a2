/*
 * Draws a small "+score" label in a dark box centred at a point, then fades it upward. The owner
 * calls animate once and draws the label each frame while isVisible is true. A background thread
 * moves and fades the paints and posts redraws to the UI thread.
 */
package com.ft.game.puzzle.entanglement;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

class PopupScore {

	private Activity activity;
	
	private Paint paint_text, paint_rect;
	private float width, height;
	private  float tx, ty;
	private String str_score;
	private float left,top;
	
	View view;
	
	private boolean popup_score_visible = false;
	
	PopupScore(Activity activity_in, View view_in, float left,float top, int score) {
		this.activity = activity_in;
		this.view =  view_in;
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // This local width is the screen width and shadows the field; the text size is 5% of it,
        // for example 54 px on a 1080 px screen.
        int width = size.x;
		
		str_score = "+" + score;
		paint_rect = new Paint();
		paint_rect.setColor(Color.rgb(80,85,78));
		
		paint_text = new Paint();
		paint_text.setColor(Color.LTGRAY);
		paint_text.setTextSize((float) (0.05 * width));
		
		Rect bounds = new Rect();
		paint_text.getTextBounds(str_score, 0, str_score.length(), bounds);
		
		// The box is 1.4 times the text bounds. Box and text are both centred on (left, top) and
		// then lifted by the same fraction of screen width, which is 30 px at 1080.
		this.width = (float)(1.4 * bounds.width());
		this.height = (float)(1.4 * bounds.height());
		this.tx = left - (bounds.width() / 2);
		this.ty = (top + (bounds.height() / 2)) - (float)(0.027777777777777776 * width);
		this.left = left - (this.width  / 2); 
		this.top  = top -  (this.height / 2) - (float)(0.027777777777777776 * width);
	}
	
	synchronized void draw(Canvas canvas) {
		canvas.drawRect(left, top, left + width, top + height, paint_rect);
		canvas.drawText(str_score, tx, ty, paint_text);
		view.invalidate();
	}
	
	private synchronized void update() {
		// Fifteen steps of 17 take both alphas from 255 to 0 and lift the label 75 px.
		top -= 5;
		ty -= 5;
		paint_rect.setAlpha(paint_rect.getAlpha() - 17);
		paint_text.setAlpha(paint_text.getAlpha() - 17);
	}
	
	/**
	 * Sleeps 50 ms per step, about 750 ms in total, then clears the visible flag on the UI thread.
	 */
	void animate() {
		popup_score_visible = true;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < 15; i++) {
					update();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							view.invalidate();							
						}
					});
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resetPS();
						view.invalidate();						
					}
				});
			}
		});
		t.start();
	}
	
	private void resetPS() {
		this.popup_score_visible = false;
	}
	
	boolean isVisible() {
		return this.popup_score_visible;
	}
}
