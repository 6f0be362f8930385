/*
 * Runs a two-team word-explaining game whose words are fetched from a server in the background
 * after the player accepts the rules dialog. Each team gets a 120-second turn, ticked once per
 * second. During a turn the team has a 15-word allowance, which it counts off on a counter button.
 * Pass and next both advance to a new word, and next also scores a point for the current team. A
 * turn ends when the timer expires or the counter reaches zero. Either way, createTimeEndDialog
 * cancels the timer and swaps teams, and its accept button starts the next turn through
 * setNextWord and startCounter. The timer, progress, isCounting, teamTurn and scores are fields
 * shared by all these handlers, and interstitial ads load at startup and again every seventh word.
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

public class OnbesKelimeActivity extends Activity {
	
	private ProgressDialog pDialog;
	 
    // URL to get the word list JSON
    private String url = "http://words.example/tabu/getOnbes.php";
	/**
	 * Filled by BringWords on a background thread, then consumed from the front by setNextWord.
	 */
	ArrayList<String> wordList = new ArrayList<String>();
	
	private TextView team1p, team2p, pause, word, score, timer;
	private Button startBtn, passBtn, nextBtn, endBtn, finishBtn, counter;
	private LinearLayout r1, r2;
	ImageView arrow1, arrow2;
	/**
	 * count is the word allowance left in the current turn, and startCounter resets it to 15.
	 * teamTurn is 1 or 2, and the team points add up across turns.
	 */
	private int team1Point = 0, team2Point = 0, teamTurn = 1, turnScore = 0, count = 15;
	/**
	 * The current turn's timer. It is replaced on every turn start and every resume, and cancelled
	 * on pause, on turn end and on game end.
	 */
	CountDownTimer cdt;
	private ProgressBar pb;
	/**
	 * Ticks counted in the current turn, shown on pb; on resume it gives the time still remaining.
	 */
	int progress = 0;
	/**
	 * showDialog turns false once the game is being left, so a timer that finishes afterwards
	 * shows no dialog. isCounting turns true on a timer's first tick and gates showPauseDialog.
	 */
	boolean showDialog = true, isCounting = false;
	private InterstitialAd mInterstitialAd;
	/**
	 * Starts at 1 and rises with each word shown, so the 7th, 14th, and later multiples of 7
	 * trigger a new interstitial.
	 */
	int wordCount = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onbes_kelime);
		// Keeps the screen awake for the whole game, since the timer runs without touch input.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
		// Converts the pixel height to dp. For example, 1920 px at density 3.0 is 640 dp, which
		// falls in [590, 799) and picks the h720 layout. Below 426 dp no branch matches, and the
		// layout set just above stays.
		float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
		
		// Pick the layout that fits the screen height in dp
		if(dpHeight>=426 && dpHeight<480){
			setContentView(R.layout.activity_onbes_kelime_h320);
		}
		else if (dpHeight>=480 && dpHeight<533) {
			setContentView(R.layout.activity_onbes_kelime_h480);
		}
		else if (dpHeight>=533 && dpHeight<575) {
			setContentView(R.layout.activity_onbes_kelime_h400);
		}
		else if (dpHeight>=575 && dpHeight<590) {
			setContentView(R.layout.activity_onbes_kelime_h800);
		}
		else if (dpHeight>=590 && dpHeight<799){
			setContentView(R.layout.activity_onbes_kelime_h720);
		}
		else if (dpHeight>=799 && dpHeight<913) {
			setContentView(R.layout.activity_onbes_kelime_h840);
		}
		else if (dpHeight>=913 && dpHeight<1232) {
			setContentView(R.layout.activity_onbes_kelime_h900);
		}
		else if (dpHeight>=1232) {
			setContentView(R.layout.activity_onbes_kelime_h1000);
		}
		
		// Starts loading an interstitial whose listener shows it as soon as it loads.
		bringIntersitial();
		
		// Every view looked up from here on must exist in whichever layout variant was chosen,
		// because findViewById searches only the current content view.
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest ad = new AdRequest.Builder().build();
	    mAdView.loadAd(ad);
	    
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
		
		counter = (Button) findViewById(R.id.counter);
		counter.setOnClickListener(counterClick);
		
		pb = (ProgressBar)findViewById(R.id.progressBar);

		// The rules dialog holds the game back, and words are fetched only when the player accepts
		// it.
		createAlertDialog();
	}
	
	View.OnClickListener pauseClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showPauseDialog();
		}
	};
	
	/**
	 * Does nothing unless a timer is ticking, so pausing between turns or before the first tick
	 * has no effect. It cancels the timer and shows a dialog whose continue button builds a new
	 * timer from the time that remains.
	 */
	public void showPauseDialog(){
		if(isCounting){
			cdt.cancel();
			isCounting = false;
			final Dialog dialog = new Dialog(OnbesKelimeActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_pause);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// When the activity is finishing, for example when onPause follows finish(), the
			// dialog is not shown, but its button is still wired.
			if(!isFinishing())
				dialog.show();
			Button continueButon = (Button) dialog.findViewById(R.id.continueButton);
			continueButon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The new timer's first tick comes at once and counts no second, so progress
					// drops by one first. For example, after 30 ticks it runs for 91000 ms, and
					// progress continues counting from 29.
					progress--;
					cdt = new CountDownTimer(120000 - progress*1000, 1000) {
					     public void onTick(long millisUntilFinished) {
					     	timer.setText("" + millisUntilFinished / 1000);
					     	progress++;
					     	pb.setProgress(progress);
					     	isCounting=true;
				    	 }
						public void onFinish() {			       	
							timer.setText("0");
					       	if(showDialog){
					       		createTimeEndDialog(true);
					       		isCounting=false;
					       	}
						}
					}.start();
					dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * When the ad has not finished loading, nothing is shown.
	 */
	public void displayInterstitial() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}
	
	/**
	 * Each call replaces mInterstitialAd with a new ad. That ad is shown when its load completes,
	 * which can be in the middle of a turn.
	 */
	public void bringIntersitial(){
		// Create the interstitial.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		// Create ad request.
		AdRequest adRequest2 = new AdRequest.Builder().build();
	
		// Begin loading your interstitial.
		mInterstitialAd.loadAd(adRequest2);

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}

			// A failed load is ignored, and the game continues without an ad.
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
	 * Skips the word with no points, and the counter is not touched.
	 */
	View.OnClickListener passClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setNextWord();	
		}
	};
	
	/**
	 * Stops the timer and shows the final scores; accepting closes the activity. With 7 to 5 the
	 * first team is congratulated, and with 5 to 5 the tie message appears.
	 */
	View.OnClickListener endClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showDialog = false;
			cdt.cancel();
			isCounting = false;
			final Dialog dialog = new Dialog(OnbesKelimeActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_score);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			TextView text1 = (TextView) dialog.findViewById(R.id.score1);
			TextView text2 = (TextView) dialog.findViewById(R.id.score2);
			TextView result = (TextView) dialog.findViewById(R.id.result);
			text1.setText("1. Takım= " + String.valueOf(team1Point));
			text2.setText("2. Takım= " + String.valueOf(team2Point));
			if(team1Point > team2Point)
				result.setText("Tebrikler 1. Takım!");
			else if(team2Point > team1Point)
				result.setText("Tebrikler 2. Takım!");
			else if(team2Point == team1Point)
				result.setText("Tebrikler, Dostluk Kazandı!");
			dialog.show();
			Button acceptButton = (Button) dialog.findViewById(R.id.acceptButton);
			acceptButton.setOnClickListener(new OnClickListener() { 
				public void onClick(View v) {
					finish();
				}
			});
		}
	};
	
	View.OnClickListener nextClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Advances the word, then adds one to this turn's score and to the cumulative points
			// of the team whose turn it is.
			setNextWord();
			turnScore++;
			score.setText("Score: " + String.valueOf(turnScore));
			if(teamTurn == 1){
				team1Point++;
				team1p.setText("Puan: " + String.valueOf(team1Point));
			}
			else if(teamTurn == 2){
				team2Point++;
				team2p.setText("Puan: " + String.valueOf(team2Point));
			}
		}
	};
	
	/**
	 * Tapped once per word used in the explanation. Starting from 15, the fifteenth tap reaches 0
	 * and ends the turn with the word-limit message.
	 */
	View.OnClickListener counterClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			count--;
			counter.setText(String.valueOf(count));
			if(count==0)
				createTimeEndDialog(false);
		}
	};
	
	/**
	 * Swaps teamTurn between 1 and 2. It highlights the new team's row with its arrow and green
	 * background, and greys the other row.
	 */
	public void timeEnd(){
		if(teamTurn == 1){
			teamTurn = 2;
			arrow2.setVisibility(View.VISIBLE);
			arrow1.setVisibility(View.INVISIBLE);
			r1.setBackgroundColor(Color.parseColor("#dfdfdf"));
			r2.setBackgroundColor(Color.parseColor("#98BF45"));
		}
		else if(teamTurn == 2){
			teamTurn = 1;
			arrow1.setVisibility(View.VISIBLE);
			arrow2.setVisibility(View.INVISIBLE);
			r2.setBackgroundColor(Color.parseColor("#dfdfdf"));
			r1.setBackgroundColor(Color.parseColor("#98BF45"));
		}
	}
	
	/**
	 * Resets the per-turn state and starts a 120 s timer with 1 s ticks; team points are left as
	 * they are.
	 */
	public void startCounter(){
		progress = 0;
		turnScore = 0;
		score.setText("Score: " + String.valueOf(turnScore));
		count = 15;
		counter.setText(String.valueOf(count));
		cdt = new CountDownTimer(120000, 1000) {
		     public void onTick(long millisUntilFinished) {
		     	timer.setText("" + millisUntilFinished / 1000);
		     	progress++;
		     	pb.setProgress(progress);
		     	isCounting=true;
	    	 }
			public void onFinish() {
		       	timer.setText("0");
		       	if(showDialog){
		       		createTimeEndDialog(true);
		       		isCounting=false;
		       	}
			}
		}.start();
	}
	
	/**
	 * Words are removed from the front, so each one is shown only once. Once all are used up the
	 * current word stays.
	 */
	public void setNextWord(){
		if(wordList.isEmpty())
			return;
		String tabu = wordList.remove(0);
		word.setText(tabu);
		// For example, the 7th and 14th words shown each start a fresh interstitial load.
		if(wordCount%7 == 0)
			bringIntersitial();
		wordCount++;
	}
	
	/**
	 * isTime is true when the timer expired and false when the word allowance ran out. Teams are
	 * swapped before the text is built, so the message names the team that plays next. Accepting
	 * shows a new word and starts that team's turn.
	 */
	public void createTimeEndDialog(boolean isTime) {
		cdt.cancel();
		isCounting = false;
		progress = 0;
		pb.setProgress(progress);
		timeEnd();
		
		final Dialog dialog = new Dialog(OnbesKelimeActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_time_end);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView text = (TextView) dialog.findViewById(R.id.textDialog);
		String txt;
		if(isTime)
			txt = "Süreniz doldu! Sıra " + String.valueOf(teamTurn)+". takımda";
		else
			txt = "Kelime hakkınız dolmuştur. Sıra " + String.valueOf(teamTurn)+". takımda.";
		text.setText(txt);
		dialog.show();
		Button acceptButton = (Button) dialog.findViewById(R.id.acceptButton);
		acceptButton.setOnClickListener(new OnClickListener() { 
	    	  public void onClick(View v) {
	    		  setNextWord();
	    		  startCounter();
	              dialog.dismiss();
	    	  }
		});
	 }
	
	/**
	 * Accepting fetches the words through BringWords. Declining sets showDialog to false and
	 * leaves the game.
	 */
	public void createAlertDialog(){
		score.setText("Score: " + String.valueOf(turnScore));
		final Dialog dialog = new Dialog(OnbesKelimeActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView text = (TextView) dialog.findViewById(R.id.textDialog);
		text.setText("Kullandığınız her kelime için kelime sayacına tıklamalısınız. 120 sn için 15 kelime hakkınız bulunmaktadır. Bu süre içerisinde belirtilen ana kelimeleri olabildiğince az sözcük kullanarak takım arkadaşlarınıza anlatmanız gerekiyor. Süreye dikkat !"+" İyi eğlenceler.");
		dialog.show();
		Button declineButton = (Button) dialog.findViewById(R.id.declineButton);
        Button acceptButton = (Button) dialog.findViewById(R.id.acceptButton);
    	acceptButton.setOnClickListener(new OnClickListener() { 
    	  public void onClick(View v) {
    		  new BringWords().execute();
              dialog.dismiss();
    	  }
		});
    	declineButton.setOnClickListener(new OnClickListener() { 
      	  public void onClick(View v) {
      		showDialog = false;
      		finish();
      	  }
  		});
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		showDialog = false;
		finish();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		showPauseDialog();
	}
	
	/**
	 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground sends url a
	 * POST with an empty parameter list and collects the words. onPostExecute runs on the UI
	 * thread and either starts the first turn or leaves the game.
	 */
	public class BringWords extends AsyncTask<Void, Void, Void>{

		protected void onPreExecute(){
            super.onPreExecute();
			pDialog = new ProgressDialog(OnbesKelimeActivity.this);
            pDialog.setMessage("Yükleniyor...");
            pDialog.setCancelable(false);
            pDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Any failure, such as a network error, a missing "data" array or a bad entry, is
			// logged and empties the list, so onPostExecute tells the player and leaves the game.
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				JSONObject json = PublicMethods.makeHttpRequest(url, "POST", param);
				JSONArray res = json.getJSONArray("data");
				// The response must hold a "data" array of objects, each with a string "word", and
				// the words are kept in array order.
				for(int i=0; i<res.length(); i++){
					JSONObject obj = res.getJSONObject(i);
					wordList.add(obj.getString("word"));
				}
			}
			catch (Exception e) {
                e.printStackTrace();
                wordList.clear();
            }
			return null;
		}
		
		@Override
		protected void onCancelled(Void result) {

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// This also covers a server reply with an empty "data" array, which ends the game the
			// same way as a failure.
			if(wordList.isEmpty()){
				Toast.makeText(OnbesKelimeActivity.this, "Kelimeler yüklenemedi. Lütfen internet bağlantınızı kontrol edip tekrar deneyiniz.", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// The first word and the timer appear only after the words have arrived.
			setNextWord();
			startCounter();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
	}	
}
