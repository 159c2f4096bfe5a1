package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import login.main.R;
import login.main.login_2;
import mobile.mainmenu.mainmenu;
import mobile.sync.sync;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The first steps of a user through the app's own screens, against the stand-in (StandIn.start() first). */
public class Flow {
	/** A salesperson of the seed (stubs/data.txt [user]). */
	public static final String USER = "budi", PASSWORD = "budi123", NAME = "Budi Santoso";

	/** Logs the seeded user in through the login screen; gives the main menu it opened. */
	public static mainmenu login() {
		return login(USER, PASSWORD);
	}

	public static mainmenu login(String user, String password) {
		login_2 login = launch(user, password);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertNotNull("login refused: " + ShadowToast.getTextOfLatestToast(), next);
		return open(mainmenu.class, next);
	}

	/** Opens the login screen, types user and password and presses Login; gives the login screen. */
	public static login_2 launch(String user, String password) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		login_2 login = Robolectric.buildActivity(login_2.class).setup().get();
		((EditText) login.findViewById(R.id.TxtUsername)).setText(user);
		((EditText) login.findViewById(R.id.TxtPassword)).setText(password);
		login.findViewById(R.id.BtnLogin).performClick();
		idle();
		return login;
	}

	/** From the main menu, opens Sync and runs its full sync (INTERLOKAL); gives the sync screen. */
	public static sync fullSync(mainmenu menu) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		menu.findViewById(R.id.BtnSync).performClick();
		sync screen = next(menu, sync.class);
		idle();
		screen.findViewById(R.id.BtnSync).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		return screen;
	}

	/** Logs the seeded user in and runs the full sync; gives the main menu. */
	public static mainmenu loginAndSync() {
		mainmenu menu = login();
		fullSync(menu);
		return menu;
	}

	/** The screen that the given one started last, built from its intent; it must be of the given class. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	/** Builds a screen as the app starts it, with the user extras of the seeded user. */
	public static <T extends Activity> T open(Class<T> screen) {
		Intent i = new Intent();
		i.putExtra("bundleusername", USER);
		i.putExtra("bundlename", NAME);
		return open(screen, i);
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs what was posted to the main thread (AsyncTask results). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
