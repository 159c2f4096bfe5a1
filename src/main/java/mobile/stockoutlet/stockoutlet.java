/*
 * Shows the stock-outlet lines recorded for one customer, lets the user add or edit them, and
 * sends them to a server. onCreate reads the username, name and customer code from the launching
 * intent, fills the customer labels from tcustomer, and reads the status of the customer's
 * tinstockoutlet rows to lock or unlock the buttons. It then starts BackgroundTask, which loads
 * the rows into the list. Send runs SendTask, which posts all rows as numbered form fields, then
 * asks the server through functioncek and, on confirmation, marks the rows as sent locally.
 * varStatus, ErrorCode, bar and the label views are shared state across these steps.
 */
package mobile.stockoutlet;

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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import login.main.R;

import mobile.database.tcustomer;
import mobile.database.tinstockoutlet;
import mobile.database.tqueue;
import mobile.mainmenu.mainmenu;
import mobile.route.submenuroute;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class stockoutlet<datePickerListener> extends Activity 
{
	//Initial Declaration Variable
	private Button buttonEdit,buttonSend,btnAdd;
	private TextView tvPaymentDue;
	private TextView txtusername,txtCustCode,txtCustName, txtRemark,txtdpp,txtppn,txtgrandtotal;
	private TextView txtheadlink;
	private ListView lvdetail;//deklarasi untuk list view
	private ProgressDialog bar;
	/**
	 * varStatus starts as "false", which allows editing; onCreate replaces it with the status
	 * column of the first stored row, and SendTask replaces it with the server check result.
	 * ErrorCode keeps the last message and is shown in a toast when the list comes back empty.
	 */
	private String paramcustcode,paramusername,paramname,ErrorCode,varStatus="false";
	/**
	 * Built in onCreate from customer code, username and date; it is the key for the server check
	 * and the local status update after sending.
	 */
	private String txtnoso;
	/**
	 * Filled on the background thread by BackgroundTask and bound to the list only in its
	 * onPostExecute.
	 */
	ArrayList<searchresults> searchResults;//class memakai struktur class searchresult.java
    /**
     * Base address from Weblink; server script names are appended to it.
     */
    String vargloballink=Weblink.getLink();
    JSONArray jArray;

    static final int DATE_DIALOG_ID = 999; // this is an arbitrary value, you can make it whatever you want
    private TextView tvDisplayDate; // this is what displays the current date
    /**
     * Set by setCurrentDateOnView; month holds Calendar's zero-based value.
     */
    private int year, month, day; // these variables keep track of the current date
    
	@SuppressWarnings("unchecked")
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.promomaterial);
          	        
        // The launching intent must carry extras, because every getString below reads from this
        // bundle.
        Bundle bundle = getIntent().getExtras();
                
        //Mengambil Parameter dari activity sebelumnya
        paramusername=bundle.getString("bundleusername");
        txtusername=(TextView) findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        txtusername.setOnClickListener(new View.OnClickListener() 
        {
	        public void onClick(View v) 
	        {
	              
        	}
        });
        
        paramname=bundle.getString("bundlename");
        TextView txtname=(TextView) findViewById(R.id.txtname); 
        txtname.setText(paramname);
        
        txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
        txtheadlink.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // The header link opens mainmenu, passing only the username and name.
                Intent i= new Intent(getBaseContext(),mainmenu.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("bundleusername",paramusername);
	            bundle.putString("bundlename",paramname);
	            i.putExtras(bundle); 
	            startActivityForResult(i,0);
            }
        });
        
	    paramcustcode=bundle.getString("bundlecustcode");
	    
	    buttonSend=(Button) findViewById(R.id.btnSend);
	    btnAdd=(Button)findViewById(R.id.btnAdd); 
	    btnAdd.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // Customer code and name are read from the labels, so they come from the customer
                // lookup below rather than from the intent; with no customer row, the code label
                // holds the intent's code.
                Intent i= new Intent(getBaseContext(),stockoutletadd.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("bundleusername",txtusername.getText().toString());
	            bundle.putString("bundlename",paramname);
	            bundle.putString("bundlecustcode",txtCustCode.getText().toString());
	            bundle.putString("bundlecustname",txtCustName.getText().toString());
	            i.putExtras(bundle); 
	            startActivityForResult(i,0);
            }
        });
	    NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
	    
	    // get the current date
        tvDisplayDate = (TextView) findViewById(R.id.lblDate);
        // Must run before txtnoso is built, since the date text becomes part of that key and of
        // the tanggal parameter.
        setCurrentDateOnView();
		//--------------------------- Data Customer ----------------------------- 
        tcustomer Tcustomer = new tcustomer(getBaseContext());
        Tcustomer.open();
        // txtCustCode and txtCustName are looked up before the query, so they exist even when the
        // customer has no local row; the code label then shows the code the screen was opened
        // for. If several rows match, the labels end up showing the last one.
        txtCustCode=(TextView) findViewById(R.id.lblCustCode); 
        txtCustName=(TextView) findViewById(R.id.lblCustName); 
        Cursor c=Tcustomer.getExactData(paramcustcode);
    
        if(c.getCount()==0)
        { 
        	ErrorCode="Tidak Ada Data"; 	    								
        	txtCustCode.setText(paramcustcode);
		}else{					
			if(c.moveToFirst()){
    	        do{
		        	txtCustCode.setText(c.getString(c.getColumnIndex("cust_code")));
		        	txtCustName.setText(c.getString(c.getColumnIndex("cust_name")));        	        	        		
    	        }while (c.moveToNext());
			}    	       	    		
		}
		c.close();
		Tcustomer.close();
		//--------------------------- Akhir Data Customer --------------------------
		
        //--------------------------- Data Tinstock Outlet ----------------------------- 
        tinstockoutlet Tinstockoutlet = new tinstockoutlet(getBaseContext());
        Tinstockoutlet.open();
        // Only the first row's status decides the lock state; if the customer has no rows,
        // varStatus stays "false".
        c=Tinstockoutlet.getDataByCustCode(paramcustcode);
    
        if(c.getCount()==0)
        { 
        	ErrorCode="Tidak Ada Data"; 	    								
		}else{					
			if(c.moveToFirst()){
        		varStatus=c.getString(c.getColumnIndex("status"));        	        	        		
			}    	       	    		
		}
		c.close();
		Tinstockoutlet.close();
		//--------------------------- Akhir Data Tinstock Outlet --------------------------
		if(varStatus.equals("true")){
			buttonSend.setEnabled(false);
			btnAdd.setEnabled(false);
		}
		else if (varStatus.equals("true")){
			buttonSend.setEnabled(true);
			btnAdd.setEnabled(true);
		}
		else if (varStatus.equals("queue")){
			buttonSend.setEnabled(false);
			btnAdd.setEnabled(false);
		}
		
		buttonSend.setOnClickListener(new View.OnClickListener()
		{ 
			public void onClick(View v) 
			{
				// Both buttons are disabled before the task starts so a second tap cannot start
				// another send; only a "false" check result turns them back on.
				buttonSend.setEnabled(false);
	            btnAdd.setEnabled(false);
	            new SendTask().execute("Main");
			}
			});

		
		// For example, code "C01" and user "u1" give "C01u1" followed by the yyyy-MM-dd date text.
		txtnoso=txtCustCode.getText().toString().concat(txtusername.getText().toString().concat(tvDisplayDate.getText().toString()));
        lvdetail =(ListView) findViewById(R.id.lvdetail);
        // The list is filled asynchronously; the click handler below is set before any row can
        // appear.
        new BackgroundTask().execute("Main");	
        
        //jika item di list di-klik, maka tampilan akan berpindah ke activity Edit
		lvdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> arg0, View v, int position,long id)
			{
				// Editing is allowed only while varStatus is "false"; once the data is sent or
				// queued, a toast refuses the edit.
				if(varStatus.equals("false"))
				{
					Object o = lvdetail.getItemAtPosition(position);  
					searchresults fullObject =(searchresults)o;  
					  
					Intent i= new Intent(getBaseContext(),stockoutletedit.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername",txtusername.getText().toString());
					bundle.putString("bundlename",paramname);
					bundle.putString("bundlecustcode",txtCustCode.getText().toString());
					bundle.putString("bundlecustname",txtCustName.getText().toString());
					// The id is the row's _id column, set in GetSearchResults.
					bundle.putInt("bundleid",fullObject.getID()); 
					i.putExtras(bundle); 
					startActivityForResult(i,0);
				}
				else
				{
					Toast.makeText(getBaseContext(), "Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", Toast.LENGTH_LONG).show();
				}

			}
		});
    }
	//For Insert Into Queue
    public String Queue(String noso,String name ){
	    // Looks up noso in tqueue. If it is absent, it inserts noso with name and returns
	    // "queuesuccess"; if it is already present, it returns "queue" without inserting.
	    tqueue Tqueue = new tqueue(getBaseContext());
        Tqueue.open();
        Cursor c=Tqueue.getData(noso);
    
        if(c.getCount()==0)
        {
        		Tqueue.insert(noso,name);
        		name="queuesuccess"; 
		}
        else{
        	c.close();
    		Tqueue.close(); 
        	name="queue"; 
        }
        return name;
    }
    
    
    
    
    /**
     * Writes today's date as yyyy-MM-dd into tvDisplayDate. Month gets 1 added because Calendar
     * months start at zero, and month and day are padded to two digits. For example, month index 2
     * and day 5 give "03" and "05".
     */
    public void setCurrentDateOnView() 
    {
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        
        String StrYear=String.valueOf(year);
        String StrMonth;
        String StrDay; 
        
        if((month+1)<10){
        	StrMonth ="0"+String.valueOf(month+1);
        }else{
        	StrMonth=String.valueOf(month+1);
        }
        
        if((day)<10){
        	StrDay ="0"+String.valueOf(day);
        }else{
        	StrDay=String.valueOf(day);
        }
         
        String dt=StrYear+"-"+StrMonth+"-"+StrDay;
        tvDisplayDate.setText(dt);
        
    }
    
    /**
     * Posts every stored row for the customer to sendstockoutlettoserver.php. The header fields
     * are the row count, employee, customer, date and history number. Then each row adds fields
     * suffixed with its index: two rows give item_code0 and item_code1, and so on.
     */
    public String SendToServer(String noso){
	    String vargloballink=Weblink.getLink();
	    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        tinstockoutlet Tinstockoutlet = new tinstockoutlet(this);
        Tinstockoutlet.open();
        Cursor c=Tinstockoutlet.getDataByCustCode(paramcustcode);
        Integer i=0;
        
        
        
   
        if(c.getCount()==0)
        { 
        	ErrorCode="Tidak Ada Data"; 	    								
		}else{		
			//Parameter For Header
					
			postParameters.add(new BasicNameValuePair("varcountitem",String.valueOf(c.getCount())));
			postParameters.add(new BasicNameValuePair("emp_id",txtusername.getText().toString()));
			postParameters.add(new BasicNameValuePair("cust_code",txtCustCode.getText().toString()));
			postParameters.add(new BasicNameValuePair("tanggal",tvDisplayDate.getText().toString()));
			postParameters.add(new BasicNameValuePair("history_no",c.getString(c.getColumnIndex("history_no"))));
			
			// i counts rows from 0, so the suffixes run from 0 to varcountitem minus 1, and the
			// server can loop over them.
			if(c.moveToFirst()){
	            do{ 
	            	postParameters.add(new BasicNameValuePair("item_code"+i,c.getString(c.getColumnIndex("item_code"))));
		          	postParameters.add(new BasicNameValuePair("item_name"+i,c.getString(c.getColumnIndex("item_name"))));
		          	postParameters.add(new BasicNameValuePair("item_qty_big"+i,c.getString(c.getColumnIndex("item_qty_big"))));
		            postParameters.add(new BasicNameValuePair("item_qty_small"+i,c.getString(c.getColumnIndex("item_qty_small"))));
				    i++;
	            }while (c.moveToNext());
			}    	       	    		
		}
			c.close();
			Tinstockoutlet.close();
									
	  //Posting to server     
	      String StrHasil="false";
	            
	      // Returns "true" only when the trimmed response is exactly "sukses". An "error"
	      // response, any other text or any exception gives "false".
	      try{
            	String res= CustomHTTPClient.executeHttpPost(vargloballink+"sendstockoutlettoserver.php", postParameters).toString(); 
            	res=res.trim();
             	
            	if(res.equals("error")){
            		StrHasil="false";      	      		
            	}else if(res.equals("sukses")){
            		StrHasil="true";
            		            		
            	}else{
            		StrHasil="false"; 
            	}
          }catch(Exception e){ 	        
          		StrHasil="false"; 
          }
	      
          return StrHasil;
    }

    /**
     * Asks stockoutletcheck.php whether history_no has arrived and returns "true" or "false", also
     * storing the result in ErrorCode.
     */
    public String functioncek(String history_no)
    {
    	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
    	try{
    		postParameters.add(new BasicNameValuePair("noso",history_no)); 

    		String res= CustomHTTPClient.executeHttpPost(vargloballink+"stockoutletcheck.php", postParameters).toString(); 
    		res=res.trim();
    		StringBuilder str = new StringBuilder("");
    		char [] tab=res.toCharArray();
    		// Keeps only the characters whose code is below the constant, so the comparison and
    		// JSON parsing see the filtered text.
    		for(int x=0; x<tab.length; x++){
    			if(tab[x]<0x0000FDE8 ){
    				str.append(tab[x]);
    			} 
    		}
    		res=str.toString(); 
    		
    		if(res.equals("false"))
    		{
    			ErrorCode="false";
    		}
    		else if(res.equals("false"))
    		{
    			ErrorCode="false";
    		}else{
    			// Any text other than "false" is parsed as a JSON array. An array with at least
    			// one element yields "true"; an empty array never enters the loop, so the previous
    			// ErrorCode value is returned unchanged.
    			try
    			{
    				jArray = new JSONArray(res);
    				for(int i=0;i<jArray.length();i++)
    				{
    					ErrorCode=jArray.getJSONObject(i).getString("SEND_HISTORY_NO"); 
    					ErrorCode="true"; 
    				}
    			}
    			catch(JSONException e)
    			{
    				ErrorCode="false";
    			}catch (ParseException e)
    			{
    				ErrorCode="false";	
    			}
    		} 
    	}catch(Exception e)
    	{
    		// Network errors and other failures give "false", and SendTask then re-enables the
    		// buttons.
    		ErrorCode="false";
    	}
    	return ErrorCode;
    }
    
    /**
     * The Add menu is inflated only while varStatus is "false", as it stands when the menu is
     * created.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {	
    	if(varStatus.equals("false")){
	    	MenuInflater inflater = new MenuInflater(this);
	        inflater.inflate(R.menu.menu_add, menu);
    	}
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Matches the item by its string form "Add" and opens stockoutletadd, as the Add button does.
     * It returns false for every other item so the system can handle them.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
	    boolean res = true;
	    if (item.toString().equals("Add"))
	    {
	    	Intent i= new Intent(getBaseContext(),stockoutletadd.class);
            Bundle bundle = new Bundle();
            bundle.putString("bundleusername",txtusername.getText().toString());
            bundle.putString("bundlename",paramname);
            bundle.putString("bundlecustcode",txtCustCode.getText().toString());
            bundle.putString("bundlecustname",txtCustName.getText().toString());
            i.putExtras(bundle); 
            startActivityForResult(i,0);
			res = true;
		}
		else 
		{
			res = false;
		} 
		return res;
	}
	    
	/**
	 * Runs on the background thread. It builds one searchresults per stored row of the customer,
	 * and returns an empty list with ErrorCode "Tidak Ada Data" when there are none. Any exception
	 * ends the loop early, keeps the rows read so far and stores the exception text in ErrorCode.
	 */
	private ArrayList<searchresults> GetSearchResults()
	     {
	        ArrayList<searchresults> results = new ArrayList<searchresults>();//membuat arraysearchresult 
	        searchresults sr =new searchresults();//object untuk searchresult 
	        String vargloballink=Weblink.getLink();
	        ArrayList<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();
	        tinstockoutlet Tinstockoutlet = new tinstockoutlet(this);
        	Tinstockoutlet.open();
	 	    try
		    {
				//eksekusi cursor untuk mencari data stock outlet per customer
				Cursor c=Tinstockoutlet.getDataByCustCode(paramcustcode);
		    	if(c.getCount()==0)
		    	{
		        	ErrorCode="Tidak Ada Data";
		    	}else {
		        	if(c.moveToFirst())
		        	{
				        do
				        {
				        	sr = new searchresults(); 
				        	sr.setID(c.getInt(c.getColumnIndex("_id")));
				        	sr.setHistoryNo(c.getString(c.getColumnIndex("history_no")));
				        	sr.setName(c.getString(c.getColumnIndex("item_name")));
				        	sr.setQtyBig(c.getDouble(c.getColumnIndex("item_qty_big")));
				        	sr.setQtySmall(c.getDouble(c.getColumnIndex("item_qty_small")));
				        	results.add(sr);		        	        	
			        	}while (c.moveToNext());
		        	} 
		        }
	 	    }catch (Exception e)
	 	    {
	            ErrorCode= e.toString();	
	 	    }
	 	    // The table is closed on both the normal and the exception path, because this line is
	 	    // outside the try.
	 	    Tinstockoutlet.close();
	 	    return results;
	     }

	
	/**
	 * Back opens submenuroute with the user and customer data instead of only finishing this
	 * screen.
	 */
	@Override
	public void onBackPressed() 
	{
	    	Intent i= new Intent(getBaseContext(),submenuroute.class);
	        Bundle bundle = new Bundle();
	        bundle.putString("bundleusername",paramusername);
	        bundle.putString("bundlename",paramname);
	        bundle.putString("bundlecustname",txtCustName.getText().toString());
	        bundle.putString("bundlecustcode",txtCustCode.getText().toString());
	        i.putExtras(bundle);
	        startActivityForResult(i,0);
	}
	
	
	//=============Background Task==============================================================
				class BackgroundTask extends AsyncTask<String, Integer, Void>
				{
					@Override
					protected void onPreExecute() 
					{
						// The dialog is kept in the shared field bar so that onPostExecute can
						// dismiss it.
						bar = new ProgressDialog(stockoutlet.this);
				        bar.setMessage("Processing..");
				        bar.setIndeterminate(true);
				        bar.show();
					}

					@Override
					protected Void doInBackground(String... params) 
					{
						// Assigns the shared list on the worker thread; it is only read in
						// onPostExecute, after this has finished.
						searchResults = GetSearchResults();
						return null;
					} 

					@SuppressWarnings("unused")
					@Override
					protected void onPostExecute(Void result) 
					{
						bar.dismiss();
						try 
						{   
					    // If the adapter has no rows, the toast shows ErrorCode from
					    // GetSearchResults, which is either "Tidak Ada Data" or an exception
					    // message.
					    customlistfakturdetail adapter = new customlistfakturdetail(getBaseContext(),searchResults);
						lvdetail.setAdapter(adapter);
						if(lvdetail.getCount()==0)
					    {
							Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
					    }
					 }//try, jika terjadi error
				catch(Exception e)
				{
			    	Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
				}
			
			}
		
		}
	//----------------------------------Send to Server ----------------------------------
		class SendTask extends AsyncTask<String, Integer, Void>
		{
							
			@Override
			protected void onPreExecute() 
			{
				// Replaces the shared bar with a new dialog, which onPostExecute of this task
				// dismisses.
				bar = new ProgressDialog(stockoutlet.this);
		        bar.setMessage("Processing..");
		        bar.setIndeterminate(true);
		        bar.show();
			}
	
			@Override
			protected Void doInBackground(String... params) 
			{
				//---------- Kirim Ke Server --------------
				tinstockoutlet Tinstockoutlet = new tinstockoutlet(getBaseContext());
		        Tinstockoutlet.open();
		        // Only the first row's history_no is passed to SendToServer, which then reads all
		        // of the customer's rows itself.
		        Cursor c=Tinstockoutlet.getDataByCustCode(paramcustcode);
		    
		        if(c.getCount()==0)
		        { 
		        	ErrorCode="Tidak Ada Data"; 	    								
				}else{					
					if(c.moveToFirst()){
						SendToServer(c.getString(c.getColumnIndex("history_no")));        	  	        	        		
					}    	       	    		
				}
				c.close();
				Tinstockoutlet.close();
				//-----------------------------------
				// The check runs with txtnoso, not with the history_no that was sent, and its
				// result becomes the new varStatus that governs editing and the menu.
				varStatus=functioncek(txtnoso);
			return null;
			} 
	
			@SuppressWarnings("unused")
			@Override
			protected void onPostExecute(Void result) 
			{
				
	    		varStatus=varStatus.trim();
				bar.dismiss();
				// "true" locks both buttons and marks the local rows keyed by txtnoso as "true",
				// so the next onCreate also locks them.
				if(varStatus.equals("true"))
				{
					buttonSend.setEnabled(false);
		            btnAdd.setEnabled(false);
					
		            tinstockoutlet Tinstockoutlet = new tinstockoutlet(getBaseContext());  
					Tinstockoutlet.open();
					Tinstockoutlet.updateStatus(txtnoso,"true");
					Tinstockoutlet.close();
		                  			
					Toast.makeText(getBaseContext(), "Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();
				}else if(varStatus.equals("false")){
					buttonSend.setEnabled(true);
          	        btnAdd.setEnabled(true);
        
					Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
				}
			}
		}
}
