package mobile.newcustomer;

import static mobile.newcustomer.NewCustomerFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import login.main.R;
import mobile.database.tinnewcustomerorderhistory;
import mobile.database.troute;
import mobile.kegiatan.kegiatan;
import mobile.mainmenu.mainmenu;
import testsupport.Flow;

/**
 * Robolectric tests for the new-customer screens: the list, registering, editing, sending,
 * deleting and the suggestion screen. Each test starts from NewCustomerFlow.prepare, so the
 * lookups are synced. Where a test needs a customer, it stores one directly with addCustomer.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCustomerTest {
	/**
	 * Lets a test query the rows a send posted.
	 */
	Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = prepare();
	}

	@Test
	public void listOpensFromHubAddsAndOpensCustomerMenu() {
		mainmenu main = Flow.loginAndSync();
		main.findViewById(R.id.BtnKegiatan).performClick();
		kegiatan hub = next(main, kegiatan.class);
		clickLabel((ListView) hub.findViewById(R.id.menu), "Pelanggan Baru");
		newcustomer list = next(hub, newcustomer.class);
		// The list starts empty because no customer was stored yet.
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());

		list.findViewById(R.id.btnAdd).performClick();
		assertEquals(USER, next(list, newcustomeradd.class).getIntent().getStringExtra("bundleusername"));
		// Clicks the options-menu item whose id is 0, which also leads to the add screen.
		shadowOf(list).clickMenuItem(0);
		assertEquals(NAME, next(list, newcustomeradd.class).getIntent().getStringExtra("bundlename"));

		addCustomer("C-NEW-1", "Toko Baru");
		// Reopened so the list reads the customer stored just above.
		list = open(newcustomer.class, intent(newcustomer.class));
		ListView rows = (ListView) list.findViewById(R.id.lvsalesorder);
		assertEquals(1, rows.getCount());
		assertEquals("Toko Baru", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		submenunewcustomer menu = next(list, submenunewcustomer.class);
		assertEquals("C-NEW-1", menu.getIntent().getStringExtra("bundlecustcode"));

		list.onBackPressed();
		next(list, kegiatan.class);
	}

	/**
	 * Each pass saves with the next field still empty; each check must report that field and stay
	 * on the form. Fields are checked in array order, so the 12 arrays must stay aligned.
	 */
	@Test
	public void registerChecksEachRequiredFieldThenSaves() {
		newcustomeradd form = open(newcustomeradd.class, intent(newcustomeradd.class));
		int[] fields = {R.id.cust_name, R.id.owner_name, R.id.cust_term, R.id.cust_delivery_address, R.id.cust_kelurahan,
				R.id.cust_kecamatan, R.id.cust_kotamadya, R.id.cust_provinsi, R.id.cust_kodepos, R.id.cust_bill_address,
				R.id.cust_phone, R.id.no_pkp};
		String[] messages = {"Customer Name", "Nama PIC", "Term", "Alamat Kirim", "Kelurahan", "Kecamatan", "Kotamadya",
				"Provinsi", "Kode Pos", "Alamat Tagihan", "No.Telp", "No PKP"};
		String[] values = {"Toko Sinar", "Bu Sri", "30", "Jl. Melati 2", "Gambir", "Gambir", "Jakarta Pusat", "DKI Jakarta",
				"10110", "Jl. Melati 2", "021777", "PKP-01"};
		for (int f = 0; f < fields.length; f++) {
			form.findViewById(R.id.btnsave).performClick();
			assertEquals(messages[f] + " Tidak Boleh Kosong ", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(form).getNextStartedActivity());
			((EditText) form.findViewById(fields[f])).setText(values[f]);
		}
		((RadioButton) form.findViewById(R.id.nonkuitansi)).performClick();
		Spinner group = (Spinner) form.findViewById(R.id.cust_group);
		// The last group is chosen so the check proves the selection was saved, not just the
		// default.
		group.setSelection(group.getCount() - 1);
		String chosenGroup = ((searchadditem) group.getSelectedItem()).getName();

		form.findViewById(R.id.btnsave).performClick();
		assertEquals("Data Telah Berhasil di simpan ", ShadowToast.getTextOfLatestToast());
		String code = ((TextView) form.findViewById(R.id.cust_code)).getText().toString();
		// The generated code is 14 digits followed by the username.
		assertTrue(code, code.matches("\\d{14}" + USER));
		assertEquals("Toko Sinar", stored(code, "cust_name"));
		assertEquals("Tidak", stored(code, "kuitansi"));
		// pkp is stored as "pkp" without a click, since that option is selected by default.
		assertEquals("pkp", stored(code, "pkp"));
		assertEquals("Otomatis", stored(code, "pajak"));
		assertEquals(chosenGroup, stored(code, "cust_group"));
		assertEquals(first("nama_pt"), stored(code, "nama_pt"));
		// Every new customer starts unsent.
		assertEquals("false", stored(code, "status"));
		assertEquals(USER, next(form, newcustomer.class).getIntent().getStringExtra("bundleusername"));
	}

	/**
	 * Choosing non-PKP hides the PKP number field, and save then stores without it.
	 */
	@Test
	public void nonPkpHidesAndSkipsThePkpNumber() {
		newcustomeradd form = open(newcustomeradd.class, intent(newcustomeradd.class));
		int[] fields = {R.id.cust_name, R.id.owner_name, R.id.cust_term, R.id.cust_delivery_address, R.id.cust_kelurahan,
				R.id.cust_kecamatan, R.id.cust_kotamadya, R.id.cust_provinsi, R.id.cust_kodepos, R.id.cust_bill_address,
				R.id.cust_phone};
		for (int f : fields) {
			((EditText) form.findViewById(f)).setText("7");
		}
		((RadioButton) form.findViewById(R.id.nonpkp)).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.no_pkp).getVisibility());
		form.findViewById(R.id.btnsave).performClick();
		String code = ((TextView) form.findViewById(R.id.cust_code)).getText().toString();
		assertEquals("nonpkp", stored(code, "pkp"));
	}

	/** With no delivery routes synced, save asks for the lookups instead of crashing. */
	@Test
	public void saveWithAnEmptyLookupTableIsRefused() {
		troute routes = new troute(RuntimeEnvironment.getApplication());
		routes.open();
		routes.truncate();
		routes.close();
		newcustomeradd form = open(newcustomeradd.class, intent(newcustomeradd.class));
		assertEquals("Rute tidak ada", ShadowToast.getTextOfLatestToast());
		int[] fields = {R.id.cust_name, R.id.owner_name, R.id.cust_term, R.id.cust_delivery_address, R.id.cust_kelurahan,
				R.id.cust_kecamatan, R.id.cust_kotamadya, R.id.cust_provinsi, R.id.cust_kodepos, R.id.cust_bill_address,
				R.id.cust_phone, R.id.no_pkp};
		for (int f : fields) {
			((EditText) form.findViewById(f)).setText("7");
		}
		form.findViewById(R.id.btnsave).performClick();
		assertEquals("Nama PT, Tipe Harga, Group dan Rute Tidak Boleh Kosong ", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	/** A code with no stored row opens the edit screen, whose save then asks for the fields. */
	@Test
	public void editOfACodeWithNoRowOpens() {
		newcustomeredit edit = open(newcustomeredit.class, intent(newcustomeredit.class, "bundlecustcode", "C-NONE"));
		edit.findViewById(R.id.btnsave).performClick();
		assertEquals("Customer Name Tidak Boleh Kosong ", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The stored customer fills the form, including the first synced route and the non-PKP option.
	 * Saving a new name keeps both the code and the PKP choice.
	 */
	@Test
	public void editSavesChangesAndKeepsTheCode() {
		addCustomer("C-ED", "Toko Lama");
		newcustomeredit edit = open(newcustomeredit.class, intent(newcustomeredit.class, "bundlecustcode", "C-ED"));
		assertEquals("Toko Lama", ((EditText) edit.findViewById(R.id.cust_name)).getText().toString());
		assertEquals(first("route_name"), ((searchadditem) ((Spinner) edit.findViewById(R.id.cust_rute_pengiriman)).getSelectedItem()).getName());
		assertTrue(((RadioButton) edit.findViewById(R.id.nonpkp)).isChecked());

		((EditText) edit.findViewById(R.id.cust_name)).setText("Toko Baru Jaya");
		edit.findViewById(R.id.btnsave).performClick();
		assertEquals("Toko Baru Jaya", stored("C-ED", "cust_name"));
		assertEquals("nonpkp", stored("C-ED", "pkp"));
		assertEquals(NAME, next(edit, newcustomer.class).getIntent().getStringExtra("bundlename"));
	}

	/**
	 * Sending posts the customer with the user's emp_id and marks the local row "true". A reopened
	 * edit screen then disables save, delete and send.
	 */
	@Test
	public void sendStoresCustomerAtServerAndLocksIt() {
		addCustomer("C-SEND", "Toko Kirim");
		newcustomeredit edit = open(newcustomeredit.class, intent(newcustomeredit.class, "bundlecustcode", "C-SEND"));
		edit.findViewById(R.id.btnsend).performClick();
		idle();
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> atServer = backend.where("newcustomer", "cust_code", "C-SEND");
		assertEquals(1, atServer.size());
		assertEquals("Toko Kirim", atServer.get(0).get("cust_name"));
		assertEquals(USER, atServer.get(0).get("emp_id"));
		assertEquals("true", stored("C-SEND", "status"));

		edit = open(newcustomeredit.class, intent(newcustomeredit.class, "bundlecustcode", "C-SEND"));
		for (int b : new int[] {R.id.btnsave, R.id.btndelete, R.id.btnsend}) {
			assertFalse(((Button) edit.findViewById(b)).isEnabled());
		}
	}

	@Test
	public void sendThatDoesNotArriveLeavesCustomerOpen() {
		addCustomer("C-OFF", "Toko Offline");
		newcustomeredit edit = open(newcustomeredit.class, intent(newcustomeredit.class, "bundlecustcode", "C-OFF"));
		// Port 1 on the loopback address refuses connections, so the send fails. The local row
		// stays unsent and send stays enabled.
		System.setProperty("weblink", "http://127.0.0.1:1/php/");
		edit.findViewById(R.id.btnsend).performClick();
		idle();
		assertEquals("Error Saat Menyimpan Data!", ShadowToast.getTextOfLatestToast());
		assertEquals("false", stored("C-OFF", "status"));
		assertTrue(((Button) edit.findViewById(R.id.btnsend)).isEnabled());
	}

	/**
	 * Delete removes the local row and returns to the same user's list, which is then empty.
	 */
	@Test
	public void deleteReturnsToTheUsersList() {
		addCustomer("C-DEL", "Toko Hapus");
		newcustomeredit edit = open(newcustomeredit.class, intent(newcustomeredit.class, "bundlecustcode", "C-DEL"));
		edit.findViewById(R.id.btndelete).performClick();
		assertEquals("Data berhasil dihapus!", ShadowToast.getTextOfLatestToast());
		assertNull(stored("C-DEL", "cust_name"));
		newcustomer list = next(edit, newcustomer.class);
		assertEquals(USER, ((TextView) list.findViewById(R.id.constusername)).getText().toString());
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * An order history row for the customer blocks delete: the row stays and no screen opens.
	 */
	@Test
	public void deleteIsRefusedWhenTheCustomerHasOrders() {
		addCustomer("C-ORD", "Toko Order");
		tinnewcustomerorderhistory orders = new tinnewcustomerorderhistory(RuntimeEnvironment.getApplication());
		orders.open();
		orders.insert("SO-1", "2026-01-05", "2026-01-06", "C-ORD", USER, "2026-01-05", 0.0, "", 0.0, 0.0, 0.0);
		orders.close();
		newcustomeredit edit = open(newcustomeredit.class, intent(newcustomeredit.class, "bundlecustcode", "C-ORD"));
		edit.findViewById(R.id.btndelete).performClick();
		assertEquals("Data tidak bisa dihapus karena sudah ada orderan yang dibuat", ShadowToast.getTextOfLatestToast());
		assertEquals("Toko Order", stored("C-ORD", "cust_name"));
		assertNull(shadowOf(edit).getNextStartedActivity());
	}

	/**
	 * The suggestion screen shows the stored delivery address. Its type and description are saved
	 * into the customer's own row, and save returns to the customer menu.
	 */
	@Test
	public void saranIsStoredOnTheCustomer() {
		addCustomer("C-SAR", "Toko Saran");
		submenunewcustomer menu = open(submenunewcustomer.class,
				intent(submenunewcustomer.class, "bundlecustcode", "C-SAR", "bundlecustname", "Toko Saran"));
		clickLabel((ListView) menu.findViewById(R.id.menu), "Saran");
		saran s = next(menu, saran.class);
		assertEquals("Jl. Mawar 1", ((TextView) s.findViewById(R.id.txtalamat)).getText().toString());
		((EditText) s.findViewById(R.id.txtjenis)).setText("Produk");
		((EditText) s.findViewById(R.id.txtdeskripsi)).setText("Minta kemasan kecil");
		s.findViewById(R.id.btnsave).performClick();
		assertEquals("Produk", stored("C-SAR", "jenis_saran"));
		assertEquals("Minta kemasan kecil", stored("C-SAR", "deskripsi_saran"));
		assertEquals("C-SAR", next(s, submenunewcustomer.class).getIntent().getStringExtra("bundlecustcode"));
		// The username link opens the suggestion screen again for the same customer.
		s.findViewById(R.id.constusername).performClick();
		assertEquals("C-SAR", ((TextView) next(s, saran.class).findViewById(R.id.txtcode)).getText().toString());
	}

	/**
	 * No stored customer is needed here; finishing the visit only passes the username back to
	 * Kegiatan.
	 */
	@Test
	public void selesaiKunjunganReturnsToKegiatan() {
		submenunewcustomer menu = open(submenunewcustomer.class,
				intent(submenunewcustomer.class, "bundlecustcode", "C-X", "bundlecustname", "Toko X"));
		clickLabel((ListView) menu.findViewById(R.id.menu), "Selesai Kunjungan");
		Intent i = shadowOf(menu).getNextStartedActivity();
		assertEquals(kegiatan.class.getName(), i.getComponent().getClassName());
		assertEquals(USER, i.getStringExtra("bundleusername"));
	}
}
