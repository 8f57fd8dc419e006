/*
 * Checks the splash screen, the main menu and the rate prompt that can come before a game starts.
 * The splash is resolved from the manifest by Start.launch, and the menu is built directly or
 * reached through Host.menu. The prompt hangs on the game counter kept in prefs: the tests set it,
 * click through the dialog and read it back together with the next started activity.
 */
package org.dratalix.apps.numerotti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dratalix.apps.utils.prefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void host() {
		// Resets the music and the player list, so player counts in each test start from zero.
		Host.start();
	}

	@Test
	public void splashStoresTheRatingThresholdAndATapOpensTheMenu() throws Exception {
		ActivityController<? extends Activity> splash = Start.launch();
		assertTrue(splash.get() instanceof intro_Splash_Screen);
		assertTrue(splash.get().findViewById(R.id.introscreen).isShown());
		// The threshold is 5; the counting test shows the prompt coming on the sixth start.
		assertEquals(5, prefs.getGameDialog(splash.get()));
		assertEquals(R.raw.gamemusic, Host.playing());

		// One tap, from down to up, opens one menu.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			Host.touch(splash.get().getWindow().getDecorView(), action, 10, 10);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(main_menu.class.getName(), next.getComponent().getClassName());
		// A second read gives null, so the tap started exactly one menu.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		assertTrue(splash.get().isFinishing());

		// One player carries the music on to the menu.
		splash.pause().stop().destroy();
		// The splash is taken to destroyed before the menu is built, as Android would order it.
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
		// The ad container gets exactly one child from the menu.
		assertEquals(1, ((LinearLayout) menu.findViewById(R.id.adwhirl_layout)).getChildCount());

		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.btn_quit).performClick();
		assertTrue(menu.isFinishing());
	}

	/** Clicks a button of the rate dialog that a game start showed, if one shows. */
	boolean rate(main_menu menu, int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// No dialog, or one already dismissed, means no prompt showed, so the caller gets false.
		if (dialog == null || !dialog.isShowing())
			return false;
		assertEquals(menu.getString(R.string.ratetext), ((TextView) dialog.findViewById(R.id.textRate)).getText().toString());
		dialog.findViewById(button).performClick();
		return true;
	}

	String started(main_menu menu) {
		Intent next = shadowOf(menu).getNextStartedActivity();
		// null when nothing was started since the last read.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void ratePromptOpensTheStoreRemindsLaterOrStopsForGood() throws Exception {
		main_menu menu = Host.menu();
		prefs.setGameNum(menu, 5);
		menu.findViewById(R.id.btn_freegame).performClick();
		// With the counter at 5 a start shows the prompt; Rate sets the counter to 0 and opens a
		// view intent whose id parameter is the app's package.
		assertTrue(rate(menu, R.id.ButtonRate));
		assertEquals(0, prefs.getGameNum(menu));
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("org.dratalix.apps.numerotti", store.getData().getQueryParameter("id"));

		prefs.setGameNum(menu, 5);
		menu.findViewById(R.id.btn_challenge).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The items chosen are the moves challenge and the first difficulty; Remind later sets the
		// counter to 1 and the game still starts.
		assertTrue(rate(menu, R.id.ButtonRemind));
		assertEquals(1, prefs.getGameNum(menu));
		assertEquals(coreactivity.class.getName(), started(menu));

		prefs.setGameNum(menu, 5);
		menu.findViewById(R.id.btn_freegame).performClick();
		assertTrue(rate(menu, R.id.ButtonNoRate));
		// No thanks stores -1, after which a start shows no prompt and opens the game.
		assertEquals(-1, prefs.getGameNum(menu));
		assertEquals(coreactivity.class.getName(), started(menu));
		menu.findViewById(R.id.btn_freegame).performClick();
		assertFalse(rate(menu, R.id.ButtonNoRate));
		assertEquals(coreactivity.class.getName(), started(menu));
	}

	@Test
	public void eachGameStartedCountsUntilThePromptComes() throws Exception {
		main_menu menu = Host.menu();
		for (int game = 1; game <= 5; game++) {
			menu.findViewById(R.id.btn_freegame).performClick();
			assertEquals(game, prefs.getGameNum(menu));
			assertEquals(coreactivity.class.getName(), started(menu));
		}
		menu.findViewById(R.id.btn_freegame).performClick();
		// The sixth start opens no game, only the prompt.
		assertEquals(null, started(menu));
		assertTrue(rate(menu, R.id.ButtonRemind));
	}
}
