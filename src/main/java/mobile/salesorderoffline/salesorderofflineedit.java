/*
 * The screen fills its labels and fields from the Intent extras and parses both date labels into
 * year, month and day fields. Those fields seed the two DatePickerDialogs that showDialog obtains
 * through onCreateDialog. Each picker's listener writes the chosen date back into its fields and
 * its label. Saving reads the labels and fields rather than the int fields, so the label text is
 * what reaches tinsellorderhistory.updateData, and salesorderofflineadd supplies the date
 * formatting and the latest-payment-date calculation.
 */
package mobile.salesorderoffline;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import login.main.R;

import mobile.database.tinsellorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailoffline;

/**
 * Edits the header of an unsent sales order: order date, send date, payment days, remark and cash
 * or credit. The detail screen's Edit passes the stored values (the payment days as a count such
 * as "14.0"); saving writes them to tinsellorderhistory, the latest payment date following from
 * the order date and the days, and reopens the order's detail screen.
 */
public class salesorderofflineedit extends Activity {
	/**
	 * The ids only need to differ: showDialog keys the Activity's managed dialogs by id, and
	 * onCreateDialog switches on them to pick the matching listener and start date.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int SEND_DATE_DIALOG_ID = 998;

	private TextView txtusername, txtheadlink, txtnoso, txtCustCode, txtCustName, tvDisplayDate, tvSendDate;
	private EditText txtpaymentdue, txtRemark;
	private CheckBox chkCash;
	private String paramusername, paramname;
	/**
	 * The month fields are 0-based, as DatePicker uses them. They only set where a picker opens;
	 * the stored dates come from the label text.
	 */
	private int year, month, day, sendyear, sendmonth, sendday;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderofflineedit);

		// The extras are read without a null check, so this screen expects to be started with
		// them, as the detail screen's Edit does.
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
				// The link carries only the user name and display name, which is what the main
				// menu is given here.
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});

		txtnoso = (TextView) findViewById(R.id.noso);
		txtnoso.setText(bundle.getString("bundlenoso"));
		txtCustCode = (TextView) findViewById(R.id.lblCustCode);
		txtCustCode.setText(bundle.getString("bundlecustcode"));
		txtCustName = (TextView) findViewById(R.id.lblCustName);
		txtCustName.setText(bundle.getString("bundlecustname"));

		// The detail screen shows the payment days as a count such as "14.0"; it is edited as
		// whole days.
		String parampaymentdue = bundle.getString("bundlepaymentdue");
		txtpaymentdue = (EditText) findViewById(R.id.txtpaymentdue);
		try {
			// Parsing through double accepts the stored form: "14.0" gives 14 and "14.6" rounds to
			// 15. A null or non-numeric value throws inside parseDouble and leaves the field
			// empty, which the save button then refuses.
			txtpaymentdue.setText(String.valueOf(Math.round(Double.parseDouble(parampaymentdue))));
		} catch (Exception e) {
			txtpaymentdue.setText("");
		}

		txtRemark = (EditText) findViewById(R.id.txtremark);
		txtRemark.setText(bundle.getString("bundleremark"));
		chkCash = (CheckBox) findViewById(R.id.chkcash);
		// Only the exact text "true" checks the box; null or any other spelling leaves it
		// unchecked.
		chkCash.setChecked("true".equals(bundle.getString("bundlecash")));

		// Both dates arrive as yyyy-MM-dd; the pickers open at them.
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		tvDisplayDate.setText(bundle.getString("bundletanggalso"));
		tvSendDate = (TextView) findViewById(R.id.lblSendDate);
		tvSendDate.setText(bundle.getString("bundlesenddate"));
		// parseDate falls back to today when a label is empty or malformed, so a picker always has
		// a valid start date.
		int[] so = parseDate(tvDisplayDate.getText().toString());
		year = so[0];
		month = so[1];
		day = so[2];
		int[] send = parseDate(tvSendDate.getText().toString());
		sendyear = send[0];
		sendmonth = send[1];
		sendday = send[2];

		Button buttonChangeDate = (Button) findViewById(R.id.btnChangeDate);
		buttonChangeDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		Button buttonChangeSendDate = (Button) findViewById(R.id.btnChangeSendDate);
		buttonChangeSendDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(SEND_DATE_DIALOG_ID);
			}
		});

		Button buttonsave = (Button) findViewById(R.id.btnSave);
		buttonsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here; any other text is passed to saveHeader as typed.
				if (txtpaymentdue.getText().length() == 0) {
					Toast.makeText(getBaseContext(), "Lama Bayar Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
				} else {
					saveHeader();
				}
			}
		});
	}

	/**
	 * The dates are taken from the labels. They equal the passed-in text unless a picker replaced
	 * it.
	 */
	private void saveHeader() {
		String sodate = tvDisplayDate.getText().toString();
		String paymentdue = txtpaymentdue.getText().toString();
		tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(getBaseContext());
		Tinsellorderhistory.open();
		// The arguments are the order number, order date, send date, customer code, latest payment
		// date, remark, payment days and the cash flag as the text "true" or "false". The flag
		// uses the same form that onCreate expects when it reads the extra.
		boolean saved = Tinsellorderhistory.updateData(txtnoso.getText().toString(), sodate, tvSendDate.getText().toString(),
				txtCustCode.getText().toString(), salesorderofflineadd.maxPayDate(sodate, paymentdue),
				txtRemark.getText().toString(), paymentdue, chkCash.isChecked() ? "true" : "false");
		// The database is closed before any toast or navigation, on both the success and the
		// failure path.
		Tinsellorderhistory.close();
		// On failure the screen stays open with the edits kept, so the user can retry.
		if (!saved) {
			Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(getBaseContext(), "Data Berhasil Diubah", Toast.LENGTH_LONG).show();

		// Only the order number, user name and display name go to the detail screen. The header
		// values just saved are not passed along.
		Intent i = new Intent(getBaseContext(), salesorderdetailoffline.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		bundle.putString("bundlenoso", txtnoso.getText().toString());
		i.putExtras(bundle);
		startActivityForResult(i, 0);
	}

	/** year, 0-based month and day of a yyyy-MM-dd text; today when it does not parse. */
	private static int[] parseDate(String date) {
		// The calendar is read only in the fallback branch.
		Calendar c = Calendar.getInstance();
		try {
			// Splitting on "-" lets single-digit parts such as "3" through, and the month part is
			// shifted to 0-based, so "12" becomes 11. Fewer than three parts, a null text or a
			// non-number throws and is caught, and today is used. Parts after the third are
			// ignored.
			String[] p = date.trim().split("-");
			return new int[] { Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]) };
		} catch (Exception e) {
			return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) };
		}
	}

	/**
	 * Both fields and the label are updated. The fields matter because onCreateDialog reads them
	 * only when it first builds the dialog, and showDialog reuses that dialog afterwards.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			tvDisplayDate.setText(salesorderofflineadd.formatDate(year, month, day));
		}
	};

	/**
	 * This listener mirrors the order-date listener but writes the send-date fields and label.
	 */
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
		// Any other id yields null, so showDialog shows no dialog for it.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, datePickerListener, year, month, day);
		case SEND_DATE_DIALOG_ID:
			return new DatePickerDialog(this, sendDatePickerListener, sendyear, sendmonth, sendday);
		}
		return null;
	}
}
