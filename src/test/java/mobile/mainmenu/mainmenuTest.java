/*
 * Logs in through Flow, then taps each of the main menu's four buttons. Each tap must start its
 * screen and pass the user's login name and full name as extras.
 */
package mobile.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import login.main.R;
import mobile.beritaharian.indexberitaharian;
import mobile.kegiatan.kegiatan;
import mobile.sync.sync;
import mobile.utility.utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Flow;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class mainmenuTest {
	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@Test
	public void itsFourButtonsOpenTheirScreensWithTheUser() {
		mainmenu menu = Flow.login();

		assertOpens(menu, R.id.BtnUtility, utility.class);
		assertOpens(menu, R.id.BtnBeritaHarian, indexberitaharian.class);
		assertOpens(menu, R.id.BtnSync, sync.class);
		assertOpens(menu, R.id.BtnKegiatan, kegiatan.class);
	}

	private static void assertOpens(mainmenu menu, int button, Class<?> screen) {
		menu.findViewById(button).performClick();
		// Each call takes the oldest started intent not yet read, so each check sees the intent
		// from its own tap.
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals("budi", next.getStringExtra("bundleusername"));
		assertEquals("Budi Santoso", next.getStringExtra("bundlename"));
	}
}
