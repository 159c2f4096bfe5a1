/*
 * Tests the local table classes against the backend from StandIn.start(). setUp creates the tables
 * through tuser.creating(). Each test then opens table objects, downloads through insert(...) with
 * the Weblink link, and compares row counts or fields with the backend's seed. Every table object
 * is opened before use and closed after. The price test queries items only after customer, item,
 * price, stock and new-customer data are in place.
 */
package mobile.database;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import include.Weblink;
import testsupport.StandIn;

/** The table classes against the backend stand-in: downloads, prices and stock, table creation. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	/**
	 * Every table name that creating() must produce; the last test selects from each one.
	 */
	static final String[] TABLES = {"tuser", "tqueue", "tinitem", "tinsellorderhistory", "ncustomer", "tharga",
			"tmanajemenkas", "tinstockoutlet", "troute", "tmanajemenkasinitial", "tinsellhistory", "tsalesbarang",
			"tinbalance", "tbank", "tcustomer", "tinstock", "tgroup", "tberitaharian", "tinitempromomaterial",
			"tinsalesroutehistory", "tinpromomaterial", "tinnewcustomerorderhistory", "tinnewcustomerorderhistorydetail",
			"tinsellorderhistorydetail", "tinsellpayment"};
	/**
	 * Weekday names in ISO order, indexed by DayOfWeek value minus one: Monday, value 1, maps to
	 * "Senin".
	 */
	static final String[] HARI = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};

	Backend backend;
	Context ctx;
	String link;

	@Before
	public void setUp() throws Exception {
		backend = StandIn.start();
		ctx = RuntimeEnvironment.getApplication();
		link = Weblink.getLink();
		// Running creating() before each test makes sure the tables exist before any download.
		tuser u = new tuser(ctx).open();
		u.creating();
		u.close();
	}

	/** The downloads of a full sync for budi, each compared with what the stand-in holds. */
	@Test
	public void downloadsFillTheirTablesWithTheStandInData() {
		tcustomer cust = new tcustomer(ctx).open();
		assertEquals("sukses", cust.insert("", "budi", link));
		assertEquals(backend.where("customer", "SALES_ID", "budi").size(), cust.getAll().getCount());
		cust.close();

		tinsalesroutehistory route = new tinsalesroutehistory(ctx).open();
		assertEquals("sukses", route.insert("budi", link));
		String today = LocalDate.now().toString();
		// Today's weekday name, the key the route plan is stored under.
		String hari = HARI[LocalDate.now().getDayOfWeek().getValue() - 1];
		int planned = backend.where("routeplan", "SALES_ID", "budi", "HARI", hari).size();
		// Without at least one planned visit for budi today, the count check below would prove
		// nothing, so the test fails on such a weekday.
		assertTrue(planned > 0);
		// The route rows stored for today under "DalamRute" must match the plan's rows for today's
		// weekday.
		assertEquals(planned, route.getDataByDate(today, "budi", "DalamRute", "").getCount());
		route.close();

		tinsellhistory inv = new tinsellhistory(ctx).open();
		assertEquals("sukses", inv.insert("", "budi", link));
		// The cursor is read without moveToFirst, so the test relies on getDataByCustCode
		// returning it already on its first row. C001 has two invoices, and the first is
		// INV2611001.
		Cursor c = inv.getDataByCustCode("C001");
		assertEquals(2, c.getCount());
		assertEquals("INV2611001", c.getString(c.getColumnIndex("history_no")));
		assertEquals("Toko Sumber Rejeki", c.getString(c.getColumnIndex("cust_name")));
		assertEquals(1500000, c.getDouble(c.getColumnIndex("grand_totalcredit")), 0);
		assertEquals("false", c.getString(c.getColumnIndex("status")));
		assertEquals(backend.where("sellhistory", "SALES_ID", "budi").size(), inv.getAll().getCount());
		inv.close();

		tmanajemenkasinitial kas = new tmanajemenkasinitial(ctx).open();
		assertEquals("sukses", kas.insert("budi", link));
		c = kas.getAll();
		// The initial cash amount is read from the first row.
		assertTrue(c.moveToFirst());
		assertEquals(500000, c.getDouble(c.getColumnIndex("jumlah")), 0);
		kas.close();

		troute rute = new troute(ctx).open();
		assertEquals("sukses", rute.insert(link));
		assertEquals(backend.table("rutepengiriman").size(), rute.getAll().getCount());
		rute.close();

		tharga harga = new tharga(ctx).open();
		assertEquals("sukses", harga.insert("budi", link));
		assertEquals(backend.table("harga").size(), harga.getAll().getCount());
		// Two company names are expected, and "GROSIR" is read from column 0 of gettipeharga's
		// cursor without moving it.
		assertEquals(2, harga.getnamapt().getCount());
		assertEquals("GROSIR", harga.gettipeharga().getString(0));
		harga.close();

		tbank bank = new tbank(ctx).open();
		assertEquals("sukses", bank.insert(link));
		assertEquals(backend.table("bank").size(), bank.getAll().getCount());
		bank.close();
		tinbalance bal = new tinbalance(ctx).open();
		assertEquals("sukses", bal.insert(link));
		assertEquals(backend.table("balance").size(), bal.getAll().getCount());
		bal.close();
		tsalesbarang sb = new tsalesbarang(ctx).open();
		assertEquals("sukses", sb.insert("budi", link));
		assertEquals(backend.where("salesbarang", "SALES_ID", "budi").size(), sb.getAll().getCount());
		sb.close();
		tinitem item = new tinitem(ctx).open();
		assertEquals("sukses", item.insert("", "budi", link));
		assertEquals(backend.table("item").size(), item.getAll().getCount());
		item.close();
	}

	/** No data and a server error give the siblings' messages and leave the table empty; the file stays usable. */
	@Test
	public void noDataAndErrorRepliesGiveTheMessages() {
		tcustomer cust = new tcustomer(ctx).open();
		// The "tidak ada" filter matches no customer, so the reply is the no-data message and
		// nothing is stored.
		assertEquals("Data Pelanggan Tidak ditemukan", cust.insert("tidak ada", "budi", link));
		assertEquals(0, cust.getAll().getCount());
		cust.close();

		tinsellhistory inv = new tinsellhistory(ctx).open();
		// A salesperson with no invoices gets the invoice no-data message.
		assertEquals("Data Tagihan Tidak ditemukan", inv.insert("", "nobody", link));
		inv.close();

		// a customer row the server cannot read makes it answer "error"; nothing is kept
		backend.table("customer").add(Backend.row("CUST_CODE", "C999", "SALES_ID", "budi"));
		cust = new tcustomer(ctx).open();
		assertEquals("Error Saat Retrieve Data Pelanggan", cust.insert("", "budi", link));
		// Not even budi's readable customers are kept when the reply is an error.
		assertEquals(0, cust.getAll().getCount());
		cust.close();

		// a route reply with no data used to leave its transaction open and the next sync step locked out
		tinsalesroutehistory route = new tinsalesroutehistory(ctx).open();
		assertEquals("Data Rute Tidak ditemukan", route.insert("nobody", link));
		route.close();
		// After the route call with no data, this download must still return "sukses", which shows
		// the database file still accepts writes.
		tinitem item = new tinitem(ctx).open();
		// Emptying the item table first makes the count below depend on the "Kopi" filter alone:
		// exactly one matching item.
		item.truncate();
		assertEquals("sukses", item.insert("Kopi", "budi", link));
		assertEquals(1, item.getAll().getCount());
		item.close();
	}

	/** The sell price and PPN of the customer's price type and company, and the salesperson's current stock. */
	@Test
	public void itemsForACustomerCarryItsPriceAndTheStock() {
		tcustomer cust = new tcustomer(ctx).open();
		cust.insert("", "budi", link);
		cust.close();
		tinitem item = new tinitem(ctx).open();
		item.insert("", "budi", link);
		item.close();
		tharga harga = new tharga(ctx).open();
		harga.insert("budi", link);
		harga.close();
		tinstock stock = new tinstock(ctx).open();
		stock.insert("budi", link);
		stock.close();
		ncustomer baru = new ncustomer(ctx).open();
		// New customer N001 with price type RETAIL and company PT Sinar Terang, used by the
		// new-customer price query below.
		baru.insert("N001", "Toko Baru", "2026-12-18", "Pak Joko", "Jl. Baru 1", "", "", "", "", "", "", "", "Ya", "", "", "pkp", "",
				"Otomatis", "", "RETAIL", "PT Sinar Terang", 14, "", "", "Bandung Utara", "Toko");
		baru.close();

		item = new tinitem(ctx).open();
		// C002: RETAIL / PT Maju Jaya; C004: GROSIR / PT Sinar Terang
		Cursor c = item.getDataByItemCust("kopi", "C002");
		assertEquals(1, c.getCount());
		assertEquals("BRG001", c.getString(c.getColumnIndex("item_code")));
		assertEquals(15500, c.getDouble(c.getColumnIndex("item_sellprice")), 0);
		assertEquals(11, c.getDouble(c.getColumnIndex("ppn")), 0);
		assertEquals(24, c.getDouble(c.getColumnIndex("general_qty")), 0);
		// item_qty counts pieces: 10 cartons of 24 plus 6 pieces is 246, consistent with
		// curr_qty_big 10 and curr_qty_small 6.
		assertEquals(10 * 24 + 6, c.getDouble(c.getColumnIndex("item_qty")), 0);
		assertEquals(10, c.getDouble(c.getColumnIndex("curr_qty_big")), 0);
		assertEquals(6, c.getDouble(c.getColumnIndex("curr_qty_small")), 0);
		c = item.getDataByItemCust("Kopi", "C004");
		assertEquals(13800, Double.parseDouble(c.getString(c.getColumnIndex("item_sellprice"))), 0);
		// no stock of soap with budi
		c = item.getDataByItemCust("Sabun", "C004");
		// An item with no stock still comes back, with zero cartons and its price.
		assertEquals(0, c.getDouble(c.getColumnIndex("curr_qty_big")), 0);
		assertEquals(4150, c.getDouble(c.getColumnIndex("item_sellprice")), 0);
		// The same coffee under RETAIL and PT Sinar Terang costs 15200, not the 15500 of RETAIL
		// under PT Maju Jaya.
		c = item.getDataByItemCustForNCust("Kopi", "N001");
		assertEquals(15200, c.getDouble(c.getColumnIndex("item_sellprice")), 0);
		// An empty name filter returns every item for the customer, one row per item in the
		// backend.
		assertEquals(backend.table("item").size(), item.getDataByItemCust("", "C001").getCount());
		item.close();
	}

	/** On a fresh file creating() makes every table; the lists the daily report walks with moveToNext keep their first row. */
	@Test
	public void afterCreatingEveryTableCanBeRead() {
		// The AndroidPOS file is opened read-only. A missing table would make rawQuery throw, and
		// each existing table must be empty.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("AndroidPOS").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		for (String t : TABLES) {
			Cursor c = db.rawQuery("select * from " + t, null);
			assertEquals(t, 0, c.getCount());
			c.close();
		}
		db.close();

		tqueue q = new tqueue(ctx).open();
		q.insert("SO1", "Sales Order");
		q.insert("SO2", "Sales Order");
		Cursor c = q.getDataByTipe("Sales Order");
		int n = 0;
		while (c.moveToNext()) n++;
		assertEquals(2, n);
		q.close();

		// a second login keeps what the tables hold
		tuser u = new tuser(ctx).open();
		u.creating();
		u.close();
		assertEquals(2, new tqueue(ctx).open().getAll().getCount());
	}
}
