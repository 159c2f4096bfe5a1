/*
 * Exercises the online sales order screens against the backend from OnlineFlow.prepare(), whose
 * executor runs AsyncTasks inline so the work a click starts is done by the time idle() returns.
 * Tests reach a screen either by the full login and sync path, which also writes customer.dat and
 * item.dat for the customer and item pickers, or by opening it directly with intent() extras.
 * Assertions read what the screens show and the backend's so_online and so_online_detail tables.
 */
package mobile.salesorder;

import static mobile.salesorder.OnlineFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import login.main.R;

import mobile.sellhistory.searchresults;
import mobile.kegiatan.kegiatan;
import mobile.salesorderdetail.salesorderdetail;
import mobile.salesorderdetail.salesorderdetailadd;
import mobile.salesorderdetail.salesorderdetailedit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import testsupport.Flow;

@RunWith(RobolectricTestRunner.class)
public class SalesOrderOnlineTest {
	private Backend b;

	@Before
	public void setUp() throws Exception {
		// A fresh backend per test, so table contents start from the seeded data.
		b = prepare();
	}

	/** Kegiatan → Sales Order Online, a day picked and Lihat: that user's orders of the day; a tap opens its lines. */
	@Test
	public void listsTheDaysOrdersAndOpensOne() {
		// Opened directly with only the user extras, skipping login and sync.
		kegiatan hub = open(kegiatan.class, intent(kegiatan.class));
		ListView menu = (ListView) hub.findViewById(R.id.menu);
		for (int p = 0; p < menu.getCount(); p++) {
			if (menu.getItemAtPosition(p).equals("Sales Order Online")) {
				menu.performItemClick(null, p, p);
			}
		}
		salesorder list = next(hub, salesorder.class);
		// Month is given as 1-12; pickDate passes 0 to the dialog for January, and the label shows
		// it as 1 again, giving "1-15-2025 " with its trailing space.
		pickDate(list, 2025, 1, 15);
		assertEquals("1-15-2025 ", ((TextView) list.findViewById(R.id.lblDate)).getText().toString());
		list.findViewById(R.id.btnFaktur).performClick();
		idle();

		ListView orders = (ListView) list.findViewById(R.id.lvsalesorder);
		// Two seeded orders belong to this user on that day.
		assertEquals(2, orders.getCount());
		searchresults first = (searchresults) orders.getItemAtPosition(0);
		assertEquals("SO25011500001", first.getNo());
		assertEquals("Toko Sumber Rejeki", first.getName());
		assertEquals("2", first.getQty());
		// (24*2 + 0) * (15000 - 500) + (12*1 + 6) * 14000
		assertEquals("948,000", first.getTotal());

		orders.performItemClick(null, 0, 0);
		salesorderdetail detail = next(list, salesorderdetail.class);
		assertEquals("SO25011500001", ((TextView) detail.findViewById(R.id.noso)).getText().toString());
		// The order's payment due of 30 is carried through to the detail screen.
		assertEquals("30", ((TextView) detail.findViewById(R.id.lblpaymentdue)).getText().toString());
		assertEquals(2, ((ListView) detail.findViewById(R.id.lvsalesorderdetail)).getCount());
	}

	/** Login, sync, Kegiatan → Sales Order Online, Add from its menu: a customer found and picked, saved under a new number, then two lines added. */
	@Test
	public void newOrderWithCustomerPickedAndLinesAdded() {
		salesorder list = loginSyncAndOpen();
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill, so menu_add
		// can be selected without an action bar.
		Menu menu = new PopupMenu(list, list.findViewById(R.id.btnFaktur)).getMenu();
		list.onCreateOptionsMenu(menu);
		list.onOptionsItemSelected(menu.findItem(R.id.menu_add));
		salesorderadd add = next(list, salesorderadd.class);

		((EditText) add.findViewById(R.id.selcustname)).setText("makmur");
		add.findViewById(R.id.btnLoad).performClick();
		idle();
		choose((Spinner) add.findViewById(R.id.SCustName), "Makmur");
		assertEquals("C002", ((TextView) add.findViewById(R.id.lblCustCode)).getText().toString());
		assertEquals("14", ((TextView) add.findViewById(R.id.lblCustmaxpaydate)).getText().toString());
		add.findViewById(R.id.btnSave).performClick();
		idle();
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		String noso = ((TextView) add.findViewById(R.id.noso)).getText().toString();
		// A new number has the same 13-character length as seeded ones such as SO25011500001.
		assertEquals(13, noso.length());
		Map<String, String> header = b.where("so_online", "history_no", noso).get(0);
		assertEquals(USER, header.get("emp_id"));
		assertEquals("C002", header.get("cust_code"));
		// The header is dated today in ISO yyyy-MM-dd form.
		assertEquals(LocalDate.now().toString(), header.get("so_date"));

		add.findViewById(R.id.btnGoToAddItem).performClick();
		salesorderdetailadd lines = next(add, salesorderdetailadd.class);
		addLine(lines, 1, "kopi", "2");
		addLine(lines, 2, "gula", "1");
		lines.findViewById(R.id.btnSave).performClick();
		idle();
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> stored = b.where("so_online_detail", "history_no", noso);
		assertEquals(2, stored.size());
		assertEquals("BRG001", stored.get(0).get("item_code"));
		// Quantity and price come back as doubles: 2 cartons stored as "2.0", the price 15000 as
		// "15000.0".
		assertEquals("2.0", stored.get(0).get("item_qty_big"));
		assertEquals("15000.0", stored.get(0).get("item_sellprice"));
		assertEquals("BRG003", stored.get(1).get("item_code"));

		// today's list shows the new order with its two lines
		salesorder today = open(salesorder.class, intent(salesorder.class));
		today.findViewById(R.id.btnFaktur).performClick();
		idle();
		ListView orders = (ListView) today.findViewById(R.id.lvsalesorder);
		assertEquals(noso, ((searchresults) orders.getItemAtPosition(0)).getNo());
		orders.performItemClick(null, 0, 0);
		salesorderdetail detail = next(today, salesorderdetail.class);
		assertEquals(2, ((ListView) detail.findViewById(R.id.lvsalesorderdetail)).getCount());
	}

	private salesorderdetailadd openLines() {
		// Fixed header extras let the line screen open without creating an order first.
		return open(salesorderdetailadd.class, intent(salesorderdetailadd.class, "bundletanggalso", "2025-01-16",
				"bundlenoso", "SO25011600004", "bundlecustname", "Warung Bu Tini", "bundlecustcode", "C003"));
	}

	private static String code(salesorderdetailadd a, int row) {
		// Row fields are named by row number, such as txtitemcode1, so their ids are looked up by
		// name.
		return ((TextView) a.findViewById(id(a, "txtitemcode" + row))).getText().toString();
	}

	/** Row 1 searched, then row 2: a later pick in row 1 takes the item row 1 shows. */
	@Test
	public void eachRowPicksFromItsOwnSearch() {
		Flow.loginAndSync();
		salesorderdetailadd lines = openLines();
		// Empty search text lists every item (six after sync) and row 1 takes the first.
		addLine(lines, 1, "", "1");
		addLine(lines, 2, "gula", "1");
		Spinner first = (Spinner) lines.findViewById(id(lines, "CbSearch1"));
		assertEquals(6, first.getCount());
		// Position 1 of row 1's list is BRG002 while row 2 keeps BRG003, so each row's spinner
		// holds its own search results.
		first.setSelection(1);
		idle();
		assertEquals("BRG002", code(lines, 1));
		assertEquals("BRG003", code(lines, 2));
	}

	/** A cached item with a blank price ends the item load; the items before it keep their own prices. */
	@Test
	public void blankCachedPriceKeepsTheItemsBeforeIt() throws Exception {
		// Written before the screen opens and without a sync, so the screen reads just these two
		// entries.
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "item.dat").toPath(),
				("[{\"item_code\":\"BRG001\",\"item_name\":\"Kopi Bubuk 200g\",\"item_sellprice\":\"15000\",\"general_qty\":\"24\"},"
				+ "{\"item_code\":\"BRG002\",\"item_name\":\"Teh Celup 25s\",\"item_sellprice\":\"\",\"general_qty\":\"48\"}]")
				.getBytes(StandardCharsets.UTF_8));
		salesorderdetailadd lines = openLines();
		addLine(lines, 1, "", "1");
		assertEquals(1, ((Spinner) lines.findViewById(id(lines, "CbSearch1"))).getCount());
		assertEquals("BRG001", code(lines, 1));
		// The price text "15000" is shown parsed as a double.
		assertEquals("15000.0", ((TextView) lines.findViewById(id(lines, "txtsell1"))).getText().toString());
	}

	private static void addLine(salesorderdetailadd a, int row, String search, String cartons) {
		((EditText) a.findViewById(id(a, "txtsearch" + row))).setText(search);
		a.findViewById(id(a, "btnsearch" + row)).performClick();
		idle();
		Spinner s = (Spinner) a.findViewById(id(a, "CbSearch" + row));
		// Takes the first hit of this row's search.
		s.setSelection(0);
		idle();
		((EditText) a.findViewById(id(a, "txtqtybig" + row))).setText(cartons);
	}

	private static int id(salesorderdetailadd a, String name) {
		// getIdentifier returns 0 when no id has that name.
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	/** Save with no customer picked is refused and nothing reaches the server. */
	@Test
	public void saveWithoutCustomerIsRefused() {
		// Counted first, so the check holds whatever rows the seed data has.
		int before = b.table("so_online").size();
		salesorderadd add = open(salesorderadd.class, intent(salesorderadd.class));
		add.findViewById(R.id.btnSave).performClick();
		assertEquals("Pelanggan Belum Dipilih!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, b.table("so_online").size());
		// The add-item button stays hidden after the refused save.
		assertEquals(android.view.View.GONE, add.findViewById(R.id.btnGoToAddItem).getVisibility());
	}

	/** A full sync writes customer.dat and item.dat from what it downloaded, and both pickers read them. */
	@Test
	public void syncWritesThePickersFiles() throws Exception {
		Flow.loginAndSync();
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		JSONArray customers = new JSONArray(new String(Files.readAllBytes(new File(dir, "customer.dat").toPath()), StandardCharsets.UTF_8));
		// Five customers and six items in the synced files; the customer picker then shows the
		// same five.
		assertEquals(5, customers.length());
		assertEquals("C001", customers.getJSONObject(0).getString("cust_code"));
		assertEquals("30", customers.getJSONObject(0).getString("cust_paymentdue"));
		JSONArray items = new JSONArray(new String(Files.readAllBytes(new File(dir, "item.dat").toPath()), StandardCharsets.UTF_8));
		assertEquals(6, items.length());

		salesorderadd add = open(salesorderadd.class, intent(salesorderadd.class));
		add.findViewById(R.id.btnLoad).performClick();
		idle();
		assertEquals(5, ((Spinner) add.findViewById(R.id.SCustName)).getCount());

		Intent i = intent(salesorderdetailedit.class, "bundlenoso", "SO25011500001", "bundleitemcode", "BRG001");
		salesorderdetailedit edit = open(salesorderdetailedit.class, i);
		((EditText) edit.findViewById(R.id.selItemName)).setText("teh");
		edit.findViewById(R.id.btnLoad).performClick();
		idle();
		// "teh" matches one item, BRG002, and choosing it fills the code and the price, which is
		// checked only by its prefix 8500.
		assertEquals(1, ((Spinner) edit.findViewById(R.id.SItemName)).getCount());
		assertEquals("BRG002", ((TextView) edit.findViewById(R.id.lblItemCode)).getText().toString());
		assertTrue(((TextView) edit.findViewById(R.id.sell_price)).getText().toString().startsWith("8500"));
	}
}
