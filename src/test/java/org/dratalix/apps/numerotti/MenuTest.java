package org.dratalix.apps.numerotti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.dratalix.apps.utils.prefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void host() {
		Host.start();
	}

	@Test
	public void splashStoresTheRatingThresholdAndATapOpensTheMenu() throws Exception {
		ActivityController<? extends Activity> splash = Start.launch();
		assertTrue(splash.get() instanceof intro_Splash_Screen);
		assertTrue(splash.get().findViewById(R.id.introscreen).isShown());
		assertEquals(5, prefs.getGameDialog(splash.get()));
		assertEquals(R.raw.gamemusic, Host.playing());

		splash.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(main_menu.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		// One player carries the music on to the menu.
		splash.pause().stop().destroy();
		Robolectric.buildActivity(main_menu.class, next).setup();
		assertEquals(R.raw.gamemusic, Host.playing());
		assertEquals(1, Host.players.size());
	}

	@Test
	public void mainMenuShowsItsButtonsAndQuitCloses() {
		main_menu menu = Robolectric.buildActivity(main_menu.class).setup().get();
		int[] ids = { R.id.btn_freegame, R.id.btn_challenge, R.id.btn_score, R.id.btn_credits, R.id.btn_quit };
		int[] labels = { R.string.menu_free_game, R.string.menu_challenge, R.string.menu_score,
				R.string.menu_credits, R.string.menu_quit };
		for (int i = 0; i < ids.length; i++) {
			Button button = menu.findViewById(ids[i]);
			assertTrue(button.isShown());
			assertEquals(menu.getString(labels[i]), button.getText().toString());
		}
		assertEquals(1, ((LinearLayout) menu.findViewById(R.id.adwhirl_layout)).getChildCount());

		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.btn_quit).performClick();
		assertTrue(menu.isFinishing());
	}
}
