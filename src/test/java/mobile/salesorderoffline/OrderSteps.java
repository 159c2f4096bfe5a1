package mobile.salesorderoffline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.salesorderdetailoffline.salesorderdetailoffline;
import mobile.salesorderdetailoffline.salesorderdetailofflineadd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.Backend;
import testsupport.Flow;
import testsupport.StandIn;

/** Steps of the order flow shared by the order tests: the synced data, an order header, a line. */
public class OrderSteps {
	public static final String USER = Flow.USER;
	public static final String NAME = Flow.NAME;

	public static Backend backend;
	/** The main menu the login opened. */
	public static mobile.mainmenu.mainmenu menu;

	/** The stand-in, then the seeded user logged in and a full sync run through the app's own screens. */
	public static Context prepare() throws Exception {
		backend = StandIn.start();
		menu = Flow.loginAndSync();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return RuntimeEnvironment.getApplication();
	}

	/** Code, name and payment days of the synced customers on today's route, in route order. */
	public static String[][] routeCustomers() {
		android.database.sqlite.SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("AndroidPOS", 0, null);
		Cursor c = db.rawQuery("select c.cust_code, c.cust_name, c.cust_paymentdue from tinsalesroutehistory r, tcustomer c"
				+ " where r.cust_code = c.cust_code and r.route_date = ? and r.sales_id = ? order by r.urutan", new String[] { today(), USER });
		String[][] found = new String[c.getCount()][];
		while (c.moveToNext()) {
			found[c.getPosition()] = new String[] { c.getString(0), c.getString(1), c.getString(2) };
		}
		c.close();
		db.close();
		return found;
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static Intent extras(Class<?> screen, String... pairs) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		i.putExtra("bundleusername", USER);
		i.putExtra("bundlename", NAME);
		for (int k = 0; k + 1 < pairs.length; k += 2) {
			i.putExtra(pairs[k], pairs[k + 1]);
		}
		return i;
	}

	public static <T extends Activity> T open(Class<T> screen, Intent i) {
		T a = Robolectric.buildActivity(screen, i).setup().get();
		idle();
		return a;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Presses the row of a ListView whose adapter item prints as the label. */
	public static void clickRow(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle();
	}

	/** The next screen the activity started, built from its intent. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError("expected " + screen.getName() + " but got " + i);
		}
		return open(screen, i);
	}

	/** A new order header for the customer through the Order Baru screen; returns its number. */
	public static String newOrder(String custcode, String custname, String paymentdue) {
		// order numbers are made of the time to the second: two orders need two seconds
		long second = new java.util.Date().getTime() / 1000;
		while (new java.util.Date().getTime() / 1000 == second) {
			Thread.yield();
		}
		salesorderofflineadd add = open(salesorderofflineadd.class, extras(salesorderofflineadd.class,
				"bundlecustcode", custcode, "bundlecustname", custname, "bundlecustpaymentdue", paymentdue));
		click(add, R.id.btnSave);
		return text(add, R.id.noso);
	}

	/** The detail screen of an order, opened as the order list opens it. */
	public static salesorderdetailoffline detail(String noso) {
		return open(salesorderdetailoffline.class, extras(salesorderdetailoffline.class, "bundlenoso", noso));
	}

	/** Adds one line through the detail screen's Add: the item at this position of the full item search. */
	public static salesorderdetailofflineadd addLine(String noso, int position, String big, String small) {
		salesorderdetailoffline d = detail(noso);
		click(d, R.id.btnAdd);
		salesorderdetailofflineadd add = next(d, salesorderdetailofflineadd.class);
		click(add, R.id.btnsearch1);
		((android.widget.Spinner) add.findViewById(R.id.CbSearch1)).setSelection(position);
		idle();
		type(add, R.id.txtqtybig1, big);
		type(add, R.id.txtqtysmall1, small);
		click(add, R.id.btnSave);
		return add;
	}

	/** One column of the first row of a cursor, closed after. */
	public static String col(Cursor c, String column) {
		try {
			return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
		} finally {
			c.close();
		}
	}
}
