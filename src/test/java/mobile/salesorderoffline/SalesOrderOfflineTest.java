/*
 * Tests the offline order header screens: creating a header from a customer's route visit menu,
 * where the customer is fixed, and from the activity hub's order list, where it is searched for;
 * the order lists, filtered by customer or showing all; and editing a header. Every test starts
 * from a logged-in, synced app and, where a customer is needed, uses the first one on today's
 * route. Results are checked in the header and route tables, on the screens, and in the intents
 * the flow starts next.
 */
package mobile.salesorderoffline;

import static mobile.salesorderoffline.OrderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import login.main.R;

import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellorderhistory;
import mobile.kegiatan.kegiatan;
import mobile.route.submenuroute;
import mobile.salesorderdetailoffline.salesorderdetailoffline;
import mobile.salesorderdetailoffline.salesorderdetailofflineadd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalesOrderOfflineTest {
	Context ctx;
	String[] cust;

	@Before
	public void setUp() throws Exception {
		ctx = prepare();
		cust = routeCustomers()[0];
	}

	/**
	 * Returns an open cursor that col closes, so each col(header(noso), ...) call runs a new
	 * query.
	 */
	private Cursor header(String noso) {
		tinsellorderhistory t = new tinsellorderhistory(ctx);
		t.open();
		return t.getData(noso);
	}

	@Test
	public void orderBaruCreatesTheHeaderAndLeadsOnToTheLines() {
		submenuroute menu = open(submenuroute.class, extras(submenuroute.class, "bundlecustcode", cust[0], "bundlecustname", cust[1]));
		ListView items = (ListView) menu.findViewById(R.id.menu);
		// Row 0 of the visit menu opens the new-order screen; row 1, used in a later test, opens
		// the order list.
		clickRow(items, 0);
		salesorderofflineadd add = next(menu, salesorderofflineadd.class);
		assertEquals(cust[2], text(add, R.id.lblCustmaxpaydate));
		// The customer comes with the intent, so the customer picker stays hidden.
		assertEquals(View.GONE, add.findViewById(R.id.layoutcustomer).getVisibility());
		type(add, R.id.txtremark, "kirim pagi");
		((CheckBox) add.findViewById(R.id.chkcash)).setChecked(true);
		click(add, R.id.btnSave);

		String noso = text(add, R.id.noso);
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		assertEquals(today(), col(header(noso), "so_date"));
		assertEquals(today(), col(header(noso), "send_date"));
		// The screen's own maxPayDate gives the expected due date from today and the customer's
		// payment days.
		assertEquals(salesorderofflineadd.maxPayDate(today(), cust[2]), col(header(noso), "max_paydate"));
		assertEquals(USER, col(header(noso), "emp_id"));
		assertEquals("kirim pagi", col(header(noso), "remark"));
		// Flags are stored as the strings "true" and "false"; a new header's status is "false"
		// until it is sent.
		assertEquals("true", col(header(noso), "is_cash"));
		assertEquals("false", col(header(noso), "status"));
		tinsalesroutehistory route = new tinsalesroutehistory(ctx);
		route.open();
		// Saving also stamps an order time on today's route row for this customer.
		assertNotNull(col(route.getDataByCust(today(), cust[0]), "order_time"));
		route.close();

		// The line screen receives the order number, the customer code and the order date, here
		// today.
		click(add, R.id.btnGoToAddItem);
		Intent lines = shadowOf(add).getNextStartedActivity();
		assertEquals(salesorderdetailofflineadd.class.getName(), lines.getComponent().getClassName());
		assertEquals(noso, lines.getStringExtra("bundlenoso"));
		assertEquals(cust[0], lines.getStringExtra("bundlecustcode"));
		assertEquals(today(), lines.getStringExtra("bundletanggalso"));
	}

	@Test
	public void fromTheOrderListTheCustomerIsPickedFirst() {
		click(OrderSteps.menu, R.id.BtnKegiatan);
		kegiatan hub = next(OrderSteps.menu, kegiatan.class);
		ListView items = (ListView) hub.findViewById(R.id.menu);
		// The hub row is found by its label rather than its position; if no row matches, next
		// fails with the intent it got.
		for (int p = 0; p < items.getCount(); p++) {
			if (items.getItemAtPosition(p).equals("Sales Order")) clickRow(items, p);
		}
		salesorderoffline list = next(hub, salesorderoffline.class);
		// Opened from the hub, the list has no customer and covers every order.
		assertNull(list.getIntent().getStringExtra("bundlecustcode"));
		// The PopupMenu only supplies a Menu object to hand to onCreateOptionsMenu.
		Menu menu = new PopupMenu(list, list.findViewById(R.id.lvsalesorder)).getMenu();
		list.onCreateOptionsMenu(menu);
		assertEquals("Add", menu.getItem(0).getTitle().toString());
		list.onOptionsItemSelected(menu.getItem(0));
		salesorderofflineadd add = next(list, salesorderofflineadd.class);

		assertEquals(View.VISIBLE, add.findViewById(R.id.layoutcustomer).getVisibility());
		click(add, R.id.btnSave);
		assertEquals("Pelanggan Belum Dipilih!", ShadowToast.getTextOfLatestToast());
		// A refused save assigns no order number.
		assertEquals("", text(add, R.id.noso));

		// Three lowercase letters from inside the name, characters 1 to 3, so the search must
		// match part of the name regardless of case; the first route customer's name needs at
		// least four characters.
		type(add, R.id.selcustname, cust[1].substring(1, 4).toLowerCase());
		click(add, R.id.btnLoad);
		Spinner pick = (Spinner) add.findViewById(R.id.SCustName);
		assertTrue(pick.getCount() >= 1);
		// The first match is selected and fills the code and payment-days labels.
		assertEquals(cust[1], pick.getSelectedItem());
		assertEquals(cust[0], text(add, R.id.lblCustCode));
		assertEquals(cust[2], text(add, R.id.lblCustmaxpaydate));
		click(add, R.id.btnSave);
		assertEquals(cust[0], col(header(text(add, R.id.noso)), "cust_code"));
	}

	@Test
	public void theListsShowTodaysOrdersOfTheCustomerOrOfAll() {
		String[][] route = routeCustomers();
		// Two headers for two customers, only the first with a line of 30 cartons and 7 pieces of
		// item 1; newOrder's one-second wait gives them different numbers.
		String mine = newOrder(route[0][0], route[0][1], route[0][2]);
		addLine(mine, 1, "30", "7");
		newOrder(route[1][0], route[1][1], route[1][2]);

		submenuroute visit = open(submenuroute.class, extras(submenuroute.class, "bundlecustcode", route[0][0], "bundlecustname", route[0][1]));
		clickRow((ListView) visit.findViewById(R.id.menu), 1);
		salesorderoffline one = next(visit, salesorderoffline.class);
		ListView lv = (ListView) one.findViewById(R.id.lvsalesorder);
		// Opened from the first customer's visit menu, the list holds only that customer's order.
		assertEquals(1, lv.getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(mine, ((android.widget.TextView) row.findViewById(R.id.no)).getText().toString());
		assertEquals(route[0][1], ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString());
		// qty reads 1 here, with one line of 30 cartons and 7 pieces on the order.
		assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.qty)).getText().toString());
		// 727 pcs of BRG001 at 14,000 with PPN 11 %
		assertEquals("11,297,580", ((android.widget.TextView) row.findViewById(R.id.total)).getText().toString());
		// 727 × 14,000 = 10,178,000, plus 11 % gives 11,297,580, the same on the list row and on
		// the detail screen.
		assertEquals("11,297,580", text(detail(mine), R.id.txtgrandtotal));
		// An order not yet sent shows "Belum Dikirim" in the due-date column.
		assertEquals("Belum Dikirim", ((android.widget.TextView) row.findViewById(R.id.tanggaljatuhtempo)).getText().toString());
		Menu menu = new PopupMenu(one, lv).getMenu();
		one.onCreateOptionsMenu(menu);
		// A list opened for one customer adds no options, so it offers no Add.
		assertEquals(0, menu.size());

		clickRow(lv, 0);
		salesorderdetailoffline d = next(one, salesorderdetailoffline.class);
		assertEquals(mine, text(d, R.id.noso));

		// Without a customer extra, the list shows both of today's orders.
		salesorderoffline all = open(salesorderoffline.class, extras(salesorderoffline.class));
		assertEquals(2, ((ListView) all.findViewById(R.id.lvsalesorder)).getCount());
	}

	@Test
	public void editChangesTheHeaderAndReturnsToTheDetail() {
		String noso = newOrder(cust[0], cust[1], cust[2]);
		salesorderdetailoffline d = detail(noso);
		click(d, R.id.btnEdit);
		Intent i = shadowOf(d).getNextStartedActivity();
		// The payment days arrive as a string that may carry a decimal part, so they are compared
		// as numbers.
		assertEquals(Double.parseDouble(cust[2]), Double.parseDouble(i.getStringExtra("bundlepaymentdue")), 0);
		salesorderofflineedit edit = open(salesorderofflineedit.class, i);
		// The edit field shows them rounded to a whole number, so 30.0 appears as "30".
		assertEquals(String.valueOf(Math.round(Double.parseDouble(cust[2]))), text(edit, R.id.txtpaymentdue));

		type(edit, R.id.txtpaymentdue, "");
		click(edit, R.id.btnSave);
		// An empty payment-due field is refused with this toast, trailing space included, and no
		// screen starts.
		assertEquals("Lama Bayar Tidak Boleh Kosong ", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(edit).getNextStartedActivity());

		type(edit, R.id.txtpaymentdue, "45");
		type(edit, R.id.txtremark, "bayar tunai");
		((CheckBox) edit.findViewById(R.id.chkcash)).setChecked(true);
		click(edit, R.id.btnSave);
		salesorderdetailoffline back = next(edit, salesorderdetailoffline.class);
		// Saving returns to the detail screen with the new values, and a checked cash box shows
		// "CASH".
		assertEquals(45.0, Double.parseDouble(text(back, R.id.lblpaymentdue)), 0);
		assertEquals("bayar tunai", text(back, R.id.lblRemark));
		assertEquals("CASH", text(back, R.id.txtcash));
		// The due date is worked out again from today and the new 45 days.
		assertEquals(salesorderofflineadd.maxPayDate(today(), "45"), col(header(noso), "max_paydate"));
	}
}
