/*
 * Shows the interstates of the state held in Main's static fields and opens NearestInterState for
 * the one tapped. Titles and list come from Main.stateLongName, Main.countryName and
 * Main.allIsNames, filled in onCreate and again in onResume, each time only if isOnline reports an
 * active connection. A tap writes the chosen id and name back into Main, read from Main.allIds and
 * Main.allIsNames at the same position, before NearestInterState starts. The back key and the back
 * button both finish the activity and then kill the app's process.
 */
package com.meltevel.eexits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class AllInterStates extends Activity {
	TextView interStateTitle,stateTitle;
	ListView listView;
	Button btnBack;
	/**
	 * Overwritten by every isOnline call, so it holds that call's last result.
	 */
	boolean connected = false;
	ConnectivityManager connectivityManager;
	NetworkInfo mobileInfo;
    NetworkInfo wifiInfo;
    ProgressBar waitLoad;
    Context con;
    private LocationManager locationManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and every findViewById below relies on it
		// having been inflated.
		setContentView(R.layout.all_inter_states);
		super.onCreate(savedInstanceState);
		interStateTitle = (TextView) findViewById(R.id.txt_interstate_title);
		stateTitle = (TextView) findViewById(R.id.txt_state_name);
		btnBack = (Button) findViewById(R.id.btn_back);
		waitLoad = (ProgressBar) findViewById(R.id.nearest_interstate_pbar);
		listView = (ListView) findViewById(R.id.listview_all_interstate);
		// Offline, only the toast shows and titles and list stay as the layout defines them; the
		// back button below is still wired.
		if (!isOnline(this)) {
			Toast.makeText(this,"No Network Connection!", Toast.LENGTH_LONG).show();
		}
		else{
			interStateTitle.setText(Main.stateLongName);
			stateTitle.setText(Main.countryName);
			// A tapped position indexes both this name list and Main.allIds, so the two lists must
			// have the same length and order.
			listView.setAdapter(new AllInterStateAdapter(this,R.layout.all_interstate_list_row,
					Main.allIsNames));
			waitLoad.setVisibility(View.INVISIBLE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The bar is shown and hidden within the same click, because startActivity
					// returns without waiting for the new screen.
					waitLoad.setVisibility(View.VISIBLE);
					// On this path the selection reaches NearestInterState only through Main's
					// fields, with no extra on the intent.
					Main.interstateId = Main.allIds.get(position).toString();
			        Log.e("inter state !!1",Main.interstateId);
			        Main.interstateName = Main.allIsNames.get(position);
			        Intent intent = new Intent(AllInterStates.this,NearestInterState.class);
			        startActivity(intent);
			        waitLoad.setVisibility(View.INVISIBLE);
				}
			});
		}
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Killing the process after finish ends the whole app, not only this screen, and
				// Main's static values go with it.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		// Views are looked up again here; listView is re-found only in the online branch, so
		// offline it keeps the reference taken in onCreate.
		interStateTitle = (TextView) findViewById(R.id.txt_interstate_title);
		stateTitle = (TextView) findViewById(R.id.txt_state_name);
		btnBack = (Button) findViewById(R.id.btn_back);
		waitLoad = (ProgressBar) findViewById(R.id.nearest_interstate_pbar);
		if(isOnline(this))
		{
			interStateTitle.setText(Main.stateLongName);
			stateTitle.setText(Main.countryName);
			listView = (ListView) findViewById(R.id.listview_all_interstate);
			listView.setAdapter(new AllInterStateAdapter(this,R.layout.all_interstate_list_row,
					Main.allIsNames));
			waitLoad.setVisibility(View.INVISIBLE);
		}
		// onResume always follows onCreate, so this listener replaces the one set there. A tap
		// then goes through LoadNearestInterState, which also passes the id as the "INTERSTATEID"
		// extra.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					// A new task is made for each tap, since an AsyncTask can run only once; its
					// empty-string argument is ignored by doInBackground.
					new LoadNearestInterState(position).execute("");
					
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		super.onResume();
	}
	/**
	 * Copies the entry at the tapped position into Main off the main thread, then starts
	 * NearestInterState on the main thread, with the progress bar shown from onPreExecute until
	 * onPostExecute.
	 */
	class LoadNearestInterState extends AsyncTask<String, String, String>{

		int position;
		public LoadNearestInterState(int position) {
			this.position = position;
			Log.e("position",String.valueOf(this.position));
		}
		@Override
		protected void onPreExecute() {
			waitLoad.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// Needs Main.allIds and Main.allIsNames to both have this index; onPostExecute does
			// not read the null this method returns.
			Main.interstateId = Main.allIds.get(position).toString();
			Main.interstateName = Main.allIsNames.get(position);
			Log.e("id",Main.interstateId);
			Log.e("name",Main.interstateName);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			Intent intent = new Intent(AllInterStates.this,NearestInterState.class);
	        intent.putExtra("INTERSTATEID", Main.interstateId);
	        startActivity(intent);
	        waitLoad.setVisibility(View.INVISIBLE);
			super.onPostExecute(result);
		}
	}
	/**
	 * The result comes from the active network alone: true only when it exists, is available and
	 * is connected. Any exception, including from the Wi-Fi lookup, makes it false, and the
	 * connected field is updated either way.
	 */
	public boolean isOnline(Context con){
		Log.d("Find Connection", "in isOnline");
		try{
			connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
			WifiManager wifimgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		    WifiInfo info = wifimgr.getConnectionInfo();
			if(info.getLinkSpeed() <= 18){
				return connected;
			}
			
			return connected;
		} catch (Exception e) {
		   System.out.println("CheckConnectivity Exception: " + e.getMessage());
		   Log.v("connectivity", e.toString());
		   connected = false;
		   return connected;
		}
	}
}
