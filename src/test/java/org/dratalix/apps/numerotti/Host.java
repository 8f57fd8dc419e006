package org.dratalix.apps.numerotti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dratalix.apps.utils.Music;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/** The host's part in the tests: sounds, surfaces, frames and touches as Android gives them. */
public class Host {
	public static final List<ShadowMediaPlayer> players = new ArrayList<>();

	/** A fresh start of the app: no player is left from an earlier test. */
	public static void start() {
		Music.setMusicContinue(false);
		Music.stop(RuntimeEnvironment.getApplication());
		Start.host();
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Starts the app and taps the splash screen, as a player reaches the main menu. */
	public static main_menu menu() throws Exception {
		ActivityController<? extends Activity> splash = Start.launch();
		touch(splash.get().getWindow().getDecorView(), MotionEvent.ACTION_DOWN, 10, 10);
		splash.pause().stop().destroy();
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		return Robolectric.buildActivity(main_menu.class, next).setup().get();
	}

	/** The sound resource that plays now, or 0. */
	public static int playing() {
		for (int i = players.size() - 1; i >= 0; i--)
			if (players.get(i).getState() == ShadowMediaPlayer.State.STARTED)
				return players.get(i).getSourceResId();
		return 0;
	}

	public static void surface(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
			callback.surfaceCreated(holder);
	}

	public static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** One frame of a view, drawn on a bitmap; the texts drawn are kept with their baselines. */
	public static class Frame extends Canvas {
		public final Bitmap bitmap;
		public final List<String> texts = new ArrayList<>();
		public final Map<String, Float> baseline = new HashMap<>();

		public Frame(View view) {
			this(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
			view.draw(this);
		}

		private Frame(Bitmap bitmap) {
			super(bitmap);
			this.bitmap = bitmap;
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			baseline.put(text, y);
			super.drawText(text, x, y, paint);
		}
	}
}
