/*
 * Drives NearSearch from the home button. Picking a spinner category fills the map's first overlay
 * with one pin per nearby place, and the next pick replaces that overlay instead of adding one. A
 * tap on a pin opens BusinessDetail for that place, while a category with nothing nearby leaves no
 * overlay and shows a toast. chooseAndWait pairs each spinner choice with a wait for the progress
 * bar to become GONE, since the search finishes after the choice returns.
 */
package com.meltevel.eexits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NearSearchTest extends AppTestBase {

	private static List<String> pinTitles(MapView map) {
		List<String> titles = new ArrayList<String>();
		// Pins are always read from overlay 0; the Gas step expects exactly one overlay after a
		// second search.
		NearSearch.PlacesOverlay pins = (NearSearch.PlacesOverlay) map.getOverlays().get(0);
		for (int i = 0; i < pins.size(); i++) {
			titles.add(pins.getItem(i).getTitle());
		}
		return titles;
	}

	/** Chooses the category and waits until its search has put its places on the map. */
	private static void chooseAndWait(NearSearch near, String category) {
		choose((Spinner) near.findViewById(R.id.near_selcategary_categary), category);
		waitFor(() -> near.findViewById(R.id.nearsearch_progressbar).getVisibility() == View.GONE);
	}

	@Test
	public void placesOfTheChosenCategoryArePinnedAndOpenTheirDetails() {
		NearSearch near = open(NearSearch.class, pressOnHome(R.id.main_bnearmapsearch_nearmapsearch));
		MapView map = (MapView) near.findViewById(R.id.near_mapview);
		assertEquals(Arrays.asList("Select Category", "Food", "Gas", "Lodging", "Pharmacy", "Shopping"),
				items((Spinner) near.findViewById(R.id.near_selcategary_categary)));

		chooseAndWait(near, "Food");
		// Titles keep the markup the service sent, such as the <b> tags around Congress, so the
		// pins show the raw title text.
		assertEquals(Arrays.asList("<b>Congress</b> Avenue Kitchen", "Barton Springs BBQ", "South Lamar Noodles",
				"Mesa Street Grill"), pinTitles(map));
		// CustomOverlayItem keeps title and snippet in static fields, and after the Food search
		// they match the last pin, Mesa Street Grill.
		assertEquals("Mesa Street Grill", CustomOverlayItem.mtitle);
		assertEquals("2300 Mesa St,El Paso, TX", CustomOverlayItem.msnippet);
		// The map is centred on the device position: latitude times 1,000,000, cast to int, which
		// is the microdegree form GeoPoint holds.
		assertEquals((int) (AUSTIN_LAT * 1000000), map.getMapCenter().getLatitudeE6());

		chooseAndWait(near, "Gas");
		assertEquals(1, map.getOverlays().size());
		assertEquals(Arrays.asList("Lamar Fuel Stop", "Airport Blvd Gas"), pinTitles(map));

		((NearSearch.PlacesOverlay) map.getOverlays().get(0)).onTap(0);
		BusinessDetail detail = open(BusinessDetail.class, shadowOf(near).getNextStartedActivity());
		assertEquals("Lamar Fuel Stop", ((TextView) detail.findViewById(R.id.businesd_tv_title)).getText().toString());
		assertEquals("900 S Lamar Blvd", ((TextView) detail.findViewById(R.id.businesd_tv_adresset)).getText().toString());
		assertEquals("Austin", ((TextView) detail.findViewById(R.id.businesd_tv_cityset)).getText().toString());
		// The direction row stays hidden for a place found by the nearby search.
		assertEquals(View.GONE, detail.findViewById(R.id.Rl_NewRecordbusinessDirection).getVisibility());
		ImageView picture = (ImageView) detail.findViewById(R.id.businesd_iv_img);
		// The picture arrives later than the text, so the test waits for a drawable instead of
		// asserting at once.
		waitFor(() -> picture.getDrawable() != null);
	}

	@Test
	public void aCategoryWithNoPlaceNearbyClearsTheMapAndSaysSo() {
		// Main is started first, as on the home path, before NearSearch is opened with an empty
		// intent.
		startMain(AUSTIN_LAT, AUSTIN_LNG);
		NearSearch near = open(NearSearch.class, new Intent());
		chooseAndWait(near, "Pharmacy");
		assertTrue(((MapView) near.findViewById(R.id.near_mapview)).getOverlays().isEmpty());
		assertEquals("No place found nearby", ShadowToast.getTextOfLatestToast());
	}
}
