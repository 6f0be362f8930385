/*
 * Runs a two-team draw-and-guess game. After an instructions dialog, a background task fetches
 * words from a server, and they are shown one at a time while the drawing team plays against a
 * 120-second countdown. A correct guess adds a point to the team whose turn it is, and a pass just
 * moves on; both lead to a dialog that reveals the next word only once it is accepted. The shared
 * fields teamTurn, progress, isNewGame and isCounting tie the timer, pause, resume and turn switch
 * together, so a stopped turn later resumes with its unused seconds. Interstitial ads load at
 * start and again on every seventh word.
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
import android.widget.RelativeLayout;
import android.widget.TableLayout;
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

public class CizAnlatActivity extends Activity{
		
	/**
	 * Drawing surface, cleared at each start of drawing and by the clear text.
	 */
	PaintView paint;
	float height;
	ImageView arrow1;
	ImageView arrow2;
	/**
	 * Current countdown, replaced on every startCounter call and cancelled on pause, on endDrawn
	 * and by endClick.
	 */
	CountDownTimer cdt;
	
	private ProgressDialog pDialog;
	private InterstitialAd mInterstitialAd;
	
	private RelativeLayout rl;
	private RelativeLayout isDrawn;
	private RelativeLayout notDrawn;
	
	private TableLayout ll;
	
	
	private TextView word;
	private TextView score;
	private TextView team1p;
	private TextView team2p;
	private TextView timer;
	private TextView turnText;
	private TextView pause;
	private TextView clear;
	
	private LinearLayout r1;
	private LinearLayout r2;
	
	private Button nextBtn;
	private Button passBtn;
	private Button startBtn;
	private Button finishBtn;
	private Button endBtn;
	
	private ProgressBar pb;
	
	/**
	 * BringWords posts here and expects a JSON object whose "data" array holds objects with a
	 * "word" string.
	 */
	private String url = "http://tabu-words.example/tabu/getCiz.php";
	
	/**
	 * Filled once by BringWords and then consumed from the front by setNextWord.
	 */
	ArrayList<String> wordList = new ArrayList<String>();
	
	/**
	 * The team totals last the whole game, while turnScore counts correct guesses within the
	 * current 120-second turn only.
	 */
	private int team1Point = 0; 
	private int team2Point = 0;
	/**
	 * Either 1 or 2; timeEnd flips it.
	 */
	private int teamTurn = 1;
	private int turnScore = 0;
	/**
	 * Count of one-second ticks in the current turn, also used as the progress bar value.
	 */
	int progress = 0;
	
	/**
	 * Cleared whenever the activity is leaving, so a timer that still finishes opens no time-end
	 * dialog.
	 */
	boolean showDialog = true;
	/**
	 * True at start and after a timer finishes; the next startCounter then ignores its argument
	 * and runs a full turn.
	 */
	boolean isNewGame = true;
	/**
	 * Set by every tick and cleared whenever the timer stops; pausing only acts while it is true.
	 */
	boolean isCounting = false;
	
	/**
	 * Number of the next word to be shown, starting at 1; drives the ad every seventh word.
	 */
	int wordCount=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This default layout stays in place when the height is under 426 dp, because none of the
		// branches below match then.
		setContentView(R.layout.activity_ciz_anlat);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Choose a layout that fits the screen height in dp
		DisplayMetrics metrics= getApplicationContext().getResources().getDisplayMetrics();
		// Height in dp is pixels divided by density; for example 1920 px at density 3 gives 640
		// dp, which selects the h720 layout.
		float ekranBoyut=(metrics.heightPixels)/metrics.density;
		if(ekranBoyut>=426&&ekranBoyut<480){
			setContentView(R.layout.activity_ciz_anlat_h320);
		}else if(ekranBoyut>=480&&ekranBoyut<533){
			setContentView(R.layout.activity_ciz_anlat_h480);
		}else if(ekranBoyut>=533&&ekranBoyut<575){
			setContentView(R.layout.activity_ciz_anlat_h400);
		}else if(ekranBoyut>=575&&ekranBoyut<590){
			setContentView(R.layout.activity_ciz_anlat_h800);
		}else if(ekranBoyut>=590&&ekranBoyut<799){
			setContentView(R.layout.activity_ciz_anlat_h720);
		}else if(ekranBoyut>=799&&ekranBoyut<913){
			setContentView(R.layout.activity_ciz_anlat_h840);
		}else if(ekranBoyut>=913&&ekranBoyut<1232){
			setContentView(R.layout.activity_ciz_anlat_h900);
		}else if(ekranBoyut>=1232){
			setContentView(R.layout.activity_ciz_anlat_h1000);
		}
				
		///////////// INTERSITIAL /////////////
		bringIntersitial();
	
				
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
	    .build();
	    mAdView.loadAd(adRequest);
		
		paint = (PaintView) findViewById(R.id.paintView);
		ll = (TableLayout) findViewById(R.id.ll);
		// The drawing panels stay hidden until startDrawn reveals them.
		ll.setVisibility(View.INVISIBLE);
		rl = (RelativeLayout) findViewById(R.id.rl);
		rl.setVisibility(View.INVISIBLE);
		isDrawn = (RelativeLayout) findViewById(R.id.isDrawn);
		notDrawn = (RelativeLayout) findViewById(R.id.notDrawn);

		word = (TextView) findViewById(R.id.word);
		score = (TextView) findViewById(R.id.score);
		team1p = (TextView) findViewById(R.id.team1p);
		team2p = (TextView) findViewById(R.id.team2p);
		timer = (TextView) findViewById(R.id.timer);
		turnText = (TextView) findViewById(R.id.turnText);
        pause = (TextView) findViewById(R.id.playPauseText);
        pause.setVisibility(View.INVISIBLE);
		pause.setOnClickListener(pauseClick);
		
		clear = (TextView) findViewById(R.id.clear);
		clear.setOnClickListener(clearClick);
		
		r1 = (LinearLayout) findViewById(R.id.rlt1);
		r2 = (LinearLayout)findViewById(R.id.rlt2);
		arrow1 = (ImageView)findViewById(R.id.arrow1);
		arrow2 = (ImageView)findViewById(R.id.arrow2);
		
		nextBtn = (Button)findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(nextClick);
		
		passBtn = (Button)findViewById(R.id.passBtn);
		passBtn.setOnClickListener(passClick);
		
		endBtn = (Button) findViewById(R.id.endBtn);
		endBtn.setOnClickListener(endClick);
		
		startBtn = (Button)findViewById(R.id.startBtn);
		startBtn.setOnClickListener(startClick);
		
		finishBtn = (Button)findViewById(R.id.finishBtn);
		finishBtn.setOnClickListener(finishClick);
	
		pb = (ProgressBar)findViewById(R.id.progressBar);

		// Must run after the views are looked up, because it writes into score.
		createAlertDialog();
	}
	
	/**
	 * Does nothing if the ad has not loaded yet.
	 */
	public void displayInterstitial(){
		if(mInterstitialAd.isLoaded()){
			mInterstitialAd.show();
		}
	}
	
	/**
	 * Builds a new InterstitialAd on each call and replaces the one held in mInterstitialAd.
	 * Because onAdLoaded calls displayInterstitial, the ad appears whenever its load completes,
	 * even mid-turn.
	 */
	public void bringIntersitial(){
		mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    
	    AdRequest adRequest2 = new AdRequest.Builder()
	    .build();
	    mInterstitialAd.loadAd(adRequest2);
	    
	    mInterstitialAd.setAdListener(new AdListener(){
	    	@Override
	    	public void onAdLeftApplication() {
	    		super.onAdLeftApplication();
	    	}
	    	
	    	@Override
	    	public void onAdLoaded() {
	    		displayInterstitial();
	    		super.onAdLoaded();
	    	}
	    	
	    	@Override
	    	public void onAdOpened() {
	    		super.onAdOpened();
	    	}
	    	
	    	@Override
	    	public void onAdClosed() {
	    		super.onAdClosed();
	    	}
	    	
	    	@Override
	    	public void onAdFailedToLoad(int errorCode) {
	    		super.onAdFailedToLoad(errorCode);
	    	}
	    });
	   
	}
		
	/**
	 * Hands the turn to the other team by moving the arrow and swapping the highlight colour
	 * between the two team rows.
	 */
	public void timeEnd(){
		if(teamTurn == 1){
			teamTurn = 2;
			arrow2.setVisibility(View.VISIBLE);
			arrow1.setVisibility(View.INVISIBLE);
			r1.setBackgroundColor(Color.parseColor("#dfdfdf"));
			r2.setBackgroundColor(Color.parseColor("#F7D04B"));
		}else{
			teamTurn = 1;
			arrow1.setVisibility(View.VISIBLE);
			arrow2.setVisibility(View.INVISIBLE);
			r2.setBackgroundColor(Color.parseColor("#dfdfdf"));
			r1.setBackgroundColor(Color.parseColor("#F7D04B"));
		}
	}
	
	/**
	 * Starts a countdown of time milliseconds that ticks once per second. On a new game it resets
	 * progress and turnScore and forces 120000 ms whatever was passed; otherwise the argument is
	 * used as given, e.g. 90000 on resume.
	 */
	public void startCounter(int time){
		if(isNewGame){
			progress = 0;
			turnScore = 0;
			isNewGame = false;
			time = 120000;
		}
		// Shows 0 at the start of a new turn, or the running turn score when resuming.
		score.setText("Score: "+String.valueOf(turnScore));
		cdt = new CountDownTimer(time, 1000){
			public void onTick(long millisUntilFinished){
				timer.setText("" + millisUntilFinished / 1000);
				// Counts one per one-second tick, the first at once. Callers take that one off for
				// the seconds used, then derive the remaining time as (120 - progress) * 1000. For
				// example, 31 ticks, 30 s in, give 90000 ms.
				progress++;
				pb.setProgress(progress);
				isCounting = true;
			}

			// At the end of the turn, the dialog switches teams (unless the activity is leaving).
			// The next start is marked as a new game, and the screen returns to the not-drawing
			// state.
			public void onFinish(){
				timer.setText("0");
				if(showDialog)
					createTimeEndDialog();
				isNewGame = true;
				isCounting = false;
				rl.setVisibility(View.INVISIBLE);
				ll.setVisibility(View.INVISIBLE);
				pause.setVisibility(View.INVISIBLE);
				notDrawn.setVisibility(View.VISIBLE);
				isDrawn.setVisibility(View.INVISIBLE);
				turnScore = 0;
				score.setText("Score: "+String.valueOf(turnScore));
			}
		}.start();
	
	}
	
	/**
	 * Takes words from the front of the list, so each word is shown once. Once all are used up, the
	 * current word stays on screen.
	 */
	public void setNextWord(){
		// All words used up
		if(wordList.isEmpty()){
			return;
		}
		// Removing the head shifts the list, so no word repeats within one game.
		String tabu = wordList.remove(0);
		word.setText(tabu);
		 // The check runs before the increment, so the 7th, 14th, and so on word shown triggers a
		 // fresh interstitial.
		 if (wordCount%7 == 0){
			 bringIntersitial();
		 }
		 wordCount++; 
	}
		
	public void showPauseDialog(){
		// Acts only while a timer runs. Before the first start, or while the between-words dialog
		// is open, a pause from onPause adds no dialog.
		if(isCounting){
			cdt.cancel();
			isCounting = false;
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_pause);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// onPause can reach here while the activity is finishing, and the dialog is then not
			// shown.
			if(!isFinishing())
				dialog.show();
			Button continueButon = (Button)dialog.findViewById(R.id.continueButton);
			continueButon.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Resumes with the seconds not yet used in this turn, because isNewGame is
					// still false here. The new timer's first tick comes at once and counts no
					// second, so progress drops by one first.
					progress--;
					startCounter((120-progress)*1000);
					dialog.dismiss();
					
				}
				
			});
		}
		
	}
	
	/**
	 * Called from the timer's onFinish. timeEnd runs first, so the message names the team now up;
	 * accepting only shows the next word, and startBtn begins that team's turn.
	 */
	public void createTimeEndDialog(){
		timeEnd();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_time_end);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView text = (TextView) dialog.findViewById(R.id.textDialog);
		text.setText("Süreniz doldu! Sıra " + String.valueOf(teamTurn) + ". takımda." );
		dialog.show();
		Button acceptButton = (Button)dialog.findViewById(R.id.acceptButton);
		acceptButton.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
				setNextWord();
				dialog.dismiss();
			}
		
		});
	}
	
	/**
	 * Instructions dialog shown from onCreate. Accepting fetches the words; declining clears
	 * showDialog and leaves.
	 */
	public void createAlertDialog(){
		score.setText("Score: "+String.valueOf(turnScore));
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView text = (TextView) dialog.findViewById(R.id.textDialog);
		text.setText("120 sn içerisinde belirtilen ana kelimeyi çizerek takım arkadaşlarınıza anlatmanız gerekiyor. Yapacağınız çizimler yazı içermemelidir. Sürenizi verimli kullanmaya dikkat edin. Oyuna başlamadan önce kelimeyi takım arkadaşlarınızın görmemesi için telefonu kendinize çevirin. İyi eğlenceler.");
		dialog.show();
		Button declineButton = (Button) dialog.findViewById(R.id.declineButton);
		Button acceptButton = (Button) dialog.findViewById(R.id.acceptButton);
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BringWords().execute();
				dialog.dismiss();
			}
		});
		declineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog = false;
				finish();
			}
		});
		
	}
	
	OnClickListener pauseClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			showPauseDialog();
			
		}
		
	};
	
	/**
	 * Scores a correct guess for the current team and the turn, then ends this drawing the same
	 * way a pass does.
	 */
	OnClickListener nextClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(teamTurn == 1){
				team1Point++;
				team1p.setText("Puan: "+ String.valueOf(team1Point));
			}else{
				team2Point++;
				team2p.setText("Puan: "+ String.valueOf(team2Point));
			}
			turnScore++;
			score.setText("Score: "+String.valueOf(turnScore));
			endDrawn();
			
		}
		
	}; 
	
	OnClickListener passClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// endDrawn's dialog shows the next word once it is accepted.
			endDrawn();
			
		}
		
	};
	
	OnClickListener clearClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			paint.clear();
			
		}
	};
	
	/**
	 * Stops the timer and shows the final totals. The higher total wins, and equal totals get the
	 * draw message; accepting closes the activity.
	 */
	OnClickListener endClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			showDialog = false;
			cdt.cancel();
			isCounting = false;
			final Dialog dialog = new Dialog(CizAnlatActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_score);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			TextView text1 = (TextView) dialog.findViewById(R.id.score1);
			TextView text2 = (TextView) dialog.findViewById(R.id.score2);
			TextView result = (TextView) dialog.findViewById(R.id.result);
			text1.setText("1. Takım= "+ String.valueOf(team1Point));
			text2.setText("2. Takım= "+ String.valueOf(team2Point));
			if(team1Point > team2Point)
				result.setText("Tebrikler 1. Takım!");
			else if(team2Point > team1Point)
				result.setText("Tebrikler 2. Takım!");
			else if(team2Point == team1Point)
				result.setText("Tebrikler, Dostluk Kazandı!");
			dialog.show();
			Button acceptButton = (Button)dialog.findViewById(R.id.acceptButton);
			acceptButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					finish();
					
				}
				
			});
			
		}
	};
	
	/**
	 * Clearing showDialog keeps a still-running timer from opening a dialog after the activity is
	 * gone.
	 */
	public void onBackPressed(){
		super.onBackPressed();
		showDialog=false;
		finish();
	}
	
	public void startDrawn(){
		// Continues the current turn's remaining time, or starts a full 120 s if the last turn
		// ended. As on resume, progress drops by one for the new timer's first tick.
		progress--;
		startCounter((120-progress)*1000);
		// Each drawing starts on an empty canvas.
		paint.clear();
		rl.setVisibility(View.VISIBLE);
		ll.setVisibility(View.VISIBLE);
		pause.setVisibility(View.VISIBLE);
		// Labels which team is drawing, using the teamTurn that timeEnd last set.
		turnText.setText(String.valueOf(teamTurn) +". Takım Çiziyor");
		notDrawn.setVisibility(View.INVISIBLE);
		isDrawn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stops the timer without setting isNewGame, so the next startDrawn continues the same turn's
	 * remaining seconds. Accepting the dialog hides the drawing panels and shows the next word.
	 */
	public void endDrawn(){
		cdt.cancel();
		isCounting = false;
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_time_end);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView text = (TextView) dialog.findViewById(R.id.textDialog);
		text.setText("Yeni kelimeyi görüntülemek için telefonu kendinize doğru çevirip tamam butonunu tıklayınız.");
		dialog.show();
		Button acceptButton = (Button)dialog.findViewById(R.id.acceptButton);
		acceptButton.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
				rl.setVisibility(View.INVISIBLE);
				ll.setVisibility(View.INVISIBLE);
				pause.setVisibility(View.INVISIBLE);
				notDrawn.setVisibility(View.VISIBLE);
				isDrawn.setVisibility(View.INVISIBLE);
				setNextWord();
				dialog.dismiss();
			}
		
		});
	}
	
	OnClickListener startClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			startDrawn();
		}
		
	};
	
	/**
	 * Shows the same final scoreboard as endClick but leaves the timer running. With showDialog
	 * cleared, the timer's onFinish opens no time-end dialog.
	 */
	OnClickListener finishClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			showDialog = false;
			final Dialog dialog = new Dialog(CizAnlatActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_score);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			TextView text1 = (TextView) dialog.findViewById(R.id.score1);
			TextView text2 = (TextView) dialog.findViewById(R.id.score2);
			TextView result = (TextView) dialog.findViewById(R.id.result);
			text1.setText("1. Takım= "+ String.valueOf(team1Point));
			text2.setText("2. Takım= "+ String.valueOf(team2Point));
			if(team1Point > team2Point)
				result.setText("Tebrikler 1. Takım!");
			else if(team2Point > team1Point)
				result.setText("Tebrikler 2. Takım!");
			else if(team2Point == team1Point)
				result.setText("Tebrikler, Dostluk Kazandı!");
			dialog.show();
			Button acceptButton = (Button)dialog.findViewById(R.id.acceptButton);
			acceptButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
					
				}
				
			});
			
		}
		
	};
	
	/**
	 * Loads the game's word list off the UI thread, behind a non-cancelable progress dialog, then
	 * shows the first word.
	 */
	public class BringWords extends AsyncTask<Void, Void, Void> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in the outer field so onPostExecute can dismiss it.
			pDialog = new ProgressDialog(CizAnlatActivity.this);
			pDialog.setMessage("Yükleniyor...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Any network or JSON error is printed and empties the list, so onPostExecute tells the
			// player and leaves the game.
			try {
				// Building Parameters
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				JSONObject json = PublicMethods.makeHttpRequest(url, "POST", param);

				// A missing "data" array or a missing "word" key throws and lands in the catch
				// below, which discards any words already added.
				JSONArray res = json.getJSONArray("data");
				for(int i=0;i<res.length();i++){
					JSONObject obj = res.getJSONObject(i);
					wordList.add(obj.getString("word"));
				}
				} catch (Exception e) {
					e.printStackTrace();
					wordList.clear();
				}
			return null;
		}

		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled(Void result) {

		}

		/**
		 * Runs on the UI thread after doInBackground. An empty list, from a failure or a server
		 * with no words, ends the activity with a message.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			if(wordList.isEmpty()){
				Toast.makeText(CizAnlatActivity.this, "Kelimeler yüklenemedi. Lütfen internet bağlantınızı kontrol edip tekrar deneyiniz.", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// Shows the first word; the timer waits for startBtn.
			setNextWord();
		}

	}
	
	/**
	 * Leaving the app pauses a running turn with the same dialog as the pause text, and has no
	 * effect when no timer is running.
	 */
	public void onPause(){
		super.onPause();
		showPauseDialog();
	}

}
