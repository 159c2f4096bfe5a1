/*
 * Exercises the daily news list after login and sync. Both items start with a red sender line;
 * Select all followed by Read turns both white; a single checked row can be deleted. Opening a row
 * shows its title and sender, and the detail screen's Next and Prev change the title in place.
 */
package mobile.beritaharian;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import login.main.R;
import mobile.mainmenu.mainmenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import testsupport.Flow;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class beritaharianTest {
	private indexberitaharian screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		mainmenu menu = Flow.loginAndSync();
		menu.findViewById(R.id.BtnBeritaHarian).performClick();
		screen = Flow.next(menu, indexberitaharian.class);
		Flow.idle();
		list = (ListView) screen.findViewById(R.id.lvberitaharian);
	}

	@Test
	public void selectAllMarkReadAndDeleteTheSelected() {
		assertEquals(2, list.getCount());
		assertEquals(Color.RED, from(0).getCurrentTextColor());

		click(R.id.chkSelectAll);
		click(R.id.btnRead);
		assertEquals(Color.WHITE, from(0).getCurrentTextColor());
		assertEquals(Color.WHITE, from(1).getCurrentTextColor());

		// Tapping Select all again clears the selection, so only row 1's checkbox is set before
		// Hapus.
		click(R.id.chkSelectAll);
		list.getChildAt(1).findViewById(R.id.chksel).performClick();
		click(R.id.btnHapus);
		assertEquals(1, list.getCount());
		// Row 1 was removed, leaving the other item at position 0.
		assertEquals("Promo Kopi Desember", ((searchresults) list.getItemAtPosition(0)).getJudul());
	}

	@Test
	public void openOneAndStepNextAndPrevious() {
		list.performItemClick(list.getChildAt(1), 1, 1);
		detailberitaharian detail = Flow.next(screen, detailberitaharian.class);
		TextView judul = (TextView) detail.findViewById(R.id.txtjudul);
		assertEquals("Target Bulan Ini", judul.getText().toString());
		assertEquals("Supervisor", ((TextView) detail.findViewById(R.id.txtdari)).getText().toString());

		detail.findViewById(R.id.BtnNext).performClick();
		// The same title view changes, so stepping happens on the open detail screen rather than
		// through a new activity.
		assertEquals("Promo Kopi Desember", judul.getText().toString());
		detail.findViewById(R.id.BtnPrev).performClick();
		assertEquals("Target Bulan Ini", judul.getText().toString());
	}

	private TextView from(int row) {
		return (TextView) list.getChildAt(row).findViewById(R.id.txtfrom);
	}

	private void click(int id) {
		// Runs AsyncTask work on the calling thread, so the task a button starts has finished
		// before Flow.idle delivers its result.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		screen.findViewById(id).performClick();
		Flow.idle();
	}
}
