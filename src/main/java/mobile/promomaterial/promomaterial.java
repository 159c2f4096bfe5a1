/*
 * Shows the promo-material items stored on the device for one customer, lets the user add or edit
 * them while they are unsent, and posts them to a server. onCreate reads the username, display
 * name and customer code from the launching intent. It fills the header from the local customer
 * table, reads a send status from the first local promo-material row, and starts BackgroundTask to
 * load the list. The Send button runs SendTask, which posts every row through SendToServer on a
 * worker thread and then asks the server through functioncek whether the record arrived. The
 * shared varStatus string ("false", "true" or "queue") decides whether the buttons, list edits and
 * Add menu are available.
 */
package mobile.promomaterial;

import android.app.Activity;
import android.app.ProgressDialog;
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

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tcustomer;
import mobile.database.tinpromomaterial;
import mobile.database.tqueue;
import mobile.mainmenu.mainmenu;
import mobile.route.submenuroute;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class promomaterial<datePickerListener> extends Activity {

	static final int DATE_DIALOG_ID = 999;	
	private ListView lvdetail;
	private TextView txtCustCode;
	private TextView txtCustName;
    private  TextView txtusername;
	/**
	 * Holds the last message or outcome text. The database lookups put a no-data message here,
	 * functioncek returns it as its result, and BackgroundTask shows it when the list comes out
	 * empty.
	 */
	private String ErrorCode;
	private String paramname;
	private String paramusername;
	private String paramcustcode;
	/**
	 * Send state of this customer's data. It starts as "false", so a customer with no stored rows
	 * stays editable.
	 */
	private String varStatus="false";
	private TextView tvDisplayDate;
	private int year;
	private int month;
	private int day;
	private TextView txtheadlink;
	private Button buttonSend;
	private Button btnAdd;
	/**
	 * Progress dialog shared by both tasks. Each task creates it in onPreExecute and dismisses it
	 * in onPostExecute.
	 */
	private ProgressDialog bar;
	JSONArray jArray;
    /**
     * Written by BackgroundTask on its worker thread and read in onPostExecute on the UI thread to
     * build the adapter.
     */
    ArrayList<searchresults>searchResults;
    String vargloballink=Weblink.getLink();  
	/**
	 * Key built once in onCreate. SendTask passes it to the server check and to updateStatus.
	 */
	private String txtnoso;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.promomaterial);	

		Bundle bundle = this.getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		txtusername=(TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		// Clicking the username label does nothing.
		txtusername.setOnClickListener(
	    new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View arg0) 
	        {	
	        	return;
	        }
	    });  
		paramname=bundle.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
  		txtname.setText(paramname);
  		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
  		txtheadlink.setOnClickListener(
  	    new View.OnClickListener()
  	    {
  	        @Override
  	        public void onClick(View arg0) 
  	        {
  	        	// The header link opens the main menu and passes back the same username and
  	        	// display name this screen received.
  	        	Intent i=new Intent(getBaseContext(),mainmenu.class);
  		        Bundle bundle = new  Bundle();
  		        bundle.putString("bundleusername",paramusername);
  		        bundle.putString("bundlename",paramname); 
  		        i.putExtras(bundle);		
  		        startActivityForResult(i, 0);   	        	
  	        	
  	        }
  	    });  
		paramcustcode=bundle.getString("bundlecustcode");
  		buttonSend = (Button)findViewById(R.id.btnSend);
  		btnAdd = (Button)findViewById(R.id.btnAdd);
  		
  		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
  		setCurrentDateOnView();
  		
  		//Get Cust Data
	    tcustomer Tcustomer = new tcustomer(this.getBaseContext());
	    Tcustomer.open();
	    // Each matching row overwrites the same two labels, so with several matches the last one
	    // is shown. The label fields are looked up before the query, so they exist even when the
	    // customer has no local row; the code label then shows the code the screen was opened for.
	    txtCustCode = (TextView)findViewById(R.id.lblCustCode);
	    txtCustName = (TextView)findViewById(R.id.lblCustName);
	    Cursor c = Tcustomer.getExactData(paramcustcode); 
	    if (c.getCount()==0)	{
	    	ErrorCode="Tidak Ada Data";
	    	txtCustCode.setText(paramcustcode);
	    }
	    else	    {
    		if (c.moveToFirst()) {
	             do { 	            			
	                 txtCustCode.setText(c.getString(c.getColumnIndex("cust_code")));
		 	   		 txtCustName.setText(c.getString(c.getColumnIndex("cust_name")));		 
	             } while (c.moveToNext());
	      	 }	      	
	    }	    
	    c.close();
	    Tcustomer.close();
  		
	    //Get Status
		tinpromomaterial Tinpromomaterial = new tinpromomaterial(this.getBaseContext());
		Tinpromomaterial.open();
    	// Only the first row's status is read, and it stands for the whole customer.
    	c = Tinpromomaterial.getDataByCustCode(paramcustcode);
    	if (c.getCount()==0)	{
    		ErrorCode="Tidak Ada Data";
	    }	    
	    else	    {
	    	if (c.moveToFirst()) 
	    	{	    		   
	    		varStatus = c.getString(c.getColumnIndex("status"));
	    	}
	    }
    	c.close();
    	Tinpromomaterial.close();
    	
	  	// "true" (already sent) and "queue" disable sending and adding. Any other value leaves the
	  	// buttons as the layout defines them.
	  	if (varStatus.equals("true")) {
	  		buttonSend.setEnabled(false);
	  		btnAdd.setEnabled(false);	
	  	} else if (varStatus.equals("true")) {
			buttonSend.setEnabled(true);
			btnAdd.setEnabled(true);
	  	} else if (varStatus.equals("queue")) {
			buttonSend.setEnabled(false);
			btnAdd.setEnabled(false);
	  	}
	    
		buttonSend.setOnClickListener(new View.OnClickListener() {
			
		@Override
		public void onClick(View v) {
		
				// Both buttons are disabled before the task starts, so a second tap cannot start a
				// second send. SendTask re-enables them only when the server check returns
				// "false".
				buttonSend.setEnabled(false);
				btnAdd.setEnabled(false);	
				
				SendTask detailTask = new SendTask();				
				detailTask.execute("Main");			
			} 
		});
		
		// Joins the customer code, username and date label with no separator. For example, code
		// "C01" and user "u7" give "C01u7" followed by the yyyy-MM-dd text. This line must run
		// after the customer query and setCurrentDateOnView so that both labels are already
		// filled.
		txtnoso = txtCustCode.getText().toString().concat(txtusername.getText().toString().concat(tvDisplayDate.getText().toString()));
	  	btnAdd.setOnClickListener(new View.OnClickListener() {
	    	 
			@Override
			public void onClick(View arg0) 
			{
			    Intent i=new Intent(getBaseContext(),promomaterialadd.class);
			    Bundle bundle = new  Bundle();
		        bundle.putString("bundleusername",txtusername.getText().toString());
		        bundle.putString("bundlename",paramname);
		        bundle.putString("bundlecustcode", txtCustCode.getText().toString());
		        bundle.putString("bundlecustname", txtCustName.getText().toString());
		        i.putExtras(bundle);		
		        startActivityForResult(i, 0);      
			}
	    });	
	    
	    lvdetail = (ListView) findViewById(R.id.lvdetail);  
	    
		// The list loads on a worker thread so the database query does not block onCreate.
		BackgroundTask detailTask = new BackgroundTask();				
		detailTask.execute("Main");
	    
	    lvdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {
	      @Override
	      public void onItemClick(AdapterView<?> arg0, View v, int position, long id) 
	      {
	    	  // Rows open for editing only while the status is "false". promomaterialedit receives
	    	  // the row's _id as bundleid.
	    	  if (varStatus.equals("false"))
	    	  {
		    	  Object o = lvdetail.getItemAtPosition(position);	
			      searchresults fullObject = (searchresults)o;	    
			      Intent i=new Intent(getBaseContext(),promomaterialedit.class);
	    		  Bundle bundle = new  Bundle();
	    		  bundle.putString("bundleusername",txtusername.getText().toString());
	    		  bundle.putString("bundlename",paramname);
	    		  bundle.putString("bundlecustcode", txtCustCode.getText().toString());
	    		  bundle.putString("bundlecustname", txtCustName.getText().toString());
	    		  bundle.putInt("bundleid", fullObject.getID());
	    		  i.putExtras(bundle);	 
	    		  startActivityForResult(i, 0);
	    	  }
	    	  else
	    	  {
	    		  Toast.makeText(getBaseContext(), "Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", Toast.LENGTH_LONG).show();
	    	  }
	      }
	    });
	}
	
	/**
	 * Adds noso with name to the local queue table only when getData finds no row for it. It
	 * returns "queuesuccess" after inserting and "queue" when the key is already present; either
	 * value replaces the passed name.
	 */
	public String Queue(String noso,String name) {
		//Add to queue if not queued yet
	    tqueue Tqueue = new tqueue(this.getBaseContext());
	    Tqueue.open();
	    Cursor c = Tqueue.getData(noso); 
	    if (c.getCount()==0)
	    {
	    	Tqueue.insert(noso,name);
	    	name="queuesuccess";
	    }
	    else
	    {
	    	name="queue";
	    }
	    c.close();
	    Tqueue.close();
		return name;
	}	
	
	/**
	 * Calendar.MONTH is zero-based, so one is added. Month and day are zero-padded to two digits:
	 * month index 2 and day 5 give "03" and "05". The year, month and day fields are also kept.
	 */
	public void setCurrentDateOnView() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		String StrYear = String.valueOf(year);
		String StrMonth = "";
		if ((month+1) < 10) {			
			StrMonth = "0" + String.valueOf(month+1);
		} else {
			StrMonth = String.valueOf(month+1);
		}
		String StrDay = "";
		if (day < 10) {			
			StrDay = "0" + String.valueOf(day);
		} else {
			StrDay = String.valueOf(day);
		}
		String dt = StrYear + "-" + StrMonth + "-" + StrDay; 
		tvDisplayDate.setText(dt);
	}

	/**
	 * Posts every local row for the customer as one form request and maps the trimmed reply.
	 * "sukses" gives "true"; anything else, or an exception, gives "false".
	 */
	public String SendToServer(String noso) {
		String vargloballink=Weblink.getLink();
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		tinpromomaterial Tinpromomaterial = new tinpromomaterial(this);
		Tinpromomaterial.open();	
    	Cursor c = Tinpromomaterial.getDataByCustCode(paramcustcode);
    	Integer i=0;	    
    	if (c.getCount()==0)
	    {
	    	ErrorCode="Tidak Ada Data";
	    }
	    else
	    {
	    	// The header fields come first, then numbered item fields. With two rows the form
	    	// carries varcountitem "2" plus item_code0, item_name0, item_qty0, item_code1,
	    	// item_name1 and item_qty1, with the counter i supplying each suffix.
	    	postParameters.add(new BasicNameValuePair("varcountitem", String.valueOf(c.getCount())));
	    	postParameters.add(new BasicNameValuePair("emp_id", txtusername.getText().toString()));
	        postParameters.add(new BasicNameValuePair("cust_code", txtCustCode.getText().toString()));
	        postParameters.add(new BasicNameValuePair("tanggal", tvDisplayDate.getText().toString()));	         	       
	        postParameters.add(new BasicNameValuePair("history_no", c.getString(c.getColumnIndex("history_no"))));
     		if (c.moveToFirst()) { 			    		            			
				do{
	                postParameters.add(new BasicNameValuePair("item_code"+i, c.getString(c.getColumnIndex("item_code"))));	
	                postParameters.add(new BasicNameValuePair("item_name"+i, c.getString(c.getColumnIndex("item_name"))));	
	                postParameters.add(new BasicNameValuePair("item_qty"+i, String.valueOf(c.getDouble(c.getColumnIndex("item_qty")))));	
	                i=i+1;
				} while (c.moveToNext());
	      	 }	        
	    }
    	c.close();
		Tinpromomaterial.close(); 
		// This local variable shadows the field, so this method never changes the activity's
		// status itself.
		String varStatus = "false";
		try {
			String res = CustomHTTPClient.executeHttpPost(vargloballink + "sendpromomaterialtoserver.php", postParameters).toString();
			res = res.trim();
			if (res.equals("error")) {
				varStatus = "false";
			} else if (res.equals("sukses")) {
				varStatus = "true";
			} else {
				varStatus = "false";
			}
		} catch (Exception e){
		}
		return varStatus;
	}
		
   /**
    * Asks the server whether a record for history_no exists. The result is "false" for a "false"
    * reply, a JSON parse failure or any exception. It is "true" when the reply is a JSON array
    * with at least one element; SEND_HISTORY_NO is read but then overwritten. An empty array
    * leaves ErrorCode untouched, so the method returns whatever the field held before.
    */
   public String functioncek(String history_no){
    	
    	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

    	try{
    		postParameters.add(new BasicNameValuePair("noso", history_no));   		
    		String res = CustomHTTPClient.executeHttpPost(vargloballink + "promomaterialcheck.php", postParameters).toString();
    		res = res.trim();
    		char[] utf8 = res.toCharArray();
    		StringBuilder properString = new StringBuilder(""); // Create a new string
    		// Drop characters at or above U+FDE8 (e.g. a byte order mark)
    		for (int i=0;i<utf8.length;i++)
    		{
    		    if (utf8[i] < 65000)
    		    {
    		        properString.append(utf8[i]);
    		    }
    		}
    		res = properString.toString();
    		if (res.equals("false"))
    		{
    			ErrorCode="false";    				    			
    		}
    		else if (res.equals("false"))
    		{
    			ErrorCode="false";
    		}
    		else
    		{		
    		 	try
    		    {
    		        jArray = new JSONArray(res);
    		        for (int i=0;i<jArray.length();i++)
    		        {
    		            ErrorCode=jArray.getJSONObject(i).getString("SEND_HISTORY_NO");
    		            ErrorCode = "true";
    		        }
    		    }
    		    catch (JSONException | ParseException e) {
    		        ErrorCode="false";
    		    } 
    		  
    		}
    	} catch (Exception e){
    		ErrorCode="false";
    	}
    	
        return ErrorCode;
    }
   
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Add menu is only inflated while the data is unsent.
		if (varStatus.equals("false"))
		{
			MenuInflater blowmenu = new MenuInflater(this);
			blowmenu.inflate(R.menu.menu_add, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   boolean retVal = true;
		   // The menu item is matched by its title text "Add". Any other item returns false, so
		   // the framework handles it.
		   if(item.toString().equals("Add"))
		   {
			   Intent i=new Intent(getBaseContext(),promomaterialadd.class);
			    Bundle bundle = new  Bundle();
		        bundle.putString("bundleusername",txtusername.getText().toString());
		        bundle.putString("bundlename",paramname);
		        bundle.putString("bundlecustcode", txtCustCode.getText().toString());
		        bundle.putString("bundlecustname", txtCustName.getText().toString());
		        i.putExtras(bundle);		
		        startActivityForResult(i, 0);  
		   }
		   else
		   {
			   retVal = false;
		   }
	   return retVal;
	}
	
	  /**
	   * Builds one searchresults per local row for the customer from _id, history_no, item_name
	   * and item_qty. If there are no rows or an exception occurs, the list stays empty and
	   * ErrorCode holds the reason.
	   */
	  private ArrayList<searchresults> GetSearchResults(){
		    ArrayList<searchresults> results = new ArrayList<searchresults>();
		    searchresults sr =new searchresults();
		    tinpromomaterial Tinpromomaterial = new tinpromomaterial(this);
			Tinpromomaterial.open();	
		    try
		    {
		    	Cursor c = Tinpromomaterial.getDataByCustCode(paramcustcode);
			    if (c.getCount()==0)
			    {
			    	ErrorCode="Tidak Ada Data";
			    }
			    else
			    {
			 		if (c.moveToFirst()) 
			 		{ 	
			 			         			
			 			do	
			 			{
			 				 sr =new searchresults();
			 				 sr.setID(c.getInt(c.getColumnIndex("_id")));
			 				 sr.setHistoryNo(c.getString(c.getColumnIndex("history_no")));
			 			     sr.setName(c.getString(c.getColumnIndex("item_name")));
			 			     sr.setQty(c.getDouble(c.getColumnIndex("item_qty")));
						     results.add(sr); 			            			 			     
			 			} while (c.moveToNext());
			 	 	 }
			    } 
		    } catch (Exception e){
		    	ErrorCode=e.toString();
		    }  
		    Tinpromomaterial.close(); 
		    return results;
	  }
	  
	  class BackgroundTask extends AsyncTask<String, Integer, Void> 	
	  {
			@Override
			protected void onPreExecute() {
				bar = new ProgressDialog(promomaterial.this);
				bar.setMessage("Processing..");
				bar.setIndeterminate(true);
				bar.show();
			}
			@Override
			protected Void doInBackground(String... f_url)
			{		
				searchResults = GetSearchResults();
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{						
				bar.dismiss();
				try
				{				
				    // An empty adapter makes the toast below show ErrorCode, which explains why
				    // nothing is listed.
				    lvdetail.setAdapter(new customlistfakturdetail(getBaseContext(), searchResults));
					if (lvdetail.getCount()==0)
					{
						  Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
					}
				}		
				catch (Exception e)
				{
					Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
				}
			}		
	  	}
	  
	  class SendTask extends AsyncTask<String, Integer, Void>
		{
			@Override
			protected void onPreExecute() {
				bar = new ProgressDialog(promomaterial.this);
				bar.setMessage("Processing..");
				bar.setIndeterminate(true);
				bar.show();
			}
			
			@Override
			protected Void doInBackground(String... f_url) 
			{
				// Reads the first row's history_no and sends all rows. Success is decided
				// afterwards by functioncek, not by SendToServer's return value.
				tinpromomaterial Tinpromomaterial = new tinpromomaterial(promomaterial.this.getBaseContext());
				Tinpromomaterial.open();	
		    	Cursor c = Tinpromomaterial.getDataByCustCode(paramcustcode);
		    	if (c.getCount()==0)
			    {
			    	ErrorCode="Tidak Ada Data";
			    }	    
			    else	    
			    {
			    	if (c.moveToFirst()) 
			    	{	    		            			
			    		SendToServer(c.getString(c.getColumnIndex("history_no")));
					}
			    }
		    	c.close();
				Tinpromomaterial.close();
				// functioncek runs here on the worker thread with txtnoso.
				varStatus = functioncek(txtnoso);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) 
			{	
			    // The trimmed result of functioncek drives the screen. On "true", local rows
			    // keyed by txtnoso are marked sent through updateStatus. On "false", the buttons
			    // are re-enabled for a retry. Any other value leaves both buttons disabled.
			    varStatus =varStatus.trim();
				bar.dismiss();

				if (varStatus.equals("true")) 
				{
					buttonSend.setEnabled(false);
					btnAdd.setEnabled(false);
					tinpromomaterial Tinpromomaterial = new tinpromomaterial(promomaterial.this.getBaseContext());
					Tinpromomaterial.open();	
					Tinpromomaterial.updateStatus(txtnoso, "true");
					Tinpromomaterial.close();
					Toast.makeText(promomaterial.this.getBaseContext(), "Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();
				}					
				else if (varStatus.equals("false"))
				{
					buttonSend.setEnabled(true);
					btnAdd.setEnabled(true);
					Toast.makeText(promomaterial.this.getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
				}
			}
		}
	
  	@Override
	public void onBackPressed() {
    	Intent i=new Intent(getBaseContext(),submenuroute.class);
        Bundle bundle = new  Bundle();
        bundle.putString("bundleusername",paramusername);
        bundle.putString("bundlename",paramname);
        bundle.putString("bundlecustname", txtCustName.getText().toString());
        bundle.putString("bundlecustcode", txtCustCode.getText().toString());
        i.putExtras(bundle);		
        startActivityForResult(i, 0);  
    	return;
    }
}
