package mobile.sellhistory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.Backend;
import include.Weblink;
import mobile.database.tbank;
import mobile.database.tcustomer;
import mobile.database.tinbalance;
import mobile.database.tinitem;
import mobile.database.tinitempromomaterial;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellhistory;
import mobile.database.tuser;
import mobile.route.RouteTest;
import mobile.route.route;
import mobile.route.submenuroute;
import testsupport.StandIn;

/**
 * Setup shared by the visit-activity tests (promo material, outlet stock, invoices, payments):
 * the stand-in, the local tables, and the downloads the sync makes for user budi.
 */
public class ActivitySteps {
	public static final String USER = "budi";
	public static final String NAME = "Budi Santoso";

	public static Backend prepare() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Backend b = StandIn.start();
		Context ctx = RuntimeEnvironment.getApplication();
		String link = Weblink.getLink();
		tuser u = new tuser(ctx);
		u.open();
		u.creating();
		u.close();
		tcustomer c = new tcustomer(ctx);
		c.open();
		assertEquals("sukses", c.insert("", USER, link));
		c.close();
		tinsalesroutehistory r = new tinsalesroutehistory(ctx);
		r.open();
		assertEquals("sukses", r.insert(USER, link));
		r.close();
		tinitempromomaterial p = new tinitempromomaterial(ctx);
		p.open();
		assertEquals("sukses", p.insert("", link));
		p.close();
		tinitem i = new tinitem(ctx);
		i.open();
		assertEquals("sukses", i.insert("", USER, link));
		i.close();
		tinsellhistory h = new tinsellhistory(ctx);
		h.open();
		assertEquals("sukses", h.insert("", USER, link));
		h.close();
		tinbalance t = new tinbalance(ctx);
		t.open();
		assertEquals("sukses", t.insert(link));
		t.close();
		tbank k = new tbank(ctx);
		k.open();
		assertEquals("sukses", k.insert(link));
		k.close();
		return b;
	}

	/**
	 * As a new user: logs in, syncs, opens Kegiatan, Kunjungan, Dalam Rute and checks in at the
	 * first customer of today's route; gives that customer's visit menu. StandIn.start() first.
	 */
	public static submenuroute visitMenu() throws Exception {
		route r = (route) RouteTest.fromKunjungan("Dalam Rute", route.class);
		RouteTest.gps(-6.9, 107.6);
		return RouteTest.checkIn(r, 0);
	}

	/** The first customer of today's route. */
	public static String routeCustomer() {
		tinsalesroutehistory r = new tinsalesroutehistory(RuntimeEnvironment.getApplication());
		r.open();
		Cursor c = r.getAll();
		c.moveToFirst();
		String code = c.getString(c.getColumnIndex("cust_code"));
		c.close();
		r.close();
		return code;
	}

	public static String today() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
	}

	/** Whether today's visit of the customer is marked done. */
	public static boolean visited(String cust) {
		tinsalesroutehistory r = new tinsalesroutehistory(RuntimeEnvironment.getApplication());
		r.open();
		Cursor c = r.getDataByCust(today(), cust);
		boolean v = c.moveToFirst() && "true".equals(c.getString(c.getColumnIndex("status_terkunjungi")));
		c.close();
		r.close();
		return v;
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	public static void pick(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle();
	}

	/** Taps the item with this label in a hub's menu list. */
	public static void pickItem(ListView menu, String label) {
		int item = 0;
		while (!label.equals(menu.getAdapter().getItem(item))) {
			item++;
		}
		pick(menu, item);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of a view in the given row of a list. */
	public static String cell(ListView lv, int position, int id) {
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
