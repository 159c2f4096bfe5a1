/*
 * Shows a salesperson's sale history from the local database, optionally limited to one customer,
 * and lets the user open a sale on the payment screen. onCreate reads the user and customer
 * extras, wires navigation, and starts a BackgroundTask. The task shows a progress dialog, loads
 * rows through GetSearchResults off the main thread, then hands them to a customlistfaktur
 * adapter. Tapping a row passes its number to the payment screen, while the header link returns to
 * the main menu with the same user extras. The year, month and day fields are shared by
 * setCurrentDateOnView, onCreateDialog and the picker listener.
 */
package mobile.sellhistory;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tinsellhistory;
import mobile.mainmenu.mainmenu;
import mobile.sellpayment.sellpayment;

import org.json.JSONArray;

public class sellhistory<datePickerListener> extends Activity {

	private TextView tvDisplayDate;
	private Button buttonChangeDate;

	private TextView txtusername;
	private TextView txtheadlink;

	private int year;
	private int month;
	private int day;

    /**
     * Written by the background task and read in onPostExecute, which runs only after
     * doInBackground has finished.
     */
    ArrayList<searchresults> searchResults;
	private ListView lvfaktur;

	private Button buttonFaktur;

	JSONArray jArray;
	JSONArray jArray2;

	static final int DATE_DIALOG_ID = 999;

	String paramusername;
	String paramname;
	
	String paramcustcode;
	String paramcustname;

	private ProgressDialog bar;
	/**
	 * Set only when the query returns no rows, and used as the toast text for an empty list.
	 */
	private String ErrorCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellhistory);
		lvfaktur = (ListView) findViewById(R.id.lvsalesorder);

		// If the starting intent had no extras this is null and the next line throws, so callers
		// must pass at least the user name bundle.
		Bundle extras = getIntent().getExtras(); 
		paramusername = extras.getString("bundleusername");

		// customer filter is optional; without it all history is listed
		paramcustcode = extras.getString("bundlecustcode");
		paramcustname = extras.getString("bundlecustname");

		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		
		txtusername.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

			}
		});

		paramname = extras.getString("bundlename");

		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);

		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);

		txtheadlink.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Forwards the user name and display name so the main menu keeps the signed-in
				// identity.
				Intent i = new Intent(getBaseContext(), mainmenu.class);

				Bundle extras = new Bundle();
				extras.putString("bundleusername", paramusername);
				extras.putString("bundlename", paramname);
				i.putExtras(extras);

				startActivityForResult(i, 0);
			}
		});

		setCurrentDateOnView();

		buttonChangeDate = (Button) findViewById(R.id.btnChangeDate);
		buttonChangeDate.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);

			}

		});

		// Loads the list at start-up; the refresh button runs the same task again.
		new BackgroundTask().execute("Main");


		buttonFaktur = (Button) findViewById(R.id.btnFaktur);

		buttonFaktur.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				new BackgroundTask().execute("Main");

			}

		});

		// Both buttons are wired above but hidden, so while they stay gone the list loads once, on
		// create.
		buttonFaktur.setVisibility(View.GONE);
		buttonChangeDate.setVisibility(View.GONE);

		lvfaktur.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {

				Object o = lvfaktur.getItemAtPosition(position);
				// The adapter's getItem returns the record itself, so this cast recovers the
				// tapped row.
				searchresults fullObject = (searchresults)o;

				Intent i = new Intent(getBaseContext(), sellpayment.class);
				Bundle extras = new Bundle();
				extras.putString("bundleusername", paramusername);
				extras.putString("bundlename", paramname);
				// Only the tapped row's sale number travels to the payment screen, along with the
				// user extras.
				extras.putString("bundlenosell", fullObject.getNo());
				i.putExtras(extras);
				startActivityForResult(i, 0);

			}
		});
	}

	public void setCurrentDateOnView() {
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar months start at 0, so the label adds 1: a month value of 0 shows as 1. The
		// label reads month-day-year with a trailing space.
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// set current date into textview
		tvDisplayDate.setText(new StringBuilder().append(month + 1).append("-").append(day).append("-").append(year).append(" "));

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// The picker is seeded from the shared fields, so it opens on the date last shown.
			return new DatePickerDialog(this, datePickerListener, year, month,day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Stores the picked date back into the shared fields, so a later picker opens on it.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// set selected date into textview
			tvDisplayDate.setText(new StringBuilder().append(month + 1)
					.append("-").append(day).append("-").append(year)
					.append(" "));

		}
	};

	private ArrayList<searchresults> GetSearchResults() {
		ArrayList<searchresults> SearchResults = new ArrayList<searchresults>();
		searchresults sr = new searchresults();

		tinsellhistory Tinsellhistory = new tinsellhistory(sellhistory.this);
		Tinsellhistory.open();

		Cursor c = null;

		// A null customer code means the full table is read; otherwise rows are filtered by that
		// code.
		if(paramcustcode == null){
			c = Tinsellhistory.getAll();
		} else {
			c = Tinsellhistory.getDataByCustCode(paramcustcode);
		}

		// An empty result leaves the list empty and records the message that the toast later
		// shows.
		if (c.getCount() == 0)
		{

			ErrorCode = "Tidak Ada Data";
		}
		else
		{
			if (c.moveToFirst()) {

				do{
					// A fresh object for each row; reusing one would add the same instance
					// repeatedly, and every row would show the last record.
					sr = new searchresults();
					sr.setNo(c.getString(c.getColumnIndex("history_no")));
					sr.setName(c.getString(c.getColumnIndex("cust_name")));
					sr.setCode(c.getString(c.getColumnIndex("cust_code")));
					sr.setTanggal(c.getString(c.getColumnIndex("sell_date")));
					sr.setTanggalPaymentDue(c.getString(c.getColumnIndex("max_paydate")));
					// The total column comes from grand_totalcredit and the quantity column from
					// grand_totalnett, so the list's Qty field shows that net amount.
					sr.setTotal(c.getDouble(c.getColumnIndex("grand_totalcredit")));
					sr.setQty(c.getDouble(c.getColumnIndex("grand_totalnett")));

					SearchResults.add(sr);
				}while (c.moveToNext());

			}	
		}

		// Both the empty and the filled path reach here, so the cursor and the database are always
		// closed before returning.
		c.close();
		Tinsellhistory.close(); //close connection

		return SearchResults;		
	}

    class BackgroundTask extends AsyncTask<String, Integer, Void> {


        @Override
        protected void onPreExecute() {
            // Created on the UI thread before the load starts, and dismissed first in
            // onPostExecute.
            bar = new ProgressDialog(sellhistory.this);
            bar.setMessage("Processing..");
            bar.setIndeterminate(true);
            bar.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            searchResults = GetSearchResults();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            bar.dismiss();
            try {
                lvfaktur.setAdapter(new customlistfaktur(sellhistory.this.getBaseContext(), searchResults));

                // The list view's count is checked after the adapter is set, so a zero-row result
                // shows the no-data message.
                if (lvfaktur.getCount() == 0) {
                    Toast toast = Toast.makeText(sellhistory.this.getBaseContext(), ErrorCode, Toast.LENGTH_LONG);
                    toast.show();

                }

            } catch (Exception e) {

                // Any exception while building or attaching the adapter appears as its text in a
                // toast instead of ending the activity.
                Toast toast = Toast.makeText(sellhistory.this.getBaseContext(), e.toString(), Toast.LENGTH_LONG);
                toast.show();

            }
        }

    }

}
