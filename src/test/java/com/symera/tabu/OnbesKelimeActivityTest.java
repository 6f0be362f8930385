/*
 * Plays 15 Kelime with the served words. The test spends team 1's whole word budget by tapping the
 * counter, then checks the team 2 turn: the counter resets, a guess scores for team 2, passes move
 * through the list, and the 120 s clock ends the turn.
 */
package com.symera.tabu;

import static com.symera.tabu.Games.acceptRules;
import static com.symera.tabu.Games.click;
import static com.symera.tabu.Games.open;
import static com.symera.tabu.Games.seconds;
import static com.symera.tabu.Games.shownText;
import static com.symera.tabu.Games.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnbesKelimeActivityTest {

	@Test
	public void wordBudgetThenTimeEndTheTurns() throws Exception {
		Games.serveWords();
		OnbesKelimeActivity game = open(R.id.onbes, OnbesKelimeActivity.class).get();
		acceptRules();
		assertEquals("Okul", text(game, R.id.word));
		assertEquals("15", text(game, R.id.counter));

		// Fourteen taps bring the counter from 15 down to 1, and the fifteenth ends the turn.
		for (int i = 0; i < 14; i++)
			game.findViewById(R.id.counter).performClick();
		assertEquals("1", text(game, R.id.counter));
		game.findViewById(R.id.counter).performClick();
		assertEquals("Kelime hakkınız dolmuştur. Sıra 2. takımda.", shownText());

		click(R.id.acceptButton);
		assertEquals("Hastane", text(game, R.id.word));
		assertEquals("15", text(game, R.id.counter));
		game.findViewById(R.id.nextBtn).performClick();
		assertEquals("Puan: 1", text(game, R.id.team2p));
		assertEquals("Score: 1", text(game, R.id.score));
		// Forty passes land on Gökkuşağı, which depends on the order of the served list.
		for (int i = 0; i < 40; i++)
			game.findViewById(R.id.passBtn).performClick();
		assertEquals("Gökkuşağı", text(game, R.id.word));

		// 115 of the turn's 120 s pass without a dialog, and 5 more end the turn.
		seconds(115);
		assertNull(shownText());
		seconds(5);
		// Unlike the other games, this message has no closing period.
		assertEquals("Süreniz doldu! Sıra 1. takımda", shownText());
	}
}
