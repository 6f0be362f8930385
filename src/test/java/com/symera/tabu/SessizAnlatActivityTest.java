/*
 * Plays Sessiz Anlat with the served words. It checks that a guess scores while a pass only
 * changes the word, that a pause stops the 60 s turn clock, that team 2's turn starts its score at
 * 0, and that a tie ends the game in a draw. The other tests check that leaving mid-turn pauses
 * it, that back leaves, and that declining the rules leaves.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SessizAnlatActivityTest {

	@Test
	public void turnsScorePauseAndEndPlayThrough() throws Exception {
		Games.serveWords();
		SessizAnlatActivity game = open(R.id.sessiz, SessizAnlatActivity.class).get();
		acceptRules();
		assertEquals("Diş fırçalamak", text(game, R.id.word));

		game.findViewById(R.id.nextBtn).performClick();
		assertEquals("Bisiklet sürmek", text(game, R.id.word));
		assertEquals("Score: 1", text(game, R.id.score));
		assertEquals("Puan: 1", text(game, R.id.team1p));
		game.findViewById(R.id.passBtn).performClick();
		assertEquals("Yüzmek", text(game, R.id.word));
		assertEquals("Score: 1", text(game, R.id.score));

		// The clock counts only time outside the pause: 10 s, then 45 s, is 55 s, and 5 more reach
		// the 60 s end of the turn.
		seconds(10);
		String left = text(game, R.id.timer);
		game.findViewById(R.id.playPauseText).performClick();
		seconds(30);
		assertEquals(left, text(game, R.id.timer));
		click(R.id.continueButton);
		seconds(45);
		assertNull(shownText());
		seconds(5);
		assertEquals("Süreniz doldu! Sıra 2. takımda.", shownText());
		assertEquals(View.VISIBLE, game.findViewById(R.id.arrow2).getVisibility());
		assertEquals(View.INVISIBLE, game.findViewById(R.id.arrow1).getVisibility());

		click(R.id.acceptButton);
		assertEquals("Balık tutmak", text(game, R.id.word));
		// The per-turn score starts again at 0 for team 2, while the team totals stay.
		assertEquals("Score: 0", text(game, R.id.score));
		game.findViewById(R.id.nextBtn).performClick();
		assertEquals("Puan: 1", text(game, R.id.team2p));
		assertEquals("Puan: 1", text(game, R.id.team1p));

		game.findViewById(R.id.endBtn).performClick();
		// Each team has 1 point, so the result is the draw message.
		leaveWithScore(game, "1. Takım= 1", "2. Takım= 1", "Tebrikler, Dostluk Kazandı!");
	}

	@Test
	public void leavingMidTurnPausesItAndBackLeaves() throws Exception {
		Games.serveWords();
		ActivityController<SessizAnlatActivity> controller = open(R.id.sessiz, SessizAnlatActivity.class);
		acceptRules();
		seconds(5);
		String left = text(controller.get(), R.id.timer);
		// Pausing the activity must stop the clock and bring up the continue dialog, which the
		// next checks confirm.
		controller.pause();
		seconds(20);
		assertEquals(left, text(controller.get(), R.id.timer));
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.continueButton).isShown());
		// Back from the pause dialog must end the game.
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void decliningTheRulesLeaves() {
		SessizAnlatActivity game = open(R.id.sessiz, SessizAnlatActivity.class).get();
		// Declining needs no words, so this test starts no server.
		click(R.id.declineButton);
		assertTrue(game.isFinishing());
	}
}
