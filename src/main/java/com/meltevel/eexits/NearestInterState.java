/*
 * Shows the exits of one interstate, chosen by an id in the launching intent, and lets the user
 * filter them by business category. A background task turns the stored location into a state,
 * picks the closest interstate in that state, and groups the exit rows by exit id into
 * distinctExits and distinctCategoriesOnExit, while a second task loads the categories for the
 * spinner. getDistinctBusiness narrows those grouped lists into sameCatExits and categoriesOnExit,
 * which are sorted and given to a new NearestInterstateAdapter each time the filter changes.
 * Tapping a row fetches that exit's businesses on a plain thread and opens SearchResult with them.
 */
package com.meltevel.eexits;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity displays the nearest interstate details of current area list
 */

public class NearestInterState extends Activity {
	/**
	 * Distance in meters to the closest interstate point found by getNearestInterStateId, as
	 * returned by Location.distanceTo.
	 */
	public Double interStateDistance = Double.valueOf(0);
	public String interstateId, interstateIds, interstateName, countryShortName,
            currentState, stateShortName, stateLongName;
	/**
	 * Copied from Main's static fields when this activity object is created, so later changes in
	 * Main are not seen here.
	 */
	Double currentLat = Main.currentLat, currentLong = Main.currentLong;
	public ArrayList<eexit> listCategory;
	/**
	 * One entry per exit id, in the order first seen by getInterStateExits; as built, index i
	 * matches index i of distinctCategoriesOnExit.
	 */
	public ArrayList<String> distinctExits = new ArrayList<String>();
	/**
	 * Exits shown in the list for the current filter; getDistinctBusiness replaces it on every
	 * call.
	 */
	ArrayList<String> sameCatExits = new ArrayList<String>();
	/**
	 * Each element is a one-entry map from an exit id to that exit's CategoryID strings.
	 */
	private ArrayList<HashMap<String, ArrayList<String>>> distinctCategoriesOnExit = new ArrayList<HashMap<String, ArrayList<String>>>();
	private ArrayList<HashMap<String, ArrayList<String>>> categoriesOnExit = new ArrayList<HashMap<String, ArrayList<String>>>();

	TextView interstateTitle, stateTitle, noResultFound;
	ListView list;
	ProgressBar waitLoad;
	Spinner selCategary;
	ImageView img;
	int categaryIndex = -1;
	Button backButton;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearest_interstate);
		interstateTitle = (TextView) findViewById(R.id.txt_interstate_title);
		stateTitle = (TextView) findViewById(R.id.txt_state_name);
		list = (ListView) findViewById(R.id.listview_interstate);
		selCategary = (Spinner) findViewById(R.id.spnr_sel_cat);

		waitLoad = (ProgressBar) findViewById(R.id.nearest_interstate_pbar);
		noResultFound = (TextView) findViewById(R.id.tv_sorry);
		backButton = (Button) findViewById(R.id.btn_back);
		// The lookups run off the UI thread. onPostExecute shows the exits on the UI thread.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
		try {
			// Exits are fetched for this intent id, while getNearestInterStateId only fills
			// interstateId, interstateName and interStateDistance. The geocoding call must come
			// first, since it supplies the state name and sets stateShortName and countryShortName
			// used in onPostExecute.
			interstateIds = getIntent().getExtras().getString("INTERSTATEID")
					.toString();
			currentState = getStateNameFromGoogle(currentLat, currentLong);
			getNearestInterStateId(currentState);
			getInterStateExits(interstateIds);
			return true;
		}
		catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
			}

			@Override
			protected void onPostExecute(Boolean loaded) {
				if (loaded) {
			// The title comes from Main's static name, not from the interstateName found in the
			// background.
			interstateTitle.setText(Main.interstateName);
			stateTitle.setText(stateShortName + "," + countryShortName);
			// Position 0 is the unfiltered view, matching the "All Places" item that
			// setSpinnerItems puts first.
			getDistinctBusiness(0);
			Collections.sort(sameCatExits, new NaturalOrderComparator());
			Collections.sort(categoriesOnExit, new NaturalOrderComparator());

			Log.e("sort", categoriesOnExit.toString());
			Log.e("esort", sameCatExits.toString());
			list.setAdapter(new NearestInterstateAdapter(NearestInterState.this,
					R.layout.interstate_list_row, sameCatExits, categoriesOnExit));
				
				if (sameCatExits.size() > 0) {
					noResultFound.setVisibility(View.GONE);
				} else {
					noResultFound.setVisibility(View.VISIBLE);
				}
				}
			}
		}.execute();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
				Calendar c = Calendar.getInstance();
				int mYear = c.get(Calendar.YEAR);
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				// The java.sql.Date constructor takes years since 1900 and a zero-based month, and
				// its toString gives yyyy-mm-dd, which is the form sent as CurrDate.
				final Date date = new Date(mYear - 1900, mMonth, mDay);
				// The tapped exit id is read from sameCatExits, so that list must still be the one
				// given to the adapter for position to line up.
				final String path = eexit.webPrefix
						+ "/AdvanceSearchHandler.ashx?action=BusinessDataByExitID&InterstateId="
						+ interstateIds + "&Category=0&CurrDate=" + date
						+ "&ExitID=" + sameCatExits.get(position);
				waitLoad.setVisibility(View.VISIBLE);
				// The request runs on its own thread, and the progress bar is hidden through
				// runOnUiThread because views may only be touched on the UI thread.
				new Thread(new Runnable() {

					public void run() {
						JSONArray json = JSONFunction.getJSONBasicRes(path);
						if (json != null) {
							try {
								for (int i = 0; i < json.length(); i++) {
									HashMap<String, String> data = new HashMap<String, String>();
									JSONObject Jindex = json.getJSONObject(i);
									System.out.println("Jindex::: " + Jindex);
									data.put("BusinessID", Jindex.getString("BusinessID"));
									data.put("Description", Jindex.getString("Description"));
									data.put("ExitID", Jindex.getString("ExitID"));
									data.put("InterstateName", Jindex.getString("InterstateName"));
									data.put("Name", Jindex.getString("Name"));
									data.put("Logo", Jindex.getString("Logo"));
									data.put("Direction", Jindex.getString("Direction"));
									data.put("isClickThru", Jindex.getString("IsClickThru"));
									data.put("BusinessSpecial", Jindex.getString("BusinessSpecial"));
									data.put("lat", Jindex.getString("Lat"));
									data.put("long", Jindex.getString("Long"));
									data.put("CategoryName", Jindex.getString("CategoryName"));
									mylist.add(data);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Reached even after a JSONException, so SearchResult gets whatever
							// rows were parsed before it; nothing is opened when the request
							// returned null.
							Intent intent = new Intent();
							intent.setClass(NearestInterState.this,
									SearchResult.class);
							// The list of HashMaps is passed as a Serializable extra.
							intent.putExtra("mylist", mylist);
							intent.putExtra("whichSearch", "Exiits");
							startActivity(intent);
						}
						runOnUiThread(new Runnable() {

							public void run() {
								waitLoad.setVisibility(View.INVISIBLE);
							}
						});
					}
				}).start();
			}

		});
		// The categories are fetched off the UI thread, queued behind the lookups above, and
		// setSpinnerItems shows them on the UI thread. The progress bar is hidden only inside
		// setSpinnerItems, and only when categories were returned.
		new AsyncTask<Void, Void, JSONArray>() {
			@Override
			protected JSONArray doInBackground(Void... params) {
				return JSONFunction.getJSONCategary();
			}

			@Override
			protected void onPostExecute(JSONArray categories) {
				setSpinnerItems(categories);
			}
		}.execute();
		selCategary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onNothingSelected(AdapterView<?> parent) {
			}

			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long id) {
				// Each pick refilters, re-sorts and replaces the adapter; the mapping from spinner
				// position to category id is done inside getDistinctBusiness.
				getDistinctBusiness(pos);
				Collections.sort(sameCatExits, new NaturalOrderComparator());
				Collections.sort(categoriesOnExit, new NaturalOrderComparator());
				list.setAdapter(new NearestInterstateAdapter(
						NearestInterState.this, R.layout.interstate_list_row,
						sameCatExits, categoriesOnExit));
				if (sameCatExits.size() > 0) {
					noResultFound.setVisibility(View.GONE);
				} else {
					noResultFound.setVisibility(View.VISIBLE);
				}

			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	// Get the State
	public String getStateNameFromGoogle(double lat, double lng)
	throws JSONException {

        // The response is read assuming the first result's address components end with the state
        // followed by the country.
        String path = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
                + lat + "," + lng + "&sensor=true";

        JSONObject jsonObject = JSONFunction.getJSONFromUrl(path);

		JSONArray jsonArray = jsonObject.getJSONArray("results");
		JSONArray jSubArray = jsonArray.getJSONObject(0).getJSONArray(
				"address_components");
		// Example: with five components, index 3 is read as the state and index 4 as the country.
		JSONObject stateComponent = jSubArray.getJSONObject(jSubArray.length() - 2);
		countryShortName = jSubArray.getJSONObject(jSubArray.length() - 1).getString(
				"short_name");
		stateShortName = stateComponent.getString("short_name");
		stateLongName = stateComponent.getString("long_name");
		return stateLongName;
	}

	// Get the list of interstates in which state found
	public String getNearestInterStateId(String stateName)
	throws JSONException {

        String path = eexit.webPrefix
                + "/advanceSearchHandler.ashx?action=GetInterStateByStateName&Name="
                + Uri.encode(stateName);

        JSONArray jArray = JSONFunction.getJSONState(path);

		ArrayList<Double> allLatLong = new ArrayList<Double>();
		ArrayList<Integer> allIds = new ArrayList<Integer>();
		ArrayList<String> allIsNames = new ArrayList<String>();
		for (int i = 0; i < jArray.length(); i++) {
			try {
				JSONObject jObj = jArray.getJSONObject(i);
				// A Location's latitude and longitude start at 0, so a row with an empty Latitude
				// is measured from 0,0.
				Location exitLocation = new Location("");
				Location currentLocation = new Location("");
				if (!jObj.getString("Latitude").equals("")) {
					exitLocation.setLatitude(jObj.getDouble("Latitude"));
					exitLocation.setLongitude(jObj.getDouble("Longitude"));
				}
				currentLocation.setLatitude(currentLat);
				currentLocation.setLongitude(currentLong);
				double distanceBetweenPoints = exitLocation
						.distanceTo(currentLocation);
				allLatLong.add(distanceBetweenPoints);
				allIds.add(jObj.getInt("InterstateID"));
				allIsNames.add(jObj.getString("Name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!allLatLong.isEmpty()) {
			// The three lists are filled in step, so the index of the smallest distance picks the
			// matching id and name; indexOf returns the first match on ties. Example: distances
			// [1200, 450, 900] give index 1.
			interStateDistance = Collections.min(allLatLong);
			interstateId = allIds
					.get(allLatLong.indexOf(interStateDistance)).toString();
			interstateName = allIsNames.get(
					allLatLong.indexOf(interStateDistance));
		} else {
			// This method runs on the background thread, so the toast is posted to the UI thread.
			runOnUiThread(new Runnable() {

				public void run() {
			Toast.makeText(NearestInterState.this, "No record found ", 2000)
					.show();
				}
			});
		}
		// Null when no row was usable and no earlier call set it.
		return interstateId;
	}

	public void getInterStateExits(String interstateId) throws JSONException {

        String path = eexit.webPrefix
                + "/BasicSearchHandler.ashx?action=GetCategoriesByInterstate&interstateId="
                + interstateId;

        JSONArray jArray = JSONFunction.getJSONState(path);

		// Rows are grouped by ExitID with a nested scan, quadratic in the row count. Example: rows
		// (E1,3),(E2,5),(E1,7) give distinctExits [E1,E2] and maps [{E1:[3,7]},{E2:[5]}].
		for (int i = 0; i < jArray.length(); i++) {
			String exitId = jArray.getJSONObject(i).getString("ExitID");

			// Only an exit's first row starts the inner scan, which then collects that exit's
			// CategoryIDs from every row.
			if (!distinctExits.contains(exitId)) {
				distinctExits.add(exitId);
				ArrayList<String> temp = new ArrayList<String>();
				HashMap<String, ArrayList<String>> temp2 = new HashMap<String, ArrayList<String>>();

				for (int j = 0; j < jArray.length(); j++) {

					if (exitId.equals(jArray.getJSONObject(j).getString(
							"ExitID"))) {
						temp.add(jArray.getJSONObject(j)
								.getString("CategoryID"));
						// The same list is put under the same key each time, so the map ends with
						// one entry.
						temp2.put(exitId, temp);

					}
				}
				distinctCategoriesOnExit.add(temp2);

			}
		}

	}

	/**
	 * The spinner is filled and the progress bar hidden only when categories came back; an empty
	 * array leaves the bar visible.
	 */
	public void setSpinnerItems(JSONArray jsonarray) {
		if (jsonarray.length() > 0) {
			String arrayCategary[] = new String[jsonarray.length()];
			if (arrayCategary.length > 0) {
				listCategory = new ArrayList<eexit>();

				// A catch-all item goes first, so spinner position 0 means no filter and later
				// positions follow the response order.
				eexit allItem = new eexit();
				allItem.setName("All Places");
				listCategory.add(0, allItem);

				// Any parse failure ends the loop silently, and items added before it stay in the
				// spinner.
				try {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject json1 = jsonarray.getJSONObject(i);
						arrayCategary[i] = json1.getString("Name");
						eexit item = new eexit();
						item.setName(json1.getString("Name"));
						item.setcatId(Integer.parseInt(json1
								.getString("CategoryID")));
						listCategory.add(item);
					}
				} catch (Exception e) {
				}

				ArrayAdapter<eexit> selcategaryadapter = new ArrayAdapter<eexit>(
						NearestInterState.this, R.layout.spinner_layout,
						listCategory);

				selcategaryadapter.setDropDownViewResource(
	                        android.R.layout.simple_spinner_dropdown_item);
				selCategary.setAdapter(selcategaryadapter);

				waitLoad.setVisibility(View.INVISIBLE);

			} else {
				Toast.makeText(NearestInterState.this, "Service unavailable",
						3000).show();
			}

		}

	}

	/**
	 * Spinner positions 1 and 2 are swapped to each other's category id, and any other nonzero
	 * position is used as the CategoryID itself. Example: position 3 keeps exits whose list holds
	 * "3", and position 1 keeps exits whose list holds "2".
	 */
	public void getDistinctBusiness(int index) {
		if (index == 1) {
			index = 2;
		} else if (index == 2) {
			index = 1;
		}
		categoriesOnExit = new ArrayList<HashMap<String, ArrayList<String>>>();
		sameCatExits = new ArrayList<String>();
		if (index == 0) {

			// Position 0 reuses the full lists themselves, not copies, so sorting the result also
			// reorders distinctExits and distinctCategoriesOnExit.
			categoriesOnExit = distinctCategoriesOnExit;
			sameCatExits = distinctExits;

		} else {

			// One map is shared by every match, so each element added to categoriesOnExit is this
			// same object, holding every matching exit.
			HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();

			for (int i = 0; i < distinctCategoriesOnExit.size(); i++) {
				HashMap<String, ArrayList<String>> mapa = distinctCategoriesOnExit
						.get(i);

				for (String key : mapa.keySet()) {

					ArrayList<String> array = mapa.get(key);
					for (int j = 0; j < array.size(); j++) {

						if (array.get(j).equals(String.valueOf(index))) {
                            map.put(key, mapa.get(key));

							categoriesOnExit.add(map);
							if (!sameCatExits.contains(key)) {

								// The added id is taken from distinctExits at the same index i as
								// the map being scanned.
								sameCatExits.add(distinctExits.get(i));
							}

						}
					}

				}

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen, and the key is still passed on to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
