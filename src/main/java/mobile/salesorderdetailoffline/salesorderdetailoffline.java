/*
 * Shows one offline sales order, lets the user add or edit its item lines, and queues the order
 * for sending. onCreate reads the order header from the local tinsellorderhistory table and sets
 * varStatus from it. varStatus then controls the Send, Add and Edit buttons, the options menu and
 * whether list rows can be opened for editing. The item lines are loaded from
 * tinsellorderhistorydetail by BackgroundTask and shown in the list. SendTask records the order
 * number in tqueue, marks the header row through updateStatus and locks the screen, while
 * SendToServer and functioncek post order data and check results over HTTP with CustomHTTPClient.
 */
package mobile.salesorderdetailoffline;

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
import java.util.Locale;

import login.main.R;

import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tqueue;
import mobile.laporan.laporandailyorder;
import mobile.mainmenu.mainmenu;
import mobile.route.submenuroute;
import mobile.salesorderoffline.salesorderofflineedit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single order; the view fields are bound in onCreate and read later by click
 * listeners, the options menu and onBackPressed.
 */
public class salesorderdetailoffline<datePickerListener> extends Activity {
	
	static final int DATE_DIALOG_ID = 999;
	
	/**
	 * Status string copied from the header row: "false" keeps the order editable, while "true" and
	 * "queue" lock it. SendTask overwrites it with the result of Queue.
	 */
	private String varStatus;
	private String paramusername;
	private String paramname;
	private String paramnoso;
	/**
	 * Only checked for null in onBackPressed, where it picks which screen the back key opens.
	 */
	private String paramfrommenu;
	/**
	 * Shared by BackgroundTask and SendTask; each onPreExecute replaces it with a new dialog and
	 * the matching onPostExecute dismisses it.
	 */
	private ProgressDialog bar;
	
	private TextView txtusername;
	
	private TextView txtRemark;
	private TextView txtCustName;	
	private TextView txtCustCode;
	private TextView txtnoso;
	private TextView tvDisplayDate;
	private TextView tvSendDate;
	private Button btnAdd;
	private Button buttonSend;
	private Button btnEdit;
	private TextView tvPaymentDue;
	/**
	 * Base URL; endpoint file names such as "sendtoserver.php" are appended to it directly.
	 */
	String vargloballink=Weblink.getLink();
	JSONArray jArray;
	private ListView lvfakturdetail;
	/**
	 * Written by BackgroundTask.doInBackground on a worker thread and read in onPostExecute on the
	 * UI thread, after the write has finished.
	 */
	ArrayList<searchresults> searchResults;
	/**
	 * Last message from the loaders or from functioncek; BackgroundTask shows it as a toast when
	 * the list ends up empty.
	 */
	private String ErrorCode;
	
	private TextView txtheadlink;
	private TextView txtppn;
	private TextView txtdpp;
	private TextView txtgrandtotal;
	private TextView txtCash;
	
	private TextView txtSendDate;

	/**
	 * Kept so the dialog builder inside the anonymous listener can get the Activity, because
	 * inside the listener "this" is the listener.
	 */
	final Context context = this;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.salesorderdetailoffline);
        
        // Assumes the starting Intent carries extras; the keys read here are the same "bundle..."
        // keys the other screens put.
        Bundle bundle = this.getIntent().getExtras();
        paramfrommenu = bundle.getString("bundlefrommenu");
       
        paramusername = bundle.getString("bundleusername");
        txtusername = (TextView) findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        txtusername.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {     
            }
        });
        paramname = bundle.getString("bundlename");
        final TextView txtname = (TextView) findViewById(R.id.txtname);
        txtname.setText(paramname);
        
        paramnoso = bundle.getString("bundlenoso");
        txtnoso = (TextView) findViewById(R.id.noso);
        txtnoso.setText(paramnoso);
        
        txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
        txtheadlink.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {     
            	
            	 // The main menu is started with only the user name and display name.
            	 Intent i = new Intent(getBaseContext(), mainmenu.class);
                 Bundle bundle = new Bundle();
                 bundle.putString("bundleusername", paramusername );    
                 bundle.putString("bundlename", paramname );
                 i.putExtras(bundle);
      			 startActivityForResult(i, 0);
            }
        });
        
        btnEdit = (Button) findViewById(R.id.btnEdit);
        
        btnEdit.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {     
            	// Only opens the header edit screen while the order is unsent; clicks do nothing
            	// when varStatus is "true" or "queue".
            	if (varStatus.equals("false"))
            	{
            		Intent i = new Intent(getBaseContext(), salesorderofflineedit.class);
            		Bundle bundle = new Bundle();
            		bundle.putString("bundleusername", txtusername.getText().toString() );    
            		bundle.putString("bundlename", txtname.getText().toString() );
            		bundle.putString("bundletanggalso", tvDisplayDate.getText().toString() );	
            		bundle.putString("bundlenoso", txtnoso.getText().toString()); 
            		bundle.putString("bundlecustname", txtCustName.getText().toString() );
            		bundle.putString("bundlecustcode", txtCustCode.getText().toString() );
            		bundle.putString("bundlepaymentdue", tvPaymentDue.getText().toString() );    
            		bundle.putString("bundleremark", txtRemark.getText().toString() );
            		
            		// Turns the cash label back into the "true"/"false" string, the reverse of how
            		// is_cash is rendered further down.
            		if (txtCash.getText().toString().equals("CASH"))
            		{
            			bundle.putString("bundlecash", "true" );    
            		}
            		else
            		{
            			bundle.putString("bundlecash", "false" );    
            		}
            		
            		bundle.putString("bundlesenddate", tvSendDate.getText().toString() );    
            		i.putExtras(bundle);
            		startActivityForResult(i, 0);
            	}
            }
        });
        
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {     
            	// Same gate as Edit: new item lines can only be added while varStatus is "false".
            	if (varStatus.equals("false"))
            	{
            		Intent i = new Intent(getBaseContext(), salesorderdetailofflineadd.class);
            		Bundle bundle = new Bundle();
            		bundle.putString("bundleusername", txtusername.getText().toString() );    
            		bundle.putString("bundlename", paramname );
            		bundle.putString("bundletanggalso", tvDisplayDate.getText().toString() );	
            		bundle.putString("bundlenoso", txtnoso.getText().toString()); 
            		bundle.putString("bundlecustname", txtCustName.getText().toString() );
            		bundle.putString("bundlecustcode", txtCustCode.getText().toString() );
            		i.putExtras(bundle);
            		startActivityForResult(i, 0);
            	}
            }
        });

	   	buttonSend = (Button) findViewById(R.id.btnSend);
	   	
	   	// English locale uses a comma for grouping, so a grand_totalnett of 1234567.5 is displayed
	   	// as "1,234,567.5".
	   	NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
	   	
		tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(this);
    	Tinsellorderhistory.open();
		// The header is looked up by the order number already placed in txtnoso from the
		// "bundlenoso" extra.
		Cursor c = Tinsellorderhistory.getDataByNoso(txtnoso.getText().toString());
		
		// With no matching row, varStatus and the header view fields stay null.
		if (c.getCount() == 0)
		{
			ErrorCode = "Tidak Ada Data";
		}
		else
		{	
	    	if (c.moveToFirst())
	    	{
		        // Each pass overwrites the same views and varStatus, so if several rows matched,
		        // the values of the last row are the ones that stay.
		        do 
		        {		
		        	varStatus = c.getString(c.getColumnIndex("status"));
		        	// These view fields are assigned only inside this loop, and the click
		        	// listeners, menu and back handler below read them.
		        	txtCustCode = (TextView) findViewById(R.id.lblCustCode);
		    		txtCustCode.setText(c.getString(c.getColumnIndex("cust_code")));
		        	
		        	tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		    		tvDisplayDate.setText(c.getString(c.getColumnIndex("so_date")));
		    		
		    		tvSendDate = (TextView) findViewById(R.id.lblSendDate);
		    		tvSendDate.setText(c.getString(c.getColumnIndex("send_date")));
		    		
		    		tvPaymentDue = (TextView) findViewById(R.id.lblpaymentdue);
		    		tvPaymentDue.setText(c.getString(c.getColumnIndex("lama_bayar")));
		    		
		    		txtCustName = (TextView) findViewById(R.id.lblCustName);
		    		txtCustName.setText(c.getString(c.getColumnIndex("cust_name")));
		    		
		    		txtRemark = (TextView) findViewById(R.id.lblRemark);
		    		txtRemark.setText(c.getString(c.getColumnIndex("remark")));
		    		
		    		txtgrandtotal = (TextView) findViewById(R.id.txtgrandtotal);
		    		txtgrandtotal.setText(nf.format(c.getDouble(c.getColumnIndex("grand_totalnett"))));
		    		
		    		txtdpp = (TextView) findViewById(R.id.txtdpp);
		    		txtdpp.setText(nf.format(c.getDouble(c.getColumnIndex("grand_totaldpp"))));
		    		
		    		txtppn = (TextView) findViewById(R.id.txtppn);
		    		txtppn.setText(nf.format(c.getDouble(c.getColumnIndex("grand_totalppn"))));
		    		
		    		txtCash = (TextView) findViewById(R.id.txtcash);
		    		// Only the exact string "true" shows "CASH"; any other value leaves the label
		    		// blank.
		    		if (c.getString(c.getColumnIndex("is_cash")).equals("true"))
		    		{
		    			txtCash.setText("CASH");
		    		}
		    		else
		    		{
		    			txtCash.setText("");
		    		}
		     			
		        }while (c.moveToNext());
	    	}
		}
		c.close();
    	Tinsellorderhistory.close();
    	
    	// When varStatus is "true" or "queue" all three buttons are disabled. When it is "false"
    	// they keep their state from the layout.
    	if (varStatus.equals("true"))
    	{
    		buttonSend.setEnabled(false);
    		btnAdd.setEnabled(false);
    		btnEdit.setEnabled(false);
    	}
    	else if (varStatus.equals("true"))
    	{
    		buttonSend.setEnabled(true);
    		btnAdd.setEnabled(true);
    		btnEdit.setEnabled(true);
    	}
    	else if (varStatus.equals("queue"))
    	{
    		buttonSend.setEnabled(false);
    		btnAdd.setEnabled(false);
    		btnEdit.setEnabled(false);
    	}
	 
	 
	 // Asks for confirmation before sending; the dialog cannot be dismissed by tapping outside it.
	 buttonSend.setOnClickListener(new View.OnClickListener() 
	   {
           public void onClick(View v) 
           {     
           	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
   			// set title
   			alertDialogBuilder.setTitle("Yakin akan mengirim data?");

   			// set dialog message
   			alertDialogBuilder
   				.setMessage("Tekan Ya untuk mengirim!")
   				.setCancelable(false)
   				.setPositiveButton("Ya",new DialogInterface.OnClickListener() {
   					public void onClick(DialogInterface dialog,int id) {
   						
   						// All three buttons are disabled before the task starts, so the order
   						// cannot be submitted again or changed while SendTask runs.
   						buttonSend.setEnabled(false);
   						btnAdd.setEnabled(false);
   						btnEdit.setEnabled(false);
   						SendTask SendTask = new SendTask();
						SendTask.execute("Main");
						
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
	 	
	 	lvfakturdetail = (ListView) findViewById(R.id.lvsalesorderdetail);
       	/*This is the process of getting the query in the database
       	 * based on the value searchcriteria and passed into an ArrayList
       	 * to be displayed in the listview
       	 */
	 	BackgroundTask BackgroundTask = new BackgroundTask();
		// Item lines are loaded off the UI thread; the header above was read synchronously, so
		// varStatus is already set when list clicks are handled.
		BackgroundTask.execute("Main");
		/*When item in listview clicked, it will go to the data detail*/   
		lvfakturdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
		    {
		    	// Lines can be edited only while the order is unsent; otherwise a toast says the
		    	// data has already been sent.
		    	if (varStatus.equals("false"))
		    	{
			        Object o = lvfakturdetail.getItemAtPosition(position);
			        // The cast relies on the adapter holding the searchresults objects built by
			        // GetSearchResults.
			        searchresults fullObject = (searchresults)o;
			
					Intent i = new Intent(getBaseContext(), salesorderdetailofflineedit.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", txtusername.getText().toString() );    
					bundle.putString("bundlename", paramname );
					bundle.putString("bundletanggalso", tvDisplayDate.getText().toString() );	
					bundle.putString("bundlenoso", txtnoso.getText().toString()); 
					bundle.putString("bundlecustname", txtCustName.getText().toString() );
					bundle.putString("bundlecustcode", txtCustCode.getText().toString() );
					bundle.putString("bundlepaymentdue", tvPaymentDue.getText().toString() );     
					bundle.putString("bundleitemcode", fullObject.getCode().toString() );
					bundle.putString("bundleitemname", fullObject.getName().toString() );
					bundle.putString("bundleitemsellprice", String.valueOf(fullObject.getSellPriceNormalFormat()) );	
					bundle.putString("bundleitemdiscprice", String.valueOf(fullObject.getDiscPriceNormalFormat()) );
					bundle.putString("bundleitemdiscpercent", String.valueOf(fullObject.getDiscPercentNormalFormat()) );
					bundle.putString("bundleitemqtybig", String.valueOf(fullObject.getQtyBigNormalFormat()) );
					bundle.putString("bundleitemqtysmall", String.valueOf(fullObject.getQtySmallNormalFormat()) );
					bundle.putString("bundlegeneralqty", String.valueOf(fullObject.getGeneralQtyNormalFormat()) );
					// The row _id is passed so the edit screen can identify the detail record.
					bundle.putString("bundleitemid", fullObject.getID().toString() );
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
	 * Looks up noso in tqueue and inserts (noso, status) when no row exists, returning
	 * "queuesuccess". When a row already exists it returns "queue". These two strings are the only
	 * results.
	 */
	public String Queue(String noso,String status)
	{
		tqueue Tqueue = new tqueue(getBaseContext());
    	Tqueue.open();
    	String varinqueue = "";
		
		Cursor c = Tqueue.getData(noso);
		if (c.getCount() == 0)
		{	
			Tqueue.insert(noso, status);
			varinqueue = "queuesuccess";
		}
		else
		{	
	    	varinqueue = "queue";
		}
		c.close();
		Tqueue.close();
				
		return varinqueue;
	}
	
	/**
	 * Builds a form post from the header row, then a varcountitem count, then per-item fields with
	 * a numeric suffix, and posts it to sendtoserver.php. It returns "true" only when the trimmed
	 * reply is "sukses". Any other reply, or an exception, gives "false".
	 */
	public String SendToServer(String noso)
	{
		String vargloballink=Weblink.getLink();
		String varSuccess = "false";
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(this);
    	Tinsellorderhistory.open();
	
		// The header and detail rows are read using the order number shown in txtnoso.
		Cursor c = Tinsellorderhistory.getData(txtnoso.getText().toString());
		if (c.getCount() == 0)
		{
			ErrorCode = "Tidak Ada Data";    				
		}
		else
		{	
	    	if (c.moveToFirst())
	    	{
		        do 
		        {		 
		        	// One header row is expected; if there were several, their fields would be
		        	// added again under the same parameter names.
		        	postParameters.add(new BasicNameValuePair("noso", c.getString(c.getColumnIndex("history_no"))));
					postParameters.add(new BasicNameValuePair("cust_code", c.getString(c.getColumnIndex("cust_code"))));
					postParameters.add(new BasicNameValuePair("tanggal", c.getString(c.getColumnIndex("so_date"))));
					postParameters.add(new BasicNameValuePair("tanggal_kirim", c.getString(c.getColumnIndex("send_date"))));
					postParameters.add(new BasicNameValuePair("emp_id", c.getString(c.getColumnIndex("emp_id"))));
					postParameters.add(new BasicNameValuePair("max_paydate", c.getString(c.getColumnIndex("max_paydate"))));
					postParameters.add(new BasicNameValuePair("grand_totalnett", String.valueOf(c.getDouble(c.getColumnIndex("grand_totalnett")))));
					postParameters.add(new BasicNameValuePair("remark", c.getString(c.getColumnIndex("remark"))));
					postParameters.add(new BasicNameValuePair("term", c.getString(c.getColumnIndex("term"))));
					                
		        }while (c.moveToNext());
	    	}
		}
		c.close();
    	Tinsellorderhistory.close();
		
		tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(this);
    	Tinsellorderhistorydetail.open();
    	
		c = Tinsellorderhistorydetail.getDataByHistoryNo(txtnoso.getText().toString());
		// The suffix counter starts at 0. For two detail rows the form gets item_code0, item_code1
		// and so on, with varcountitem "2".
		Integer i = 0;
		if (c.getCount() == 0)
		{
			ErrorCode = "Tidak Ada Data";    				
		}
		else
		{	
			// varcountitem is added only when at least one detail row exists; with none, only the
			// header fields are posted.
			postParameters.add(new BasicNameValuePair("varcountitem", String.valueOf(c.getCount())));
	    	if (c.moveToFirst())
	    	{
		        do 
		        {		 
		        	postParameters.add(new BasicNameValuePair("item_code" + i, c.getString(c.getColumnIndex("item_code"))));
		    		postParameters.add(new BasicNameValuePair("item_name" + i , c.getString(c.getColumnIndex("item_name"))));
		    		postParameters.add(new BasicNameValuePair("item_qty_big" + i, String.valueOf(c.getDouble(c.getColumnIndex("item_qty_big")))));
		    		postParameters.add(new BasicNameValuePair("item_qty_small" + i, String.valueOf(c.getDouble(c.getColumnIndex("item_qty_small")))));
		    		postParameters.add(new BasicNameValuePair("item_qty" + i, String.valueOf(c.getDouble(c.getColumnIndex("item_qty")))));
		    		postParameters.add(new BasicNameValuePair("item_sellprice" + i, String.valueOf(c.getDouble(c.getColumnIndex("item_sellprice")))));
		    		postParameters.add(new BasicNameValuePair("item_discprice" + i, String.valueOf(c.getDouble(c.getColumnIndex("item_discprice")))));
		    		postParameters.add(new BasicNameValuePair("nilai_bruto" + i, String.valueOf(c.getDouble(c.getColumnIndex("nilai_bruto")))));
		    		postParameters.add(new BasicNameValuePair("nilai_netto" + i, String.valueOf(c.getDouble(c.getColumnIndex("nilai_netto")))));
		    		
		    		i = i + 1;
		    		
		        }while (c.moveToNext());
	    	}
		}
		c.close();
    	Tinsellorderhistorydetail.close();
		
    	String response = "";
    	
    	// An exception from the post or from toString is caught here, and varSuccess keeps its
    	// initial "false".
    	try{
    		 
	    		response = CustomHTTPClient.executeHttpPost(vargloballink + "sendtoserver.php", postParameters).toString();
	    		response=response.trim();		        		  	
	    		
	    		if  (response.equals("error"))
	    		{
	    			varSuccess = "false";
	    		}
	    		else if (response.equals("sukses"))
	    		{
	    			varSuccess = "true";
	    		}
	    		else
	    		{
	    			varSuccess = "false";
	    		}
	  
	    } 
    catch(Exception e)
    {
    }
		
		return varSuccess;
		
	}
	
	/**
	 * Posts the order number to historynocheck.php and sorts the reply into an outcome. It gives
	 * "tidakadadata" or "error" when the server returns those words, "true" for any reply that
	 * parses as a JSON array, and otherwise the reply text or the exception text. The outcome is
	 * also stored in ErrorCode.
	 */
	public String functioncek(String history_no)
	{
	    	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	    	try 
	    	{  
	    		
	    		postParameters.add(new BasicNameValuePair("noso", history_no));
	
	        	String response = CustomHTTPClient.executeHttpPost(vargloballink + "historynocheck.php", postParameters).toString();
	        	response=response.trim();
	        	
	        	StringBuilder properString = new StringBuilder("");

	        	char[] utf8 = response.toCharArray();

	        	// Keeps only characters whose value is below 0xfde8 and drops the rest, before the
	        	// reply is compared and parsed.
	        	for (int i = 0; i< utf8.length; i++){
	        	    if(utf8[i] < 0xfde8){
	        	        properString.append(utf8[i]);
	        	    }
	        	}
	        	 response=properString.toString();

	        	 if (response.equals("tidakadadata"))
	             {
	        	 	ErrorCode = "tidakadadata";
	             }
	             else if (response.equals("error"))
	             {
	            	 ErrorCode = "error";
	             }
	             else
	             {
	            	try 
	      	      	{
	            		jArray = new JSONArray(response);
		      	    	// Each element overwrites ErrorCode with its history_no, but the value is
		      	    	// replaced by "true" right after the loop. An empty array "[]" also yields
		      	    	// "true".
		      	    	for(int i=0; i < jArray.length(); i++)
		      	    	{
		      	    		JSONObject json_data = jArray.getJSONObject(i);
		      	    	  ErrorCode = json_data.getString("history_no");    	    	 
		      	    	 
		      	    	}
		      	    	ErrorCode = "true";
	      	      	}
	      			catch (JSONException e)
	      	      	{
	      				// A reply that is neither keyword nor a JSON array is returned as the
	      				// filtered text itself.
	      				ErrorCode = response;
	      			}
					catch (ParseException e1) 
	      			{
	      				ErrorCode = e1.toString();
	      			}
	             }         
	       
	        
	 
	    	} 
	        catch(Exception e)
	        {
	        ErrorCode = e.toString();
	        }
	    	
	    	return ErrorCode;
		}
	
	/**
	 * The Add menu is inflated only for unsent orders; this runs after onCreate has set varStatus.
	 */
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		if (varStatus.equals("false"))
		{
			MenuInflater inflater = new MenuInflater(this);
		    inflater.inflate(R.menu.menu_add, menu);
	   }
	   return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result=true;
		// The item is matched by its title text "Add", not by id. Any other item returns false, so
		// it falls through to default handling.
		if (item.toString().equals("Add")) 
		{
			
	  		Intent i = new Intent(getBaseContext(), salesorderdetailofflineadd.class);
			Bundle bundle = new Bundle();
			bundle.putString("bundleusername", txtusername.getText().toString() );    
			bundle.putString("bundlename", paramname );
			bundle.putString("bundletanggalso", tvDisplayDate.getText().toString() );
			bundle.putString("bundlenoso", txtnoso.getText().toString()); 
			bundle.putString("bundlecustname", txtCustName.getText().toString() );
			bundle.putString("bundlecustcode", txtCustCode.getText().toString() );
			i.putExtras(bundle);
			startActivityForResult(i, 0);
		} 
		else 
		{
			result=false;
		};
		
	    return result;
	}
	
	/**
	 * Runs on BackgroundTask's worker thread and turns each detail row of the current order into a
	 * searchresults object. On an exception, ErrorCode gets the exception text and the rows
	 * collected so far are returned.
	 */
	@SuppressWarnings({ "unused", "null" })
	private ArrayList<searchresults> GetSearchResults()
	{	
    	ArrayList<searchresults> results = new ArrayList<searchresults>();	
    	searchresults sr = new searchresults();
    	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	
		// This parameter list is built but never posted; the rows come from the local database.
		postParameters.add(new BasicNameValuePair("noso", txtnoso.getText().toString()));		    	 
	
		/*Reads the order detail rows for this order number from the local database*/
		
		tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(this);
    	Tinsellorderhistorydetail.open();
    	
        try {
        	
        	Cursor c= null;
        	c = Tinsellorderhistorydetail.getDataByHistoryNo(txtnoso.getText().toString());
    		
			// When there are no rows, an empty list is returned, and ErrorCode "Tidak Ada Data" is
			// what the toast later shows.
			if (c.getCount() == 0)
			{
				ErrorCode = "Tidak Ada Data";
			}
			else
			{	
		    	if (c.moveToFirst())
		    	{
			        do 
			        {		   
		
		            	// A new object is made for every row so each list entry is separate;
		            	// reusing one object would make every entry refer to the same data.
		            	sr= new searchresults();
		            	
						// _id is read as a string and parsed. A value that is not numeric throws
						// NumberFormatException, which the catch below records in ErrorCode.
						sr.setID(Integer.parseInt(c.getString(c.getColumnIndex("_id"))));
		    			sr.setCode(c.getString(c.getColumnIndex("item_code")));
		    			sr.setName(c.getString(c.getColumnIndex("item_name")));
		    			sr.setQtyBig(c.getDouble(c.getColumnIndex("item_qty_big")));
		    			sr.setQtySmall(c.getDouble(c.getColumnIndex("item_qty_small")));
		    			sr.setSellPrice(c.getDouble(c.getColumnIndex("item_sellprice")));
		    			sr.setDiscPrice(c.getDouble(c.getColumnIndex("item_discprice")));
		    			sr.setDiscPercent(c.getDouble(c.getColumnIndex("item_discpercent")));
		    			sr.setGeneralQty(c.getDouble(c.getColumnIndex("general_qty")));
		    			       			    			        
		    			results.add(sr);
			        }while (c.moveToNext());
		       }
		
			}
			c.close();

        }
        catch(Exception e)
        {
        	ErrorCode =e.toString();
        }    
        // The database is closed after the try, on both the normal and the exception path.
        Tinsellorderhistorydetail.close();
        return results;	    
    }  

	/**
	 * Replaces the default back behaviour: super is never called, so instead of finishing, this
	 * screen starts another one.
	 */
	@Override
    public void onBackPressed(){
   	 
   	 // With no "bundlefrommenu" extra, back goes to submenuroute with the customer code and name.
   	 // Otherwise it goes to laporandailyorder with only the user name and display name.
   	 if (paramfrommenu == null)
        {
   	 	Intent i = new Intent(getBaseContext(), submenuroute.class);
        Bundle bundle = new Bundle();
        bundle.putString("bundleusername", paramusername );    
        bundle.putString("bundlename", paramname );
        bundle.putString("bundlecustname", txtCustName.getText().toString() );
 		bundle.putString("bundlecustcode", txtCustCode.getText().toString() );
        i.putExtras(bundle);
  		startActivityForResult(i, 0);
        }
   	 else
   	 {
   		Intent i = new Intent(getBaseContext(), laporandailyorder.class);
        Bundle bundle = new Bundle();
        bundle.putString("bundleusername", paramusername );    
        bundle.putString("bundlename", paramname );
        i.putExtras(bundle);
        startActivityForResult(i, 0);
   	 }
   	 
    }
	
	/**
	 * Loads the item lines with a progress dialog, then builds the list adapter on the UI thread.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void>    	
	{
	  	 
	      @Override
	      protected void onPreExecute() 
	      {
	          
	          bar = new ProgressDialog(salesorderdetailoffline.this);
	          bar.setMessage("Processing..");
	          bar.setIndeterminate(true);
	          bar.show();
	          
	      }
	
	      @Override
	      protected Void doInBackground(String... params) 
	      {
	      	// Runs off the UI thread; GetSearchResults only reads the order number text from
	      	// txtnoso.
	      	searchResults = GetSearchResults();    
	              
				return null;
	
	      }
	
          @Override
          protected void onPostExecute(Void result) 
          {    
              bar.dismiss();
              try
              {
              	// The adapter is built from the results produced by doInBackground. An empty list
              	// shows ErrorCode, for example "Tidak Ada Data", as a toast.
              	lvfakturdetail.setAdapter(new customlistfakturdetail(getBaseContext(), searchResults));
              	if (lvfakturdetail.getCount()==0)
              	{
              		Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();	
              	}
					
              }
              catch (Exception e) 
              {  
              	// Any exception from building or setting the adapter is shown as a toast instead
              	// of being thrown.
              	Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
              }
          }
          
	}
	
	/**
	 * Puts the order into tqueue and, once that succeeds, marks the header row and keeps the
	 * buttons locked.
	 */
	class SendTask extends AsyncTask<String, Integer, Void>    	
	{
	      @Override
	      protected void onPreExecute() 
	      {
	          
	          bar = new ProgressDialog(salesorderdetailoffline.this);
	          bar.setMessage("Processing..");
	          bar.setIndeterminate(true);
	          bar.show();
	          
	      }
	
	     @Override
	     protected Void doInBackground(String... params) 
	     {
	
	    	 // The first call finds no tqueue row for a new order, inserts one and returns
	    	 // "queuesuccess"; that result is not kept.
	    	 Queue(txtnoso.getText().toString(),"Sales Order");
				
				return null;
	
	    }
	
	    @Override
	    protected void onPostExecute(Void result) 
	    {  
	    	// This second call runs on the UI thread after the insert above, so it finds the row
	    	// and returns "queue". For example, on the first send of an order, doInBackground
	    	// returns "queuesuccess" and this call returns "queue", which leads into the success
	    	// branch.
	    	varStatus = Queue(txtnoso.getText().toString(),"Sales Order");
	    	bar.dismiss();
	    	if (varStatus.equals("queue"))
			{
	    		buttonSend.setEnabled(false);
	    		btnAdd.setEnabled(false);
	    		btnEdit.setEnabled(false);
				
				// The header row is marked "queue" (the sender marks it "true" once the server has
				// it), so when the screen is opened again the status it reads keeps the buttons
				// disabled.
				tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(getBaseContext());
				Tinsellorderhistory.open();
				Tinsellorderhistory.updateStatus(txtnoso.getText().toString(), "queue");
				Tinsellorderhistory.close();
				
				Toast.makeText(getBaseContext(), "Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();
				
			}
			else if (varStatus.equals("false"))
			{
				// On "false" the three buttons are enabled again so the user can retry, and a save
				// error is shown.
				buttonSend.setEnabled(true);
	    		btnAdd.setEnabled(true);
	    		btnEdit.setEnabled(true);
	    		
				Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
			}
	    }
	}
	
}
