/*
 * Checks the daily report of today's route and orders. setUp logs in, syncs, and keeps the
 * backend's route plan for budi under today's weekday name. The first test writes a visit, three
 * orders and one queue entry on the phone, then opens the report through the menu hubs. It needs
 * at least one planned visit today, since it marks the plan's first row. The second test opens the
 * report with no orders.
 */
package mobile.laporan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import login.main.R;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellorderhistory;
import mobile.database.tqueue;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.laporan;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailoffline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import testsupport.Flow;
import testsupport.StandIn;

/** The daily report of user budi: today's route, the orders stored on the phone and the queue. */
@RunWith(RobolectricTestRunner.class)
public class LaporanDailyOrderTest {
	/**
	 * ISO weekday order, so DayOfWeek value minus one picks today's name, with Monday giving
	 * "Senin".
	 */
	private static final String[] HARI = { "Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu" };
	private Backend backend;
	private mainmenu menu;
	private List<Map<String, String>> route;
	private final String today = LocalDate.now().toString();

	@Before
	public void setUp() throws Exception {
		backend = StandIn.start();
		menu = Flow.loginAndSync();
		route = backend.where("routeplan", "SALES_ID", "budi", "HARI", HARI[LocalDate.now().getDayOfWeek().getValue() - 1]);
	}

	@Test
	public void reportFromLaporanHubCountsAndTotalsTheDayAndOpensAnUnsentOrder() {
		Context ctx = RuntimeEnvironment.getApplication();
		tinsalesroutehistory visits = new tinsalesroutehistory(ctx);
		visits.open();
		// Marks the first planned customer as visited, so visited shows 1 and not visited shows
		// the plan size minus 1.
		visits.updateStatusTerkunjungi(today, route.get(0).get("CUST_CODE"), "true");
		visits.close();
		tinsellorderhistory orders = new tinsellorderhistory(ctx);
		orders.open();
		order(orders, "C001budi-1", "C001", 100000.0);
		order(orders, "C001budi-2", "C001", 50000.0);
		order(orders, "C002budi-1", "C002", 70000.0);
		// One of the three orders is marked sent, giving 1 sent and 2 unsent.
		orders.updateStatus("C001budi-2", "true");
		orders.close();
		tqueue queue = new tqueue(ctx);
		queue.open();
		// Only one order is queued, and it still counts as unsent.
		queue.insert("C001budi-1", "Sales Order");
		queue.close();

		menu.findViewById(R.id.BtnKegiatan).performClick();
		kegiatan hub = Flow.next(menu, kegiatan.class);
		pick(hub, "Laporan");
		laporan reports = Flow.next(hub, laporan.class);
		pick(reports, "Laporan Harian");
		laporandailyorder report = Flow.next(reports, laporandailyorder.class);
		Flow.idle();

		assertEquals(String.valueOf(route.size()), text(report, R.id.txttotalrute));
		assertEquals("1", text(report, R.id.txtruteterkunjungi));
		assertEquals(String.valueOf(route.size() - 1), text(report, R.id.txtrutetakterkunjungi));
		assertEquals("3", text(report, R.id.txtjumlahfakturorder));
		assertEquals("1", text(report, R.id.txtterkirim));
		assertEquals("2", text(report, R.id.txtbelumterkirim));
		assertEquals("1", text(report, R.id.txtdalamqueue));
		// 100000 + 50000 + 70000 = 220000.
		assertEquals(n(220000), text(report, R.id.txttotalorderan));
		ListView perCustomer = (ListView) report.findViewById(R.id.lvlistorder);
		// One row per customer: C001's two orders add up to 150000, the sent one included, and
		// C002 has 70000.
		assertEquals(2, perCustomer.getCount());
		assertRow(perCustomer, 0, "Toko Makmur Abadi", 70000);
		assertRow(perCustomer, 1, "Toko Sumber Rejeki", 150000);
		ListView unsent = (ListView) report.findViewById(R.id.lvorderbelumterkirim);
		// The unsent list holds both unsent orders, the queued one included; the sent C001budi-2
		// is absent.
		assertEquals(2, unsent.getCount());
		assertRow(unsent, 0, "C001budi-1", 100000);
		assertRow(unsent, 1, "C002budi-1", 70000);
		ListView queued = (ListView) report.findViewById(R.id.lvorderdalamqueue);
		assertEquals(1, queued.getCount());
		assertEquals("C001budi-1", ((searchresults) queued.getItemAtPosition(0)).getName());

		// Row 1 is C002budi-1, and the detail screen receives that order number as bundlenoso.
		unsent.performItemClick(null, 1, 1);
		salesorderdetailoffline detail = Flow.next(report, salesorderdetailoffline.class);
		assertEquals("C002budi-1", detail.getIntent().getStringExtra("bundlenoso"));
		// Back from the detail returns to the report, and Back from the report returns to the
		// Laporan hub; Flow.next takes the screen each Back starts.
		detail.onBackPressed();
		Flow.next(detail, laporandailyorder.class);
		report.onBackPressed();
		Flow.next(report, laporan.class);
	}

	@Test
	public void aDayWithoutOrdersShowsZerosAndEmptyLists() {
		laporandailyorder report = Flow.open(laporandailyorder.class);
		Flow.idle();

		// Even without orders, the route total comes from the plan.
		assertEquals(String.valueOf(route.size()), text(report, R.id.txttotalrute));
		assertEquals("0", text(report, R.id.txtruteterkunjungi));
		assertEquals("0", text(report, R.id.txtjumlahfakturorder));
		assertEquals("0", text(report, R.id.txtbelumterkirim));
		assertEquals("0", text(report, R.id.txtdalamqueue));
		assertEquals(n(0), text(report, R.id.txttotalorderan));
		assertEquals(0, ((ListView) report.findViewById(R.id.lvlistorder)).getCount());
		assertEquals(0, ((ListView) report.findViewById(R.id.lvorderbelumterkirim)).getCount());
	}

	private void order(tinsellorderhistory orders, String noso, String cust, double nett) {
		// Passes nett together with its split into nett / 1.1 and the rest: 110000 gives 100000
		// and 10000.
		orders.insert(noso, today, today, cust, "budi", today, nett, "", nett, nett / 1.1, nett - nett / 1.1, "30", "false");
	}

	private static void assertRow(ListView list, int position, String name, double total) {
		searchresults row = (searchresults) list.getItemAtPosition(position);
		assertEquals(name, row.getName());
		assertEquals(n(total), row.getTotal());
		// Builds a fresh row from the adapter, so the displayed text is checked as well as the
		// data object.
		TextView shown = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.total);
		assertEquals(n(total), shown.getText().toString());
	}

	static void pick(Activity hub, String label) {
		ListView list = (ListView) hub.findViewById(R.id.menu);
		for (int i = 0; i < list.getCount(); i++) {
			if (label.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String n(double value) {
		// Uses the default locale's grouping, so the expected text matches the report under any
		// locale; 220000 becomes "220,000" under an English locale.
		return NumberFormat.getNumberInstance().format(value);
	}
}
