/*
 * Follows search by exit from the home screen. AllInterStates lists the state's interstates, and a
 * tap opens NearestInterState with that interstate's exits in natural order, each row showing up
 * to three category icons. A category spinner filters the exits and shows tv_sorry when none
 * match. A tap on an exit opens SearchResult with that exit's businesses sorted by name.
 */
package com.meltevel.eexits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SearchByExitTest extends AppTestBase {

	private static void tap(ListView list, String row) {
		int position = items(list).indexOf(row);
		// The row is found by its text, and its position also serves as the row id passed to the
		// click.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The category icons that the row of that exit shows, as drawable ids. */
	private static List<Integer> icons(ListView list, String exit) {
		// An empty icon slot is recorded as 0, so a row with two categories reads as [first,
		// second, 0]; getCreatedFromResId maps each background back to the drawable resource it
		// came from.
		View row = list.getAdapter().getView(items(list).indexOf(exit), null, list);
		List<Integer> icons = new ArrayList<Integer>();
		for (int id : new int[] { R.id.img1, R.id.img2, R.id.img3 }) {
			ImageView icon = (ImageView) row.findViewById(id);
			icons.add(icon.getBackground() == null ? 0 : shadowOf(icon.getBackground()).getCreatedFromResId());
		}
		return icons;
	}

	@Test
	public void exitsOfTheChosenInterstateFilterByCategoryAndOpenTheirBusinesses() {
		AllInterStates interstates = open(AllInterStates.class, pressOnHome(R.id.main_searchby_eexit));
		ListView interstateList = (ListView) interstates.findViewById(R.id.listview_all_interstate);
		assertEquals(Arrays.asList("I-35", "I-10"), rowTexts(interstateList, R.id.tv_interstate_name));
		assertEquals("Texas", ((TextView) interstates.findViewById(R.id.txt_interstate_title)).getText().toString());

		tap(interstateList, "I-35");
		NearestInterState exits = open(NearestInterState.class, nextStarted(interstates));
		ListView exitList = (ListView) exits.findViewById(R.id.listview_interstate);
		// Exits come in natural order, 9, 10, 24, 110, 235, not in string order, where "110" would
		// precede "24".
		assertEquals(Arrays.asList("9", "10", "24", "110", "235"), items(exitList));
		assertEquals("I-35", ((TextView) exits.findViewById(R.id.txt_interstate_title)).getText().toString());
		// Exit 9 shows two icons and exit 10 three, with img2 twice. The test fixes which drawable
		// each slot holds, not which category a drawable stands for.
		assertEquals(Arrays.asList(R.drawable.img2, R.drawable.img1, 0), icons(exitList, "9"));
		assertEquals(Arrays.asList(R.drawable.img2, R.drawable.img3, R.drawable.img2), icons(exitList, "10"));

		Spinner category = (Spinner) exits.findViewById(R.id.spnr_sel_cat);
		assertEquals(Arrays.asList("All Places", "Food", "Gas", "Lodging", "Pharmacy", "Shopping"), items(category));
		choose(category, "Gas");
		// Only exit 9 has a Gas business and only exit 10 a Lodging one, so each filter leaves a
		// single row.
		assertEquals(Arrays.asList("9"), items((ListView) exits.findViewById(R.id.listview_interstate)));
		choose(category, "Lodging");
		assertEquals(Arrays.asList("10"), items((ListView) exits.findViewById(R.id.listview_interstate)));
		assertEquals(View.GONE, exits.findViewById(R.id.tv_sorry).getVisibility());
		choose(category, "Shopping");
		// With Shopping nothing matches: the adapter holds no rows and tv_sorry becomes VISIBLE
		// after being GONE while rows existed.
		assertEquals(0, ((ListView) exits.findViewById(R.id.listview_interstate)).getAdapter().getCount());
		assertEquals(View.VISIBLE, exits.findViewById(R.id.tv_sorry).getVisibility());

		// Going back to All Places lists exit 10 again, so it can be tapped.
		choose(category, "All Places");
		tap((ListView) exits.findViewById(R.id.listview_interstate), "10");
		Intent started = nextStarted(exits);
		SearchResult result = open(SearchResult.class, started);
		ListView list = (ListView) result.findViewById(R.id.searchres_list_results);
		// The businesses at the exit are sorted by name across categories, which is why the
		// categories read Food, Lodging, Food.
		assertEquals(Arrays.asList("Austin Java", "Bluebonnet Inn", "Capitol Grill"),
				rowTexts(list, R.id.searchresult_tv_title));
		assertEquals(Arrays.asList("Food", "Lodging", "Food"), rowTexts(list, R.id.searchr_textview_dcateValue));
	}
}
