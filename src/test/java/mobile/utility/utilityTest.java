/*
 * Tests the utility screen's password change, data wipe and logout through Robolectric, with the
 * StandIn backend started before each test. save fills the three password fields, switches
 * AsyncTasks to inline execution and presses save, so the server's reply toast is already shown
 * after Flow.idle. rows counts the rows of every app table straight from the SQLite file so the
 * wipe can be checked table by table.
 */
package mobile.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import login.main.R;
import login.main.login_2;
import mobile.mainmenu.mainmenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import testsupport.Flow;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class utilityTest {
	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@Test
	public void changedPasswordIsTakenAtTheNextLogin() {
		mainmenu menu = Flow.login();
		menu.findViewById(R.id.BtnUtility).performClick();
		utility screen = Flow.next(menu, utility.class);
		screen.findViewById(R.id.BtnUbahPassword).performClick();
		ubahpassword change = Flow.next(screen, ubahpassword.class);

		save(change, "budi123", "rahasia", "rahasia");

		assertEquals("Password Berhasil Diubah!", ShadowToast.getTextOfLatestToast());
		// After a successful change the screen returns to utility, and the login with the new
		// password must then succeed, proving the server stored it.
		Flow.next(change, utility.class);
		Flow.login("budi", "rahasia");
	}

	@Test
	public void passwordChangeRefusesEmptyFieldsAMismatchAndAWrongOldPassword() {
		ubahpassword change = Flow.open(ubahpassword.class);

		// Each call leaves exactly one thing wrong, so each toast checks one rule: empty old
		// password, empty new password, empty verification, mismatch, and finally a wrong old
		// password.
		save(change, "", "rahasia", "rahasia");
		assertEquals("Password Lama Belum Diisi", ShadowToast.getTextOfLatestToast());
		save(change, "budi123", "", "rahasia");
		assertEquals("Password Baru Belum Diisi", ShadowToast.getTextOfLatestToast());
		save(change, "budi123", "rahasia", "");
		assertEquals("Verifikasi Password Baru Belum Diisi", ShadowToast.getTextOfLatestToast());
		save(change, "budi123", "rahasia", "rahasia2");
		assertEquals("Password Baru dan Verifikasi Password Tidak sama !", ShadowToast.getTextOfLatestToast());
		save(change, "salah", "rahasia", "rahasia");
		assertEquals("Password Lama Tidak Cocok!", ShadowToast.getTextOfLatestToast());
		// Logging in with the refused new password still fails, so none of the rejected attempts
		// changed the stored password.
		Flow.launch("budi", "rahasia");
		assertEquals("Username atau Password Tidak ditemukan", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hapusDataEmptiesEveryTableAfterItsConfirmation() {
		Flow.loginAndSync();
		// Syncing first gives tcustomer rows, so the all-zero check below cannot pass on tables
		// that were already empty.
		assertTrue(rows().get("tcustomer") > 0);
		utility screen = Flow.open(utility.class);

		screen.findViewById(R.id.BtnHapusData).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Flow.idle();

		assertEquals("Berhasil Menghapus Data", ShadowToast.getTextOfLatestToast());
		for (Map.Entry<String, Integer> table : rows().entrySet()) {
			assertEquals(table.getKey(), 0, (int) table.getValue());
		}
	}

	@Test
	public void logoutReturnsToTheLoginScreen() {
		utility screen = Flow.open(utility.class);

		screen.findViewById(R.id.BtnLogout).performClick();

		// Logout is checked only by the class of the activity it starts.
		assertEquals(login_2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	private static void save(ubahpassword change, String old, String password, String again) {
		((EditText) change.findViewById(R.id.txtoldpassword)).setText(old);
		((EditText) change.findViewById(R.id.txtpassword)).setText(password);
		((EditText) change.findViewById(R.id.txtpassword2)).setText(again);
		// Set inside save so that every press sends its password request inline, whichever test
		// calls it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		change.findViewById(R.id.btnsave).performClick();
		Flow.idle();
	}

	/** The number of rows of every table of the app but tuser. */
	private static Map<String, Integer> rows() {
		Map<String, Integer> rows = new HashMap<String, Integer>();
		// Opened read-only by its path, apart from the app's own table classes, so counting cannot
		// alter the data being checked.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("AndroidPOS").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Besides tuser, the Android metadata and SQLite sequence tables are left out, so only the
		// app's own tables are counted.
		Cursor tables = db.rawQuery("select name from sqlite_master where type = 'table' and name not in ('tuser', 'android_metadata', 'sqlite_sequence')", null);
		while (tables.moveToNext()) {
			// The names come from sqlite_master, so every table present in the file is counted
			// without a fixed list.
			Cursor c = db.rawQuery("select count(*) from " + tables.getString(0), null);
			c.moveToFirst();
			rows.put(tables.getString(0), c.getInt(0));
			c.close();
		}
		tables.close();
		db.close();
		return rows;
	}
}
