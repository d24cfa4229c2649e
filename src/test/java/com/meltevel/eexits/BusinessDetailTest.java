/*
 * Reaches BusinessDetail as a user would, by running a basic search and clicking a result row,
 * then checks the fields, the logo, the map pin and the directions intent. The reservation test
 * follows the button into MakeReservation and checks the call, email, website and text-message
 * intents, and that a call ending after the screen is destroyed starts nothing. The last test
 * checks when the reservation button is shown and that an empty cell number hides the text-message
 * row.
 */
package com.meltevel.eexits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

public class BusinessDetailTest extends AppTestBase {

	/** Runs a basic search as BasicSearch starts it and taps the row of that business. */
	private static BusinessDetail detailFromSearch(String city, String state, String business) {
		// Every search here runs with category id 2 and category name Food.
		SearchResult result = basicSearch(2, city, state, "Food");
		ListView list = (ListView) result.findViewById(R.id.searchres_list_results);
		// The row is found by its title, so the test does not depend on the order of the rows.
		int row = rowTexts(list, R.id.searchresult_tv_title).indexOf(business);
		// The row's view is passed with its position used as both the position and the id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		BusinessDetail detail = open(BusinessDetail.class, nextStarted(result));
		// The details load after the screen opens, so the test waits until the title matches the
		// business.
		waitFor(() -> text(detail, R.id.businesd_tv_title).equals(business));
		return detail;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheBusinessWithAPinAndGivesDirections() {
		BusinessDetail detail = detailFromSearch("Austin", "Texas", "Hill Country Diner");

		assertEquals("101 Riverside Dr", text(detail, R.id.businesd_tv_adresset));
		assertEquals("Austin", text(detail, R.id.businesd_tv_cityset));
		assertEquals("78704", text(detail, R.id.businesd_tv_zipset));
		assertEquals("Free pie with any breakfast", text(detail, R.id.businesd_tv_bspecialset));
		assertEquals("Open 24 hours, truck parking", text(detail, R.id.businesd_tv_businesinfoset));
		assertEquals("Take exit 9 and turn right at the first light.", text(detail, R.id.businesd_businessdirectionset));
		ImageView logo = (ImageView) detail.findViewById(R.id.businesd_iv_img);
		// The logo comes from a separate download, so the test waits until the view has a
		// drawable.
		waitFor(() -> logo.getDrawable() != null);

		MapView map = (MapView) detail.findViewById(R.id.mapview_business);
		assertEquals(1, map.getOverlays().size());
		MItemizedOverlay pins = (MItemizedOverlay) map.getOverlays().get(0);
		assertEquals(1, pins.size());
		GeoPoint pin = pins.getItem(0).getPoint();
		// The expected values use the same times 1000000 and cast as a GeoPoint built from
		// degrees, so the truncation matches.
		assertEquals((int) (30.2512 * 1000000), pin.getLatitudeE6());
		assertEquals((int) (-97.7391 * 1000000), pin.getLongitudeE6());
		// The map is centred on the business pin.
		assertEquals(pin, map.getMapCenter());

		detail.findViewById(R.id.btnGetDirection).performClick();
		Intent route = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// saddr is the Austin fix that startMain gave, and daddr is the business pin.
		assertEquals(Uri.parse("http://maps.google.com/maps?saddr=30.2672,-97.7431&daddr=30.2512,-97.7391"), route.getData());
		// The intent is aimed at the Maps app's package.
		assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
	}

	@Test
	public void reservationShowsTheContactsAndStartsEachAction() {
		BusinessDetail detail = detailFromSearch("Austin", "Texas", "Hill Country Diner");
		View reserve = detail.findViewById(R.id.basicsearch_bMakeReservation_Reservation);
		assertEquals(View.VISIBLE, reserve.getVisibility());
		reserve.performClick();
		// A controller is built here instead of calling open so the test can later pause, stop and
		// destroy the screen.
		ActivityController<MakeReservation> screen = Robolectric.buildActivity(MakeReservation.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		MakeReservation reservation = screen.get();

		assertEquals("Hill Country Diner", text(reservation, R.id.reservation_textview_title));
		assertEquals("hello@hillcountrydiner.example", text(reservation, R.id.reservation_tv_EmailDetail));
		reservation.findViewById(R.id.reservation_tv_PhoneNumberDetail).performClick();
		Intent call = shadowOf(reservation).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:5125550101"), call.getData());
		reservation.findViewById(R.id.reservation_tv_EmailDetail).performClick();
		Intent chooser = shadowOf(reservation).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent reaches the user wrapped in a chooser, so the test unwraps it from
		// EXTRA_INTENT.
		Intent mail = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "hello@hillcountrydiner.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		reservation.findViewById(R.id.reservation_tv_WebsiteDetail).performClick();
		assertEquals(Uri.parse("http://hillcountrydiner.example"), shadowOf(reservation).getNextStartedActivity().getData());
		TextView message = (TextView) reservation.findViewById(R.id.reservation_tv_TextMessageDetail);
		assertEquals("5125550111", message.getText().toString());
		message.performClick();
		Intent sms = shadowOf(reservation).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertNotNull(sms.getStringExtra("sms_body"));
		assertEquals("5125550111", sms.getStringExtra("address"));

		// Once the screen is left, the end of the call started from it relaunches nothing.
		screen.pause().stop().destroy();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) reservation.getSystemService(Context.TELEPHONY_SERVICE));
		// Going off-hook and then idle ends a call, after the screen has been destroyed.
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		settle();
		assertNull(shadowOf(reservation).getNextStartedActivity());
	}

	@Test
	public void reservationNeedsClickThroughAndCreditAboveFiveAndHidesAnEmptyCell() {
		BusinessDetail lowCredit = detailFromSearch("Albuquerque", "New Mexico", "Route Diner");
		// By the rule in the test's name Route Diner fails the check, and the button is made
		// INVISIBLE, so it keeps its space.
		assertEquals(View.INVISIBLE, lowCredit.findViewById(R.id.basicsearch_bMakeReservation_Reservation).getVisibility());

		BusinessDetail noCell = detailFromSearch("El Paso", "Texas", "Sun City Cantina");
		noCell.findViewById(R.id.basicsearch_bMakeReservation_Reservation).performClick();
		MakeReservation reservation = open(MakeReservation.class, shadowOf(noCell).getNextStartedActivity());
		// An empty cell number hides the text-message row as GONE, so the row takes no space.
		assertEquals(View.GONE, reservation.findViewById(R.id.reservation_tv_TextMessageDetail).getVisibility());
	}
}
