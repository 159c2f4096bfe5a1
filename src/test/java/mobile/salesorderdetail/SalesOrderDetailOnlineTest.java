package mobile.salesorderdetail;

import static mobile.salesorder.OnlineFlow.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import login.main.R;
import mobile.salesorder.salesorder;
import mobile.salesorder.salesorderedit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import testsupport.Flow;

@RunWith(RobolectricTestRunner.class)
public class SalesOrderDetailOnlineTest {
	private Backend b;
	private salesorderdetail detail;

	/** The seeded order SO25011500001 opened as its list row opens it. */
	@Before
	public void setUp() throws Exception {
		b = prepare();
		detail = open(salesorderdetail.class, intent(salesorderdetail.class, "bundletanggalso", "2025-01-15",
				"bundlenoso", "SO25011500001", "bundlecustname", "Toko Sumber Rejeki", "bundlecustcode", "C001",
				"bundlepaymentdue", "30"));
	}

	private salesorderdetailedit openLine(int position) {
		((ListView) detail.findViewById(R.id.lvsalesorderdetail)).performItemClick(null, position, position);
		return next(detail, salesorderdetailedit.class);
	}

	private List<Map<String, String>> lines() {
		return b.where("so_online_detail", "history_no", "SO25011500001");
	}

	/** A tapped line opens with its values; the changed quantities and discount reach the server, the header's payment due stays. */
	@Test
	public void lineEditReachesTheServer() {
		salesorderdetailedit edit = openLine(0);
		assertEquals("BRG001", ((TextView) edit.findViewById(R.id.lblItemCode)).getText().toString());
		assertEquals("2.0", ((EditText) edit.findViewById(R.id.qtybig)).getText().toString());
		assertEquals("500.0", ((EditText) edit.findViewById(R.id.disc_price)).getText().toString());
		assertEquals("24.0", ((TextView) edit.findViewById(R.id.txtgeneralqty)).getText().toString());
		((EditText) edit.findViewById(R.id.qtybig)).setText("5");
		((EditText) edit.findViewById(R.id.qtysmall)).setText("3");
		((EditText) edit.findViewById(R.id.disc_price)).setText("1000");
		edit.findViewById(R.id.btnSave).performClick();
		idle();
		assertEquals("Data Berhasil disimpan!", ShadowToast.getTextOfLatestToast());
		Map<String, String> line = lines().get(0);
		assertEquals("5.0", line.get("item_qty_big"));
		assertEquals("3.0", line.get("item_qty_small"));
		assertEquals("1000.0", line.get("item_discprice"));
		salesorderdetail back = next(edit, salesorderdetail.class);
		assertEquals(2, ((ListView) back.findViewById(R.id.lvsalesorderdetail)).getCount());

		// the header keeps its payment due through the line edit: Edit and Simpan leave it as it was
		back.findViewById(R.id.btnEdit).performClick();
		salesorderedit header = next(back, salesorderedit.class);
		header.findViewById(R.id.btnSave).performClick();
		assertEquals("30", b.where("so_online", "history_no", "SO25011500001").get(0).get("paymentdue"));
	}

	/** Delete removes the tapped line only; a line the server no longer holds is refused with its reply. */
	@Test
	public void deleteRemovesTheLine() {
		salesorderdetailedit edit = openLine(1);
		edit.findViewById(R.id.btnDelete).performClick();
		idle();
		assertEquals("Data Berhasil dihapus!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, lines().size());
		assertEquals("BRG001", lines().get(0).get("item_code"));
		edit.findViewById(R.id.btnDelete).performClick();
		idle();
		assertEquals("error", ShadowToast.getTextOfLatestToast());
	}

	/** A second order opened while the first is still open leaves the first one's lines as they were. */
	@Test
	public void anotherOrderLeavesTheFirstOnesLines() {
		open(salesorderdetail.class, intent(salesorderdetail.class, "bundletanggalso", "2025-01-15",
				"bundlenoso", "SO25011500002", "bundlecustname", "Toko Makmur Abadi", "bundlecustcode", "C002",
				"bundlepaymentdue", "14"));
		ListView first = (ListView) detail.findViewById(R.id.lvsalesorderdetail);
		assertEquals(2, first.getAdapter().getCount());
		assertEquals("BRG003", ((searchresults) first.getAdapter().getItem(1)).getCode());
	}

	/** Edit opens the header with its values; a new date and customer reach the server and the list opens. */
	@Test
	public void headerEditReachesTheServer() {
		Flow.loginAndSync();
		detail.findViewById(R.id.btnEdit).performClick();
		salesorderedit edit = next(detail, salesorderedit.class);
		assertEquals("SO25011500001", ((TextView) edit.findViewById(R.id.noso)).getText().toString());
		assertEquals("C001", ((TextView) edit.findViewById(R.id.lblCustCode)).getText().toString());
		assertEquals("30", ((TextView) edit.findViewById(R.id.lblCustmaxpaydate)).getText().toString());
		pickDate(edit, 2025, 1, 17);
		((EditText) edit.findViewById(R.id.selcustname)).setText("berkah");
		edit.findViewById(R.id.btnLoad).performClick();
		idle();
		choose((Spinner) edit.findViewById(R.id.SCustName), "Berkah");
		edit.findViewById(R.id.btnSave).performClick();
		idle();
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		Map<String, String> header = b.where("so_online", "history_no", "SO25011500001").get(0);
		assertEquals("2025-01-17", header.get("so_date"));
		assertEquals("C005", header.get("cust_code"));
		assertEquals("21", header.get("paymentdue"));
		Intent list = org.robolectric.Shadows.shadowOf(edit).getNextStartedActivity();
		assertEquals(salesorder.class.getName(), list.getComponent().getClassName());
	}
}
