/*
 * Plays Yasak Kelimeler, where each card is a word with five taboo words, served from the word
 * server. It checks that a guess scores for team 1 and a pass does not, that the turn ends after
 * 60 s, and that team 2's turn goes on through passes to the score dialog. A second test lays out
 * the smallest screen and checks that the fifth taboo word still fits above the pass button.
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

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class YasakKelimelerActivityTest {

	@Test
	public void wordsWithTheirTabooWordsPlayThrough() throws Exception {
		Games.serveWords();
		YasakKelimelerActivity game = open(R.id.yasak, YasakKelimelerActivity.class).get();
		acceptRules();
		assertEquals("Okul Öğretmen Öğrenci Ders Sınıf Teneffüs", card(game));

		game.findViewById(R.id.nextBtn).performClick();
		assertEquals("Deniz Su Mavi Dalga Plaj Yüzmek", card(game));
		assertEquals("Puan: 1", text(game, R.id.team1p));
		game.findViewById(R.id.passBtn).performClick();
		assertEquals("Futbol Top Gol Maç Kale Oyuncu", card(game));
		assertEquals("Puan: 1", text(game, R.id.team1p));

		// 58 s show no dialog, and 2 more end the 60 s turn.
		seconds(58);
		assertNull(shownText());
		seconds(2);
		assertEquals("Süreniz doldu! Sıra 2. takımda.", shownText());
		click(R.id.acceptButton);
		assertEquals("Kahve Fincan Türk Köpük Telve Fal", card(game));
		// After 32 passes the card shown depends on the order of the served list.
		for (int i = 0; i < 32; i++)
			game.findViewById(R.id.passBtn).performClick();
		assertEquals("Yumurta Tavuk Sarı Kabuk Haşlamak Omlet", card(game));

		game.findViewById(R.id.endBtn).performClick();
		leaveWithScore(game, "1. Takım= 1", "2. Takım= 0", "Tebrikler 1. Takım!");
	}

	@Test
	@Config(qualifiers = "w320dp-h426dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void allFiveTabooWordsShowOnTheSmallestScreen() throws Exception {
		Games.serveWords();
		YasakKelimelerActivity game = open(R.id.yasak, YasakKelimelerActivity.class).get();
		acceptRules();
		TextView tabu5 = (TextView) game.findViewById(R.id.tabu5);
		// The fifth taboo word is at least one line tall, so it is not squeezed to nothing.
		assertTrue(tabu5.getHeight() >= tabu5.getLineHeight());
		// Its bottom edge must sit at or above the top of the pass button, with both measured in
		// window coordinates.
		assertTrue(top(tabu5) + tabu5.getHeight() <= top(game.findViewById(R.id.passBtn)));
	}

	/**
	 * Returns the view's top y in window coordinates, which getLocationInWindow writes to
	 * location[1].
	 */
	private static int top(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location[1];
	}

	/**
	 * Joins the word and its five taboo words with spaces, so one string comparison checks the
	 * whole card.
	 */
	private static String card(YasakKelimelerActivity game) {
		return String.join(" ", text(game, R.id.word), text(game, R.id.tabu1), text(game, R.id.tabu2),
				text(game, R.id.tabu3), text(game, R.id.tabu4), text(game, R.id.tabu5));
	}
}
