/*
 * Shared setup and navigation helpers for the new-customer and new-customer-order tests. prepare
 * must run first: it starts the StandIn backend, makes the paused AsyncTasks run inline, creates
 * the local tables, and fills the price, group, route and item lookups from the backend's link.
 * After that, tests build intents with intent, open screens with open or next, and read stored
 * rows back through first and stored. value reads one column from a cursor and closes it.
 */
package mobile.newcustomer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.Backend;
import include.Weblink;
import mobile.database.ncustomer;
import mobile.database.tgroup;
import mobile.database.tharga;
import mobile.database.tinitem;
import mobile.database.troute;
import mobile.database.tuser;
import testsupport.Flow;
import testsupport.StandIn;

/** Setup shared by the new-customer tests: stand-in, local tables, synced lookups, screens. */
public class NewCustomerFlow {
	public static final String USER = Flow.USER;
	public static final String NAME = Flow.NAME;

	/** Starts the stand-in, creates the local tables and syncs the lookup tables from it. */
	public static Backend prepare() throws Exception {
		// With this executor, background work runs on the calling thread as soon as it is
		// submitted, so a sync finishes before the next line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Backend b = StandIn.start();
		Context ctx = RuntimeEnvironment.getApplication();
		tuser u = new tuser(ctx);
		u.open();
		// The user tables are created before the lookups are filled.
		u.creating();
		u.close();
		// Read only after the backend has started, so the lookups are fetched from it.
		String link = Weblink.getLink();
		tharga h = new tharga(ctx);
		h.open();
		h.insert(USER, link);
		h.close();
		tgroup g = new tgroup(ctx);
		g.open();
		g.insert(link);
		g.close();
		troute r = new troute(ctx);
		r.open();
		r.insert(link);
		r.close();
		tinitem i = new tinitem(ctx);
		i.open();
		i.insert("", USER, link);
		i.close();
		return b;
	}

	/**
	 * Every screen gets the test user's name and login. Further extras are read as key/value
	 * pairs, and the loop bound k + 1 < length drops a trailing key that has no value.
	 */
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
		// setup takes the activity through create, start and resume; the idle afterwards lets its
		// posted work run.
		T a = Robolectric.buildActivity(screen, i).setup().get();
		idle();
		return a;
	}

	/** Opens the screen the given one started last, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Taking the started intent consumes it from the shadow's queue. If nothing was started,
		// the null intent makes the next line throw.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return open(screen, i);
	}

	public static void idle() {
		// Advances the main looper's clock by 50 ms, so delayed posts up to that point run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Clicks the row of a list whose text is the given label. */
	public static void clickLabel(ListView list, String label) {
		for (int p = 0; p < list.getCount(); p++) {
			// Matches each item by its toString. The child view at p is passed on and may be null
			// for rows not laid out.
			if (label.equals(list.getItemAtPosition(p).toString())) {
				list.performItemClick(list.getChildAt(p), p, p);
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/** A registered, unsent new customer, stored as newcustomeradd stores it. */
	public static void addCustomer(String code, String name) {
		ncustomer c = new ncustomer(RuntimeEnvironment.getApplication());
		c.open();
		c.insert(code, name, "2026-01-05", "Pak Ali", "Jl. Mawar 1", "Menteng", "Menteng", "10310", "Jl. Mawar 1",
				"021555", "", "0812", "Ya", "", "", "nonpkp", "", "Otomatis", "", first("tipe_harga"), first("nama_pt"),
				14, "Jakarta Pusat", "DKI Jakarta", first("route_name"), first("group_name"));
		c.close();
	}

	/** The first value of a synced lookup column (tipe_harga, nama_pt, route_name, group_name). */
	public static String first(String column) {
		Context ctx = RuntimeEnvironment.getApplication();
		String v;
		if (column.equals("route_name")) {
			troute t = new troute(ctx);
			t.open();
			v = value(t.getAll(), column);
			t.close();
		} else if (column.equals("group_name")) {
			tgroup t = new tgroup(ctx);
			t.open();
			v = value(t.getAll(), column);
			t.close();
		} else {
			tharga t = new tharga(ctx);
			t.open();
			v = value(column.equals("nama_pt") ? t.getnamapt() : t.gettipeharga(), column);
			t.close();
		}
		return v;
	}

	/** One column of the stored new customer. */
	public static String stored(String code, String column) {
		ncustomer c = new ncustomer(RuntimeEnvironment.getApplication());
		c.open();
		// Gives null when no row has that code, which the delete test relies on.
		String v = value(c.getExactData(code), column);
		c.close();
		return v;
	}

	private static String value(Cursor c, String column) {
		// An empty cursor yields null instead of throwing, and the cursor is closed either way.
		String v = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
		c.close();
		return v;
	}
}
