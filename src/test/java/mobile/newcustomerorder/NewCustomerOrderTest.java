/*
 * Robolectric tests for orders of a new customer. Each test prepares the synced lookups and stores
 * customer C-O. orderWithOneLine walks the path that most tests share: save a header from the
 * customer menu, then add one line for the second synced item. Checks read back the local header
 * and line tables, or the backend rows after a send.
 */
package mobile.newcustomerorder;

import static mobile.newcustomer.NewCustomerFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import mobile.salesorderoffline.searchresults;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import login.main.R;
import mobile.database.tinnewcustomerorderhistory;
import mobile.database.tinnewcustomerorderhistorydetail;
import mobile.newcustomer.submenunewcustomer;
import mobile.newcustomerorderdetail.salesorderdetailoffline;
import mobile.newcustomerorderdetail.salesorderdetailofflineadd;
import mobile.newcustomerorderdetail.salesorderdetailofflineedit;

@RunWith(RobolectricTestRunner.class)
public class NewCustomerOrderTest {
	/**
	 * Formatted with Locale.US so the digits stay ASCII even while a test switches the default
	 * locale.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = prepare();
		addCustomer("C-O", "Toko Order");
	}

	/**
	 * Opens the customer menu for C-O, the customer stored in setUp.
	 */
	private submenunewcustomer menu() {
		return open(submenunewcustomer.class, intent(submenunewcustomer.class, "bundlecustcode", "C-O", "bundlecustname", "Toko Order"));
	}

	/** Order → header saved → lines screen with one line of the second synced item. */
	private salesorderdetailofflineadd orderWithOneLine() {
		// The add-item button stays hidden until the header is saved. Saving then disables save,
		// so one flow cannot create a second header.
		submenunewcustomer menu = menu();
		clickLabel((ListView) menu.findViewById(R.id.menu), "Order");
		salesorderofflineadd add = next(menu, salesorderofflineadd.class);
		assertEquals(View.GONE, add.findViewById(R.id.btnGoToAddItem).getVisibility());
		((EditText) add.findViewById(R.id.txtremark)).setText("Kirim pagi");
		add.findViewById(R.id.btnSave).performClick();
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		assertFalse(add.findViewById(R.id.btnSave).isEnabled());
		add.findViewById(R.id.btnGoToAddItem).performClick();

		salesorderdetailofflineadd lines = next(add, salesorderdetailofflineadd.class);
		// Search fills the item spinner; the idle lets that finish before an item is chosen.
		lines.findViewById(R.id.btnsearch1).performClick();
		idle();
		Spinner items = (Spinner) lines.findViewById(R.id.CbSearch1);
		assertTrue(ShadowToast.getTextOfLatestToast(), items.getCount() > 0);
		// Index 1 is the second synced item.
		items.setSelection(1);
		idle();
		((EditText) lines.findViewById(R.id.txtqtybig1)).setText("40");
		((EditText) lines.findViewById(R.id.txtqtysmall1)).setText("2");
		((EditText) lines.findViewById(R.id.txtdisc1)).setText("1500");
		lines.findViewById(R.id.btnSave).performClick();
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		return lines;
	}

	private static String header(String column) {
		tinnewcustomerorderhistory h = new tinnewcustomerorderhistory(RuntimeEnvironment.getApplication());
		h.open();
		// Reads the first header of C-O and gives null when there is none.
		Cursor c = h.getDataByCust("C-O");
		String v = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
		c.close();
		h.close();
		return v;
	}

	@Test
	public void orderWithLinesIsSentToTheServer() {
		salesorderdetailofflineadd lines = orderWithOneLine();
		String noso = ((TextView) lines.findViewById(R.id.noso)).getText().toString();
		assertEquals(noso, header("history_no"));
		assertEquals(TODAY, header("so_date"));
		// A payment due of 0 days makes the latest pay date the order date itself.
		assertEquals(TODAY, header("max_paydate"));
		assertEquals(USER, header("emp_id"));
		assertTrue(Double.parseDouble(header("grand_totalnett")) > 0);

		lines.findViewById(R.id.btnReview).performClick();
		salesorderdetailoffline detail = next(lines, salesorderdetailoffline.class);
		assertEquals("Kirim pagi", ((TextView) detail.findViewById(R.id.lblRemark)).getText().toString());
		assertEquals(1, ((ListView) detail.findViewById(R.id.lvsalesorderdetail)).getCount());

		detail.findViewById(R.id.btnSend).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> sent = backend.where("newcustomerorder", "history_no", noso);
		assertEquals(1, sent.size());
		assertEquals("C-O", sent.get(0).get("cust_code"));
		assertEquals("Kirim pagi", sent.get(0).get("remark"));
		// 40 cartons and 2 pcs of BRG001: 962 pcs at 14,000 with PPN 11 %
		assertEquals(14949480.0, Double.parseDouble(sent.get(0).get("grand_totalnett")), 0);
		assertEquals(13468000.0, Double.parseDouble(sent.get(0).get("grand_total")), 0);
		assertEquals(14949480.0, Double.parseDouble(backend.where("newcustomerorderdetail", "history_no", noso).get(0).get("nilai_netto")), 0);
		assertEquals(1, backend.where("newcustomerorderdetail", "history_no", noso).size());
		assertEquals("true", header("status"));
		// A sent order marks its header "true" and disables sending again.
		assertFalse(detail.findViewById(R.id.btnSend).isEnabled());

		// A sent order is locked: its lines open no more.
		detail = open(salesorderdetailoffline.class, intent(salesorderdetailoffline.class, "bundlenoso", noso));
		assertFalse(((Button) detail.findViewById(R.id.btnAdd)).isEnabled());
		ListView list = (ListView) detail.findViewById(R.id.lvsalesorderdetail);
		list.performItemClick(null, 0, 0);
		assertEquals("Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void ordersListOpensTheOrder() {
		orderWithOneLine();
		submenunewcustomer menu = menu();
		clickLabel((ListView) menu.findViewById(R.id.menu), "Lihat Orderan");
		salesorderoffline orders = next(menu, salesorderoffline.class);
		ListView list = (ListView) orders.findViewById(R.id.lvsalesorder);
		assertEquals(1, list.getCount());
		searchresults row = (searchresults) list.getItemAtPosition(0);
		assertEquals("Toko Order", row.getName());
		// The list shows the net total with grouping separators, and the order as not yet sent.
		assertEquals("14,949,480", row.getTotal());
		assertEquals("false", row.getStatus());
		list.performItemClick(null, 0, 0);
		salesorderdetailoffline detail = next(orders, salesorderdetailoffline.class);
		assertEquals(row.getNo(), ((TextView) detail.findViewById(R.id.noso)).getText().toString());

		detail.onBackPressed();
		next(detail, submenunewcustomer.class);
	}

	@Test
	public void headerEditUpdatesTheOrder() {
		salesorderdetailofflineadd lines = orderWithOneLine();
		lines.findViewById(R.id.btnReview).performClick();
		salesorderdetailoffline detail = next(lines, salesorderdetailoffline.class);
		detail.findViewById(R.id.btnEdit).performClick();
		salesorderofflineedit edit = next(detail, salesorderofflineedit.class);
		// The header edit starts with a payment due of 0 and refuses an empty one.
		assertEquals("0", ((EditText) edit.findViewById(R.id.txtpaymentdue)).getText().toString());

		((EditText) edit.findViewById(R.id.txtpaymentdue)).setText("");
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("Lama Bayar Tidak Boleh Kosong ", ShadowToast.getTextOfLatestToast());

		((EditText) edit.findViewById(R.id.txtpaymentdue)).setText("7");
		((EditText) edit.findViewById(R.id.txtremark)).setText("Kirim sore");
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("Kirim sore", header("remark"));
		// The expected date comes from the screen's own maxPayDate helper with the same inputs, so
		// the check follows that helper rather than a fixed date.
		assertEquals(salesorderofflineadd.maxPayDate(TODAY, "7"), header("max_paydate"));
		detail = next(edit, salesorderdetailoffline.class);
		assertEquals(7.0, Double.parseDouble(((TextView) detail.findViewById(R.id.lblpaymentdue)).getText().toString()), 0.0);
	}

	/** A fractional PPN is taken whole on a device set to Indonesian, whose decimal mark is a comma. */
	@Test
	public void fractionalPpnUnderADecimalCommaLocale() {
		// The price table is changed with raw SQL. Mode 0 is MODE_PRIVATE.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("AndroidPOS", 0, null);
		db.execSQL("update tharga set ppn = 11.5 where item_code = 'BRG001'");
		db.close();
		Locale before = Locale.getDefault();
		// Indonesian uses a comma as its decimal mark. The stored PPN must still be exactly 11.5,
		// and the default locale is restored in finally.
		Locale.setDefault(new Locale("in", "ID"));
		try {
			String noso = ((TextView) orderWithOneLine().findViewById(R.id.noso)).getText().toString();
			tinnewcustomerorderhistorydetail d = new tinnewcustomerorderhistorydetail(RuntimeEnvironment.getApplication());
			d.open();
			Cursor c = d.getDataByHistoryNo(noso);
			assertTrue(c.moveToFirst());
			assertEquals(11.5, c.getDouble(c.getColumnIndex("item_ppn")), 0.0);
			c.close();
			d.close();
		} finally {
			Locale.setDefault(before);
		}
	}

	/** Opening a second order's screen leaves the first one's lines to it. */
	@Test
	public void twoOrderScreensKeepTheirOwnLines() {
		salesorderdetailofflineadd lines = orderWithOneLine();
		lines.findViewById(R.id.btnReview).performClick();
		salesorderdetailoffline first = next(lines, salesorderdetailoffline.class);
		tinnewcustomerorderhistory h = new tinnewcustomerorderhistory(RuntimeEnvironment.getApplication());
		h.open();
		// A second order is built directly in the tables; its line figures agree, since 5 × 8,000
		// = 40,000 and 40,000 plus 11 % is 44,400.
		h.insert("SO-2", TODAY, TODAY, "C-O", USER, TODAY, 0.0, "", 0.0, 0.0, 0.0);
		h.close();
		tinnewcustomerorderhistorydetail d = new tinnewcustomerorderhistorydetail(RuntimeEnvironment.getApplication());
		d.open();
		d.insert("SO-2", "BRG002", "Teh Celup 25s", 5.0, 0.0, 5.0, 8000.0, 0.0, 0.0, 11.0, 40000.0, 44400.0);
		d.close();
		open(salesorderdetailoffline.class, intent(salesorderdetailoffline.class, "bundlenoso", "SO-2"));

		((ListView) first.findViewById(R.id.lvsalesorderdetail)).performItemClick(null, 0, 0);
		assertEquals("BRG001", next(first, salesorderdetailofflineedit.class).getIntent().getStringExtra("bundleitemcode"));
	}

	/** An order number with no stored header opens an empty screen. */
	@Test
	public void orderWithNoHeaderOpens() {
		// An unknown order number opens with an empty list and a toast rather than failing.
		salesorderdetailoffline detail = open(salesorderdetailoffline.class, intent(salesorderdetailoffline.class, "bundlenoso", "SO-NONE"));
		assertEquals(0, ((ListView) detail.findViewById(R.id.lvsalesorderdetail)).getCount());
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
	}

	/** The line's numbers reach the edit screen unformatted, so a discount of 1,500 saves again. */
	@Test
	public void lineIsEditedAndDeleted() {
		salesorderdetailofflineadd lines = orderWithOneLine();
		lines.findViewById(R.id.btnReview).performClick();
		salesorderdetailoffline detail = next(lines, salesorderdetailoffline.class);
		ListView list = (ListView) detail.findViewById(R.id.lvsalesorderdetail);
		list.performItemClick(null, 0, 0);
		salesorderdetailofflineedit edit = next(detail, salesorderdetailofflineedit.class);
		((EditText) edit.findViewById(R.id.qtysmall)).setText("5");
		edit.findViewById(R.id.btnSave).performClick();
		String noso = ((TextView) detail.findViewById(R.id.noso)).getText().toString();
		tinnewcustomerorderhistorydetail d = new tinnewcustomerorderhistorydetail(RuntimeEnvironment.getApplication());
		d.open();
		Cursor c = d.getDataByHistoryNo(noso);
		assertTrue(c.moveToFirst());
		// Only the small quantity was changed. The 1,500 discount saves back as 1500.
		assertEquals(5.0, c.getDouble(c.getColumnIndex("item_qty_small")), 0.0);
		assertEquals(1500.0, c.getDouble(c.getColumnIndex("item_discprice")), 0.0);
		c.close();
		d.close();

		detail = next(edit, salesorderdetailoffline.class);
		list = (ListView) detail.findViewById(R.id.lvsalesorderdetail);
		list.performItemClick(null, 0, 0);
		edit = next(detail, salesorderdetailofflineedit.class);
		edit.findViewById(R.id.btnDelete).performClick();
		detail = next(edit, salesorderdetailoffline.class);
		// Deleting the only line leaves an empty list and a grand total of "0".
		assertEquals(0, ((ListView) detail.findViewById(R.id.lvsalesorderdetail)).getCount());
		assertEquals("0", ((TextView) detail.findViewById(R.id.txtgrandtotal)).getText().toString());
	}
}
