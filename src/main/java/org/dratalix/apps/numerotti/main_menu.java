/*
 * Runs the main menu: five buttons lead to a level game, a challenge game chosen through two list
 * dialogs, the score and credits screens, or quitting, while an AdWhirl banner sized in
 * density-scaled pixels sits in its own layout. Both game paths store a game type and difficulty
 * through prefs and meet in StartGame, which compares the played game count with the stored review
 * threshold and either opens the game activity or first shows a rate dialog. The rate dialog's
 * answers rewrite the count: 0 restarts the countdown, and -1 is never raised by
 * StartGameActivity. The music continue flag is set true before each navigation and cleared on
 * resume.
 */
package org.dratalix.apps.numerotti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.AdWhirlInterface;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;

import org.dratalix.apps.other.actcredits;
import org.dratalix.apps.other.actscore;
import org.dratalix.apps.utils.Music;
import org.dratalix.apps.utils.prefs;

public class main_menu extends Activity implements OnClickListener, AdWhirlInterface {
	Button 	btnFreeGame;
	Button 	btnChallenge;
	Button 	btnScore;
	Button 	btnCredits;
	Button 	btnQuit;
	/**
	 * Review threshold, read from prefs on each StartGame call; the splash screen stores 5 there
	 * when it finds 0.
	 */
	private int numReview;
		
	/**
	 * Must run after setContentView, since each findViewById looks in the menu layout; every
	 * button gets the same background and this activity as click listener, so onClick dispatches
	 * on the view id.
	 */
	public void initMenu()
	{
		btnFreeGame = (Button)findViewById(R.id.btn_freegame);
		btnFreeGame.setBackgroundResource(R.drawable.menu_button);
		btnFreeGame.setOnClickListener(this);

		btnChallenge = (Button)findViewById(R.id.btn_challenge);
		btnChallenge.setBackgroundResource(R.drawable.menu_button);
		btnChallenge.setOnClickListener(this);

		btnScore = (Button)findViewById(R.id.btn_score);
		btnScore.setBackgroundResource(R.drawable.menu_button);
		btnScore.setOnClickListener(this);

		btnCredits = (Button)findViewById(R.id.btn_credits);
		btnCredits.setBackgroundResource(R.drawable.menu_button);
		btnCredits.setOnClickListener(this);
		
		btnQuit = (Button)findViewById(R.id.btn_quit);
		btnQuit.setBackgroundResource(R.drawable.menu_button);
		btnQuit.setOnClickListener(this);		
	}
	
    /**
     * reset rewinds the freshly loaded animation and clearAnimation drops any one still running,
     * so the slide-in always starts from its beginning.
     */
    private void RunAnimations(Button btn) {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        a.reset();
        btn.clearAnimation();
        btn.startAnimation(a);
    }
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// Remove notification bar
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    	                          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window features are requested above, before any content is set, as Android requires.
		super.onCreate(savedInstanceState);	        
        setContentView(R.layout.main_menu);
        
        String yourKey = "YOUR_ADWHIRL_KEY";

        // Banner size in dp, turned into pixels below by multiplying by the display density; at
        // density 2.0 it becomes 640 by 104 pixels.
        int intDensityScaled = 320;
        int intDensityScaledHeight = 52;

        // Get display dpi to set banner size
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float float_density = metrics.density;
        
     // Get the size of the banner
        intDensityScaled = (int) (intDensityScaled * float_density);
        intDensityScaledHeight = (int) (intDensityScaledHeight * float_density);

        // The AdWhirl configuration expires after 1000 * 60 * 5 = 300000 ms, five minutes.
        AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);
        AdWhirlTargeting.setTestMode(false);
 
        LinearLayout layout = (LinearLayout)findViewById(R.id.adwhirl_layout);
        AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, yourKey);
        RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        // The banner reports back through this activity's AdWhirlInterface and is capped at the
        // scaled size, centred.
        adWhirlLayout.setAdWhirlInterface(this);
        adWhirlLayout.setMaxWidth(intDensityScaled);
        adWhirlLayout.setMaxHeight(intDensityScaledHeight);
        adWhirlLayout.setGravity(Gravity.CENTER);        
        layout.addView(adWhirlLayout, adWhirlLayoutParams);       
        layout.invalidate();
        
        initMenu();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    	// Each resume restarts the looping game music and clears the continue flag that navigation
    	// from this screen sets true.
    	Music.play(this, R.raw.gamemusic,true);
    	Music.setMusicContinue(false);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    	Music.stop(this);
    }
    
 	public void onClick(View v) {
		switch (v.getId()) {
        // A free game stores -1 for both type and difficulty; StartGame then decides whether the
        // rate dialog comes first.
        case R.id.btn_freegame:
        	prefs.setGameType(this, -1); // Juego por NIVELES
        	prefs.setGameDiff(this, -1); // Dificultad por defecto;
        	StartGame();
            break;
        case R.id.btn_challenge:
		    // Construccion del menu de OPCIONES para el RETO 1  (Eleccion del tipo de juego)
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    // Two chained list dialogs: the index picked in the first is stored as game type, then
		    // the second's index as difficulty, and only that second pick calls StartGame; backing
		    // out of either dialog starts nothing.
		    builder.setTitle(R.string.menu_title_challenge1);
		    builder.setItems(R.array.menuChallenge1, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int item) {
						  prefs.setGameType(main_menu.this, item);
						  AlertDialog.Builder builder2 = new AlertDialog.Builder(main_menu.this);
						  builder2.setTitle(R.string.menu_title_challenge2);
						  builder2.setItems(R.array.menuChallenge2, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int item) {
									prefs.setGameDiff(main_menu.this, item);
									StartGame();
								}});
						AlertDialog alert2 = builder2.create();
						alert2.show();
					}});
		    	AlertDialog alert = builder.create();
		    	alert.show();
			break; 
        case R.id.btn_score:
        	// Set true before leaving; onResume clears it again when the user comes back to this
        	// screen.
        	Music.setMusicContinue(true);
        	startActivity(new Intent(v.getContext(), actscore.class));
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        	break;
        case R.id.btn_credits:
        	Music.setMusicContinue(true);
        	startActivity(new Intent(v.getContext(), actcredits.class));
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        	break;
        case R.id.btn_quit:
        	this.finish();
			break;
        default:
        	break;
		}
	}

	public void adWhirlGeneric() {
		// AdWhirlInterface callback; it only writes an error-level log line.
		Log.e("AdWhirl SDK","In adWhirlGeneric()");
	}
	
	public void StartGame()
	{
        // Example: with threshold 5, a count of 5 shows the rate dialog, while a count of 4 goes
        // straight to the game, which raises the count to 5. A count of -1 stays below a threshold
        // of 5.
        numReview = prefs.getGameDialog(getApplicationContext());
		int num = prefs.getGameNum(getApplicationContext());
        if (num >= numReview)
        {
        	rateDialog();
        }
        else 
		StartGameActivity();
	}
	
	public void StartGameActivity()
	{
		int num = prefs.getGameNum(getApplicationContext());
		// The count rises by one per started game, except -1, which stays fixed, so against a
		// non-negative threshold StartGame never asks again.
		if (num!=-1)
			prefs.setGameNum(getApplicationContext(), num+1);
		Music.setMusicContinue(true);
		startActivity(new Intent(main_menu.this, coreactivity.class));
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);		
	}
	
	public void enterReview()
	{
			 Uri marketUri = Uri.parse("https://market.android.com/details?id=org.dratalix.apps.numerotti&feature=search_result");
			 // Opens the store page for this package through ACTION_VIEW.
			 Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
			 startActivity(marketIntent);
	}
	
	public void rateDialog()
	{
		// Each of the three buttons rewrites the count, then dismisses. Rate sets 0 and opens the
		// store without starting the game; no-rate sets -1 and starts it; remind sets 0 and starts
		// it, so the dialog returns after as many games as the threshold.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	dialog.setContentView(R.layout.ratedialog);
    	// Back closes the dialog with the count unchanged and no game started, so the next
    	// StartGame shows it again.
    	dialog.setCancelable(true);
    	
    	TextView text = (TextView) dialog.findViewById(R.id.textRate);
    	text.setText(R.string.ratetext);
    	text.setTextSize(14f);
    	text.setTypeface(Typeface.SERIF);
    	    	
    	Button buttonOK = (Button) dialog.findViewById(R.id.ButtonRate);
        // Each button is 100 dp wide, converted to pixels by getScaledDensity.
        buttonOK.setWidth(getScaledDensity(100f));
        buttonOK.setTextSize(11f);
        buttonOK.setTypeface(Typeface.SERIF);
        buttonOK.setTextColor(Color.BLACK);
        buttonOK.setText(R.string.actionrate);
        buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
		    	 prefs.setGameNum(getApplicationContext(), 0);
		    	 enterReview();
		    	 dialog.dismiss();
			}});
        
        Button buttonNO = (Button) dialog.findViewById(R.id.ButtonNoRate);
        buttonNO.setWidth(getScaledDensity(100f));
        buttonNO.setText(R.string.actionnorate);
        buttonNO.setTextSize(11f);
        buttonNO.setTextColor(Color.BLACK);
        buttonNO.setTypeface(Typeface.SERIF);
        buttonNO.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				prefs.setGameNum(getApplicationContext(), -1);
				StartGameActivity();
		        dialog.dismiss();
			}});
        
        Button buttonRemind = (Button) dialog.findViewById(R.id.ButtonRemind);
        buttonRemind.setWidth(getScaledDensity(100f));
        buttonRemind.setText(R.string.actionremind);
        buttonRemind.setTextSize(11f);
        buttonRemind.setTextColor(Color.BLACK);
        buttonRemind.setTypeface(Typeface.SERIF);
        buttonRemind.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
		    	 prefs.setGameNum(getApplicationContext(), 0);
		    	 StartGameActivity();
	        	 dialog.dismiss();
	         }});
        dialog.show();
	}
	
	private int getScaledDensity (float dps_px){
		float float_Text_Scale = getBaseContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 100 dp at density 1.5 gives 150 + 0.5 = 150.5, truncated to
        // 150; at density 1.33 it gives 133.5, truncated to 133.
        return (int) ((dps_px  * float_Text_Scale) + 0.5f);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    switch(id) {
	    case 1:
	    		dialog = new AlertDialog.Builder(this)
	        			.setIcon(R.drawable.logo_alpha)
	        			.setTitle(R.string.app_name)
	        			.setMessage(R.string.ratetext)
	        			.setPositiveButton(R.string.actionrate, new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog, int whichButton) {
	        					prefs.setGameNum(getApplicationContext(), 0);
	        					enterReview();
	        				}
	        			})
	        			.setNeutralButton(R.string.actionremind, new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog, int whichButton) {
	        					prefs.setGameNum(getApplicationContext(), 0);
	        					StartGameActivity();
	        				}
	        			})
	        			.setNegativeButton(R.string.actionnorate, new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog, int whichButton) {
	        					prefs.setGameNum(getApplicationContext(), -1);
	        					StartGameActivity();
	        				}
	        			})
	        			.create();
	    default:
	    }
	    return dialog;
	}
}
