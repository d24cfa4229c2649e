/*
 * Starts the app here, where there is no device: Robolectric is its host, the stand-in web service
 * (WebServiceStandIn) answers for its servers, and a last known location (Austin, Texas, or
 * -Dlat=... -Dlng=...) stands in for the device's location fix. Main is launched through the
 * manifest's launcher intent and its home screen is printed. The README gives the command.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltevel.eexits.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void launchMain() throws Exception {
		WebServiceStandIn.startAsProxy();
		Application app = RuntimeEnvironment.getApplication();
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locationManager.getAllProviders()) {
			Location fix = new Location(provider);
			fix.setLatitude(Double.parseDouble(System.getProperty("lat", "30.2672")));
			fix.setLongitude(Double.parseDouble(System.getProperty("lng", "-97.7431")));
			shadowOf(locationManager).setLastKnownLocation(provider, fix);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()) + ": "
				+ launcher.getSimpleName() + " started at " + Main.currentLat + "," + Main.currentLong);
		print(main.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
