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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
		int[] buttons = { R.id.sessiz, R.id.ciz, R.id.yasak, R.id.onbes };
		Class<?>[] games = { SessizAnlatActivity.class, CizAnlatActivity.class,
				YasakKelimelerActivity.class, OnbesKelimeActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(games[i].getName(), started.getComponent().getClassName());
			Robolectric.buildActivity(games[i].asSubclass(Activity.class), started).setup();
			Dialog rules = ShadowDialog.getLatestDialog();
			assertTrue(rules.isShowing());
			assertFalse(((TextView) rules.findViewById(R.id.textDialog)).getText().toString().isEmpty());
			assertTrue(rules.findViewById(R.id.declineButton).isShown());
		}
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
		ShadowConnectivityManager network = shadowOf(main.getSystemService(ConnectivityManager.class));
		network.setActiveNetworkInfo(null);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		for (int id : new int[] { R.id.sessiz, R.id.ciz, R.id.yasak, R.id.onbes, R.id.rate }) {
			main.findViewById(id).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(((TextView) dialog.findViewById(R.id.textDialog)).getText().toString()
					.startsWith("Lütfen internet bağlantınızı"));
			dialog.findViewById(R.id.acceptButton).performClick();
			assertFalse(dialog.isShowing());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	private String label(int id) {
		return ((Button) main.findViewById(id)).getText().toString();
	}
}
