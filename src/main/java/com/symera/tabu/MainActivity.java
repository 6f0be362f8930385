/*
 * Shows the home screen, where four buttons open game screens and a fifth opens the app's store
 * listing through an ACTION_VIEW intent. Every click handler first asks hasInternetConnection
 * whether any network is connected. When the answer is false, the handler shows a blocking dialog
 * instead of leaving the screen. The only shared state is the activity field, which onCreate sets
 * and which the handlers pass to the connectivity check when they are clicked.
 */
package com.symera.tabu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class MainActivity extends Activity {
	/**
	 * Set to this in onCreate and read by every click handler; it stays null until onCreate runs.
	 */
	Activity activity;
	private Button sessiz, puanVer, ciz, yasak, onbes;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Must be assigned before any button can be clicked, because each handler passes it to
        // hasInternetConnection.
        activity = this;
        
        // Each listener field is created by a field initializer, which runs before onCreate, so
        // the listener already exists when it is attached here.
        sessiz = (Button) findViewById(R.id.sessiz);
        sessiz.setOnClickListener(sessizClick);
        puanVer = (Button) findViewById(R.id.rate);
        puanVer.setOnClickListener(rateClick);
        ciz = (Button) findViewById(R.id.ciz);
        ciz.setOnClickListener(cizClick);
        yasak = (Button) findViewById(R.id.yasak);
        yasak.setOnClickListener(yasakClick);
        onbes = (Button) findViewById(R.id.onbes);
        onbes.setOnClickListener(onbesClick);
    }
    
    View.OnClickListener sessizClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(hasInternetConnection(activity)){
				Intent i = new Intent(MainActivity.this ,SessizAnlatActivity.class);
				startActivity(i);
			}
			else {
				noConnectionDialog();
			}
		} 
	};
	
	/**
	 * Opens the store page with a generic VIEW intent, so the system chooses which installed app
	 * handles the link.
	 */
	View.OnClickListener rateClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(hasInternetConnection(activity)){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.symera.tabu"));
				startActivity(intent);
			}
			else {
				noConnectionDialog();
			}
		} 
	};
	
	View.OnClickListener cizClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(hasInternetConnection(activity)){
				Intent i = new Intent(MainActivity.this ,CizAnlatActivity.class);
				startActivity(i);
			}
			else {
				noConnectionDialog();
			}
		} 
	};
	
	View.OnClickListener yasakClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(hasInternetConnection(activity)){
				Intent i = new Intent(MainActivity.this ,YasakKelimelerActivity.class);
				startActivity(i);
			}
			else {
				noConnectionDialog();
			}
		} 
	};
	
	View.OnClickListener onbesClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(hasInternetConnection(activity)){
				Intent i = new Intent(MainActivity.this ,OnbesKelimeActivity.class);
				startActivity(i);
			}
			else {
				noConnectionDialog();
			}
		} 
	};
	
	/**
	 * Checks Wi-Fi first, then mobile, then whatever network is active, and returns true at the
	 * first one that reports connected. A null NetworkInfo counts as not connected. The last check
	 * covers network types that the first two lookups do not ask about.
	 */
	public boolean hasInternetConnection(Activity act){
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager)act.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			connected = true;
		}
		else {
			NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(mobileNetwork != null && mobileNetwork.isConnected()){
				connected = true;
			}
			else{
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) {
					connected = true;
				}
			}
		}
		return connected;
	}
	
	/**
	 * Reuses the time-end dialog layout with a connection message. Back and outside touches cannot
	 * close it, so the accept button is the way out.
	 */
	public void noConnectionDialog(){
		final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_time_end);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView text = (TextView) dialog.findViewById(R.id.textDialog);
        text.setText("Lütfen internet bağlantınızı kontrol edip tekrar deneyiniz.");
        dialog.show();
        // The button is looked up in the dialog's own layout, not the activity's, after the
        // content view has been set.
        Button acceptButton = (Button) dialog.findViewById(R.id.acceptButton);
        acceptButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
