/*
 * Lists the customers stored in the local ncustomer table and opens the screens that view or add
 * them. onCreate shows the username, the name and today's date, and it wires the header link, the
 * list and the add button. It then starts BackgroundTask, which loads the rows off the UI thread
 * behind a progress dialog and fills the list when done. Every screen opened here, including the
 * one started on back, receives bundleusername and bundlename; a clicked row also sends its
 * customer code and name. searchResults and ErrorCode are written by the background load and read
 * in onPostExecute.
 */
package mobile.newcustomer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.ncustomer;
import mobile.kegiatan.kegiatan;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class newcustomer<datePickerListener> extends Activity {

	private String ErrorCode;
	private ProgressDialog bar;
	private String paramusername;
	private String paramname;
	JSONArray jArray,jArray2;
	private TextView txtusername;
	private TextView txtname;
	private ListView lvfaktur;
	private TextView tvDisplayDate;
	private int year;
	private int month;
	private int day;
	ArrayList<customersearchresults> searchResults;
	private String varStatus = "false";
	private TextView txtheadlink;
	private TextView txtcode;
	private Button btnAdd;
	static final int DATE_DIALOG_ID = 999;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcustomer);

		// Extras are read without a null check, so callers must supply bundleusername and
		// bundlename.
		Bundle bundle = getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		paramname = bundle.getString("bundlename");
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);

		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		// The header link opens the main menu with the same user context; request code 0 is used
		// here and for every other screen started in this class.
		txtheadlink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);

			}
		});

		lvfaktur = (ListView) findViewById(R.id.lvsalesorder);
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		setCurrentDateOnView();

		lvfaktur.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The adapter holds customersearchresults objects, so the cast yields the row's
				// code and name to pass to submenunewcustomer.
				Object o = lvfaktur.getItemAtPosition(position);
				customersearchresults fullObject = (customersearchresults) o;

				Intent i = new Intent(getBaseContext(),
						submenunewcustomer.class);
				Bundle bundle = new Bundle();

				bundle.putString("bundlecustcode", fullObject.getCode()
						.toString());
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				bundle.putString("bundlecustname", fullObject.getName()
						.toString());
				i.putExtras(bundle);
				startActivityForResult(i, 0);

			}
		});

		btnAdd = (Button) findViewById(R.id.btnAdd);
		// The add button and menu item 0 both start newcustomeradd with identical extras.
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getBaseContext(), newcustomeradd.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);

			}
		});

		// Loading starts only after every view is found, because onPostExecute writes into
		// lvfaktur.
		new BackgroundTask().execute("Main");

	}

	// display current date
	public void setCurrentDateOnView() {

		// Calendar months are zero-based and are shifted by one, and month and day are padded to
		// two digits, so day 7 of month index 10 shows as -11-07 after the year.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// set current date into textview
		String StrYear = String.valueOf(year);
		String StrMonth = "";
		String StrDay = "";
		if (month + 1 < 10) {
			StrMonth = "0" + String.valueOf(month + 1);
		} else {
			StrMonth = String.valueOf(month + 1);
		}

		if (day < 10) {
			StrDay = "0" + String.valueOf(day);
		} else {
			StrDay = String.valueOf(day);
		}

		String dt = StrYear + "-" + StrMonth + "-" + StrDay;
		tvDisplayDate.setText(dt);

	}

	// Membuat Menu
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		CreateMenu(menu);
		return true;
	}

	private void CreateMenu(Menu menu) {
		// Qwerty mode makes the alphabetic shortcut 'a' set below the one the keyboard triggers.
		menu.setQwertyMode(true);

		// Item id 0 is the value MenuChoice matches to open newcustomeradd.
		MenuItem mnu1 = menu.add(0, 0, 0, "Tambah");
		{
			mnu1.setAlphabeticShortcut('a');
			mnu1.setIcon(R.drawable.ic_menu_add);
		}

	}

	// Membuat Event Saat Menu diklik
	private boolean MenuChoice(MenuItem item) {
		switch (item.getItemId()) {

		case 0:
			Intent i = new Intent(getBaseContext(), newcustomeradd.class);
			Bundle bundle = new Bundle();
			bundle.putString("bundleusername", paramusername);
			bundle.putString("bundlename", paramname);
			i.putExtras(bundle);
			startActivityForResult(i, 0);
			return true;

		}
		// Unknown ids return false, so the selection is not reported as handled.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuChoice(item);
	}

	private ArrayList<customersearchresults> GetSearchResults() {
		ArrayList<customersearchresults> results = new ArrayList<customersearchresults>();
		customersearchresults sr = new customersearchresults();

		ncustomer datacustomer = new ncustomer(this);
		datacustomer.open();

		Cursor c = datacustomer.getAll();
		// An empty table sets ErrorCode, which onPostExecute shows as a toast; otherwise each row
		// becomes a new result holding its name and code.
		if (c.getCount() == 0) {
			ErrorCode = "Tidak Ada Data";
		} else {
			if (c.moveToFirst()) {
				do {
					sr = new customersearchresults();
					sr.setName(c.getString(c.getColumnIndex("cust_name")));
					sr.setCode(c.getString(c.getColumnIndex("cust_code")));
					results.add(sr);

				} while (c.moveToNext());
			}
		}
		// The cursor is closed before the database that produced it.
		c.close();
		datacustomer.close();
		return results;
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(getBaseContext(), kegiatan.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		i.putExtras(bundle);
		startActivityForResult(i, 0);

	}

	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		// Before
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so the dialog is visible before the query
			// begins.
			bar = new ProgressDialog(newcustomer.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		// Load the customer list off the UI thread
		@Override
		protected Void doInBackground(String... params) {
			// This runs on a worker thread and stores its result in the shared field instead of
			// returning it; onPostExecute reads the field after this finishes.
			searchResults = GetSearchResults();
			return null;
		}

		// After

		protected void onPostExecute(final Void unused) {
			// The dialog is dismissed first, so it closes even if building the adapter throws; any
			// such exception is shown as a toast.
			bar.dismiss();
			try {
				lvfaktur.setAdapter(new customlistcustomer(getBaseContext(),
						searchResults));
				// An empty list shows ErrorCode, the message GetSearchResults set when the table
				// had no rows.
				if (lvfaktur.getCount() == 0) {
					Toast.makeText(getBaseContext(), ErrorCode,
							Toast.LENGTH_LONG).show();

				}

			} catch (Exception err) {
				Toast.makeText(getBaseContext(), err.toString(),
						Toast.LENGTH_LONG).show();

			}

		}
	}
}
