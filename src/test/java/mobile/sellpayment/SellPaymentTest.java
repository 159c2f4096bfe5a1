/*
 * Exercises the payment screen for one open invoice, from entering payments through sending them.
 * Each test starts from tables filled by prepare() in setUp, except the sending test, which logs
 * in and syncs itself. Helpers open the first invoice of customer C001, fill and save one payment,
 * and confirm the send dialog. Sending reads the app's "weblink" system property, so one test
 * points it at a dead address for a single send and then restores it.
 */
package mobile.sellpayment;

import static mobile.sellhistory.ActivitySteps.cell;
import static mobile.sellhistory.ActivitySteps.click;
import static mobile.sellhistory.ActivitySteps.idle;
import static mobile.sellhistory.ActivitySteps.intent;
import static mobile.sellhistory.ActivitySteps.next;
import static mobile.sellhistory.ActivitySteps.open;
import static mobile.sellhistory.ActivitySteps.pick;
import static mobile.sellhistory.ActivitySteps.pickItem;
import static mobile.sellhistory.ActivitySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;
import java.util.Map;

import backend.Backend;
import login.main.R;
import mobile.database.tinsellhistory;
import mobile.database.tinsellpayment;
import mobile.kegiatan.kegiatan;
import mobile.mainmenu.mainmenu;
import mobile.sellhistory.ActivitySteps;
import mobile.sellhistory.sellhistory;
import mobile.sellhistorydetail.sellhistorydetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Flow;
import testsupport.StandIn;

/** Payments against an open invoice: record, remaining amount, remove, the invoice's lines, send. */
@RunWith(RobolectricTestRunner.class)
public class SellPaymentTest {
	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from freshly downloaded tables.
		ActivitySteps.prepare();
	}

	/**
	 * Opens the invoice list with the customer extras the list screen reads, taps row 0, and
	 * follows the payment screen that tap started.
	 */
	private sellpayment openInvoice() {
		sellhistory s = open(sellhistory.class, intent(sellhistory.class, "bundlecustcode", "C001", "bundlecustname", "Toko Sumber Rejeki"));
		pick((ListView) s.findViewById(R.id.lvsalesorder), 0);
		return next(s, sellpayment.class);
	}

	/**
	 * The tipe argument is the spinner position. Position 1 shows as TRANSFER and position 0 as
	 * TUNAI in the payment list. The amount and fee are entered as raw digits without separators.
	 */
	private void pay(sellpayment p, int tipe, String jumlah, String biaya) {
		((Spinner) p.findViewById(R.id.cbtipe)).setSelection(tipe);
		((EditText) p.findViewById(R.id.txtjumlah)).setText(jumlah);
		((EditText) p.findViewById(R.id.txtbiaya)).setText(biaya);
		click(p, R.id.btnSave);
	}

	@Test
	public void recordRemoveAndOpenLines() {
		sellpayment p = openInvoice();
		assertEquals("INV2611001", text(p, R.id.noso));
		assertEquals("Toko Sumber Rejeki", text(p, R.id.lblCustName));
		assertEquals("1,500,000", text(p, R.id.txttotal));
		assertEquals("1,500,000", text(p, R.id.txtsisa));

		((Spinner) p.findViewById(R.id.cbbank)).setSelection(0);
		((EditText) p.findViewById(R.id.txtcheckno)).setText("TRF-0101");
		// A transfer of 500000 with a fee of 5000. The bank and check number set above are only
		// filled in for this transfer.
		pay(p, 1, "500000", "5000");
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		// A cash payment with an empty fee is still accepted, because the list below holds two
		// rows.
		pay(p, 0, "200000", "");
		ListView lv = (ListView) p.findViewById(R.id.lvpayment);
		assertEquals(2, lv.getCount());
		assertEquals("TRANSFER", cell(lv, 0, R.id.code));
		assertEquals("Bank Central Asia", cell(lv, 0, R.id.bank));
		assertEquals("500,000", cell(lv, 0, R.id.value));
		// The paid total includes the fee: 500,000 + 5,000 + 200,000 = 705,000. The remaining
		// amount is 1,500,000 − 705,000 = 795,000.
		assertEquals("705,000", text(p, R.id.txtbayar));
		assertEquals("795,000", text(p, R.id.txtsisa));

		// The payments are the user's cash in for cash management (emp_id = user).
		tinsellpayment t = new tinsellpayment(p);
		t.open();
		Cursor c = t.getDataSumByEmpID(ActivitySteps.USER);
		// The cash-in sum leaves the transfer fee out: 500,000 + 200,000 = 700,000.
		assertEquals(700000.0, c.getDouble(0), 0.001);
		c.close();
		t.close();

		// Tapping a payment row opens a confirmation dialog. Clicking its positive button removes
		// the row, and idle() lets the list and totals refresh.
		pick(lv, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, lv.getCount());
		assertEquals("TUNAI", cell(lv, 0, R.id.code));
		// With the transfer and its fee removed, only the 200,000 cash payment remains, so
		// 1,500,000 − 200,000 = 1,300,000.
		assertEquals("1,300,000", text(p, R.id.txtsisa));

		// The detail button opens the invoice's item lines for the same invoice number and
		// customer.
		click(p, R.id.btnDetail);
		sellhistorydetail d = next(p, sellhistorydetail.class);
		assertEquals("INV2611001", text(d, R.id.noso));
		assertEquals("C001", text(d, R.id.lblCustCode));
		assertEquals("2026-12-20", text(d, R.id.lbltglpaymentdue));
		ListView lines = (ListView) d.findViewById(R.id.lvsalesorderdetail);
		assertEquals(2, lines.getCount());
		assertEquals("BRG001", cell(lines, 0, R.id.code));
		assertEquals("4", cell(lines, 0, R.id.qtybig));
		click(d, R.id.txtmainmenu);
		// Going back to the main menu must carry the user's display name in the bundlename extra.
		assertEquals(ActivitySteps.NAME, shadowOf(d).getNextStartedActivity().getStringExtra("bundlename"));
	}

	/** Lihat Barang of a second invoice leaves the lines of the first one's screen as they were. */
	@Test
	public void secondInvoicesLinesLeaveTheFirstOnes() {
		// Both invoices are opened from one list screen, so each payment screen and each detail
		// screen comes from the same starting intent.
		sellhistory s = open(sellhistory.class, intent(sellhistory.class, "bundlecustcode", "C001", "bundlecustname", "Toko Sumber Rejeki"));
		sellhistorydetail[] d = new sellhistorydetail[2];
		for (int k = 0; k < 2; k++) {
			pick((ListView) s.findViewById(R.id.lvsalesorder), k);
			sellpayment p = next(s, sellpayment.class);
			click(p, R.id.btnDetail);
			d[k] = next(p, sellhistorydetail.class);
		}
		ListView first = (ListView) d[0].findViewById(R.id.lvsalesorderdetail);
		// The first detail screen's adapter is checked only after the second screen was built, so
		// this fails if building the second screen replaced the rows shown on the first.
		assertEquals(2, first.getAdapter().getCount());
		assertEquals("BRG003", cell(first, 1, R.id.code));
	}

	@Test
	public void paymentWithoutAmountIsRefused() {
		sellpayment p = openInvoice();
		// An empty amount is refused with a toast. Nothing is added to the list and the remaining
		// amount stays at the full invoice total.
		pay(p, 0, "", "");
		assertEquals("Jumlah Belum Diisi", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) p.findViewById(R.id.lvpayment)).getCount());
		assertEquals("1,500,000", text(p, R.id.txtsisa));
	}

	/**
	 * Sending asks for confirmation, so the positive button is clicked and the main looper is
	 * drained to let the send finish.
	 */
	private void kirim(sellpayment p) {
		click(p, R.id.btnSend);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Reads the invoice's local status column, which holds "false" before a successful send and
	 * "true" after it.
	 */
	private static String status(String invoice) {
		tinsellhistory h = new tinsellhistory(org.robolectric.RuntimeEnvironment.getApplication());
		h.open();
		Cursor c = h.getDataByHistoryNo(invoice);
		String v = c.getString(c.getColumnIndex("status"));
		c.close();
		h.close();
		return v;
	}

	/** Login, sync, Kegiatan → Tagihan → an invoice, two payments, Kirim: sent once, refused sends mark nothing. */
	@Test
	public void kirimSendsThePaymentsOnceAndLocksTheInvoice() throws Exception {
		Backend b = StandIn.start();
		mainmenu menu = Flow.loginAndSync();
		click(menu, R.id.BtnKegiatan);
		kegiatan k = next(menu, kegiatan.class);
		pickItem((ListView) k.findViewById(R.id.menu), "Tagihan");
		sellhistory s = next(k, sellhistory.class);
		pick((ListView) s.findViewById(R.id.lvsalesorder), 0);
		sellpayment p = next(s, sellpayment.class);
		pay(p, 1, "1234567", "2500");
		pay(p, 0, "200000", "");

		String link = System.getProperty("weblink");
		System.setProperty("weblink", "http://127.0.0.1:1/php/");
		try {
			kirim(p);
		} finally {
			System.setProperty("weblink", link);
		}
		assertEquals("Error Saat Menyimpan Data!", ShadowToast.getTextOfLatestToast());
		// A failed send must leave the invoice unmarked, so the same payments can be sent again.
		assertEquals("false", status("INV2611001"));

		kirim(p);
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> got = b.where("payment", "history_no", "INV2611001", "emp_id", ActivitySteps.USER);
		// Both payments arrive in a single successful send, in the order they were entered.
		assertEquals(2, got.size());
		assertEquals(1237067.0, Double.parseDouble(got.get(0).get("payment_value")), 0);
		assertEquals(200000.0, Double.parseDouble(got.get(1).get("payment_value")), 0);
		assertEquals("true", status("INV2611001"));
		// After a successful send, saving is disabled and tapping a payment gives a toast instead
		// of the remove dialog.
		assertFalse(p.findViewById(R.id.btnSave).isEnabled());
		pick((ListView) p.findViewById(R.id.lvpayment), 0);
		assertEquals("Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", ShadowToast.getTextOfLatestToast());

		kirim(p);
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
		assertEquals(2, b.table("payment").size());
	}
}
