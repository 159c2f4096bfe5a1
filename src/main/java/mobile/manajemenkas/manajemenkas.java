/*
 * Shows a cash summary for one user: money in is the stored initial amount plus the user's payment
 * value, money out is the sum of stored expense rows listed in a ListView, and the remainder is
 * their difference. onCreate reads the local tables, builds a send key from the user name and
 * today's date, and loads the list on a background task. Sending posts all expense rows to the
 * server, asks the server whether the key arrived, and if so records status true locally. The
 * string varStatus, read from the first stored row and later from the server check, decides
 * whether add, send and edit are allowed.
 */
package mobile.manajemenkas;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import login.main.R;

import mobile.database.tinsellpayment;
import mobile.database.tmanajemenkas;
import mobile.database.tmanajemenkasinitial;
import mobile.database.tqueue;
import mobile.kegiatan.kegiatan;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class manajemenkas<datePickerListener> extends Activity {
	static final int DATE_DIALOG_ID = 999;
	
	private Button btnAdd;
	private ProgressDialog bar;
	private String paramcustcode;
	private String paramname;
	private TextView txtheadlink;
	private String paramusername;
	private TextView txtusername;
	private Button buttonSend;	
	private TextView txttotalkaskeluar;
	private TextView txtsisakas;
	/**
	 * Holds the last array parsed by functioncek; only its length and elements are read there.
	 */
	JSONArray jArray;
	private String txtnoso;
	/**
	 * Send key built in onCreate as the user name followed by the yyyy-MM-dd date text, e.g. user
	 * abc gives abcYYYY-MM-DD; it is passed to the add screen, checked on the server and used to
	 * update stored status.
	 */
	private String varnoso;
	/**
	 * Starts as false and is replaced by the first stored row's status column or by the server
	 * check; only false allows the options menu and row editing.
	 */
	private String varStatus="false";
	/**
	 * Shared message slot written by several methods and tasks; the list task shows it when the
	 * list ends up empty, and functioncek returns it.
	 */
	private String ErrorCode;
	String vargloballink=Weblink.getLink();
	final Context context=this;
	private TextView txttotalkasmasuk;
	private TextView txttagihan;
	/**
	 * Running totals in and out; varMasuk is filled in onCreate and varKeluar by GetSearchResults,
	 * and they are combined only in BackgroundTask.onPostExecute.
	 */
	private Double varMasuk=0.0;
	private Double varKeluar=0.0;
	private TextView txtinitial;
	private TextView tvDisplayDate;
	private ListView lvdetail;
	private TextView tvPaymentDue;
	private int year;
    private int month;
    private int day;
	ArrayList<searchresults> searchResults;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.manajemenkas);
		 
		Bundle bundle = getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}
		});
		
		paramname = bundle.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);
		      
		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent ( getBaseContext() ,mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername",paramusername);
				bundle.putString("bundlename",paramname);
				i.putExtras(bundle);       		 
				startActivityForResult(i, 0); 
			}
		});
		     
        buttonSend = (Button) findViewById(R.id.btnSend);
        NumberFormat.getInstance(Locale.ENGLISH);
        
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		// Must run before the next line, since the send key is built from the text this sets.
		setCurrentDateOnView();
        
        varnoso = txtusername.getText().toString().concat(tvDisplayDate.getText().toString());
        
        tmanajemenkas Tmanajemenkas = new tmanajemenkas( getBaseContext());
        Tmanajemenkas.open();
    	Cursor c = Tmanajemenkas.getAll();
    	// Check if our result was valid.
    	if (c.getCount() == 0)
    	{
    		ErrorCode = "Tidak Ada Data";
    	}
    	else if (c.moveToFirst() )
        {
    		// Only the first row's status is read, so all rows are treated as sharing one state;
    		// with no rows the status stays false.
    		varStatus=c.getString( c.getColumnIndex("status"));
        }
    	c.close();
    	Tmanajemenkas.close();
    	
    	btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent ( getBaseContext() ,manajemenkasadd.class);
				Bundle bundle = new Bundle();
				
				bundle.putString("bundleusername", txtusername.getText().toString());
				bundle.putString("bundlename", paramname);
				bundle.putString("bundlenoso", varnoso);
				
				i.putExtras(bundle);       		 
				startActivityForResult(i, 0); 
			}
		});
        
        
        
        // Only true and queue disable the buttons here; any other value, including false, leaves
        // both as the layout set them.
        if(varStatus.equals("true")){
        	buttonSend.setEnabled(false);
        	btnAdd.setEnabled(false);
        }
        else if (varStatus.equals("true")){
        	buttonSend.setEnabled(true);
        	btnAdd.setEnabled(false);
        }
        else if (varStatus.equals("queue")){
        	buttonSend.setEnabled(false);
        	btnAdd.setEnabled(false);
        }
        
        buttonSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		 
					// set title
					alertDialogBuilder.setTitle("Yakin akan mengirim data?");
		 
					// set dialog message
					alertDialogBuilder
						.setMessage("Tekan Ya untuk mengirim!")
						.setCancelable(false)
						.setPositiveButton("Ya",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// Both buttons are disabled before the task starts so a second
								// send cannot begin while one runs; SendTask re-enables them only
								// on a false result.
								buttonSend.setEnabled(false);
								btnAdd.setEnabled(false);
								new SendTask().execute("Main");
							}
						  })
						.setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
		 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
		 
					// show it
					alertDialog.show();	
				}
				
		});

        // Uses the device's default locale for grouping, so 1500000 may show as 1,500,000 or
        // 1.500.000.
        NumberFormat number = NumberFormat.getNumberInstance();
    	
    	tmanajemenkasinitial Tmanajemenkasinitial = new tmanajemenkasinitial( getBaseContext());
        Tmanajemenkasinitial.open();
    	// Only the first initial row counts; with no row the display shows 0 and varMasuk is not
    	// changed.
    	c = Tmanajemenkasinitial.getAll();
    	txtinitial = (TextView)findViewById(R.id.txtinitial);
    	// Check if our result was valid.
    	if (c.getCount() == 0)
    	{
    		txtinitial.setText(number.format(0));
    	}
    	else if (c.moveToFirst() )
        {
    		txtinitial.setText(number.format(c.getDouble(c.getColumnIndex("jumlah"))));
    		varMasuk = varMasuk+ c.getDouble( c.getColumnIndex("jumlah"));
        }
    	c.close();
    	Tmanajemenkasinitial.close();
    	
    	tinsellpayment Tinsellpayment = new tinsellpayment( getBaseContext());
        Tinsellpayment.open();
    	// Reads payment_value from the first row of this per-user result; with no row the tagihan
    	// view is left untouched and only ErrorCode is set.
    	c = Tinsellpayment.getDataSumByEmpID(txtusername.getText().toString());
    	// Check if our result was valid.
    	if (c.getCount() == 0)
    	{
    		ErrorCode = "Tidak Ada Data";
    	}
    	else if (c.moveToFirst() )
        {
    		txttagihan = (TextView)findViewById(R.id.txttagihan);
    		txttagihan.setText(String.valueOf(c.getDouble(c.getColumnIndex("payment_value"))));
    		varMasuk = varMasuk+ c.getDouble( c.getColumnIndex("payment_value"));
        }
    	c.close();
    	Tinsellpayment.close();
    	
        txttotalkasmasuk = (TextView)findViewById(R.id.txttotalkasmasuk);
        // Example: initial 100000 plus payment 50000 shows 150,000 here, in the locale's format.
        txttotalkasmasuk.setText(number.format(varMasuk));
        
        // These views must be found before the task below starts, because its onPostExecute writes
        // the out total and the remainder into them.
        txtsisakas = (TextView)findViewById(R.id.txtsisakas);
        txttotalkaskeluar = (TextView)findViewById(R.id.txttotalkaskeluar);
      
        lvdetail = (ListView)findViewById(R.id.lvdetail);
        new BackgroundTask().execute("Main");
        
        lvdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

       	 @Override
       	 public void onItemClick(AdapterView<?> arg0, View v, int position,
       			 long id) {
	   		// Editing is allowed only while status is false; the chosen row's _id is passed so the
	   		// edit screen can load that row.
	   		if (varStatus.equals("false"))
	   		{
       		 Object o = lvdetail.getItemAtPosition(position);
       		 searchresults fullObject = (searchresults)o;
       		 
       		 Intent i = new Intent ( getBaseContext() ,manajemenkasedit.class);

			 	Bundle bundle = new Bundle();
				bundle.putString("bundleusername",  txtusername.getText().toString());
				bundle.putString("bundlename", paramname);				
				bundle.putInt("bundleid",  fullObject.getID());
			 
			 	i.putExtras(bundle);       		 
			 	startActivityForResult(i, 0); 
         	}
	   		else
	   		Toast.makeText(getBaseContext(), "Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", Toast.LENGTH_LONG).show();
       	 }
       });
	}
	
	/**
	 * Records noso in the queue table once: if getData finds no row it inserts noso with name and
	 * returns queuesuccess, otherwise it returns queue without inserting.
	 */
	public String Queue(String noso, String name){
		String results="queuesuccess";
		
		//save to table queue
		
    	tqueue Tqueue = new tqueue( getBaseContext());
        Tqueue.open();
      	
      	Cursor c = Tqueue.getData(noso);
      	
      	if (c.getCount() == 0 ){
      		Tqueue.insert(noso, name);
      		results = "queuesuccess";
      	}
      	else
      	{
      		results="queue";
      	}
      	c.close();
    	Tqueue.close();
		return results;
	}
	
	/**
	 * Stores today's year, zero-based month and day in the fields and writes them zero-padded as
	 * yyyy-MM-dd; e.g. Calendar month 2 and day 5 become 03 and 05.
	 */
	public void setCurrentDateOnView() {
		 
		final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);


			String StrYear=String.valueOf(year);
			String StrMonth;
			if (month+1 < 10)
				StrMonth="0"+String.valueOf(month +1);
			else
				StrMonth=String.valueOf(month +1);
			String StrDay ;
			if (day < 10)
				StrDay="0"+String.valueOf(day);
			else
				StrDay=String.valueOf(day);

			String dt = new StringBuilder().append(StrYear).append("-").append(StrMonth).append("-").append(StrDay).toString();

		 
			// set current date into textview
			tvDisplayDate.setText(dt);
	 
	}
	
	/**
	 * Posts every stored expense row in one request: the row count, emp_id, the date text and
	 * noso, then deskripsi and jumlah with a running index. Two rows give deskripsi0, jumlah0,
	 * deskripsi1, jumlah1 and varcountitem 2. With no rows the post is still made with an empty
	 * parameter list. Returns true only when the trimmed reply is exactly sukses; an error reply,
	 * any other reply or any exception gives false.
	 */
	public String SendToServer(String noso){
		int j;
    	String vargloballink=Weblink.getLink();	
    	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
    	tmanajemenkas Tmanajemenkas = new tmanajemenkas( this);
	      Tmanajemenkas.open();
	      Cursor c = Tmanajemenkas.getAll();
	      j=0;
	      if (c.getCount()==0){
	      	ErrorCode = "Tidak Ada Data";
	      } 
	      else{
		      postParameters.add(new BasicNameValuePair("varcountitem", String.valueOf(c.getCount())));
		      postParameters.add(new BasicNameValuePair("emp_id", txtusername.getText().toString()));
		      postParameters.add(new BasicNameValuePair("tanggal", tvDisplayDate.getText().toString()));
		      postParameters.add(new BasicNameValuePair("history_no", noso));
		      
		      if (c.moveToFirst() ){
		          do
		          {
			          postParameters.add(new BasicNameValuePair("deskripsi" + j, c.getString(c.getColumnIndex("deskripsi"))));
			      	  postParameters.add(new BasicNameValuePair("jumlah" + j, String.valueOf(c.getDouble(c.getColumnIndex("jumlah")))));
			      	  j++;
		          }
		          while (c.moveToNext());
	        }
	  	}
      c.close();
      Tmanajemenkas.close();
	      
		try
		{
		String res = CustomHTTPClient.executeHttpPost(vargloballink+"sendmanajemenkastoserver.php", postParameters).toString();
        res=res.trim();
		String varParsing="false";
    	if (res.equals("error"))
    	{ 
        	res = "false"; 
    		varParsing="false";
		}
		else if (res.equals("sukses"))
		{
			res="true";
			varParsing="true";
		}
		else
		{
			res = "false"; 
			varParsing="false";
		}
		return varParsing;
		}
		catch(Exception e)
		{
			return "false";
		}
	}
	
	/**
	 * Asks the server whether history_no is stored; after trimming and filtering, the reply is
	 * either false or a JSON array. Each array element sets ErrorCode to true, so a non-empty
	 * array returns true. False, bad JSON or any exception returns false, while an empty array
	 * returns whatever ErrorCode held before.
	 */
	public String functioncek(String history_no){
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();		
		
		 String res = "-";
		 try {
		 postParameters.add(new BasicNameValuePair("noso", history_no));
		 res =  CustomHTTPClient.executeHttpPost(vargloballink+"manajemenkascheck.php", postParameters).toString();
		 res=res.trim();
		 StringBuilder properString = new StringBuilder("");
	     char[] utf8 = res.toCharArray();
	     
		 // keep only characters below U+FDE8
		 for (int k = 0; k < utf8.length; k++) {
	            if (utf8[k] < 0xFDE8)
	                properString.append(utf8[k]);
		 }
		 res=properString.toString();
		    if(res.equals("false"))
		    	ErrorCode = "false";
		    else if(res.equals("false"))
		    	ErrorCode = "false";
		    else{
		    	try{
				 jArray = new JSONArray(res);
					for (int h=0; h<jArray.length(); h++) {
						JSONObject json = jArray.getJSONObject(h);  
						
							// The history number is read so that a missing key throws
							// JSONException and yields false; the value itself is then
							// overwritten.
							ErrorCode = json.getString("SEND_HISTORY_NO");
							ErrorCode = "true";
					}			    		
		     } catch (JSONException e) { 
		    	ErrorCode = "false";
		     }
		    	catch (ParseException e) {
		    		ErrorCode = "false";
		          } 
		    }
		 }
		 catch (Exception e)
		 {
			 ErrorCode = "false"; 
		 }
		 return ErrorCode;
	}
	
	//Options Menu Added
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	 
		// The add item exists only if status was false when the menu was built.
		if(varStatus.equals("false"))
		{
			MenuInflater inflater = new MenuInflater(this);
			inflater.inflate(R.menu.menu_add, menu);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	 
		// Matches the item by its text form rather than its id; anything else returns false so
		// default handling continues.
		if(item.toString().equals("Add"))
		{
			Intent i = new Intent ( getBaseContext() ,manajemenkasadd.class);
			Bundle bundle = new Bundle();
			bundle.putString("bundleusername", txtusername.getText().toString());
			bundle.putString("bundlename", paramname);
			bundle.putString("bundlenoso", varnoso);
			i.putExtras(bundle);       		 
			startActivityForResult(i, 0); 
			return true;
		}
		return false;
	}
	
	/**
	 * Builds one list entry per stored row with its _id, deskripsi and jumlah, and adds each
	 * jumlah to varKeluar; e.g. rows of 30000 and 20000 add 50000. Any exception stores its text
	 * in ErrorCode and returns the rows gathered so far.
	 */
	private ArrayList<searchresults> GetSearchResults(){
	      ArrayList<searchresults> results = new ArrayList<searchresults>(); 
	      searchresults sr= new searchresults();
	      
	      tmanajemenkas Tmanajemenkas = new tmanajemenkas( getBaseContext());
	      Tmanajemenkas.open();
	      try
	      {
		      Cursor c = Tmanajemenkas.getAll();
		      if (c.getCount()==0){
		      	ErrorCode = "Tidak Ada Data";
		      } 
		      else if (c.moveToFirst() ){
		          do
		          {
		            sr = new searchresults();
		            
		        	sr.setID(c.getInt(c.getColumnIndex("_id")));
		            sr.setDeskripsi(c.getString(c.getColumnIndex("deskripsi")));
		            sr.setJumlah(c.getDouble(c.getColumnIndex("jumlah")));
		            varKeluar = varKeluar + c.getDouble(c.getColumnIndex("jumlah"));
		            
		            
		            results.add(sr);
		          }while (c.moveToNext());
		      }
	      }
	      catch (Exception ex ){
	    	  ErrorCode = ex.toString();
	      }
	      Tmanajemenkas.close();
	      return results;
	 }
	
	/**
	 * Does not call super, so back does not simply close this screen; it opens kegiatan with the
	 * user name and display name instead.
	 */
	@Override
	public void onBackPressed() { 	
		Intent i = new Intent(getBaseContext(), kegiatan.class);
		Bundle bundle = new Bundle();		
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		i.putExtras(bundle);  
		startActivityForResult(i, 0);
	} 
	
	/**
	 * Loads the list rows off the UI thread, then fills the ListView and the out and remaining
	 * totals on the UI thread. The progress dialog lives in the shared bar field, which SendTask
	 * also uses.
	 */
	class BackgroundTask extends AsyncTask<String,Integer,Void> {
		 
		 @Override
		 protected void onPreExecute() 
			{
			bar = new ProgressDialog(manajemenkas.this);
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
			 	
			 	try
			 	{
			 		// Initiate Adapter and set it to the Listview
			 		lvdetail.setAdapter(new customlistfakturdetail(getBaseContext(), searchResults));
			     	// An empty list shows ErrorCode, which GetSearchResults set to the no-data
			     	// message or to an exception's text.
			     	if(lvdetail.getCount()==0)
			         	Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
			 	}
			 	catch(Exception ex){
			 		Toast.makeText(getBaseContext(),ex.toString(), Toast.LENGTH_LONG).show();
			    }
			 	NumberFormat number = NumberFormat.getNumberInstance();
				txttotalkaskeluar.setText(number.format(varKeluar));
				// Remaining cash is varMasuk minus varKeluar, e.g. 150000 in and 50000 out shows
				// 100,000.
				txtsisakas.setText(number.format(varMasuk-varKeluar));
				
		 }
		 
	}
	
	/**
	 * Sends the rows and checks the send key with the server on a worker thread, then on the UI
	 * thread updates the buttons and stored status from the answer.
	 */
	class SendTask extends AsyncTask<String,Integer,Void> {

		 @Override
		 protected void onPreExecute()
		 {
			bar = new ProgressDialog(manajemenkas.this);
		 	bar.setMessage("Processing..");
		 	bar.setIndeterminate(true);
		 	bar.show();
		 }

		 @Override
		 protected Void doInBackground(String... params) {
			 tmanajemenkas Tmanajemenkas = new tmanajemenkas( getBaseContext());
		      Tmanajemenkas.open();
		      Cursor c = Tmanajemenkas.getAll();

		      if (c.getCount()==0)
		    	  ErrorCode = "Tidak Ada Data";
		      else if (c.moveToFirst() )
		      {
		    	  // The history_no of the first stored row is the key sent; the result of
		    	  // SendToServer is not kept, because success is judged afterwards by functioncek.
		    	  SendToServer(c.getString(c.getColumnIndex("history_no")));
		      }
		      c.close();
		      Tmanajemenkas.close();

		      // The check uses varnoso rather than the sent row's history_no, and its answer
		      // becomes the new varStatus.
		      varStatus = functioncek(varnoso);
		      return null;
		 }

		 @Override
		 protected void onPostExecute(Void result) {

			 varStatus=varStatus.trim();
			 bar.dismiss();

			 if(varStatus.equals("true")){
				 buttonSend.setEnabled(false);
				 btnAdd.setEnabled(false);
				 // On true, updateStatus is called with varnoso and true; onCreate reads this
				 // status column back from the first row on the next visit.
				 tmanajemenkas Tmanajemenkas = new tmanajemenkas( getBaseContext());
			     Tmanajemenkas.open();
			     Tmanajemenkas.updateStatus(varnoso, "true");
			     Tmanajemenkas.close();
				 Toast.makeText(getBaseContext(), "Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();
			 }
			 else if(varStatus.equals("false")){
				 // On false both buttons come back so the user can retry; any other answer leaves
				 // them disabled.
				 buttonSend.setEnabled(true);
				 btnAdd.setEnabled(true);

				 Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
			 }
		 }

	}



}// end akhir class
