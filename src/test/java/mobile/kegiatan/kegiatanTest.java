/*
 * Opens the Kegiatan, Kunjungan and Laporan screens directly with Flow.open and checks the intents
 * they start. Kegiatan's list items open Kunjungan and Laporan, and Back from Kegiatan goes to the
 * main menu. Back from either sub-screen returns to Kegiatan, carrying the user name.
 */
package mobile.kegiatan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import login.main.R;
import mobile.mainmenu.mainmenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Flow;

@RunWith(RobolectricTestRunner.class)
public class kegiatanTest {
	@Test
	public void kegiatanOpensItsHubsAndGoesBackToTheMainMenu() {
		kegiatan hub = Flow.open(kegiatan.class);

		assertEquals(kunjungan.class.getName(), pick(hub, "Kunjungan").getComponent().getClassName());
		Intent laporan = pick(hub, "Laporan");
		assertEquals(laporan.class.getName(), laporan.getComponent().getClassName());
		assertEquals("Budi Santoso", laporan.getStringExtra("bundlename"));
		assertEquals(mainmenu.class.getName(), back(hub).getComponent().getClassName());
	}

	@Test
	public void kunjunganAndLaporanGoBackToKegiatan() {
		assertEquals(kegiatan.class.getName(), back(Flow.open(kunjungan.class)).getComponent().getClassName());
		Intent back = back(Flow.open(laporan.class));
		assertEquals(kegiatan.class.getName(), back.getComponent().getClassName());
		assertEquals("budi", back.getStringExtra("bundleusername"));
	}

	/** Taps the hub's item with this label; gives the intent it started. */
	private static Intent pick(Activity hub, String label) {
		ListView menu = (ListView) hub.findViewById(R.id.menu);
		// Clicks every row that has the label, not only the first.
		for (int i = 0; i < menu.getCount(); i++) {
			if (label.equals(menu.getItemAtPosition(i))) {
				menu.performItemClick(null, i, i);
			}
		}
		// Returns the oldest started intent not yet read, so each pick must start exactly one
		// screen for the next call to see its own intent.
		return shadowOf(hub).getNextStartedActivity();
	}

	private static Intent back(Activity hub) {
		// Back here must start an activity; the returned intent shows which one, and null would
		// mean none was started.
		hub.onBackPressed();
		return shadowOf(hub).getNextStartedActivity();
	}
}
