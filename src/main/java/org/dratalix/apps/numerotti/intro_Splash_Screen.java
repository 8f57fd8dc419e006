/*
 * Shows a full-screen intro layout with looping game music and, when the stored game dialog value
 * is 0, stores 5 there as the threshold the main menu later compares with the played game count. A
 * touch that no view consumes replaces this screen with the main menu through a fade. The music
 * continue flag is set true just before leaving and cleared on every resume.
 */
package org.dratalix.apps.numerotti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import org.dratalix.apps.utils.Music;
import org.dratalix.apps.utils.prefs;

public class intro_Splash_Screen extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
 		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// Remove notification bar
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
		super.onCreate(savedInstanceState);
		// Cleared here and again in onResume; exitActivity sets it true just before switching to
		// the menu.
		Music.setMusicContinue(false);
		
		// Primera vez que ejecutamos el juego
		int gameNum = prefs.getGameDialog(getApplicationContext());
		// Only a stored 0 is replaced; any other threshold is left as it is.
		if (gameNum == 0)
		{
			prefs.setGameDialog(getApplicationContext(), 5);
		}
        
        setContentView(R.layout.introsplashscreen);	
	}
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap brings down, move and up events; only the first, before finish, opens the menu.
		if (!isFinishing()) exitActivity();
		// Returning true consumes every touch event, including the ones after finish has begun.
		return true;
	}
	
	public void exitActivity(){
		Music.setMusicContinue(true);
		startActivity(new Intent(intro_Splash_Screen.this, main_menu.class));
		this.finish();
		// Called right after finish so the fade replaces the default closing animation.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    	Music.play(this, R.raw.gamemusic,true);
    	Music.setMusicContinue(false);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    	Music.stop(this);
    }
  
    @Override
    protected void onStop() {
       super.onStop();
    }
}
