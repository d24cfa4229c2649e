/*
 * Shows the places of a chosen category around Main.currentLat and Main.currentLong on a map.
 * onCreate fetches the categories in the background and puts them in the spinner after a label at
 * position 0. Picking a real category starts LoadPlaces, which queries the local search service,
 * keeps the results in places and replaces the map's overlays with one PlacesOverlay. A balloon
 * tap looks its index up in places, so the pins and that array have to stay in the same order.
 */
package com.meltevel.eexits;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.readystatesoftware.maps.TapControlledMapView;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map of the places of one category around Main's current location, from the nearby-places
 * service. Each place is a pin; tapping one opens it in BusinessDetail.
 */
public class NearSearch extends MapActivity {
	TapControlledMapView mapview;
	Spinner selCategary;
	Button backButton;
	ProgressBar WaitLoad;
	/** The places of the last search, in the order of the pins. */
	JSONArray places;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near);
		backButton = (Button) findViewById(R.id.near_bback_back);
		selCategary = (Spinner) findViewById(R.id.near_selcategary_categary);
		mapview = (TapControlledMapView) findViewById(R.id.near_mapview);
		WaitLoad = (ProgressBar) findViewById(R.id.nearsearch_progressbar);

		// The categories are fetched off the UI thread.
		new AsyncTask<Void, Void, JSONArray>() {
			@Override
			protected JSONArray doInBackground(Void... params) {
				// getJSONCategary gives an empty array, not null, when the fetch fails, so
				// onPostExecute loops without a null check and the spinner then holds only the
				// label.
				return JSONFunction.getJSONCategary();
			}

			@Override
			protected void onPostExecute(JSONArray jsonarray) {
				ArrayList<eexit> listCategory = new ArrayList<eexit>();
				eexit cou1 = new eexit();
				cou1.setName("Select Category");
				listCategory.add(cou1);
				// A JSONException part way through keeps the categories added before it, and the
				// spinner still gets them.
				try {
					for (int i = 0; i < jsonarray.length(); i++) {
						eexit cat = new eexit();
						cat.setName(jsonarray.getJSONObject(i).getString("Name"));
						listCategory.add(cat);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ArrayAdapter<eexit> selcategaryadapter = new ArrayAdapter<eexit>(NearSearch.this,
						R.layout.spinner_layout, listCategory);
				selcategaryadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				selCategary.setAdapter(selcategaryadapter);
			}
		}.execute();
		// Each pick of a real category starts a new LoadPlaces; the spinner's first selection of
		// the label at position 0 starts none.
		selCategary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Position 0 is the "Select Category" label.
				if (pos > 0) {
					new LoadPlaces().execute(parent.getItemAtPosition(pos).toString());
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	class LoadPlaces extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected void onPreExecute() {
			WaitLoad.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONArray doInBackground(String... category) {
			// The category text goes into the query as it stands; JSONFunction turns its spaces
			// into %20 before the request.
			String path = "http://ajax.googleapis.com/ajax/services/search/local?v=1.0&rsz=8&sll="
					+ Main.currentLat + "," + Main.currentLong + "&q=" + category[0];
			try {
				// On a failed request getJSONFromUrl gives an empty object, so getJSONObject
				// throws, the catch runs and the task hands back null.
				return JSONFunction.getJSONFromUrl(path).getJSONObject("responseData").getJSONArray("results");
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONArray results) {
			// places is set before the pins are built, so a tap's index is looked up in the array
			// that made them.
			places = results;
			PlacesOverlay overlay = new PlacesOverlay(getResources().getDrawable(R.drawable.map_pin));
			try {
				// A null result skips the loop, the overlay stays empty and the toast below
				// reports that nothing was found.
				for (int i = 0; results != null && i < results.length(); i++) {
					JSONObject place = results.getJSONObject(i);
					// GeoPoint takes microdegrees: a latitude of 30.25 times 1000000 becomes
					// 30250000, and the cast drops any fraction.
					GeoPoint point = new GeoPoint((int) (place.getDouble("lat") * 1000000),
							(int) (place.getDouble("lng") * 1000000));
					overlay.addOverlay(new CustomOverlayItem(point, place.getString("title"),
							place.getJSONArray("addressLines").toString(), "orange"));
				}
			} catch (JSONException e) {
				// An entry missing one of these fields ends the loop; the pins added before it are
				// still shown.
				e.printStackTrace();
			}
			// The last search's pins give way to this one's.
			List<Overlay> mapOverlays = mapview.getOverlays();
			// Every overlay on the map is removed, not only the earlier PlacesOverlay.
			mapOverlays.clear();
			if (overlay.size() > 0) {
				mapOverlays.add(overlay);
			} else {
				Toast.makeText(NearSearch.this, "No place found nearby", Toast.LENGTH_SHORT).show();
			}
			MapController mc = mapview.getController();
			// The map centres on the current location whether or not any place was found.
			mc.setZoom(12);
			mc.animateTo(new GeoPoint((int) (Main.currentLat * 1000000), (int) (Main.currentLong * 1000000)));
			WaitLoad.setVisibility(View.GONE);
		}
	}

	class PlacesOverlay extends BalloonItemizedOverlay<CustomOverlayItem> {
		private ArrayList<CustomOverlayItem> items = new ArrayList<CustomOverlayItem>();

		PlacesOverlay(Drawable marker) {
			// The base shows its balloons on the mapview field, so a PlacesOverlay can only be
			// built once onCreate has set it.
			super(marker, mapview);
		}

		void addOverlay(CustomOverlayItem item) {
			items.add(item);
			populate();
		}

		@Override
		protected CustomOverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public int size() {
			return items.size();
		}

		/**
		 * Opens the tapped place in BusinessDetail's "nearby" form.
		 */
		@Override
		protected boolean onBalloonTap(int index, CustomOverlayItem item) {
			try {
				// The pin's index matches its entry because pins were added in array order
				// starting at 0.
				JSONObject place = places.getJSONObject(index);
				Intent i = new Intent(NearSearch.this, BusinessDetail.class);
				Bundle b = new Bundle();
				b.putString("WhichSearch", "nearby");
				b.putString("title", place.getString("title"));
				b.putString("url", place.getString("url"));
				b.putString("city", place.getString("city"));
				b.putString("streetAddress", place.getString("streetAddress"));
				b.putString("lat", place.getString("lat"));
				b.putString("long", place.getString("lng"));
				i.putExtras(b);
				startActivity(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The tap counts as handled even when a missing field stopped the lookup.
			return true;
		}
	}
}
