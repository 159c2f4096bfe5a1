package mobile.salesorderoffline;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tcustomer;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailofflineadd;

/**
 * Creates the header of a new sales order on the device (tinsellorderhistory): order date, send
 * date, payment days, remark and cash or credit. The customer comes from the visit menu's extras
 * (bundlecustcode, bundlecustname, bundlecustpaymentdue); opened from the order list without a
 * customer, the user first searches the synced customers (tcustomer) and picks one. Saving
 * records the order time on today's route row of the customer, shows the new order number and
 * the button that leads on to adding the order lines.
 */
public class salesorderofflineadd extends Activity {
	static final int DATE_DIALOG_ID = 999;
	static final int SEND_DATE_DIALOG_ID = 998;

	private TextView txtusername, txtheadlink, txtnoso, txtCustCode, txtCustName, txtpaymentdue, tvDisplayDate, tvSendDate;
	private EditText txtRemark, txtselcustname;
	private CheckBox chkCash;
	private Spinner CBCustName;
	private Button buttonChangeDate, buttonChangeSendDate, buttonload, buttonsave, buttonGoToAddItem;
	private ProgressDialog bar;
	private String paramusername, paramname, ErrorCode;
	private int year, month, day, sendyear, sendmonth, sendday;
	/**
	 * The customers found by the last search; the spinner shows the names, and the same position
	 * in the other two lists gives the code and the payment days.
	 */
	ArrayList<String> varcustcode = new ArrayList<String>();
	ArrayList<String> varcustname = new ArrayList<String>();
	ArrayList<String> varcustpaymentdue = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderofflineadd);

		Bundle bundle = getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);

		paramname = bundle.getString("bundlename");
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);

		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});

		String paramcustcode = bundle.getString("bundlecustcode");
		txtCustCode = (TextView) findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);

		txtCustName = (TextView) findViewById(R.id.lblCustName);
		txtCustName.setText(bundle.getString("bundlecustname"));

		// The customer's payment days (cust_paymentdue); the visit menu leaves it out when the
		// customer is not in the synced customers.
		txtpaymentdue = (TextView) findViewById(R.id.lblCustmaxpaydate);
		txtpaymentdue.setText(bundle.getString("bundlecustpaymentdue"));

		txtnoso = (TextView) findViewById(R.id.noso);
		txtRemark = (EditText) findViewById(R.id.txtremark);
		chkCash = (CheckBox) findViewById(R.id.chkcash);

		// The customer search is shown only when no customer was passed in.
		if (paramcustcode != null) {
			findViewById(R.id.layoutcustomer).setVisibility(View.GONE);
		}
		txtselcustname = (EditText) findViewById(R.id.selcustname);
		CBCustName = (Spinner) findViewById(R.id.SCustName);
		buttonload = (Button) findViewById(R.id.btnLoad);
		buttonload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BackgroundTask().execute("Main");
			}
		});
		CBCustName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
				txtCustCode.setText(varcustcode.get(position));
				txtCustName.setText(varcustname.get(position));
				txtpaymentdue.setText(varcustpaymentdue.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Order date and send date both start at today, in the yyyy-MM-dd form the lists query.
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		tvSendDate = (TextView) findViewById(R.id.lblSendDate);
		final Calendar c = Calendar.getInstance();
		year = sendyear = c.get(Calendar.YEAR);
		month = sendmonth = c.get(Calendar.MONTH);
		day = sendday = c.get(Calendar.DAY_OF_MONTH);
		tvDisplayDate.setText(formatDate(year, month, day));
		tvSendDate.setText(formatDate(sendyear, sendmonth, sendday));

		buttonChangeDate = (Button) findViewById(R.id.btnChangeDate);
		buttonChangeDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		buttonChangeSendDate = (Button) findViewById(R.id.btnChangeSendDate);
		buttonChangeSendDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(SEND_DATE_DIALOG_ID);
			}
		});

		buttonGoToAddItem = (Button) findViewById(R.id.btnGoToAddItem);
		// Hidden until the header is saved, since the lines need its order number.
		buttonGoToAddItem.setVisibility(View.GONE);
		buttonGoToAddItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), salesorderdetailofflineadd.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				bundle.putString("bundletanggalso", tvDisplayDate.getText().toString());
				bundle.putString("bundlenoso", txtnoso.getText().toString());
				bundle.putString("bundlecustname", txtCustName.getText().toString());
				bundle.putString("bundlecustcode", txtCustCode.getText().toString());
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});

		buttonsave = (Button) findViewById(R.id.btnSave);
		buttonsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (txtCustCode.getText().length() == 0) {
					Toast.makeText(getBaseContext(), "Pelanggan Belum Dipilih!", Toast.LENGTH_LONG).show();
				} else if (txtpaymentdue.getText().length() == 0) {
					Toast.makeText(getBaseContext(), "Lama Bayar Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
				} else {
					saveHeader();
				}
			}
		});
	}

	/**
	 * Writes the header with zero totals (updateGrandTotalNett recomputes them as lines are added)
	 * and status "false", then records the order time on today's route row of the customer. The
	 * order number is the time stamp followed by the username.
	 */
	private void saveHeader() {
		Date now = new Date();
		String noso = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now) + paramusername;
		String sodate = tvDisplayDate.getText().toString();
		String custcode = txtCustCode.getText().toString();
		String paymentdue = txtpaymentdue.getText().toString();
		tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(getBaseContext());
		Tinsellorderhistory.open();
		long rowid = Tinsellorderhistory.insert(noso, sodate, tvSendDate.getText().toString(), custcode,
				paramusername, maxPayDate(sodate, paymentdue), 0.0, txtRemark.getText().toString(), 0.0, 0.0, 0.0,
				paymentdue, chkCash.isChecked() ? "true" : "false");
		Tinsellorderhistory.close();
		if (rowid == -1) {
			Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
			return;
		}

		tinsalesroutehistory Tinsalesroutehistory = new tinsalesroutehistory(getBaseContext());
		Tinsalesroutehistory.open();
		Tinsalesroutehistory.updateOrderTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now), custcode,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
		Tinsalesroutehistory.close();

		txtnoso.setText(noso);
		buttonsave.setEnabled(false);
		buttonload.setEnabled(false);
		buttonChangeDate.setEnabled(false);
		buttonChangeSendDate.setEnabled(false);
		buttonGoToAddItem.setVisibility(View.VISIBLE);
		Toast.makeText(getBaseContext(), "Data Berhasil di Simpan!", Toast.LENGTH_LONG).show();
	}

	/** The order date plus the payment days (a text such as "14" or "14.0"), as yyyy-MM-dd. */
	static String maxPayDate(String sodate, String paymentdue) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Calendar c = Calendar.getInstance();
			c.setTime(sdf.parse(sodate));
			c.add(Calendar.DAY_OF_MONTH, (int) Double.parseDouble(paymentdue));
			return sdf.format(c.getTime());
		} catch (Exception e) {
			return sodate;
		}
	}

	static String formatDate(int year, int month, int day) {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
	}

	/**
	 * Runs on the worker thread: the synced customers whose name contains the search text.
	 */
	private void LoadCust(String name) {
		varcustcode = new ArrayList<String>();
		varcustname = new ArrayList<String>();
		varcustpaymentdue = new ArrayList<String>();
		ErrorCode = "";
		tcustomer Tcustomer = new tcustomer(getBaseContext());
		Tcustomer.open();
		try {
			Cursor c = Tcustomer.getData(name);
			if (c.moveToFirst()) {
				do {
					varcustcode.add(c.getString(c.getColumnIndex("cust_code")));
					varcustname.add(c.getString(c.getColumnIndex("cust_name")));
					varcustpaymentdue.add(c.getString(c.getColumnIndex("cust_paymentdue")));
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			ErrorCode = e.toString();
		}
		Tcustomer.close();
	}

	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(salesorderofflineadd.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			LoadCust(txtselcustname.getText().toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			bar.dismiss();
			// Setting the adapter selects the first customer, which fills the labels.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(salesorderofflineadd.this, android.R.layout.simple_spinner_item, varcustname);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			CBCustName.setAdapter(adapter);
			if (CBCustName.getCount() == 0) {
				if (ErrorCode.equals("")) ErrorCode = "Tidak Ada Data";
				Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
			}
		}
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			tvDisplayDate.setText(formatDate(year, month, day));
		}
	};

	private DatePickerDialog.OnDateSetListener sendDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			sendyear = selectedYear;
			sendmonth = selectedMonth;
			sendday = selectedDay;
			tvSendDate.setText(formatDate(sendyear, sendmonth, sendday));
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, datePickerListener, year, month, day);
		case SEND_DATE_DIALOG_ID:
			return new DatePickerDialog(this, sendDatePickerListener, sendyear, sendmonth, sendday);
		}
		return null;
	}
}
