package mobile.sellpayment;

import static mobile.sellhistory.ActivitySteps.cell;
import static mobile.sellhistory.ActivitySteps.click;
import static mobile.sellhistory.ActivitySteps.idle;
import static mobile.sellhistory.ActivitySteps.intent;
import static mobile.sellhistory.ActivitySteps.next;
import static mobile.sellhistory.ActivitySteps.open;
import static mobile.sellhistory.ActivitySteps.pick;
import static mobile.sellhistory.ActivitySteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import login.main.R;
import mobile.database.tinsellpayment;
import mobile.sellhistory.ActivitySteps;
import mobile.sellhistory.sellhistory;
import mobile.sellhistorydetail.sellhistorydetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Payments against an open invoice: record, remaining amount, remove, the invoice's lines. */
@RunWith(RobolectricTestRunner.class)
public class SellPaymentTest {
	@Before
	public void setUp() throws Exception {
		ActivitySteps.prepare();
	}

	private sellpayment openInvoice() {
		sellhistory s = open(sellhistory.class, intent(sellhistory.class, "bundlecustcode", "C001", "bundlecustname", "Toko Sumber Rejeki"));
		pick((ListView) s.findViewById(R.id.lvsalesorder), 0);
		return next(s, sellpayment.class);
	}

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
		pay(p, 1, "500000", "5000");
		assertEquals("Data Berhasil di Simpan!", ShadowToast.getTextOfLatestToast());
		pay(p, 0, "200000", "");
		ListView lv = (ListView) p.findViewById(R.id.lvpayment);
		assertEquals(2, lv.getCount());
		assertEquals("TRANSFER", cell(lv, 0, R.id.code));
		assertEquals("Bank Central Asia", cell(lv, 0, R.id.bank));
		assertEquals("500,000", cell(lv, 0, R.id.value));
		assertEquals("705,000", text(p, R.id.txtbayar));
		assertEquals("795,000", text(p, R.id.txtsisa));

		// The payments are the user's cash in for cash management (emp_id = user).
		tinsellpayment t = new tinsellpayment(p);
		t.open();
		Cursor c = t.getDataSumByEmpID(ActivitySteps.USER);
		assertEquals(700000.0, c.getDouble(0), 0.001);
		c.close();
		t.close();

		pick(lv, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, lv.getCount());
		assertEquals("TUNAI", cell(lv, 0, R.id.code));
		assertEquals("1,300,000", text(p, R.id.txtsisa));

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
		assertEquals(ActivitySteps.NAME, shadowOf(d).getNextStartedActivity().getStringExtra("bundlename"));
	}

	@Test
	public void paymentWithoutAmountIsRefused() {
		sellpayment p = openInvoice();
		pay(p, 0, "", "");
		assertEquals("Jumlah Belum Diisi", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) p.findViewById(R.id.lvpayment)).getCount());
		assertEquals("1,500,000", text(p, R.id.txtsisa));
	}
}
