/*
 * Robolectric tests that drive the cash-management screens by clicks and check what they show,
 * store and send. Each test starts from a backend created by StandIn.start and a user logged in
 * and synced through Flow, so the opening cash of 500000 and the user budi are in place. Screens
 * are reached with Flow.open or Flow.next and then idled, so their loading work has run before
 * text views are read. The helpers expenses and send bundle the add and send sequences. The helper
 * n formats expected amounts the same way the screen formats them.
 */
package mobile.manajemenkas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import login.main.R;
import mobile.database.tinsellpayment;
import mobile.kegiatan.kegiatan;
import mobile.mainmenu.mainmenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import testsupport.Flow;
import testsupport.StandIn;

/** Cash management: overview, add, edit/delete and send of the day's expenses (opening cash 500000 for budi). */
@RunWith(RobolectricTestRunner.class)
public class ManajemenKasTest {
	/**
	 * Kept so a test can query the rows the send posted, by table and column values.
	 */
	private Backend backend;
	private mainmenu menu;

	/**
	 * Order matters: the backend must run before login and sync, because sync pulls the user's
	 * data from it.
	 */
	@Before
	public void setUp() throws Exception {
		backend = StandIn.start();
		menu = Flow.loginAndSync();
	}

	@Test
	public void overviewFromKegiatanShowsCashInOutAndRemainingAndGoesBack() {
		// Only budi is logged in, so sari's 90000 must stay out of the totals. Expected values:
		// billed 200000, cash in 500000 + 200000 = 700000, out 0, remaining 700000 - 0 = 700000.
		payment("budi", 200000.0);
		payment("sari", 90000.0);
		menu.findViewById(R.id.BtnKegiatan).performClick();
		kegiatan hub = Flow.next(menu, kegiatan.class);
		pick(hub, "Manajemen Kas");
		manajemenkas kas = Flow.next(hub, manajemenkas.class);
		Flow.idle();

		assertEquals(n(500000), text(kas, R.id.txtinitial));
		// The billed amount is shown as the raw double's text, not through the number format used
		// for the other fields.
		assertEquals("200000.0", text(kas, R.id.txttagihan));
		assertEquals(n(700000), text(kas, R.id.txttotalkasmasuk));
		assertEquals(n(0), text(kas, R.id.txttotalkaskeluar));
		assertEquals(n(700000), text(kas, R.id.txtsisakas));
		// Back leads to the Kegiatan hub rather than to the main menu.
		kas.onBackPressed();
		Flow.next(kas, kegiatan.class);
	}

	/**
	 * With no payments, cash in is just the opening 500000, so one expense of 150000 leaves 500000
	 * - 150000 = 350000.
	 */
	@Test
	public void addNeedsDescriptionAndAmountThenTheOverviewFollows() {
		manajemenkas kas = Flow.open(manajemenkas.class);
		kas.findViewById(R.id.btnAdd).performClick();
		manajemenkasadd add = Flow.next(kas, manajemenkasadd.class);

		// Validation runs in a fixed order: the description is checked before the amount, so each
		// empty field gets its own message in turn.
		add.findViewById(R.id.btnSave).performClick();
		assertEquals("Deskripsi Belum Diisi", ShadowToast.getTextOfLatestToast());
		type(add, R.id.txtdeskripsi, "Bensin");
		add.findViewById(R.id.btnSave).performClick();
		assertEquals("Jumlah Belum Diisi", ShadowToast.getTextOfLatestToast());
		type(add, R.id.txtjumlah, "150000");
		add.findViewById(R.id.btnSave).performClick();
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		// A successful save clears the form so the next expense can be typed straight in.
		assertEquals("", text(add, R.id.txtdeskripsi));
		add.findViewById(R.id.btnReview).performClick();
		kas = Flow.next(add, manajemenkas.class);
		Flow.idle();

		ListView list = (ListView) kas.findViewById(R.id.lvdetail);
		assertEquals(1, list.getCount());
		assertEquals("Bensin", ((searchresults) list.getItemAtPosition(0)).getDeskripsi());
		assertEquals(n(150000), text(kas, R.id.txttotalkaskeluar));
		assertEquals(n(350000), text(kas, R.id.txtsisakas));
	}

	/**
	 * Expenses of 150000 and 5000 go in. The first is renamed with a blank amount, which is stored
	 * as 0, so total out drops to 0 + 5000 = 5000. Deleting the second row then leaves one row,
	 * out 0 and remaining 500000.
	 */
	@Test
	public void editSavesAClearedAmountAsZeroAndDeleteRemoves() {
		manajemenkas kas = expenses("Bensin", "150000", "Parkir", "5000");
		ListView list = (ListView) kas.findViewById(R.id.lvdetail);
		list.performItemClick(null, 0, 0);
		manajemenkasedit edit = Flow.next(kas, manajemenkasedit.class);
		assertEquals("Bensin", text(edit, R.id.txtdeskripsi));
		// The edit form receives the stored double, so 150000 shows as "150000.0".
		assertEquals("150000.0", text(edit, R.id.txtjumlah));

		type(edit, R.id.txtdeskripsi, "Bensin motor");
		type(edit, R.id.txtjumlah, "");
		edit.findViewById(R.id.btnEdit).performClick();
		kas = Flow.next(edit, manajemenkas.class);
		Flow.idle();
		list = (ListView) kas.findViewById(R.id.lvdetail);
		assertEquals("Bensin motor", ((searchresults) list.getItemAtPosition(0)).getDeskripsi());
		assertEquals(n(5000), text(kas, R.id.txttotalkaskeluar));

		// The second row, Parkir, is clicked by position, which relies on the list keeping
		// insertion order.
		list.performItemClick(null, 1, 1);
		edit = Flow.next(kas, manajemenkasedit.class);
		edit.findViewById(R.id.btnDelete).performClick();
		kas = Flow.next(edit, manajemenkas.class);
		Flow.idle();
		assertEquals(1, ((ListView) kas.findViewById(R.id.lvdetail)).getCount());
		assertEquals(n(0), text(kas, R.id.txttotalkaskeluar));
		assertEquals(n(500000), text(kas, R.id.txtsisakas));
	}

	/**
	 * An amount of "." cannot be parsed as a number. The edit then starts no screen, and a fresh
	 * overview still shows the old description and 150000.
	 */
	@Test
	public void editOfAnAmountThatIsNoNumberKeepsTheExpense() {
		manajemenkas kas = expenses("Bensin", "150000");
		((ListView) kas.findViewById(R.id.lvdetail)).performItemClick(null, 0, 0);
		manajemenkasedit edit = Flow.next(kas, manajemenkasedit.class);
		type(edit, R.id.txtdeskripsi, "Bensin motor");
		type(edit, R.id.txtjumlah, ".");
		edit.findViewById(R.id.btnEdit).performClick();
		assertNull(shadowOf(edit).getNextStartedActivity());
		kas = Flow.open(manajemenkas.class);
		Flow.idle();
		assertEquals("Bensin", ((searchresults) ((ListView) kas.findViewById(R.id.lvdetail)).getItemAtPosition(0)).getDeskripsi());
		assertEquals(n(150000), text(kas, R.id.txttotalkaskeluar));
	}

	/**
	 * After confirming, both rows reach the backend under a number built from the user and today's
	 * date, for example "budi" followed by a yyyy-MM-dd date. The overview then locks itself, and
	 * it stays locked when reopened.
	 */
	@Test
	public void kirimAfterConfirmationReachesTheStandInAndLocksTheList() {
		manajemenkas kas = expenses("Bensin", "150000", "Parkir", "5000");
		send(kas);

		String noso = "budi" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The lookup filters on both the number and emp_id, so only this user's rows for today
		// count. The rows come back in the order they were added, so Parkir is the second.
		List<Map<String, String>> sent = backend.where("manajemenkas", "history_no", noso, "emp_id", "budi");
		assertEquals(2, sent.size());
		assertEquals("Parkir", sent.get(1).get("deskripsi"));
		assertEquals(5000.0, Double.parseDouble(sent.get(1).get("jumlah")), 0);
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		assertFalse(kas.findViewById(R.id.btnSend).isEnabled());

		kas = Flow.open(manajemenkas.class);
		Flow.idle();
		assertFalse(kas.findViewById(R.id.btnSend).isEnabled());
		assertFalse(kas.findViewById(R.id.btnAdd).isEnabled());
		((ListView) kas.findViewById(R.id.lvdetail)).performItemClick(null, 0, 0);
		assertEquals("Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(kas).getNextStartedActivity());
	}

	/**
	 * Port 1 on the loopback address refuses connections, so the send fails. The test then checks
	 * that nothing is locked and nothing reached the backend.
	 */
	@Test
	public void kirimWithTheOfficeUnreachableKeepsTheListOpen() {
		expenses("Bensin", "150000");
		String link = System.getProperty("weblink");
		// Set before the screen is opened and restored in finally, so the failing address does not
		// leak into later tests.
		System.setProperty("weblink", "http://127.0.0.1:1/php/");
		manajemenkas kas;
		try {
			kas = Flow.open(manajemenkas.class);
			Flow.idle();
			send(kas);
		} finally {
			System.setProperty("weblink", link);
		}

		assertEquals("Error Saat Menyimpan Data!", ShadowToast.getTextOfLatestToast());
		assertTrue(kas.findViewById(R.id.btnSend).isEnabled());
		assertTrue(kas.findViewById(R.id.btnAdd).isEnabled());
		assertTrue(backend.table("manajemenkas").isEmpty());
	}

	/** Adds the given (description, amount) expenses through the add screen; gives the overview. */
	private static manajemenkas expenses(String... pairs) {
		manajemenkas kas = Flow.open(manajemenkas.class);
		kas.findViewById(R.id.btnAdd).performClick();
		manajemenkasadd add = Flow.next(kas, manajemenkasadd.class);
		for (int i = 0; i < pairs.length; i += 2) {
			type(add, R.id.txtdeskripsi, pairs[i]);
			type(add, R.id.txtjumlah, pairs[i + 1]);
			add.findViewById(R.id.btnSave).performClick();
		}
		add.findViewById(R.id.btnReview).performClick();
		kas = Flow.next(add, manajemenkas.class);
		Flow.idle();
		return kas;
	}

	/**
	 * The send asks for confirmation first. Clicking the positive button of the latest dialog
	 * confirms it, and the idle lets the send and its toast complete.
	 */
	private static void send(manajemenkas kas) {
		kas.findViewById(R.id.btnSend).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Flow.idle();
	}

	/** A payment collected by a salesperson, as the payment screen stores it. */
	private static void payment(String user, double value) {
		// Written straight into the local payment table, so the overview can sum it without going
		// through the payment screen.
		tinsellpayment p = new tinsellpayment(RuntimeEnvironment.getApplication());
		p.open();
		p.insert("INV-" + user, "TUNAI", "", value, 0.0, "2026-12-18", user, "", "", "");
		p.close();
	}

	/**
	 * Matches the label against each item of the hub's menu list by equals, and clicks the first
	 * match. It throws AssertionError when no item matches, so a renamed menu entry fails loudly
	 * instead of clicking nothing.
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

	private static void type(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Uses the default locale's number format so the expected text matches the screen under any
	 * locale; under an English locale, for example, 150000 becomes "150,000".
	 */
	private static String n(double value) {
		return NumberFormat.getNumberInstance().format(value);
	}
}
