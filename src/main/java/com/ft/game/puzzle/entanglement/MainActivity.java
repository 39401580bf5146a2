/*
 * Hosts every screen of the game as fragments in one container, and routes all button and game
 * actions through actionPerformed, which swaps in the entrance, mode chooser, tutorial, hex game
 * or snow game fragment. onCreate loads the shared font, starts one interstitial ad load, builds
 * the Google sign-in client and reads the sound flag and both best scores from SharedPreferences
 * before the first fragment is added. Game code reports results through submitScore and
 * showGameOverDialog. A higher score updates memory, preferences and, when an account is signed
 * in, the matching leaderboard. The game-over dialog is the shared MyDialog, and it shows the
 * loaded interstitial when one is ready.
 */
package com.ft.game.puzzle.entanglement;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class MainActivity extends FragmentActivity implements Communicator {
	
	private static final String TAG = "EntanglementMainActivity";
	
	/**
	 * Board codes for submitScore: HEX picks the hex leaderboard and preference key, and any other
	 * value, SNOW included, is treated as the snow board.
	 */
	public static final int HEX = 0;

	public static final int SNOW = 1;
	
	/**
	 * Tags given to each fragment when it is added to or replaced in R.id.fragment_container.
	 */
	public static final String FRG_ENTRANCE_TAG = "ENTRANCE_FRAGMENT";

	public static final String FRG_GAME_TAG = "GAME_FRAGMENT";
	
	public static final String FRG_HEX_GAME_TAG = "HEX_GAME_FRAGMENT";

	public static final String FRG_SNOW_GAME_TAG = "SNOW_GAME_FRAGMENT";
	
    private static final String FRG_TUTORIAL_TAG = "TUTORIAL_FRAGMENT";
	
	/**
	 * Name of the private preferences file that holds the sound flag and both best scores under
	 * the keys below.
	 */
	public static final String MyPREFERENCES = "MyPrefs" ;

    public static final String SWITCH_SOUND = "SWITCH_SOUND";

    public static final String BEST_HEX_SCORE = "BEST_HEX_SCORE";

    public static final String BEST_SNOW_SCORE = "BEST_SNOW_SCORE";
	
    /**
     * Starts at 1 and is only ever toggled between 1 and 0 by switchSound; it is static so
     * getSound needs no activity instance.
     */
    private static int sound = 1;

    /**
     * In-memory bests: filled from preferences in onCreate, raised by submitScore and by higher
     * leaderboard values in loadScoreOfLeaderBoard. They are long here, while preferences store
     * them as int.
     */
    private long best_score_hex;

    private long best_score_snow;
    
    /**
     * Set in onCreate before the layout is inflated, because TextViewWithFont reads it in its
     * constructors.
     */
    public static Typeface typeface;
	
	GoogleSignInClient mGoogleSignInClient;
	
	/**
	 * Request codes for startActivityForResult; only RC_SIGN_IN is acted on in onActivityResult.
	 */
	final int RC_SIGN_IN = 100; // Request code for the sign-in activity

	final int RC_LEADERBOARD_UI = 9004;
	
    /**
     * These references are only set when this class creates the fragment, so onBackPressed and the
     * dialog test them for null before checking visibility.
     */
    FrgEntrance 		entranceFragment;

    FrgGameModeChooser  gameFragment;

    FrgGameHex          hexgameFragment;

    FrgGameSnow         snowgameFragment;

    FrgHowtoplay       gameTutorial;

    /**
     * Every path in actionPerformed builds a fresh transaction with beginTransaction before using
     * this field.
     */
    FragmentTransaction fragmentTransaction;

	SharedPreferences   sharedpreferences;

	
	// AD
	private InterstitialAd mInterstitialAd;
	
	AdRequest adRequest;
	
	String testAdID = "ca-app-pub-3940256099942544/1033173712";
	
	String adID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	/**
	 * Chooses which ad unit onCreate loads: true keeps adID, false switches to testAdID.
	 */
	boolean production = true;
	
	/**
	 * Holds the shared MyDialog once createAlertDialog has run, and stays null until the first
	 * game over.
	 */
	Dialog alertDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        // Window features must be requested before setContentView, which is why these come right
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		// Loaded before setContentView because inflating the layout may create TextViewWithFont
		// views that copy this typeface.
		typeface = Typeface.createFromAsset(getAssets(), "fonts/vladimir.ttf");
        
        setContentView(R.layout.fragment_layout);
        
        // The completion callback is empty, and the ad load below starts right away without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
					}
				});
        
        if (production) {
			adID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";// real
		} else {
			adID = testAdID; // test ad unit
		}
		
        // interstitial ads
		// Initiate the request to the ad servers.
		 adRequest = new AdRequest.Builder().build();
		 
		 // Only one interstitial is loaded per onCreate. The result lands in mInterstitialAd
		 // asynchronously, and a failure leaves it null, so displayInterstitial then only logs.
		 InterstitialAd.load(this,adID, adRequest,
		            new InterstitialAdLoadCallback() {
		                @Override
		                public void onAdLoaded(InterstitialAd interstitialAd) {
		                    mInterstitialAd = interstitialAd;
		                    Log.i("FS", "onAdLoaded");
		                }
		                @Override
		                public void onAdFailedToLoad(LoadAdError loadAdError) {
		                    Log.d("FS", loadAdError.toString());
		                    mInterstitialAd = null;
		                }
		            });
		
	
		// Create the client used to sign in.
		mGoogleSignInClient = GoogleSignIn.getClient(this,
				new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
				.requestEmail()
				.build());

        // Each value is read only when its key exists, so a first run keeps sound at 1 and both
        // bests at 0.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

        if (sharedpreferences.contains(SWITCH_SOUND)) {
            sound = sharedpreferences.getInt(SWITCH_SOUND, 1);
        }

        if (sharedpreferences.contains(BEST_HEX_SCORE)) {
            best_score_hex = sharedpreferences.getInt(BEST_HEX_SCORE, 0);
        }

        if (sharedpreferences.contains(BEST_SNOW_SCORE)) {
            best_score_snow = sharedpreferences.getInt(BEST_SNOW_SCORE, 0);
        }
        
        if (findViewById(R.id.fragment_container) != null) {
	        // After a restore, the fragment manager brings back its own fragments, so adding the
	        // entrance again would stack a second copy. This return also leaves entranceFragment
	        // null.
	        if (savedInstanceState != null) return;
	        entranceFragment = new FrgEntrance();
	        entranceFragment.setArguments(getIntent().getExtras());
	        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, entranceFragment,FRG_ENTRANCE_TAG).commit();
        }
    }


	
	/**
	 * Opens the all-leaderboards screen for the last signed-in account. Without an account it
	 * starts sign-in instead. The sign-in result path only loads scores, so the player has to ask
	 * for the leaderboard again.
	 */
	private void showLeaderboard() {
		
		GoogleSignInAccount account =  GoogleSignIn.getLastSignedInAccount(this);
		
		if (account == null) {
			// Not signed in yet, so start the sign-in flow
			signIn();
			Log.w("MERGE NUMBERS","leader board failed due to sign in");
		}
		
		if (account != null) {
		
			// The intent arrives asynchronously, and only success has a listener, so a failed
			// request shows nothing.
			Games.getLeaderboardsClient(this, account).getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
				
				@Override
				public void onSuccess(Intent intent) {
					startActivityForResult(intent, RC_LEADERBOARD_UI);
				}
			});
		}

	}
	
	
	private void signIn() {
		 startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The leaderboard screen's result and any other request code fall through untouched.
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}
	}


	/**
	 * getResult throws ApiException when sign-in failed. Only on success are the player's
	 * leaderboard scores pulled into the in-memory bests.
	 */
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			// Signed in successfully, show authenticated UI.
			updateUI();
			loadScoreOfLeaderBoard();
			
		} catch (ApiException e) {
			// The ApiException status code indicates the detailed failure reason.
			Log.w("MERGE NUMBERS", "signInResult:failed code=" + e.getStatusCode());
			updateUI();
		}
	}
	
    /**
     * Back depends on which fragment is visible. The entrance closes the activity after dismissing
     * any game-over dialog, and the mode chooser returns to the entrance. A running hex or snow
     * game asks for confirmation first, and anything else, such as the tutorial, pops the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        if (entranceFragment != null && entranceFragment.isVisible()) {
        	if (alertDialog!=null)
        		alertDialog.dismiss();
			finish();
        } else
        	if (gameFragment != null && gameFragment.isVisible()) {
        		actionPerformed(R.id.btnHome_d);
        	} else
        		if (hexgameFragment != null && hexgameFragment.isVisible() || snowgameFragment != null && snowgameFragment.isVisible()) {      

        			AlertDialog.Builder a_builder = new AlertDialog.Builder(MainActivity.this);
        			a_builder.setTitle("Confirm to Quit?");
        			a_builder.setPositiveButton("OK, Quit!",new DialogInterface.OnClickListener() {

        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					actionPerformed(R.id.btnHome_d);
        				}
        			});
        			// NO only closes the confirmation and leaves the game running.
        			a_builder.setNegativeButton("NO",new DialogInterface.OnClickListener() {

        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        				}
        			});
        			a_builder.show(); 

        		} else {
        			Log.v("Entanglement", "Back Pressed");
        			updateUI();
        			// Pops the back-stack entry that the tutorial transaction added.
        			super.onBackPressed();
        		}
    }
    
    /**
     * Does nothing while the activity is finishing. createAlertDialog re-sets the content view on
     * every call, so an empty s leaves the message view as the layout inflates it. Passing "Game
     * Over" in any case makes back on the dialog return home, through MyDialog.onBackPressed.
     */
    public void showGameOverDialog(String s) {
    	if (!isFinishing()) {
	    	createAlertDialog();
	    	if(!s.equalsIgnoreCase("")) {
			    ((TextView)alertDialog.findViewById(R.id.txtDialogMessage)).setText(s);
			    alertDialog.findViewById(R.id.txtDialogMessage).setVisibility(View.VISIBLE);
			}
			displayInterstitial();
		    alertDialog.show();
    	}
	}
    
    /**
     * MyDialog.getInstance returns the same dialog every time, so this re-inflates its content and
     * re-attaches both button listeners on that one object. The theme only matters on the first
     * call.
     */
    public void createAlertDialog() {
    	alertDialog = MyDialog.getInstance(this,android.R.style.Theme_Black_NoTitleBar);
	    alertDialog.setContentView(R.layout.dialog);  
	    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    
	    //Set up the new game button
	    alertDialog.findViewById(R.id.btnNewGame_d).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// action 1 restarts a hex game, action 2 a snow game
				if (hexgameFragment != null && hexgameFragment.isVisible()) {
					actionPerformed(1);
				} else 
					if (snowgameFragment != null && snowgameFragment.isVisible()) {
						actionPerformed(2);
			        } else
			        	actionPerformed(R.id.btnNewGame_d);
			}
		});
	    
	  //Set up the home button
	    alertDialog.findViewById(R.id.btnHome_d).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	alertDialog.dismiss();
	        	actionPerformed(R.id.btnHome_d);
	        }
	    });
    }

    private void updateUI() {
    	
    }
    
    /**
     * Single entry point for actions. btnNewGame and btnNewGame_d open the mode chooser. Otherwise
     * it handles tutorial, return (same as back), leaderboard, 1 for a new hex game, 2 for a new
     * snow game, share, and btnHome_d for the entrance. Any other code does nothing. Every swap
     * uses the same four animations and, except home, goes on the back stack.
     */
    @Override
    public void actionPerformed(int actionCode) {
    	if (actionCode != R.id.btnNewGame && actionCode != R.id.btnNewGame_d) {
    		if (actionCode == R.id.btnTutorial) {
				// A new tutorial fragment each time, put on the back stack so that back returns to
				// the screen before it.
				gameTutorial = new FrgHowtoplay();
    			gameTutorial.setArguments(getIntent().getExtras());
        	 	fragmentTransaction = getSupportFragmentManager().beginTransaction();
        	 	fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        	 	fragmentTransaction.replace(R.id.fragment_container,gameTutorial, FRG_TUTORIAL_TAG);
        	 	fragmentTransaction.addToBackStack(null);
        	 	fragmentTransaction.commit();
        	 } else 
        		 if (actionCode == R.id.btnReturn) {
        			 this.onBackPressed();
        		 } else
        			 if (actionCode == R.id.btnLeaderboard) {
        				 showLeaderboard();
        		 	} else
        		 if (actionCode == 1) {
	        			 // killInstance runs for both game views whichever board is starting,
	        			 // before the new game fragment is created.
	        			 GameViewHex.killInstance();
	        			 GameViewSnow.killInstance();
		    			 hexgameFragment = new FrgGameHex();
		    			 hexgameFragment.setArguments(getIntent().getExtras());
		        	 	 fragmentTransaction = getSupportFragmentManager().beginTransaction();
		        	 	fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);

		        	 	fragmentTransaction.replace(R.id.fragment_container, hexgameFragment, FRG_HEX_GAME_TAG);
		        	 	fragmentTransaction.addToBackStack(null);
		        	 	fragmentTransaction.commit();
	        		 } else
	        			 if (actionCode == 2) {
		        			 GameViewHex.killInstance();
		        			 GameViewSnow.killInstance();
			    			 snowgameFragment = new FrgGameSnow();
			    			 snowgameFragment.setArguments(getIntent().getExtras());
			        	 	 fragmentTransaction = getSupportFragmentManager().beginTransaction();
			        	 	fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);

			        	 	fragmentTransaction.replace(R.id.fragment_container, snowgameFragment, FRG_SNOW_GAME_TAG);
			        	 	fragmentTransaction.addToBackStack(null);
			        	 	fragmentTransaction.commit();
		        		 } else
		        				if (actionCode == R.id.btnShare) {

		        				// Shares a fixed plain-text string through the system chooser.
		        				Intent share = new Intent(Intent.ACTION_SEND);
		        				share.setType("text/plain");
		        				share.putExtra(Intent.EXTRA_TEXT, "http://bit.ly/1EFYRAP");
		        				startActivity(Intent.createChooser(share, "Share..."));
		        		} else 
		        			 if (actionCode == R.id.btnHome_d ) {

		        				// Reuses the existing entrance fragment when there is one. This
		        				// replace is not added to the back stack, and back on the entrance
		        				// finishes the activity in onBackPressed rather than popping.
		        				if (entranceFragment == null)
		        					entranceFragment = new FrgEntrance();
		        				fragmentTransaction = getSupportFragmentManager().beginTransaction();
		        				fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
		        				fragmentTransaction.replace(R.id.fragment_container,entranceFragment, FRG_ENTRANCE_TAG);
		        				fragmentTransaction.commit();
		        		}
		        	 
		        	 
    		
    	} else {
			// Opening the mode chooser also runs killInstance on both game views first.
			GameViewHex.killInstance();
			GameViewSnow.killInstance();

			gameFragment = new FrgGameModeChooser();
			gameFragment.setArguments(getIntent().getExtras());
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
			fragmentTransaction.replace(R.id.fragment_container, gameFragment,FRG_GAME_TAG);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
    	}
    	
    }

	public void switchSound() {
		// (sound + 1) % 2 flips 1 to 0 and 0 to 1, and apply then writes the new value to
		// preferences in the background.
		sound = (sound + 1) % 2;
		SharedPreferences.Editor editor = sharedpreferences.edit();

		editor.putInt(SWITCH_SOUND, sound);

		editor.apply();
	}

	public static int getSound() {
		return sound;
	}

	/**
	 * Keeps only improvements. With best_score_hex at 120, a hex score of 150 becomes the new best
	 * in memory and preferences and is sent to the hex leaderboard when signed in, while a score
	 * of 100 changes nothing. apply runs even when nothing was put.
	 */
	public void submitScore(int score, int board) {

		SharedPreferences.Editor editor = sharedpreferences.edit();

		if (board ==  HEX) {
			if (score > best_score_hex) {
				best_score_hex = score;
				editor.putInt(BEST_HEX_SCORE, score);
				// Without a signed-in account the new best is kept only locally, and nothing is
				// queued for a later submit.
				GoogleSignInAccount account =  GoogleSignIn.getLastSignedInAccount(this);
				if (account != null) {
					Games.getLeaderboardsClient(this,account).submitScore(getString(R.string.leaderboard_entanglement_hex_map_leadersboard), score);
				} 
			}
		} else {
			if (score > best_score_snow) {
				best_score_snow = score;
				editor.putInt(BEST_SNOW_SCORE, score);
				GoogleSignInAccount account =  GoogleSignIn.getLastSignedInAccount(this);
				if (account != null) {
					Games.getLeaderboardsClient(this,account).submitScore(getString(R.string.leaderboard_entanglement_snowflake_map_leadersboard), score);
				} 
			}
		}
		editor.apply();
	}
	
	/**
	 * Both requests run asynchronously. On success they raise the in-memory bests to the player's
	 * all-time public raw scores, where the player has a higher one. The results are not written
	 * to preferences, so after a restart the stored values apply until the next sign-in.
	 */
	private void loadScoreOfLeaderBoard() {
		GoogleSignInAccount account =  GoogleSignIn.getLastSignedInAccount(this);
		
		if (account != null) {
    		Games.getLeaderboardsClient(this,account).loadCurrentPlayerLeaderboardScore( getString(R.string.leaderboard_entanglement_hex_map_leadersboard), LeaderboardVariant.TIME_SPAN_ALL_TIME,LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
    			
    			@Override
    			public void onSuccess(AnnotatedData<LeaderboardScore> data) {
    				if (data.get() != null)
    					best_score_hex = Math.max(best_score_hex, data.get().getRawScore());
    			}
    		});
    		
    		Games.getLeaderboardsClient(this,account).loadCurrentPlayerLeaderboardScore( getString(R.string.leaderboard_entanglement_snowflake_map_leadersboard), LeaderboardVariant.TIME_SPAN_ALL_TIME,LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
    			
    			@Override
    			public void onSuccess(AnnotatedData<LeaderboardScore> data) {
    				if (data.get() != null)
    					best_score_snow = Math.max(best_score_snow, data.get().getRawScore());
    			}
    		});
		}
	}
    
	
	 /**
	  * Shows the interstitial only if the load started in onCreate has succeeded; otherwise it
	  * just logs and the caller carries on.
	  */
	 public void displayInterstitial() {
		    if (mInterstitialAd != null) {
		    	
		      mInterstitialAd.show(this);
		    } else {
		      Log.d("TAG", "The interstitial ad wasn't ready yet.");
		    }
		  }
}
