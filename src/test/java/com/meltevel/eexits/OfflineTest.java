/*
 * Removes the active network from ConnectivityManager and then opens BasicSearch and AdvanceSearch
 * directly. Each screen must toast "No Network Connection!", leave its search button unclickable
 * and load no lists. The basic country spinner gets no adapter at all, and the advanced state
 * spinner is disabled.
 */
package com.meltevel.eexits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OfflineTest extends AppTestBase {

	@Test
	public void searchScreensSayThereIsNoNetworkAndLoadNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info is how the shadow reports that there is no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		BasicSearch basic = open(BasicSearch.class, new Intent());
		assertEquals("No Network Connection!", ShadowToast.getTextOfLatestToast());
		assertFalse(basic.findViewById(R.id.basicsearch_bsearch_searh).isClickable());
		assertEquals(null, ((Spinner) basic.findViewById(R.id.basicsearch_selcountry_country)).getAdapter());

		// Clearing the toasts makes the next assertion see only the toast from AdvanceSearch.
		ShadowToast.reset();
		AdvanceSearch advance = open(AdvanceSearch.class, new Intent());
		assertEquals("No Network Connection!", ShadowToast.getTextOfLatestToast());
		assertFalse(advance.findViewById(R.id.advancesearch_bsearch_searh).isClickable());
		assertFalse(advance.findViewById(R.id.advancesearch_selstate_state).isEnabled());
	}
}
