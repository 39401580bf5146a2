/*
 * Provides the single game-over dialog shared through getInstance, a full-screen window with no
 * title that is tied to MainActivity. Its back key returns to the entrance screen only while the
 * visible message reads Game Over; otherwise the normal dialog back handling runs.
 */
package com.ft.game.puzzle.entanglement;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

class MyDialog extends Dialog {
	
	private MainActivity activity;

	private  MyDialog(Context context,int theme) {
        super(context,theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The cast means getInstance must first be called with a MainActivity; activity stays null
		// for the other constructors.
		activity = (MainActivity) context;
    }
	
	protected MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	private MyDialog(Context context) {
        super(context);
    }
	
	public static MyDialog instance = null;
	
	/**
	 * The context and theme of the first call are kept, and later calls return that same dialog
	 * whatever they pass.
	 */
	public static synchronized MyDialog getInstance(Context context,int theme) {
		if (instance == null) {
			instance = new MyDialog(context,theme);
		}
		return instance;
	}
	    
	@Override
	public void onBackPressed() {
		// On the game over dialog, back returns to the entrance screen
		TextView txtDialogMessage = (TextView) findViewById(R.id.txtDialogMessage);
		if (txtDialogMessage!= null && txtDialogMessage.getVisibility() == View.VISIBLE
				&& txtDialogMessage.getText().toString().equalsIgnoreCase("Game Over")) {
			dismiss();
			activity.actionPerformed(R.id.btnHome_d);
		} else
			super.onBackPressed();
	}
	

}
