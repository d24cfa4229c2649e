/*
 * Android screen that narrows a search through linked spinners: country leads to state, state to
 * interstate, and interstate to direction and mile marker, with category and range chosen on their
 * own. onCreate checks connectivity, loads the country and category lists in the background, and
 * then chains selection listeners so that each choice fetches the next level's JSON and rebuilds
 * the adapters below it. The chosen ids and names are kept in fields that the search button reads
 * once FormValidation passes, and they go to SearchResult as intent extras. onResume preselects
 * the country named in Main.countryName until a search has been launched.
 */
package com.meltevel.eexits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds every spinner plus the selection state that the nested listeners write and the search
 * click reads; all of it is touched only from main-thread callbacks.
 */
public class AdvanceSearch extends Activity {
	Button seacrhButton,backButton;
	Spinner selCountry, selState, selRanges, selInterState, selDirection;
	Spinner selCity, selCategary, selMileMarker;
	ArrayAdapter<eexit> selcountryadapter;
	LinearLayout rlspinner;
	/**
	 * Backing list of the country adapter; it is filled once in the first load task and read again
	 * by SelectCurrentCountery through the adapter.
	 */
	ArrayList<eexit> listCountry = new ArrayList<eexit>();
	ArrayList<eexit> listMilemarker;
	ArrayList<eexit> listDirection;
	ArrayAdapter<eexit> selDirectionadapter;
	ProgressBar WaitLoad;
	public ArrayList<HashMap<String, String>> mylist;
	String countryName, stateName,interstateName;
	/**
	 * Each stays at its last written value, so a placeholder pick leaves selRange as it was;
	 * selRange is only ever set to one of the listed multiples of ten.
	 */
	int selRange,catid,stateid,interstateid;
	/**
	 * Written by FormValidation and read right after it by the search click handler; it starts
	 * true, but every click recomputes it first.
	 */
	boolean IsValidation = true;
	Toast toast = null;
	/**
	 * Cached result of the most recent isOnline call.
	 */
	boolean connected = false;
	TextView tvselCountry;
	ConnectivityManager connectivityManager;
	NetworkInfo wifiInfo, mobileInfo;
	Handler handlers;
	Runnable r;
	double lat, lng;
	Context con;
	/**
	 * Cleared when the search button launches SearchResult, after which onResume stops forcing the
	 * country selection back to Main.countryName.
	 */
	boolean BackFlag=true;
	String catName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be looked up after setContentView and before any task starts, because the
		// task callbacks use these fields directly.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_search);
		selCountry = (Spinner) findViewById(R.id.advancesearch_selcountry_country);
		selState = (Spinner) findViewById(R.id.advancesearch_selstate_state);
		selInterState = (Spinner) findViewById(R.id.advancesearch_selinterstate_interstate);
		selDirection = (Spinner) findViewById(R.id.advancesearch_seldirection_direction);
		selMileMarker = (Spinner) findViewById(R.id.advancesearch_selmilemarker_milemarker);
		selCategary = (Spinner) findViewById(R.id.advancesearch_selcategory_category);
		selRanges = (Spinner) findViewById(R.id.advancesearch_selrange_range);
		seacrhButton = (Button) findViewById(R.id.advancesearch_bsearch_searh);
		backButton=(Button)findViewById(R.id.Advancesearch_bback_back);
		WaitLoad = (ProgressBar) findViewById(R.id.advancesearch_progressbar);
		rlspinner = (LinearLayout) findViewById(R.id.layoutspinner);
		tvselCountry = (TextView) findViewById(R.id.advancesearch_selcountry_tvcountry);
		// When offline, nothing is loaded and the spinners and button are disabled in the else
		// branch below.
		if (isOnline(this)) {
			WaitLoad.setVisibility(View.VISIBLE);
			// The lists are fetched off the UI thread. onPostExecute runs on the main thread, so it
			// can set adapters directly.
			new AsyncTask<Void, Void, JSONArray[]>() {
				@Override
				protected JSONArray[] doInBackground(Void... params) {
					return new JSONArray[] { JSONFunction.getJSONCountry(), JSONFunction.getJSONCategary() };
				}

				@Override
				protected void onPostExecute(JSONArray[] lists) {
					//fill Country
					Log.e("name","in service");
					// Disables every child of the spinner layout while the adapters are being
					// replaced, so no listener fires on a half-built list.
					enableDisableView(rlspinner, false);
					seacrhButton.setClickable(false);
					JSONArray jsonarrayCountry = lists[0];
					try {
						int i;
						String[] arrayCountry = new String[jsonarrayCountry
								.length()];
						for (i = 0; i < jsonarrayCountry.length(); i++) {
							final JSONObject jsonCountry = jsonarrayCountry
									.getJSONObject(i);
							eexit item = new eexit();
							item.setName(jsonCountry.getString("Name"));
							// If a Name or CountryID is missing or not an integer, the exception
							// ends the loop and is swallowed, so the list keeps only the countries
							// parsed so far.
							item.setId(Integer.parseInt(jsonCountry.getString("CountryID")));

							listCountry.add(item);

							// Re-sorts with ComparetoSort after each add, so the list is in that
							// order when the loop ends.
							Collections.sort(listCountry, new ComparetoSort());

							System.out.println("arrayCounrty::"
									+ arrayCountry[i]);
						}
					} catch (Exception e1) {

					}

					// The placeholder is inserted at index 0 after sorting, so it stays first; the
					// country listener treats position 0 as no country chosen.
					eexit item = new eexit();
					item.setName("Select Country");
					listCountry.add(0, item);

					selcountryadapter = new ArrayAdapter<eexit>(
							AdvanceSearch.this,
							R.layout.spinner_layout,
							listCountry);
					selcountryadapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					selCountry.setAdapter(selcountryadapter);
					selCountry.setPrompt("Select Country");

					// Second result of the background task is the category list, in server order.
					JSONArray jsonarray = lists[1];
					int i;
					String[] arrayCategary = new String[jsonarray
							.length()];
					// The category placeholder goes in first and is never sorted, so it stays at
					// position 0.
					ArrayList<eexit> listCategory = new ArrayList<eexit>();
					eexit itemCategory = new eexit();
					itemCategory.setName("Select Category");
					listCategory.add(itemCategory);
					try {
						for (i = 0; i < jsonarray.length(); i++) {
							final JSONObject json = jsonarray
									.getJSONObject(i);
							arrayCategary[i] = json.getString("Name");
							eexit item1 = new eexit();
							item1.setName(json.getString("Name"));
							// A bad CategoryID ends the loop the same way as for countries,
							// leaving the categories parsed so far.
							item1.setcatId(Integer.parseInt(json
									.getString("CategoryID")));
							listCategory.add(item1);
						}
					} catch (Exception e) {

					}
					final ArrayAdapter<eexit> selcategaryadapter = new ArrayAdapter<eexit>(
							AdvanceSearch.this,
							R.layout.spinner_layout,
							listCategory);
					selcategaryadapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					selCategary.setAdapter(selcategaryadapter);
					selCategary.setPrompt("Select Category");

					selCategary
							.setOnItemSelectedListener(new OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> parent,
										View selectedItemView, int pos, long id)
								{
									// Runs for the placeholder too, so picking it overwrites catid
									// and catName with the placeholder's values.
									eexit g = (eexit) parent.getItemAtPosition(pos);
									catid=g.getcatId();
									catName=g.getName();
								}

								public void onNothingSelected(
										AdapterView<?> parentView) {
								}
							});

					// Fixed range choices; position 0 is a label and positions 1 to 10 map to 10
					// through 100.
					final String[] arryRange = { "Select Range", "10", "20", "30",
					"40", "50", "60", "70", "80", "90", "100" };
					ArrayAdapter<String> selrangeadapter = new ArrayAdapter<String>(
							AdvanceSearch.this,
							R.layout.spinner_layout,
							arryRange);
					selrangeadapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					selRanges.setAdapter(selrangeadapter);
					selRanges.setPrompt("Select Range");
					selRanges
							.setOnItemSelectedListener(new OnItemSelectedListener() {
								@Override
								public void onItemSelected(
										AdapterView<?> parentView,
										View selectedItemView,
										int position, long id) {
									// Skips the label. For example position 3 selects "30", which
									// parses to selRange = 30.
									if (position > 0) {
										// get selected Ranges...
										selRange= Integer.parseInt(selRanges.getSelectedItem().toString());
									}
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parentView) {
									Toast.makeText(
											AdvanceSearch.this,
											" unselected",
											Toast.LENGTH_LONG).show();
								}
							});
					// Re-enables the spinners, while the button stays unclickable until a country
					// selection has been handled.
					enableDisableView(rlspinner, true);
					seacrhButton.setClickable(false);
					WaitLoad.setVisibility(View.GONE);
				}
			}.execute();
			WaitLoad.setVisibility(View.VISIBLE);

			// Both tasks go to the same serial AsyncTask queue, so this one runs after the first
			// and attaches the country listener only once the country adapter is set.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// The country listener drives the whole cascade: each country pick rebuilds
					// state, interstate, direction and mile marker.
					selCountry
							.setOnItemSelectedListener(new OnItemSelectedListener() {
								@Override
								public void onItemSelected(
										final AdapterView<?> parent,
										View view, final int pos,long id) {
									WaitLoad.setVisibility(View.VISIBLE);
									// The work is posted 100 ms later on a Handler made on the
									// main thread, so the progress bar shown just above can draw
									// first.
									new Handler().postDelayed(
											new Runnable() {
												public void run() {
													eexit g = (eexit) parent
															.getItemAtPosition(pos);
													final int countryid = g
															.getId();

													countryName = g
															.getName();

													// Position 0 is the "Select Country" placeholder,
													// which takes the reset branch further down.
													if (pos > 0) {
														// The state request carries the chosen country id as
														// its CountryId query value.
														final String path = "http://search.example/basicsearchhandler.ashx?action=GetState&CountryId="
																+ countryid;
														WaitLoad.setVisibility(View.VISIBLE);
														new AsyncTask<Void, Void, JSONArray>() {
															@Override
															protected JSONArray doInBackground(Void... params) {
																return JSONFunction.getJSONState(path);
															}

															@Override
															protected void onPostExecute(JSONArray jsonarrayState) {
																				ArrayList<eexit> listState = new ArrayList<eexit>();

																				// Exactly one of the two blocks below runs: a
																				// non-empty response leaves listState with at least
																				// the placeholder, while an empty one leaves it at
																				// size 0 and resets every dependent spinner.
																				if(jsonarrayState.length() != 0)
																				{
																					eexit item1 = new eexit();
																					item1.setName("Select State");
																					listState.add(item1);

																					try {
																						for (int i = 0; i < jsonarrayState.length(); i++) {
																							final JSONObject jsonstate = jsonarrayState
																									.getJSONObject(i);

																							eexit item = new eexit();
																							item.setName(jsonstate.getString("Name"));

																							// A bad StateID ends the loop; the adapter is still
																							// built from the states parsed before it.
																							item.setStateId(Integer.parseInt(jsonstate
																											.getString("StateID")));

																							listState.add(item);
																						}
																					} catch (Exception e) {
																						e.printStackTrace();
																					}

																					ArrayAdapter<eexit> selstateadapter = new ArrayAdapter<eexit>(
																							AdvanceSearch.this,
																							R.layout.spinner_layout,
																							listState);
																					selstateadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
																					selState.setAdapter(selstateadapter);
																					selState.setPrompt("Select State");
																				}
																				if(!listState.equals(null) && listState.size()==0)
																				{
																					final String[] arrystate = { "Select State" };

																					final String[] interstates={"Select Interstate"};

																					final String[] direction = { "select Direction"};

																					final String[] milemarker = {"Your Current Mile Marker"};
																					ArrayAdapter stateAdapter = new ArrayAdapter(
																							AdvanceSearch.this,
																							R.layout.spinner_layout,
																							arrystate);

																					selState.setAdapter(stateAdapter);
																					selState.setPrompt("No Data !");

																					ArrayAdapter interstateAdapter = new ArrayAdapter(
																							AdvanceSearch.this,
																							R.layout.spinner_layout,
																							interstates);

																					selInterState.setAdapter(interstateAdapter);
																					selInterState.setPrompt("No Data !");

																					ArrayAdapter directionAdapter = new ArrayAdapter(
																							AdvanceSearch.this,
																							R.layout.spinner_layout,
																							direction);

																					selDirection.setAdapter(directionAdapter);
																					selDirection.setPrompt("No Data !");

																					ArrayAdapter milemarkerAdapter = new ArrayAdapter(
																							AdvanceSearch.this,
																							R.layout.spinner_layout,
																							milemarker);

																					selMileMarker.setAdapter(milemarkerAdapter);
																					selMileMarker.setPrompt("No Data !");
																				}
																				WaitLoad.setVisibility(View.GONE);
																			}
																		}.execute();

														// The state listener is attached on every real
														// country pick and replaces the previous one. It is
														// set before the states arrive, so it may first fire
														// for the old adapter's selection.
														selState.setOnItemSelectedListener(new OnItemSelectedListener(){
															@Override
															public void onItemSelected(final AdapterView<?> parent,View view, final int pos,
																	long id)
															{
																WaitLoad.setVisibility(View.VISIBLE);
																new Handler().postDelayed(
																		new Runnable() {
																			public void run()
																			{
																				// Only a real state, not the placeholder at 0,
																				// records stateid and stateName and starts the
																				// interstate fetch.
																				if (pos > 0)
																				{
																					eexit g = (eexit) parent.getItemAtPosition(pos);

																					stateid=g.getStateId();
																					stateName = g.getName();
																					// The interstate request is keyed by the state id
																					// just stored in the field.
																					final String path = "http://search.example/advancesearchhandler.ashx?action=GetInterState&StateId="+ stateid;
																					WaitLoad.setVisibility(View.VISIBLE);
																					new AsyncTask<Void, Void, JSONArray>() {
																						@Override
																						protected JSONArray doInBackground(Void... params) {
																							return JSONFunction.getJSONState(path);
																						}

																						@Override
																						protected void onPostExecute(JSONArray jsonarray) {
																											String[] arrayInterState = new String[jsonarray.length()];
																											ArrayList<eexit> listInterState = new ArrayList<eexit>();
																											ArrayList<eexit> listEmpty= new ArrayList<eexit>();

																											eexit item1 = new eexit();
																											item1.setName("Select Interstate");
																											listInterState.add(item1);
																											try {
																												// Each element must carry Name and InterstateID; the
																												// first bad one ends parsing.
																												for (int i = 0; i < jsonarray.length(); i++)
																												{
																													final JSONObject json = jsonarray.getJSONObject(i);
																													System.out.println("arrayCategary::"+ arrayInterState[i]);

																													eexit item = new eexit();
																													item.setName(json.getString("Name"));
																													item.setInterStateId
																													(Integer.parseInt(json.getString("InterstateID")));
																													listInterState.add(item);
																												}
																											} catch (Exception e) {

																											}

																											if(!listInterState.equals(null) &&listInterState.size()==0)
																											{
																												eexit item = new eexit();
																												item.setName(" ");

																												listEmpty.add(item);
																												// Both spinners get one blank-named item, so they
																												// show an empty row rather than stale entries.
																												ArrayAdapter<eexit> selDirectionadaptertemp = new ArrayAdapter<eexit>(
																														AdvanceSearch.this,
																														android.R.layout.simple_dropdown_item_1line,
																														listEmpty);

																												selDirection.setAdapter(selDirectionadaptertemp);

																												ArrayAdapter<eexit> empty = new ArrayAdapter<eexit>(
																														AdvanceSearch.this,
																														android.R.layout.simple_dropdown_item_1line,
																														listEmpty);
																												selMileMarker.setAdapter(empty);
																											}

																											// Replaces the interstate adapter with the
																											// placeholder plus whatever was parsed.
																											final ArrayAdapter<eexit> selInterstateadapter = new ArrayAdapter<eexit>(
																													AdvanceSearch.this,
																													R.layout.spinner_layout,
																													listInterState);
																											selInterstateadapter
																													.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
																											selInterState
																													.setAdapter(selInterstateadapter);
																											selInterState
																													.setPrompt("Select InterState");
																											selInterstateadapter.notifyDataSetChanged();
																											WaitLoad.setVisibility(View.GONE);
																										}
																									}.execute();

																					// get selected interstate...
																					selInterState.setOnItemSelectedListener(new OnItemSelectedListener()
																					{
																						// Attached again on every real state pick, replacing
																						// the previous interstate listener.
																						public void onItemSelected(AdapterView<?> parent,
																								View selectedItemView, int pos, long id)
																						{
																							// Position 0 is the interstate placeholder; only
																							// later positions trigger the direction and mile
																							// marker fetches.
																							if (pos > 0) {
																								eexit g = (eexit) parent.getItemAtPosition(pos);
																								interstateid=g.getInterStateId();
																								interstateName = g.getName();
																								final String path = "http://search.example/advancesearchhandler.ashx?action=GetDirection&InterStateId="+ interstateid;
																								WaitLoad.setVisibility(View.VISIBLE);
																								// Directions and mile markers are fetched in one
																								// background task, both keyed by the same interstate
																								// id; lists[0] holds directions and lists[1] holds
																								// mile markers.
																								final String MileMarkerpath = "http://search.example/advancesearchhandler.ashx?action=GetMileMarker&InterStateId="
																										+ interstateid;
																								new AsyncTask<Void, Void, JSONArray[]>() {
																									@Override
																									protected JSONArray[] doInBackground(Void... params) {
																										return new JSONArray[] { JSONFunction.getJSONResponce(path), JSONFunction.getJSONResponce(MileMarkerpath) };
																									}

																									@Override
																									protected void onPostExecute(JSONArray[] lists) {
																												JSONArray jsonarray = lists[0];

																												// The field is replaced on each interstate pick; its
																												// items hold only a name taken from each element's
																												// "No" value.
																												listDirection = new ArrayList<eexit>();
																												eexit item1 = new eexit();
																												item1.setName("Select Direction");
																												listDirection.add(item1);

																												try {
																													for (int i = 0; i < jsonarray.length(); i++) {
																														final JSONObject json = jsonarray
																																.getJSONObject(i);

																														eexit item = new eexit();
																														item.setName(json.getString("No"));
																														listDirection.add(item);
																													}
																												} catch (Exception e) {

																												}

																												selDirectionadapter = new ArrayAdapter<eexit>(
																														AdvanceSearch.this,
																														R.layout.spinner_layout,
																														listDirection);
																												selDirectionadapter
																														.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
																												selDirection
																														.setAdapter(selDirectionadapter);
																												selDirection
																														.setPrompt("Select Direction");

																												// fill millemarker based on
																												// INTERSTATE ID
																												JSONArray jsonMilearray = lists[1];

																												// This local shadows the field of the same name, so
																												// the field is not assigned here.
																												ArrayList<eexit> listMilemarker = new ArrayList<eexit>();

																												eexit item2 = new eexit();
																												item2.setName("Your Current Mile Marker");
																												listMilemarker.add(item2);
																												try {
																													for (int i = 0; i < jsonMilearray
																															.length(); i++) {
																														final JSONObject jsonMileMarker = jsonMilearray
																																.getJSONObject(i);
																														eexit item=new eexit();
																														// Mile marker items, like direction items, carry
																														// only a display name and no id.
																														item.setName(jsonMileMarker.getString("No"));
																														listMilemarker.add(item);
																													}
																												} catch (Exception e) {

																												}

																												ArrayAdapter<eexit> selMileMarkeradapter = new ArrayAdapter<eexit>(
																														AdvanceSearch.this,
																														R.layout.spinner_layout,
																														listMilemarker);
																												selMileMarkeradapter
																														.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
																												selMileMarker
																														.setAdapter(selMileMarkeradapter);
																												selMileMarker
																														.setPrompt("Your Current Mile Marker");
																												WaitLoad.setVisibility(View.GONE);
																											}
																										}.execute();
																							}
																						}

																						@Override
																						public void onNothingSelected(AdapterView<?> parentView)
																						{
																						}
																					});
																				}
																				// Hides the bar right after scheduling; the
																				// interstate task's onPostExecute hides it again
																				// when its data lands.
																				WaitLoad.setVisibility(View.GONE);
																			}
																		}, 100);
															}

															@Override
															public void onNothingSelected(AdapterView<?> parent)
															{
															}
														});
													}
													else
													{
														// Country placeholder chosen: every dependent
														// spinner drops back to a single label so that no
														// earlier country's data stays selectable.
														final String[] arrystate = { "Select State" };

														final String[] interstate={"Select Interstate"};

														final String[] direction = { "select Direction"};

														final String[] milemarker = {"Your Current Mile Marker"};

														ArrayAdapter stateAdapter = new ArrayAdapter(AdvanceSearch.this,R.layout.spinner_layout,arrystate);
														selState.setAdapter(stateAdapter);
														selState.setPrompt("Select State");
														ArrayAdapter interstateAdapter = new ArrayAdapter(AdvanceSearch.this,R.layout.spinner_layout,interstate);
														selInterState.setAdapter(interstateAdapter);
														selInterState.setPrompt("Select Interstate");
														ArrayAdapter directionAdapter = new ArrayAdapter(AdvanceSearch.this,R.layout.spinner_layout,direction);
														selDirection.setAdapter(directionAdapter);
														selDirection.setPrompt("Select Direction");
														ArrayAdapter milemarkerAdapter = new ArrayAdapter(AdvanceSearch.this,R.layout.spinner_layout,milemarker);
														selMileMarker.setAdapter(milemarkerAdapter);
														selMileMarker.setPrompt("Your Current Mile Marker");
														seacrhButton.setClickable(true);
													}

													// Every country change, real or placeholder, returns
													// range and category to their labels and makes
													// search clickable.
													selRanges.setSelection(0);
													selCategary.setSelection(0);
													seacrhButton.setClickable(true);
													WaitLoad.setVisibility(View.INVISIBLE);
												}
											}, 100);

								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {
								}
							});

					WaitLoad.setVisibility(View.INVISIBLE);
				}
			}.execute();

			// Neither task has finished yet, so the bar set visible above is still showing and the
			// button stays unclickable until the loads finish.
			if (WaitLoad.getVisibility() == View.VISIBLE) {
				seacrhButton.setClickable(false);
			}

			// Now set listener for search button....

			seacrhButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// FormValidation stores its result in IsValidation, which is read on the next
					// line.
					FormValidation();
					if (IsValidation) {
						mylist = new ArrayList<HashMap<String, String>>();

						// Direction and mile marker are passed as display text rather than ids,
						// because their items carry only a name.
						String selectedMileMarker = selMileMarker
								.getSelectedItem().toString();
						String selectedDirection = selDirection
								.getSelectedItem().toString();
						// Stops the next onResume from resetting the country when the user comes
						// back from the results.
						BackFlag=false;
						Intent i = new Intent(AdvanceSearch.this,SearchResult.class);
						i.putExtra("whichSearch", "Advance");
						i.putExtra("catid", catid);
						i.putExtra("interstateid", interstateid);
						i.putExtra("selectedMileMarker", selectedMileMarker);
						i.putExtra("selectedDirection", selectedDirection);
						i.putExtra("selRange", selRange);
						i.putExtra("catName", catName);
						startActivity(i);

					} else {
						// A new toast is made only when none is showing, so repeated taps do not
						// stack messages.
						if (toast != null && toast.getView().getWindowVisibility() == View.VISIBLE) {
						}
						else
						{
							toast=	Toast.makeText(AdvanceSearch.this,
									"Please select all Selection", 300);toast.show();
						}
					}

				}
			});
		}else
		{
			// Offline path: the spinners and button stay disabled for the life of this screen,
			// since connectivity is not checked again here.
			Toast.makeText(AdvanceSearch.this,"No Network Connection!",Toast.LENGTH_LONG).show();
			Log.v("Advance Search","############################You are not online!!!!");
			enableDisableView(rlspinner, false);
			seacrhButton.setClickable(false);
		}

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops any pending runnable before leaving; handlers stays null unless it is
				// assigned somewhere else.
				if(handlers!=null)
				{
				handlers.removeCallbacks(r);
				}
				finish();
				// After finish, the whole process is killed, so back ends the app rather than
				// returning to an earlier screen.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The bar shows until the task below completes its main-thread callback.
		WaitLoad.setVisibility(View.VISIBLE);

		// This task queues behind the load tasks of onCreate, so its onPostExecute runs after
		// selcountryadapter has been filled. The isOnline check keeps it from running when onCreate
		// skipped loading.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if(isOnline(AdvanceSearch.this))
				{

				// True on first display; false once a search has been launched, so the user's own
				// selection is kept.
				if(BackFlag)
				{
					SelectCurrentCountery();
				}

				}
				WaitLoad.setVisibility(View.GONE);
			}
				}.execute();
	}

	/**
	 * The country whose name matches Main.countryName gets selected. If several match, the last one
	 * wins. The dependent spinners are always reset, even when nothing matches.
	 */
	private void SelectCurrentCountery() {
		// A probe item holding only the saved country name; each adapter item is matched against
		// it by comparing toString results.
		eexit e=new eexit();
		e.setName(Main.countryName);
		for(int i=0; i<selcountryadapter.getCount(); i++){
			eexit item = selcountryadapter.getItem(i);
			if(item.toString().equals(e.toString())){
				selCountry.setSelection(i);
			}
		}
		// Runs whether or not a match was found, clearing the interstate, direction and mile
		// marker spinners.
		fillEmptySpinner();
	}

	/**
	 * Resets the three spinners below state to one label each with a "No Data !" prompt, leaving
	 * the state spinner as it is.
	 */
	private void fillEmptySpinner() {
		final String[] interstate={"Select Interstate"};
		final String[] direction = { "select Direction"};
		final String[] milemarker = {"Your Current Mile Marker"};
		ArrayAdapter interstateAdapter = new ArrayAdapter(AdvanceSearch.this,
				R.layout.spinner_layout,
				interstate);
		selInterState.setAdapter(interstateAdapter);
		selInterState.setPrompt("No Data !");

		ArrayAdapter directionAdapter = new ArrayAdapter(AdvanceSearch.this,
				R.layout.spinner_layout,
				direction);
		selDirection.setAdapter(directionAdapter);
		selDirection.setPrompt("No Data !");

		ArrayAdapter milemarkerAdapter = new ArrayAdapter(AdvanceSearch.this,
				R.layout.spinner_layout,
				milemarker);
		selMileMarker.setAdapter(milemarkerAdapter);
		selMileMarker.setPrompt("No Data !");
	}
	/**
	 * Returns false when any of the three cascade spinners has no selected item; otherwise the
	 * checks below run in order and the first label still showing sets the result to false. The
	 * result is also stored in IsValidation, which is what the caller reads.
	 */
	private boolean FormValidation() {
		if (selState.getSelectedItem() != null
				&& selInterState.getSelectedItem()!=null
				&& selDirection.getSelectedItem()!=null) {
		if (selCountry.getSelectedItem().toString() == "Select Country")
			IsValidation = false;
		else if(selState.getSelectedItem().toString() == "Select State")
			IsValidation=false;
		else if(selCategary.getSelectedItem().toString() == "Select Category")
			IsValidation=false;
		else if(selInterState.getSelectedItem().toString()=="Select Interstate")
			IsValidation = false;
		else if(selDirection.getSelectedItem().toString()=="Select Direction")
			IsValidation = false;
		else if(selMileMarker.getSelectedItem().toString()=="Your Current Mile Marker")
			IsValidation = false;
		else if(selRanges.getSelectedItem().toString()=="Select Range")
			IsValidation = false;
		else
			IsValidation = true;
		}
		else
		{
			// An empty state, interstate or direction spinner fails validation without checking
			// the others.
			IsValidation = false;
		}
		return IsValidation;
	}

	/**
	 * Walks the view tree depth-first, so nested layouts inside the spinner container are toggled
	 * too.
	 */
	private void enableDisableView(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;

			for (int idx = 0; idx < group.getChildCount(); idx++) {
				enableDisableView(group.getChildAt(idx), enabled);
			}
		}
	}
	//public method for checking any network available or not.....
			public boolean isOnline(Context con) {
				// Uses the given context's ConnectivityManager and caches the service in a field
				// on each call.
				Log.d("Find Connection", "in isOnline");
				try {
					connectivityManager = (ConnectivityManager) con
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					// check if connected to network
					NetworkInfo networkInfo = connectivityManager
							.getActiveNetworkInfo();
					// Counts as online only when an active network exists and reports both
					// available and connected; no active network gives false.
					if (networkInfo != null && networkInfo.isAvailable()
							&& networkInfo.isConnected())
						connected = true;
					else {
						connected = false;
					}

				} catch (Exception e) {
					System.out.println("CheckConnectivity Exception: "
							+ e.getMessage());
					Log.v("connectivity", e.toString());
					// Any failure while querying connectivity is reported as offline.
					connected = false;

				}
				return connected;
			}

			 /**
			  * The hardware back key mirrors the back button: it removes pending callbacks,
			  * finishes and kills the process, and reports the key as handled.
			  */
			 @Override
			 public boolean onKeyDown(int keyCode, KeyEvent event) {
			        boolean Back = true;
			        switch (keyCode) {
			        case KeyEvent.KEYCODE_BACK:
			            if(handlers!=null)
						{
						handlers.removeCallbacks(r);
						}
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());

						Back = true;
			            break;
			        default:
			            // Every other key keeps the default Activity handling.
			            Back = super.onKeyDown(keyCode, event);
			            break;
			        }
			        return Back;
			    }

			 @Override
			protected void onDestroy() {
				super.onDestroy();
				 // Cancels a toast still on screen so it does not outlast this Activity.
				 if(toast!=null){
					toast.cancel();
			    }
			}
}
