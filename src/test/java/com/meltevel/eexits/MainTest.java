/*
 * Checks the home activity Main under Robolectric. It verifies the labels of its five buttons and
 * that its progress bar starts hidden. It checks that starting Main stores the last known position
 * in the static fields Main.currentLat and Main.currentLong. It also checks that a full pause,
 * stop and destroy leaves the LocationManager with no update listeners, and that the register
 * button starts a VIEW intent for the registration page.
 */
package com.meltevel.eexits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainTest extends AppTestBase {

	@Test
	public void startShowsTheFiveButtonsAndReadsTheLastKnownLocation() {
		Main main = startMain(AUSTIN_LAT, AUSTIN_LNG);

		assertEquals("Basic Search", ((Button) main.findViewById(R.id.main_basicsearch_bs)).getText());
		assertEquals("Advance Search", ((Button) main.findViewById(R.id.main_advancesearch_as)).getText());
		assertEquals("Search by eexit", ((Button) main.findViewById(R.id.main_searchby_eexit)).getText());
		assertEquals("Near by search", ((Button) main.findViewById(R.id.main_bnearmapsearch_nearmapsearch)).getText());
		assertEquals("Register your business", ((Button) main.findViewById(R.id.main_bregurbusiness_regurbusine)).getText());
		// The bar must be INVISIBLE right after start, not GONE, so the check fails if the layout
		// or start-up code switches to GONE.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.main_bar).getVisibility());
		// Main keeps the position in static fields, so they are compared within 1e-9 against the
		// coordinates given to startMain.
		assertEquals(AUSTIN_LAT, Main.currentLat, 1e-9);
		assertEquals(AUSTIN_LNG, Main.currentLong, 1e-9);
	}

	@Test
	public void leavingHomeEndsItsLocationUpdates() {
		// setup() runs create, start and resume, so any listener registered in those callbacks is
		// already present at the first check.
		ActivityController<Main> home = Robolectric.buildActivity(Main.class).setup();
		LocationManager locationManager = (LocationManager) home.get().getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

		// Listeners only have to be gone after the whole teardown; the test does not pin which of
		// the three steps removes them.
		home.pause().stop().destroy();
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void registerButtonOpensTheRegistrationPage() {
		Main main = startMain(AUSTIN_LAT, AUSTIN_LNG);
		main.findViewById(R.id.main_bregurbusiness_regurbusine).performClick();

		// The registration page is opened as a web URL through ACTION_VIEW rather than as an
		// activity of the app.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://directory.example/Register.aspx", started.getDataString());
	}
}
