/*
 * Builds a search form whose spinners are filled from JSON that JSONFunction fetches, and on
 * search sends the chosen category id and the country, state, category and city names to
 * SearchResult as extras. onCreate loads countries and categories in one task. Each spinner's
 * selection listener is registered only inside the previous spinner's listener, so state, category
 * and city choices are handled only after a country, a state and a category have been chosen in
 * turn. Chosen ids and names are kept in fields that the search button reads. onResume reselects
 * the country named in Main.countryName unless a search has been started.
 */
package com.meltevel.eexits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A cascading search form: country, then state, then category, then city. Each step reloads the
 * next spinner from a JSONFunction call, run in an AsyncTask off the main thread.
 */
public class BasicSearch extends Activity {
	Spinner selCategary, selState, selCountry, selCity;
	/**
	 * countryName, stateName, catName and cityName hold the last chosen names and become the
	 * string extras the search button sends.
	 */
	String Area,cityName,cityname,countryName,stateName,catName;
	/**
	 * stateid must be set by a state choice before the city URL is built; catid is sent to
	 * SearchResult as an int extra.
	 */
	int stateid, catid;
	Button seacrhButton, backButton;
	String path = "";
	String name = null;
	ProgressBar WaitLoad;
	/**
	 * Built once and filled only by the onCreate task, with the Select Country placeholder at
	 * index 0.
	 */
	ArrayList<eexit> listCountry = new ArrayList<eexit>();
	ArrayList<eexit> listState;
	ArrayList<eexit> listCategory;
	/**
	 * Written by FormValidation and read by the search button; it starts true.
	 */
	boolean IsValidation = true;
	Context con;
	ArrayAdapter<eexit> selcategaryadapter;
	ArrayAdapter<eexit> selstateadapter;
	ArrayAdapter<String> selcityadapter;
	ArrayAdapter<eexit> selcountryadapter;
	boolean connected = false;
	ConnectivityManager connectivityManager;
	NetworkInfo mobileInfo;
    NetworkInfo wifiInfo;
    public ArrayList<HashMap<String, String>> mylist;
    LinearLayout layoutspinner;
    private LocationManager locationManager;
    /**
     * Starts true and is set false when a search starts, so onResume after returning from
     * SearchResult keeps the user's choices instead of reselecting the current country.
     */
    Boolean BackFlag = true;
    SharedPreferences sp;
	SharedPreferences.Editor edit;
	double lat, lng;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_search);
		selCategary = (Spinner) findViewById(R.id.basicsearch_selcategary_categary);
		selState = (Spinner) findViewById(R.id.basicsearch_selstate_state);
		selCountry = (Spinner) findViewById(R.id.basicsearch_selcountry_country);
		selCity = (Spinner) findViewById(R.id.basicsearch_selcity_city);
		seacrhButton = (Button) findViewById(R.id.basicsearch_bsearch_searh);
		backButton = (Button) findViewById(R.id.basicsearch_bback_back);
		WaitLoad = (ProgressBar)findViewById(R.id.basicsearch_progressbar);
		layoutspinner = (LinearLayout)findViewById(R.id.basicsearch_spinnerlayout);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		edit = sp.edit();
		// Offline, no data is loaded and no listener is set on the spinners or the search button;
		// the spinner group is disabled, the search button made unclickable, and only the back
		// button is wired.
		if (isOnline(this)) {
			WaitLoad.setVisibility(View.VISIBLE);
			// Countries and categories come back from one background call as a two-element array,
			// countries first and categories second.
			new AsyncTask<Void, Void, JSONArray[]>() {
				@Override
				protected JSONArray[] doInBackground(Void... params) {
					return new JSONArray[] { JSONFunction.getJSONCountry(), JSONFunction.getJSONCategary() };
				}

				@Override
				protected void onPostExecute(JSONArray[] lists) {
					// The spinner group is disabled while both adapters are rebuilt and enabled
					// again at the end of this method.
					enableDisableView(layoutspinner, false);
					JSONArray jsonarrayCountry = lists[0];
					// A parse failure ends the loop and keeps the countries read so far; a null
					// array throws at once, leaving only the placeholder that is added below.
					try {
						for (int i = 0; i < jsonarrayCountry.length(); i++) {
							JSONObject jsonCountry = jsonarrayCountry
									.getJSONObject(i);
							eexit country = new eexit();
							country.setName(jsonCountry.getString("Name"));
							country.setCountryId(Integer.parseInt(jsonCountry
									.getString("CountryID")));
							listCountry.add(country);
							// The list is sorted after each add with ComparetoSort, and the
							// placeholder is inserted at index 0 only after the loop so that it
							// stays first.
							Collections.sort(listCountry, new ComparetoSort());
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("ConteryAdapter", "Exception");
					}
					eexit cou = new eexit();
					cou.setName("Select Country");
					listCountry.add(0, cou);
					selcountryadapter = new ArrayAdapter<eexit>(BasicSearch.this,
							R.layout.spinner_layout, listCountry);
					selcountryadapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					selCountry.setAdapter(selcountryadapter);
					selCountry.setPrompt("Select Country");

					JSONArray jsonarray = lists[1];
					// This local list hides the listCategory field, which stays unset until a
					// state is chosen.
					ArrayList<eexit> listCategory;

					listCategory = new ArrayList<eexit>();
					eexit cou1 = new eexit();
					cou1.setName("Select Category");
					listCategory.add(cou1);
					try {
						// Each CategoryID is parsed as an int, so a non-numeric id throws and
						// keeps only the categories read before it.
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject json1 = jsonarray.getJSONObject(i);

							eexit cat = new eexit();
							cat.setName(json1.getString("Name"));
							cat.setcatId(Integer.parseInt(json1
									.getString("CategoryID")));
							listCategory.add(cat);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("ConteryAdapter", "Exception");
					}
					selcategaryadapter = new ArrayAdapter<eexit>(BasicSearch.this,
							R.layout.spinner_layout, listCategory);
					selcategaryadapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					selCategary.setAdapter(selcategaryadapter);
					selCategary.setPrompt("Select Category");
					WaitLoad.setVisibility(View.GONE);
					enableDisableView(layoutspinner, true);
				}
			}.execute();
			
			selCountry
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id) {
							// countryName is taken even for the placeholder at position 0, while
							// the state fetch below runs only for a real country.
							eexit g = (eexit) parent.getItemAtPosition(pos);
							final int countryid = g.getCountryId();
							countryName = g.getName();
							if (pos > 0) {
								// The country id becomes the CountryId query parameter of a
								// GetState request; it is final so the task below can capture it.
								final String path = "http://roadinfo.example/basicsearchhandler.ashx?action=GetState&CountryId="
										+ countryid;
								WaitLoad.setVisibility(View.VISIBLE);
								new AsyncTask<Void, Void, JSONArray>() {
									@Override
									protected JSONArray doInBackground(Void... params) {
										return JSONFunction.getJSONState(path);
									}

									@Override
									protected void onPostExecute(JSONArray jsonarrayState) {
										// A new list on every fetch drops the states of the
										// previously chosen country.
										listState = new ArrayList<eexit>();
										// An empty array means the country has no states; the else
										// branch then gives both the state and the city spinner a
										// single placeholder.
										if (jsonarrayState.length() != 0) {
											eexit states = new eexit();
											states.setName("Select State");
											listState.add(states);
											
											try {
												for (int i = 0; i < jsonarrayState
														.length(); i++) {
													JSONObject jsonstate = jsonarrayState
															.getJSONObject(i);

													eexit state = new eexit();
													state.setName(jsonstate
															.getString("Name"));
													// StateID is parsed as an int and later becomes the
													// StateId parameter of the city request.
													state.setStateId(Integer
															.parseInt(jsonstate
																	.getString("StateID")));
													listState.add(state);
												}

											} catch (Exception e) {
												e.printStackTrace();
												Log.e("ConteryAdapter",
														"Exception");
											}
											
											selstateadapter = new ArrayAdapter<eexit>(
													BasicSearch.this,
													R.layout.spinner_layout,
													listState);
											selstateadapter
													.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											selState.setAdapter(selstateadapter);
											selState.setPrompt("Select State");
										
											
										} else {
											// listState was just created empty, so this branch
											// always sets the placeholders.
											if (listState.size() == 0) {
												String[] state = { "Select State" };
												String[] city = { "Select City" };
												selState.setAdapter(new ArrayAdapter(
														BasicSearch.this,
														R.layout.spinner_layout,
														state));
												selState.setPrompt("No Data !");
												selCity.setAdapter(new ArrayAdapter(
														BasicSearch.this, R.layout.spinner_layout,
														city));
												selCity.setPrompt("No Data !");
												
											}

										}
										// The progress bar is hidden in both branches, whether or
										// not states were found.
										WaitLoad.setVisibility(View.GONE);
									}
								}.execute();
								// Registered anew for each real country choice, replacing the
								// previous listener; before the first country is chosen, state
								// selections go unhandled.
								selState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
											@Override
											public void onItemSelected(
													AdapterView<?> parent,
													View view, int pos, long id) {
												// Position 0 is the Select State placeholder, or the
												// only entry of a no-data adapter, and choosing it
												// changes nothing.
												if (pos > 0) {
													eexit g = (eexit) parent
															.getItemAtPosition(pos);
													stateid = g.getStateId();
													stateName = g.getName();
													WaitLoad.setVisibility(View.VISIBLE);
													// getJSONCategary takes no state argument, so the
													// same category request is made for every state
													// chosen, and its result replaces the listCategory
													// field.
													new AsyncTask<Void, Void, JSONArray>() {
														@Override
														protected JSONArray doInBackground(Void... params) {
															return JSONFunction.getJSONCategary();
														}

														@Override
														protected void onPostExecute(JSONArray jsonarray) {
															listCategory = new ArrayList<eexit>();

															eexit cou1 = new eexit();
															cou1.setName("Select Category");
															listCategory
																	.add(cou1);
															try {
																for (int i = 0; i < jsonarray
																		.length(); i++) {
																	JSONObject json1 = jsonarray
																			.getJSONObject(i);

																	eexit cat = new eexit();
																	cat.setName(json1
																			.getString("Name"));
																	cat.setcatId(Integer
																			.parseInt(json1
																					.getString("CategoryID")));
																	listCategory
																			.add(cat);
																}
															} catch (Exception e) {
																e.printStackTrace();
																Log.e("ConteryAdapter",
																		"Exception");
															}
															// A local adapter is built here, so the
															// selcategaryadapter field still refers to the
															// adapter made in onCreate.
															ArrayAdapter<eexit> selcategaryadapter = new ArrayAdapter<eexit>(
																	BasicSearch.this,
																	R.layout.spinner_layout,
																	listCategory);
															selcategaryadapter
																	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
															selCategary
																	.setAdapter(selcategaryadapter);
															selCategary
																	.setPrompt("Select Category");
															
															WaitLoad.setVisibility(View.GONE);

														}
													}.execute();
													// Unlike the state listener, this one has no
													// position check, so choosing Select Category also
													// sets catid and catName from that entry and runs a
													// city fetch.
													selCategary
															.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
																public void onItemSelected(
																		
																		AdapterView<?> parent,
																		View selectedItemView,
																		int pos,
																		long id) {
																	eexit exit = (eexit) parent
																			.getItemAtPosition(pos);
																	catid = exit
																			.getcatId();
																	catName = exit.getName();
																	// The request carries both stateid and catid, so it
																	// depends on the state chosen before this category.
																	final String path = "http://roadinfo.example/basicsearchhandler.ashx?action=GetCity&StateId="
																					+ stateid
																					+ "&CategoryId="
																					+ catid;
																	WaitLoad.setVisibility(View.VISIBLE);
																	new AsyncTask<Void, Void, JSONArray>() {
																		@Override
																		protected JSONArray doInBackground(Void... params) {
																			return JSONFunction.getJSONcity(path);
																		}

																		@Override
																		protected void onPostExecute(JSONArray jsonarraycity) {
																			// Sized one more than the response: 3 cities give 4
																			// entries, with the cities at indices 1 to 3.
																			String[] arraycity = new String[jsonarraycity
																					.length() + 1];
																			// "Select City" stays at index 0, so an empty city
																			// response gives a one-entry array holding only it.
																			arraycity[0] = "Select City";
																			try {
																				for (int i = 0; i < jsonarraycity
																						.length(); i++) {
																					
																					JSONObject jsonstate = jsonarraycity
																							.getJSONObject(i);
																					arraycity[i + 1] = jsonstate
																							.getString("CityName");

																				}
																			} catch (Exception e) {
																				e.printStackTrace();
																				Log.e("ConteryAdapter","Exception");
																			}
																			// City entries are plain strings rather than eexit
																			// objects, so the city spinner holds names only.
																			selcityadapter = new ArrayAdapter<String>(BasicSearch.this,R.layout.spinner_layout, arraycity);
																			selcityadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
																			selCity.setAdapter(selcityadapter);
																			selCity.setPrompt("Select City");
																			
																			WaitLoad.setVisibility(View.INVISIBLE);																
																		}
																	}.execute();
																	// Replaced on every category choice; it only reads
																	// the spinner's current item and starts no fetch.
																	selCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
																					public void onItemSelected(
																							AdapterView<?> parentView,
																							View selectedItemView,
																							int position,
																							long id) {
																						// Only real cities are taken, not the placeholder entries
																						if (!"Select City".equals(selCity
																								.getSelectedItem()
																								.toString()) && !"No City".equals(selCity.getSelectedItem().toString())) {
																							
																							// Choosing a placeholder leaves cityName at its
																							// previous value rather than clearing it.
																							cityName = selCity
																									.getSelectedItem()
																									.toString();
																						
																						}
																					}

																					@Override
																					public void onNothingSelected(
																							AdapterView<?> parentView) {

																					}
																				});
																}

																public void onNothingSelected(
																		AdapterView<?> parentView) {
																}
															});

												}

											}

											public void onNothingSelected(
													AdapterView<?> parent) {

											}

										});
							}
						}

						public void onNothingSelected(AdapterView<?> parent) {
							
						}
					});

			// FormValidation runs first and sets IsValidation; on success BackFlag is cleared
			// before SearchResult starts.
			seacrhButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					FormValidation();
					if (IsValidation) {
						Intent i = new Intent(BasicSearch.this, SearchResult.class);
						BasicSearch.this.BackFlag = false;
						i.putExtra("whichSearch", "Basic");
						i.putExtra("catid", catid);
						i.putExtra("cityName", cityName);
						i.putExtra("stateName", stateName);
						i.putExtra("countryName", countryName);
						i.putExtra("catName", catName);
						startActivity(i);
					} else {
						Toast.makeText(BasicSearch.this,
								"Please select all Selection", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
		} else {
			Toast.makeText(this, "No Network Connection!", Toast.LENGTH_LONG).show();
			enableDisableView(layoutspinner, false);
			seacrhButton.setClickable(false);
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// Finishing and then killing the process ends the whole app, as the back key does
				// in onKeyDown.
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// If isOnline fails in onPostExecute, the bar stays visible.
		WaitLoad.setVisibility(View.VISIBLE);
		// This task queues behind the country load task of onCreate, so its onPostExecute runs
		// after selcountryadapter has been created, which SelectCurrentCountery needs.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (isOnline(BasicSearch.this)) {
					// After a search has been started, the country reset is skipped.
					if (BasicSearch.this.BackFlag) {
						SelectCurrentCountery();
					}
					WaitLoad.setVisibility(View.GONE);
				}
			}
		}.execute();
	}
	@Override
	public void onPause() {

		super.onPause();
	}
	
	/**
	 * Stops at the first spinner, in the order country, state, category, city, that is still on
	 * its placeholder and sets IsValidation false, otherwise true; the search button reads the
	 * field, not the return value.
	 */
	private boolean FormValidation() {
		if (selCountry.getSelectedItem().toString() == "Select Country") {
			IsValidation = false;
		} else if (selState.getSelectedItem().toString() == "Select State") {
			IsValidation = false;
		} else if (selCategary.getSelectedItem().toString() == "Select Category") {
			IsValidation = false;
		} else if (selCity.getSelectedItem().toString() == "Select City") {
			IsValidation = false;
		} else {
			IsValidation = true;
		}

		return IsValidation;
	}
	/**
	 * Recurses into every descendant, because setEnabled on a ViewGroup does not change its
	 * children.
	 */
	private void enableDisableView(View view, boolean enabled) {
		view.setEnabled(enabled);
		
       if ( view instanceof ViewGroup ) {
    	   ViewGroup group = (ViewGroup)view;
         for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
        	 enableDisableView(group.getChildAt(idx), enabled);
         }
       }
	}
	
	/**
	 * True only when an active network exists, is available and is connected; the Wi-Fi link speed
	 * does not change the result, and any exception returns false. The connected field is updated
	 * either way.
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

	/**
	 * Resets the state and city spinners to placeholders. It then selects each country whose
	 * toString matches that of an eexit named Main.countryName; the last match wins, and with no
	 * match the selection is left unchanged.
	 */
	private void SelectCurrentCountery() {
		// If setSelection below changes the country, the country listener runs and reloads states
		// over these placeholders.
		String[] city = { "Select City"};
		String[] state = {"Select State"};
		selCity.setAdapter(new ArrayAdapter(this,R.layout.spinner_layout, city));
		selCity.setPrompt("No Data!");
		selState.setAdapter(new ArrayAdapter(this,R.layout.spinner_layout, state));
		selState.setPrompt("No Data!");
		eexit es = new eexit();
		es.setName(Main.countryName);
		for (int i = 0; i < selcountryadapter.getCount(); i++) {
			eexit g = selcountryadapter.getItem(i);
			if (g.toString().equals(es.toString())) {
				selCountry.setSelection(i);
			}
		}

	}
	
	/**
	 * Selects the last entry whose toString equals that of an eexit named ser, the same matching
	 * as SelectCurrentCountery but for any eexit spinner; with no match the selection is
	 * unchanged.
	 */
	private void SetcurrentValue(ArrayAdapter<eexit> adapter,Spinner spinner,String ser) {
		eexit es = new eexit();
		es.setName(ser);
		for (int i = 0; i < adapter.getCount(); i++) {
			eexit g = adapter.getItem(i);
			if (g.toString().equals(es.toString())) {
				spinner.setSelection(i);
			}
		}		
	}	
	 @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) 
	    {
	        // Back ends the process after finish; super.onKeyDown still runs in this call.
	        if (keyCode == KeyEvent.KEYCODE_BACK) 
	        {
	        	finish();
	        	  android.os.Process.killProcess(android.os.Process.myPid());
	        }
	        return super.onKeyDown(keyCode, event);
	    }
}
