/*
 * Creates a new sales order header: the user picks a date and a customer, saves, and after a
 * successful save can go on to add items. Customers are read from a local customer.dat file on a
 * worker thread, filtered by the text in the search box, and shown in a spinner. Picking a
 * customer fills the code, name and payment-due labels. Saving posts the user, date, month, year,
 * customer code and payment due to addfakturso.php. Only a 13-character reply counts as success;
 * it is shown as the order number and unhides the add-item button, which passes the order details
 * to salesorderdetailadd.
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
import mobile.salesorderdetail.salesorderdetailadd;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesorderadd<datePickerListener> extends Activity {

	
	private TextView txtheadlink;
	 private  TextView txtusername;
	 /**
	  * Shows the order number. It starts from the "bundlenoso" extra and is replaced by the number
	  * the server returns on a successful save.
	  */
	 private TextView txtnoso;
	 /**
	  * Customer code label. The save button checks only whether this label is empty to decide if a
	  * customer was chosen.
	  */
	 private TextView txtCustCode;
	 private TextView txtpaymentdue;
	 
		private Spinner CBCustName;
		private Button buttonsave;
	private TextView txtCustName;
     private Button buttonChangeDate;
     private Button buttonGoToAddItem;
     private TextView tvDisplayDate;
     /**
      * Selected date, with a 0-based month. The save request sends month+1 and year from these
      * fields, separately from the label text.
      */
     private int year;
     private int month;
     private int day;
     private Button buttonload;
     private ProgressDialog bar;
     /**
      * Customers that match the filter. doInBackground writes it, and onPostExecute binds it to
      * the spinner.
      */
     ArrayList<searchcustomer> LoadCustomer;
     private TextView txtselcustname;
     static final int DATE_DIALOG_ID = 999;
     JSONArray jArray;
 	/**
 	 * Reason shown when the spinner ends up empty; onPostExecute uses a default message when this
 	 * is null or empty.
 	 */
 	private String ErrorCode;
    private String[] array_spinner;		
	private int cust_pos_selected=0;
 	ArrayList<String > varcustcode= new ArrayList<String>();
 	ArrayList<String > varcustname= new ArrayList<String>();


	 
	@Override
	public void onCreate(Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
        setContentView(R.layout.salesorderadd);
        
        // Every key read from this bundle comes from the caller. A missing key gives null, and a
        // missing bundle fails at the first getString.
        Bundle bundle = this.getIntent().getExtras();
                String paramusername = bundle.getString("bundleusername");
                
        
        txtusername =(TextView)findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        // Opens login_2 with no extras.
        txtusername.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 Intent i = new Intent(getBaseContext(), login_2.class);
                  Bundle bundle = new Bundle();
                 startActivityForResult(i, 0);
            }
           });
        

    	txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
    	 // Returns to mainmenu with the user name.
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
    	 
    	 
        // The customer code comes from the caller first, so a non-empty value already passes the
        // save check before any spinner pick.
        String paramcustcode = bundle.getString("bundlecustcode");
 		txtCustCode= (TextView) findViewById(R.id.lblCustCode);
 		txtCustCode.setText(paramcustcode);
 		
 		txtCustName= (TextView) findViewById(R.id.lblCustName);
 		 		
 		txtpaymentdue=(TextView) findViewById(R.id.lblCustmaxpaydate);
 		 		
 		String paramtanggalso = bundle.getString("bundletanggalso");
 		tvDisplayDate= (TextView)findViewById(R.id.lblDate);
 		tvDisplayDate.setText(paramtanggalso);
        // Runs after the caller's date is put in the label, so both the label and the year, month
        // and day fields start at today.
        setCurrentDateOnView();
        
        
        buttonGoToAddItem=(Button)findViewById(R.id.btnGoToAddItem);
        // Hidden until a save succeeds, so items can be added only once an order number has been
        // shown.
        buttonGoToAddItem.setVisibility(View.GONE);
       
        // Reads every value from the labels at click time, so it forwards the saved order number
        // and the currently shown date and customer. Payment due is not passed on.
        buttonGoToAddItem.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {    					
 			   
    			 Intent i = new Intent(getBaseContext(),salesorderdetailadd.class);
    	            Bundle bundle = new Bundle();

    	            bundle.putString("bundleusername", txtusername.getText().toString());
    	            bundle.putString("bundletanggalso", tvDisplayDate.getText().toString());
    	            bundle.putString("bundlenoso", txtnoso.getText().toString());
    	            bundle.putString("bundlecustname", txtCustName.getText().toString());	
    	            bundle.putString("bundlecustcode", txtCustCode.getText().toString());
                    
    	             i.putExtras(bundle);	    	   		
    	   		     startActivityForResult(i, 0);

    		}
    	});
        
        buttonChangeDate = (Button)findViewById(R.id.btnChangeDate);
        buttonChangeDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 showDialog(DATE_DIALOG_ID);
			
			}
		});		
        
        String paramnoso = bundle.getString("bundlenoso");
        txtnoso=(TextView)findViewById(R.id.noso);
        txtnoso.setText(paramnoso);
        
        String paramcustname = bundle.getString("bundlecustname");
        
       
        CBCustName=(Spinner)findViewById(R.id.SCustName);
        // Filter box; LoadCust reads its text each time the load button runs.
        txtselcustname=(EditText)findViewById(R.id.selcustname);
        
      
        buttonload=(Button)findViewById(R.id.btnLoad);
        // Each tap builds a new BackgroundTask because an AsyncTask instance runs only once; its
        // result replaces the spinner's adapter.
        buttonload.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			final BackgroundTask task = new BackgroundTask();		       
    			task.execute("Main");        		        				
    		}
    	});   
        
       // Copies the chosen customer's code, name and payment due into the labels that the save and
       // add-item actions read. The cast holds because the spinner adapter is built from
       // searchcustomer objects.
       CBCustName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	
        	@Override
        	public void onNothingSelected(AdapterView<?> arg0) {
        		
        	}
        	
        	@Override
        	public void onItemSelected(AdapterView<?> arg0, View v,
        			int position, long id) {
        		

                Object o = CBCustName.getItemAtPosition(position);
                searchcustomer fullObject = (searchcustomer)o;
               
                txtCustCode.setText(fullObject.getCode()); 
                txtCustName.setText(fullObject.getName());
                txtpaymentdue.setText(fullObject.getPaymentdue());
        		
        	}
		});
        
      	 
    
        
        buttonsave=(Button)findViewById(R.id.btnSave);
        buttonsave.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			 // An empty code moves focus to that label and shows a toast instead of saving.
    			 if(txtCustCode.getText().length()==0)
    			 {
    				txtCustCode.setFocusableInTouchMode(true);	 
    				txtCustCode.requestFocus();
    		 		Toast.makeText(getBaseContext(), "Pelanggan Belum Dipilih!", Toast.LENGTH_LONG).show(); 

    			 }
    			 else
    			 {
    				 
    				 // The button is disabled before posting and re-enabled on any failure, so it
    				 // stays disabled after a successful save.
    				 buttonsave.setEnabled(false);		        				
	    			final String vargloballink= Weblink.getLink();
	    			final ArrayList<NameValuePair>postParameters = new ArrayList<NameValuePair>();
	    			
	    			postParameters.add(new BasicNameValuePair("empid",txtusername.getText().toString()));	    			
	    			// Sends the label text and also separate month+1 and year values; e.g. a month
	    			// field of 0 is sent as bulan "1".
	    			postParameters.add(new BasicNameValuePair("tanggal",tvDisplayDate.getText().toString()));
	    			postParameters.add(new BasicNameValuePair("bulan",String.valueOf(month+1)));
	    			postParameters.add(new BasicNameValuePair("tahun",String.valueOf(year)));
	    			postParameters.add(new BasicNameValuePair("cust_code",txtCustCode.getText().toString()));
	    			postParameters.add(new BasicNameValuePair("paymentdue",txtpaymentdue.getText().toString()));
	    		
	    		
	    			 // The post runs off the UI thread; its reply, or what it threw, comes back to
	    			 // onPostExecute.
	    			 new AsyncTask<Void, Integer, Object>() {
	    				 @Override
	    				 protected Object doInBackground(Void... params) {
	    					 try {
	    						 return CustomHTTPClient.executeHttpPost(vargloballink+"addfakturso.php", postParameters);
	    					 } catch (Exception e) {
	    						 return e;
	    					 }
	    				 }

	    				 @Override
	    				 protected void onPostExecute(Object reply) {
	    			 try{
	    				 	if (reply instanceof Exception) throw (Exception) reply;
	    				 	String varresult= reply.toString();
	    				 	varresult=varresult.trim();	
	    				 	
	    				 	// a 13-character reply is the new order number
	    				 	if(varresult.length()==13)
	    				 	{
	    			    			// The returned number replaces the caller's value and is what
	    			    			// the add-item button later forwards.
	    			    			txtnoso.setText(varresult);
	    			    			varresult= "Data Berhasil di Simpan!";
	    			    			buttonGoToAddItem.setVisibility(View.VISIBLE);
	    			    	}
	    					  else
	    					  {
	    						  // Any reply that is not 13 characters, including an empty one or
	    						  // an error text, counts as a failure and allows another save.
	    						  varresult= "Error Saat Menyimpan Data!";
	    						  buttonsave.setEnabled(true);
	    					  }
	    				 	
	    				 Toast.makeText(getBaseContext(), varresult, Toast.LENGTH_LONG).show();

	    			 }
	    				catch (Exception e) {
	    					// On a client or network exception the toast shows the exception text
	    					// and saving is allowed again.
	    					buttonsave.setEnabled(true);
	    					
	    					 Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
	    					
	    				}		
	    				 }
	    			 }.execute();
	    			 
    			 }
    		}
    	});	    
	        
	 }	 
	 
	  public void setCurrentDateOnView() {
 
        // Uses the same label format as the order list screen: month+1, day, year, unpadded, with
        // a trailing space.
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
	   * Opens a file in the app's private storage with openFileInput and joins its lines with no
	   * separators. A missing file or a read error returns an empty string instead of throwing.
	   */
	  private String readFromFile(String FileName) {

	        String ret = "";

	        try {
	            InputStream inputStream = openFileInput(FileName);
	 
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
       * Runs on the worker thread. It parses customer.dat as a JSON array and keeps entries whose
       * name contains the filter text. Failures set ErrorCode and return the matches found so far.
       * An absent file yields an empty string, which JSONArray rejects, so ErrorCode gets that
       * parse error.
       */
      private ArrayList<searchcustomer> LoadCust()
		 {
		 ArrayList<searchcustomer> LoadCustomer= new ArrayList<searchcustomer>();	
		 searchcustomer sr = new searchcustomer();		
		 
		 try
			{
				
				String FileName ="customer.dat" ;
				String varresult = readFromFile(FileName).toString();
				
				
		    	
					varresult=varresult.trim();		
					
					
					  // A file that holds exactly this marker sets a message and yields no
					  // customers.
					  if(varresult.equals("tidakadadata")==true)
					    {
					    	 ErrorCode="Tidak Ada Data";     
					    }		    
					    else
					    {
				    	 try
				    	 {
				    			jArray = new JSONArray(varresult); 
				    	 	
				    	
				    			for(int i=0;i<jArray.length();i++)
				            	{
				                // Both sides are upper-cased, so the match ignores case; e.g.
				                // filter "ab" keeps "CABLE". An empty filter keeps every customer.
				                JSONObject json_data = jArray.getJSONObject(i);
				                	// keep only customers whose name contains the filter text
				                	if(json_data.getString("cust_name").toUpperCase().contains(txtselcustname.getText().toString().toUpperCase())==true)
				                	{
						                  sr=new searchcustomer();
										
						                  
						                  // Each kept entry must also carry cust_code and
						                  // cust_paymentdue. A missing key throws JSONException
						                  // and stops the scan with the matches so far.
						                  sr.setCode(json_data.getString("cust_code"));
						                  sr.setName(json_data.getString("cust_name"));
						                  sr.setPaymentdue( json_data.getString("cust_paymentdue"));
					                    	                      
						                 LoadCustomer.add(sr);
				                	 }
				            	} 
				    	 }
				    	 catch(JSONException e){
				    	 	ErrorCode=e.toString();
				            return LoadCustomer;
					            }
				    	 catch(ParseException e){
				    	 	ErrorCode=e.toString();
				            return LoadCustomer;
					            }

					 
					    }    
		}
	 	
			 catch(Exception e){
					ErrorCode=e.toString();
	            
				return LoadCustomer;
		        }		
	      
		 return LoadCustomer;	

		 }
	  
	 
	  class BackgroundTask extends AsyncTask<String, Integer, Void>{		  
	    	@Override
		protected void onPreExecute() {
 			

 	        	// A new ProgressDialog is built for each run and dismissed when onPostExecute
 	        	// starts.
 	        	bar=new ProgressDialog(salesorderadd.this);
 	         	bar.setMessage("Processing..");
 	         	bar.setIndeterminate(true);
 	         
 	         	bar.show();
			


	        }
	    	@Override
	    	protected Void doInBackground(String... params) {
		 	 
			 // Stored in the field because the task's result type is Void; onPostExecute reads it
			 // after this returns.
			 LoadCustomer= LoadCust();
			 

	    		return null;
	    	}
	     		
	    		protected void onPostExecute(Void result)
	    		{
	    			
	    			bar.dismiss();
	    			
	    			try
	    			{
	    			   		// A new customloadcustomer adapter replaces the previous list on every
	    			   		// load.
	    			   		CBCustName.setAdapter(new customloadcustomer(getBaseContext(), LoadCustomer));
	    			   		
		    		  if(CBCustName.getCount()==0)
		    		 	 {
			    			// Falls back to a default message when the list is empty but no error
			    			// was recorded, such as when no name matched the filter.
			    			if(ErrorCode==null || ErrorCode.equals("")==true){ErrorCode="Tidak Ada Data";}
			    			
			       		 Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();			  			    	
		    		  }
	    			   		
	    			}
	    			catch(Exception e)
	    			{
	    				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();			  			    					    			
	    			}
  			
	    		}
	    		
		  }	
	
	  private DatePickerDialog.OnDateSetListener datePickerListener 
	  = new DatePickerDialog.OnDateSetListener() {

 	// when dialog box is closed, below method will be called.
 		public void onDateSet(DatePicker view, int selectedYear,
 				int selectedMonth, int selectedDay) {
 			// Updates the fields sent as bulan and tahun on save, keeping them in step with the
 			// label.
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
    	  // Only DATE_DIALOG_ID yields a dialog, and the picker opens at the stored date; other
    	  // ids return null.
    	  switch (id) {
    	  case DATE_DIALOG_ID:
    	   return new DatePickerDialog(this, datePickerListener, 
    		  		   year, month,day);
    	  }
    	  return null;
    	 }
   

}
