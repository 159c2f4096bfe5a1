/*
 * Records promotional-material entries for one customer visit. onCreate reads the username, name,
 * customer code and customer name from the launching intent, shows today's date, and builds an
 * entry number from those values. The search button runs BackgroundTask, which loads matching
 * items off the UI thread through GetSearchResultItem and puts them in the spinner. Picking a
 * spinner entry copies its code and name into the form. saveOrders then marks today's route visit
 * and inserts the row. ErrorCode is shared state: the search writes it, and onPostExecute and
 * saveOrders read it for their toasts.
 */
package mobile.promomaterial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tinitempromomaterial;
import mobile.database.tinpromomaterial;
import mobile.database.tinsalesroutehistory;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

/**
 * Implements both listener interfaces at activity level, but those bodies at the end are empty.
 * The handlers that act are the anonymous listeners registered in onCreate.
 */
public class promomaterialadd extends Activity implements OnClickListener, OnItemSelectedListener {

	private ProgressDialog bar;	
	private int day;
	private int month;
	private int year;
	private TextView tvDisplayDate;
	private TextView txtheadlink;
	private TextView txtusername;
	private TextView txtnama;	
	private TextView txtCustCode;
	private TextView txtCustName;	
	private TextView txtcode;	
	/**
	 * Kept as a field so the anonymous click listeners can still read it after onCreate returns.
	 * It is passed on unchanged to every screen opened from here.
	 */
	private String paramname;
	/**
	 * Key for the route-visit update in saveOrders and also passed to the review screen. It must
	 * be set in onCreate before either runs.
	 */
	private String paramcustcode;
	Button buttonAddItem;

	Button buttonReview;
	EditText txtqty;
	Button buttonSaveItem;
	Button btnsearch;
	EditText txtsearch;
	Spinner cbsearch;	
	LinearLayout ll;
	private TextView txtnoso;
	/**
	 * Text for the next toast, where the empty string means no message. GetSearchResultItem writes
	 * it on the background thread and onPostExecute reads it on the UI thread. saveOrders reuses
	 * it for its validation and success texts.
	 */
	private String ErrorCode="";
	/**
	 * Replaced, not appended to, by each search. doInBackground sets it and onPostExecute hands it
	 * to the spinner adapter.
	 */
	ArrayList<searchadditem> LoadItem;
	JSONArray jArray=null;
    int resID;
    int varpackageno;
    int jumlahbarangvalid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promomaterialadd);
		Bundle bundle = this.getIntent().getExtras();
		// Declared final so the anonymous listeners below can capture it.
		final String paramusername = bundle.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        
        txtusername.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//dont go anywhere
			}
		});
		
		// Get data passed through intent
		paramname = bundle.getString("bundlename");
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();						
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);				
				startActivityForResult(i, 0);				
			}
		});
		
		// Get Cust Code 
		paramcustcode = bundle.getString("bundlecustcode");		
		txtCustCode = (TextView) findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);
		
		//end get
		
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		// Must run before txtnoso is built below, because the entry number appends the text this
		// writes into tvDisplayDate.
		setCurrentDateOnView();
		
		//get cust name
		String paramcustname = bundle.getString("bundlecustname");
		txtCustName = (TextView) findViewById(R.id.lblCustName);
		txtCustName.setText(paramcustname);
		txtnoso = (TextView) findViewById(R.id.noso);
		
		// The entry number is customer code, then username, then the date text. For example "C01"
		// and "u1" give "C01u1" followed by the date. It is set once here, so every item saved
		// from this screen shares the same number.
		txtnoso.setText(txtCustCode.getText().toString().concat(txtusername.getText().toString().concat(tvDisplayDate.getText().toString())));
		txtnama = (TextView) findViewById(R.id.txtnama);
		txtcode = (TextView) findViewById(R.id.txtcode);
		
		txtqty = (EditText) findViewById(R.id.txtqty);

		buttonSaveItem = (Button) findViewById(R.id.btnSave);
		buttonSaveItem.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				// The name field is filled only by a spinner selection. saveOrders checks it again
				// and also requires a quantity.
				if (txtnama.getText().length() > 0) {
	    			saveOrders(txtnoso.getText().toString());
				} else {
					Toast.makeText(getBaseContext(), "Pilih Barang Terlebih Dahulu!", Toast.LENGTH_LONG).show();					
				}				
			}			
		});
		
		buttonReview = (Button) findViewById(R.id.btnReview);
		buttonReview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens the list screen with the customer code as well, so it can show this
				// customer's entries.
				Intent i = new Intent(getBaseContext(), promomaterial.class);
				
				Bundle bundle = new Bundle();						
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				bundle.putString("bundlecustcode", paramcustcode);
				i.putExtras(bundle);				
				
				startActivityForResult(i, 0);
			}
		});

		txtsearch = (EditText) findViewById(R.id.txtsearch);
		btnsearch = (Button) findViewById(R.id.btnsearch);
		btnsearch.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
 			   //BACKGROUND PROCESSING..
 			   new BackgroundTask().execute("Main");
 		    }
    	});	

		cbsearch = (Spinner) findViewById(R.id.cbsearch);		
		cbsearch.setOnItemSelectedListener(new OnItemSelectedListener() {			
			public void onItemSelected(AdapterView<?> arg0, View v,
					int position, long id) {
				// The adapter holds the searchadditem objects built by GetSearchResultItem, so
				// this cast matches what the search put in.
				Object o = cbsearch.getItemAtPosition(position);
				searchadditem fullObject = (searchadditem) o;
				txtcode.setText(fullObject.getCode());
				txtnama.setText(fullObject.getName());							
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * Builds one searchadditem per cursor row from the kode and nama columns. An empty result sets
	 * ErrorCode to "Tidak Ada Data". An exception during the query or the loop is stored in
	 * ErrorCode, and any rows already read are still returned.
	 */
	private ArrayList<searchadditem> GetSearchResultItem(String name)
    {
        ArrayList<searchadditem> results = new ArrayList<searchadditem>() ;
        searchadditem sr  = new searchadditem();
        
        tinitempromomaterial Tinitempromomaterial = new tinitempromomaterial(getBaseContext());
        // Cleared first so a message left by an earlier search, or by saveOrders, is not shown as
        // a failure of this one.
        ErrorCode ="";
        Tinitempromomaterial.open();
        try {
	        Cursor c=Tinitempromomaterial.getData(name);
	        if (c.getCount()==0){
	        	ErrorCode ="Tidak Ada Data";	
	        } else {
		        try {
		            if(c.moveToFirst()) {
		                do {
		                	sr  = new searchadditem();
			                sr.setCode(c.getString(c.getColumnIndex("kode")));
			                sr.setName(c.getString(c.getColumnIndex("nama")));		                
			                results.add(sr);	                
		                } while(c.moveToNext());
		            }
		        } catch (Exception ex) {
		        	ErrorCode = ex.toString();
		        }
	        	
	        }
	        // Reached only when getData returned a cursor; if getData throws, control jumps to the
	        // outer catch.
	        c.close();
        } catch (Exception e) {
        	ErrorCode = e.toString(); 
        }	    
        Tinitempromomaterial.close();
        return results;
    }
	
	public void onClick(View v) {

    }  
    
	
    /**
     * Calendar.MONTH is zero-based, hence the +1. Month and day are padded to two digits, so month
     * index 2 and day 7 become "03" and "07" in the yyyy-MM-dd text.
     */
    public void setCurrentDateOnView() {    	
    	final Calendar c = Calendar.getInstance();
    	
    	year = c.get(Calendar.YEAR);
    	month = c.get(Calendar.MONTH);
    	day = c.get(Calendar.DAY_OF_MONTH);
    	
    	String StrYear = String.valueOf(year);
    	String StrMonth;
    	if ((month + 1) < 10) {
    		StrMonth = "0" + String.valueOf(month + 1);
    	} else {
    		StrMonth = String.valueOf(month + 1);
    	}
    	String StrDay;
    	if (day < 10 ){
    		StrDay = "0" + String.valueOf(day);
    	} else {
    		StrDay = String.valueOf(day);
    	}
		String dt= StrYear + "-" + StrMonth + "-" + StrDay;
		tvDisplayDate.setText(dt);    	 
    }  

    /**
     * Checks name, then quantity, and stops at the first empty one, moving focus to it. On success
     * it marks today's route visit for paramcustcode as "true" and inserts the row under noso with
     * the on-screen date. It then clears name and quantity for the next item, leaving the item
     * code filled.
     */
    public void saveOrders(String noso) {
    	tinpromomaterial Tinpromomaterial = new tinpromomaterial(this);
		Tinpromomaterial.open();		
		try {
			if (txtnama.getText().length() ==0){
				ErrorCode = "Nama Belum Diisi";
				txtnama.setFocusableInTouchMode(true);
				txtnama.requestFocus();
			} else if (txtqty.getText().length() ==0) {
				ErrorCode = "Jumlah Belum Diisi";
				txtqty.setFocusableInTouchMode(true);
				txtqty.requestFocus();
			} else {				
			    SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	        	String currentDateTime = sdfDateTime.format(new Date(System.currentTimeMillis())); 
	        	
	        	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	        	//now date only
	        	String newdate = sdfDate.format(new Date(System.currentTimeMillis()));  
	        	// The quantity is parsed before the visit is marked, so text that is not a number
	        	// marks nothing and saves nothing.
	        	Double qty = Double.parseDouble(txtqty.getText().toString());
	        	//update status visit
	            tinsalesroutehistory Route = new tinsalesroutehistory(getBaseContext());
	            Route.open();
	            Route.updateStatusTerkunjungi(newdate, paramcustcode, "true");
	            Route.close();
	            //end update status
			    Tinpromomaterial.insert(noso,txtCustCode.getText().toString(), txtcode.getText().toString(), txtnama.getText().toString(),
							  qty, tvDisplayDate.getText().toString());
							  
				ErrorCode = "Data Berhasil di Simpan!";
				txtnama.setText("");
				txtqty.setText("");
			}
			// One toast covers every outcome of the if chain: a missing-field message or the
			// success text.
			Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
		} catch (Exception e1) {
			// Shows the exception text for a non-numeric quantity or a failed route or insert
			// call. If only the insert fails, the route visit has already been marked.
			Toast.makeText(getBaseContext(), e1.toString(), Toast.LENGTH_LONG).show();
		}
		
		// Both the validation branches and the catch fall through to this close.
		Tinpromomaterial.close();
    }
    
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. The shared bar field gets a new dialog on each run.
     */
    class BackgroundTask extends AsyncTask<String, Integer, Void>  
    {		  
 	  @Override  
 	  protected void onPreExecute()   
 	  {  
 	     // Things to be done before execution of long running operation. For example     
 	     // showing ProgessDialog  
 		  bar = new ProgressDialog(promomaterialadd.this);
	      bar.setMessage("Processing..");
	      bar.setIndeterminate(true);
	      bar.show();   
 	  }
 	  
 	  @Override  
 	  protected Void doInBackground(String... params)   
 	  {  
 		  // Reads the search box at the moment the task runs, not when the button was pressed.
 		  LoadItem = GetSearchResultItem(txtsearch.getText().toString());
 		  return null;  
 	  }
 	 
 	  @Override  
 	  protected void onPostExecute(Void result) 
 	  {
 		  // Done on execution of long running operation. For example, it is disimissing the ProgessDialog  
 		  bar.dismiss();
 		  cbsearch.setAdapter(new customadditem(getBaseContext(), LoadItem));   
	      // An empty list always shows a toast, falling back to "Tidak Ada Data" when the search
	      // left no message. A non-empty list shows one only when an exception stopped the cursor
	      // loop partway.
	      if (cbsearch.getCount()==0) {     
	         if (ErrorCode.equals("")){
	            ErrorCode = "Tidak Ada Data";	  
	         }
	         Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();	      			      
	      }		
	      else if (!ErrorCode.equals("")){
	      	  Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
	      }
 	  }  
    }
    

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}	
}
