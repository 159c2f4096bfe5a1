package mobile.servicegps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Service that copies the GPS last-known location into lat and lng on a timer.
 */
public class servicegps  extends Service {
	public Location location ; // location
	public Double lat; // latitude
	public Double lng; // longitude

	private LocationManager locationManager;
	private String bestProvider;
	private Timer mTimer;


	@Override
	public void onCreate() {
		Toast.makeText(getBaseContext(),"service start", Toast.LENGTH_LONG).show();

		locationManager = (LocationManager) getSystemService(
				Context.LOCATION_SERVICE);
		// Read at creation and again on every tick of the timer, so lat and lng follow the
		// latest fix.
		location = locationManager.getLastKnownLocation (LocationManager.GPS_PROVIDER);



		mTimer = new Timer();

		// Runs immediately and then every 500 ms on the timer thread, writing lat and lng from
		// that thread, until the service is destroyed.
		mTimer.scheduleAtFixedRate(new TimerTask() {


			public void run() {

				location = locationManager.getLastKnownLocation (LocationManager.GPS_PROVIDER);
				updateWithNewLocation(location);

			}




			private void updateWithNewLocation(Location location) {
				if (location != null) {
					lat = location.getLatitude();
					lng = location.getLongitude();
				}
			}
		}, 0l, 500l);

	}




	@Override
	public void onDestroy() {
		mTimer.cancel();
		Toast.makeText(this , "My Service Stopped", Toast.LENGTH_LONG).show();

	}

	@Override
	public void onStart(Intent intent, int startid) {
		Toast.makeText(this , "My Service Started", Toast.LENGTH_LONG).show();


	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
