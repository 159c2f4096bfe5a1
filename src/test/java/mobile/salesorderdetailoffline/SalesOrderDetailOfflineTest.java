/*
 * Drives the offline order-detail screens through their own buttons and checks what they write to
 * the local SQLite tables. Each test starts from a logged-in, fully synced app with a fresh order
 * header for the first customer on today's route, so lines always go onto an empty order. Expected
 * prices, PPN, stock and totals are read back from the item table rather than fixed, so the checks
 * follow whatever the sync stored. The tests cover adding a line and the totals it sets, refused
 * lines, editing and deleting, a comma-decimal locale, and sending the order to the queue.
 */
package mobile.salesorderdetailoffline;

import static mobile.salesorderoffline.OrderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.NumberFormat;
import java.util.Locale;

import login.main.R;

import mobile.database.tinitem;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tqueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalesOrderDetailOfflineTest {
	Context ctx;
	/**
	 * Code, name and payment days of the first route customer, as routeCustomers returns them.
	 */
	String[] cust;
	/**
	 * Number of the header that setUp creates; every helper below reads by it.
	 */
	String noso;

	@Before
	public void setUp() throws Exception {
		ctx = prepare();
		cust = routeCustomers()[0];
		// newOrder waits for the clock to pass a second before saving, because order numbers are
		// built from the time, so each setUp can take up to a second.
		noso = newOrder(cust[0], cust[1], cust[2]);
	}

	/**
	 * Reads one column of this order's header row; col closes the cursor and yields null when the
	 * order has no row.
	 */
	private String header(String column) {
		tinsellorderhistory t = new tinsellorderhistory(ctx);
		t.open();
		String v = col(t.getData(noso), column);
		t.close();
		return v;
	}

	/**
	 * The cursor is left open for the caller, which closes it after reading; each call runs a new
	 * query.
	 */
	private Cursor lines() {
		tinsellorderhistorydetail t = new tinsellorderhistorydetail(ctx);
		t.open();
		return t.getDataByHistoryNo(noso);
	}

	/** The customer's price, PPN and stock of the first item the search finds, as the item table gives them. */
	private Cursor item(String search) {
		tinitem t = new tinitem(ctx);
		t.open();
		return t.getDataByItemCust(search, cust[0]);
	}

	@Test
	public void aLineShowsPricePpnAndStockAndTheTotalsFollow() {
		salesorderdetailoffline d = detail(noso);
		click(d, R.id.btnAdd);
		salesorderdetailofflineadd add = next(d, salesorderdetailofflineadd.class);
		click(add, R.id.btnsearch1);
		Spinner found = (Spinner) add.findViewById(R.id.CbSearch1);
		// idle lets the selection handler fill the code, price, PPN and stock fields before they
		// are read.
		found.setSelection(1);
		idle();

		// An empty search returns every item priced for the customer, and the count check ties
		// cursor row 1 to spinner row 1.
		Cursor it = item("");
		assertEquals(it.getCount(), found.getCount());
		it.moveToPosition(1);
		double price = it.getDouble(it.getColumnIndex("item_sellprice"));
		double ppn = it.getDouble(it.getColumnIndex("ppn"));
		double perCarton = it.getDouble(it.getColumnIndex("general_qty"));
		assertEquals(it.getString(it.getColumnIndex("item_code")), text(add, R.id.txtitemcode1));
		assertEquals(String.valueOf(price), text(add, R.id.txtsell1));
		android.widget.TextView shown = (android.widget.TextView) found.getSelectedView();
		// The spinner label ends with the PPN in the default locale's number format, so a PPN of
		// 11 gives "(PPN 11%)".
		assertTrue(shown.getText().toString().endsWith("(PPN " + NumberFormat.getNumberInstance().format(ppn) + "%)"));
		assertEquals(NumberFormat.getNumberInstance().format(it.getDouble(it.getColumnIndex("curr_qty_big"))), text(add, R.id.txtcurrstockctn));
		assertEquals(NumberFormat.getNumberInstance().format(it.getDouble(it.getColumnIndex("curr_qty_small"))), text(add, R.id.txtcurrstockpcs));
		it.close();

		type(add, R.id.txtqtybig1, "2");
		type(add, R.id.txtqtysmall1, "3");
		click(add, R.id.btnSave);
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());

		// Quantity is cartons times pieces per carton plus pieces: with 12 per carton and a price
		// of 1,000, 2 cartons and 3 pieces give 27 pieces, bruto 27,000 and, at PPN 11, netto
		// 27,000 + 2,970 = 29,970.
		double bruto = (perCarton * 2 + 3) * price;
		double netto = bruto + bruto * ppn / 100;
		Cursor l = lines();
		assertEquals(1, l.getCount());
		assertEquals(perCarton * 2 + 3, l.getDouble(l.getColumnIndex("item_qty")), 0.001);
		assertEquals(netto, l.getDouble(l.getColumnIndex("nilai_netto")), 0.001);
		l.close();
		// The header holds rounded totals, so a netto of 29,970.4 would be stored as 29,970.
		assertEquals(Math.round(netto), Double.parseDouble(header("grand_totalnett")), 0.001);
		assertEquals(Math.round(bruto), Double.parseDouble(header("grand_total")), 0.001);

		click(add, R.id.btnReview);
		salesorderdetailoffline back = next(add, salesorderdetailoffline.class);
		assertEquals(1, ((ListView) back.findViewById(R.id.lvsalesorderdetail)).getCount());
		// The detail screen shows the grand total with English grouping, so 29,970 appears as
		// "29,970".
		assertEquals(NumberFormat.getInstance(Locale.ENGLISH).format(Math.round(netto)), text(back, R.id.txtgrandtotal));
	}

	@Test
	public void aSecondLineOfTheSameItemAndAZeroQuantityAreRefused() {
		// addLine saves item 0 with one carton and returns the still-open add screen; pressing
		// Save again straight after is refused with the choose-an-item toast.
		salesorderdetailofflineadd add = addLine(noso, 0, "1", "0");
		click(add, R.id.btnSave);
		assertEquals("Pilih Barang Terlebih Dahulu!", ShadowToast.getTextOfLatestToast());

		// Searching again selects item 0, the item already on this order, so the save is refused
		// as a duplicate.
		click(add, R.id.btnsearch1);
		type(add, R.id.txtqtybig1, "5");
		click(add, R.id.btnSave);
		assertEquals("Barang Ini Sudah Diorder pada SO yang sama, Silahkan Edit Data Sebelumnya", ShadowToast.getTextOfLatestToast());

		Spinner found = (Spinner) add.findViewById(R.id.CbSearch1);
		assertTrue("the seed needs two items", found.getCount() > 1);
		found.setSelection(1);
		idle();
		// Zero cartons with an empty pieces field count as a zero quantity and are refused.
		type(add, R.id.txtqtybig1, "0");
		type(add, R.id.txtqtysmall1, "");
		click(add, R.id.btnSave);
		assertEquals("Jumlah Barang Order Tidak boleh 0", ShadowToast.getTextOfLatestToast());

		// Only the line from addLine survives the three refused saves, still at one carton.
		Cursor l = lines();
		assertEquals(1, l.getCount());
		assertEquals(1.0, l.getDouble(l.getColumnIndex("item_qty_big")), 0);
		l.close();
	}

	@Test
	public void aLineIsEditedWithADiscountOfThousandsAndDeleted() {
		addLine(noso, 0, "1", "0");
		salesorderdetailoffline d = detail(noso);
		clickRow((ListView) d.findViewById(R.id.lvsalesorderdetail), 0);
		salesorderdetailofflineedit edit = next(d, salesorderdetailofflineedit.class);
		type(edit, R.id.qtybig, "3");
		// The discount is stored as typed, so 1500 becomes 1500.0 in item_discprice.
		type(edit, R.id.disc_price, "1500");
		click(edit, R.id.btnSave);
		assertEquals("Data Berhasil disimpan!", ShadowToast.getTextOfLatestToast());
		Cursor l = lines();
		assertEquals(3.0, l.getDouble(l.getColumnIndex("item_qty_big")), 0);
		assertEquals(1500.0, l.getDouble(l.getColumnIndex("item_discprice")), 0);
		l.close();

		// opened again, the list hands the edit screen the discount of 1,500 as a number it saves again
		salesorderdetailoffline again = next(edit, salesorderdetailoffline.class);
		clickRow((ListView) again.findViewById(R.id.lvsalesorderdetail), 0);
		salesorderdetailofflineedit edit2 = next(again, salesorderdetailofflineedit.class);
		// Only the pieces are typed this time; the discount field keeps what the edit screen was
		// opened with, so the check below shows whether it read back as 1,500.
		type(edit2, R.id.qtysmall, "4");
		click(edit2, R.id.btnSave);
		assertEquals("Data Berhasil disimpan!", ShadowToast.getTextOfLatestToast());
		l = lines();
		assertEquals(4.0, l.getDouble(l.getColumnIndex("item_qty_small")), 0);
		assertEquals(1500.0, l.getDouble(l.getColumnIndex("item_discprice")), 0);
		l.close();

		// Each save starts a new detail screen, which is opened from its intent before the row is
		// tapped again.
		salesorderdetailoffline third = next(edit2, salesorderdetailoffline.class);
		clickRow((ListView) third.findViewById(R.id.lvsalesorderdetail), 0);
		salesorderdetailofflineedit edit3 = next(third, salesorderdetailofflineedit.class);
		click(edit3, R.id.btnDelete);
		assertEquals(0, lines().getCount());
		// With its only line deleted, the order's net grand total falls back to 0.
		assertEquals(0.0, Double.parseDouble(header("grand_totalnett")), 0);
	}

	/** A fractional PPN is taken whole on a device set to Indonesian, whose decimal mark is a comma. */
	@Test
	public void fractionalPpnUnderADecimalCommaLocale() {
		// Sets the PPN of every price row straight in the app's database, so the line added below
		// takes 11.5.
		android.database.sqlite.SQLiteDatabase db = ctx.openOrCreateDatabase("AndroidPOS", 0, null);
		db.execSQL("update tharga set ppn = 11.5");
		db.close();
		Locale before = Locale.getDefault();
		// Indonesian uses a comma as its decimal mark, so 11.5 is written "11,5"; the finally
		// restores the default locale even if addLine fails, keeping later tests on the original
		// one.
		Locale.setDefault(new Locale("in", "ID"));
		try {
			addLine(noso, 0, "1", "0");
		} finally {
			Locale.setDefault(before);
		}
		Cursor l = lines();
		assertTrue(l.moveToFirst());
		// The stored PPN is exactly 11.5, neither cut to 11 nor lost in parsing.
		assertEquals(11.5, l.getDouble(l.getColumnIndex("item_ppn")), 0.0);
		l.close();
	}

	@Test
	public void kirimQueuesTheOrderAndLocksIt() {
		addLine(noso, 0, "1", "0");
		salesorderdetailoffline d = detail(noso);
		// Send first asks for confirmation; only the dialog's positive button sends, and idle runs
		// the sending work, which prepare makes AsyncTasks run on the calling thread.
		click(d, R.id.btnSend);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Yakin akan mengirim data?", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		tqueue q = new tqueue(ctx);
		q.open();
		// The queue's first row holds this order's number.
		assertEquals(noso, col(q.getAll(), "queue_no"));
		q.close();
		// Sending moves the header status from "false", the value a new header gets, to "queue".
		assertEquals("queue", header("status"));
		assertFalse(d.findViewById(R.id.btnSend).isEnabled());

		// A detail screen opened after sending disables Add, Edit and Send, and a tapped row only
		// shows the already-sent toast and starts no screen.
		salesorderdetailoffline locked = detail(noso);
		assertFalse(locked.findViewById(R.id.btnAdd).isEnabled());
		assertFalse(locked.findViewById(R.id.btnEdit).isEnabled());
		assertFalse(locked.findViewById(R.id.btnSend).isEnabled());
		clickRow((ListView) locked.findViewById(R.id.lvsalesorderdetail), 0);
		assertEquals("Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(locked).getNextStartedActivity());
	}
}
