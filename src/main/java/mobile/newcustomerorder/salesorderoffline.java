/*
 * Lists the offline sales orders stored on the device for the current date, read from the local
 * order-history store and filtered by the logged-in user and, when one was passed in, by a
 * customer code. onCreate reads the caller's extras, sets the shared year, month and day fields to
 * today, and starts BackgroundTask. That task shows a progress dialog, builds the rows with
 * GetSearchResults off the UI thread, then binds them to the list. Tapping a row hands that
 * order's fields to the detail screen, and the options menu opens the add screen only when no
 * customer code was given.
 */
package mobile.newcustomerorder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tinnewcustomerorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.newcustomerorderdetail.salesorderdetailoffline;
import mobile.salesorderoffline.searchresults;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class salesorderoffline<datePickerListener> extends Activity {
	private ProgressDialog bar;
	private ListView lvfaktur;
	JSONArray jArray, jArray2;
	private TextView txtusername,txtheadlink;		
	private TextView tvDisplayDate;
	private Button buttonChangeDate;
	private Button buttonFaktur;
	private int year;
	private int month;
	private int day;
	/**
	 * A null paramcustcode means all customers; it decides both which query GetSearchResults runs
	 * and whether the Add menu appears.
	 */
	String paramname,paramusername,paramcustcode;
	/**
	 * Holds the message shown when the list is empty; only GetSearchResults sets it, and only when
	 * the cursor has no rows.
	 */
	private String ErrorCode;
	
	/**
	 * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread;
	 * AsyncTask runs those two steps in that order.
	 */
	ArrayList<searchresults> searchResults;
	static final int DATE_DIALOG_ID = 999;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderoffline);
	
		lvfaktur = (ListView) findViewById(R.id.lvsalesorder);	
		Bundle bundle = getIntent().getExtras();		
        paramusername = bundle.getString("bundleusername");         
        paramcustcode = bundle.getString("bundlecustcode");         
        txtusername = (TextView)findViewById(R.id.constusername);
        // The query in GetSearchResults reads this label's text rather than the extra, so the
        // label must be filled before the first load starts.
        txtusername.setText(paramusername);
        txtusername.setOnClickListener(new View.OnClickListener() {	           		
        	@Override
        	public void onClick(View v) {
        	}

        });
        
        paramname = bundle.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);    
		
		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {	           		
        	@Override
        	public void onClick(View v) {
        						 Intent i = new Intent(getBaseContext(), mainmenu.class);                 
            	         	     Bundle bundle = new Bundle();         	         
        						 bundle.putString("bundleusername", paramusername );                 	         	                           
        						 bundle.putString("bundlename", paramname );        						 
        						 i.putExtras(bundle);                           
        						 startActivityForResult(i, 0);		        	
        	}

        });
		
		// display current date
		setCurrentDateOnView();
		buttonChangeDate = (Button) findViewById(R.id.btnChangeDate);
		buttonChangeDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}

		});
		
		buttonFaktur =(Button)findViewById(R.id.btnFaktur);
		buttonFaktur.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){												
				new BackgroundTask().execute("Main");								
			}
		});	
			
		// Both date controls are hidden, so the picker cannot be opened from this screen and the
		// single load below always uses today's date.
		buttonChangeDate.setVisibility(View.GONE);
		buttonFaktur.setVisibility(View.GONE);								
		new BackgroundTask().execute("Main");
		
		lvfaktur.setOnItemClickListener(new AdapterView.OnItemClickListener() {	           		
        	@Override
        	public void onItemClick(AdapterView < ?> arg0, View v, int position,long id) {	        		
        		 // The list items are the searchresults objects handed to customlistfaktur, so
        		 // this cast holds for any tapped row.
        		 Object o = lvfaktur.getItemAtPosition(position);                 
        		 searchresults fullObject = (searchresults)o;
        		 Intent i = new Intent(getBaseContext(), salesorderdetailoffline.class);                 
        	     Bundle bundle = new Bundle();         	         
				 bundle.putString("bundleusername", paramusername );                 	         	                          
				 bundle.putString("bundlename", paramname );        
				 // Each field of the tapped order goes to the detail screen under its own bundle
				 // key, alongside the user's name and username.
				 bundle.putString("bundletanggalso", fullObject.getTanggal());
				 bundle.putString("bundlenoso", fullObject.getNo() );                 	         	                          
				 bundle.putString("bundlecustname", fullObject.getName() );
				 bundle.putString("bundlecustcode", fullObject.getCode() );				 
				 bundle.putString("bundlepaymentdue", fullObject.getPaymentDue() );                 	         	                          				 
				 bundle.putString("bundleremark", fullObject.getRemark());
				 i.putExtras(bundle);                            
				 startActivityForResult(i, 0);						                     	
	        }

        });
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Add is offered only in all-customer mode, when no customer code came in the extras.
		if(paramcustcode==null){
			MenuInflater inflater = new MenuInflater(this);
			inflater.inflate(R.menu.menu_add, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {                              
		// Matches the item by its string form, which for a menu item is its title, so renaming the
		// title in menu_add would stop this branch from matching.
		if (item.toString().equals("Add")) {								
		    Intent i = new Intent(getBaseContext(),salesorderofflineadd.class);
			Bundle bundle = new Bundle();         	         
			 bundle.putString("bundleusername", paramusername );                 	         	                          
			 bundle.putString("bundlename", paramname );        
         	 i.putExtras(bundle);                            
        	 startActivityForResult(i, 0);
			return true;
		} 
		else {
		    return false;
		} 		
	}		

    /**
     * Stores the picked date in the shared fields and rewrites the label; the picker's month is
     * zero-based, hence the +1 for display. It does not reload the list, so a new BackgroundTask
     * would be needed for that.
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
			tvDisplayDate.setText(new StringBuilder().append(month + 1)
			   .append("-").append(day).append("-").append(year)
			   .append(" "));		
		}
	};

	/**
	 * Calendar.MONTH is zero-based. The label reads month+1, day and year joined by dashes with a
	 * trailing space and no zero padding; for example, month 2 and day 5 show as "3-5-" followed
	 * by the year.
	 */
	public void setCurrentDateOnView() {

		tvDisplayDate =  (TextView) findViewById(R.id.lblDate);
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// set current date into textview
		tvDisplayDate.setText(new StringBuilder().append(month + 1).append("-").append(day)
				.append("-").append(year).append(" "));		    
				
	}
	
	private ArrayList<searchresults> GetSearchResults(){
		ArrayList<searchresults> results = new ArrayList<searchresults>();		
		searchresults sr = new searchresults();
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();							
		postParameters.add(new BasicNameValuePair("name",txtusername.getText().toString()));
		postParameters.add(new BasicNameValuePair("tanggal",tvDisplayDate.getText().toString()));
		Cursor c;		
		String StrToday = null;
		tinnewcustomerorderhistory Tinsellorderhistory = new tinnewcustomerorderhistory(this);			
		String StrYear = String.valueOf(year);				
		String StrMonth,StrDay;		
		// Builds the year-month-day key the store is queried with, zero-padding month and day; for
		// example, month 2 and day 5 give "03" and "05", so the key ends in "-03-05".
		if((month+1)<10){			
			StrMonth = "0"+String.valueOf(month+1);
		}
		else{
			StrMonth = String.valueOf(month+1);
		}
		if(day<10){
			StrDay = "0"+String.valueOf(day);
		}
		else{
			StrDay = String.valueOf(day);	
		}
		
		StrToday = new StringBuilder(String.valueOf(StrYear)).append('-').append(StrMonth).append('-').append(StrDay).toString();		
		// The store must be opened before either query and closed only after every cursor row has
		// been read.
		Tinsellorderhistory.open();		
		if(paramcustcode==null){
			c =  Tinsellorderhistory.getDataByDate(StrToday,txtusername.getText().toString());	
		}else{
			c =  Tinsellorderhistory.getDataByDateCust(StrToday,txtusername.getText().toString(),paramcustcode); 				
		}
					
		// With no rows the result list stays empty and ErrorCode is set for onPostExecute to show.
		if (c.getCount() == 0){	
			ErrorCode = "Tidak Ada Data";			
		}
		else{
			if (c.moveToFirst()){
		       do {
		    	   
		    		  // A new object for each row keeps every list entry distinct instead of
		    		  // repeating one instance.
		    		  sr = new searchresults();		    		  
		    		  sr.setNo(c.getString(c.getColumnIndex("history_no")));			    		  
		    		  sr.setName(c.getString(c.getColumnIndex("cust_name")));			    		  
		    		  sr.setCode(c.getString(c.getColumnIndex("cust_code")));		    		  
		    		  // The jumlah_jenis and grand_totalnett columns are read with getDouble, which
		    		  // gives 0.0 for a null or non-numeric value.
		    		  sr.setQty(c.getDouble(c.getColumnIndex("jumlah_jenis")));		    		
		    		  sr.setTanggal(c.getString(c.getColumnIndex("so_date")));
		    		  sr.setPaymentDue(c.getString(c.getColumnIndex("cust_paymentdue")));
		    		  sr.setTotal(c.getDouble(c.getColumnIndex("grand_totalnett")));
		    		  sr.setRemark(c.getString(c.getColumnIndex("remark")));
		    		  sr.setStatus(c.getString(c.getColumnIndex("status")));
		    		  results.add(sr );    		                           
		    		                 
		         } while (c.moveToNext());  		          
		    }  
		}        
		c.close();
	     Tinsellorderhistory.close();				
		return results;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Android creates this dialog once per id and reuses it, so the picker's starting date
		// comes from the fields at the first showDialog call.
		switch (id) {
		case DATE_DIALOG_ID:
			// set date picker as current date
			return new DatePickerDialog(this, datePickerListener, 
                         year, month,day);
		}
		// Any id other than DATE_DIALOG_ID produces no dialog.
		return null;
	}
		
	class BackgroundTask extends AsyncTask<String, Integer, Void>{	       			 				
 	   @Override	 
       protected void onPreExecute() {
 	      super.onPreExecute(); 
 	      // Things to be done before execution of long running operation. For 
 		  // example showing ProgessDialog 
 		  bar = new ProgressDialog(salesorderoffline.this);
 		  bar.setMessage("Processing..");
 		  bar.setIndeterminate(true);
 		  bar.show();
	    }
 	   
       protected Void doInBackground(String... params) {	    	
	        //Things to be done while execution of long running operation is in 
 		    //progress
	       searchResults = GetSearchResults();	    			       
	       return null;
	     }
	
       protected void onPostExecute(Void result) {
	      // Things to be done after execution of long running operation: 
	      // hiding ProgessDialog and showing the loaded data in the list
    	  	      
    	  bar.dismiss();
    	  try{       		 
    		  lvfaktur.setAdapter(new customlistfaktur(salesorderoffline.this.getBaseContext(), searchResults ));		       					    				  
    		  // An empty adapter means GetSearchResults found no rows, so the ErrorCode message is
    		  // shown.
    		  if (lvfaktur.getCount() == 0){			    	    			    	
    			  Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();					       				          			    			    	
    		  }					    	
 		   }
 		   catch(Exception ex){
 			   // Any exception raised while building or binding the adapter is shown to the user
 			   // as its text in a toast.
 			   Toast.makeText(getBaseContext(),ex.toString(), Toast.LENGTH_LONG).show();
 		   } 	      
      }    
   }		
}
