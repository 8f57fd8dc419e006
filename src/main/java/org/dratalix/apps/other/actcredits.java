/*
 * Shows a full-screen credits screen where rows of text scroll upward over a background image
 * whose opacity rises and falls, and the scroll restarts once the last row passes the top. The
 * activity stores the display size in static fields, then builds a SurfaceView whose init reads
 * them to size fonts, spacing and row positions. When the surface is created, a drawing thread
 * loops, locking the canvas and calling the view's onDraw on each pass, until the surface is
 * destroyed and the thread is joined. Music starts on resume and stops on pause; a touch release
 * or the back key marks the music to continue and closes the screen.
 */
package org.dratalix.apps.other;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import org.dratalix.apps.numerotti.R;
import org.dratalix.apps.utils.Music;

public class actcredits extends Activity {
	/**
	 * Static so the view's init, which runs inside onCreate after these are set, can read them
	 * through the getters; they hold the display size, while onDraw uses the surface size taken
	 * later in surfaceCreated.
	 */
	private static int windowWidth;
	private static int windowHeight;

	public static int getCurrentWidth() {
		return windowWidth;
	}

	public static int getCurrentHeight() {
		return windowHeight;
	}

	MySurfaceView mySurfaceView;

	public long GameTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// set to full screen
		// The Android window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Read before the view is constructed because initObjectScreenSize and
		// InitializeCreditsStrings use these sizes during the view's init.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		windowWidth = display.getWidth();
		windowHeight = display.getHeight();

		super.onCreate(savedInstanceState);
		mySurfaceView = new MySurfaceView(this);
		setContentView(mySurfaceView);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The flag is raised so the next screen keeps the music; onResume clears it again
			// after starting playback.
			Music.setMusicContinue(true); // keep the music going
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		Music.play(this, R.raw.gamemusic, true);
		Music.setMusicContinue(false);

		// Clears the pause flag and wakes the drawing thread if it is blocked in waitForResume.
		mySurfaceView.thread.resumeThread();
	}

	protected void onPause() {
		super.onPause();
		Music.stop(this);
	}

	protected void onStop() {
		super.onStop();
	}

	public class MySurfaceThread extends Thread {

		// store the references to the surface
		private SurfaceHolder myThreadSurfaceHolder;
		private MySurfaceView myThreadSurfaceView;
		private boolean myThreadRun = false;

		boolean mPaused;

		public MySurfaceThread(SurfaceHolder surfaceHolder,
				MySurfaceView surfaceView) {
			myThreadSurfaceHolder = surfaceHolder;
			myThreadSurfaceView = surfaceView;
		}

		/**
		 * Clears the pause flag as well, so a thread waiting in waitForResume leaves its wait loop
		 * and then sees the run flag is false.
		 */
		public void stopThread() {
			synchronized (this) {
				mPaused = false;
				myThreadRun = false;
				notify();
			}
		}

		public void pauseThread() {
			synchronized (this) {
				mPaused = true;
				notify();
			}
		}

		public void resumeThread() {
			synchronized (this) {
				mPaused = false;
				notify();
			}
		}

		/**
		 * Returns true when the loop should end, either because the run flag is already false or
		 * because it was cleared while paused; otherwise it blocks while paused and returns false.
		 * An interrupt is printed and the wait continues.
		 */
		private boolean waitForResume() {
			synchronized (this) {
				if (myThreadRun) {
					while (mPaused) {
						try {
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (!myThreadRun) {
						return true;
					}
				} else {
					return true;
				}
			}
			return false;
		}

		/**
		 * Unlike pauseThread and resumeThread, this and setRunning write without the monitor and
		 * wake no waiter.
		 */
		public void setPause(boolean pause) {
			mPaused = pause;
		}

		public void setRunning(boolean run) {
			myThreadRun = run;
		}

		public void run() {
			// Both flags are reset here, so values set before start are overridden.
			myThreadRun = true;
			mPaused = false;
			Canvas canvas;

			while (myThreadRun) {
				if (!waitForResume()) {
					canvas = null;

					try {
						// millisecond time
						GameTime = System.currentTimeMillis();
						// lock canvas for drawing
						canvas = myThreadSurfaceHolder.lockCanvas(null);
						synchronized (myThreadSurfaceHolder) {
							// draw the canvas on the panel
							myThreadSurfaceView.onDraw(canvas);
						}
					} finally {
						// draw screen
						if (canvas != null) {
							myThreadSurfaceHolder.unlockCanvasAndPost(canvas);
						}
					}
				} else {
					return;
				}
			}
		}
	}

	public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

		private Bitmap btmp_Credits1;
		private int xCreditImage;
		private int yCreditImage;

		private int FadingBtmp1 = 0;
		private int FadingBtmp2 = 0;

		private Paint PaintButtons;
		private Paint PaintText;

		private MySurfaceThread thread;

		// declare number of credits rows
		private int arrNum = 29;

		// credits words horizontal aligned with center screen
		private String[] CreditsStrings = new String[arrNum];

		/**
		 * Baseline y of each row in pixels. Rows start below the screen bottom, spaced yInterLine
		 * apart: with height 800 and yInterLine 40, row 0 starts at 800 and row 28 at 800 + 28*40
		 * = 1920.
		 */
		private long[] top_coordinates = new long[arrNum];

		private int intGlobalScreenWidth;
		private int intGlobalScreenHeight;

		/**
		 * Counter swinging between -200 and 200 one step per frame, with boolDispPicUp giving the
		 * direction; it drives the background image's opacity.
		 */
		private int intDispPic = -200;
		private boolean boolDispPicUp = false;

		private int yInterLine;
		private int separatorOffset; // gap between the second row and its separator line

		private int ScreenFontTitle;
		private int ScreenFontText;

		float float_Text_Scale;

		public MySurfaceView(Context context) {
			super(context);
			init(); // call the init method to setup
		}

		public MySurfaceView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(); // call the init method to setup
		}

		public MySurfaceView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(); // call the init method to setup
		}

		// initialize the strings and coordinates
		private void InitializeCreditsStrings() {

			CreditsStrings[0] = "Number8";

			CreditsStrings[1] = "Created by Brightleaf Games";

			CreditsStrings[2] = "";
			CreditsStrings[3] = "";

			CreditsStrings[4] = "Brightleaf Games Core Members";

			CreditsStrings[5] = "";

			CreditsStrings[6] = "Luca Verdi (Lu)";

			CreditsStrings[7] = "Lead Developer, Core Engine, Game Structure";

			CreditsStrings[8] = "";

			CreditsStrings[9] = "Paolo Neri (Pol)";

			CreditsStrings[10] = "Developer, Core Engine, Human Interface";

			CreditsStrings[11] = "";

			CreditsStrings[12] = "Dario Costa (Dax)";
			CreditsStrings[13] = "3D design, Game Graphics";

			CreditsStrings[14] = "";

			CreditsStrings[15] = "Sara Fontana (Sa)";
			CreditsStrings[16] = "Music Composition";

			CreditsStrings[17] = "";

			CreditsStrings[18] = "----";

			CreditsStrings[19] = "Special Thanks to";

			CreditsStrings[20] = "Our families which made this to happen";

			CreditsStrings[21] = "Enzo Galli and Piero Marini";
			CreditsStrings[22] = "We started together, we worked together, part of the family.";

			CreditsStrings[23] = "Nico Ferri and Tommaso Riva";
			CreditsStrings[24] = "Application Testing";

			CreditsStrings[25] = "";

			CreditsStrings[26] = "";

			CreditsStrings[27] = "- Brightleaf Games -";
			CreditsStrings[28] = "- www.brightleaf.example -";

			// Depends on yInterLine, so initObjectScreenSize must run first, as it does in init.
			for (int i = 0; i < arrNum; i++)
				top_coordinates[i] = actcredits.getCurrentHeight()
						+ (i * yInterLine);

		}
		
		/**
		 * Converts a density-independent size to pixels, rounded to nearest: 20 at density 2.0
		 * gives (int)(40 + 0.5) = 40.
		 */
		private int getScaledDensity(float parValue) {
			return (int) (parValue * float_Text_Scale + 0.5f);
		}

		public void initObjectScreenSize() {
			ScreenFontTitle = getScaledDensity(35);
			ScreenFontText = getScaledDensity(11);
			yInterLine = getScaledDensity(20);
			separatorOffset = getScaledDensity(5);

			// Image centre uses the display size, not the surface size.
			xCreditImage = actcredits.getCurrentWidth() / 2;
			yCreditImage = actcredits.getCurrentHeight() / 2;
		}

		// draws one frame of the scrolling credits
		protected void onDraw(Canvas canvas) {

			long lngLastMove = 0;

			Rect TempRect = new Rect(0, 0, intGlobalScreenWidth,
					intGlobalScreenHeight);

			PaintButtons.setARGB(255, 0, 0, 0);

			canvas.drawRect(TempRect, PaintButtons);

			// Once the last row's baseline goes above the top, every row is placed below the
			// screen again and the image opacity jumps back to 180.
			if (top_coordinates[arrNum - 1] < 0) {
				InitializeCreditsStrings();
				FadingBtmp1 = 180;
			}

			// Direction flips only at the exact ends, so a full swing takes 800 frames. The first
			// frame starts at -200 and turns upward; opacity then climbs by one per frame and
			// stops at 181, because the check allows one step past 180, and falls towards 0 on the
			// way down.
			if (intDispPic == 200) {
				boolDispPicUp = false;
			} else if (intDispPic == -200) {
				boolDispPicUp = true;
			}

			if (!boolDispPicUp) {
				intDispPic--;
				if (FadingBtmp1 > 0)
					FadingBtmp1--;
			} else if (boolDispPicUp) {
				intDispPic++;
				if (FadingBtmp1 <= 180)
					FadingBtmp1++;
			}

			// Only the alpha of this paint affects the bitmap, so it sets the image's opacity.
			PaintButtons.setARGB(FadingBtmp1, 0, 0, 0);
			canvas.drawBitmap(btmp_Credits1, xCreditImage
					- (btmp_Credits1.getWidth() / 2), yCreditImage
					- (btmp_Credits1.getHeight() / 2), PaintButtons);

			if (top_coordinates[10] < 0) {
				if (FadingBtmp2 < 255)
					FadingBtmp2 = FadingBtmp2 + 1;
			}

			PaintButtons.setARGB(255, 255, 255, 255);

			if (SystemClock.elapsedRealtime() - lngLastMove > 100) {
				lngLastMove = SystemClock.elapsedRealtime();
				// move the credit rows up the screen
				for (int i = 0; i < arrNum; i++) {

					// Each row rises one pixel per frame, so scroll speed follows the frame rate.
					// Rows are drawn only while their baseline is above 0; rows still below the
					// bottom edge are drawn off the surface.
					top_coordinates[i] = top_coordinates[i] - 1;

					if (top_coordinates[i] > 0) {

						// title has bigger font of text lines
						if (i == 0) {
							PaintText.setTextSize(ScreenFontTitle);
						} else {
							PaintText.setTextSize(ScreenFontText);
						}

						// Centre alignment on PaintText makes the x value the middle of the text;
						// the y value is its baseline.
						canvas.drawText(CreditsStrings[i],
								intGlobalScreenWidth / 2,
								top_coordinates[i], PaintText);

						// separator line under the second row
						if (i == 1)
							canvas.drawLine(20, top_coordinates[i] + separatorOffset,
									intGlobalScreenWidth - 20, top_coordinates[i]
											+ separatorOffset, PaintText);
					}
				}
			}
		}

		/**
		 * Returns true for every event so the gesture's later events, including ACTION_UP, are
		 * delivered; on release the screen closes with a fade transition.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Music.setMusicContinue(true); // keep the music playing
				actcredits.this.finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}

			return true;
		}

		// ----------------INITIALIZE PAINT AND VARIABLES FOR SURFACE VIEW
		// AND THREAD--------------------------------------------

		private void init() {
			getHolder().addCallback(this);
			thread = new MySurfaceThread(getHolder(), this);
			setFocusable(true);

			// Must be set before initObjectScreenSize, whose sizes go through getScaledDensity.
			float_Text_Scale = getContext().getResources().getDisplayMetrics().density;

			initObjectScreenSize();

			// Reused for the black background fill and for the image opacity in onDraw.
			PaintButtons = new Paint(Paint.ANTI_ALIAS_FLAG);
			PaintButtons.setARGB(255, 0, 0, 0);
			PaintButtons.setTextSize(12);
			PaintButtons.setTextAlign(Paint.Align.CENTER);

			PaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
			PaintText.setARGB(255, 255, 255, 255);
			PaintText.setTextSize(ScreenFontText);
			PaintText.setTypeface(Typeface.SERIF);
			PaintText.setStyle(Paint.Style.FILL);
			PaintText.setAntiAlias(true);
			PaintText.setTextAlign(Paint.Align.CENTER);

			InitializeCreditsStrings();

			btmp_Credits1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.credits_back_1);
		}

		public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j,
				int k) {
		}

		public void surfaceCreated(SurfaceHolder holder) {
			// A Thread can be started only once, so one that has finished after an earlier surface
			// destroy is replaced before starting. Surface size is taken here so the background
			// fill covers the actual view.
			if (thread.getState().toString().equals("TERMINATED"))
				thread = new MySurfaceThread(getHolder(), this);
			intGlobalScreenHeight = getHeight();
			intGlobalScreenWidth = getWidth();
			thread.setRunning(true);
			thread.setPause(false);
			thread.start();
		}

		/**
		 * The join is retried after interrupts until the thread has ended, so no frame is drawn
		 * after the surface is gone.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			boolean retry = true;
			thread.setRunning(false);
			while (retry) {
				try {
					thread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
