/*
 * Lists sales orders for the signed-in user on a chosen date and opens a picked order in a detail
 * screen. The user name comes from the launching intent's "bundleusername" extra and is passed to
 * every screen started here. The date label starts at today and can be changed in a date picker
 * dialog. The search button runs BackgroundTask: its worker thread calls GetSearchResults, which
 * posts the user name and date label text to the server and turns the JSON reply into
 * searchresults rows. Back on the UI thread those rows are bound to the list, and a toast shows
 * ErrorCode when the list is empty.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.sellhistory.searchresults;
import login.main.login_2;

import mobile.mainmenu.mainmenu;
import mobile.salesorderdetail.salesorderdetail;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesorder<datePickerListener> extends Activity {
	
	/**
	 * Holds the array parsed from the latest search reply; GetSearchResults replaces it on each
	 * successful parse.
	 */
	JSONArray jArray;
	JSONArray jArray2;
	private Button buttonFaktur;
	/**
	 * Message shown when the list ends up empty; GetSearchResults sets it afresh for each search
	 * and on a fixed error reply or a caught exception, and onPostExecute reads it.
	 */
	private String ErrorCode;
	private TextView txtheadlink;
	private TextView txtusername ;
	private Button buttonChangeDate;
    private TextView tvDisplayDate;
    /**
     * Selected date, with a 0-based month as in Calendar; setCurrentDateOnView seeds it,
     * datePickerListener updates it, and onCreateDialog opens the picker at it.
     */
    private int year;
    private int month;
    private int day;
    private ListView lvfaktur;
    /**
     * Rows from the last search. doInBackground writes it on the worker thread and onPostExecute
     * reads it, which AsyncTask runs only after doInBackground returns.
     */
    ArrayList<searchresults> searchResults;
    /**
     * Dialog id that links the showDialog call on the date button to the matching case in
     * onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 999;
    private ProgressDialog bar;
     /**
      * Signed-in user name from the intent extras, forwarded to every screen this activity opens.
      */
     String paramusername;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesorder);
        
        lvfaktur=(ListView) findViewById(R.id.lvsalesorder);
        
        // getExtras is read without a null check, so this activity must be started with an intent
        // that carries "bundleusername".
        Bundle bundle = this.getIntent().getExtras();
                 paramusername = bundle.getString("bundleusername");
                
        
         txtusername =(TextView)findViewById(R.id.constusername);
    	 txtusername.setText(paramusername);
    	 // Tapping the user name opens login_2 with no extras.
    	 txtusername.setOnClickListener(new View.OnClickListener() {

    	     @Override
    	     public void onClick(View v) {
    	    	    Intent i = new Intent(getBaseContext(), login_2.class);
    	   		    Bundle bundle = new Bundle();	
    	   		    startActivityForResult(i, 0);
    	     }
        });
    	
    	txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
    	 // Tapping the header returns to mainmenu and carries the user name forward.
    	 txtheadlink.setOnClickListener(new View.OnClickListener() {
    	     @Override
    	     public void onClick(View v) {
    	    	    Intent i = new Intent(getBaseContext(), mainmenu.class);
    	   		    Bundle bundle = new Bundle();	
    	            bundle.putString("bundleusername", paramusername);	
    	            i.putExtras(bundle);	    	   		
    	   		    startActivityForResult(i, 0);
    	     }
         });
     
    	 
        // Must run before the date button or the search is used: it finds tvDisplayDate and fills
        // year, month and day, which onCreateDialog passes to the picker.
        setCurrentDateOnView();
        
        buttonChangeDate = (Button)findViewById(R.id.btnChangeDate);
        buttonChangeDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 showDialog(DATE_DIALOG_ID);
			
			}
		});		
        
        buttonFaktur=(Button) findViewById(R.id.btnFaktur);
        // A new BackgroundTask is built for every tap because an AsyncTask instance can run only
        // once. doInBackground does not read the "Main" argument.
        buttonFaktur.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
			   final BackgroundTask task = new BackgroundTask();		       
		      task.execute("Main");
				
			}
		});

        
        // Sends the tapped order's date, number, customer name, customer code and payment due to
        // salesorderdetail, along with the user name. The cast to searchresults holds because the
        // adapter set in onPostExecute is built from a list of that type.
        lvfaktur.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

            
            Object o = lvfaktur.getItemAtPosition(position);
            searchresults fullObject = (searchresults)o;
            
            Intent i = new Intent(getBaseContext(),salesorderdetail.class); 
            Bundle bundle = new Bundle();

             bundle.putString("bundleusername", paramusername); 
             bundle.putString("bundletanggalso", fullObject.getTanggal()); 
             bundle.putString("bundlenoso", fullObject.getNo());
             bundle.putString("bundlecustname", fullObject.getName());
             bundle.putString("bundlecustcode", fullObject.getCode());
             bundle.putString("bundlepaymentdue", fullObject.getPaymentDue());
             i.putExtras(bundle);      	                    
             startActivityForResult(i, 0);
     
            }
           });
        
        
    }
	
 
 	
    public boolean onCreateOptionsMenu(Menu menu)
    {
           getMenuInflater().inflate(R.menu.menu_add, menu);
           return super.onCreateOptionsMenu(menu);
    }
    /**
     * Matches on the item's text. "Add" opens salesorderadd with the user name and reports the
     * event as handled; any other item returns false so normal menu handling continues.
     */
    public boolean onOptionsItemSelected(MenuItem item)
   
    {
           boolean result = true;
           String textmenu = item.toString();
           if(textmenu.equals("Add"))
           {
     	    	 	Intent i = new Intent(getBaseContext(), salesorderadd.class); 
    		        Bundle bundle = new Bundle();
    	            bundle.putString("bundleusername", paramusername);          
    	     		i.putExtras(bundle);
    	     		startActivityForResult(i, 0);
                result= true;
           }           
           else          
                 result=false;
          return result;
    }

	
	
	  public void setCurrentDateOnView() {
	    	 
          tvDisplayDate = (TextView) findViewById(R.id.lblDate);
   
          // The label reads month-day-year without zero padding and ends with a space, e.g.
          // Calendar month 0 and day 7 give "1-7-", then the year and a space. This exact text is
          // posted as "tanggal".
          final Calendar c = Calendar.getInstance();
          year = c.get(Calendar.YEAR);
          month = c.get(Calendar.MONTH);
          day = c.get(Calendar.DAY_OF_MONTH);
   
  		// set current date into textview
  		tvDisplayDate.setText(
                  new StringBuilder()
                          // Month is 0 based, just add 1
                          .append(month + 1).append("-").append(day).append("-")
                          .append(year).append(" "));
   
  	}
	  
	  
	  /**
	   * Runs on the worker thread. It posts the two label texts to searchfakturso.php, trims the
	   * reply and filters its characters, treats two fixed replies as errors, and parses anything
	   * else as a JSON array of orders. It never throws: every failure sets ErrorCode and returns
	   * the rows collected so far.
	   */
	  private ArrayList<searchresults> GetSearchResults()
		 {
		ArrayList<searchresults> SearchResults= new ArrayList<searchresults>();		
		searchresults sr = new searchresults();		
					   
		String vargloballink= Weblink.getLink();
		
		final ArrayList<NameValuePair>postParameters = new ArrayList<NameValuePair>();		 
		
		postParameters.add(new BasicNameValuePair("name",txtusername.getText().toString()));		
		postParameters.add(new BasicNameValuePair("tanggal",tvDisplayDate.getText().toString()));
		
		String varresult="";
		// Each search starts from the message for an empty array; every failure below replaces it.
		ErrorCode="Tidak Ada Data";
    
	    try{
		    	// The base link from Weblink is joined directly to the script name, so the script
		    	// path is whatever follows that base.
		    	varresult= CustomHTTPClient.executeHttpPost(vargloballink+"searchfakturso.php", postParameters).toString();  
			  
	    	 varresult=varresult.trim();
			
			    	// drop characters at or above U+FDE8 from the response
			    	StringBuilder properString = new StringBuilder("") ;
			        char[] utf8 = varresult.toCharArray() ;

			        for(int i = 0 ; i < utf8.length ; i++){
			                if(utf8[i] < 0xFDE8)
			                        properString.append(utf8[i]) ;
			            }
			            varresult = properString.toString() ;			    	
			    	
		    	
			    // These exact replies, compared after trimming and filtering, set a message and
			    // leave the list empty.
			    if(varresult.equals("tidakadadata")==true)
			    {
			    	 ErrorCode="Tidak Ada Data";     
			    }
			    else if(varresult.equals("error")==true)
			    {
			    	ErrorCode="Error saat mengambil data";     
			    }	    
			    else
			    {
					    	try
					    	{
					    			// Every element must carry all seven keys. A missing key
					    			// throws JSONException, which ends the loop and returns the
					    			// rows already added.
					    			jArray = new JSONArray(varresult); 
					            	for(int i=0;i<jArray.length();i++)
					            	{
					                JSONObject json_data = jArray.getJSONObject(i);
					                     	
					                      // A new object per row keeps each list entry separate.
					                      sr=new searchresults();
					                      sr.setNo(json_data.getString("history_no"));
					                      sr.setName(json_data.getString("cust_name"));
					                      sr.setCode(json_data.getString("cust_code"));
					                      // Quantity and total arrive as strings and go through
					                      // Double.parseDouble. A non-numeric value throws
					                      // NumberFormatException, which neither inner catch
					                      // matches, so the outer catch records it and returns the
					                      // partial list.
					                      sr.setQty(Double.parseDouble(json_data.getString("jumlah_jenis")));
					                      sr.setTanggal(json_data.getString("so_date"));
					                      sr.setTotal(Double.parseDouble(json_data.getString("grand_totalnett")));
					                      sr.setPaymentDue(json_data.getString("cust_paymentdue"));
					                       
					                      SearchResults.add(sr);
					                        
					                 
					            	}
					            	
			    	}
			    	catch(JSONException e){
    		             ErrorCode= e.toString();
    		
    		         return SearchResults;
    		            }
			    	catch(ParseException e){
    		             ErrorCode= e.toString();
    		
    		         return SearchResults;
    		            }
			    	
			    }   
	    }		
	    catch(Exception e){
	    	ErrorCode=e.toString();
	     
          return SearchResults;
        }		
		 
			    return SearchResults;
		 }
	  
	  
	  class BackgroundTask extends AsyncTask<String, Integer, Void>{		  
	    	@Override
		protected void onPreExecute() {
 			

 	        	// A new ProgressDialog is built for each run and dismissed first thing in
 	        	// onPostExecute.
 	        	bar=new ProgressDialog(salesorder.this);
 	         	bar.setMessage("Processing..");
 	         	bar.setIndeterminate(true);
 	         
 	         	bar.show();
			


	        }
	    	@Override
	    	protected Void doInBackground(String... params) {
		 	 
			 // The rows are stored in the field rather than returned because the task's result
			 // type is Void.
			 searchResults= GetSearchResults();	 	   
			 

	    		return null;
	    	}
	     		
	    		protected void onPostExecute(Void result)
	    		{
	    			
	    			bar.dismiss();	    		
	    			
	    			try{
	    				 	
		    			// A new customlistfaktur adapter replaces the previous results on every
		    			// search.
		    			lvfaktur.setAdapter(new customlistfaktur(getBaseContext(), searchResults));
		    			
		    			// The list can be empty because of an error or because the server returned
		    			// an empty array; either way the toast shows this search's ErrorCode.
		    			if(lvfaktur.getCount()==0)
		    			{
			       		 Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();			  			    	
		    			}
		    			
	    			
	    			}
	    			catch(Exception e){
	    	    		
              		 Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();			  			    	
	    			}
	    		}
	    		
		  }	
	  
	  
	  private DatePickerDialog.OnDateSetListener datePickerListener 
	  = new DatePickerDialog.OnDateSetListener() {

  	// when dialog box is closed, below method will be called.
  		public void onDateSet(DatePicker view, int selectedYear,
  				int selectedMonth, int selectedDay) {
  			// Picker months are 0-based like Calendar's, so the label below adds 1 the same way
  			// setCurrentDateOnView does, and the format matches.
  			year = selectedYear;
  			month = selectedMonth;
  			day = selectedDay;
   
  			// set selected date into textview
  			tvDisplayDate.setText(new StringBuilder().append(month + 1)
  					.append("-").append(day).append("-").append(year)
  					.append(" "));
   
  		}
  	};
	  
    @Override
    	 protected Dialog onCreateDialog(int id) {
    	  // Only DATE_DIALOG_ID produces a dialog; other ids return null. The picker opens at the
    	  // stored year, month and day.
    	  switch (id) {
    	  case DATE_DIALOG_ID:
    	   return new DatePickerDialog(this, datePickerListener, 
    		  		   year, month,day);
    	  }
    	  return null;
    	 }
   

}
