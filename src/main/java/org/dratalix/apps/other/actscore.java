/*
 * Shows the score layout full screen without a title bar, plays the game music while visible and
 * stops it on pause; Back sets Music's continue flag before leaving, and each resume clears it
 * again.
 */
package org.dratalix.apps.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import org.dratalix.apps.numerotti.R;
import org.dratalix.apps.utils.Music;

/**
 * Score screen: the score layout holds a MySurfaceScoreView, which shows the saved top 10 lists.
 */
public class actscore extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which otherwise throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			Music.setMusicContinue(true); // keep the music going
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		Music.play(this, R.raw.gamemusic, true);
		Music.setMusicContinue(false);
	}

	protected void onPause() {
		super.onPause();
		Music.stop(this);
	}
}
