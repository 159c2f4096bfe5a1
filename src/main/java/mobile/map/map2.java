/*
 * Plots today's route history for one user and route type on an osmdroid map, and each marker
 * shows its customer name in a toast when touched. onCreate takes the username and route type from
 * the intent extras and queries tinsalesroutehistory for today's yyyy-MM-dd date. It builds one
 * red or green marker per row. It then zooms to 14, centers on the last row or a fixed point, and
 * adds a plain icon overlay holding the markers. onLocationChanged moves the map center to each
 * new fix.
 */
package mobile.map;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tinsalesroutehistory;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.util.constants.MapViewConstants;

public class map2 extends Activity implements LocationListener,
		MapViewConstants {
	private LocationManager mLocMgr;
	private ItemizedOverlay<OverlayItem> mMyLocationOverlay;
	private MapView mMapView;
	private ResourceProxy mResourceProxy;

	private MapController mapController;

	/**
	 * These are today's calendar fields; month keeps Calendar's zero-based value and is shifted by
	 * one only when formatted.
	 */
	private int year, month, day;

	private String paramroutetype;
	private int jumlahrecord;
	private String ErrorCode;

	private TextView txtusername;

	/** Called when the activity is first created. */

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras are read without a null check, so the caller must supply bundleusername and
		// bundleroutetype.
		Bundle bundle = getIntent().getExtras();
		String paramusername = bundle.getString("bundleusername");
		String paramroutetype = bundle.getString("bundleroutetype");

		// The map view is created in code with 256-pixel tiles and set as the entire content view.
		MapView mMapView = new MapView(this, 256);

		mMapView.setBuiltInZoomControls(true);
		setContentView(mMapView);

		mResourceProxy = new DefaultResourceProxyImpl(getApplicationContext());

		tinsalesroutehistory Tinsalesroutehistory =new tinsalesroutehistory(this);

		// The history store is opened here and closed only after the cursor is closed, because the
		// cursor reads through it.
		Tinsalesroutehistory.open();

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		String StrYear = String.valueOf(year);
		String StrMonth = "";
		String StrDay = "";
		// Calendar months run from 0, so month index 9 becomes "10" and index 0 becomes "01"; days
		// under 10 get a leading zero in the same way.
		if (month + 1 < 10) {
			StrMonth = "0" + String.valueOf(month + 1);
		} else {
			StrMonth = String.valueOf(month + 1);
		}

		if (day < 10) {
			StrDay = "0" + String.valueOf(day);
		} else {
			StrDay = String.valueOf(day);
		}
		final String tanggal = "" + StrYear + "-" + StrMonth + "-" + StrDay;

		Cursor cursorroute = Tinsalesroutehistory.getDataByDate(
				StrYear + "-" + StrMonth + "-" + StrDay, paramusername,
				paramroutetype, "");

		GeoPoint point = null;
		ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		mMapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setMultiTouchControls(true);
		mapController = mMapView.getController();

		if (cursorroute.getCount() == 0) {
			ErrorCode = "Tidak Ada Data";
		} else {
			if (cursorroute.moveToFirst()) {
				do {
					// Latitude and longitude (REAL columns) are scaled to microdegrees, e.g. 106.78
					// becomes 106780000; after the loop point holds the last row.
					point = new GeoPoint(
							(int) (cursorroute
									.getDouble(cursorroute
											.getColumnIndex("latitude")) * 1e6),
							(int) (cursorroute
									.getDouble(cursorroute
											.getColumnIndex("longitude")) * 1e6));
					Drawable icon = null;
					// A check_in value equal to the text "null" selects the red marker, and
					// anything else selects the green one.
					if (cursorroute.getString(
							cursorroute.getColumnIndex("check_in")).equals(
							"null")) {
						icon = this.getResources().getDrawable(
								R.drawable.marker_red);
					} else {
						icon = this.getResources().getDrawable(
								R.drawable.marker_green);
					}
					// The title and snippet both take cust_name; the toasts below read the title.
					OverlayItem tes = new OverlayItem(
							cursorroute.getString(cursorroute
									.getColumnIndex("cust_name")),
							cursorroute.getString(cursorroute
									.getColumnIndex("cust_name")), point);

					tes.setMarker(icon);
					items.add(tes);

				} while (cursorroute.moveToNext());
			}
		}
		cursorroute.close();
		Tinsalesroutehistory.close();

		mapController.setZoom(14);
		// If no row was read, point is still null, so the map centers on a fixed microdegree point
		// instead.
		if (point != null) {
			mapController.setCenter(point);
		} else {
			point = new GeoPoint(-6199946, 106783133);
			mapController.setCenter(point);
		}

		mMyLocationOverlay = new ItemizedIconOverlay<OverlayItem>(items,
				new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {

					// A tap shows "Cust : '" followed by the title and returns true, so the event
					// stops here; a long press shows the same toast but returns false, so the
					// event is passed on.
					@Override
					public boolean onItemSingleTapUp(final int index,
							final OverlayItem item) {
						Toast.makeText(map2.this,
								"Cust : '" + item.mTitle, Toast.LENGTH_LONG)
								.show();
						return true;
					}

					@Override
					public boolean onItemLongPress(final int index,
							final OverlayItem item) {
						Toast.makeText(map2.this,
								"Cust : '" + item.mTitle, Toast.LENGTH_LONG)
								.show();
						return false;
					}
				}, mResourceProxy);

		// The overlay is added after the center is set, and invalidate forces a redraw that
		// includes the new markers.
		mMapView.getOverlays().add(mMyLocationOverlay);
		mMapView.invalidate();

	}

	@Override
	public void onLocationChanged(Location location) {

		// The location is scaled by one million into integer microdegrees; for example, longitude
		// 106.5 becomes 106500000.
		int lat = (int) (location.getLatitude() * 1E6);
		int lng = (int) (location.getLongitude() * 1E6);

		GeoPoint gpt = new GeoPoint(lat, lng);

		mapController.setCenter(gpt);
		mMapView.invalidate();

	}

	/**
	 * Provider and status changes are ignored.
	 */
	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
