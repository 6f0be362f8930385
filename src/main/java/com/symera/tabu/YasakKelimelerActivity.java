/*
 * Runs a two-team word-guessing game on a 60-second clock, with words fetched from a server. A
 * rules dialog opens on start, and accepting it runs BringWords. BringWords fills wordList, shows
 * the first word and starts the countdown. Next, pass and time-out each take the next word from
 * wordList. When the clock runs out, play goes to the other team and a fresh countdown begins. The
 * timer callbacks and the dialogs share the fields progress, isCounting, showDialog and teamTurn,
 * which tie pausing, resuming and ending the game together.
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

/**
 * Holds the whole game state in fields; every callback here runs on the UI thread except
 * BringWords.doInBackground.
 */
public class YasakKelimelerActivity extends Activity
{
	private TextView		word;
	private TextView		tabu1;
	private TextView		tabu2;
	private TextView		tabu3;
	private TextView		tabu4;
	private TextView		tabu5;
	private TextView		team1p;
	private TextView		team2p;
	private TextView		timer;
	private TextView		pause;
	private Button			nextBtn;
	private Button			endBtn;
	private Button			passBtn;
	private LinearLayout	r1;
	private LinearLayout	r2;
	ImageView				arrow1;
	ImageView				arrow2;
	/**
	 * The timer currently driving the round; pause, resume, time-out and end each replace or
	 * cancel it.
	 */
	CountDownTimer			cdt;

	private ProgressBar		pb;

	// Server
	private String			url			= "http://words.example/tabu/getYasak.php";

	/**
	 * Queue of words not yet shown; setNextWord removes from the front.
	 */
	ArrayList<Tabu>			wordList	= new ArrayList<Tabu>();
	private ProgressDialog	pDialog;

	// Interstitial
	private InterstitialAd	mInterstitialAd;

	// Variables
	private int				team1Point	= 0;
	private int				team2Point	= 0;
	/**
	 * Which team scores on a correct guess; timeEnd toggles it between 1 and 2.
	 */
	private int				teamTurn	= 1;
	/**
	 * Number of one-second ticks in the current round, mirrored into the progress bar and used to
	 * compute the remaining time on resume.
	 */
	int						progress	= 0;
	/**
	 * Gates the time-end dialog; set false once the player ends or leaves so a still-running timer
	 * cannot open a dialog on a closing screen.
	 */
	boolean					showDialog	= true;
	/**
	 * True only after a tick has fired, so pausing before the first tick or after time-out does
	 * nothing.
	 */
	boolean					isCounting	= false;
	/**
	 * Counts shown words, starting at 1, so the check in setNextWord fires on the 7th, 14th and
	 * later words.
	 */
	int						wordCount	= 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yasak_kelimeler);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		DisplayMetrics metrics = getApplicationContext().getResources()
				.getDisplayMetrics();

		// Converts the screen height to dp, e.g. 1920 px at density 3.0 gives 640 dp, which picks
		// the h720 layout below; heights under 426 dp keep the layout set above.
		float dpHeight = metrics.heightPixels / metrics.density;

		if (dpHeight >= 426 && dpHeight < 480)
		{
			setContentView(R.layout.activity_yasak_kelimeler_h320);
		}
		else if (dpHeight >= 480 && dpHeight < 533)
		{
			setContentView(R.layout.activity_yasak_kelimeler_h480);
		}
		else if (dpHeight >= 533 && dpHeight < 575)
		{
			setContentView(R.layout.activity_yasak_kelimeler_h400);
		}
		else if (dpHeight >= 575 && dpHeight < 590)
		{
			setContentView(R.layout.activity_yasak_kelimeler_h800);
		}
		else if (dpHeight >= 590 && dpHeight < 799)
		{
			setContentView(R.layout.activity_yasak_kelimeler_h720);
		}
		else if (dpHeight >= 799 && dpHeight < 913)
		{
			setContentView(R.layout.activity_yasak_kelimeler_h840);
		}
		else if (dpHeight >= 913 && dpHeight < 1232)
		{
			setContentView(R.layout.activity_yasak_kelimeler_h900);
		}
		else if (dpHeight >= 1232)
		{
			setContentView(R.layout.activity_yasak_kelimeler_h1000);
		}

		// Starts loading an interstitial at once; it is shown as soon as it loads.
		bringIntersitial();

		pb = (ProgressBar) findViewById(R.id.progressBar);

		// A timer that is never started, so cdt.cancel() in pause or end cannot hit null before
		// the first real round begins.
		cdt = new CountDownTimer(0, 0)
		{

			@Override
			public void onTick(long millisUntilFinished)
			{

			}

			@Override
			public void onFinish()
			{

			}
		};

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Views are looked up only after the final setContentView, so they belong to whichever
		// layout was chosen.
		word = (TextView) findViewById(R.id.word);
		tabu1 = (TextView) findViewById(R.id.tabu1);
		tabu2 = (TextView) findViewById(R.id.tabu2);
		tabu3 = (TextView) findViewById(R.id.tabu3);
		tabu4 = (TextView) findViewById(R.id.tabu4);
		tabu5 = (TextView) findViewById(R.id.tabu5);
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
		// Opens the rules dialog last, once every view and listener it depends on exists.
		createAlertDialog();
	}

	public void displayInterstitial()
	{
		if (mInterstitialAd.isLoaded())
		{
			mInterstitialAd.show();
		}
	}

	/**
	 * Called from the pause button and from onPause. It stops the clock and shows a non-cancelable
	 * dialog whose button starts a new timer for the remaining time.
	 */
	public void showPauseDialog()
	{
		if (isCounting)
		{
			cdt.cancel();
			isCounting = false;
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_pause);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// Skips showing the dialog while the activity is finishing, because a dialog cannot
			// attach to a window that is going away.
			if (!isFinishing())
			{
				dialog.show();
			}

			Button continueButon = (Button) dialog
					.findViewById(R.id.continueButton);

			// if continue button is clicked, resume the countdown where it stopped
			continueButon.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Resumes with the time left. progress counts one-second ticks, the first at
					// once; the new timer's first tick counts no second, so progress drops by one
					// first: after 25 ticks it runs 60000 - 24000 = 36000 ms, and ends at 25 again.
					progress--;
					cdt = new CountDownTimer(60000 - (progress * 1000), 1000)
					{

						@Override
						public void onTick(long millisUntilFinished)
						{
							// Integer division truncates, so 59999 ms left shows as 59.
							timer.setText("" + millisUntilFinished / 1000);

							progress++;
							pb.setProgress(progress);
							isCounting = true;
						}

						@Override
						public void onFinish()
						{
							timer.setText("0");
							if (showDialog)
							{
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

	/**
	 * Hands the turn to the other team: it moves the arrow and swaps the highlight colours of the
	 * two score rows.
	 */
	public void timeEnd()
	{
		if (teamTurn == 1)
		{
			teamTurn = 2;
			arrow2.setVisibility(View.VISIBLE);
			arrow1.setVisibility(View.INVISIBLE);
			r1.setBackgroundColor(Color.parseColor("#dfdfdf"));
			r2.setBackgroundColor(Color.parseColor("#BA3920"));
		}
		else
		{
			teamTurn = 1;
			arrow1.setVisibility(View.VISIBLE);
			arrow2.setVisibility(View.INVISIBLE);
			r2.setBackgroundColor(Color.parseColor("#dfdfdf"));
			r1.setBackgroundColor(Color.parseColor("#BA3920"));
		}

	}

	/**
	 * Starts a full 60-second round with ticks every second; the first tick fires right away, so
	 * progress reaches 1 immediately.
	 */
	public void startCounter()
	{
		progress = 0;
		cdt = new CountDownTimer(60000, 1000)
		{

			@Override
			public void onTick(long millisUntilFinished)
			{
				timer.setText("" + millisUntilFinished / 1000);

				progress++;
				pb.setProgress(progress);
				isCounting = true;
			}

			@Override
			public void onFinish()
			{
				timer.setText("0");
				// When the player has ended or left, time-out opens no dialog and isCounting stays
				// as it was.
				if (showDialog)
				{
					createTimeEndDialog();
					isCounting = false;
				}
			}
		}.start();
	}

	public void setNextWord()
	{
		// Each shown word is consumed and never repeats; once all are used up the current word
		// stays.
		if (wordList.isEmpty())
		{
			return;
		}
		Tabu w = wordList.remove(0);
		word.setText(w.kelime);
		tabu1.setText(w.tabu1);
		tabu2.setText(w.tabu2);
		tabu3.setText(w.tabu3);
		tabu4.setText(w.tabu4);
		tabu5.setText(w.tabu5);
		// On every 7th word a new interstitial request is made; the ad appears once it loads.
		if (wordCount % 7 == 0)
		{
			bringIntersitial();
		}
		wordCount++;
	}

	/**
	 * Correct guess: shows the next word and gives one point to the team whose turn it is.
	 */
	View.OnClickListener	nextClick	= new OnClickListener()
										{

											@Override
											public void onClick(View v)
											{
												setNextWord();
												if (teamTurn == 1)
												{
													team1Point++;

													team1p.setText("Puan: "
															+ String.valueOf(team1Point));
												}
												else
												{
													team2Point++;
													team2p.setText("Puan: "
															+ String.valueOf(team2Point));
												}
											}
										};

	View.OnClickListener	pauseClick	= new OnClickListener()
										{

											@Override
											public void onClick(View v)
											{

												showPauseDialog();

											}
										};

	/**
	 * Skip: moves to the next word without changing any score.
	 */
	View.OnClickListener	passClick	= new OnClickListener()
										{

											@Override
											public void onClick(View v)
											{

												setNextWord();

											}
										};

	/**
	 * Ends the game. Cancelling the timer and clearing showDialog ensure no time-end dialog
	 * follows the score dialog, and accepting the score closes the activity.
	 */
	View.OnClickListener	endClick	= new OnClickListener()
										{

											@Override
											public void onClick(View v)
											{
												showDialog = false;
												cdt.cancel();
												isCounting = false;
												final Dialog dialog = new Dialog(
														YasakKelimelerActivity.this);
												dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
												dialog.setContentView(R.layout.dialog_score);
												dialog.setCancelable(false);
												dialog.setCanceledOnTouchOutside(false);

												TextView text1 = (TextView) dialog
														.findViewById(R.id.score1);
												TextView text2 = (TextView) dialog
														.findViewById(R.id.score2);
												TextView result = (TextView) dialog
														.findViewById(R.id.result);

												text1.setText("1. Takım= "
														+ String.valueOf(team1Point));
												text2.setText("2. Takım= "
														+ String.valueOf(team2Point));

												if (team1Point > team2Point)
												{
													result.setText("Tebrikler 1. Takım!");
												}
												else if (team2Point > team1Point)
												{
													result.setText("Tebrikler 2. Takım!");
												}
												else if (team2Point == team1Point)
												{
													result.setText("Tebrikler, Dostluk Kazandı!");
												}

												dialog.show();

												Button acceptButton = (Button) dialog
														.findViewById(R.id.acceptButton);
												acceptButton
														.setOnClickListener(new OnClickListener()
														{

															@Override
															public void onClick(
																	View v)
															{
																finish();
															}
														});
											}
										};

	/**
	 * Replaces mInterstitialAd with a fresh ad, so only the latest request can be shown by
	 * displayInterstitial.
	 */
	public void bringIntersitial()
	{
		// Create the interstitial
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Create ad request
		AdRequest adRequest2 = new AdRequest.Builder().build();

		// Begin loading your interstitial
		mInterstitialAd.loadAd(adRequest2);

		// Assign an AdListener to your Interstitial
		mInterstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				// Shows the ad the moment loading succeeds, rather than at a later chosen point.
				displayInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{

			}

			@Override
			public void onAdOpened()
			{

			}

			@Override
			public void onAdLeftApplication()
			{

			}

			@Override
			public void onAdClosed()
			{

			}
		});
	}

	/**
	 * Runs when the clock reaches zero. timeEnd runs first so the message names the team that
	 * plays next. Accept then shows a new word and starts a full 60-second round.
	 */
	public void createTimeEndDialog()
	{
		timeEnd();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_time_end);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// set values for custom dialog components
		TextView text = (TextView) dialog.findViewById(R.id.textDialog);
		text.setText("Süreniz doldu! Sıra " + String.valueOf(teamTurn)
				+ ". takımda.");
		dialog.show();

		Button acceptButton = (Button) dialog.findViewById(R.id.acceptButton);
		acceptButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setNextWord();
				startCounter();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Rules dialog: accept downloads the words, decline leaves the game without starting a timer.
	 */
	public void createAlertDialog()
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView text = (TextView) dialog.findViewById(R.id.textDialog);
		text.setText("60 sn içerisinde verilen ana kelimeyi, altındaki yasaklı kelimeleri kullanmadan takım arkadaşlarınıza anlatmanız gerekiyor. Süreye dikkat! İyi eğlenceler.");
		dialog.show();

		Button declineButton = (Button) dialog.findViewById(R.id.declineButton);

		Button acceptButton = (Button) dialog.findViewById(R.id.acceptButton);
		acceptButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new BringWords().execute();
				dialog.dismiss();
			}
		});

		// if decline button is clicked, leave the game
		declineButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialog = false;
				finish();
			}
		});
	}

	public class BringWords extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(YasakKelimelerActivity.this);
			pDialog.setMessage("Yükleniyor...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Posts an empty parameter list and reads the "data" array; each element becomes one Tabu
		 * holding the word and its five forbidden words.
		 */
		@Override
		protected Void doInBackground(Void... voids)
		{

			// Building Parameters
			try
			{
				List<NameValuePair> param = new ArrayList<NameValuePair>();

				// getting JSON string from URL
				JSONArray res = PublicMethods.makeHttpRequest(url, "POST",
						param).getJSONArray("data");

				for (int i = 0; i < res.length(); i++)
				{
					JSONObject obj = res.getJSONObject(i);
					Tabu m = new Tabu();

					m.kelime = obj.getString("word");
					m.tabu1 = obj.getString("tabu1");
					m.tabu2 = obj.getString("tabu2");
					m.tabu3 = obj.getString("tabu3");
					m.tabu4 = obj.getString("tabu4");
					m.tabu5 = obj.getString("tabu5");
					wordList.add(m);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any failure, including a missing key partway through, discards the words already
				// added, so the game never starts with a partial list.
				wordList.clear();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			// dismiss dialog
			pDialog.dismiss();
			// A failed download leaves wordList empty; the player is told and the game is left.
			if (wordList.isEmpty())
			{
				Toast.makeText(YasakKelimelerActivity.this, "Kelimeler yüklenemedi. Lütfen internet bağlantınızı kontrol edip tekrar deneyiniz.", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// The first word is shown before the clock starts, so the opening tick finds a word on
			// screen.
			setNextWord();
			startCounter();
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);
		}

		@Override
		  protected void onCancelled(Void result) {
		    }
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Stops a timer that is still running from opening the time-end dialog after leaving.
		showDialog = false;
		finish();
	}
	
	@Override
    public void onPause()
    {
        super.onPause();

        // Pauses the clock whenever the activity leaves the foreground, so time does not run out
        // unseen, for example while a full-screen interstitial covers it.
        showPauseDialog();
    }
}
