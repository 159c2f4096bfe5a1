package mobile.sellhistory;

import static mobile.sellhistory.ActivitySteps.cell;
import static mobile.sellhistory.ActivitySteps.intent;
import static mobile.sellhistory.ActivitySteps.next;
import static mobile.sellhistory.ActivitySteps.open;
import static mobile.sellhistory.ActivitySteps.pickItem;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.List;
import java.util.Map;

import backend.Backend;
import login.main.R;
import mobile.kegiatan.kegiatan;
import mobile.route.submenuroute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

/** Open invoices (Tagihan) synced for budi: one customer's, and all from the Kegiatan hub. */
@RunWith(RobolectricTestRunner.class)
public class SellHistoryTest {
	@Test
	public void visitMenuTagihanListsTheCustomersInvoices() throws Exception {
		// The Backend handle is kept so the expected invoices can be read from the same records
		// the sync downloaded.
		Backend b = StandIn.start();
		submenuroute m = ActivitySteps.visitMenu();
		// The customer the check-in chose is read back from the visit menu's intent, so the test
		// does not depend on which customer comes first on the route.
		String cust = m.getIntent().getStringExtra("bundlecustcode");
		pickItem((ListView) m.findViewById(R.id.menu), "Tagihan");
		sellhistory s = next(m, sellhistory.class);
		ListView lv = (ListView) s.findViewById(R.id.lvsalesorder);
		List<Map<String, String>> open = b.where("sellhistory", "SALES_ID", ActivitySteps.USER, "CUST_CODE", cust);
		assertEquals(open.size(), lv.getCount());
		for (int i = 0; i < open.size(); i++) {
			assertEquals(open.get(i).get("HISTORY_NO"), cell(lv, i, R.id.no));
		}
	}

	@Test
	public void kegiatanTagihanListsAllWithDatesAndAmounts() throws Exception {
		// prepare() fills every local table without opening the login screen, so the hub can be
		// opened directly with the user extras from intent().
		ActivitySteps.prepare();
		kegiatan k = open(kegiatan.class, intent(kegiatan.class));
		pickItem((ListView) k.findViewById(R.id.menu), "Tagihan");
		sellhistory s = next(k, sellhistory.class);
		ListView lv = (ListView) s.findViewById(R.id.lvsalesorder);
		// Three invoices are expected here because the hub lists invoices for all customers, not
		// just one.
		assertEquals(3, lv.getCount());
		assertEquals("INV2611001", cell(lv, 0, R.id.no));
		assertEquals("Toko Sumber Rejeki", cell(lv, 0, R.id.name));
		assertEquals("2026-11-20", cell(lv, 0, R.id.tanggal));
		assertEquals("2026-12-20", cell(lv, 0, R.id.tanggaljatuhtempo));
		assertEquals("1,500,000", cell(lv, 0, R.id.total));
		assertEquals("1,665,000", cell(lv, 0, R.id.qty));
		assertEquals("INV2611002", cell(lv, 1, R.id.no));
		assertEquals("Toko Makmur Abadi", cell(lv, 1, R.id.name));
	}
}
