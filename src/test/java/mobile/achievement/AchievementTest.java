/*
 * Checks the Prestasi screen against numbers the test computes itself. After login and sync it
 * stores three orders with queue entries on the phone, then runs the salesordersender service
 * three times so the backend records them. Next it walks main menu, Kegiatan and Laporan to the
 * achievement screen. The expected target comes from the backend's target row for budi and this
 * month. Only the two orders dated this month, 5,000,000 and 2,500,000, make up the 7,500,000
 * achievement.
 */
package mobile.achievement;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import login.main.R;
import mobile.database.tinsellorderhistory;
import mobile.database.tqueue;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.laporan;
import mobile.mainmenu.mainmenu;
import mobile.service.salesordersender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import testsupport.Flow;
import testsupport.StandIn;

/** Prestasi: the month's target of the seed against the orders the office received this month. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = StandIn.start();
	}

	@Test
	public void prestasiShowsTargetSalesAndPercentagesOfTheOrdersSentThisMonth() {
		mainmenu menu = Flow.loginAndSync();
		LocalDate today = LocalDate.now();
		Context ctx = RuntimeEnvironment.getApplication();
		tinsellorderhistory orders = new tinsellorderhistory(ctx);
		orders.open();
		tqueue queue = new tqueue(ctx);
		queue.open();
		order(orders, queue, "C001budi-1", today, 5000000.0);
		order(orders, queue, "C002budi-1", today, 2500000.0);
		// Dated last month, so it reaches the backend but must stay out of this month's total.
		order(orders, queue, "C001budi-0", today.minusMonths(1), 9000000.0);
		queue.close();
		orders.close();
		// Three start commands with start ids 1 to 3; the assert after them checks that the
		// backend received all three orders.
		for (int i = 1; i <= 3; i++) {
			Robolectric.buildService(salesordersender.class).create().startCommand(0, i);
		}
		assertEquals(3, backend.where("salesorder", "emp_id", "budi").size());

		menu.findViewById(R.id.BtnKegiatan).performClick();
		kegiatan hub = Flow.next(menu, kegiatan.class);
		pick(hub, "Laporan");
		laporan reports = Flow.next(hub, laporan.class);
		pick(reports, "Prestasi");
		achievement screen = Flow.next(reports, achievement.class);
		Flow.idle();

		double target = Double.parseDouble(backend.where("target", "SALES_ID", "budi",
				"BULAN", String.valueOf(today.getMonthValue())).get(0).get("SALES_TARGET"));
		// Month-to-date target, pro rata by day. A target of 10,000,000 on day 15 of a 30-day
		// month gives 5,000,000, and 7,500,000 against it shows 150.00 %.
		double targetmtd = target * today.getDayOfMonth() / today.lengthOfMonth();
		// The %,.2f pattern groups thousands in the default locale, the same form the screen is
		// expected to print.
		assertEquals(String.format("%,.2f", target), text(screen, R.id.lbltarget));
		assertEquals(String.format("%,.2f", 7500000.0), text(screen, R.id.lblachievement));
		assertEquals(String.format("%.2f %%", 7500000.0 / target * 100), text(screen, R.id.lblpersen));
		assertEquals(String.format("%,.2f", targetmtd), text(screen, R.id.lbltargetmtd));
		assertEquals(String.format("%.2f %%", 7500000.0 / targetmtd * 100), text(screen, R.id.lblpersenmtd));
	}

	@Test
	public void aUserWithoutTargetIsToldThereIsNoData() {
		Intent i = new Intent();
		i.putExtra("bundleusername", "tamu");
		Flow.open(achievement.class, i);
		Flow.idle();

		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The customer code is the first four characters of the order number, "C001" for "C001budi-1".
	 * Each order also gets a Sales Order queue entry.
	 */
	private static void order(tinsellorderhistory orders, tqueue queue, String noso, LocalDate date, double nett) {
		orders.insert(noso, date.toString(), date.toString(), noso.substring(0, 4), "budi", date.toString(), nett, "", nett, nett, 0.0, "30", "false");
		queue.insert(noso, "Sales Order");
	}

	/**
	 * Clicks the first list row whose item equals the label, and fails the test when no row does.
	 */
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
}
