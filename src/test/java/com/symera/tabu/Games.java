package com.symera.tabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import wordserver.WordServer;

/**
 * Plays the games as a player does: from the home screen, through their dialogs, with the words
 * from the word server stand-in.
 */
final class Games {

	private static HttpServer server;

	/** Points the app's http URLs at the word server stand-in. */
	static void serveWords() throws IOException {
		if (server == null)
			server = WordServer.start(0);
		proxyTo(server.getAddress().getPort());
	}

	static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Taps the home screen's button and starts the game it asks for, as Android does. */
	static <T extends Activity> ActivityController<T> open(int button, Class<T> game) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(button).performClick();
		return Robolectric.buildActivity(game, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** Accepts the rules; the words are fetched on a thread of their own, then the screen goes on. */
	static void acceptRules() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread fetch = new Thread(task);
			fetch.start();
			try {
				fetch.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		click(R.id.acceptButton);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a button of the dialog on screen. */
	static void click(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Checks both totals and the result on the score dialog, whose button leaves the game. */
	static void leaveWithScore(Activity game, String team1, String team2, String result) {
		assertEquals(team1, dialogText(R.id.score1));
		assertEquals(team2, dialogText(R.id.score2));
		assertEquals(result, dialogText(R.id.result));
		click(R.id.acceptButton);
		assertTrue(game.isFinishing());
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** The text of the dialog on screen, or null when no dialog with a text shows. */
	static String shownText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog.isShowing() ? (TextView) dialog.findViewById(R.id.textDialog) : null;
		return text == null ? null : text.getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void seconds(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
