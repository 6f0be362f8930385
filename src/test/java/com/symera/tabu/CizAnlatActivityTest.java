/*
 * Plays Çiz Anlat from the home screen, using the words the word server sends. The test checks
 * that the board draws and clears a stroke, that guesses score and passes do not, and that one 120
 * s turn clock keeps running across words but stops during a pause. It also checks the handover to
 * team 2 and the score dialog at the end.
 */
package com.symera.tabu;

import static com.symera.tabu.Games.acceptRules;
import static com.symera.tabu.Games.click;
import static com.symera.tabu.Games.leaveWithScore;
import static com.symera.tabu.Games.open;
import static com.symera.tabu.Games.seconds;
import static com.symera.tabu.Games.shownText;
import static com.symera.tabu.Games.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics renders real pixels into bitmaps, which the pixel() checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CizAnlatActivityTest {

	@Test
	public void drawingTurnsPlayThroughOnOneClock() throws Exception {
		Games.serveWords();
		CizAnlatActivity game = open(R.id.ciz, CizAnlatActivity.class).get();
		acceptRules();
		assertEquals("Ev", text(game, R.id.word));
		// The drawing area stays hidden until the turn is started.
		assertEquals(View.INVISIBLE, game.findViewById(R.id.rl).getVisibility());

		game.findViewById(R.id.startBtn).performClick();
		assertEquals(View.VISIBLE, game.findViewById(R.id.rl).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.isDrawn).getVisibility());
		assertEquals(View.INVISIBLE, game.findViewById(R.id.notDrawn).getVisibility());
		assertEquals("1. Takım Çiziyor", text(game, R.id.turnText));
		PaintView board = game.findViewById(R.id.paintView);
		// The arguments are downTime, eventTime, action, x, y and metaState. The down at (20,20)
		// and the move to (120,20) draw a horizontal line, and (70,20) lies halfway along it.
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 120, 20, 0));
		assertEquals(Color.BLACK, pixel(board, 70, 20));
		game.findViewById(R.id.clear).performClick();
		// After clear() the empty path paints nothing, so the same pixel reads as transparent.
		assertEquals(Color.TRANSPARENT, pixel(board, 70, 20));

		// Spends 30 s of the 120 s turn on the first word before it is guessed.
		seconds(30);
		game.findViewById(R.id.nextBtn).performClick();
		assertEquals("Puan: 1", text(game, R.id.team1p));
		assertEquals("Score: 1", text(game, R.id.score));
		assertTrue(shownText().startsWith("Yeni kelimeyi görüntülemek için"));
		click(R.id.acceptButton);
		assertEquals("Güneş", text(game, R.id.word));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.rl).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.notDrawn).getVisibility());

		game.findViewById(R.id.startBtn).performClick();
		// Zero seconds runs the main looper's pending tasks without moving the clock.
		seconds(0);
		game.findViewById(R.id.passBtn).performClick();
		assertEquals("Güneş", text(game, R.id.word));
		click(R.id.acceptButton);
		assertEquals("Ağaç", text(game, R.id.word));
		// The pass changed the word but left team 1's score at 1.
		assertEquals("Puan: 1", text(game, R.id.team1p));

		// The turn's 120 s go on across words and a pause: 30 s are spent, then 10, then the 80 left.
		game.findViewById(R.id.startBtn).performClick();
		// The turn has used 30 s, so after these 10 s it has 80 s left.
		seconds(10);
		String left = text(game, R.id.timer);
		game.findViewById(R.id.playPauseText).performClick();
		// While paused, 30 s go by and the timer text must not change.
		seconds(30);
		assertEquals(left, text(game, R.id.timer));
		click(R.id.continueButton);
		// 75 of the 80 s pass, which leaves 5 s, so no dialog is shown yet.
		seconds(75);
		assertNull(shownText());
		seconds(10);
		assertEquals("Süreniz doldu! Sıra 2. takımda.", shownText());
		assertEquals(View.INVISIBLE, game.findViewById(R.id.rl).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.arrow2).getVisibility());
		click(R.id.acceptButton);

		game.findViewById(R.id.startBtn).performClick();
		assertEquals("2. Takım Çiziyor", text(game, R.id.turnText));
		game.findViewById(R.id.endBtn).performClick();
		// Team 1 guessed one word and team 2 none, so team 1 wins.
		leaveWithScore(game, "1. Takım= 1", "2. Takım= 0", "Tebrikler 1. Takım!");
	}

	@Test
	public void finishingBeforeDrawingShowsTheScore() throws Exception {
		Games.serveWords();
		CizAnlatActivity game = open(R.id.ciz, CizAnlatActivity.class).get();
		acceptRules();
		game.findViewById(R.id.finishBtn).performClick();
		leaveWithScore(game, "1. Takım= 0", "2. Takım= 0", "Tebrikler, Dostluk Kazandı!");
	}

	/**
	 * Draws the view into a bitmap of its own size and returns one ARGB pixel. The view must
	 * already be laid out with a nonzero size.
	 */
	private static int pixel(View view, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}
}
