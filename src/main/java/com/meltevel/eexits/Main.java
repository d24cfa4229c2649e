/*
 * Home screen of the app, with five buttons; all but one start a background task that fills public
 * static fields before the next screen opens. onCreate asks the user to enable location when no
 * provider is allowed and records a non-loopback device address. It then registers for location
 * updates and copies any last known position into currentLat and currentLong. The basic, advanced
 * and exit searches turn that position into country and state names, and the exit search also
 * loads the state's interstates; onPostExecute then starts the matching screen, which reads these
 * statics. Near search only resets a stored flag, and the register button opens a web page.
 */
package com.meltevel.eexits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen. Each button starts an AsyncTask whose doInBackground runs the geocode and
 * interstate lookups off the UI thread. They finish before onPostExecute starts the next screen
 * and fill the static fields that screen reads.
 */
public class Main extends Activity implements View.OnClickListener {

	Button basicSearch, advanceSearch, nearmapsearch;
	static Button searchByEexit_;
	Button addbusiness;
	public static String interstateId;
	ProgressBar WaitLoad;
public static	String deviceIpAddress;
	/**
	 * Both start at 0.0, the default for a static double, and change only when getCurrentLocation
	 * finds a last known position; later listener updates reach the location field, not these.
	 */
	public static double currentLat,currentLong=0;
	public static String currentState ,countryName;
	public static String interstateName,stateShortName,stateLongName;
	/**
	 * Parallel lists filled by getInterStateList, one entry per interstate object in the response;
	 * each call replaces them with new lists.
	 */
	public static ArrayList<String> allILatitude, allILongitude, allIsNames;
	public static ArrayList<Integer> allIds;

	ConnectivityManager connectivityManager;
	NetworkInfo mobileInfo, wifiInfo;
	boolean connected = false;
	SharedPreferences sp;
	SharedPreferences.Editor edit;
	Location location;
Context con;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_);
		
		
		basicSearch = (Button) findViewById(R.id.main_basicsearch_bs);
		
		advanceSearch = (Button) findViewById(R.id.main_advancesearch_as);
		
		nearmapsearch = (Button) findViewById(R.id.main_bnearmapsearch_nearmapsearch);
		
		searchByEexit_ = (Button) findViewById(R.id.main_searchby_eexit);
		
		addbusiness = (Button) findViewById(R.id.main_bregurbusiness_regurbusine);
		
		WaitLoad=(ProgressBar ) findViewById(R.id.main_bar);
		WaitLoad.setVisibility(View.INVISIBLE);

		basicSearch.setOnClickListener(this);
		advanceSearch.setOnClickListener(this);
		nearmapsearch.setOnClickListener(this);
		searchByEexit_.setOnClickListener(this);
		addbusiness.setOnClickListener(this);
		// Runs before getCurrentLocation, so when no provider is allowed the settings screen is
		// started first; the lookup below still runs at once and may find no provider.
		Main.this.CheckEnableGPS();
		
		
		getCurrentLocation(this);

		// The editor is kept for LoadNearSearch, which can only run from a click after onCreate
		// has returned.
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		edit=sp.edit();
	}
	

	class LoadNearSearch extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
			// The flag is stored as the string "false", not a boolean; commit writes
			// synchronously, so the value is saved before this task goes on.
			edit.putString("isCalledBack", "false");
			edit.commit();
			WaitLoad.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			Intent i = new Intent();
			i.setClass(Main.this, NearSearch.class);
			startActivity(i);
		}
	}

	class LoadAdvanceSearch extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			WaitLoad.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Reads the static coordinates as they stand when the task runs; with no fix yet
				// this queries 0.0,0.0.
				getStateNameFromGoogle(currentLat,currentLong );
			} catch (JSONException e) {				
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String file_url) {
			
			Intent i = new Intent();
			i.setClass(Main.this, AdvanceSearch.class);
			startActivity(i);
		}
	}

	class LoadSearchByEexit extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			WaitLoad.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {			
			try {
				getStateNameFromGoogle(currentLat,currentLong );
			} catch (JSONException e) {				
				e.printStackTrace();
			}
			// Only the interstate fetch is gated on connectivity; getInterStateList builds its
			// query from stateLongName set by the lookup above, so these two calls must run in
			// this order.
			try {
				if (isOnline(Main.this)) {
					getInterStateList(countryName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			
			Intent i = new Intent();
			i.setClass(Main.this, AllInterStates.class);
			startActivity(i);
		}
	}

	class LoadBasicSearch extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			WaitLoad.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			
			try {
				getStateNameFromGoogle(currentLat,currentLong );
			} catch (JSONException e) {				
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			
			Intent i = new Intent();
			i.setClass(Main.this, BasicSearch.class);
			startActivity(i);
		}
	}

	public void onClick(View v) {
	
		// Each click creates a new task instance, since an AsyncTask can be executed only once.
		switch (v.getId()) {
		case R.id.main_bnearmapsearch_nearmapsearch:
			new LoadNearSearch().execute();
			break;
		case R.id.main_advancesearch_as:
			new LoadAdvanceSearch().execute();
			break;
		case R.id.main_basicsearch_bs:
			new LoadBasicSearch().execute();
			break;

		case R.id.main_searchby_eexit:
			new LoadSearchByEexit().execute();
			break;

		case R.id.main_bregurbusiness_regurbusine:
			Intent viewIntent = new Intent("android.intent.action.VIEW",
					Uri.parse("http://directory.example/Register.aspx"));
			startActivity(viewIntent);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // Hides the bar shown by onPreExecute, so it is gone when the user comes back from the
		 // opened screen.
		 WaitLoad.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The updates requested in getCurrentLocation end with the screen.
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListenerNetwork);
	}


	
	LocationListener locationListenerNetwork = new LocationListener() {
	    public void onLocationChanged(Location mLocation) {
	        location = mLocation;
	    }
	    public void onProviderDisabled(String provider) {
	    	
	    }
	    public void onProviderEnabled(String provider) {
	    	
	    }
	    public void onStatusChanged(String provider, int status, Bundle extras) {
	    }
	};
	
	
	public void getCurrentLocation(Context con){
		try {
	    LocationManager framelocationManager=(LocationManager)con.getSystemService(Context.LOCATION_SERVICE);
	    
	    String provid = bestProvider(framelocationManager);
		if (provid != null) {
			// Zero minimum time and distance ask for every update the provider delivers; they stay
			// active until onDestroy removes them.
			framelocationManager.requestLocationUpdates(provid, 0, 0, locationListenerNetwork);
			// May be null when the provider has no cached fix; the coordinates then keep their
			// earlier values, 0.0 on first launch.
			location =framelocationManager.getLastKnownLocation(provid);
			if (location != null) {
				currentLat=location.getLatitude();
				currentLong=location.getLongitude();
			}
		}		
		} catch (Exception e) {
			System.out.println("Error getting current location cause is " + e.getCause() + "mesage is " + e.getMessage());
		}
		}
		
public static String bestProvider(LocationManager locationmanager) {
		
	    // Low power and coarse accuracy are the only requirements; passing true limits the choice
	    // to enabled providers, so the result is null when none is enabled.
	    Criteria criteria = new Criteria();
	    criteria.setPowerRequirement(Criteria.POWER_LOW);
	    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		return locationmanager.getBestProvider(criteria, true);
	}

	private void CheckEnableGPS() {
			// The setting holds a comma-separated list of allowed providers, so an empty string
			// means none is allowed.
			String provider = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		    
			// No location provider allowed: open the location settings screen
			if (provider.equals("")) {

				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);

				startActivity(intent);
			}
			getLocalIpAddress();
		}
		
	/**
	 * Any failure is caught inside this method, so the declared JSONException never reaches
	 * callers. Fields keep their earlier values. A failure after countryName is set leaves the new
	 * country name beside the old state names.
	 */
	public  void getStateNameFromGoogle(double currentLat,double currentLong) throws JSONException {
	
		try {	
			//Getting JSON from Provide URL
			String latlng="http://maps.googleapis.com/maps/api/geocode/json?latlng="+currentLat+","+currentLong+"&sensor=true";
			JSONObject json = JSONFunction.getJSONFromUrl(latlng);
			
			//Getting Array from Pass JSONObject
	       JSONArray jsonArray=json.getJSONArray("results");
			
			  JSONObject jsObject=jsonArray.getJSONObject(0);

			  // Components are read by position, not by type: with five entries, index 3 is taken
			  // as the state and index 4 as the country. With fewer than two entries the state
			  // index is negative, which throws and is caught below.
			  JSONArray jSubArray=jsObject.getJSONArray("address_components");
			  
			  //Getting the component holding the state name
			  JSONObject stateComponent=jSubArray.getJSONObject(jSubArray.length()-2);
			  
			  //Getting the component holding the country name
			  JSONObject countryComponent=jSubArray.getJSONObject(jSubArray.length()-1);
			  
			  //Get Country Name
			   countryName=countryComponent.getString("long_name");

			stateShortName=stateComponent.getString("short_name");
			stateLongName=stateComponent.getString("long_name");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void getInterStateList(String StatName) throws JSONException {
		// The query uses stateLongName from the last geocode lookup; Uri.encode escapes spaces, so
		// New York becomes New%20York.
		String interstateURL = eexit.webPrefix+"/advanceSearchHandler.ashx?action=GetInterStateByStateName&Name="+Uri.encode(stateLongName);		
		JSONArray jArray = JSONFunction.getJSONState(interstateURL);
		
		// New lists are made before the loop, so a response with no items leaves them empty rather
		// than holding the previous state's interstates.
		allIds = new ArrayList<Integer>();
		allILatitude = new ArrayList<String>();
		allILongitude = new ArrayList<String>();
		allIsNames = new ArrayList<String>();
		for (int i = 0; i < jArray.length(); i++) {
			// Each object is parsed in its own try, so a bad item is skipped and the loop goes on
			// with the next one.
			try {
				JSONObject jObj = jArray.getJSONObject(i);
				allILatitude.add(jObj.getString("Latitude"));
				allILongitude.add(jObj.getString("Longitude"));
				allIds.add(jObj.getInt("InterstateID"));
				allIsNames.add(jObj.getString("Name"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	    // Returns the first non-loopback address found on any interface
	    public String getLocalIpAddress() {
			try {
				// Interfaces and addresses are walked in the order the platform returns them, so
				// the result may be IPv4 or IPv6; with only loopback addresses or a
				// SocketException, null is returned and deviceIpAddress keeps its value.
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {						
							deviceIpAddress=inetAddress.getHostAddress();							
							return deviceIpAddress;
						}
					}
				}
			} catch (SocketException ex) {
		                     }
			return null;
		}
	   

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Killing the process right after finish also drops every static field, so the next
			// launch starts with no location or lookup results.
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}	
	public boolean isOnline(Context con) {
		Log.d("Find Connection", "in isOnline");
		try {
			connectivityManager = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
			// True only when an active network exists, is available and is connected.
			this.connected = netInfo != null && netInfo.isAvailable()
					&& netInfo.isConnected();

			// The Wi-Fi link speed is read only for the log; an exception from here on also lands
			// in the catch, so the method then returns false.
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			int speed = wm.getConnectionInfo().getLinkSpeed();

			Log.e("speed", String.valueOf(speed));

			return connected;

		} catch (Exception e) {
			System.out.println("CheckConnectivity Exception: " + e.getMessage());
			Log.v("connectivity", e.toString());
		}
		this.connected = false;
		return connected;
	}
}
