/*
 * Checks the home screen: its five button labels, and that each game button starts its game, which
 * opens on a rules dialog. Served from a local server through the proxy settings, a word list with
 * one empty entry makes each game show a toast and finish. The rate button opens the store page.
 * With no network, every button shows the no-connection dialog and starts nothing.
 */
package com.symera.tabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Parallel to games: buttons[i] must open games[i], so both arrays have to stay in the same
	 * order.
	 */
	private static final int[] buttons = { R.id.sessiz, R.id.ciz, R.id.yasak, R.id.onbes };
	private static final Class<?>[] games = { SessizAnlatActivity.class, CizAnlatActivity.class,
			YasakKelimelerActivity.class, OnbesKelimeActivity.class };

	/**
	 * JUnit makes a new instance for each test, so every test starts with a fresh home screen.
	 */
	private final MainActivity main = Robolectric.setupActivity(MainActivity.class);

	@Test
	public void homeShowsFiveLabelledButtons() {
		assertEquals("Sessiz Anlat", label(R.id.sessiz));
		assertEquals("Çiz Anlat", label(R.id.ciz));
		assertEquals("Yasak Kelimeler", label(R.id.yasak));
		assertEquals("15 Kelime", label(R.id.onbes));
		assertEquals("Puan Ver", label(R.id.rate));
	}

	@Test
	public void eachGameButtonOpensItsGameOnTheRulesDialog() {
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// Each call takes the next started intent from the queue. One is taken per button, so
			// every loop pass sees only its own game.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(games[i].getName(), started.getComponent().getClassName());
			// Builds the game from the exact intent the home screen started, so the extras it
			// carries come along.
			Robolectric.buildActivity(games[i].asSubclass(Activity.class), started).setup();
			Dialog rules = ShadowDialog.getLatestDialog();
			assertTrue(rules.isShowing());
			assertFalse(((TextView) rules.findViewById(R.id.textDialog)).getText().toString().isEmpty());
			assertTrue(rules.findViewById(R.id.declineButton).isShown());
		}
	}

	@Test
	public void aBrokenWordListLeavesEachGameWithANotice() throws Exception {
		// Port 0 lets the system pick a free port, and the server's address then reports it.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The first entry is complete, but the second is an empty object with no word or taboo
			// fields. Each game is expected to reject this list.
			byte[] reply = ("{\"data\":[{\"word\":\"Ev\",\"tabu1\":\"Oda\",\"tabu2\":\"Kapı\","
					+ "\"tabu3\":\"Çatı\",\"tabu4\":\"Aile\",\"tabu5\":\"Yuva\"},{}]}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		// Sends the app's http requests through the JVM proxy properties to this server, in place
		// of the word server.
		Games.proxyTo(server.getAddress().getPort());
		for (int i = 0; i < buttons.length; i++) {
			Activity game = Games.open(buttons[i], games[i].asSubclass(Activity.class)).get();
			Games.acceptRules();
			// Toasts add up across the loop, so after game i there have been i + 1.
			assertEquals(i + 1, ShadowToast.shownToastCount());
			assertEquals("Kelimeler yüklenemedi. Lütfen internet bağlantınızı kontrol edip tekrar deneyiniz.",
					ShadowToast.getTextOfLatestToast());
			assertTrue(game.isFinishing());
		}
		// Zero means stop at once without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void rateOpensTheStorePage() {
		main.findViewById(R.id.rate).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.symera.tabu",
				started.getDataString());
	}

	@Test
	public void offlineEveryButtonShowsTheNoConnectionDialogAndOpensNothing() {
		// Clears the active network and both the wifi and mobile entries, so every way the app
		// might check connectivity finds none.
		ShadowConnectivityManager network = shadowOf(main.getSystemService(ConnectivityManager.class));
		network.setActiveNetworkInfo(null);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// The rate button is included, so it too must be held back while offline.
		for (int id : new int[] { R.id.sessiz, R.id.ciz, R.id.yasak, R.id.onbes, R.id.rate }) {
			main.findViewById(id).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(((TextView) dialog.findViewById(R.id.textDialog)).getText().toString()
					.startsWith("Lütfen internet bağlantınızı"));
			dialog.findViewById(R.id.acceptButton).performClick();
			assertFalse(dialog.isShowing());
			// Null shows that no activity was started by closing the dialog.
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	private String label(int id) {
		return ((Button) main.findViewById(id)).getText().toString();
	}
}
