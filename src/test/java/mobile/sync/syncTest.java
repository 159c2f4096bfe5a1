/*
 * Drives the sync screen through Robolectric against the StandIn backend, checking the full
 * download, the sync from the local address, the per-table reload buttons, the reindex after its
 * confirmation and a failed connection. setUp starts the backend and makes AsyncTasks run inline,
 * so a click followed by Flow.idle has finished its whole download before the asserts read the
 * counts and toasts. Two tests point the weblink system property at a closed port, and the @After
 * method copies weblinklocal back into it after every test.
 */
package mobile.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.ServerSocket;

import login.main.R;
import mobile.database.tqueue;
import mobile.mainmenu.mainmenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import testsupport.Flow;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class syncTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = StandIn.start();
		// With the inline executor the download runs inside the click itself, so idling the main
		// looper is enough to see its toast and the filled counts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void pointBackAtTheStandIn() {
		// Runs after every test, including those that never touched weblink, so each test starts
		// from the local address.
		System.setProperty("weblink", System.getProperty("weblinklocal"));
	}

	@Test
	public void fullSyncDownloadsEveryTableAndShowsTheNewSyncTime() {
		mainmenu menu = Flow.login();
		menu.findViewById(R.id.BtnSync).performClick();
		sync screen = Flow.next(menu, sync.class);
		Flow.idle();
		// Before any sync, the screen shows the sync time already stored for the logged-in user.
		assertEquals("2026-12-01 17:30:00", text(screen, R.id.Txttgl));

		screen.findViewById(R.id.BtnSync).performClick();
		// The negative button syncs from the weblink address; the local-address test below presses
		// the positive one instead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Flow.idle();

		assertEquals("Sinkronisasi Berhasil", ShadowToast.getTextOfLatestToast());
		// The shown time must equal the LAST_SYNC the backend recorded for the user, so the screen
		// displays the server's time rather than a clock of its own.
		assertEquals(backend.where("user", "USER_NAME", "budi").get(0).get("LAST_SYNC"), text(screen, R.id.Txttgl));
		assertNotEquals("2026-12-01 17:30:00", text(screen, R.id.Txttgl));
		assertEquals("6", text(screen, R.id.txtbarang));
		assertEquals("5", text(screen, R.id.txtpelanggan));
		assertEquals("4", text(screen, R.id.txtroute));
		assertTrue(Integer.parseInt(text(screen, R.id.txtrute)) >= 2);
		assertEquals("3", text(screen, R.id.txttagihan));
		assertEquals("3", text(screen, R.id.txtjenispembayaran));
		assertEquals("4", text(screen, R.id.txtbank));
		assertEquals("4", text(screen, R.id.txtpromomaterial));
		assertEquals("2", text(screen, R.id.txtberitaharian));
		assertEquals("24", text(screen, R.id.txtharga));
		assertEquals("4", text(screen, R.id.txtgroup));
		assertEquals("5", text(screen, R.id.txtstoksekarang));
	}

	@Test
	public void lokalSyncsFromTheLocalAddress() throws Exception {
		Flow.login();
		// weblink now refuses connections, so the success below can only come from the
		// weblinklocal address the positive button uses.
		System.setProperty("weblink", deadLink());
		sync screen = Flow.open(sync.class);

		screen.findViewById(R.id.BtnSync).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Flow.idle();

		assertEquals("Sinkronisasi Berhasil", ShadowToast.getTextOfLatestToast());
		assertEquals("5", text(screen, R.id.txtpelanggan));
	}

	@Test
	public void eachTableButtonReloadsTheTableOfTheCountBesideIt() {
		Flow.login();
		sync screen = Flow.open(sync.class);
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.LLData);

		// Each row of LLData holds its reload button first and its count second.
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			row.getChildAt(0).performClick();
			Flow.idle();
			assertNotEquals(row.getChildAt(0).toString(), "0", ((TextView) row.getChildAt(1)).getText().toString());
			if (i + 1 < rows.getChildCount()) {
				// The next row's count must still be 0, proving that a button loads only its own
				// table and not the others.
				assertEquals("0", ((TextView) ((ViewGroup) rows.getChildAt(i + 1)).getChildAt(1)).getText().toString());
			}
		}
	}

	@Test
	public void reindexEmptiesTheDailyTablesAfterItsConfirmation() {
		Flow.login();
		tqueue queue = new tqueue(RuntimeEnvironment.getApplication());
		queue.open();
		// A queued entry gives the reindex something to empty; the zero-row cursor afterwards
		// shows tqueue is among the cleared daily tables.
		queue.insert("SO0001", "Sales Order");
		queue.close();
		sync screen = Flow.open(sync.class);

		screen.findViewById(R.id.BtnSO).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Flow.idle();

		assertEquals("Berhasil Reindex Tabel Transaksi Harian", ShadowToast.getTextOfLatestToast());
		queue.open();
		Cursor c = queue.getAll();
		assertEquals(0, c.getCount());
		c.close();
		queue.close();
	}

	@Test
	public void aFailedDownloadShowsItsMessage() throws Exception {
		Flow.login();
		System.setProperty("weblink", deadLink());
		sync screen = Flow.open(sync.class);
		Flow.idle();
		// Merely opening the screen with the dead address already fails with a ConnectException
		// toast, so the screen contacts the server as soon as it opens.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("ConnectException"));

		screen.findViewById(R.id.BtnSync).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Flow.idle();

		assertEquals("Tidak Berhasil Mendapatkan Data Pelanggan", ShadowToast.getTextOfLatestToast());
	}

	/** The address of a stand-in that is not running: a port nothing listens on. */
	private static String deadLink() throws Exception {
		// Port 0 makes the system pick a free port; closing the socket at once leaves a port that
		// refuses connections, so calls fail quickly instead of waiting for a timeout.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return "http://127.0.0.1:" + port + "/php/";
	}

	private static String text(sync screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
