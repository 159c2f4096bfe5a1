/*
 * Creates a new-customer order header on the device, then hands off to line entry. onCreate fills
 * the user, customer and payment-due fields from the extras and sets both dates to today; the date
 * buttons open pickers that rewrite the date fields and texts. Save checks that a customer code
 * and a payment-due value are present, then saveHeader inserts the row. On success it locks the
 * header controls and reveals the button that opens the line screen with the new order number. The
 * texts on screen, not the date integers, are what get saved and passed on.
 */
package mobile.newcustomerorder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tinnewcustomerorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.newcustomer.submenunewcustomer;
import mobile.newcustomerorderdetail.salesorderdetailofflineadd;

/**
 * Creates the header of a new-customer order on the device (tinnewcustomerorderhistory): the order
 * date, the send date and a remark for the customer passed in the extras. Once saved, the order
 * number is shown and the button to add the order lines appears.
 */
public class salesorderofflineadd extends Activity {
	/**
	 * Dialog ids for showDialog; onCreateDialog switches on them to pick which date and listener a
	 * picker gets.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int SEND_DATE_DIALOG_ID = 998;

	private TextView txtusername, txtheadlink, txtnoso, txtCustCode, txtCustName, txtpaymentdue, tvDisplayDate, tvSendDate;
	private EditText txtRemark;
	private Button buttonChangeDate, buttonChangeSendDate, buttonsave, buttonGoToAddItem;
	private String paramusername, paramname, paramcustcode, paramcustname;
	/**
	 * Picker state with zero-based months, as Calendar and DatePicker use; the displayed date
	 * texts are derived from these.
	 */
	private int year, month, day, sendyear, sendmonth, sendday;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcustomerorderadd);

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

		paramcustcode = bundle.getString("bundlecustcode");
		txtCustCode = (TextView) findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);

		paramcustname = bundle.getString("bundlecustname");
		txtCustName = (TextView) findViewById(R.id.lblCustName);
		txtCustName.setText(paramcustname);

		// Days from the order date to the latest payment date; the customer menu passes "0".
		txtpaymentdue = (TextView) findViewById(R.id.lblCustmaxpaydate);
		txtpaymentdue.setText(bundle.getString("bundlecustpaymentdue"));

		txtnoso = (TextView) findViewById(R.id.noso);
		txtRemark = (EditText) findViewById(R.id.txtremark);

		// Order date and send date both start at today, in the yyyy-MM-dd form the lists query.
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		tvSendDate = (TextView) findViewById(R.id.lblSendDate);
		final Calendar c = Calendar.getInstance();
		// The chained assignment starts the send date equal to the order date.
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
				// Values are read from the views, so the line screen gets the customer, order date
				// and order number exactly as saved.
				bundle.putString("bundlecustcode", txtCustCode.getText().toString());
				bundle.putString("bundletanggalso", tvDisplayDate.getText().toString());
				bundle.putString("bundlenoso", txtnoso.getText().toString());
				bundle.putString("bundlecustname", txtCustName.getText().toString());
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});

		buttonsave = (Button) findViewById(R.id.btnSave);
		buttonsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked in this order, so a missing customer is reported before an empty
				// payment-due value; nothing is written unless both are present.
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
	 * and status "false". The order number is the time stamp followed by the username.
	 */
	private void saveHeader() {
		// Locale.US keeps the 14 time-stamp digits ASCII. The number is created at save time, so
		// it reflects when the header was stored, not when the screen opened.
		String noso = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + paramusername;
		String sodate = tvDisplayDate.getText().toString();
		// The latest payment date comes from the order date currently shown plus the payment-due
		// days, via maxPayDate.
		tinnewcustomerorderhistory Tinnewcustomerorderhistory = new tinnewcustomerorderhistory(getBaseContext());
		Tinnewcustomerorderhistory.open();
		long rowid = Tinnewcustomerorderhistory.insert(noso, sodate, tvSendDate.getText().toString(),
				txtCustCode.getText().toString(), paramusername,
				maxPayDate(sodate, txtpaymentdue.getText().toString()),
				0.0, txtRemark.getText().toString(), 0.0, 0.0, 0.0);
		Tinnewcustomerorderhistory.close();
		// A row id of -1 is treated as a failed insert; nothing on screen changes, so the user can
		// press Save again.
		if (rowid == -1) {
			Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
		} else {
			txtnoso.setText(noso);
			// Disabling Save and both date buttons stops a second header from being inserted under
			// a new number, and keeps the saved dates in step with the screen.
			buttonsave.setEnabled(false);
			buttonChangeDate.setEnabled(false);
			buttonChangeSendDate.setEnabled(false);
			buttonGoToAddItem.setVisibility(View.VISIBLE);
			Toast.makeText(getBaseContext(), "Data Berhasil di Simpan!", Toast.LENGTH_LONG).show();
		}
	}

	/** The order date plus the payment-due days (a text such as "0" or "14.0"), as yyyy-MM-dd. */
	static String maxPayDate(String sodate, String paymentdue) {
		// Any parse failure returns the order date unchanged; this covers a null or non-numeric
		// day count and a date not in yyyy-MM-dd form.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Calendar c = Calendar.getInstance();
			c.setTime(sdf.parse(sodate));
			// The cast truncates toward zero, so "14.9" adds 14 days and "-2.5" subtracts 2;
			// Calendar.add carries the result across month and year ends.
			c.add(Calendar.DAY_OF_MONTH, (int) Double.parseDouble(paymentdue));
			return sdf.format(c.getTime());
		} catch (Exception e) {
			return sodate;
		}
	}

	static String formatDate(int year, int month, int day) {
		// The incoming month is zero-based, so it is shifted by one, and every part is
		// zero-padded: month 0 becomes 01 and day 5 becomes 05.
		return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
	}

	/**
	 * Keeps the integers in step with the text. After its first creation, showDialog reuses the
	 * same dialog, which keeps its own selection.
	 */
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
			// The picker is seeded from the fields only when first created; later showDialog calls
			// reuse that dialog.
			return new DatePickerDialog(this, datePickerListener, year, month, day);
		case SEND_DATE_DIALOG_ID:
			return new DatePickerDialog(this, sendDatePickerListener, sendyear, sendmonth, sendday);
		}
		// Unknown ids get no dialog.
		return null;
	}

	/** Back returns to the customer's menu, as the order detail screen does. */
	@Override
	public void onBackPressed() {
		// Back starts the customer menu with the customer code and name from the extras, not those
		// on screen; nothing is saved.
		Intent i = new Intent(getBaseContext(), submenunewcustomer.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		bundle.putString("bundlecustcode", paramcustcode);
		bundle.putString("bundlecustname", paramcustname);
		i.putExtras(bundle);
		startActivityForResult(i, 0);
	}
}
