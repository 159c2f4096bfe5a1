/*
 * Utility menu screen that shows the username and display name from the starting intent's extras
 * and sends them on to whichever screen is opened next. The header link and the back key return to
 * the main menu. The logout button opens the login screen, and the change-password button opens
 * ubahpassword. The delete button opens a confirmation dialog; on "Ya" it calls open, truncate and
 * close on a series of local table helpers in a fixed order, then shows a toast.
 */
package mobile.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import login.main.R;
import login.main.login_2;

import mobile.database.ncustomer;
import mobile.database.tbank;
import mobile.database.tberitaharian;
import mobile.database.tcustomer;
import mobile.database.tgroup;
import mobile.database.tharga;
import mobile.database.tinbalance;
import mobile.database.tinitem;
import mobile.database.tinitempromomaterial;
import mobile.database.tinnewcustomerorderhistory;
import mobile.database.tinnewcustomerorderhistorydetail;
import mobile.database.tinpromomaterial;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellhistory;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tinsellpayment;
import mobile.database.tinstock;
import mobile.database.tinstockoutlet;
import mobile.database.tmanajemenkas;
import mobile.database.tmanajemenkasinitial;
import mobile.database.tqueue;
import mobile.database.troute;
import mobile.database.tsalesbarang;
import mobile.mainmenu.mainmenu;

public class utility extends Activity{
	private ImageButton IBUbahPassword,IBHapusData,IBLogout;
	private String paramusername;
	private String paramname;
	private TextView txtusername;
	private TextView txtheadlink;
	/**
	 * Holds the activity itself so the click listener can give AlertDialog.Builder an Activity
	 * context.
	 */
	final Context context = this;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utility);
		
		// The starting intent must carry extras. getExtras() returns null when there are none, and
		// the next line would then throw.
		Bundle bundle = this.getIntent().getExtras();
		paramusername=bundle.getString("bundleusername");
		txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		// This listener has an empty body, so tapping the username does nothing.
		txtusername.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			}
		});	
		paramname=bundle.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		// Opens the main menu with the same two extras so it can fill its own header.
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
		IBUbahPassword = (ImageButton) findViewById(R.id.BtnUbahPassword);
		// Forwards the two extras under the same keys, because ubahpassword reads them in its
		// onCreate.
		IBUbahPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intUbahPassword = new Intent(utility.this, ubahpassword.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					intUbahPassword.putExtras(bundle);
					startActivityForResult(intUbahPassword, 0);
			}
		});
		IBHapusData = (ImageButton) findViewById(R.id.BtnHapusData);
		IBHapusData.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					
					alertDialogBuilder.setTitle("Yakin akan menghapus data transaksi harian?");
	
					// set dialog message
					alertDialogBuilder.setMessage("Tekan Ya untuk menghapus!").setCancelable(false).setPositiveButton("Ya",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// Each helper is created with the base context and used in the same
							// order: open, truncate, close. No step is wrapped in try/catch, so an
							// exception stops the sequence, leaves the later helpers untouched and
							// skips the final toast.
							tcustomer TCustomer = new tcustomer(getBaseContext());
					        TCustomer.open();
					        TCustomer.truncate();
					        TCustomer.close();
					        
					        tharga Tharga = new tharga(getBaseContext());
					        Tharga.open();
					        Tharga.truncate();
					        Tharga.close();
					        tsalesbarang Tpelangganharga = new tsalesbarang(getBaseContext());
					        Tpelangganharga.open();
					        Tpelangganharga.truncate();
					        Tpelangganharga.close();
					        // The sequence covers customer, price, balance and group helpers
					        // first. Adding a table means adding another open/truncate/close block
					        // in this handler.
					        tinbalance Tinbalance = new tinbalance(getBaseContext());
					        Tinbalance.open();
					        Tinbalance.truncate();
					        Tinbalance.close();
					        tinitempromomaterial Tinitempromomaterial = new tinitempromomaterial(getBaseContext());
					        Tinitempromomaterial.open();
					        Tinitempromomaterial.truncate();
					        Tinitempromomaterial.close();
					        tgroup Tgroup = new tgroup(getBaseContext());
					        Tgroup.open();
					        Tgroup.truncate();
					        Tgroup.close();
					        // Route and cash-initial helpers follow, and each is closed before the
					        // next one is opened.
					        troute Troute = new troute(getBaseContext());
							Troute.open();
					        Troute.truncate();
					        Troute.close();
					        
					        tmanajemenkasinitial Tmanajemenkasinitial = new tmanajemenkasinitial(getBaseContext());
							Tmanajemenkasinitial.open();
							Tmanajemenkasinitial.truncate();
							Tmanajemenkasinitial.close();
							tberitaharian Tberitaharian = new tberitaharian(getBaseContext());
							Tberitaharian.open();
							Tberitaharian.truncate();
							Tberitaharian.close();
							tbank Tbank = new tbank(getBaseContext());
							Tbank.open();
							Tbank.truncate();
							Tbank.close();
							// From here the handler runs through the history helpers: sell, route,
							// order and order detail.
							tinsellhistory Tinsellhistory = new tinsellhistory(getBaseContext());
							Tinsellhistory.open();
							Tinsellhistory.truncate();
							Tinsellhistory.close();
							tinitem Titem = new tinitem(getBaseContext());
							Titem.open();
							Titem.truncate();
							Titem.close();
							
							tinsalesroutehistory Tinsalesroutehistory = new tinsalesroutehistory(getBaseContext());
							Tinsalesroutehistory.open();
							Tinsalesroutehistory.truncate();
							Tinsalesroutehistory.close();
							
							tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(getBaseContext());
							Tinsellorderhistory.open();
							Tinsellorderhistory.truncate();
							Tinsellorderhistory.close();
							tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(getBaseContext());
							Tinsellorderhistorydetail.open();
							Tinsellorderhistorydetail.truncate();
							Tinsellorderhistorydetail.close();
							// The payment, queue, promo material, outlet stock and cash management
							// helpers are cleared next, each in its own block.
							tinsellpayment Tinsellpayment = new tinsellpayment(getBaseContext());
							Tinsellpayment.open();
							Tinsellpayment.truncate();
							Tinsellpayment.close();
							tqueue Tqueue = new tqueue(getBaseContext());
							Tqueue.open();
							Tqueue.truncate();
							Tqueue.close();
							tinpromomaterial Tinpromomaterial = new tinpromomaterial(getBaseContext());
							Tinpromomaterial.open();
							Tinpromomaterial.truncate();
							Tinpromomaterial.close();
							tinstockoutlet Tinstockoutlet = new tinstockoutlet(getBaseContext());
							Tinstockoutlet.open();
							Tinstockoutlet.truncate();
							Tinstockoutlet.close();
							tmanajemenkas Tmanajemenkas = new tmanajemenkas(getBaseContext());
							Tmanajemenkas.open();
							Tmanajemenkas.truncate();
							Tmanajemenkas.close();
							
							// Both new-customer helpers are cleared here: the customer list and
							// its order history with detail rows.
							ncustomer Ncustomer = new ncustomer(getBaseContext());
							Ncustomer.open();
							Ncustomer.truncate();
							Ncustomer.close();
							tinnewcustomerorderhistory Tinnewcustomerorderhistory = new tinnewcustomerorderhistory(getBaseContext());
							Tinnewcustomerorderhistory.open();
							Tinnewcustomerorderhistory.truncate();
							Tinnewcustomerorderhistory.close();
							tinnewcustomerorderhistorydetail Tinnewcustomerorderhistorydetail = new tinnewcustomerorderhistorydetail(getBaseContext());
							Tinnewcustomerorderhistorydetail.open();
							Tinnewcustomerorderhistorydetail.truncate();
							Tinnewcustomerorderhistorydetail.close();
							// tinstock is the last helper cleared, so the toast only appears after
							// every earlier truncate has returned.
							tinstock Tinstock = new tinstock(getBaseContext());
							Tinstock.open();
							Tinstock.truncate();
							Tinstock.close();
							
							// Uses the application context, since the listener runs inside the
							// dialog and not directly on the activity.
							Toast.makeText(getApplication(), "Berhasil Menghapus Data",Toast.LENGTH_SHORT).show();
						}
						}).setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
	
					AlertDialog alertDialog = alertDialogBuilder.create();
	
					alertDialog.show();
			}
		});
		
		// Starts the login screen with the current extras. This activity is not finished, so it
		// stays on the back stack.
		IBLogout = (ImageButton) findViewById(R.id.BtnLogout);
		IBLogout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intLogout = new Intent(utility.this, login_2.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				intLogout.putExtras(bundle);
				startActivityForResult(intLogout, 0);
			}
		});
	}
	/**
	 * Overrides the default back behaviour without calling super, so this activity is not finished
	 * here. FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities above an existing main menu
	 * instance in the task before delivering this intent to it.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(getBaseContext(), mainmenu.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		i.putExtras(bundle);
		startActivityForResult(i, 0);
	}
}
