/*
 * Payments against one open invoice. sellhistory starts it with the invoice number (bundlenosell).
 * The header shows the invoice from tinsellhistory with its total, the sum paid so far (payment
 * plus cost of every payment recorded in tinsellpayment) and what remains. A payment is recorded
 * with a payment type (tinbalance), a bank (tbank), amount, cost, cheque number and cheque date,
 * under the user as emp_id so that cash management counts it as cash in. Tapping a payment asks
 * whether to remove it. "Lihat Barang" opens the invoice's lines in sellhistorydetail. "Kirim" sends
 * the user's payments of invoices not yet sent; a sent invoice takes no more payments.
 */
package mobile.sellpayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tbank;
import mobile.database.tinbalance;
import mobile.database.tinsellhistory;
import mobile.database.tinsellpayment;
import mobile.mainmenu.mainmenu;
import mobile.sellhistorydetail.sellhistorydetail;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * onCreate reads the invoice header and both spinner lists synchronously. It then starts
 * BackgroundTask, which loads the payment list on a worker thread and then updates the list and
 * the summary. Saving and deleting a payment run that same task again, so the list and totals
 * always come back from tinsellpayment.
 */
public class sellpayment extends Activity {

	private TextView txtusername;
	private TextView txtheadlink;
	private TextView txtNoSell;
	private TextView txtCustName;
	private TextView tvDisplayDate;
	private TextView tvPaymentDue;
	private TextView txttotal;
	private TextView txtbayar;
	private TextView txtsisa;
	private Spinner cbtipe;
	private Spinner cbbank;
	private EditText txtjumlah;
	private EditText txtbiaya;
	private EditText txtcheckno;
	private EditText txtcheckdate;
	private Button buttonSave;
	private Button buttonDetail;
	private Button buttonSend;
	private ListView lvpayment;
	/**
	 * The field is shared by SendTask and BackgroundTask. Each task's onPreExecute replaces it,
	 * and its onPostExecute dismisses whatever dialog the field holds at that moment.
	 */
	private ProgressDialog bar;

	private String paramusername;
	private String paramname;
	private String paramnosell;
	/**
	 * The customer code stays empty if the invoice is not found; it is passed on only to the
	 * detail screen.
	 */
	private String paramcustcode = "";
	/**
	 * Message text shared across methods: savePayment shows it after every attempt, and SendTask
	 * shows it when there was nothing to send.
	 */
	private String ErrorCode = "";
	/** The invoice's status in tinsellhistory: "true" once its payments were sent. */
	private String varStatus = "false";
	/**
	 * The invoice amount to be paid: grand_totalcredit, the amount the invoice list shows.
	 */
	private double vartotal = 0;
	/**
	 * The list is written in BackgroundTask.doInBackground on a worker thread and read in
	 * onPostExecute on the UI thread.
	 */
	ArrayList<searchresults> searchResults;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellpayment);

		Bundle bundle = getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);

		paramname = bundle.getString("bundlename");
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);

		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});

		paramnosell = bundle.getString("bundlenosell");
		txtNoSell = (TextView) findViewById(R.id.noso);
		txtNoSell.setText(paramnosell);
		txtCustName = (TextView) findViewById(R.id.lblCustName);
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		tvPaymentDue = (TextView) findViewById(R.id.lbltglpaymentdue);
		txttotal = (TextView) findViewById(R.id.txttotal);
		txtbayar = (TextView) findViewById(R.id.txtbayar);
		txtsisa = (TextView) findViewById(R.id.txtsisa);

		//--------------------------- Data Faktur -----------------------------
		tinsellhistory Tinsellhistory = new tinsellhistory(getBaseContext());
		Tinsellhistory.open();
		Cursor c = Tinsellhistory.getDataByHistoryNo(paramnosell);
		// Without a matching invoice the labels stay empty, vartotal stays 0 and varStatus stays
		// "false", so payments can still be entered.
		if (c.moveToFirst()) {
			paramcustcode = c.getString(c.getColumnIndex("cust_code"));
			txtCustName.setText(c.getString(c.getColumnIndex("cust_name")));
			tvDisplayDate.setText(c.getString(c.getColumnIndex("sell_date")));
			tvPaymentDue.setText(c.getString(c.getColumnIndex("max_paydate")));
			vartotal = c.getDouble(c.getColumnIndex("grand_totalcredit"));
			varStatus = c.getString(c.getColumnIndex("status"));
		}
		c.close();
		Tinsellhistory.close();
		// English grouping: a total of 1234567.5 shows as "1,234,567.5".
		txttotal.setText(NumberFormat.getInstance(Locale.ENGLISH).format(vartotal));

		cbtipe = (Spinner) findViewById(R.id.cbtipe);
		// The spinners hold searchadditem objects, which savePayment casts back to read the type
		// code and the bank name.
		cbtipe.setAdapter(new customadditem(getBaseContext(), GetTipeBayar()));
		cbbank = (Spinner) findViewById(R.id.cbbank);
		cbbank.setAdapter(new customadditem(getBaseContext(), GetBank()));
		txtjumlah = (EditText) findViewById(R.id.txtjumlah);
		txtbiaya = (EditText) findViewById(R.id.txtbiaya);
		txtcheckno = (EditText) findViewById(R.id.txtcheckno);
		txtcheckdate = (EditText) findViewById(R.id.txtcheckdate);

		buttonSave = (Button) findViewById(R.id.btnSave);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				savePayment();
			}
		});
		// A sent invoice has its save button disabled here; deleting is blocked separately in the
		// list's click handler.
		buttonSave.setEnabled(!varStatus.equals("true"));

		buttonSend = (Button) findViewById(R.id.btnSend);
		buttonSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sellpayment.this);
				alertDialogBuilder.setTitle("Yakin akan mengirim data?")
					.setMessage("Tekan Ya untuk mengirim!")
					.setCancelable(false)
					.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The send covers all of the user's unsent payments, not only this
							// invoice's.
							new SendTask().execute("Main");
						}
					})
					.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
				alertDialogBuilder.create().show();
			}
		});

		buttonDetail = (Button) findViewById(R.id.btnDetail);
		buttonDetail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), sellhistorydetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				bundle.putString("bundlecustcode", paramcustcode);
				bundle.putString("bundlecustname", txtCustName.getText().toString());
				bundle.putString("bundletanggalso", tvDisplayDate.getText().toString());
				bundle.putString("bundletglpaymentdue", tvPaymentDue.getText().toString());
				bundle.putString("bundlenoso", paramnosell);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});

		lvpayment = (ListView) findViewById(R.id.lvpayment);
		lvpayment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// varStatus can change while the screen is open, because SendTask sets it after a
				// successful send.
				if (varStatus.equals("true")) {
					Toast.makeText(getBaseContext(), "Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", Toast.LENGTH_LONG).show();
					return;
				}
				// The list item is the searchresults built in GetSearchResults; its id is the
				// row's _id, which delete uses.
				final searchresults fullObject = (searchresults) lvpayment.getItemAtPosition(position);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sellpayment.this);
				alertDialogBuilder.setTitle("Hapus pembayaran " + fullObject.getValueFormat() + "?")
					.setMessage("Tekan Ya untuk menghapus!")
					.setCancelable(false)
					.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tinsellpayment Tinsellpayment = new tinsellpayment(getBaseContext());
							Tinsellpayment.open();
							Tinsellpayment.delete(fullObject.getId());
							Tinsellpayment.close();
							Toast.makeText(getBaseContext(), "Data Berhasil Dihapus", Toast.LENGTH_LONG).show();
							// The reload recomputes both the list and the paid and remaining
							// totals after the row is gone.
							new BackgroundTask().execute("Main");
						}
					})
					.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
				alertDialogBuilder.create().show();
			}
		});

		// This first load fills the list and the summary once the header is already shown.
		new BackgroundTask().execute("Main");
	}

	/**
	 * The synced payment types (tinbalance) as spinner choices.
	 */
	private ArrayList<searchadditem> GetTipeBayar() {
		ArrayList<searchadditem> results = new ArrayList<searchadditem>();
		tinbalance Tinbalance = new tinbalance(getBaseContext());
		Tinbalance.open();
		Cursor c = Tinbalance.getAll();
		// Choices keep the cursor's order. An empty table leaves the spinner empty, and
		// savePayment then refuses to record.
		if (c.moveToFirst()) {
			do {
				searchadditem sr = new searchadditem();
				sr.setCode(c.getString(c.getColumnIndex("compbank_code")));
				sr.setName(c.getString(c.getColumnIndex("compbank_name")));
				results.add(sr);
			} while (c.moveToNext());
		}
		c.close();
		Tinbalance.close();
		return results;
	}

	/**
	 * The synced banks (tbank) as spinner choices.
	 */
	private ArrayList<searchadditem> GetBank() {
		ArrayList<searchadditem> results = new ArrayList<searchadditem>();
		tbank Tbank = new tbank(getBaseContext());
		Tbank.open();
		Cursor c = Tbank.getAll();
		// With no banks the spinner is empty, and savePayment stores an empty bank name.
		if (c.moveToFirst()) {
			do {
				searchadditem sr = new searchadditem();
				sr.setCode(c.getString(c.getColumnIndex("bank_code")));
				sr.setName(c.getString(c.getColumnIndex("bank_name")));
				results.add(sr);
			} while (c.moveToNext());
		}
		c.close();
		Tbank.close();
		return results;
	}

	/**
	 * Records one payment for this invoice, dated today. A payment type and an amount are needed;
	 * an empty cost counts as 0.
	 */
	public void savePayment() {
		tinsellpayment Tinsellpayment = new tinsellpayment(getBaseContext());
		Tinsellpayment.open();
		try {
			// The spinner has no selection only when tinbalance gave no payment types.
			if (cbtipe.getSelectedItem() == null) {
				ErrorCode = "Pilih Tipe Bayar Terlebih Dahulu!";
			} else if (txtjumlah.getText().length() == 0) {
				ErrorCode = "Jumlah Belum Diisi";
				// requestFocus moves the cursor to the missing amount field.
				txtjumlah.requestFocus();
			} else {
				if (txtbiaya.getText().length() == 0) {
					// The field itself is set to "0", so the parseDouble below always gets a
					// number; it is cleared again after a successful insert.
					txtbiaya.setText("0");
				}
				searchadditem tipe = (searchadditem) cbtipe.getSelectedItem();
				searchadditem bank = (searchadditem) cbbank.getSelectedItem();
				// Locale.US keeps the yyyy-MM-dd digits ASCII whatever the device locale is.
				String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()));
				// Two details of the stored row: the bank is stored by its name, not its code, and
				// the user is stored as emp_id. A non-numeric amount or cost throws here, so
				// nothing is inserted and the exception text is shown instead.
				Tinsellpayment.insert(paramnosell, tipe.getCode(), bank == null ? "" : bank.getName(),
						Double.parseDouble(txtjumlah.getText().toString()), Double.parseDouble(txtbiaya.getText().toString()),
						today, paramusername, txtcheckno.getText().toString(), txtcheckdate.getText().toString(), "");
				ErrorCode = "Data Berhasil di Simpan!";
				txtjumlah.setText("");
				txtbiaya.setText("");
				txtcheckno.setText("");
				txtcheckdate.setText("");
				// The reload refreshes the list and totals so the new payment counts at once.
				new BackgroundTask().execute("Main");
			}
			// This one toast shows either a validation message or the success text set above.
			Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
		// The close comes after the catch, so the database is closed on the validation, success
		// and exception paths.
		Tinsellpayment.close();
	}

	/**
	 * The payments recorded against this invoice.
	 */
	private ArrayList<searchresults> GetSearchResults() {
		ArrayList<searchresults> results = new ArrayList<searchresults>();
		tinsellpayment Tinsellpayment = new tinsellpayment(getBaseContext());
		Tinsellpayment.open();
		Cursor c = Tinsellpayment.getDataByHistoryNo(paramnosell);
		// With no payments an empty list is returned and the adapter shows no rows.
		if (c.getCount() == 0) {
			ErrorCode = "Belum Ada Pembayaran";
		} else if (c.moveToFirst()) {
			do {
				searchresults sr = new searchresults();
				sr.setId(c.getInt(c.getColumnIndex("_id")));
				sr.setCode(c.getString(c.getColumnIndex("compbank_code")));
				sr.setBank(c.getString(c.getColumnIndex("bank")));
				sr.setValue(c.getDouble(c.getColumnIndex("payment_value")));
				sr.setCostValue(c.getDouble(c.getColumnIndex("cost_value")));
				sr.setVdate(c.getString(c.getColumnIndex("payment_date")));
				sr.setEmp_Id(c.getString(c.getColumnIndex("emp_id")));
				sr.setCheck_No(c.getString(c.getColumnIndex("check_no")));
				sr.setCheck_Liquid_Date(c.getString(c.getColumnIndex("check_liquid_date")));
				results.add(sr);
			} while (c.moveToNext());
		}
		c.close();
		Tinsellpayment.close();
		return results;
	}

	/**
	 * Paid = payments plus their costs; remaining = invoice total minus paid.
	 */
	private void showSummary() {
		tinsellpayment Tinsellpayment = new tinsellpayment(getBaseContext());
		Tinsellpayment.open();
		// The cursor's payment_value is read as the paid total for this invoice.
		Cursor c = Tinsellpayment.getDataSumWithCostByHistNo(paramnosell);
		double paid = c.getDouble(c.getColumnIndex("payment_value"));
		c.close();
		Tinsellpayment.close();
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		txtbayar.setText(nf.format(paid));
		// For example, a total of 1000 with one payment of 600 and cost 50 gives paid 650 and
		// remaining 350. An overpayment shows a negative remainder, such as -50.
		txtsisa.setText(nf.format(vartotal - paid));
	}

	/**
	 * Posts the user's payments of invoices not sent yet (tinsellpayment.getDataNotSend) to
	 * sendpaymenttoserver.php: varcountitem, emp_id, then history_no{i} and payment_value{i}
	 * (payment plus cost). Gives the invoice numbers sent when the server answers sukses, an empty
	 * list when there is nothing to send, and null on any other answer or error.
	 */
	public ArrayList<String> SendToServer() {
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		ArrayList<String> sent = new ArrayList<String>();
		tinsellpayment Tinsellpayment = new tinsellpayment(getBaseContext());
		Tinsellpayment.open();
		Cursor c = Tinsellpayment.getDataNotSend(paramusername);
		// The count equals the number of indexed pairs that follow, numbered from 0 to count - 1.
		postParameters.add(new BasicNameValuePair("varcountitem", String.valueOf(c.getCount())));
		postParameters.add(new BasicNameValuePair("emp_id", paramusername));
		int i = 0;
		if (c.moveToFirst()) {
			do {
				// Keys are numbered from 0, so the first row sends history_no0 and payment_value0.
				postParameters.add(new BasicNameValuePair("history_no" + i, c.getString(c.getColumnIndex("history_no"))));
				// String.valueOf on a double keeps a decimal point: 650 is sent as "650.0".
				postParameters.add(new BasicNameValuePair("payment_value" + i, String.valueOf(c.getDouble(c.getColumnIndex("payment_value")))));
				sent.add(c.getString(c.getColumnIndex("history_no")));
				i++;
			} while (c.moveToNext());
		}
		c.close();
		Tinsellpayment.close();
		// The database is already closed before this point. When there is nothing to send the
		// method returns without any network call, and the empty list tells SendTask to show
		// ErrorCode.
		if (sent.isEmpty()) {
			ErrorCode = "Tidak Ada Data";
			return sent;
		}
		try {
			String res = CustomHTTPClient.executeHttpPost(Weblink.getLink() + "sendpaymenttoserver.php", postParameters).toString();
			// Trimming lets an answer with surrounding whitespace or a newline still count as
			// success.
			if (res.trim().equals("sukses")) {
				return sent;
			}
		} catch (Exception e) {
		}
		// Both a non-sukses answer and a thrown error end here, and SendTask turns null into its
		// error toast.
		return null;
	}

	/**
	 * Sends on a worker thread; on sukses marks the sent invoices "true" in tinsellhistory, and this
	 * screen takes no more payments if its invoice was among them.
	 */
	class SendTask extends AsyncTask<String, Integer, ArrayList<String>> {
		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(sellpayment.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			// The network post and the database reads in SendToServer run off the UI thread.
			return SendToServer();
		}

		@Override
		protected void onPostExecute(ArrayList<String> sent) {
			bar.dismiss();
			// null, empty and non-empty are three distinct outcomes: failure, nothing to send, and
			// sent.
			if (sent == null) {
				Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
			} else if (sent.isEmpty()) {
				Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
			} else {
				tinsellhistory Tinsellhistory = new tinsellhistory(getBaseContext());
				Tinsellhistory.open();
				for (String no : sent) {
					// Each sent invoice is marked, including invoices other than the one on this
					// screen.
					Tinsellhistory.updateStatus(no, "true");
				}
				Tinsellhistory.close();
				// Only this screen's own invoice changes the controls: it blocks further saves
				// and, through varStatus, deletes.
				if (sent.contains(paramnosell)) {
					varStatus = "true";
					buttonSave.setEnabled(false);
				}
				Toast.makeText(getBaseContext(), "Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();
			}
		}
	}

	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(sellpayment.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// The database read happens on the worker thread, and the UI is touched only in
			// onPostExecute.
			searchResults = GetSearchResults();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			bar.dismiss();
			// A new adapter is built on every reload; because its list field is static, this also
			// swaps the list under any older adapter.
			lvpayment.setAdapter(new customlistpayment(getBaseContext(), searchResults));
			// The summary is read after the list is set, on the UI thread, from tinsellpayment
			// directly.
			showSummary();
		}
	}
}
