/*
 * Robolectric tests for the two map screens of today's route; the route rows come from
 * RouteTest.todaysRoute against a StandIn backend. Each test first checks in at the first customer
 * through the Kunjungan flow, then opens one map item. The tests reach the osmdroid MapView as the
 * content view's first child and its markers as the map's first overlay. The marker checks compare
 * against the same route rows that drove the check-in.
 */
package mobile.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import login.main.R;
import mobile.kegiatan.kunjungan;
import mobile.route.RouteTest;
import mobile.route.route;
import mobile.route.submenuroute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Flow;
import testsupport.StandIn;

/** The maps of today's route (no map tiles here: no internet), opened from Kunjungan after one check-in. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * One map per route row, in route order. Marker index i is compared with row i.
	 */
	List<Map<String, String>> today;

	@Before
	public void setUp() throws Exception {
		today = RouteTest.todaysRoute(StandIn.start());
	}

	/** Checks in at the first customer of the route, goes back to Kunjungan and opens the given map item. */
	static Activity openAfterFirstCheckIn(String item, Class<? extends Activity> screen) {
		// Check-in needs a GPS fix, so a position is set before the first customer is checked in.
		route r = (route) RouteTest.fromKunjungan("Dalam Rute", route.class);
		RouteTest.gps(-6.9, 107.6);
		submenuroute menu = RouteTest.checkIn(r, 0);
		menu.onBackPressed();
		kunjungan visits = Flow.next(menu, kunjungan.class);
		RouteTest.pick(visits, item);
		return Flow.next(visits, screen);
	}

	static MapView mapView(Activity a) {
		// Assumes the screen sets the map as its whole content; the cast throws if the first child
		// is anything else.
		return (MapView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	static ItemizedOverlay<OverlayItem> markers(MapView mv) {
		// Assumes the markers are the first overlay added to the map.
		return (ItemizedOverlay<OverlayItem>) mv.getOverlays().get(0);
	}

	@Test
	public void mapMarksTodaysCustomersRedUntilCheckedInThenGreen() {
		map m = (map) openAfterFirstCheckIn("Peta", map.class);
		ItemizedOverlay<OverlayItem> markers = markers(mapView(m));
		assertEquals(today.size(), markers.size());
		for (int i = 0; i < today.size(); i++) {
			OverlayItem item = markers.getItem(i);
			assertEquals(today.get(i).get("CUST_NAME"), item.getTitle());
			// Coordinates are stored as micro-degrees truncated by the int cast; for example -6.9
			// becomes -6900000.
			assertEquals((int) (Double.parseDouble(today.get(i).get("LATITUDE")) * 1e6), item.getPoint().getLatitudeE6());
			assertEquals((int) (Double.parseDouble(today.get(i).get("LONGITUDE")) * 1e6), item.getPoint().getLongitudeE6());
			// Only row 0 was checked in, so it alone must use the green marker; every other
			// customer stays red.
			assertEquals(item.getTitle(), i == 0 ? R.drawable.marker_green : R.drawable.marker_red,
					shadowOf(item.getMarker(0)).getCreatedFromResId());
		}
	}

	@Test
	public void map2ShowsTheCustomerNameOnATap() {
		map2 m = (map2) openAfterFirstCheckIn("Peta 2", map2.class);
		MapView mv = mapView(m);
		assertEquals(today.size(), markers(mv).size());
		// Drawing once into an off-screen bitmap lays the map out, so the tap below can be matched
		// to a marker position.
		mv.draw(new Canvas(Bitmap.createBitmap(mv.getWidth(), mv.getHeight(), Bitmap.Config.ARGB_8888)));
		// The map is centred on the last customer of the route; its marker stands just above that point.
		float x = mv.getWidth() / 2f, y = mv.getHeight() / 2f - 5;
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point form a single tap for the map's gesture
		// handling.
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Flow.idle();
		assertEquals("Cust : '" + today.get(today.size() - 1).get("CUST_NAME"), ShadowToast.getTextOfLatestToast());
	}
}
