package mobile.salesorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;

import login.main.R;
import mobile.kegiatan.kegiatan;
import mobile.mainmenu.mainmenu;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.Backend;
import testsupport.Flow;
import testsupport.StandIn;

/** Setup and steps shared by the online sales order tests. */
public class OnlineFlow {
	public static final String USER = Flow.USER;
	public static final String NAME = Flow.NAME;

	/** Starts the stand-in with AsyncTasks run inline. */
	public static Backend prepare() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return StandIn.start();
	}

	/** Logs the seeded user in, runs the full sync (which writes the pickers' files) and opens Kegiatan → Sales Order Online. */
	public static salesorder loginSyncAndOpen() {
		mainmenu menu = Flow.loginAndSync();
		menu.findViewById(R.id.BtnKegiatan).performClick();
		kegiatan hub = next(menu, kegiatan.class);
		ListView items = (ListView) hub.findViewById(R.id.menu);
		for (int p = 0; p < items.getCount(); p++) {
			if (items.getItemAtPosition(p).equals("Sales Order Online")) {
				items.performItemClick(null, p, p);
			}
		}
		return next(hub, salesorder.class);
	}

	public static Intent intent(Class<?> screen, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		i.putExtra("bundleusername", USER);
		i.putExtra("bundlename", NAME);
		for (int k = 0; k + 1 < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	public static <T extends Activity> T open(Class<T> screen, Intent i) {
		T a = Robolectric.buildActivity(screen, i).setup().get();
		idle();
		return a;
	}

	/** Opens the screen the given one started last, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return open(screen, i);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Picks a date (month 1-12) in the date dialog the screen's btnChangeDate opens. */
	public static void pickDate(Activity a, int year, int month, int day) {
		a.findViewById(R.id.btnChangeDate).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Selects the spinner entry whose text contains the given part. */
	public static void choose(Spinner s, String part) {
		for (int p = 0; p < s.getCount(); p++) {
			Object o = s.getItemAtPosition(p);
			String text = o instanceof searchcustomer ? ((searchcustomer) o).getName()
					: o instanceof mobile.salesorderdetail.searchadditem ? ((mobile.salesorderdetail.searchadditem) o).getName() : o.toString();
			if (text.contains(part)) {
				s.setSelection(p);
				idle();
				return;
			}
		}
		throw new AssertionError("no entry " + part);
	}
}
