/*
 * Tests the score store alone: checkScore gives the zero-based place a score would take in the
 * list of one type and difficulty, or -1 if it does not rank, and storeRecord adds a line
 * type;difficulty;date;score.
 */
package org.dratalix.apps.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreIOTest {
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aScoreRanksAfterBetterAndEqualOnesWhileAPlaceIsFree() {
		ScoreIO scores = new ScoreIO(context);
		// In an empty list any score takes place 0.
		assertEquals(0, scores.checkScore(0, 1, 50));
		scores.storeRecord(0, 1, "0;1;d;30");
		scores.storeRecord(0, 1, "0;1;d;45");
		assertEquals(1, scores.checkScore(0, 1, 40));
		// A score equal to one already stored ranks below it.
		assertEquals(2, scores.checkScore(0, 1, 45));
		assertEquals(0, scores.checkScore(0, 1, 10));
		for (int i = 0; i < 7; i++)
			scores.storeRecord(0, 1, "0;1;d;20");
		assertEquals(9, scores.checkScore(0, 1, 99));
		scores.storeRecord(0, 1, "0;1;d;99");
		// Ten records fill the list, so an equal 99 gives -1 while 98 still takes place 9.
		assertEquals(-1, scores.checkScore(0, 1, 99));
		assertEquals(9, scores.checkScore(0, 1, 98));
		assertEquals(-1, scores.checkScore(0, 3, 1));
	}

	@Test
	public void sortingPutsLowScoresFirstAndEmptyPlacesLast() {
		String[] list = { "-1;-1;-1;-1", "1;0;d;50", "-1;-1;-1;-1", "1;0;d;20", "1;0;d;35" };
		ScoreIO.sortArray(list);
		// Lower scores go first; empty -1 places go last.
		assertArrayEquals(new String[] { "1;0;d;20", "1;0;d;35", "1;0;d;50", "-1;-1;-1;-1", "-1;-1;-1;-1" }, list);
	}

	@Test
	public void recordsComeBackFromTheFileInTheirOwnLists() {
		ScoreIO scores = new ScoreIO(context);
		scores.checkScore(1, 2, 0);
		scores.storeRecord(1, 2, "1;2;d;40");
		scores.storeRecord(1, 2, "1;2;d;12");
		scores.storeRecord(0, 2, "0;2;d;300");

		// A new store reads the file back and keeps each type and difficulty apart.
		ScoreIO reloaded = new ScoreIO(context);
		String[] moves = reloaded.ReadScore(1, 2);
		assertEquals("1;2;d;12", moves[0]);
		assertEquals("1;2;d;40", moves[1]);
		assertEquals("-1;-1;-1;-1", moves[2]);
		assertEquals("0;2;d;300", reloaded.ReadScore(0, 2)[0]);
		assertEquals("-1;-1;-1;-1", reloaded.ReadScore(1, 0)[0]);
	}
}
