package mobile.service;

import static mobile.salesorderoffline.OrderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import java.util.List;
import java.util.Map;

import login.main.R;

import mobile.database.tinsellorderhistory;
import mobile.database.tqueue;
import mobile.salesorderdetailoffline.salesorderdetailoffline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SalesOrderSenderTest {
	/**
	 * The context, customer row and order number are set in setUp and read by both tests and the
	 * status and queue helpers.
	 */
	Context ctx;
	String[] cust;
	String noso;

	/** An order of more than a million with two lines, sent with Kirim: queued for the sender. */
	@Before
	public void setUp() throws Exception {
		ctx = prepare();
		// From how newOrder is called, the customer row gives the customer code at index 0 and two
		// more fields at indexes 1 and 2.
		cust = routeCustomers()[0];
		noso = newOrder(cust[0], cust[1], cust[2]);
		addLine(noso, 0, "2", "1");
		addLine(noso, 1, "30", "7");
		salesorderdetailoffline kirim = detail(noso);
		click(kirim, R.id.btnSend);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Reads the local order's status: "queue" while it waits for the sender, "true" once the
	 * server confirmed it.
	 */
	private String status() {
		tinsellorderhistory t = new tinsellorderhistory(ctx);
		t.open();
		String v = col(t.getData(noso), "status");
		t.close();
		return v;
	}

	private int queued() {
		tqueue q = new tqueue(ctx);
		q.open();
		Cursor c = q.getAll();
		int n = c.getCount();
		c.close();
		q.close();
		return n;
	}

	/**
	 * Starts the service without the alarm's intent, passing flags 0 and start id 1.
	 */
	private void runSender() {
		Robolectric.buildService(salesordersender.class).create().startCommand(0, 1);
	}

	@Test
	public void theSenderDeliversTheQueuedOrderAndDequeuesIt() {
		// the alarm the login set, every 15 s, starts the sender
		AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The alarm repeats every 15000 milliseconds, and its saved intent must name the sender
		// service.
		assertEquals(15000, alarm.interval);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(salesordersender.class.getName(), fired.getComponent().getClassName());
		Robolectric.buildService(salesordersender.class, fired).create().startCommand(0, 1);

		List<Map<String, String>> got = backend.where("salesorder", "noso", noso);
		assertEquals(1, got.size());
		assertEquals(cust[0], got.get(0).get("cust_code"));
		assertEquals(today(), got.get(0).get("tanggal"));
		assertEquals(USER, got.get(0).get("emp_id"));
		List<Map<String, String>> lines = backend.where("salesorderdetail", "noso", noso);
		assertEquals(2, lines.size());
		assertEquals(2.0, Double.parseDouble(lines.get(0).get("item_qty_big")), 0);
		assertEquals(7.0, Double.parseDouble(lines.get(1).get("item_qty_small")), 0);
		// C001: 25 pcs of BRG003 at 13,500 without PPN and 727 pcs of BRG001 at 14,000 with PPN 11 %
		assertEquals(11297580.0, Double.parseDouble(lines.get(1).get("nilai_netto")), 0);
		// The gross total is 25 × 13,500 + 727 × 14,000 = 337,500 + 10,178,000 = 10,515,500. PPN
		// applies only to the second line: 10,178,000 × 1.11 = 11,297,580. That brings the net
		// total to 337,500 + 11,297,580 = 11,635,080.
		assertEquals(10515500.0, Double.parseDouble(got.get(0).get("grand_total")), 0);
		assertEquals(11635080.0, Double.parseDouble(got.get(0).get("grand_totalnett")), 0);
		assertEquals("true", status());
		assertEquals(0, queued());
	}

	@Test
	public void anOrderTheServerDidNotConfirmStaysQueued() {
		String link = System.getProperty("weblink");
		System.setProperty("weblink", "http://127.0.0.1:1/php/");
		try {
			runSender();
		} finally {
			System.setProperty("weblink", link);
		}
		assertTrue(backend.where("salesorder", "noso", noso).isEmpty());
		assertEquals("queue", status());
		assertEquals(1, queued());

		runSender();
		assertEquals("true", status());
		assertEquals(0, queued());
	}
}
