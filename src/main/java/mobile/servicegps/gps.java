/*
 * Screen that asks for the best enabled provider for fine, low-power fixes, with cost allowed and
 * no altitude or bearing needed. It reads that provider's last known fix, then subscribes for
 * updates while the screen lives. Every fix is fed into updateWithNewLocation.
 */
package mobile.servicegps;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class gps extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String context = Context.LOCATION_SERVICE;

		LocationManager locationManager = (LocationManager) getSystemService(context);

		Criteria crta = new Criteria();
		crta.setAccuracy(Criteria.ACCURACY_FINE);
		crta.setAltitudeRequired(false);
		crta.setBearingRequired(false);
		crta.setCostAllowed(true);
		crta.setPowerRequirement(Criteria.POWER_LOW);
		// Passing true limits the choice to enabled providers. A null result means none qualify,
		// so no fix is read and no updates are requested.
		String provider = locationManager.getBestProvider(crta, true);

		Location location = provider == null ? null : locationManager
				.getLastKnownLocation(provider);

		updateWithNewLocation(location);

		// Updates come at most every 1000 ms with no minimum distance, so even tiny moves are
		// delivered, until the screen is destroyed.
		if (provider != null)
			locationManager.requestLocationUpdates(provider, 1000, 0,
					locationListener);

	}

	/**
	 * Unsubscribing here stops the listener from receiving fixes after the screen is gone.
	 */
	@Override
	public void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		super.onDestroy();
	}


	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		// A disabled provider is passed on as a null location, which updateWithNewLocation
		// ignores.
		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}
	};

	private void updateWithNewLocation(Location location) {
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			String latLongString = "Lat:" + lat + "\nLong:" + lng;
			double altitude = location.getLatitude();
			double heading = location.getLongitude();
		}

	}
}
