/*
 * Lets a sales user reload the handset's local tables from a server and clear the daily
 * transaction tables. onCreate reads the user name, display name and last sync text from the
 * intent. It wires one button per table to ButtonBackgroundTask, BtnSync to BackgroundTask after a
 * choice of base URL, and BtnSO to a wipe of ten transaction tables; it also starts SyncTask to
 * fetch the last sync time. Each SyncData method truncates one table wrapper and refills it
 * through insert with vargloballink. Failures are passed to the UI thread through the shared
 * errorcode field, which the tasks read after the work finishes.
 */
package mobile.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import login.main.R;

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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background tasks and UI callbacks share the fields below without locking. Values are handed over
 * by assigning them before execute, or in doInBackground before onPostExecute reads them.
 */
public class sync extends Activity {
	/**
	 * One progress dialog slot shared by all three task types; each onPreExecute puts a new dialog
	 * here and each onPostExecute dismisses whatever dialog the field holds at that moment.
	 */
	private ProgressDialog bar;
	private TextView txtusername;
	private TextView txttagihan;
	private TextView txttanggal;
	private TextView txtbarang;
	private TextView txtpelanggan;
	private LinearLayout LLData;
	/**
	 * Holds the parsed getsynctime reply; only GetSyncTime assigns it.
	 */
	JSONArray jArray;
	private TextView txtheadlink;
	/**
	 * Last sync text, written on a background thread by GetSyncTime or UpdateSyncTime and copied
	 * into txttanggal by a task's onPostExecute.
	 */
	String varlastsync;
	private Button btnbarang;
	private Button btngroup;
	private Button btnpelanggan;
	private Button btntagihan;	
	private Button btnjenispembayaran;
	private Button btnpromomaterial;
	private Button btnbank;
	private Button btnberitaharian;
	private Button btnharga;
	private Button btnroute;
	private Button btnrute;	
	private Button btnstoksekarang;	
	 Button btnso;
	 Button btnsync;
	/**
	 * Table key set by a table button just before it starts ButtonBackgroundTask, which compares
	 * it against fixed string literals.
	 */
	String varsync;
	String paramname;
	private TextView txtbank;
	private TextView txtpromomaterial;
	private TextView txtberitaharian;
	private TextView txtharga;
	private TextView txtroute;
	private TextView txtrute;
	private TextView txtgroup;
	private TextView txtjenispembayaran;
	private TextView txtstoksekarang;
	/**
	 * Base URL for every server call in this screen; endpoint file names such as "getsynctime.php"
	 * are appended to it directly. It starts as Weblink.getLink(), and the BtnSync dialog can
	 * change it, so later single-table buttons keep using whichever link the last full sync chose.
	 */
	String vargloballink;
	/**
	 * The activity itself, kept so the anonymous listeners can build AlertDialogs, since inside
	 * them `this` is the listener.
	 */
	final Context context = this;
	/**
	 * Shared status string: "sukses" means no failure has been recorded. Any other value is a
	 * message that onPostExecute shows in a Toast. Only field initialisation, GetSyncTime on
	 * success, and the start of BackgroundTask set it back to "sukses".
	 */
	String errorcode = "sukses";
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.sync);		
			varsync="";
			vargloballink = Weblink.getLink();			
			 // Precondition: the starting intent must carry extras with bundleusername, bundlename
			 // and bundlelastsync. getExtras() returns null when there are none, and the following
			 // getString calls would then throw.
			 Bundle extras 		= getIntent().getExtras();			 
			 final String paramusername = extras.getString("bundleusername");
			 txtusername = (TextView)findViewById(R.id.constusername);
			 // The text of this view is the user name that every sync method reads back later,
			 // including from background threads, so it must be set before any task starts.
			 txtusername.setText(paramusername);
			 txtusername.setOnClickListener(new View.OnClickListener() {			  
					public void onClick(View v) {
					}
				});
			 paramname 			= extras.getString("bundlename");
			     			 
			TextView txtname= ( TextView ) findViewById ( R.id.txtname );
			txtname.setText(paramname);
						
			txtheadlink= ( TextView ) findViewById ( R.id.txtmainmenu );
			txtheadlink.setOnClickListener(new View.OnClickListener() {			  
				public void onClick(View v) {
					// Returns to the main menu and passes the same user name and display name back
					// as extras. startActivityForResult is used with request code 0, and this
					// activity is not finished.
					Intent i = new Intent(getBaseContext(), mainmenu.class);
		         // Create a new Bundle and put the data in it
					Bundle b = new Bundle();
					b.putString("bundleusername", paramusername);					
					b.putString("bundlename", paramname);
					i.putExtras(b);
					// call the activity with our Intent
					startActivityForResult(i, 0); 
				}
			});		
			
			LLData= ( LinearLayout ) findViewById ( R.id.LLData );
			LLData.setVisibility(View.VISIBLE);
			
			btnbarang= ( Button ) findViewById ( R.id.btnbarang );
			btnbarang.setOnClickListener(new View.OnClickListener()
			{
					
					 public void onClick(View v)
					 {
						 // Every table button follows this pattern: it sets varsync and then
						 // creates a new task. A new instance is needed because an AsyncTask can
						 // be executed only once.
						 varsync="barang";
						 ButtonBackgroundTask btask = new ButtonBackgroundTask();
						 btask.execute(new String[] {"main"});	
					 }
			});
			
			btnpelanggan= ( Button ) findViewById ( R.id.btnpelanggan );
			btnpelanggan.setOnClickListener(new View.OnClickListener()
			{
					
					 public void onClick(View v)
					 {
						 varsync="pelanggan";
						 ButtonBackgroundTask btask = new ButtonBackgroundTask();
						 btask.execute(new String[] {"main"});													
					 }
			});	
			
			btnrute= ( Button ) findViewById ( R.id.btnrute );
			btnrute.setOnClickListener(new View.OnClickListener()
			{
					
					 public void onClick(View v)
					 {
						 varsync="rutepengiriman";
						 ButtonBackgroundTask btask = new ButtonBackgroundTask();
						 btask.execute(new String[] {"main"});	
					 }
			});	
			
			btntagihan= ( Button ) findViewById ( R.id.btntagihan );
			btntagihan.setOnClickListener(new View.OnClickListener()
			{
					
					 public void onClick(View v)
					 {
						 varsync="tagihan";
						 ButtonBackgroundTask btask = new ButtonBackgroundTask();
						 btask.execute(new String[] {"main"});
					 }
			});	
	
			btnjenispembayaran= ( Button ) findViewById ( R.id.btnjenispembayaran );
			btnjenispembayaran.setOnClickListener(new View.OnClickListener()
			{
					
					 public void onClick(View v)
					 {
						 varsync="balance";
						 ButtonBackgroundTask btask = new ButtonBackgroundTask();
						 btask.execute(new String[] {"main"});
					 }
			});	
	
			
			btnbank= ( Button ) findViewById ( R.id.btnbank );
			btnbank.setOnClickListener(new View.OnClickListener()
			{
					
					 public void onClick(View v)
					 {
						 varsync="bank";
						 ButtonBackgroundTask btask = new ButtonBackgroundTask();
						 btask.execute(new String[] {"main"});
					 }
			});	
			
			btnpromomaterial= ( Button ) findViewById ( R.id.btnpromomaterial );
			btnpromomaterial.setOnClickListener(new View.OnClickListener()
			{
					
					 public void onClick(View v)
					 {
						 varsync="promomaterial";
						 ButtonBackgroundTask btask = new ButtonBackgroundTask();
						 btask.execute(new String[] {"main"});
					 }
			});	
			
			btnberitaharian= ( Button ) findViewById ( R.id.btnberitaharian );
			btnberitaharian.setOnClickListener(new View.OnClickListener()
			{
					
					 public void onClick(View v)
					 {
						 varsync="beritaharian";
						 ButtonBackgroundTask btask = new ButtonBackgroundTask();
						 btask.execute(new String[] {"main"});
					 }
			});	
			
			btnharga= ( Button ) findViewById ( R.id.btnharga );
			btnharga.setOnClickListener(new View.OnClickListener()
			{
					
					 public void onClick(View v)
					 {
						 varsync="harga";
						 ButtonBackgroundTask btask = new ButtonBackgroundTask();
						 btask.execute(new String[] {"main"});
					 }
			});	
			
			btnroute= ( Button ) findViewById ( R.id.btnroute );
			btnroute.setOnClickListener(new View.OnClickListener()
			{
					
					 public void onClick(View v)
					 {
						 varsync="route";
						 ButtonBackgroundTask btask = new ButtonBackgroundTask();
						 btask.execute(new String[] {"main"});
					 }
			});	
			
			btngroup= ( Button ) findViewById ( R.id.btngroup );
			btngroup.setOnClickListener(new View.OnClickListener()
			{
					
					 public void onClick(View v)
					 {
						 varsync="group";
						 ButtonBackgroundTask btask = new ButtonBackgroundTask();
						 btask.execute(new String[] {"main"});
					 }
			});	
			
			btnstoksekarang= ( Button ) findViewById ( R.id.btnstoksekarang );
			btnstoksekarang.setOnClickListener(new View.OnClickListener()
			{
					
					 public void onClick(View v)
					 {
						 varsync="stoksekarang";
						 ButtonBackgroundTask btask = new ButtonBackgroundTask();
						 btask.execute(new String[] {"main"});
					 }
			});	
											
			txtbarang= ( TextView ) findViewById ( R.id.txtbarang);
			txtpelanggan= ( TextView ) findViewById ( R.id.txtpelanggan );
			txtrute= ( TextView ) findViewById ( R.id.txtrute );
			txttagihan= ( TextView ) findViewById ( R.id.txttagihan );
			txtjenispembayaran= ( TextView ) findViewById ( R.id.txtjenispembayaran );
			txtbank= ( TextView ) findViewById ( R.id.txtbank );
			txtpromomaterial= ( TextView ) findViewById(R.id.txtpromomaterial);
			txtberitaharian= ( TextView ) findViewById(R.id.txtberitaharian);
			txtharga= ( TextView ) findViewById(R.id.txtharga);
			txtroute= ( TextView ) findViewById(R.id.txtroute);
			txtgroup= ( TextView ) findViewById(R.id.txtgroup);
			txtstoksekarang= ( TextView ) findViewById(R.id.txtstoksekarang);
			
			txttanggal= ( TextView ) findViewById ( R.id.Txttgl);
			// The intent's last sync text is shown at once; SyncTask replaces it with the server
			// value only if GetSyncTime succeeds, otherwise this value stays and a Toast shows
			// errorcode.
			String paramlastsync = extras.getString("bundlelastsync");
			txttanggal.setText(paramlastsync);
			// Runs on every creation of the screen, so the last sync time is fetched from the
			// default link before the user can pick LOKAL.
			new SyncTask().execute(new String[] { "Main" });	
			
			btnsync = ( Button ) findViewById ( R.id.BtnSync);
			btnsync.setOnClickListener(new View.OnClickListener()
			{
					
					 public void onClick(View v)
					 {
							// Before a full sync the user must pick the base URL.
							// setCancelable(false) removes the back-key way out, so only one of
							// the two buttons closes the dialog, and both start a BackgroundTask.
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);							
							// set dialog message
							alertDialogBuilder.setTitle("");
							alertDialogBuilder
								.setMessage("Silahkan pilih cara mengakses data..")
								.setCancelable(false)
								.setPositiveButton("LOKAL",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// Assigned on the UI thread before execute, so the task's
										// doInBackground and every SyncData call it makes use the
										// chosen link.
										vargloballink = Weblink.getLinkLocal();
										BackgroundTask btask = new BackgroundTask();
										btask.execute(new String[] {"main"});	
									}
								  })
								.setNegativeButton("INTERLOKAL",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										vargloballink = Weblink.getLink();
										BackgroundTask btask = new BackgroundTask();
										btask.execute(new String[] {"main"});	
									}
								});	
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
					}
			});	
			
			btnso = ( Button ) findViewById ( R.id.BtnSO);
			btnso.setOnClickListener(new View.OnClickListener()
			{
					
					 public void onClick(View v)
					 {
							// Confirmation before wiping the daily transaction tables; "Tidak"
							// just cancels the dialog.
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
							
							// set dialog message
							alertDialogBuilder.setTitle("Yakin akan menghapus data transaksi harian?");
							alertDialogBuilder
								.setMessage("Tekan Ya untuk menghapus!")
								.setCancelable(false)
								.setPositiveButton("Ya",new DialogInterface.OnClickListener() {
									// Truncates ten transaction tables one after another on the UI
									// thread, opening and closing each wrapper in turn. The master
									// tables filled by the sync methods are not touched. The Toast
									// is shown after the last table without checking any result.
									public void onClick(DialogInterface dialog,int id) {											
										tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(getBaseContext());
										Tinsellorderhistory.open();
										Tinsellorderhistory.truncate();
										Tinsellorderhistory.close();
										tinsellorderhistorydetail Tinsellorderhistorydetail= new tinsellorderhistorydetail(getBaseContext());
										Tinsellorderhistorydetail.open();
										Tinsellorderhistorydetail.truncate();
										Tinsellorderhistorydetail.close();
										tinsellpayment Tinsellpayment= new tinsellpayment(getBaseContext());
										Tinsellpayment.open();
										Tinsellpayment.truncate();
										Tinsellpayment.close();
										tqueue Tqueue= new tqueue(getBaseContext());
										Tqueue.open();
										Tqueue.truncate();
										Tqueue.close();
										tinpromomaterial Tinpromomaterial= new tinpromomaterial(getBaseContext());
										Tinpromomaterial.open();
										Tinpromomaterial.truncate();
										Tinpromomaterial.close();
										tinstockoutlet Tinstockoutlet= new tinstockoutlet(getBaseContext());
										Tinstockoutlet.open();
										Tinstockoutlet.truncate();
										Tinstockoutlet.close();
										tmanajemenkas Tmanajemenkas= new tmanajemenkas(getBaseContext());
										Tmanajemenkas.open();
										Tmanajemenkas.truncate();
										Tmanajemenkas.close();
										ncustomer Ncustomer= new ncustomer(getBaseContext());
										Ncustomer.open();
										Ncustomer.truncate();
										Ncustomer.close();
										tinnewcustomerorderhistory Tinnewcustomerorderhistory= new tinnewcustomerorderhistory(getBaseContext());
										Tinnewcustomerorderhistory.open();
										Tinnewcustomerorderhistory.truncate();
										Tinnewcustomerorderhistory.close();
										tinnewcustomerorderhistorydetail Tinnewcustomerorderhistorydetail= new tinnewcustomerorderhistorydetail(getBaseContext());
										Tinnewcustomerorderhistorydetail.open();
										Tinnewcustomerorderhistorydetail.truncate();
										Tinnewcustomerorderhistorydetail.close();	
										Toast.makeText(getApplication(), "Berhasil Reindex Tabel Transaksi Harian", Toast.LENGTH_SHORT).show();																		
										}
								  })
								.setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// if this button is clicked, just close
										// the dialog box and do nothing
										dialog.cancel();
									}
								});
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
					}
			});	
	}
	/**
	 * Reloads tcustomer for the given customer name and the user name shown on screen, then writes
	 * every row to customer.dat. The return value is always empty; a failed insert is reported
	 * only through errorcode. Both tasks pass "" as the name.
	 */
	public String SyncDataCust(String name) {
		String res="";
		ArrayList<NameValuePair> postParameters 	= new ArrayList<NameValuePair>();			
		postParameters.add(new BasicNameValuePair("cust_name",name));
		postParameters.add(new BasicNameValuePair("user_name",txtusername.getText().toString()));

				
		// The table is truncated in its own open/close cycle and then reopened, so the insert and
		// the following getAll run on a new open handle.
		tcustomer TCustomer = new tcustomer(this);
		TCustomer.open();
		TCustomer.truncate();
		TCustomer.close();
		
		TCustomer.open();
		if(!TCustomer.insert(name, txtusername.getText().toString(), vargloballink).equals("sukses")){
			errorcode = "Tidak Berhasil Mendapatkan Data Pelanggan";
		}
		// Runs even when the insert did not return "sukses", so customer.dat always mirrors
		// whatever rows the table holds after the insert. tojson closes the cursor before the
		// wrapper is closed.
		writeToFile(tojson(TCustomer.getAll()), "customer.dat");
		TCustomer.close();		
		
		return res;	
	}
	/**
	 * Reloads tharga. The insert takes the user name from txtusername, not from the user_name
	 * argument, and both tasks pass that same text anyway.
	 */
	public String SyncDataHarga(String user_name) {
		String res="";
		ArrayList<NameValuePair> postParameters 	= new ArrayList<NameValuePair>();			
		postParameters.add(new BasicNameValuePair("user_name",user_name));
				
		tharga Tharga = new tharga(this);
		Tharga.open();
		Tharga.truncate();
		Tharga.close();
		
		Tharga.open();
		if(!Tharga.insert(txtusername.getText().toString(), vargloballink).equals("sukses")){
			errorcode = "Tidak Berhasil Mendapatkan Data Harga";
		}
		Tharga.close();		
		
		return res;	
	}
	/**
	 * Reloads tinstock for the user on screen. Whatever insert returns, errorcode is left
	 * unchanged, so a stock reload cannot stop UpdateSyncTime in a full sync.
	 */
	public String SyncDataStokSekarang(String user_name) {
		String res="";
		ArrayList<NameValuePair> postParameters 	= new ArrayList<NameValuePair>();			
		postParameters.add(new BasicNameValuePair("user_name",user_name));
				
		tinstock Tinstock = new tinstock(this);
		Tinstock.open();
		Tinstock.truncate();
		Tinstock.close();
		
		Tinstock.open();
		if(!Tinstock.insert(txtusername.getText().toString(), vargloballink).equals("sukses")){
			
		}
		Tinstock.close();		
		
		return res;	
	}
	/**
	 * Reloads tsalesbarang for the user on screen and records "Tidak Berhasil Mendapatkan Data
	 * Pelanggan Harga" if the insert does not return "sukses". The shown tasks do not call it.
	 */
	public String SyncDataSalesBarang(String user_name) {
		String res="";
		ArrayList<NameValuePair> postParameters 	= new ArrayList<NameValuePair>();			
		postParameters.add(new BasicNameValuePair("user_name",user_name));
				
		tsalesbarang Tpelangganharga = new tsalesbarang(this);
		Tpelangganharga.open();
		Tpelangganharga.truncate();
		Tpelangganharga.close();
		
		Tpelangganharga.open();
		if(!Tpelangganharga.insert(txtusername.getText().toString(), vargloballink).equals("sukses")){
			errorcode = "Tidak Berhasil Mendapatkan Data Pelanggan Harga";
		}
		Tpelangganharga.close();		
		
		return res;	
	}
	/**
	 * Reloads tinbalance from the base URL alone; its row count is what txtjenispembayaran
	 * displays.
	 */
	public String SyncDataBalance() {
		String res="";
		tinbalance Tinbalance = new tinbalance(this);
		Tinbalance.open();
		Tinbalance.truncate();
		Tinbalance.close();
		
		Tinbalance.open();
		if(!Tinbalance.insert( vargloballink).equals("sukses")){
			errorcode = "Tidak Berhasil Mendapatkan Tipe Bayar";
		}
		Tinbalance.close();		
		
		return res;	
	}
	/**
	 * Reloads tinitempromomaterial, passing an empty string as the first insert argument.
	 */
	public String SyncDataItemPromoMaterial() {
		String res="";		
		
		tinitempromomaterial Tinitempromomaterial = new tinitempromomaterial(this);
		Tinitempromomaterial.open();
		Tinitempromomaterial.truncate();
		Tinitempromomaterial.close();
		
		Tinitempromomaterial.open();
		if(!Tinitempromomaterial.insert("", vargloballink).equals("sukses")){
			errorcode = "Tidak Berhasil Mendapatkan Item Promo Material";
		}
		Tinitempromomaterial.close();		
		
		return res;	
	}	
	/**
	 * Reloads tgroup from the base URL alone; this is the first step of a full sync.
	 */
	public String SyncDataListGroup() {
		String res="";		
		
		tgroup Tgroup = new tgroup(this);
		Tgroup.open();
		Tgroup.truncate();
		Tgroup.close();
		
		Tgroup.open();
		if(!Tgroup.insert(vargloballink).equals("sukses")){
			errorcode = "Tidak Berhasil Mendapatkan Data Group";
		}
		Tgroup.close();		
		
		return res;	
	}
	/**
	 * Reloads troute, the table behind the "rutepengiriman" button and the txtroute counter.
	 */
	public String SyncDataListRoute() {
		String res="";		
		
		troute Troute = new troute(this);
		Troute.open();
		Troute.truncate();
		Troute.close();
		
		Troute.open();
		if(!Troute.insert(vargloballink).equals("sukses")){
			errorcode = "Tidak Berhasil Mendapatkan Daftar Rute";
		}
		Troute.close();		
		
		return res;	
	}
	/**
	 * Reloads tmanajemenkasinitial for the given user. The insert result does not change
	 * errorcode, and no counter on this screen shows this table.
	 */
	public String SyncDataManajemenKas(String username) {
		String res="";		
			
		tmanajemenkasinitial Tmanajemenkasinitial = new tmanajemenkasinitial(this);		
		Tmanajemenkasinitial.open();
		Tmanajemenkasinitial.truncate();
		Tmanajemenkasinitial.close();
		
		Tmanajemenkasinitial.open();
		if(!Tmanajemenkasinitial.insert(username, vargloballink).equals("sukses")){
			
		}
		Tmanajemenkasinitial.close();		
		
		return res;	
	}
	/**
	 * Reloads tberitaharian for the given user; as with stock and cash data, a failed insert
	 * leaves errorcode unchanged.
	 */
	public String SyncDataBeritaHarian(String username) {
		String res="";		
		
		tberitaharian Tberitaharian = new tberitaharian(this);
		Tberitaharian.open();
		Tberitaharian.truncate();
		Tberitaharian.close();
		
		Tberitaharian.open();
		if(!Tberitaharian.insert(username, vargloballink).equals("sukses")){
			
		}
		Tberitaharian.close();		
		
		return res;	
	}
	/**
	 * Reloads tbank from the base URL alone and records a message when the insert does not return
	 * "sukses".
	 */
	public String SyncDataBank() {
		String res="";		
		
		tbank Tbank = new tbank(this);
		Tbank.open();
		Tbank.truncate();
		Tbank.close();
		
		Tbank.open();
		if(!Tbank.insert(vargloballink).equals("sukses")){
			errorcode = "Tidak Berhasil Mendapatkan Daftar Bank";
		}
		Tbank.close();		
		
		return res;	
	}	
	/**
	 * Reloads tinsellhistory, the table counted in txttagihan, for the given customer code and the
	 * user on screen. The insert result does not change errorcode.
	 */
	public String SyncDataSellHistory(String name) {
		String res="";
		ArrayList<NameValuePair> postParameters 	= new ArrayList<NameValuePair>();			
		postParameters.add(new BasicNameValuePair("custcode",name));
		postParameters.add(new BasicNameValuePair("name",txtusername.getText().toString()));
				
		tinsellhistory Tinsellhistory = new tinsellhistory(this);
		Tinsellhistory.open();
		Tinsellhistory.truncate();
		Tinsellhistory.close();
		
		Tinsellhistory.open();
		if(!Tinsellhistory.insert(name, txtusername.getText().toString(), vargloballink).equals("sukses")){
			
		}
		Tinsellhistory.close();		
		
		return res;	
	}
	/**
	 * Reloads tinsalesroutehistory for the given user name; this is the table the "route" button
	 * refreshes and the txtrute counter shows.
	 */
	public String SyncDataRoute(String name) {
		String res="";
		ArrayList<NameValuePair> postParameters 	= new ArrayList<NameValuePair>();			
		postParameters.add(new BasicNameValuePair("name",name));
				
		tinsalesroutehistory Tinsalesroutehistory = new tinsalesroutehistory(this);
		Tinsalesroutehistory.open();
		Tinsalesroutehistory.truncate();
		Tinsalesroutehistory.close();
		
		Tinsalesroutehistory.open();
		if(!Tinsalesroutehistory.insert(name, vargloballink).equals("sukses")){
			errorcode = "Tidak Berhasil Mendapatkan Data Rute";
		}
		Tinsalesroutehistory.close();		
		
		return res;	
	}
	/**
	 * Reloads tinitem for the given name and the user on screen, then writes all rows to item.dat
	 * the same way SyncDataCust writes customer.dat, including after a failed insert.
	 */
	public String SyncDataItem(String name) {
		String res="";
		ArrayList<NameValuePair> postParameters 	= new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("name",name));
		postParameters.add(new BasicNameValuePair("username",txtusername.getText().toString()));
				
		tinitem Titem = new tinitem(this);
		Titem.open();
		Titem.truncate();
		Titem.close();
		
		Titem.open();
		if(!Titem.insert(name, txtusername.getText().toString(), vargloballink).equals("sukses")){
			errorcode = "Tidak Berhasil Mendapatkan Data Barang";
		}
		writeToFile(tojson(Titem.getAll()), "item.dat");
		Titem.close();		
		
		return res;	
	}
	
	/**
	 * Posts the user name to updatesynctime.php and trims the reply. "error" and "tidakadadata"
	 * become errorcode messages; any other reply body is taken verbatim as the new last sync text.
	 * Any exception, such as a network failure, is stored through its toString.
	 */
	public void UpdateSyncTime() {
		ArrayList<NameValuePair> postParameters 	= new ArrayList<NameValuePair>();	
		postParameters.add(new BasicNameValuePair("username",txtusername.getText().toString()));		
			
		try {			
			// Blocking network call; it must run off the UI thread, which holds because only
			// BackgroundTask.doInBackground calls this method.
			String res=CustomHTTPClient.executeHttpPost(vargloballink+"updatesynctime.php", postParameters).toString().trim();			
			
			if(res.equals("error")){
				errorcode = "Error Saat Save Waktu Sync";
			}else if(res.equals("tidakadadata")){
				errorcode = "Tidak Ada Data";
			}else{	
				varlastsync = res;
			}			
		} catch (Exception e1) {
			 errorcode = e1.toString();
		}		
	}	
	
	/**
	 * The rows of a table cursor as a JSON array keyed by column name, the form the online order
	 * screens read back from customer.dat and item.dat. The cursor is closed.
	 */
	private String tojson(Cursor c) {
		JSONArray rows = new JSONArray();
		try {
			// Each row becomes one JSONObject keyed by column name. For example, a cursor with
			// columns id and name and two rows gives a two-element array such as
			// [{"id":"1","name":"a"},{"id":"2","name":"b"}].
			while (c.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					// Values are read with getString, so numbers come out as strings. A SQL NULL
					// gives a null string, and org.json's put with a null value removes the key,
					// so that column is missing from the row's object.
					row.put(c.getColumnName(i), c.getString(i));
				}
				rows.put(row);
			}
		} catch (JSONException e) {
			errorcode = e.toString();
		}
		c.close();
		return rows.toString();
	}
	private void writeToFile(String data,String filename) {
	    try {
	        // MODE_PRIVATE creates or replaces the file in the app's private files directory, so
	        // each sync overwrites the previous dump rather than appending to it.
	        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(filename, Context.MODE_PRIVATE));
	        outputStreamWriter.write(data);
	        outputStreamWriter.close();
	    }
	    catch (IOException e) {		      
	    	errorcode = e.toString();
	    } 
	}
	/**
	 * Posts the user name to getsynctime.php and expects a JSON array whose first object has a
	 * LAST_SYNC field. For example, the reply [{"LAST_SYNC":"X"}] sets varlastsync to "X" and
	 * errorcode to "sukses".
	 */
	private void GetSyncTime() {		
			
		ArrayList<NameValuePair> postParameters 	= new ArrayList<NameValuePair>();	
		postParameters.add(new BasicNameValuePair("username",txtusername.getText().toString()));
		
		try {			
			String res=CustomHTTPClient.executeHttpPost(vargloballink+"getsynctime.php", postParameters).toString().trim();			
			
			if(res.equals("error")){
				errorcode = "Error Saat Mengambil Waktu Sync Terakhir";
			}else if(res.equals("tidakadadata")){
				errorcode = "Tidak Ada Data";
			}else{ 
				try{
					jArray = new JSONArray(res);				
					// An empty array "[]" makes getJSONObject(0) throw a JSONException, which ends
					// as "Error Update Waktu Sync" and leaves varlastsync unchanged.
					varlastsync = jArray.getJSONObject(0).getString("LAST_SYNC");	
					errorcode = "sukses";					
				}catch(JSONException e){
					 errorcode = "Error Update Waktu Sync";
				}catch (ParseException e1) {
					 errorcode = e1.toString();
				}
			}			
		} catch (Exception e1) {			
			errorcode = e1.toString();
		}		
	}	 
	/**
	 * Started once from onCreate to show the server's last sync time; it shows a progress dialog
	 * during the request but does not make it non-cancelable.
	 */
	class SyncTask extends AsyncTask<String, Integer, Void> {	
		String res = "";		
		protected void onPreExecute() {
			bar = new ProgressDialog(sync.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}
		protected Void doInBackground(String... params) {
						
			GetSyncTime();
		
			return null;
		}
	
		/**
		 * Runs on the UI thread after GetSyncTime, so it may touch views. Any exception while
		 * showing the result is turned into a Toast, so the dialog is still dismissed.
		 */
		protected void onPostExecute(Void result) {
			try{
				if(errorcode.equals("sukses")){
					txttanggal.setText(varlastsync);
				}else{
					Toast.makeText(getBaseContext(),errorcode, Toast.LENGTH_LONG).show();
				}
			}catch(Exception ex){
				Toast.makeText(getBaseContext(),ex.toString(), Toast.LENGTH_LONG).show();
			}
			bar.dismiss();
		}
	}	
	/**
	 * Full sync: all thirteen SyncData methods run in sequence, then the server's sync time is
	 * updated and every counter is refreshed.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {	
		String res = "";		
		protected void onPreExecute() {
			bar = new ProgressDialog(sync.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();  
			bar.setCancelable(false);
		}
		protected Void doInBackground(String... params) {
			// Resetting here keeps a message from an earlier button sync or start-up fetch from
			// blocking this run.
			errorcode = "sukses";	
			
			// Later steps overwrite earlier failure messages, so the Toast shows the last failing
			// step. For example, if both group and bank fail, errorcode ends as "Tidak Berhasil
			// Mendapatkan Daftar Bank", because SyncDataBank runs later. Steps that do not assign
			// errorcode on failure never block the update below.
			SyncDataListGroup();
			SyncDataListRoute();			
			SyncDataManajemenKas(txtusername.getText().toString());			
			SyncDataStokSekarang(txtusername.getText().toString());
			SyncDataBeritaHarian(txtusername.getText().toString());
			SyncDataSellHistory("");
			SyncDataBank();
			SyncDataBalance();
			SyncDataItemPromoMaterial();
			SyncDataHarga(txtusername.getText().toString());
			SyncDataRoute(txtusername.getText().toString());
			SyncDataItem("");
			SyncDataCust("");
			
			// UpdateSyncTime runs only when every step above left errorcode at "sukses"; if the
			// server reply is "error" or "tidakadadata", or the request fails, errorcode says so
			// and onPostExecute shows that message instead of the success.
			if(errorcode.equals("sukses")){
				UpdateSyncTime();
			}
		
			return null;
		}
	
		/**
		 * Back on the UI thread: on success it shows the new last sync text and fills twelve
		 * counters; otherwise only the errorcode message appears. tmanajemenkasinitial is reloaded
		 * but not counted.
		 */
		protected void onPostExecute(Void result) {
			try{
				
				if(errorcode.equals("sukses")){
					txttanggal.setText(varlastsync);
					Toast.makeText(getBaseContext(),"Sinkronisasi Berhasil", Toast.LENGTH_LONG).show();	
					
					LLData.setVisibility(View.VISIBLE);					
					// Each counter opens its table wrapper, takes the row count of getAll, and
					// closes both the cursor and the wrapper before moving to the next table.
					tinitem Tinitem = new tinitem(getBaseContext());;					
					Tinitem.open();
					Cursor c = Tinitem.getAll();
					txtbarang.setText(String.valueOf(c.getCount()));
					c.close();
					Tinitem.close();
					
					tcustomer Tcustomer = new tcustomer(getBaseContext());
					Tcustomer.open();
					c = Tcustomer.getAll();
					txtpelanggan.setText(String.valueOf(c.getCount()));
					c.close();
					Tcustomer.close();
					
					tinsalesroutehistory Tinsalesroutehistory = new tinsalesroutehistory(getBaseContext());
					Tinsalesroutehistory.open();
					c = Tinsalesroutehistory.getAll();
					// txtrute counts tinsalesroutehistory, the table of the "route" button and
					// SyncDataRoute, while txtroute further down counts troute.
					txtrute.setText(String.valueOf(c.getCount()));
					c.close();
					Tinsalesroutehistory.close();
					
					tinsellhistory Tinsellhistory = new tinsellhistory(getBaseContext());
					Tinsellhistory.open();
					c = Tinsellhistory.getAll();
					txttagihan.setText(String.valueOf(c.getCount()));
					c.close();
					Tinsellhistory.close();
					
					tinbalance Tinbalance = new tinbalance(getBaseContext());
					Tinbalance.open();
					c = Tinbalance.getAll();
					txtjenispembayaran.setText(String.valueOf(c.getCount()));
					c.close();
					Tinbalance.close();
					
					tbank Tbank = new tbank(getBaseContext());
					Tbank.open();
					c = Tbank.getAll();
					txtbank.setText(String.valueOf(c.getCount()));
					c.close();
					Tbank.close();
					
					tinitempromomaterial Tinitempromomaterial = new tinitempromomaterial(getBaseContext());
					Tinitempromomaterial.open();
					c = Tinitempromomaterial.getAll();
					txtpromomaterial.setText(String.valueOf(c.getCount()));
					c.close();
					Tinitempromomaterial.close();
					
					
					tberitaharian Tberitaharian = new tberitaharian(getBaseContext());
					Tberitaharian.open();
					c = Tberitaharian.getAll();
					txtberitaharian.setText(String.valueOf(c.getCount()));
					c.close();
					Tberitaharian.close();
					
					tharga Tharga = new tharga(getBaseContext());
					Tharga.open();
					c = Tharga.getAll();
					txtharga.setText(String.valueOf(c.getCount()));
					c.close();
					Tharga.close();
					
					tgroup Tgroup = new tgroup(getBaseContext());
					Tgroup.open();
					c = Tgroup.getAll();
					txtgroup.setText(String.valueOf(c.getCount()));
					c.close();
					Tgroup.close();
					
					troute Troute = new troute(getBaseContext());
					Troute.open();
					c = Troute.getAll();
					txtroute.setText(String.valueOf(c.getCount()));
					c.close();
					Troute.close();
					
					tinstock Tinstock = new tinstock(getBaseContext());
					Tinstock.open();
					c = Tinstock.getAll();
					txtstoksekarang.setText(String.valueOf(c.getCount()));
					c.close();
					Tinstock.close();					
				}else{
					Toast.makeText(getBaseContext(),errorcode, Toast.LENGTH_LONG).show();
				}
			}catch(Exception ex){
				// Any exception while counting or showing results becomes a Toast, so bar.dismiss
				// below is still reached.
				Toast.makeText(getBaseContext(),ex.toString(), Toast.LENGTH_LONG).show();
			}
			bar.dismiss();
		}
	}
	/**
	 * Reloads the single table named by varsync. It neither resets errorcode nor shows it, so a
	 * failure message from this task stays in errorcode until a full sync or a successful
	 * GetSyncTime replaces it.
	 */
	class ButtonBackgroundTask extends AsyncTask<String, Integer, Void> {		
		protected void onPreExecute() {
			bar = new ProgressDialog(sync.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show(); 
			bar.setCancelable(false);
		}
		/**
		 * varsync is set by the button that started this task, and at most one of these branches
		 * matches it. The key "manajemenkas" has no button in onCreate, so that branch runs only
		 * if varsync is set to that value elsewhere. The "rutepengiriman"
		 * button reloads the route list table, while the "route" button reloads the sales route
		 * history.
		 */
		protected Void doInBackground(String... params) {					
			
			if(varsync.equals("group"))
				SyncDataListGroup();
			if(varsync.equals("rutepengiriman"))
				SyncDataListRoute();			
			if(varsync.equals("manajemenkas"))
				SyncDataManajemenKas(txtusername.getText().toString());			
			if(varsync.equals("stoksekarang"))
				SyncDataStokSekarang(txtusername.getText().toString());
			if(varsync.equals("beritaharian"))
				SyncDataBeritaHarian(txtusername.getText().toString());
			if(varsync.equals("tagihan"))
				SyncDataSellHistory("");
			if(varsync.equals("bank"))
				SyncDataBank();
			if(varsync.equals("balance"))
				SyncDataBalance();
			if(varsync.equals("promomaterial"))
				SyncDataItemPromoMaterial();
			if(varsync.equals("harga"))
				SyncDataHarga(txtusername.getText().toString());
			if(varsync.equals("route"))
				SyncDataRoute(txtusername.getText().toString());
			if(varsync.equals("barang"))
				SyncDataItem("");
			if(varsync.equals("pelanggan"))
				SyncDataCust("");
					
		
			return null;
		}
	
		/**
		 * Refreshes all twelve counters, not only the reloaded table's, and does so whatever
		 * errorcode holds. Unlike BackgroundTask, nothing here is wrapped in a try, so an
		 * exception while counting would stop before bar.dismiss.
		 */
		protected void onPostExecute(Void result) {				
			
			LLData.setVisibility(View.VISIBLE);					
			tinitem Tinitem = new tinitem(getBaseContext());;					
			Tinitem.open();
			Cursor c = Tinitem.getAll();
			txtbarang.setText(String.valueOf(c.getCount()));
			c.close();
			Tinitem.close();
			
			tcustomer Tcustomer = new tcustomer(getBaseContext());
			Tcustomer.open();
			c = Tcustomer.getAll();
			txtpelanggan.setText(String.valueOf(c.getCount()));
			c.close();
			Tcustomer.close();
			
			tinsalesroutehistory Tinsalesroutehistory = new tinsalesroutehistory(getBaseContext());
			Tinsalesroutehistory.open();
			c = Tinsalesroutehistory.getAll();
			// Same mapping as the full sync: txtrute shows tinsalesroutehistory rows, and txtroute
			// below shows troute rows.
			txtrute.setText(String.valueOf(c.getCount()));
			c.close();
			Tinsalesroutehistory.close();
			
			
			
			tinsellhistory Tinsellhistory = new tinsellhistory(getBaseContext());
			Tinsellhistory.open();
			c = Tinsellhistory.getAll();
			txttagihan.setText(String.valueOf(c.getCount()));
			c.close();
			Tinsellhistory.close();
			
			tinbalance Tinbalance = new tinbalance(getBaseContext());
			Tinbalance.open();
			c = Tinbalance.getAll();
			txtjenispembayaran.setText(String.valueOf(c.getCount()));
			c.close();
			Tinbalance.close();
			
			tbank Tbank = new tbank(getBaseContext());
			Tbank.open();
			c = Tbank.getAll();
			txtbank.setText(String.valueOf(c.getCount()));
			c.close();
			Tbank.close();
			
			tinitempromomaterial Tinitempromomaterial = new tinitempromomaterial(getBaseContext());
			Tinitempromomaterial.open();
			c = Tinitempromomaterial.getAll();
			txtpromomaterial.setText(String.valueOf(c.getCount()));
			c.close();
			Tinitempromomaterial.close();
			
			
			tberitaharian Tberitaharian = new tberitaharian(getBaseContext());
			Tberitaharian.open();
			c = Tberitaharian.getAll();
			txtberitaharian.setText(String.valueOf(c.getCount()));
			c.close();
			Tberitaharian.close();
			
			tharga Tharga = new tharga(getBaseContext());
			Tharga.open();
			c = Tharga.getAll();
			txtharga.setText(String.valueOf(c.getCount()));
			c.close();
			Tharga.close();
			
			tgroup Tgroup = new tgroup(getBaseContext());
			Tgroup.open();
			c = Tgroup.getAll();
			txtgroup.setText(String.valueOf(c.getCount()));
			c.close();
			Tgroup.close();
			
			troute Troute = new troute(getBaseContext());
			Troute.open();
			c = Troute.getAll();
			txtroute.setText(String.valueOf(c.getCount()));
			c.close();
			Troute.close();
			
			tinstock Tinstock = new tinstock(getBaseContext());
			Tinstock.open();
			c = Tinstock.getAll();
			txtstoksekarang.setText(String.valueOf(c.getCount()));
			c.close();
			Tinstock.close();							
						
			bar.dismiss();
		}
	}
			

}
