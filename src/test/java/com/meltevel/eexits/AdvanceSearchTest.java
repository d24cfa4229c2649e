/*
 * Drives AdvanceSearch from the home button through its country, state, interstate, direction,
 * mile marker and category spinners against the local web service that AppTestBase starts,
 * checking each list as the choice before it loads it. One test searches with a range and reads
 * the result list, one makes the interstate fetch fail, and one searches with the range left on
 * its label.
 */
package com.meltevel.eexits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdvanceSearchTest extends AppTestBase {

	/** Opens Advance Search from home and chooses everything on I-35 but the range. */
	private AdvanceSearch chooseAllButRange() {
		// The country spinner is already on United States when the screen opens, so the state is
		// chosen first.
		AdvanceSearch search = open(AdvanceSearch.class, pressOnHome(R.id.main_advancesearch_as));
		assertEquals("United States",
				((Spinner) search.findViewById(R.id.advancesearch_selcountry_country)).getSelectedItem().toString());
		choose((Spinner) search.findViewById(R.id.advancesearch_selstate_state), "Texas");
		Spinner interstate = (Spinner) search.findViewById(R.id.advancesearch_selinterstate_interstate);
		assertEquals(Arrays.asList("Select Interstate", "I-35", "I-10"), items(interstate));
		choose(interstate, "I-35");
		Spinner direction = (Spinner) search.findViewById(R.id.advancesearch_seldirection_direction);
		assertEquals(Arrays.asList("Select Direction", "North", "South"), items(direction));
		choose(direction, "North");
		Spinner marker = (Spinner) search.findViewById(R.id.advancesearch_selmilemarker_milemarker);
		// The expected order is numeric: plain string order would give 10, 110, 235, 24, 9.
		assertEquals(Arrays.asList("Your Current Mile Marker", "9", "10", "24", "110", "235"), items(marker));
		choose(marker, "10");
		choose((Spinner) search.findViewById(R.id.advancesearch_selcategory_category), "Food");
		return search;
	}

	@Test
	public void searchListsTheBusinessesWithinRangeOfTheMileMarker() {
		AdvanceSearch search = chooseAllButRange();
		choose((Spinner) search.findViewById(R.id.advancesearch_selrange_range), "20");
		search.findViewById(R.id.advancesearch_bsearch_searh).performClick();

		Intent started = nextStarted(search);
		assertEquals("Advance", started.getStringExtra("whichSearch"));
		SearchResult result = open(SearchResult.class, started);
		ListView list = (ListView) result.findViewById(R.id.searchres_list_results);
		// The result list gets its adapter only after its background fetch answers, so the test
		// waits for it.
		waitFor(() -> list.getAdapter() != null);
		// Waco Smokehouse (mile 110) is out of range, Capitol Grill goes South.
		assertEquals(Arrays.asList("Austin Java", "Hill Country Diner", "Round Rock Tacos"),
				rowTexts(list, R.id.searchresult_tv_title));
	}

	@Test
	public void aStateWhoseInterstatesFailToLoadLeavesOnlyTheLabel() {
		AdvanceSearch search = open(AdvanceSearch.class, pressOnHome(R.id.main_advancesearch_as));
		// The port is put back in finally so the later tests still reach the service through the
		// proxy.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // the network fails: nothing answers there
		try {
			choose((Spinner) search.findViewById(R.id.advancesearch_selstate_state), "Texas");
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// After the failed fetch the interstate spinner holds its label entry and nothing else.
		assertEquals(Arrays.asList("Select Interstate"),
				items((Spinner) search.findViewById(R.id.advancesearch_selinterstate_interstate)));
	}

	@Test
	public void searchWithoutARangeAsksForAllSelections() {
		AdvanceSearch search = chooseAllButRange();
		search.findViewById(R.id.advancesearch_bsearch_searh).performClick();

		assertEquals("Please select all Selection", ShadowToast.getTextOfLatestToast());
		// The toast alone is the outcome: no screen is started.
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
