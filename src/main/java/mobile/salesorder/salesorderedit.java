/*
 * Lets the user revise a sales order's header. The order number, date, customer and payment due
 * arrive as intent extras and fill the labels. The customer can be swapped by filtering a locally
 * cached customer list, and Save posts the edited header to the server. Load runs BackgroundTask,
 * whose LoadCust reads the cached file off the UI thread into LoadCustomer and then fills the
 * spinner. Picking a spinner entry copies its code, name and payment due into the labels that Save
 * later reads, and the date picker writes its choice to both the year, month and day fields and
 * the date label.
 */
package mobile.salesorder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;
import login.main.login_2;

import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesorderedit<datePickerListener> extends Activity {

	private TextView txtheadlink;
	private TextView txtCustCode;
	private TextView txtCustName;
	private TextView tvDisplayDate;
	private TextView txtpaymentdue;
	private TextView txtnoso;
	private Button buttonload;
	private Button buttonChangeDate ;
	private Button buttonsave ;
	private ProgressDialog bar;
	private Spinner CBCustName;
	private EditText txtselcustname;
	private TextView txtusername;
	/**
	 * Request code passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Picker state. Month is zero-based, as Calendar and DatePicker use it, and is shown plus one
	 * in the date label.
	 */
	private int year;
	private int month;
	private int day;
	private int cust_pos_selected=0;
	
	/**
	 * Message for a load that yields no customers; LoadCust sets it on the background thread and
	 * onPostExecute reads it afterwards.
	 */
	private String ErrorCode;
	/**
	 * Filtered customers produced by doInBackground and bound to the spinner by onPostExecute.
	 */
	ArrayList<searchcustomer> LoadCustomer;
	JSONArray jArray;
	 
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesorderedit);
        // Every header label below is filled from these extras, so the activity expects to be
        // started with this bundle.
        Bundle bundle = getIntent().getExtras();
        
        
        final String  paramusername = bundle.getString("bundleusername");
        txtusername = (TextView)findViewById(R.id.constusername);
    	txtusername.setText(paramusername);
    	// Tapping the user name opens the login screen without passing any extras.
    	txtusername.setOnClickListener(new TextView.OnClickListener(){
    		public void onClick(View view){
    			Intent i = new Intent(getBaseContext(), login_2.class);
    			Bundle itemsBundle = new Bundle();
    			startActivityForResult(i, 0);
    		}
    	});	
    	
        
   		final String paramcustcode = bundle.getString("bundlecustcode");
   		txtCustCode = (TextView)findViewById(R.id.lblCustCode);
        txtCustCode.setText(paramcustcode);
        
        final String paramcustname = bundle.getString("bundlecustname");
        txtCustName = (TextView)findViewById(R.id.lblCustName);
        txtCustName.setText(paramcustname);
        
        final String paramtanggalso = bundle.getString("bundletanggalso");
        tvDisplayDate = (TextView)findViewById(R.id.lblDate);
        tvDisplayDate.setText(paramtanggalso);
        
        final String parampaymentdue = bundle.getString("bundlepaymentdue");
        txtpaymentdue = (TextView)findViewById(R.id.lblCustmaxpaydate);
        txtpaymentdue.setText(parampaymentdue);

        
        txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
    	// The main-menu link passes the user name on, because the next screen reads it from its
    	// own extras.
    	txtheadlink.setOnClickListener(new TextView.OnClickListener(){
    		public void onClick(View view){
    			Intent i = new Intent(getBaseContext(), mainmenu.class);
    			Bundle itemsBundle = new Bundle();
                itemsBundle.putString("bundleusername",paramusername);
                i.putExtras(itemsBundle);
    			startActivityForResult(i, 0);
    		}
    	});	
        
      
        
        // Seeds the picker with today's date only; the date label keeps the order's date from the
        // extras until a date is picked.
        setCurrentDateOnView();

		buttonChangeDate = (Button) findViewById(R.id.btnChangeDate);
		buttonChangeDate.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
 
				showDialog(DATE_DIALOG_ID);

			}
 
		});
        
        final String paramnoso = bundle.getString("bundlenoso");
        txtnoso = (TextView)findViewById(R.id.noso);
        txtnoso.setText(paramnoso);

       
        
        CBCustName = (Spinner) findViewById( R.id.SCustName );
        txtselcustname = (EditText)findViewById(R.id.selcustname);
       
        
        buttonload = (Button) findViewById(R.id.btnLoad);
        buttonload.setOnClickListener(new Button.OnClickListener(){ 
        	public void onClick(View v) { 
        		   // Loading runs off the UI thread; the spinner is refilled only after LoadCust
        		   // returns, in onPostExecute.
        		   new BackgroundTask().execute("Main"); 
            } 
        });

        CBCustName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
			// Each selection overwrites the code, name and payment-due labels, which are exactly
			// the values Save sends, so choosing an entry is how the order's customer changes.
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Object item = CBCustName.getItemAtPosition(position);
                searchcustomer fullObject = (searchcustomer)item;
                txtCustCode.setText(fullObject.getCode());
 	    		txtCustName.setText(fullObject.getName());
 	    		txtpaymentdue.setText(fullObject.getPaymentdue());
			}
		});      
        
        
        buttonsave = (Button) findViewById(R.id.btnSave);
        buttonsave.setOnClickListener(new Button.OnClickListener(){ 
         	public void onClick(View v) {
	  	  	    	// The request sends the label texts as shown. A date picked in the dialog
	  	  	    	// therefore goes out in its month-day-year form with the trailing space the
	  	  	    	// listener adds, while an untouched date goes out as it came in the extras.
	  	  	    	final String vargloballink = Weblink.getLink();
	  				final ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	  				postParameters.add(new BasicNameValuePair("noso", txtnoso.getText().toString()));
	  				postParameters.add(new BasicNameValuePair("tanggal", tvDisplayDate.getText().toString()));
	  				postParameters.add(new BasicNameValuePair("cust_code", txtCustCode.getText().toString()));
	  				postParameters.add(new BasicNameValuePair("paymentdue", txtpaymentdue.getText().toString()));
	  		  		
	  				// The post runs off the UI thread; its reply comes back to onPostExecute.
	  				new AsyncTask<Void, Integer, String>() {
	  					@Override
	  					protected String doInBackground(Void... params) {
	  						try {
	  							return CustomHTTPClient.executeHttpPost(vargloballink + "editfakturso.php", postParameters).toString();
	  						} catch (Exception e) {
	  							// Network or parsing failures are shown as the exception text.
	  							return e.toString();
	  						}
	  					}

	  					@Override
	  					protected void onPostExecute(String response) {
	  					response=response.trim();
	  		        	
	  					 // Only an exact "sukses" reply, after trimming, counts as saved: the
	  					 // message becomes a confirmation and the sales order list opens with the
	  					 // user name. Any other reply is shown verbatim in the toast.
	  					 if(response.equals("sukses"))
	  					  {
	  						response = "Data Berhasil di Simpan!";
	  					     Intent i = new Intent(getBaseContext(), salesorder.class);
	  					     Bundle b = new Bundle();
	  			             b.putString("bundleusername", paramusername);
	  			             i.putExtras(b);
	  					     startActivityForResult(i, 0);
	  					  }

		  				Toast.makeText(getBaseContext(),response,
		  						Toast.LENGTH_LONG).show();
	  					}
	  				}.execute();

         	}
         });		



    }

  
    
	/**
	 * Copies today's year, month and day into the fields that onCreateDialog hands to the picker;
	 * it leaves every label unchanged.
	 */
	public void setCurrentDateOnView() {

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

	}	
    
	
	/**
	 * Reads an app-private file through openFileInput and joins its lines with no separator, so a
	 * JSON array split across lines still parses as one string. A missing file or read error
	 * returns the empty string, which then fails JSON parsing in LoadCust and is reported through
	 * ErrorCode.
	 */
	private String readFromFile(String namafile) {

		String ret = "";

		try {
			InputStream inputStream = openFileInput(namafile);

			if ( inputStream != null ) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ( (receiveString = bufferedReader.readLine()) != null ) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		}
		catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		return ret;
	} 
	
	
	

 	/**
 	 * Keeps the fields and the label in step: a picker month index of 2 with day 5 in year Y is
 	 * stored as 2 and shown as "3-5-Y ", with a trailing space.
 	 */
 	private DatePickerDialog.OnDateSetListener datePickerListener 
                = new DatePickerDialog.OnDateSetListener() {
 
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			
			// set selected date into textview
			tvDisplayDate.setText( (month + 1) + "-" 
                           + day + "-" + year + " ");

 		}
	};
	
	/**
	 * Runs on the background thread and reads the cached list from customer.dat, not from the
	 * server. It keeps the rows whose cust_name contains the search box text: a search of "ab"
	 * keeps "xAbc" and "ABD", and an empty search keeps every row. Sentinel words and failures
	 * return an empty or partial list and leave a message in ErrorCode.
	 */
	private ArrayList<searchcustomer> LoadCust() {

    	ArrayList<searchcustomer> searchResults = new ArrayList<searchcustomer>();
        searchcustomer customer = new searchcustomer(); 
        // Cleared on each load, so an earlier load's error is not shown again.
        ErrorCode = "";
        
        final String vargloballink = Weblink.getLink();
 
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("cust_name", txtselcustname.getText().toString()));
   	    
        try {
        	
        	String response = null;
        	response=readFromFile("customer.dat").toString();
        	response=response.trim();
        	
        	// The cached file may hold a sentinel word instead of JSON, so these words are checked
        	// before parsing to give a readable message.
        	if(response.equals("tidakadadata")){
        		ErrorCode = "Tidak Ada Data";
        		return searchResults;
        	}else if(response.equals("error")){
        		ErrorCode = "Error saat mengambil data";
        		return searchResults;
        	}
        	
        	try {
    	        
        		jArray = new JSONArray(response);
                JSONObject json_data=null;
                
                for(int i=0;i<jArray.length();i++){
                	
    	            	json_data = jArray.getJSONObject(i);
    	            	
    	            	// Upper-casing both strings makes the match ignore case, and contains lets
    	            	// the text appear anywhere in the name.
    	            	if( json_data.getString("cust_name").toUpperCase().contains(txtselcustname.getText().toString().toUpperCase())){
    	            	customer = new searchcustomer(); 
    	            	customer.setCode(json_data.getString("cust_code"));
    	            	customer.setName(json_data.getString("cust_name"));
    	            	customer.setPaymentdue(json_data.getString("cust_paymentdue"));
    	    	        searchResults.add(customer);
    	            	}
    	    	}
                
         }catch(JSONException e){
        	 ErrorCode = e.toString();
        	 return searchResults;
         }catch(ParseException e1){
        	 ErrorCode = e1.toString();
         }
        	
        }catch(Exception e){
        	ErrorCode = e.toString();
	    	return searchResults;
	    }
        
	return searchResults;
    }
	
	
	/**
	 * Builds the picker from the stored fields. showDialog caches the dialog per id, so this runs
	 * on the first request and later openings reuse that dialog. Any other id yields no dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
        	case DATE_DIALOG_ID:
        		// set date picker to the stored date
        		return new DatePickerDialog(this, datePickerListener, year, month,day);
    	}
		return null;
	}

	
	/**
	 * The three phases run in a fixed order: the progress dialog appears on the UI thread,
	 * LoadCust runs on a worker thread, and the spinner is filled back on the UI thread once the
	 * result is in LoadCustomer.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {

		@Override  
		protected void onPreExecute() {
			bar = new ProgressDialog(salesorderedit.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
			
		}

		@Override  
		protected Void doInBackground(String... params) {
			
			LoadCustomer=LoadCust();
			
			return null;
		}

		@Override  
		protected void onPostExecute(Void result) {
			bar.dismiss();
			
			try
            {
            	 
            	 CBCustName.setAdapter(new customloadcustomer(getBaseContext(), LoadCustomer));
            	 
            	 // An empty result with no recorded error still gets a message, so an empty
            	 // spinner is always explained.
            	 if(CBCustName.getCount() == 0){
            		 if(ErrorCode == null || ErrorCode.equals("")){
            			 ErrorCode = "Tidak Ada Data";
            		 }
            		 Toast.makeText(getBaseContext(), ErrorCode, 
 							Toast.LENGTH_LONG).show();
            	 }
            	 
             }catch(Exception e){
            	 // Covers failures while building or binding the adapter, showing the exception
            	 // text.
            	 Toast.makeText(getBaseContext(), e.toString(), 
            	Toast.LENGTH_LONG).show();

             }
	    }
	}
}
