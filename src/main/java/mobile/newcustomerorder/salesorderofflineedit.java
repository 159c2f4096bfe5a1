/*
 * Lets the user change an unsent new-customer order's header and writes the change back by order
 * number. onCreate fills the views from the extras, turns the stored day count into whole days and
 * seeds both pickers from the date texts. Save validates the day count, recomputes the latest
 * payment date through salesorderofflineadd.maxPayDate and calls updateData, then reopens the
 * detail screen. Date parsing and formatting share the yyyy-MM-dd form with the add screen.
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
import java.util.Locale;

import login.main.R;

import mobile.database.tinnewcustomerorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.newcustomerorderdetail.salesorderdetailoffline;

/**
 * Edits the header of an unsent new-customer order: order date, send date and remark. The values
 * come in the extras from the order detail screen, which opens again after saving and reads the
 * header anew from the table.
 */
public class salesorderofflineedit extends Activity {
	static final int DATE_DIALOG_ID = 999;
	static final int SEND_DATE_DIALOG_ID = 998;

	private TextView txtusername, txtheadlink, txtnoso, txtCustCode, txtCustName, tvDisplayDate, tvSendDate;
	private EditText txtRemark, txtpaymentdue;
	private Button buttonChangeDate, buttonChangeSendDate, buttonsave;
	/**
	 * paramnoso is the key of the update and the only order value handed back to the detail
	 * screen.
	 */
	private String paramusername, paramname, paramnoso;
	private int year, month, day, sendyear, sendmonth, sendday;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcustomerorderedit);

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

		paramnoso = bundle.getString("bundlenoso");
		txtnoso = (TextView) findViewById(R.id.noso);
		txtnoso.setText(paramnoso);

		txtCustCode = (TextView) findViewById(R.id.lblCustCode);
		txtCustCode.setText(bundle.getString("bundlecustcode"));
		txtCustName = (TextView) findViewById(R.id.lblCustName);
		txtCustName.setText(bundle.getString("bundlecustname"));

		// The detail screen passes lama_bayar, a day count such as "0.0"; it is edited as whole days.
		txtpaymentdue = (EditText) findViewById(R.id.txtpaymentdue);
		try {
			// Rounds to whole days: "14.0" shows 14 and "2.5" shows 3. A null or non-numeric value
			// throws inside the try and leaves the field empty, which then blocks saving.
			txtpaymentdue.setText(String.valueOf(Math.round(Double.parseDouble(bundle.getString("bundlepaymentdue")))));
		} catch (Exception e) {
			txtpaymentdue.setText("");
		}

		txtRemark = (EditText) findViewById(R.id.txtremark);
		txtRemark.setText(bundle.getString("bundleremark"));

		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		tvDisplayDate.setText(bundle.getString("bundletanggalso"));
		tvSendDate = (TextView) findViewById(R.id.lblSendDate);
		tvSendDate.setText(bundle.getString("bundlesenddate"));
		// The pickers must start from the stored dates, so both texts are parsed back into year,
		// zero-based month and day. An unparsable text starts its picker at today, while the text
		// itself stays as given.
		int[] d = parseDate(tvDisplayDate.getText().toString());
		year = d[0];
		month = d[1];
		day = d[2];
		d = parseDate(tvSendDate.getText().toString());
		sendyear = d[0];
		sendmonth = d[1];
		sendday = d[2];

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

		buttonsave = (Button) findViewById(R.id.btnSave);
		buttonsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (txtpaymentdue.getText().length() == 0) {
					Toast.makeText(getBaseContext(), "Lama Bayar Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
					// Returning here means nothing is written when the day count is empty.
					return;
				}
				String sodate = tvDisplayDate.getText().toString();
				tinnewcustomerorderhistory Tinnewcustomerorderhistory = new tinnewcustomerorderhistory(getBaseContext());
				Tinnewcustomerorderhistory.open();
				// The order number cannot be edited here; it selects the row. The payment date is
				// derived again from the shown order date, so moving the order date moves the due
				// date by the same number of days.
				boolean saved = Tinnewcustomerorderhistory.updateData(paramnoso, sodate,
						tvSendDate.getText().toString(), txtCustCode.getText().toString(),
						salesorderofflineadd.maxPayDate(sodate, txtpaymentdue.getText().toString()),
						txtRemark.getText().toString());
				Tinnewcustomerorderhistory.close();
				// updateData's boolean decides the outcome; on failure the screen stays open with
				// the edits intact.
				if (saved) {
					Toast.makeText(getBaseContext(), "Data Berhasil Diubah", Toast.LENGTH_LONG).show();
					// The detail screen receives only the user keys and the order number.
					openDetail();
				} else {
					Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void openDetail() {
		Intent i = new Intent(getBaseContext(), salesorderdetailoffline.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		bundle.putString("bundlenoso", paramnoso);
		i.putExtras(bundle);
		startActivityForResult(i, 0);
	}

	/** Year, zero-based month and day of a yyyy-MM-dd text; today when it does not parse. */
	private static int[] parseDate(String date) {
		Calendar c = Calendar.getInstance();
		try {
			// The parsed date replaces the current time only on success; after a failure the empty
			// catch leaves getInstance's current time in place.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		} catch (Exception e) {
		}
		// Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) };
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// Uses the add screen's formatter, so edited dates keep the same text form the add
			// screen stores.
			tvDisplayDate.setText(salesorderofflineadd.formatDate(year, month, day));
		}
	};

	private DatePickerDialog.OnDateSetListener sendDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			sendyear = selectedYear;
			sendmonth = selectedMonth;
			sendday = selectedDay;
			tvSendDate.setText(salesorderofflineadd.formatDate(sendyear, sendmonth, sendday));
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

	/** Back returns to the order without saving. */
	@Override
	public void onBackPressed() {
		openDetail();
	}
}
