/*
 * Shows today's sales route for one user and route type as markers on an osmdroid map. onCreate
 * reads the username and route type from the launching intent and builds today's date as
 * yyyy-MM-dd. It queries tinsalesroutehistory with that date and turns each returned row into a
 * red or green marker named after the customer. The map is then zoomed to 14 and centered, and one
 * focusable overlay holding all markers is added. onLocationChanged recenters the map controller
 * on each reported fix.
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
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.util.constants.MapViewConstants;

public class map extends Activity implements LocationListener,
		MapViewConstants {
	private LocationManager mLocMgr;
	private ItemizedOverlayWithFocus<OverlayItem> mMyLocationOverlay;
	private MapView mMapView;
	private ResourceProxy mResourceProxy;
	private MapController mapController;
	/**
	 * These are today's calendar fields as Calendar returns them; month is zero-based, so it is
	 * shifted by one when formatted.
	 */
	private int year, month, day;
	private String paramroutetype;
	private int jumlahrecord;
	private String ErrorCode;
	private TextView txtusername;

	/** Called when the activity is first created. */

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras is dereferenced directly, so the activity must be launched with a bundle
		// holding bundleusername and bundleroutetype.
		Bundle bundle = getIntent().getExtras();
		String paramusername = bundle.getString("bundleusername");
		String paramroutetype = bundle.getString("bundleroutetype");

		// The map view is built in code with 256-pixel tiles and becomes the whole content view,
		// without a layout file.
		MapView mMapView = new MapView(this, 256);
		mMapView.setBuiltInZoomControls(true);
		setContentView(mMapView);

		mResourceProxy = new DefaultResourceProxyImpl(getApplicationContext());

		// The history store must be opened before getDataByDate, and it is closed only after the
		// cursor it returned is closed, below.
		tinsalesroutehistory Tinsalesroutehistory =new tinsalesroutehistory(this);
		Tinsalesroutehistory.open();

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		String StrYear = String.valueOf(year);
		String StrMonth = "";
		String StrDay = "";
		// Month and day are zero-padded to two digits so the string matches yyyy-MM-dd; for
		// example, month index 2 becomes 03 and day 5 becomes 05.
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
					// Latitude and longitude (REAL columns) are scaled to integer microdegrees, e.g.
					// -6.2 becomes -6200000. Read as text they would keep only 6 significant digits.
					point = new GeoPoint(
							(int) (cursorroute
									.getDouble(cursorroute
											.getColumnIndex("latitude")) * 1e6),
							(int) (cursorroute
									.getDouble(cursorroute
											.getColumnIndex("longitude")) * 1e6));
					Drawable icon = null;
					// Rows whose check_in text equals the literal string "null" get a red marker;
					// every other row gets a green one.
					if (cursorroute.getString(
							cursorroute.getColumnIndex("check_in")).equals(
							"null")) {
						icon = this.getResources().getDrawable(
								R.drawable.marker_red);
					} else {
						icon = this.getResources().getDrawable(
								R.drawable.marker_green);
					}
					// The customer name serves as both the title and the snippet of the marker.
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
		// When rows exist, point still holds the last row's position from the loop; when none
		// exist, a fixed microdegree point is used instead.
		if (point != null) {
			mapController.setCenter(point);
		} else {
			point = new GeoPoint(-6199946, 106783133);
			mapController.setCenter(point);
		}

		// Single taps are consumed with no other action, so they only drive the focus behaviour
		// set below; long presses return false and are left unhandled.
		mMyLocationOverlay = new ItemizedOverlayWithFocus<OverlayItem>(items,
				new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {

					@Override
					public boolean onItemSingleTapUp(final int index,
							final OverlayItem item) {
						return true;
					}

					@Override
					public boolean onItemLongPress(final int index,
							final OverlayItem item) {
						return false;
					}
				}, mResourceProxy);

		// Any exception while enabling focus-on-tap or focusing item 0 is only printed, so the
		// overlay is still added and drawn.
		try {
			mMyLocationOverlay.setFocusItemsOnTap(true);
			mMyLocationOverlay.setFocusedItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMapView.getOverlays().add(mMyLocationOverlay);
		mMapView.invalidate();

	}

	@Override
	public void onLocationChanged(Location location) {

		// The fix is scaled to integer microdegrees as GeoPoint takes them; for example, latitude
		// -6.5 becomes -6500000.
		int lat = (int) (location.getLatitude() * 1E6);
		int lng = (int) (location.getLongitude() * 1E6);

		GeoPoint gpt = new GeoPoint(lat, lng);

		mapController.setCenter(gpt);
		mMapView.invalidate();

	}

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
