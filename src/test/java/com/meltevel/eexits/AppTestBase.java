package com.meltevel.eexits;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WebServiceStandIn;

/** Runs the app under Robolectric against the stand-in web service, as the start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final double AUSTIN_LAT = 30.2672, AUSTIN_LNG = -97.7431;

	@BeforeClass
	public static void startStandIn() throws Exception {
		WebServiceStandIn.startAsProxy();
	}

	/** Gives every location provider the fix, then launches Main as Android would. */
	static Main startMain(double lat, double lng) {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locationManager.getAllProviders()) {
			Location fix = new Location(provider);
			fix.setLatitude(lat);
			fix.setLongitude(lng);
			shadowOf(locationManager).setLastKnownLocation(provider, fix);
		}
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/** Opens SearchResult with the extras that BasicSearch gives it, once its search has answered. */
	static SearchResult basicSearch(int catid, String city, String state, String category) {
		startMain(AUSTIN_LAT, AUSTIN_LNG);
		Intent search = new Intent().putExtra("whichSearch", "Basic").putExtra("catid", catid).putExtra("cityName", city)
				.putExtra("stateName", state).putExtra("countryName", "United States").putExtra("catName", category);
		SearchResult result = open(SearchResult.class, search);
		ListView list = (ListView) result.findViewById(R.id.searchres_list_results);
		waitFor(() -> list.getAdapter() != null || result.findViewById(R.id.searchresultlist_empty_txt).isShown());
		return result;
	}

	/** Launches Main at Austin, presses that button and gives the screen that it starts. */
	static Intent pressOnHome(int button) {
		Main main = startMain(AUSTIN_LAT, AUSTIN_LNG);
		main.findViewById(button).performClick();
		return nextStarted(main);
	}

	/** Runs the main looper, waiting on background work, until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/** The next activity that the screen starts, once its tasks have run. */
	static Intent nextStarted(Activity from) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** Runs what the screen has posted with a delay and what its background tasks hand back. */
	static void settle() {
		for (int round = 0; round < 5; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			CountDownLatch queued = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
			try {
				queued.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void choose(AdapterView<?> spinner, String item) {
		List<String> items = items(spinner);
		if (!items.contains(item)) {
			fail(item + " is not in " + items);
		}
		spinner.setSelection(items.indexOf(item));
		settle();
	}

	static List<String> items(AdapterView<?> view) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			items.add(String.valueOf(view.getAdapter().getItem(i)));
		}
		return items;
	}

	/** The text that each row of the list shows in the view with that id. */
	static List<String> rowTexts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}
}
