/*
 * Walks one day's visit flow for the seeded salesperson: login and sync, Kegiatan, Kunjungan and
 * the route list, then a tap that checks in and opens the visit menu, its item screens and finally
 * Selesai Kunjungan. setUp derives the expected customers from the backend's routeplan and
 * customer tables. Assertions compare what the screens show, the phone's tinsalesroutehistory row
 * as read back by stored, and the backend's routehistory rows. gps has to run before checkIn for
 * the check-in to carry a position; with location off the stored position is 0.0.
 */
package mobile.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Backend;
import login.main.R;
import mobile.database.tinsalesroutehistory;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.kunjungan;
import mobile.mainmenu.mainmenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import testsupport.Flow;
import testsupport.StandIn;

/** Today's route of the seeded salesperson, from Kunjungan through check-in, the visit menu and check-out. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {
	/**
	 * Indexed by day of week minus one: getValue() gives 1 for Monday, so Monday maps to Senin and
	 * Sunday (7) to Minggu.
	 */
	static final String[] HARI = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};
	Backend b;
	List<Map<String, String>> today;
	/**
	 * Same yyyy-MM-dd form as the date part of stored check_in and check_out values, which the
	 * prefix checks rely on.
	 */
	String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

	@Before
	public void setUp() throws Exception {
		// Each test gets a freshly started backend and the route expected for today from it.
		b = StandIn.start();
		today = todaysRoute(b);
	}

	/** Today's customers of the seeded salesperson's route plan, in visiting order (rows of [customer]). */
	public static List<Map<String, String>> todaysRoute(Backend b) {
		// Takes the routeplan rows of Flow.USER for today's day name, orders them, then replaces
		// each by its full customer row.
		List<Map<String, String>> plan = new ArrayList<Map<String, String>>(
				b.where("routeplan", "SALES_ID", Flow.USER, "HARI", HARI[LocalDate.now().getDayOfWeek().getValue() - 1]));
		// URUTAN is compared as an integer, so "10" sorts after "9" rather than before it as text
		// would.
		plan.sort((x, y) -> Integer.valueOf(x.get("URUTAN")).compareTo(Integer.valueOf(y.get("URUTAN"))));
		List<Map<String, String>> today = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : plan) {
			// get(0) expects every planned customer to exist; an unknown code throws
			// IndexOutOfBoundsException.
			today.add(b.where("customer", "CUST_CODE", p.get("CUST_CODE")).get(0));
		}
		return today;
	}

	/** Logs in, syncs, and opens Kegiatan, Kunjungan, then the given item there. */
	public static Activity fromKunjungan(String item, Class<? extends Activity> screen) {
		mainmenu menu = Flow.loginAndSync();
		menu.findViewById(R.id.BtnKegiatan).performClick();
		kegiatan hub = Flow.next(menu, kegiatan.class);
		pick(hub, "Kunjungan");
		kunjungan visits = Flow.next(hub, kunjungan.class);
		pick(visits, item);
		Activity a = Flow.next(visits, screen);
		// Lets the opened screen finish its pending main-looper work before the caller inspects
		// it.
		Flow.idle();
		return a;
	}

	/** Clicks the item of a menu list (R.id.menu) that has the given label. */
	public static void pick(Activity a, String label) {
		ListView menu = (ListView) a.findViewById(R.id.menu);
		for (int i = 0; i < menu.getCount(); i++) {
			// Entries are compared with equals, so only an entry that is exactly the label string
			// matches; the position is also passed as the item id.
			if (label.equals(menu.getItemAtPosition(i))) {
				menu.performItemClick(null, i, i);
				return;
			}
		}
		// Fails the test instead of silently clicking nothing when the label is absent.
		throw new AssertionError("no menu item " + label);
	}

	/** Stands for the device's GPS: location on, and a fix at the given position. */
	public static void gps(double lat, double lng) {
		ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		// Both the global location switch and the GPS provider are turned on; simulateLocation
		// then delivers the fix and idle runs the listeners that receive it.
		gps.setLocationEnabled(true);
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		gps.simulateLocation(fix);
		Flow.idle();
	}

	/** Taps the customer at that row of the route list (a check-in); gives the visit menu it opened. */
	public static submenuroute checkIn(route r, int row) {
		ListView list = (ListView) r.findViewById(R.id.lvroute);
		// The row index also serves as the item id; the visit menu must be the activity the tap
		// started.
		list.performItemClick(null, row, row);
		return Flow.next(r, submenuroute.class);
	}

	/** Today's route row of the customer, as stored on the phone: column → value. */
	Map<String, String> stored(String custcode) {
		tinsalesroutehistory t = new tinsalesroutehistory(RuntimeEnvironment.getApplication());
		t.open();
		Cursor c = t.getDataByCust(date, custcode);
		Map<String, String> row = new HashMap<String, String>();
		// No row for that date and customer leaves the map empty, so later gets on it return null.
		if (c.moveToFirst()) {
			for (String col : c.getColumnNames()) row.put(col, c.getString(c.getColumnIndex(col)));
		}
		c.close();
		t.close();
		return row;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View row(route r, int i) {
		ListView list = (ListView) r.findViewById(R.id.lvroute);
		// Builds a fresh view from the adapter with no recycled view, so any row can be read even
		// if the list has not laid it out.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void routeListsTodaysCustomersAndSearchFiltersByName() {
		route r = (route) fromKunjungan("Dalam Rute", route.class);
		ListView list = (ListView) r.findViewById(R.id.lvroute);
		assertEquals(today.size(), list.getCount());
		for (int i = 0; i < today.size(); i++) {
			assertEquals(today.get(i).get("CUST_NAME"), text(row(r, i), R.id.name));
			assertEquals(today.get(i).get("CUST_ADDRESS"), text(row(r, i), R.id.alamat));
		}
		// The expected bill is the sum of GRAND_TOTALCREDIT over the first customer's sellhistory
		// rows, formatted with the default locale's NumberFormat as the row shows it.
		double bill = 0;
		for (Map<String, String> h : b.where("sellhistory", "CUST_CODE", today.get(0).get("CUST_CODE"))) {
			bill += Double.parseDouble(h.get("GRAND_TOTALCREDIT"));
		}
		assertEquals(NumberFormat.getNumberInstance().format(bill), text(row(r, 0), R.id.tagihan));

		String name = today.get(1).get("CUST_NAME");
		((EditText) r.findViewById(R.id.txtsearch)).setText(name.substring(name.indexOf(' ') + 1).toLowerCase());
		r.findViewById(R.id.btnsearch).performClick();
		Flow.idle();
		assertEquals(1, list.getCount());
		assertEquals(name, text(row(r, 0), R.id.name));
	}

	@Test
	public void tappingACustomerChecksInOnceWithThePositionAndOpensTheVisitMenu() {
		route r = (route) fromKunjungan("Dalam Rute", route.class);
		String code = today.get(0).get("CUST_CODE");
		gps(-6.914744, 107.60981);
		submenuroute menu = checkIn(r, 0);
		assertEquals(code, menu.getIntent().getStringExtra("bundlecustcode"));
		assertEquals(today.get(0).get("CUST_NAME"), text(menu.getWindow().getDecorView(), R.id.txtactivecust));
		Map<String, String> visit = stored(code);
		// The stored value is the failure message, so a wrong date prefix is shown in the report.
		assertTrue(visit.get("check_in"), visit.get("check_in").startsWith(date + " "));
		assertEquals("-6.914744", visit.get("latitude_in"));
		assertEquals("107.60981", visit.get("longitude_in"));

		// A second tap, elsewhere and later, keeps the first check-in.
		gps(-6.2, 106.8);
		checkIn(r, 0);
		// The whole stored row, time and position included, must be unchanged by the second tap.
		assertEquals(visit, stored(code));
		r.findViewById(R.id.btnsearch).performClick();
		Flow.idle();
		// substring(10) keeps everything from the space after the date on, e.g. " HH:mm:ss" from
		// "yyyy-MM-dd HH:mm:ss", leading space included, which the row's checkin label must match
		// after a refresh.
		assertEquals(visit.get("check_in").substring(10), text(row(r, 0), R.id.checkin));
	}

	@Test
	public void visitMenuItemsOpenTheirScreensForTheCustomer() {
		route r = (route) fromKunjungan("Dalam Rute", route.class);
		gps(-6.9, 107.6);
		submenuroute menu = checkIn(r, 0);
		Map<String, String> cust = today.get(0);
		String[][] items = {{"Order Baru", "mobile.salesorderoffline.salesorderofflineadd"},
				{"Lihat Orderan", "mobile.salesorderoffline.salesorderoffline"}, {"Tagihan", "mobile.sellhistory.sellhistory"},
				{"Promo Material", "mobile.promomaterial.promomaterial"}, {"Stock Outlet", "mobile.stockoutlet.stockoutlet"},
				{"Saran", "mobile.route.saran"}, {"Tidak Terkunjungi", "mobile.route.alasantidakterkunjungi"}};
		for (String[] item : items) {
			pick(menu, item[0]);
			// Each pick starts one activity; getNextStartedActivity takes it off the queue, so the
			// next loop pass reads the next item's intent.
			Intent i = shadowOf(menu).getNextStartedActivity();
			// The item label is the assertion message, naming which entry failed.
			assertEquals(item[0], item[1], i.getComponent().getClassName());
			assertEquals(item[0], cust.get("CUST_CODE"), i.getStringExtra("bundlecustcode"));
			assertEquals(item[0], cust.get("CUST_NAME"), i.getStringExtra("bundlecustname"));
			assertEquals(item[0], Flow.USER, i.getStringExtra("bundleusername"));
			assertEquals(item[0], Flow.NAME, i.getStringExtra("bundlename"));
		}
		pick(menu, "Order Baru");
		// Only Order Baru is expected to also carry the customer's payment due.
		assertEquals(cust.get("CUST_PAYMENTDUE"), shadowOf(menu).getNextStartedActivity().getStringExtra("bundlecustpaymentdue"));

		menu.onBackPressed();
		// Back from the visit menu must start Kunjungan; next() asserts that class.
		Flow.next(menu, kunjungan.class);
	}

	@Test
	public void saranSavesTheSuggestionAndMarksTheCustomerVisited() {
		route r = (route) fromKunjungan("Dalam Rute", route.class);
		gps(-6.9, 107.6);
		submenuroute menu = checkIn(r, 0);
		String code = today.get(0).get("CUST_CODE");
		pick(menu, "Saran");
		saran s = Flow.next(menu, saran.class);
		assertEquals(code, text(s.getWindow().getDecorView(), R.id.txtcode));
		assertEquals(today.get(0).get("CUST_ADDRESS"), text(s.getWindow().getDecorView(), R.id.txtalamat));
		((EditText) s.findViewById(R.id.txtjenis)).setText("Produk");
		((EditText) s.findViewById(R.id.txtdeskripsi)).setText("Minta varian baru");
		s.findViewById(R.id.btnsave).performClick();
		Flow.next(s, submenuroute.class);
		Map<String, String> visit = stored(code);
		assertEquals("Produk", visit.get("jenis_saran"));
		assertEquals("Minta varian baru", visit.get("deskripsi_saran"));
		// Saving a suggestion sets status_terkunjungi to the text "true" in the stored row.
		assertEquals("true", visit.get("status_terkunjungi"));
	}

	@Test
	public void tidakTerkunjungiSavesTheReasonUntilTheCustomerHasAnActivity() {
		route r = (route) fromKunjungan("Dalam Rute", route.class);
		gps(-6.9, 107.6);
		submenuroute menu = checkIn(r, 0);
		String code = today.get(0).get("CUST_CODE");
		pick(menu, "Tidak Terkunjungi");
		alasantidakterkunjungi a = Flow.next(menu, alasantidakterkunjungi.class);
		assertEquals(date, text(a.getWindow().getDecorView(), R.id.txttanggal));
		((EditText) a.findViewById(R.id.txtalasan)).setText("Toko tutup");
		a.findViewById(R.id.btnsave).performClick();
		menu = Flow.next(a, submenuroute.class);
		assertEquals("Toko tutup", stored(code).get("alasan_tidak_terkunjungi"));
		// A reason alone leaves the customer not visited.
		assertEquals("false", stored(code).get("status_terkunjungi"));

		// A suggestion is an activity: from then on the reason is refused.
		pick(menu, "Saran");
		saran s = Flow.next(menu, saran.class);
		((EditText) s.findViewById(R.id.txtjenis)).setText("Harga");
		s.findViewById(R.id.btnsave).performClick();
		menu = Flow.next(s, submenuroute.class);
		pick(menu, "Tidak Terkunjungi");
		// Refused: no screen starts, only a toast.
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals("Sudah ada kegiatan untuk pelanggan ini!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withLocationOffTheVisitIsStillCheckedInAndOutWithoutAPosition() {
		route r = (route) fromKunjungan("Dalam Rute", route.class);
		// Location is switched off before the tap, so the check-in has no fix to record.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLocationEnabled(false);
		String code = today.get(0).get("CUST_CODE");
		submenuroute menu = checkIn(r, 0);
		assertTrue(stored(code).get("check_in").startsWith(date + " "));
		// A missing position is stored as 0.0, not left empty.
		assertEquals("0.0", stored(code).get("latitude_in"));

		pick(menu, "Selesai Kunjungan");
		Flow.next(menu, kegiatan.class);
		Map<String, String> visit = stored(code);
		assertTrue(visit.get("check_out").startsWith(date + " "));
		assertEquals("0.0", visit.get("latitude_out"));
		// The check-out still reaches the backend with the same time, even without a position.
		assertEquals(visit.get("check_out"), b.where("routehistory", "name", Flow.USER, "cust_code", code).get(0).get("check_out"));
	}

	@Test
	public void selesaiKunjunganChecksOutAndSendsTheVisit() {
		route r = (route) fromKunjungan("Dalam Rute", route.class);
		gps(-6.914744, 107.60981);
		submenuroute menu = checkIn(r, 0);
		String code = today.get(0).get("CUST_CODE");
		pick(menu, "Saran");
		saran s = Flow.next(menu, saran.class);
		((EditText) s.findViewById(R.id.txtjenis)).setText("Produk");
		((EditText) s.findViewById(R.id.txtdeskripsi)).setText("Stok kurang");
		s.findViewById(R.id.btnsave).performClick();
		menu = Flow.next(s, submenuroute.class);

		// A second, different fix so the check-out position can be told apart from the check-in
		// one.
		gps(-6.9148, 107.6099);
		pick(menu, "Selesai Kunjungan");
		Flow.next(menu, kegiatan.class);
		Map<String, String> visit = stored(code);
		assertTrue(visit.get("check_out"), visit.get("check_out").startsWith(date + " "));
		assertEquals("-6.9148", visit.get("latitude_out"));
		assertEquals("107.6099", visit.get("longitude_out"));

		// Exactly one row for this user, customer and date, so check-out sends the visit once.
		List<Map<String, String>> sent = b.where("routehistory", "name", Flow.USER, "cust_code", code, "route_date", date);
		assertEquals(1, sent.size());
		Map<String, String> got = sent.get(0);
		// The sent row joins both ends of the visit: check-in time and position under check_in,
		// latitude and longitude, check-out under the _out columns, and the suggestion under jenis
		// and deskripsi.
		assertEquals(visit.get("check_in"), got.get("check_in"));
		assertEquals(visit.get("check_out"), got.get("check_out"));
		assertEquals("Produk", got.get("jenis"));
		assertEquals("Stok kurang", got.get("deskripsi"));
		assertEquals("-6.914744", got.get("latitude"));
		assertEquals("107.60981", got.get("longitude"));
		assertEquals("-6.9148", got.get("latitude_out"));
		assertEquals("107.6099", got.get("longitude_out"));
	}
}
