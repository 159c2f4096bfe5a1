package mobile.stockoutlet;

import static mobile.sellhistory.ActivitySteps.cell;
import static mobile.sellhistory.ActivitySteps.click;
import static mobile.sellhistory.ActivitySteps.intent;
import static mobile.sellhistory.ActivitySteps.next;
import static mobile.sellhistory.ActivitySteps.open;
import static mobile.sellhistory.ActivitySteps.pick;
import static mobile.sellhistory.ActivitySteps.pickItem;
import static mobile.sellhistory.ActivitySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import backend.Backend;
import login.main.R;
import mobile.database.tinstockoutlet;
import mobile.route.submenuroute;
import mobile.sellhistory.ActivitySteps;
import testsupport.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Stock counted at a route customer's outlet: add, edit, delete, Kirim, and the lock after sending. */
@RunWith(RobolectricTestRunner.class)
public class StockOutletTest {
	/**
	 * Set either by prepare() or at the start of the full-flow test, before any helper reads it.
	 */
	private Backend b;
	private String cust;

	/** The synced tables without the screens, for the rule tests. */
	private void prepare() throws Exception {
		b = ActivitySteps.prepare();
		cust = ActivitySteps.routeCustomer();
	}

	/**
	 * Opens the visit menu for the customer in cust, picks Stock Outlet and follows the outlet
	 * screen it started.
	 */
	private stockoutlet fromVisitMenu() {
		submenuroute m = open(submenuroute.class, intent(submenuroute.class, "bundlecustcode", cust, "bundlecustname", "Pelanggan"));
		ListView menu = (ListView) m.findViewById(R.id.menu);
		pickItem(menu, "Stock Outlet");
		return next(m, stockoutlet.class);
	}

	/**
	 * The search must run before the quantities are typed, so that an item is chosen when Save is
	 * clicked.
	 */
	private void add(stockoutletadd a, String search, String big, String small) {
		((EditText) a.findViewById(R.id.txtsearch)).setText(search);
		click(a, R.id.btnsearch);
		((EditText) a.findViewById(R.id.txtqtybig)).setText(big);
		((EditText) a.findViewById(R.id.txtqtysmall)).setText(small);
		click(a, R.id.btnSave);
	}

	@Test
	public void addEditDeleteAndSend() throws Exception {
		b = StandIn.start();
		submenuroute m = ActivitySteps.visitMenu();
		cust = m.getIntent().getStringExtra("bundlecustcode");
		pickItem((ListView) m.findViewById(R.id.menu), "Stock Outlet");
		stockoutlet s = next(m, stockoutlet.class);
		click(s, R.id.btnAdd);
		stockoutletadd a = next(s, stockoutletadd.class);
		add(a, "Kopi", "3", "5");
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		// Saving the first count marks today's visit of this customer as done.
		assertTrue(ActivitySteps.visited(cust));
		// An empty small quantity is accepted, because the review below lists two lines.
		add(a, "Gula", "1", "");
		click(a, R.id.btnReview);
		s = next(a, stockoutlet.class);
		ListView lv = (ListView) s.findViewById(R.id.lvdetail);
		assertEquals(2, lv.getCount());
		assertEquals("Kopi Bubuk 200g", cell(lv, 0, R.id.name));
		assertEquals("3", cell(lv, 0, R.id.qtybig));
		assertEquals("5", cell(lv, 0, R.id.qtysmall));

		pick(lv, 0);
		stockoutletedit e = next(s, stockoutletedit.class);
		// The edit screen shows the line's general quantity as a decimal string.
		assertEquals("24.0", text(e, R.id.txtgeneralqty));
		((EditText) e.findViewById(R.id.txtqtysmall)).setText("8");
		click(e, R.id.btnEdit);
		s = next(e, stockoutlet.class);
		lv = (ListView) s.findViewById(R.id.lvdetail);
		assertEquals("8", cell(lv, 0, R.id.qtysmall));
		pick(lv, 1);
		e = next(s, stockoutletedit.class);
		click(e, R.id.btnDelete);
		s = next(e, stockoutlet.class);
		assertEquals(1, ((ListView) s.findViewById(R.id.lvdetail)).getCount());

		click(s, R.id.btnSend);
		// The send needs no confirmation here; the result toast appears right after the click.
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		assertFalse(s.findViewById(R.id.btnSend).isEnabled());
		List<Map<String, String>> sent = b.table("stockoutlet");
		assertEquals(1, sent.size());
		// The item found by the "Kopi" search is sent as BRG001, with the edited small quantity 8
		// and the big quantity 3.
		assertEquals("BRG001", sent.get(0).get("item_code"));
		assertEquals(3.0, Double.parseDouble(sent.get(0).get("item_qty_big")), 0.001);
		assertEquals(8.0, Double.parseDouble(sent.get(0).get("item_qty_small")), 0.001);
		assertEquals(cust, sent.get(0).get("cust_code"));
		assertEquals(ActivitySteps.USER, sent.get(0).get("emp_id"));
	}

	@Test
	public void customerWithoutLocalRowOpensUnderItsCode() throws Exception {
		prepare();
		// C099 has no row in the synced customer table, yet the screen still shows this code and
		// passes it on to the add screen.
		cust = "C099";
		stockoutlet s = fromVisitMenu();
		assertEquals("C099", text(s, R.id.lblCustCode));
		click(s, R.id.btnAdd);
		assertEquals("C099", next(s, stockoutletadd.class).getIntent().getStringExtra("bundlecustcode"));
	}

	@Test
	public void editOfAQuantityThatIsNoNumberKeepsTheLine() throws Exception {
		prepare();
		storeLine();
		stockoutlet s = fromVisitMenu();
		pick((ListView) s.findViewById(R.id.lvdetail), 0);
		stockoutletedit e = next(s, stockoutletedit.class);
		((EditText) e.findViewById(R.id.txtqtybig)).setText("5");
		((EditText) e.findViewById(R.id.txtqtysmall)).setText(".");
		click(e, R.id.btnEdit);
		assertNull(shadowOf((Activity) e).getNextStartedActivity());
		assertEquals("2", cell((ListView) fromVisitMenu().findViewById(R.id.lvdetail), 0, R.id.qtybig));
	}

	private void storeLine() {
		String today = ActivitySteps.today();
		tinstockoutlet t = new tinstockoutlet(RuntimeEnvironment.getApplication());
		t.open();
		// The first argument joins the customer code, the user name and the yyyy-MM-dd date, for
		// example C001 + user + date. The line holds 2 big and 0 small units of BRG002, dated
		// today.
		t.insert(cust + ActivitySteps.USER + today, cust, "BRG002", "Teh Celup 25s", 2.0, 0.0, 48.0, today);
		t.close();
	}

	@Test
	public void sentListIsLocked() throws Exception {
		prepare();
		storeLine();
		// Sends from one screen instance, then opens a fresh one so the lock is read from the
		// stored data.
		click(fromVisitMenu(), R.id.btnSend);
		stockoutlet s = fromVisitMenu();
		assertFalse(s.findViewById(R.id.btnSend).isEnabled());
		assertFalse(s.findViewById(R.id.btnAdd).isEnabled());
		pick((ListView) s.findViewById(R.id.lvdetail), 0);
		assertEquals("Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", ShadowToast.getTextOfLatestToast());
		// Tapping a sent line only shows the toast and starts no edit screen.
		assertNull(shadowOf((Activity) s).getNextStartedActivity());
	}
}
