/*
 * Runs a two-team silent-acting word game: an intro dialog starts a background fetch of words, and
 * each turn then shows words one at a time while a 60-second CountDownTimer runs. A correct guess
 * adds to the turn score and to the active team's total, a pass only moves to the next word, and
 * when time runs out a dialog hands the turn to the other team and starts its turn. The click
 * listeners, the timer callbacks and the fetch task share the fields below. Pausing cancels the
 * timer and rebuilds it from the tick count. Interstitial ads load at start and on every seventh
 * word.
 */
package com.symera.tabu;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SessizAnlatActivity extends Activity {

	/**
	 * Replaced on every new turn and on every resume from pause; null until the first turn starts.
	 */
	CountDownTimer cdt;
	private TextView timer, pause, word, score, team1p, team2p;
	ImageView arrow1, arrow2;
	private LinearLayout r1, r2;
	private Button nextBtn, passBtn, endBtn, finishBtn, startBtn;
	private ProgressDialog pDialog;
	private ProgressBar pb;
	private InterstitialAd mInterstitialAd;
	private String url = "http://words.example/tabu/getSessiz.php";

	/**
	 * Filled by BringWords on its background thread, then consumed from index 0 by setNextWord, so
	 * each word is shown at most once.
	 */
	ArrayList<String> wordList = new ArrayList<String>();

	private int team1Point = 0;
	private int team2Point = 0;

	/**
	 * Either 1 or 2; only timeEnd flips it.
	 */
	private int teamTurn = 1;

	/**
	 * Correct guesses in the current turn; startCounter resets it to 0.
	 */
	private int turnScore = 0;

	/**
	 * Ticks seen so far in the turn, from 0 up to 60. It is mirrored to the progress bar and used
	 * to work out the time left on resume.
	 */
	int progress = 0;

	/**
	 * Cleared when leaving the game, so a timer that finishes afterwards opens no time-end dialog.
	 */
	boolean showDialog = true;

	/**
	 * Count of the word about to be shown, starting at 1; every seventh word triggers a fresh
	 * interstitial.
	 */
	int wordCount = 1;

	/**
	 * Set true on each tick and false after a cancel or a finish; the pause dialog opens only
	 * while it is true.
	 */
	boolean isCounting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sessiz_anlat);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DisplayMetrics metric = getApplicationContext().getResources()
				.getDisplayMetrics();
		// Screen height in dp: for example, 1920 px at density 3.0 gives 640 dp, which picks the
		// h720 layout.
		float heightDP = metric.heightPixels / metric.density;

		// Below 426 dp no branch matches and the layout set above stays. Each call replaces the
		// view tree, so views are looked up only after this chain.
		if (heightDP >= 426 && heightDP < 480) {
			setContentView(R.layout.activity_sessiz_anlat_h320);
		} else if (heightDP >= 480 && heightDP < 533) {
			setContentView(R.layout.activity_sessiz_anlat_h480);
		} else if (heightDP >= 533 && heightDP < 575) {
			setContentView(R.layout.activity_sessiz_anlat_h400);
		} else if (heightDP >= 575 && heightDP < 590) {
			setContentView(R.layout.activity_sessiz_anlat_h800);
		} else if (heightDP >= 590 && heightDP < 799) {
			setContentView(R.layout.activity_sessiz_anlat_h720);
		} else if (heightDP >= 799 && heightDP < 913) {
			setContentView(R.layout.activity_sessiz_anlat_h840);
		} else if (heightDP >= 913 && heightDP < 1232) {
			setContentView(R.layout.activity_sessiz_anlat_h900);
		} else if (heightDP >= 1232) {
			setContentView(R.layout.activity_sessiz_anlat_h1000);
		}

		// Loads an interstitial at start; its listener shows it as soon as it loads.
		bringIntersitial();

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		pb = (ProgressBar) findViewById(R.id.progressBar);

		word = (TextView) findViewById(R.id.word);

		score = (TextView) findViewById(R.id.score);
		team1p = (TextView) findViewById(R.id.team1p);
		team2p = (TextView) findViewById(R.id.team2p);

		timer = (TextView) findViewById(R.id.timer);
		pause = (TextView) findViewById(R.id.playPauseText);
		pause.setOnClickListener(pauseClick);

		r1 = (LinearLayout) findViewById(R.id.rlt1);
		r2 = (LinearLayout) findViewById(R.id.rlt2);
		arrow1 = (ImageView) findViewById(R.id.arrow1);
		arrow2 = (ImageView) findViewById(R.id.arrow2);

		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(nextClick);
		passBtn = (Button) findViewById(R.id.passBtn);
		passBtn.setOnClickListener(passClick);
		endBtn = (Button) findViewById(R.id.endBtn);
		endBtn.setOnClickListener(endClick);

		// The game waits on this intro dialog: words are fetched and the first turn starts only
		// after it is accepted.
		createAlertDialog();

	}

	OnClickListener pauseClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showPauseDialog();
		}
	};

	/**
	 * Skip: shows the next word and awards no points.
	 */
	OnClickListener passClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			setNextWord();
		}
	};

	/**
	 * Correct guess: advances the word and adds one to both the turn score and the active team's
	 * total.
	 */
	OnClickListener nextClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setNextWord();
			turnScore++;
			score.setText("Score: " + String.valueOf(turnScore));
			if (teamTurn == 1) {
				team1Point++;
				team1p.setText("Puan: " + String.valueOf(team1Point));
			} else {
				team2Point++;
				team2p.setText("Puan: " + String.valueOf(team2Point));
			}
		}
	};

	OnClickListener endClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stops the timer and blocks the time-end dialog so that only the result dialog
			// appears; equal totals show the draw message.
			showDialog = false;
			cdt.cancel();
			isCounting = false;

			final Dialog dialog = new Dialog(SessizAnlatActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_score);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			TextView text1 = (TextView) dialog.findViewById(R.id.score1);
			TextView text2 = (TextView) dialog.findViewById(R.id.score2);
			TextView result = (TextView) dialog.findViewById(R.id.result);

			text1.setText("1. Takım= " + String.valueOf(team1Point));
			text2.setText("2. Takım= " + String.valueOf(team2Point));

			if (team1Point > team2Point) {
				result.setText("Tebrikler 1. Takım!");
			} else if (team2Point > team1Point) {
				result.setText("Tebrikler 2. Takım!");
			} else if (team2Point == team1Point) {
				result.setText("Tebrikler, Dostluk Kazandı!");
			}

			dialog.show();

			Button acceptButton = (Button) dialog
					.findViewById(R.id.acceptButton);
			// The dialog cannot be cancelled, so this button is the only way out, and it closes
			// the activity.
			acceptButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	};

	// pause diyalog
	public void showPauseDialog() {

		// Only a running timer is paused; before the first tick or after time is up, nothing
		// happens.
		if (isCounting) {
			cdt.cancel();
			isCounting = false;

			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_pause);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// Skips showing the dialog while the activity is finishing, for example when onPause
			// follows a back press.
			if (!isFinishing())
				dialog.show();

			Button continueButon = (Button) dialog
					.findViewById(R.id.continueButton);
			continueButon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resumes with the time left. The first tick comes at once and counts no
					// second, so progress drops by one first: after 20 ticks it runs 41000 ms more.
					progress--;
					cdt = new CountDownTimer(60000 - progress * 1000, 1000) {

						public void onTick(long millisUntilFinished) {
							timer.setText("" + millisUntilFinished / 1000);
							progress++;
							pb.setProgress(progress);
							isCounting = true;
						}

						public void onFinish() {
							timer.setText("0");
							if (showDialog) {
								createTimeEndDialog();
								isCounting = false;
							}
						}
					}.start();
					dialog.dismiss();
				}
			});
		}

	}

	// ADS
	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * Hands the turn to the other team and moves the arrow and the blue highlight to that team's
	 * row.
	 */
	public void timeEnd() {
		if (teamTurn == 1) {
			teamTurn = 2;
			arrow2.setVisibility(View.VISIBLE);
			arrow1.setVisibility(View.INVISIBLE);
			r1.setBackgroundColor(Color.parseColor("#dfdfdf"));
			r2.setBackgroundColor(Color.parseColor("#1A89C3"));
		} else {
			teamTurn = 1;
			arrow1.setVisibility(View.VISIBLE);
			arrow2.setVisibility(View.INVISIBLE);
			r2.setBackgroundColor(Color.parseColor("#dfdfdf"));
			r1.setBackgroundColor(Color.parseColor("#1A89C3"));
		}
	}

	/**
	 * Starts a fresh 60-second turn with 1000 ms ticks. Progress and turnScore begin at 0, while
	 * the team totals carry over.
	 */
	public void startCounter() {
		progress = 0;
		turnScore = 0;

		score.setText("Score: " + String.valueOf(turnScore));

		cdt = new CountDownTimer(60000, 1000) {

			public void onTick(long millisUntilFinished) {
				timer.setText("" + millisUntilFinished / 1000);
				progress++;
				pb.setProgress(progress);
				isCounting = true;
			}

			public void onFinish() {
				timer.setText("0");
				// Only while the game is still on does the end of time swap teams through the
				// time-end dialog.
				if (showDialog) {
					createTimeEndDialog();
					isCounting = false;
				}
			}
		}.start();

	}

	/**
	 * Fetches the word list off the UI thread behind a progress dialog that cannot be cancelled,
	 * then starts the first turn.
	 */
	public class BringWords extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(SessizAnlatActivity.this);
			pDialog.setMessage("Yükleniyor...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Request or parse errors are logged and empty the list, so onPostExecute tells the player
		 * and leaves the game.
		 */
		protected Void doInBackground(Void... param) {
			try {

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				// POSTs with no parameters; the reply is read as a "data" array of objects, each
				// holding a "word" string.
				JSONObject json = PublicMethods.makeHttpRequest(url, "POST",
						params);
				JSONArray res = json.getJSONArray("data");
				for (int i = 0; i < res.length(); i++) {
					JSONObject obj = res.getJSONObject(i);
					wordList.add(obj.getString("word"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				wordList.clear();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();

			// Runs on the UI thread after the fetch. With no words the game is left at once.
			if (wordList.isEmpty()) {
				Toast.makeText(SessizAnlatActivity.this, "Kelimeler yüklenemedi. Lütfen internet bağlantınızı kontrol edip tekrar deneyiniz.", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// Shows the first word before the timer starts, so a turn never begins blank.
			setNextWord();
			startCounter();
		}

		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		protected void onCancelled(Void result) {

		}
	}

	public void setNextWord() {
		// all words used up: keep the current word
		if (wordList.isEmpty()) {
			return;
		}
		// Removing from the front walks the list in the order the server sent it.
		String tabu = wordList.remove(0);
		word.setText(tabu);

		// wordCount is checked before the increment, so the 7th, 14th and 21st words each start a
		// new interstitial load.
		if (wordCount % 7 == 0) {
			bringIntersitial();
		}

		wordCount++;
	}

	// ADS
	public void bringIntersitial() {

		// Create the interstitial.
		mInterstitialAd = new InterstitialAd(this);
		// Each call replaces the field with a new InterstitialAd, and the listener below shows it
		// the moment it loads, so an ad can appear mid-turn.
		mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

		// Create ad request.
		AdRequest adRequest2 = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		mInterstitialAd.loadAd(adRequest2);

		// Set Ad Listener to use the callbacks below
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdClosed() {
			}
		});
	}

	/**
	 * timeEnd runs first so the message names the team that plays next; accepting then starts that
	 * team's turn with a new word.
	 */
	public void createTimeEndDialog() {
		timeEnd();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_time_end);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView text = (TextView) dialog.findViewById(R.id.textDialog);
		text.setText("Süreniz doldu! Sıra " + String.valueOf(teamTurn)
				+ ". takımda.");

		dialog.show();

		Button acceptButton = (Button) dialog.findViewById(R.id.acceptButton);
		acceptButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setNextWord();
				startCounter();
				dialog.dismiss();
			}
		});

	}

	/**
	 * Intro dialog shown from onCreate: accepting starts the word fetch, and declining leaves
	 * without starting a game.
	 */
	public void createAlertDialog() {
		score.setText("Score: " + String.valueOf(turnScore));
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView text = (TextView) dialog.findViewById(R.id.textDialog);
		text.setText("60 sn içerisinde verilen kelimeyi arkadaşlarınıza sessiz bir şekilde el hareketleriyle anlatmanız gerekiyor. Süreye dikkat! İyi eğlenceler.");

		dialog.show();

		Button declineButton = (Button) dialog
				.findViewById(R.id.declineButton);
		Button acceptButton = (Button) dialog.findViewById(R.id.acceptButton);

		acceptButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new BringWords().execute();

				dialog.dismiss();
			}
		});

		declineButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog = false;
				finish();
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Blocks the time-end dialog for any timer that finishes after leaving.
		showDialog = false;
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen pauses a running turn, which resumes only through the pause dialog's
		// continue button.
		showPauseDialog();

	}
}
