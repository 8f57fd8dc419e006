/*
 * Runs the game screen. It goes fullscreen, records the display size and orientation in static
 * fields that MySurfaceView reads while it is being built, inflates the layout that holds that
 * view, and adds an AdWhirl ad banner. Menu items are routed to the view or to other screens. A
 * static game status written by the view decides which music onResume starts, and onPause stops
 * the music.
 */
package org.dratalix.apps.numerotti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;

import org.dratalix.apps.other.actcredits;
import org.dratalix.apps.utils.Music;

public class coreactivity extends Activity implements AdWhirlLayout.AdWhirlInterface {    
	public long GameTime;
	MySurfaceView mySurfaceView;
	/**
	 * Static so MySurfaceView can set and read it without a reference to the activity. It starts
	 * at 0, which onResume treats like a running game by playing the game music.
	 */
	private static int GameStatus;
	private static int windowHeight;
	private static int windowWidth;
	private static int windowRotation;

    /**
     * AdWhirlInterface callback; it only writes a log line.
     */
    public void adWhirlGeneric() {
        Log.e("AdWhirl SDK", "In adWhirlGeneric()");		
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The title-bar request must come before setContentView. The display values must be stored
    	// before it too, because inflating the layout constructs MySurfaceView, whose init reads
    	// them.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);  
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	windowWidth = display.getWidth();
    	windowHeight = display.getHeight();
    	windowRotation = display.getOrientation();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_ad);
        mySurfaceView = (MySurfaceView) findViewById(R.id.xmlmysurfaceview);
        
    	String adWhirlCode = "YOUR_ADWHIRL_KEY";//CODICE ADWHIRL PUB ID	
		int width = 320; // AdView Width
		int height = 52; // AdView Height
		
		// Adjust AdView size based on device DPI
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;
		// Compound assignment multiplies in float and truncates back to int. At density 2.0 the ad
		// becomes 640 by 104 pixels; at 1.5 it becomes 480 by 78.
		width *= density;
		height *= density;
		// Ad configuration expires after 300000 ms, which is five minutes.
		AdWhirlManager.setConfigExpireTimeout(5 * 60 * 1000);
		AdWhirlTargeting.setTestMode(false); // Set to "false" for production
		LinearLayout layout = (LinearLayout) findViewById(R.id.adwhirl_layout);
		
		AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, adWhirlCode);
        RelativeLayout.LayoutParams adWhirlLayoutParams = 
        	new RelativeLayout.LayoutParams(
        			RelativeLayout.LayoutParams.FILL_PARENT,
        			RelativeLayout.LayoutParams.WRAP_CONTENT);    
            adWhirlLayout.setAdWhirlInterface(this);
            adWhirlLayout.setMaxWidth(width);
            adWhirlLayout.setMaxHeight(height);
            adWhirlLayout.setGravity(Gravity.CENTER); 
            layout.addView(adWhirlLayout, adWhirlLayoutParams);
            layout.invalidate();        
    }
    
	// Inflate The Menu
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true; 
	}
	
	// Handle Menu Item selection 

	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Toggle the checked state.
		boolean result =false;
		// Every selected item has its checked state flipped before dispatch, whatever its id. Ids
		// not listed below leave the result false, so the event is not consumed here.
		if(item.isChecked())
			item.setChecked(false);
		else
			item.setChecked(true);

		// Handle the selection.
		switch (item.getItemId())
		{
		    case R.id.reset:
			mySurfaceView.commandGenerateNewMatrix();
			result=true;		
		    break;
			case R.id.About:
				// The music-continue flag is set before leaving for the credits screen; onResume
				// clears it again.
				Music.setMusicContinue(true);
				Intent activity_intent = new Intent(this, actcredits.class);
	            startActivity(activity_intent);			    		
	            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	            result=true;			
			break;
			case R.id.Quit:
				Music.setMusicContinue(true);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				result=true;			
			break;
            case R.id.stylemarble:
    		    mySurfaceView.setGameStyle_marble();
    		    result=true;	
			break;
            case R.id.stylebabyboy:
    		    mySurfaceView.setGameStyle_BabyBoy();
    		    result=true;	
			break;
            case R.id.stylebabygirl:
    		    mySurfaceView.setGameStyle_BabyGirl();
    		    result=true;	
			break;
		}
		return result; 
	}
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	// A back press sets the music-continue flag and then falls through to the default
	    	// handling.
	    	if (keyCode== KeyEvent.KEYCODE_BACK)
                    Music.setMusicContinue(true);
	        return super.onKeyDown(keyCode, event);
	 }	 
	
     
    @Override
    protected void onResume() {
        super.onResume();
        // status 2 plays the alert sound; 3 (lost) and 4 (won) play nothing
        if (getGameStatus()==2)
           Music.play(this, R.raw.soundalert,true);
        else{
                if ((getGameStatus()!=3) && (getGameStatus()!=4))
                  Music.play(this, R.raw.gamemusic,true);
           }
        // The flag is cleared after a track is chosen, whichever branch ran.
        Music.setMusicContinue(false);
    }
    
    @Override
    protected void onPause() {
	super.onPause();
	// Music.stop is called on every pause, including when the credits screen is opened.
	Music.stop(this);
    }
    
    @Override
    protected void onStop() {
    super.onStop();
    }
 
    
	public static void setGameStatus(int parStatus){
		GameStatus=parStatus;
	}
    
	public static int getGameStatus(){
		return GameStatus;
	}
	
	
	/**
	 * These three getters return what the last onCreate stored; no other shown code writes these
	 * fields.
	 */
	public static int getCurrentHeight(){
		return windowHeight;
	}
	
	public static int getCurrentWidth(){
		return windowWidth;
	}

	public static int getCurrentRotation(){
		return windowRotation;
	}

	
}
