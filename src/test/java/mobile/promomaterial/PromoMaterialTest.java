/*
 * Drives the promo material screens under Robolectric, either through the full visit menu of a
 * backend started by StandIn.start() or from tables prepared by ActivitySteps.prepare(). Lines are
 * added with promomaterialadd and changed or deleted with promomaterialedit, and each of these
 * hands control back by starting promomaterial, which next() then opens. The send tests check the
 * backend's promomaterial table and that the list refuses further change once sent, while a failed
 * send leaves it open.
 */
package mobile.promomaterial;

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
import mobile.database.tinpromomaterial;
import mobile.route.submenuroute;
import mobile.sellhistory.ActivitySteps;
import testsupport.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Promo material placed at a route customer: add, edit, delete, Kirim, and the lock after sending. */
@RunWith(RobolectricTestRunner.class)
public class PromoMaterialTest {
	/**
	 * Backend whose tables the send assertions read; each test sets it before use.
	 */
	private Backend b;
	/**
	 * Customer code given to the visit menu; fromVisitMenu and storeLine both read it, so a test
	 * must set it before calling either.
	 */
	private String cust;

	/** The synced tables without the screens, for the rule tests. */
	private void prepare() throws Exception {
		b = ActivitySteps.prepare();
		cust = ActivitySteps.routeCustomer();
	}

	/**
	 * Opens the visit menu for cust with a fixed customer name and follows its Promo Material item
	 * to the list screen.
	 */
	private promomaterial fromVisitMenu() {
		submenuroute m = open(submenuroute.class, intent(submenuroute.class, "bundlecustcode", cust, "bundlecustname", "Pelanggan"));
		ListView menu = (ListView) m.findViewById(R.id.menu);
		pickItem(menu, "Promo Material");
		return next(m, promomaterial.class);
	}

	/**
	 * Fills one line the way a user would (search text, Search, quantity, Save); the main test
	 * calls it twice on the same add screen before Review.
	 */
	private void add(promomaterialadd a, String search, String qty) {
		((EditText) a.findViewById(R.id.txtsearch)).setText(search);
		click(a, R.id.btnsearch);
		((EditText) a.findViewById(R.id.txtqty)).setText(qty);
		click(a, R.id.btnSave);
	}

	@Test
	public void addEditDeleteAndSend() throws Exception {
		b = StandIn.start();
		submenuroute m = ActivitySteps.visitMenu();
		cust = m.getIntent().getStringExtra("bundlecustcode");
		pickItem((ListView) m.findViewById(R.id.menu), "Promo Material");
		promomaterial p = next(m, promomaterial.class);
		assertEquals(cust, text(p, R.id.lblCustCode));
		click(p, R.id.btnAdd);
		promomaterialadd a = next(p, promomaterialadd.class);
		add(a, "Poster", "5");
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		// The first saved line already marks the customer as visited.
		assertTrue(ActivitySteps.visited(cust));
		add(a, "Spanduk", "2");
		click(a, R.id.btnReview);
		p = next(a, promomaterial.class);
		ListView lv = (ListView) p.findViewById(R.id.lvdetail);
		assertEquals(2, lv.getCount());
		// The search text "Poster" resolved to this item; its quantity shows as "5" in the list
		// but as "5.0" in the edit field.
		assertEquals("Poster Kopi", cell(lv, 0, R.id.name));
		assertEquals("5", cell(lv, 0, R.id.qty));

		pick(lv, 0);
		promomaterialedit e = next(p, promomaterialedit.class);
		assertEquals("5.0", text(e, R.id.txtqty));
		((EditText) e.findViewById(R.id.txtqty)).setText("7");
		click(e, R.id.btnEdit);
		p = next(e, promomaterial.class);
		lv = (ListView) p.findViewById(R.id.lvdetail);
		assertEquals("7", cell(lv, 0, R.id.qty));
		// Row 1 is the Spanduk line, so after its delete only the edited Poster line remains.
		pick(lv, 1);
		e = next(p, promomaterialedit.class);
		click(e, R.id.btnDelete);
		p = next(e, promomaterial.class);
		assertEquals(1, ((ListView) p.findViewById(R.id.lvdetail)).getCount());

		click(p, R.id.btnSend);
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		assertFalse(p.findViewById(R.id.btnSend).isEnabled());
		// Only the one remaining line reaches the backend, under code PM001 with the edited
		// quantity 7 and the visit's customer and user.
		List<Map<String, String>> sent = b.table("promomaterial");
		assertEquals(1, sent.size());
		assertEquals("PM001", sent.get(0).get("item_code"));
		assertEquals(7.0, Double.parseDouble(sent.get(0).get("item_qty")), 0.001);
		assertEquals(cust, sent.get(0).get("cust_code"));
		assertEquals(ActivitySteps.USER, sent.get(0).get("emp_id"));
	}

	/**
	 * Puts one unsent line straight into the phone's table, keyed by customer, USER and today's
	 * date, so a test starts with a list of one item (PM002, quantity 1.0) without going through
	 * the add screen.
	 */
	private void storeLine() {
		String today = ActivitySteps.today();
		tinpromomaterial t = new tinpromomaterial(org.robolectric.RuntimeEnvironment.getApplication());
		t.open();
		t.insert(cust + ActivitySteps.USER + today, cust, "PM002", "Rak Display", 1.0, today);
		t.close();
	}

	@Test
	public void sentListIsLocked() throws Exception {
		prepare();
		storeLine();
		// Sends from one screen and then opens a fresh one, so the lock must come from stored
		// state rather than the first screen's buttons.
		click(fromVisitMenu(), R.id.btnSend);
		promomaterial p = fromVisitMenu();
		assertFalse(p.findViewById(R.id.btnSend).isEnabled());
		assertFalse(p.findViewById(R.id.btnAdd).isEnabled());
		// Tapping a line of a sent list gives only a toast and starts no edit screen.
		pick((ListView) p.findViewById(R.id.lvdetail), 0);
		assertEquals("Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Activity) p).getNextStartedActivity());
	}

	@Test
	public void customerWithoutLocalRowOpensUnderItsCode() throws Exception {
		prepare();
		// Set after prepare(), so this code is not the route customer it returned; the screen
		// still shows it and passes it on to the add screen.
		cust = "C099";
		promomaterial p = fromVisitMenu();
		assertEquals("C099", text(p, R.id.lblCustCode));
		click(p, R.id.btnAdd);
		assertEquals("C099", next(p, promomaterialadd.class).getIntent().getStringExtra("bundlecustcode"));
	}

	@Test
	public void editOfAQuantityThatIsNoNumberKeepsTheLine() throws Exception {
		prepare();
		storeLine();
		promomaterial p = fromVisitMenu();
		pick((ListView) p.findViewById(R.id.lvdetail), 0);
		promomaterialedit e = next(p, promomaterialedit.class);
		((EditText) e.findViewById(R.id.txtqty)).setText(".");
		click(e, R.id.btnEdit);
		assertNull(shadowOf((Activity) e).getNextStartedActivity());
		assertEquals("1", cell((ListView) fromVisitMenu().findViewById(R.id.lvdetail), 0, R.id.qty));
	}

	@Test
	public void unreachableServerLeavesListEditable() throws Exception {
		prepare();
		storeLine();
		// Points the app at another address before the screen opens, so the send cannot reach the
		// backend and must report an error.
		System.setProperty("weblink", "http://127.0.0.1:9/php/");
		promomaterial p = fromVisitMenu();
		click(p, R.id.btnSend);
		StandIn.start();
		assertEquals("Error Saat Menyimpan Data!", ShadowToast.getTextOfLatestToast());
		assertTrue(p.findViewById(R.id.btnSend).isEnabled());
		assertTrue(p.findViewById(R.id.btnAdd).isEnabled());
	}
}
