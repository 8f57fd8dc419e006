/*
 * Opens the score and credits screens from the main menu and checks what their surface views draw.
 * Each Host.Frame draws the view once, and the animations move one step per draw, so frames stands
 * for time passing. Score data is written straight to the score file before the screen opens.
 */
package org.dratalix.apps.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.OutputStreamWriter;
import java.util.List;

import org.dratalix.apps.numerotti.Host;
import org.dratalix.apps.numerotti.R;
import org.dratalix.apps.numerotti.main_menu;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
	main_menu menu;

	@Before
	public void host() throws Exception {
		Host.start();
		menu = Host.menu();
	}

	<T extends Activity> ActivityController<T> open(int button, Class<T> screen) {
		menu.findViewById(button).performClick();
		return Robolectric.buildActivity(screen, shadowOf(menu).getNextStartedActivity()).setup();
	}

	/** Draws a number of frames and gives the last. */
	Host.Frame frames(SurfaceView view, int count) {
		// Draws count - 1 frames and drops them, then draws the last.
		for (int i = 1; i < count; i++)
			new Host.Frame(view);
		return new Host.Frame(view);
	}

	@Test
	public void scoresSlideInPerModeAndDifficulty() throws Exception {
		try (OutputStreamWriter out = new OutputStreamWriter(menu.openFileOutput("UserScore.txt", 0))) {
			// Time records are seconds: 3725 shows as 01:02:05 and sorts after 30 and 65.
			out.write("0;0;17 Dec 2026 07:10;65\r\n0;0;03 Jan 2026 09:30;3725\r\n0;0;20 Nov 2026 11:00;30\r\n");
			out.write("1;1;05 Feb 2026 08:00;42\r\n");
		}
		ActivityController<actscore> score = open(R.id.btn_score, actscore.class);
		SurfaceView view = score.get().findViewById(R.id.xmlmysurfacescoreview);
		Host.surface(view);
		List<String> texts = frames(view, 1).texts;
		assertTrue(texts.toString(), texts.containsAll(List.of("Time challenge", "Easy", "1)")));
		// Only place 1 is drawn on the first frame; the list slides in over later frames.
		assertFalse(texts.contains("2)"));

		texts = frames(view, 60).texts;
		// Each place takes three texts, number, score and date without the time, with "-" where a
		// place is empty.
		assertEquals(List.of("1)", "00:00:30", "20 Nov 2026", "2)", "00:01:05", "17 Dec 2026", "3)", "01:02:05",
				"03 Jan 2026", "4)", "-", "-"), texts.subList(7, 19));
		// Place 10 is at 7 + 3 × 9 = 34.
		assertEquals("10)", texts.get(34));

		Host.touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2, 25);
		texts = frames(view, 60).texts;
		// A touch at height 25 switches to the moves challenge, whose first difficulty is empty;
		// one at height 55 goes on to the difficulty holding the 42-move record.
		assertEquals(List.of("Moves challenge", "1)", "-"), List.of(texts.get(0), texts.get(7), texts.get(8)));
		Host.touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2, 55);
		texts = frames(view, 60).texts;
		assertEquals(List.of("1)", "42", "05 Feb 2026", "2)", "-"), texts.subList(7, 12));

		int players = Host.players.size();
		score.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		score.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(score.get().isFinishing());
		score.pause();
		// Back set the music to continue, so the pause neither stops the game music nor adds a
		// player.
		assertEquals(R.raw.gamemusic, Host.playing());
		assertEquals(players, Host.players.size());
	}

	@Test
	public void creditsScrollUpOverTheFadingPictureAndStartAgain() {
		ActivityController<actcredits> credits = open(R.id.btn_credits, actcredits.class);
		SurfaceView view = (SurfaceView) ((ViewGroup) credits.get().findViewById(android.R.id.content)).getChildAt(0);
		Host.surface(view);
		Host.Frame first = new Host.Frame(view);
		float start = first.baseline.get("Number8");
		int x = view.getWidth() / 2, y = view.getHeight() / 2;
		Host.Frame later = frames(view, 100);
		// The text rises one pixel per frame: 100 frames later it is 100 pixels higher.
		assertEquals(start - 100, later.baseline.get("Number8"), 0);
		// The centre pixel grows bluer by more than 20 as the picture fades.
		assertTrue(Color.blue(later.bitmap.getPixel(x, y)) > Color.blue(first.bitmap.getPixel(x, y)) + 20);

		int frames = 101;
		Float again = null;
		while (again == null || again < start - 1) {
			Host.Frame frame = new Host.Frame(view);
			frames++;
			again = frame.baseline.get("Number8");
			// Between frames 501 and 999 the text must be absent before it comes back at its start
			// height.
			if (frames < 1000 && frames > 500)
				assertNull(again);
		}
		assertEquals(start, again, 0);

		// Lifting a finger on the credits closes the screen.
		Host.touch(view, MotionEvent.ACTION_UP, x, y);
		assertTrue(credits.get().isFinishing());
	}
}
