/*
 * Drives the game screen under Robolectric. Each test reaches the main menu through Host, starts a
 * free game or a challenge from its button and dialogs, then sends touches and clock advances to
 * the surface view and reads back what it drew. The board is read from pixel colours at the square
 * centres, the texts from the Host.Frame canvas that records drawText, and the sound from the last
 * player in the started state. The score file is read and written directly in the application's
 * private files, so a test can preload or inspect it. openGame has to follow a menu action that
 * started an activity.
 */
package org.dratalix.apps.numerotti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dratalix.apps.other.actcredits;
import org.dratalix.apps.utils.prefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/**
	 * Tiles 1 to 8 of the marble style in order: index plus one is the number that board reports.
	 */
	static final int[] MARBLE = { R.drawable.marble_1, R.drawable.marble_2, R.drawable.marble_3, R.drawable.marble_4,
			R.drawable.marble_5, R.drawable.marble_6, R.drawable.marble_7, R.drawable.marble_8 };
	static final int[] BABY_BOY = { R.drawable.bambino_1, R.drawable.bambino_2, R.drawable.bambino_3,
			R.drawable.bambino_4, R.drawable.bambino_5, R.drawable.bambino_6, R.drawable.bambino_7, R.drawable.bambino_8 };

	main_menu menu;
	ActivityController<coreactivity> game;
	MySurfaceView view;
	/**
	 * Width in pixels of one tile bitmap, taken from the marble style; x and y use it for every
	 * style.
	 */
	int tile;

	@Before
	public void host() throws Exception {
		Host.start();
		menu = Host.menu();
	}

	/** Follows the main menu to the game screen, as Android would start it. */
	void openGame() {
		// The menu must have started an activity first, or this gives null and the component
		// lookup fails.
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(coreactivity.class.getName(), next.getComponent().getClassName());
		game = Robolectric.buildActivity(coreactivity.class, next).setup();
		view = game.get().findViewById(R.id.xmlmysurfaceview);
		tile = BitmapFactory.decodeResource(view.getResources(), R.drawable.marble_1).getWidth();
		// Fires surfaceCreated on each callback registered with the fake holder, as Android does
		// when the surface appears.
		Host.surface(view);
	}

	/**
	 * type and difficulty are item positions in the two dialogs that open one after the other; the
	 * other tests' texts show that type 0 is the time challenge and 1 the moves challenge.
	 */
	void challenge(int type, int difficulty) {
		menu.findViewById(R.id.btn_challenge).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(difficulty);
		openGame();
	}

	List<String> frame() {
		return new Host.Frame(view).texts;
	}

	/** Centre of a grid square, row and column from 1 to 3. */
	int x(int column) {
		// For example, a 480 pixel wide view with 100 pixel tiles gives, for column 2, (480 - 300)
		// / 2 + 100 + 50 = 240, the middle of the view.
		return (view.getWidth() - 3 * tile) / 2 + (column - 1) * tile + tile / 2;
	}

	int y(int row) {
		return (view.getHeight() - 3 * tile) / 2 + (row - 1) * tile + tile / 2;
	}

	/**
	 * Drags the tile at a square towards the next one, in steps as a finger gives them, and lets it
	 * go past the middle, where it has to snap to a square.
	 */
	void drag(int row, int column, int rows, int columns) {
		// rows and columns are each -1, 0 or 1, and the finger moves 25 pixels per step, so it
		// ends 75 pixels from its start: with 0, 1 it goes from x to x + 75.
		int x = x(column), y = y(row);
		Host.touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int step = 1; step <= 3; step++)
			Host.touch(view, MotionEvent.ACTION_MOVE, x + step * 25 * columns, y + step * 25 * rows);
		Host.touch(view, MotionEvent.ACTION_UP, x + 75 * columns, y + 75 * rows);
		// A frame is drawn after each release, so the view draws between one drag and the next.
		frame();
	}

	/** The style's tile number at each square, 0 for none. */
	int[] board(int[] style) {
		Host.Frame frame = new Host.Frame(view);
		int[] colour = new int[8];
		// Each tile is known by the colour of its drawable's top-left pixel; a square whose centre
		// matches none of the eight stays 0, which is how the gap reads.
		for (int number = 0; number < 8; number++)
			colour[number] = BitmapFactory.decodeResource(view.getResources(), style[number]).getPixel(0, 0);
		int[] board = new int[9];
		// Squares run row by row: square 5 is row 5 / 3 + 1 = 2, column 5 % 3 + 1 = 3.
		for (int square = 0; square < 9; square++)
			for (int number = 0; number < 8; number++)
				if (frame.bitmap.getPixel(x(square % 3 + 1), y(square / 3 + 1)) == colour[number])
					board[square] = number + 1;
		return board;
	}

	/** Each of the style's eight tiles stands once on the board, beside one gap. */
	void assertBoardOf(int[] style) {
		int[] sorted = board(style);
		// Sorting drops the positions, so only the set of values is checked.
		Arrays.sort(sorted);
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8]", Arrays.toString(sorted));
	}

	/** The records in the score file, without the lines that keep empty places. */
	List<String> scoreFile() throws Exception {
		List<String> lines = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().openFileInput("UserScore.txt")))) {
			// readLine strips the \r\n that ends each record.
			for (String line; (line = in.readLine()) != null;)
				if (!line.startsWith("-1"))
					lines.add(line);
		}
		return lines;
	}

	/** From the easy board, one slide of tile 8 into the gap solves it. */
	void win() {
		// The easy board is 1 to 7, the gap, then 8, as the drag test reads it, so sliding tile 8
		// left from row 3, column 3 solves it.
		view.commandGenerateNewMatrixEasy();
		frame();
		drag(3, 3, 0, -1);
	}

	@Test
	public void freeGameDealsAMarbleBoardAndASolvedBoardShowsTheWin() {
		menu.findViewById(R.id.btn_freegame).performClick();
		// The free game button stores -1 for both type and difficulty.
		assertEquals(-1, prefs.getGameType(menu));
		assertEquals(-1, prefs.getGameDiff(menu));
		openGame();
		assertBoardOf(MARBLE);
		assertEquals(R.raw.gamemusic, Host.playing());

		win();
		List<String> texts = frame();
		assertTrue(texts.toString(), texts.contains("You win!"));
		assertTrue(texts.toString(), texts.contains("Solved in 1 move"));
		assertEquals(R.raw.soundwin, Host.playing());

		// A touch anywhere after the win clears the message and brings back the game music.
		Host.touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		assertFalse(frame().contains("You win!"));
		assertEquals(R.raw.gamemusic, Host.playing());
	}

	@Test
	public void dragsSlideIntoTheGapOnlyAndCountSquaresChanged() {
		challenge(1, 0);
		// The moves challenge at the first difficulty starts with 75 moves.
		assertEquals(Arrays.asList("Moves left : 75"), frame());
		view.commandGenerateNewMatrixEasy();
		frame();
		drag(2, 2, -1, 0); // against tile 2
		drag(3, 3, 0, 1); // against the edge
		// Neither blocked drag changed the board or the count.
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 0, 8]", Arrays.toString(board(MARBLE)));
		assertEquals(Arrays.asList("Moves left : 75"), frame());

		// Tile 5 goes from the centre to row 3, column 2, and the count drops to 74.
		drag(2, 2, 1, 0); // tile 5 down into the gap
		assertEquals("[1, 2, 3, 4, 0, 6, 7, 5, 8]", Arrays.toString(board(MARBLE)));
		assertEquals(Arrays.asList("Moves left : 74"), frame());
	}

	@Test
	public void challengeCountsDownThenAlertsThenLoses() {
		challenge(0, 2);
		assertEquals(0, prefs.getGameType(menu));
		assertEquals(2, prefs.getGameDiff(menu));
		// The time challenge at the third difficulty starts at three minutes; 171 seconds later 9
		// are left and the alert plays, and at zero the game is lost.
		assertEquals(Arrays.asList("Time left : 00:03:00"), frame());
		assertEquals(R.raw.gamemusic, Host.playing());

		ShadowSystemClock.advanceBy(Duration.ofSeconds(171));
		assertEquals(Arrays.asList("Time left : 00:00:09"), frame());
		assertEquals(R.raw.soundalert, Host.playing());

		ShadowSystemClock.advanceBy(Duration.ofSeconds(9));
		assertEquals(Arrays.asList("You lose!"), frame());
		assertEquals(R.raw.soundlose, Host.playing());
	}

	@Test
	public void movesChallengeAlertsUnderFiveMovesAndLosesAtNone() {
		challenge(1, 2);
		view.commandGenerateNewMatrixEasy();
		frame();
		for (int move = 1; move <= 21; move++)
			drag(move % 2 == 1 ? 2 : 3, 2, move % 2 == 1 ? 1 : -1, 0);
		assertEquals(Arrays.asList("Moves left : 4"), frame());
		assertEquals(R.raw.soundalert, Host.playing());
		for (int move = 22; move <= 25; move++)
			drag(move % 2 == 1 ? 2 : 3, 2, move % 2 == 1 ? 1 : -1, 0);
		assertEquals(Arrays.asList("You lose!"), frame());
		assertEquals(R.raw.soundlose, Host.playing());
	}

	@Test
	public void eachRankedWinIsSavedWithItsPlace() throws Exception {
		challenge(0, 0);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
		win();
		List<String> texts = frame();
		// 65 seconds is shown as 00:01:05.
		assertTrue(texts.toString(), texts.contains("Solved in 00:01:05"));
		assertTrue(texts.toString(), texts.contains("New record! Place #1"));
		assertEquals(1, scoreFile().size());
		// A record is type;difficulty;date;score, the date as two-digit day, month word, year and
		// hh:mm, the score here 65 seconds.
		assertTrue(scoreFile().get(0), scoreFile().get(0).matches("0;0;\\d\\d \\w+ \\d{4} \\d\\d:\\d\\d;65"));

		Host.touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
		win();
		assertTrue(frame().contains("New record! Place #2"));
		assertEquals(2, scoreFile().size());
		// The second record ends in ;90 and not ;155, so the time is counted from the new board;
		// 90 ranks after 65 as place 2.
		assertTrue(scoreFile().get(1).endsWith(";90"));
	}

	@Test
	public void aWinThatDoesNotRankIsNotSaved() throws Exception {
		try (OutputStreamWriter out = new OutputStreamWriter(
				RuntimeEnvironment.getApplication().openFileOutput("UserScore.txt", 0))) {
			// Ten records of score 1 fill the list of type 1, difficulty 1, so a 1-move win only
			// ties the worst and adds nothing.
			for (int i = 0; i < 10; i++)
				out.write("1;1;01 Dec 2026 10:00;1\r\n");
		}
		challenge(1, 1);
		win();
		List<String> texts = frame();
		assertTrue(texts.toString(), texts.contains("Solved in 1 move"));
		assertFalse(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("New record")));
		assertEquals(10, scoreFile().size());
	}

	@Test
	public void gameMenuResetsChangesStyleOpensCreditsAndQuits() {
		challenge(1, 0);
		view.commandGenerateNewMatrixEasy();
		frame();
		drag(2, 2, 1, 0);
		assertEquals(Arrays.asList("Moves left : 74"), frame());
		shadowOf(game.get()).clickMenuItem(R.id.reset);
		// Reset brings the count back to the start of 75.
		assertEquals(Arrays.asList("Moves left : 75"), frame());

		shadowOf(game.get()).clickMenuItem(R.id.stylebabyboy);
		assertBoardOf(BABY_BOY);
		shadowOf(game.get()).clickMenuItem(R.id.stylemarble);
		assertBoardOf(MARBLE);

		shadowOf(game.get()).clickMenuItem(R.id.About);
		assertEquals(actcredits.class.getName(),
				shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
		shadowOf(game.get()).clickMenuItem(R.id.Quit);
		// Quit finishes the game activity.
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void gameMusicComesFromTheMenuAndEndSoundsStayAfterAPause() {
		menu.findViewById(R.id.btn_freegame).performClick();
		openGame();
		assertEquals(R.raw.gamemusic, Host.playing());
		// One player only: the game goes on with the music the menu started.
		assertEquals(1, Host.players.size());

		win();
		frame();
		game.pause().resume();
		// After a pause and resume on the win screen no player is in the started state; the next
		// touch brings the music back.
		assertEquals(0, Host.playing());
		Host.touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(R.raw.gamemusic, Host.playing());
	}
}
