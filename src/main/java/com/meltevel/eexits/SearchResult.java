/*
 * Shows a list of businesses for one of three search modes, chosen by the "whichSearch" intent
 * extra. Basic and Advance fetch a JSON array from a remote handler on an AsyncTask, while Exiits
 * receives an already built list in the intent. The background step refills the shared mylist with
 * one string map per business and returns a status string. proceed then runs on the UI thread and
 * turns that status into an adapter, the empty view or a toast. Tapping a row sends that row's
 * fields to BusinessDetail, and the back key stores BackFlag before finishing.
 */
package com.meltevel.eexits;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends Activity{

	ProgressBar waitLoad;
	Button backButton;
	String catName,cityName,stateName,conteryName;
	int catid,interstateid,selRange;
	String selectedMileMarker,selectedDirection;
	ListView SearchResList;
	TextView emptyView;
	/**
	 * One map per result row. The background task replaces this list before each fetch, and the
	 * row click handler reads it by position, so it has to be the same list the adapter was given.
	 */
	ArrayList<HashMap<String, String>> mylist;
	Boolean mBusy = false;
	/**
	 * The preferences and their editor are used only by onKeyDown, to write BackFlag.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor edit;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_result);
		SearchResList=(ListView)findViewById(R.id.searchres_list_results);
		SearchResList.setFastScrollEnabled(true);
		SearchResList.setCacheColorHint(Color.TRANSPARENT);
		
		backButton=(Button)findViewById(R.id.searchres_bback_back);
		mylist = new ArrayList<HashMap<String, String>>();
		
		emptyView=(TextView)findViewById(R.id.searchresultlist_empty_txt);
		
		waitLoad = (ProgressBar)findViewById(R.id.search_result_pbar);
		// The spinner starts hidden. The Basic branch shows it before its task starts, and the
		// Advance branch shows it through onPreExecute.
		waitLoad.setVisibility(View.INVISIBLE);
		Intent intent = getIntent();
		sp = PreferenceManager.getDefaultSharedPreferences(SearchResult.this);
		edit = sp.edit();
		String wichSearch = intent.getStringExtra("whichSearch");
		
		// If the extra matches none of the three values, no fetch runs and the list stays empty.
		if(wichSearch.equals("Basic"))
		{
			// getIntExtra returns 0 when the extra is absent, so 0 is what gets sent as the
			// category.
			catid = intent.getIntExtra("catid", 0);
			cityName = intent.getStringExtra("cityName");
		    stateName = intent.getStringExtra("stateName");
			conteryName = intent.getStringExtra("countryName");				
			catName = intent.getStringExtra("catName");
			waitLoad.setVisibility(View.VISIBLE);
			new BasicSearchAsyncTask().execute();
		}
		else if(wichSearch.equals("Advance"))
		{
			catid = intent.getIntExtra("catid", 0);
			interstateid = intent.getIntExtra("interstateid", 0);
			selRange = intent.getIntExtra("selRange", 0);
			selectedMileMarker = intent.getStringExtra("selectedMileMarker");
			selectedDirection = intent.getStringExtra("selectedDirection");
						
			catName = intent.getStringExtra("catName");
			new AdvanceSearchAsyncTask().execute();
			
		}
		else if(wichSearch.equals("Exiits"))
		{
			// In this mode the rows arrive already parsed, with the same keys as setListData
			// produces, so row clicks work without any network call.
			mylist=(ArrayList<HashMap<String, String>>) intent.getSerializableExtra("mylist");
			
			if(mylist.size() > 0)
			{
				try
				{
					// This mode tag differs from the "BasicAdvanceSearh" tag that proceed passes
					// to the same adapter.
					SearchResAdapter Adapter = new SearchResAdapter(SearchResult.this, R.layout.search_result_list, mylist, "SearchExits");
			    	SearchResList.setAdapter(Adapter);
			    	
			    	waitLoad.setVisibility(View.INVISIBLE);
				}catch(Exception e)
				{
					Log.d("Image Adapter Exception",e.toString());
				}
			}
			else
			{
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		
		SearchResList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The spinner is hidden again before startActivity in the same call, so it is
				// never drawn in between.
				waitLoad.setVisibility(View.VISIBLE);
				
				// Every one of these six keys must be in the row map. A missing key makes get
				// return null, and toString then throws.
				String businessId=mylist.get(position).get("BusinessID").toString();
				String	IsClickThru=mylist.get(position).get("isClickThru").toString();
				String businessDirection = mylist.get(position).get("Description").toString();
				String url = mylist.get(position).get("Logo").toString();
				String lat = mylist.get(position).get("lat").toString();
				// The row key "long" holds the JSON field "Long", which setListData copied into
				// it.
				String lng = mylist.get(position).get("long").toString();
				
				Intent i = new Intent(SearchResult.this, BusinessDetail.class);
				Bundle b = new Bundle();
				b.putString("BusinessID", businessId);
				b.putString("IsClickThru", IsClickThru);
				b.putString("url", url);
				b.putString("long", lng);
				b.putString("lat", lat);
				b.putString("businessDirection", businessDirection);
				
				i.putExtras(b);
				
				waitLoad.setVisibility(View.INVISIBLE);
				startActivity(i);
				
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // The flag is committed synchronously before finish. The event is still passed to super
	 // afterwards.
	 if (keyCode == KeyEvent.KEYCODE_BACK) {
		 edit.putString("BackFlag", "false");
		 edit.commit();
	     finish();
	 }
	 return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Searches by category, interstate, mile marker, direction and range.
	 */
	class AdvanceSearchAsyncTask extends  AsyncTask<Void, Void, String> 
	{
		@Override
		protected void onPreExecute()
		{
			waitLoad.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(Void... params) {
			return backgroundTask();
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			proceed(result);
		}
		
		/**
		 * Returns "Fail" when any exception escapes, such as a network or URL error. Otherwise it
		 * returns the status from setAdvanceListData.
		 */
		private String backgroundTask()
		{
			String result = "Fail";
			
			try
			{
				// A fresh list is made on each run so rows from an earlier fetch are not mixed in.
				mylist = new ArrayList<HashMap<String, String>>();
				
				// These values are joined into the URL without encoding. CurrDate comes from
				// getCurrentDate as MM/dd/yyyy.
				String path = "http://roadside.example/advancesearchhandler.ashx?action=advance&Category="+catid+"&interstateId="+interstateid+"&marker="+selectedMileMarker+"&direction="+selectedDirection+"&range="+selRange+"&CurrDate="+ getCurrentDate();
				JSONArray json = JSONFunction.getJSONBasicRes(path);
				
				result = setAdvanceListData(json);
				
			}catch(Exception e)
			{}
			
			return result;
		}
		
		/**
		 * Returns "Empty" for a null array and "Set" once every entry is copied. It returns
		 * "SetDataError" if any entry lacks a field, and rows added before that entry stay in
		 * mylist. An empty array gives "Set" with no rows.
		 */
		private String setAdvanceListData(JSONArray json)
		{
			String result = "";
			
			if(json != null)
			{
				try
				{
					for(int i=0; i<json.length(); i++)
					{
						HashMap<String, String> data = new HashMap<String, String>();
					
						JSONObject Jindex = json.getJSONObject(i);

						System.out.println("Jindex::: " +Jindex);
						
						data.put("BusinessID", Jindex.getString("BusinessID"));
						data.put("Description", Jindex.getString("Description"));
						data.put("ExitID", Jindex.getString("ExitID"));
						data.put("InterstateName", Jindex.getString("InterstateName"));
						data.put("Name", Jindex.getString("Name"));
						data.put("Logo", Jindex.getString("Logo"));
						data.put("Direction", Jindex.getString("Direction"));
						// The key is stored as lower-case isClickThru, which is the name the row
						// click handler reads.
						data.put("isClickThru", Jindex.getString("IsClickThru"));
						data.put("BusinessSpecial",	Jindex.getString("BusinessSpecial"));
						data.put("lat", Jindex.getString("Lat"));
						data.put("long", Jindex.getString("Long"));
						
						mylist.add(data);	
					}
					result = "Set";
				}catch (JSONException e)
				{
					e.printStackTrace();
					result = "SetDataError";
				}
			}
			else
			{
				result = "Empty";
			}
			return result;
		}
	}
	
	/**
	 * onPreExecute does nothing here because onCreate shows the spinner before calling execute.
	 */
	class BasicSearchAsyncTask extends  AsyncTask<Void, Void, String> 
	{
		@Override
		protected void onPreExecute()
		{
		}
		@Override
		protected String doInBackground(Void... params) {
			return backgroundTask();
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			proceed(result);
		}
		
		private String backgroundTask()
		{
			String result = "Fail";
			
			try
			{
				mylist = new ArrayList<HashMap<String, String>>();
				
				// City, state and country are passed through Uri.encode so that spaces and symbols
				// in the names survive in the query string.
				String path = "http://roadside.example/basicsearchhandler.ashx?action=basic&Category="+catid+"&CityName="+Uri.encode(cityName)+"&StateName="+Uri.encode(stateName)+"&CountryName="+Uri.encode(conteryName)+"&CurrDate="+ getCurrentDate();
				JSONArray json = JSONFunction.getJSONBasicRes(path);
				
				result = setListData(json);
				
			}catch(Exception e)
			{}
			
			return result;
		}
		
	}
	/**
	 * Called from onPostExecute on the UI thread. An unrecognised status does nothing except hide
	 * the spinner.
	 */
	private void proceed(String Result)
	{
		try
		{
			if(Result.equals("Set"))
			{
				// A "Set" result with zero rows shows the empty view, the same as "Empty".
				if(mylist.size() > 0)
				{
					try
					{
						SearchResAdapter Adapter = new SearchResAdapter(SearchResult.this, R.layout.search_result_list, mylist, "BasicAdvanceSearh");
                    	SearchResList.setAdapter(Adapter);
					}catch(Exception e)
					{
						Log.d("Image Adapter Exception",e.toString());
					}
					 
				}
				else
				{
					emptyView.setVisibility(View.VISIBLE);
				}
			}
			else if(Result.equals("Empty"))
			{
				emptyView.setVisibility(View.VISIBLE);
			}
			else if(Result.equals("Invalid"))
			{
				Toast.makeText(SearchResult.this, "Please select all Selection", Toast.LENGTH_SHORT).show();
			}
			else if(Result.equals("Fail"))
			{
				Toast.makeText(SearchResult.this, "Main process exception", Toast.LENGTH_SHORT).show();
			}
			else if(Result.equals("SetDataError"))
			{
				Toast.makeText(SearchResult.this, "Problem while setting list data", Toast.LENGTH_SHORT).show();
			}
			
			waitLoad.setVisibility(View.INVISIBLE);
		}catch(Exception e)
		{}
	}
	
	/**
	 * Used by the basic search to convert the response. It follows the same status rules as
	 * setAdvanceListData and appends to whatever mylist currently holds.
	 */
	public String setListData(JSONArray json)
	{
		String result = "";
		
		if(json != null)
		{
			try
			{
				for(int i=0; i<json.length(); i++)
				{
					HashMap<String, String> data = new HashMap<String, String>();
				
					JSONObject Jindex = json.getJSONObject(i);

					System.out.println("Jindex::: " +Jindex);
					
					data.put("BusinessID", Jindex.getString("BusinessID"));
					data.put("Description", Jindex.getString("Description"));
					data.put("ExitID", Jindex.getString("ExitID"));
					data.put("InterstateName", Jindex.getString("InterstateName"));
					data.put("Name", Jindex.getString("Name"));
					data.put("Logo", Jindex.getString("Logo"));
					data.put("Direction", Jindex.getString("Direction"));
					data.put("isClickThru", Jindex.getString("IsClickThru"));
					data.put("BusinessSpecial",	Jindex.getString("BusinessSpecial"));
					data.put("lat", Jindex.getString("Lat"));
					data.put("long", Jindex.getString("Long"));
					
					mylist.add(data);	
				}
				result = "Set";
			}catch (JSONException e)
			{
				e.printStackTrace();
				result = "SetDataError";
			}
		}
		else
		{
			result = "Empty";
		}
		return result;
	}
	
	/**
	 * Returns today's date as MM/dd/yyyy, or null if building it throws.
	 */
	public String getCurrentDate()
	{
		String dateFacDB = null;
		
		try
		{
			Calendar c = Calendar.getInstance();
			
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			
			// This java.sql.Date constructor takes years counted from 1900 and a zero-based month.
			// Calendar.MONTH is already zero-based, so only the year is shifted: a YEAR of 1900 +
			// n becomes n.
			Date date = new Date(mYear-1900, mMonth, mDay);
			dateFacDB = DateFormat.format("MM/dd/yyyy", date).toString();
		}catch(Exception e)
		{
			System.out.println("Problem while getting current date");
		}
		
		return dateFacDB;
	}
}
