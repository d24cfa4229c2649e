/*
 * Drives BasicSearch from the home button against the local web service: it checks the country,
 * state and city lists, runs a full search and reads each result row's title, exit, interstate,
 * direction and description. Further tests search a city whose name has an accented letter and a
 * space, and check that a state set back to its label or a city left unchosen stops the search
 * with a toast.
 */
package com.meltevel.eexits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BasicSearchTest extends AppTestBase {

	private BasicSearch openFromHome() {
		return open(BasicSearch.class, pressOnHome(R.id.main_basicsearch_bs));
	}

	@Test
	public void searchListsTheBusinessesOfTheChosenCityAndCategory() {
		BasicSearch search = openFromHome();
		Spinner country = (Spinner) search.findViewById(R.id.basicsearch_selcountry_country);
		// The countries come after the label in alphabetical order, and United States is
		// preselected.
		assertEquals(Arrays.asList("Select Country", "Canada", "Mexico", "United States"), items(country));
		assertEquals("United States", country.getSelectedItem().toString());

		Spinner state = (Spinner) search.findViewById(R.id.basicsearch_selstate_state);
		assertEquals(Arrays.asList("Select State", "Texas", "Oklahoma", "New Mexico"), items(state));
		choose(state, "Texas");
		choose((Spinner) search.findViewById(R.id.basicsearch_selcategary_categary), "Food");
		Spinner city = (Spinner) search.findViewById(R.id.basicsearch_selcity_city);
		// The city list is read only after the state and the category have been chosen and their
		// tasks have settled.
		assertEquals(Arrays.asList("Select City", "Austin", "El Paso", "Round Rock", "Waco"), items(city));
		// Loading the cities leaves the selection on the label, so a city still has to be chosen.
		assertEquals("Select City", city.getSelectedItem());
		choose(city, "Austin");
		search.findViewById(R.id.basicsearch_bsearch_searh).performClick();

		Intent started = nextStarted(search);
		assertEquals("Basic", started.getStringExtra("whichSearch"));
		SearchResult result = open(SearchResult.class, started);
		ListView list = (ListView) result.findViewById(R.id.searchres_list_results);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("Austin Java", "Capitol Grill", "Hill Country Diner"),
				rowTexts(list, R.id.searchresult_tv_title));
		// The exits are compared as the row text, not as numbers, in the same row order as the
		// titles.
		assertEquals(Arrays.asList("10", "10", "9"), rowTexts(list, R.id.searchr_textview_dynamicexit));
		assertEquals(Arrays.asList("I-35", "I-35", "I-35"), rowTexts(list, R.id.searchr_textview_dynamicintrstate));
		assertEquals(Arrays.asList("North", "South", "North"), rowTexts(list, R.id.searchhr_textview_direction));
		// Only the first row's description is checked.
		assertEquals("Free refills", rowTexts(list, R.id.searchr_textview_dynamicdescrip).get(0));
	}

	@Test
	public void searchFindsTheBusinessesOfACityWithAnAccentedName() {
		// The city name holds a non-ASCII letter and a space, and the search must still find its
		// one business.
		SearchResult result = basicSearch(5, "Doña Ana", "New Mexico", "Shopping");
		ListView list = (ListView) result.findViewById(R.id.searchres_list_results);
		assertEquals(Arrays.asList("Mesilla Market"), rowTexts(list, R.id.searchresult_tv_title));
	}

	@Test
	public void searchWithTheStateBackOnItsLabelAsksForAllSelections() {
		BasicSearch search = openFromHome();
		Spinner state = (Spinner) search.findViewById(R.id.basicsearch_selstate_state);
		choose(state, "Texas");
		choose((Spinner) search.findViewById(R.id.basicsearch_selcategary_categary), "Food");
		choose((Spinner) search.findViewById(R.id.basicsearch_selcity_city), "Austin");
		// Setting the state back to its label after the city was chosen must still fail the check.
		choose(state, "Select State");
		search.findViewById(R.id.basicsearch_bsearch_searh).performClick();

		assertEquals("Please select all Selection", ShadowToast.getTextOfLatestToast());
		// settle lets any queued work run before the test checks that no screen was started.
		settle();
		assertNull(org.robolectric.Shadows.shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void searchWithoutACityAsksForAllSelections() {
		BasicSearch search = openFromHome();
		choose((Spinner) search.findViewById(R.id.basicsearch_selstate_state), "Texas");
		choose((Spinner) search.findViewById(R.id.basicsearch_selcategary_categary), "Food");
		// Choosing state and category leaves the city spinner on its label.
		assertEquals("Select City", ((Spinner) search.findViewById(R.id.basicsearch_selcity_city)).getSelectedItem());
		search.findViewById(R.id.basicsearch_bsearch_searh).performClick();

		assertEquals("Please select all Selection", ShadowToast.getTextOfLatestToast());
		settle();
		assertNull(org.robolectric.Shadows.shadowOf(search).getNextStartedActivity());
	}
}
