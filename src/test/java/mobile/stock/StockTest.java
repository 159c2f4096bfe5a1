package mobile.stock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;

import login.main.R;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.laporan;
import mobile.mainmenu.mainmenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Flow;
import testsupport.StandIn;

/** Stok: a search over the synced items by name. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {
	private mainmenu menu;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		menu = Flow.loginAndSync();
	}

	@Test
	public void searchByNameShowsPriceAndQuantityAndATapNamesTheItem() {
		menu.findViewById(R.id.BtnKegiatan).performClick();
		kegiatan hub = Flow.next(menu, kegiatan.class);
		pick(hub, "Laporan");
		laporan reports = Flow.next(hub, laporan.class);
		pick(reports, "Stok");
		stock screen = Flow.next(reports, stock.class);

		((EditText) screen.findViewById(R.id.txtsearch)).setText("goreng");
		// Searching is triggered by the button, and Flow.idle() drains the main looper so the list
		// holds the results before it is read.
		screen.findViewById(R.id.BtnSearch).performClick();
		Flow.idle();

		ListView list = (ListView) screen.findViewById(R.id.lvstock);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("BRG004", text(row, R.id.code));
		assertEquals("Minyak Goreng 1L", text(row, R.id.name));
		// The expected text is formatted with the default NumberFormat, so it matches the screen's
		// grouping in whatever locale the test runs under.
		assertEquals(NumberFormat.getNumberInstance().format(18000), text(row, R.id.sell_price));
		// budi's own stock of it (seed [currentstock]): 3 cartons of 12 and 11 pcs
		assertEquals(NumberFormat.getNumberInstance().format(47), text(row, R.id.qty));
		// Tapping the row passes position 1 as both position and id, and the toast names that
		// row's item.
		list.performItemClick(row, 1, 1);
		assertEquals("You have chosen:  Minyak Goreng 1L", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNameThatMatchesNothingSaysSo() {
		// This test opens the screen directly after login and sync, without going through the hub.
		stock screen = Flow.open(stock.class);
		((EditText) screen.findViewById(R.id.txtsearch)).setText("semen");
		screen.findViewById(R.id.BtnSearch).performClick();
		Flow.idle();

		assertEquals(0, ((ListView) screen.findViewById(R.id.lvstock)).getCount());
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Searches the hub's menu list for an entry equal to the label and taps it without a row view.
	 * If no entry matches, it fails with an error naming the missing label.
	 */
	static void pick(Activity hub, String label) {
		ListView list = (ListView) hub.findViewById(R.id.menu);
		for (int i = 0; i < list.getCount(); i++) {
			if (label.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
