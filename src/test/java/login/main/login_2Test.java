/*
 * Drives the login screen through the Flow helpers against a backend that StandIn.start() brings
 * up fresh for each test. A good login reaches the main menu with the user's name and schedules a
 * repeating alarm for salesordersender. A wrong password stays on the screen with a toast, and
 * Clear empties both fields. A second login on the same day succeeds from the user stored on the
 * phone.
 */
package login.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import mobile.mainmenu.mainmenu;
import mobile.service.salesordersender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import testsupport.Flow;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class login_2Test {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = StandIn.start();
	}

	@Test
	public void loginOpensMainMenuWithTheUserAndSchedulesTheSender() {
		mainmenu menu = Flow.login();

		assertEquals("budi", ((TextView) menu.findViewById(R.id.constusername)).getText().toString());
		assertEquals("Budi Santoso", ((TextView) menu.findViewById(R.id.txtname)).getText().toString());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// The alarm repeats every 15000 ms, that is, every 15 seconds.
		assertEquals(15000, alarm.interval);
		// The pending intent's saved intent names the service the alarm starts.
		assertEquals(salesordersender.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefused() {
		login_2 login = Flow.launch("budi", "salah");

		assertEquals("Username atau Password Tidak ditemukan", ShadowToast.getTextOfLatestToast());
		// Null means the screen started nothing, so the user stays on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void clearEmptiesBothFields() {
		login_2 login = Robolectric.buildActivity(login_2.class).setup().get();
		EditText user = (EditText) login.findViewById(R.id.TxtUsername);
		EditText password = (EditText) login.findViewById(R.id.TxtPassword);
		user.setText("budi");
		password.setText("budi123");

		login.findViewById(R.id.BtnClear).performClick();

		assertEquals("", user.getText().toString());
		assertEquals("", password.getText().toString());
	}

	@Test
	public void secondLoginTheSameDayWorksFromTheStoredUser() {
		Flow.login();
		// With the backend's user table emptied, only the phone's stored copy of budi is left to
		// check the password against.
		backend.table("user").clear();

		mainmenu menu = Flow.login();

		assertEquals("Budi Santoso", ((TextView) menu.findViewById(R.id.txtname)).getText().toString());
		// the stand-in knows no user now
		Flow.launch("sari", "sari123");
		assertEquals("Username atau Password Tidak ditemukan", ShadowToast.getTextOfLatestToast());
	}
}
