/*
 * Shows one new-customer sales order that is stored on the device and lets the user send it to the
 * server. onCreate reads the order's header row from the local history table, using the order
 * number passed in the intent, and fills the header and total views. It then starts
 * BackgroundTask, which loads the item rows from the detail table into the list. The stored status
 * string decides whether send, add, edit and item editing are offered. Sending runs SendTask:
 * SendToServer posts the header and numbered item fields, then functioncek asks the server whether
 * the number exists and the local row is marked with updateStatus.
 */
package mobile.newcustomerorderdetail;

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

import mobile.database.tinnewcustomerorderhistory;
import mobile.database.tinnewcustomerorderhistorydetail;
import mobile.database.tqueue;
import mobile.mainmenu.mainmenu;
import mobile.newcustomer.submenunewcustomer;
import mobile.newcustomerorder.salesorderofflineedit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen for one stored order; every navigation handler rebuilds its Bundle from the current view
 * texts, so the views must be filled before a click arrives.
 */
public class salesorderdetailoffline<datePickerListener> extends Activity {
	
	//general setup
			static final int DATE_DIALOG_ID = 999;
			private Button btnAdd,btnEdit,buttonSend;
			private ListView lvfakturdetail;
			/**
			 * ErrorCode is shared by the loaders and functioncek: a message such as "Tidak Ada
			 * Data" when a query returns no rows, "true"/"false" after a server check, or an
			 * exception text; BackgroundTask shows it as a toast when the list is empty.
			 */
			private String paramusername,paramname,paramnoso,ErrorCode;
			private TextView txtusername,txtheadlink,txtnoso,tvDisplayDate,tvSendDate,tvPaymentDue,txtCustName,txtgrandtotal,txtdpp,txtppn,txtRemark,txtCustCode;
			/**
			 * Status column of the order's header row ("false" while no row is read); read by the
			 * button setup, the item click handler and the options menu, and replaced by the server
			 * check in SendTask.doInBackground.
			 */
			private String varStatus = "false";
			JSONArray jArray;
			/**
			 * Base URL captured when the activity is constructed; functioncek appends the check
			 * script name to it.
			 */
			String vargloballink= Weblink.getLink();
			
			/**
			 * Kept so the send listener can build its dialog with the activity, since inside an
			 * anonymous listener this refers to the listener.
			 */
			final Context context = this;
			
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.salesorderdetailoffline);
	        
	        //main function
	        //get artikel (retrieve data using bundle)
			 Bundle bundle = getIntent().getExtras();
			 
			//get username
	    	paramusername = bundle.getString("bundleusername");
	    	txtusername=(TextView) findViewById(R.id.constusername);
	    	txtusername.setText(paramusername);
	    	txtusername.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
				}
			});
	    	
	    	//get outlet name
			paramname = bundle.getString("bundlename");
			TextView txtname=(TextView) findViewById(R.id.txtname);
			txtname.setText(paramname);
			
			//get noso
			paramnoso = bundle.getString("bundlenoso");
			txtnoso=(TextView) findViewById(R.id.noso);
			txtnoso.setText(paramnoso);
			
			//text view mainmenu
			txtheadlink=(TextView) findViewById(R.id.txtmainmenu);
			// Going to the main menu passes only the user and outlet name, the same two keys this
			// screen expects besides the order number.
			txtheadlink.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					Intent i = new Intent(getBaseContext(), mainmenu.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					i.putExtras(bundle);
					startActivityForResult(i, 0);
				}
			});
			
			//edit button
			btnEdit = (Button) findViewById(R.id.btnEdit);
	    	// Edit passes the whole header, including send date, payment term and remark, so the
	    	// edit screen can start from the stored values shown here.
	    	btnEdit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					//Go to next interface
			        Intent i = new Intent(getBaseContext(), salesorderofflineedit.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", txtusername.getText().toString());
					bundle.putString("bundlename", paramname);
					bundle.putString("bundletanggalso", tvDisplayDate.getText().toString());
					bundle.putString("bundlesenddate", tvSendDate.getText().toString());
					bundle.putString("bundlenoso", txtnoso.getText().toString());
					bundle.putString("bundlecustname", txtCustName.getText().toString());
					bundle.putString("bundlecustcode", txtCustCode.getText().toString());
					bundle.putString("bundlepaymentdue", tvPaymentDue.getText().toString());
					bundle.putString("bundleremark", txtRemark.getText().toString());
					i.putExtras(bundle);
					startActivityForResult(i, 0);
				}
	    	});
	    	
	    	//send button
			buttonSend = (Button) findViewById(R.id.btnSend);	    	
	    	
	    	
	    	//addbutton
			btnAdd = (Button) findViewById(R.id.btnAdd);
	    	// Add passes the header fields a new item row needs but not the send date, payment
	    	// term or remark.
	    	btnAdd.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					//Go to next interface
			        Intent i = new Intent(getBaseContext(), salesorderdetailofflineadd.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", txtusername.getText().toString());
					bundle.putString("bundlename", paramname);
					bundle.putString("bundletanggalso", tvDisplayDate.getText().toString());
					bundle.putString("bundlenoso", txtnoso.getText().toString());
					bundle.putString("bundlecustname", txtCustName.getText().toString());
					bundle.putString("bundlecustcode", txtCustCode.getText().toString());
					i.putExtras(bundle);
					startActivityForResult(i, 0);
				}
	    	});
			
			//number format
			NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
			
			//load sellorder data
	    	tinnewcustomerorderhistory Tinsellorderhistory = new tinnewcustomerorderhistory(this);
			Tinsellorderhistory.open();
			// Header lookup by order number; the cursor and table are closed right after the loop,
			// before any button handler can run.
			Cursor c = Tinsellorderhistory.getDataByNoso(txtnoso.getText().toString()); 
			// With no header row only ErrorCode is set; the header views are not assigned here
			// and varStatus keeps its default "false".
			if (c.getCount() == 0){
				ErrorCode="Tidak Ada Data";
			}
			else{
				if (c.moveToFirst()) {
			        do {
			        	// Each row rewrites every view, so if the number matched several rows the
			        	// last row's values are what stays on screen.
			        	varStatus = c.getString(c.getColumnIndex("status"));
			        	//set customer info
			        	txtCustCode = (TextView) findViewById(R.id.lblCustCode);
						txtCustCode.setText(c.getString(c.getColumnIndex("cust_code")));
						tvDisplayDate = (TextView) findViewById(R.id.lblDate);
						tvDisplayDate.setText(c.getString(c.getColumnIndex("so_date")));
						tvSendDate = (TextView) findViewById(R.id.lblSendDate);
						tvSendDate.setText(c.getString(c.getColumnIndex("send_date")));
						tvPaymentDue = (TextView) findViewById(R.id.lblpaymentdue);
						tvPaymentDue.setText(c.getString(c.getColumnIndex("lama_bayar")));
						
						//set customer name
						txtCustName = (TextView) findViewById(R.id.lblCustName);
						txtCustName.setText(c.getString(c.getColumnIndex("cust_name")));
						
						//set customer remark
						txtRemark = (TextView) findViewById(R.id.lblRemark);
						txtRemark.setText(c.getString(c.getColumnIndex("remark")));

						//set grandtotal
						txtgrandtotal = (TextView) findViewById(R.id.txtgrandtotal);
						// The three totals are read as doubles, so the text shows the stored value
						// formatted; for example 11000 becomes "11,000".
						txtgrandtotal.setText(nf.format(c.getDouble(c.getColumnIndex("grand_totalnett"))));
						
						//set dpp
						txtdpp = (TextView) findViewById(R.id.txtdpp);
						txtdpp.setText(nf.format(c.getDouble(c.getColumnIndex("grand_totaldpp"))));
						
						//set ppn
						txtppn = (TextView) findViewById(R.id.txtppn);
						txtppn.setText(nf.format(c.getDouble(c.getColumnIndex("grand_totalppn"))));
			        	
			        } while (c.moveToNext());
				}				
				}
	        c.close();
	        Tinsellorderhistory.close();	 
	        
	        //enable or disable buttons depending on status
			if (varStatus.equals("true")){
				//disable sendbutton + editbutton (send function)
	        	buttonSend.setEnabled(false);
	        	btnAdd.setEnabled(false);
	        	btnEdit.setEnabled(false);
	        }
			else if (varStatus.equals("true")){
				//enable sendbutton + editbutton (send function)
	        	buttonSend.setEnabled(true);
	        	btnAdd.setEnabled(true);
	        	btnEdit.setEnabled(true);
	        }
			else if (varStatus.equals("queue")){
				//disable sendbutton + editbutton (send function)
	        	buttonSend.setEnabled(false);
	        	btnAdd.setEnabled(false);
	        	btnEdit.setEnabled(false);
	        }
	        
			
	        //send button
	        buttonSend.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setTitle("Yakin akan mengirim data?");
					alertDialogBuilder
					.setMessage("Tekan Ya untuk mengirim!")
					.setCancelable(false)
					.setPositiveButton("Ya",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// Buttons are disabled before the task starts so the same order cannot
							// be sent twice while the upload is running; SendTask re-enables them
							// only when the check reports "false".
							buttonSend.setEnabled(false);
				        	btnAdd.setEnabled(false);
				        	btnEdit.setEnabled(false);
				        	new SendTask().execute("Main");		
						}
					  })
					.setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
	 
						AlertDialog alertDialog = alertDialogBuilder.create();	 
						alertDialog.show();
					}
				});
				
				 //listview	        
				lvfakturdetail=(ListView)findViewById(R.id.lvsalesorderdetail);	
				
				//data listview
				new BackgroundTask().execute("Main");	
				
				//handle listview and assign result
				lvfakturdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Items can be edited only while the status is exactly "false"; any other
						// status, including "true" and "queue", shows the "already sent" toast
						// instead.
						if (varStatus.equals("false")){
							 
					    	 Object o = lvfakturdetail.getItemAtPosition(position);
					    	 // The cast holds because the adapter is built from the searchresults
					    	 // list produced by GetSearchResults.
					    	 searchresults fullObject = (searchresults)o;
							 
							//Go to next interface
					        Intent i = new Intent(getBaseContext(), salesorderdetailofflineedit.class);
							Bundle bundle = new Bundle();
							bundle.putString("bundleusername", txtusername.getText().toString());
							bundle.putString("bundlename", paramname);
							bundle.putString("bundletanggalso", tvDisplayDate.getText().toString());
							bundle.putString("bundlenoso", txtnoso.getText().toString());
							bundle.putString("bundlecustname", txtCustName.getText().toString());
							bundle.putString("bundlecustcode", txtCustCode.getText().toString());
							bundle.putString("bundlepaymentdue", tvPaymentDue.getText().toString());
							bundle.putString("bundleitemcode", fullObject.getCode().toString());
							bundle.putString("bundleitemname", fullObject.getName().toString());
							// The numbers are passed unformatted, since the edit screen parses them
							// back with Double.parseDouble.
							bundle.putString("bundleitemsellprice", String.valueOf(fullObject.getSellPriceNormalFormat()));
							bundle.putString("bundleitemdiscprice", String.valueOf(fullObject.getDiscPriceNormalFormat()));
							bundle.putString("bundleitemdiscpercent", String.valueOf(fullObject.getDiscPercentNormalFormat()));
							bundle.putString("bundleitemqtybig", String.valueOf(fullObject.getQtyBigNormalFormat()));
							bundle.putString("bundleitemqtysmall", String.valueOf(fullObject.getQtySmallNormalFormat()));
							bundle.putString("bundlegeneralqty", String.valueOf(fullObject.getGeneralQtyNormalFormat()));
							bundle.putString("bundleitemid", fullObject.getID().toString());
							
							i.putExtras(bundle);
							startActivityForResult(i, 0);
						}
						else{
							Toast toast;
							toast = Toast.makeText(
									getBaseContext(),"Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", Toast.LENGTH_LONG);
									toast.show();
						}
					}
			    });
			        
	    }
	    
	    
      //create queue for queue list - 1 table only
  public String  Queue(String noso, String name){
		
		//serialize database
				tqueue Tqueue = new tqueue(getBaseContext());
				Tqueue.open();
				Cursor c = Tqueue.getData(noso); 
				String functionresult="";
				if (c.getCount() == 0){
					Tqueue.insert(noso, name);
					functionresult="queuesuccess";
				}
				else{
					c.close(); 
		    		Tqueue.close();	  
					functionresult="queue";
				}							
				
		return functionresult;
		
	}

	    
	/**
	 * Upload task: onPreExecute shows the shared progress dialog, doInBackground posts the order
	 * and asks the server whether it arrived, and onPostExecute sets the buttons and local status
	 * from that check.
	 */
	class SendTask extends AsyncTask<String,Integer,Void>{
		 
		//do this before execute string
	    protected void onPreExecute(){
	    	bar = new ProgressDialog(salesorderdetailoffline.this);
	    	bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
	    }
	 
	    //run in background (string)
	    protected Void doInBackground(String...arg0){ 
	    	 // The "true"/"false" result of SendToServer is not used; whether the send counts as
	    	 // done is decided by functioncek, which also runs here, off the UI thread.
	    	 SendToServer(txtnoso.getText().toString());
	    	// functioncek returns "true" when the server answers the number check with a JSON
	    	// array of objects, and "false" for an error reply, no data or any failure.
	    	varStatus = functioncek(txtnoso.getText().toString());
	    	return null;
	    }
	    
	    

	    //finish execute in background
	    protected void onPostExecute(final Void unused){
	    	bar.dismiss();
	         
	        // A confirmed send keeps the buttons disabled and marks the local header row through
	        // updateStatus, so reopening the screen reads the new status from the table.
	        if (varStatus.equals("queue")){
	        	//disable sendbutton + editbutton (send function)
	        	buttonSend.setEnabled(false);
	        	btnAdd.setEnabled(false);
	        	btnEdit.setEnabled(false);
	        	tinnewcustomerorderhistory Tinsellorderhistory = new tinnewcustomerorderhistory(getBaseContext());
		        Tinsellorderhistory.open();
		        Tinsellorderhistory.updateStatus(txtnoso.getText().toString());
		        Tinsellorderhistory.close();
		        Toast toast;
		        toast = Toast.makeText(
						getBaseContext(),"Data Berhasil Dikirim!", Toast.LENGTH_LONG);
						toast.show();
	        }
	        else if (varStatus.equals("true")){
	        	//disable sendbutton + editbutton (send function)
	        	buttonSend.setEnabled(false);
	        	btnAdd.setEnabled(false);
	        	btnEdit.setEnabled(false);
	        	tinnewcustomerorderhistory Tinsellorderhistory = new tinnewcustomerorderhistory(getBaseContext());
		        Tinsellorderhistory.open();
		        Tinsellorderhistory.updateStatus(txtnoso.getText().toString());
		        Tinsellorderhistory.close();
		        Toast toast;
		        toast = Toast.makeText(
						getBaseContext(),"Data Berhasil Dikirim!", Toast.LENGTH_LONG);
						toast.show();
	        }
	        else if (varStatus.equals("false")){
	        	buttonSend.setEnabled(true);
	        	btnAdd.setEnabled(true);
	        	btnEdit.setEnabled(true);
	        	Toast toast;
		        toast = Toast.makeText(
						getBaseContext(),"Error Saat Menyimpan Data!", Toast.LENGTH_LONG);
						toast.show();
	        }            
	    	
	    }
	}
	
	//send data using service to server
public String SendToServer(String noso){
		
		// Reads the base link again into a local that hides the field of the same name.
		String vargloballink=Weblink.getLink();
		
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
	//send tinsellorderhistory
		tinnewcustomerorderhistory Tinsellorderhistory = new tinnewcustomerorderhistory(this);
		Tinsellorderhistory.open();
		Cursor c = Tinsellorderhistory.getData(txtnoso.getText().toString()); 
		if (c.getCount() == 0){
			ErrorCode="Tidak Ada Data";
		}
		else{
			if (c.moveToFirst()) {
		        do {
		        	// One set of header keys is added per matching row; several rows would repeat
		        	// keys such as noso in the same post.
		        	postParameters.add(new BasicNameValuePair("noso" ,c.getString(c.getColumnIndex("history_no")))); 
		        	postParameters.add(new BasicNameValuePair("cust_code" ,c.getString(c.getColumnIndex("cust_code")))); 
		        	postParameters.add(new BasicNameValuePair("tanggal" ,c.getString(c.getColumnIndex("so_date")))); 
		        	postParameters.add(new BasicNameValuePair("tanggal_kirim" ,c.getString(c.getColumnIndex("send_date")))); 
		        	postParameters.add(new BasicNameValuePair("emp_id" ,c.getString(c.getColumnIndex("emp_id"))));
		        	postParameters.add(new BasicNameValuePair("max_paydate" ,c.getString(c.getColumnIndex("max_paydate"))));
		        	postParameters.add(new BasicNameValuePair("grand_totalnett" ,String.valueOf(c.getDouble(c.getColumnIndex("grand_totalnett")))));
		        	postParameters.add(new BasicNameValuePair("grand_total" ,String.valueOf(c.getDouble(c.getColumnIndex("grand_total")))));
		        	postParameters.add(new BasicNameValuePair("grand_totaldpp" ,String.valueOf(c.getDouble(c.getColumnIndex("grand_totaldpp")))));
		        	postParameters.add(new BasicNameValuePair("grand_totalppn" ,String.valueOf(c.getDouble(c.getColumnIndex("grand_totalppn")))));
		        	postParameters.add(new BasicNameValuePair("remark" ,c.getString(c.getColumnIndex("remark"))));
		        	 
		        } while (c.moveToNext());
			}				
			}
	        c.close();
	        Tinsellorderhistory.close();		        
	        
	    //send tinsellorderhistorydetail
	    	tinnewcustomerorderhistorydetail Tinsellorderhistorydetail = new tinnewcustomerorderhistorydetail(this);
			Tinsellorderhistorydetail.open();
			c = Tinsellorderhistorydetail.getDataByHistoryNo(txtnoso.getText().toString()); 
			if (c.getCount() == 0){
				ErrorCode="Tidak Ada Data";
			}
			else{
				//param count
				postParameters.add(new BasicNameValuePair("varcountitem" ,String.valueOf(c.getCount()))); 
				Integer i=0;
				if (c.moveToFirst()) {
			        do {
			        	postParameters.add(new BasicNameValuePair("item_code"+i.toString(),c.getString(c.getColumnIndex("item_code"))));
			        	postParameters.add(new BasicNameValuePair("item_name"+i.toString(),c.getString(c.getColumnIndex("item_name"))));
			        	postParameters.add(new BasicNameValuePair("item_qty_big"+i.toString(),String.valueOf(c.getDouble(c.getColumnIndex("item_qty_big")))));
			        	postParameters.add(new BasicNameValuePair("item_qty_small"+i.toString(),String.valueOf(c.getDouble(c.getColumnIndex("item_qty_small")))));
			        	postParameters.add(new BasicNameValuePair("item_qty"+i.toString(),String.valueOf(c.getDouble(c.getColumnIndex("item_qty")))));
			        	postParameters.add(new BasicNameValuePair("item_sellprice"+i.toString(),String.valueOf(c.getDouble(c.getColumnIndex("item_sellprice")))));
			        	postParameters.add(new BasicNameValuePair("item_discprice"+i.toString(),String.valueOf(c.getDouble(c.getColumnIndex("item_discprice")))));
			        	postParameters.add(new BasicNameValuePair("nilai_bruto"+i.toString(),String.valueOf(c.getDouble(c.getColumnIndex("nilai_bruto")))));
			        	postParameters.add(new BasicNameValuePair("nilai_netto"+i.toString(),String.valueOf(c.getDouble(c.getColumnIndex("nilai_netto")))));     				        				       	
			        	//next cursor
			        	i=i+1;
			        } while (c.moveToNext());
				}				
				}
		        c.close();
		        Tinsellorderhistorydetail.close();		
	 
	        //result server respond
				String response = "";
				String vat="false";
				try {
					// Any reply other than "sukses" after trimming, including "error", and any
					// exception from the post yields "false".
					response = CustomHTTPClient.executeHttpPost(vargloballink+"sendnewcustomerordertoserver.php",postParameters);
					String res = response.toString();
					res= res.trim();
					if (res.equals("error"))
					{
						vat="false";
					}
					else if (res.equals("sukses"))
					{
						vat="true";
					}
					else
					{
						vat="false";
					}
					
				} catch (Exception e) {
					vat="false";
				}
		    
			
				return vat;
								
	}

//function check jika bukti transaksi sudah pernah ada
public String functioncek(String history_no){
	//declare param
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();		
			try {
			//start load data server
				postParameters.add(new BasicNameValuePair("noso",history_no));
				//result server respond
				String response = CustomHTTPClient.executeHttpPost(vargloballink+"newcustomerhistorynocheck.php",postParameters);
				String res = response.toString();
				res=res.trim();
				// After trimming, only characters below 0xFDE8 are kept; for example a U+FEFF mark
				// at the start, which trim does not remove, is dropped before the string
				// comparisons and JSON parse.
				StringBuilder properString = new StringBuilder("");
			    char[] chars = res.toCharArray();		       
			    for(int i=0; i<chars.length; i++)
			    {
			        if(chars[i]<0xfde8){properString.append(chars[i]);}
			    } 
			    res = properString.toString();
				
				// "tidakadadata" and "error" are the two plain-text replies; anything else is
				// treated as JSON.
				if (res.equals("tidakadadata")){
					ErrorCode="false";
				}
				else if (res.equals("error"))
				{
					ErrorCode="false";
				}
				else{
				
				//cekjson
				try {					
					
				//parse response
						//define jsonarray
						jArray = new JSONArray(res);
								
						//parse json data
						for(int i=0; i < jArray.length();i++)
						{
							// Each element is fetched only to prove it is an object: "[1]" throws
							// and gives "false", while "[]" has nothing to check and gives "true".
							jArray.getJSONObject(i);
						} 
				
						//declare result
						ErrorCode="true";
					} catch (JSONException e1) {
						ErrorCode="false";
					} catch (ParseException e1) {
						ErrorCode="false";
					}
				}
				
			} catch (Exception e) {
				// Network or other failures in the post also give "false", so the caller
				// re-enables the buttons.
				ErrorCode="false";
			}
			
			return ErrorCode;
			
}

		
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Add menu is inflated only while the order is unsent ("false"); for any other status
		// the menu stays empty.
		if (varStatus.equals("false")){
	    MenuInflater inflater = new MenuInflater(this);
	    inflater.inflate(R.menu.menu_add, menu);
		}
	    return super.onCreateOptionsMenu(menu);    
	}
	
	//menu listener
	public boolean onOptionsItemSelected(MenuItem item) {
		// The selected item is matched by its string form against "Add"; other items return false
		// so default handling continues.
		if (item.toString().equals("Add")) {
			 Intent i = new Intent(getBaseContext(), salesorderdetailofflineadd.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", txtusername.getText().toString());
				bundle.putString("bundlename", paramname);
				bundle.putString("bundletanggalso", tvDisplayDate.getText().toString());
				bundle.putString("bundlesenddate", tvSendDate.getText().toString());
				bundle.putString("bundlenoso", txtnoso.getText().toString());
				bundle.putString("bundlecustname", txtCustName.getText().toString());
				bundle.putString("bundlecustcode", txtCustCode.getText().toString());
				i.putExtras(bundle);
				startActivityForResult(i, 0);
				return true;
	        }		 
	    return false;
	}
	
	/**
	 * Filled by BackgroundTask.doInBackground and read by its onPostExecute to build the adapter.
	 */
	ArrayList<searchresults> searchResults;
	
	//get artikel from database
	private ArrayList<searchresults> GetSearchResults(){  	  
		 ArrayList<searchresults> results = new ArrayList<searchresults>();
 	        
  		
  		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();		

  		postParameters.add(new BasicNameValuePair("noso" ,txtnoso.getText().toString())); 
		
	//serialize database
  	tinnewcustomerorderhistorydetail Tinsellorderhistorydetail = new tinnewcustomerorderhistorydetail(this);
  	Tinsellorderhistorydetail.open();
  	Cursor c;
  	try {
  	//load data from sqlite
  		
		
		//query
		c = Tinsellorderhistorydetail.getDataByHistoryNo(txtnoso.getText().toString());
		if (c.getCount() == 0){
			ErrorCode="Tidak Ada Data";
		}
		else{				
			if (c.moveToFirst()) {
		        do {
		        	//general parameters
		        searchresults sr = new searchresults();  
	        	// The row id is read as text and parsed; a non-numeric value throws
	        	// NumberFormatException, which is caught below and ends the read at that row.
	        	sr.setID(Integer.parseInt(c.getString(c.getColumnIndex("_id"))));
	        	sr.setCode(c.getString(c.getColumnIndex("item_code")));
	        	sr.setName(c.getString(c.getColumnIndex("item_name")));
	        	// Quantities, prices and discounts are read as doubles, so stored text values that
	        	// are not numeric yield SQLite's numeric conversion rather than an exception.
	        	sr.setQtyBig(c.getDouble(c.getColumnIndex("item_qty_big")));
	        	sr.setQtySmall(c.getDouble(c.getColumnIndex("item_qty_small")));
	        	sr.setSellPrice(c.getDouble(c.getColumnIndex("item_sellprice")));
	        	sr.setDiscPrice(c.getDouble(c.getColumnIndex("item_discprice")));
	        	sr.setDiscPercent(c.getDouble(c.getColumnIndex("item_discpercent")));
	        	
	        	sr.setGeneralQty(c.getDouble(c.getColumnIndex("general_qty")));

	        	results.add(sr);
		        } while (c.moveToNext());
			}				
			}
	}	
  	catch (Exception e1) 			
  	{
  		ErrorCode = e1.toString(); 					
	}
        
		//close database
		Tinsellorderhistorydetail.close();
		 
	return results;	 
	}
	
	
	// AsyncTask to do the task in an async manner
	ProgressDialog bar;
	class BackgroundTask extends AsyncTask<String,Integer,Void> {
		//do this before execute string
	    protected void onPreExecute(){
	    	//show progress bar
	    	bar = new ProgressDialog(salesorderdetailoffline.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
	    }
	    
		@Override  
		protected Void doInBackground(String... params) {  
			// The database read runs off the UI thread; only the list assignment happens here, and
			// the adapter is built on the UI thread.
			searchResults = GetSearchResults(); 
			return null;  
		}
		
		@SuppressWarnings("deprecation")
		protected void onPostExecute(final Void unused) 
		{    
			// The dialog is dismissed before the adapter is set, so an adapter error still leaves
			// the screen usable and shows the exception text as a toast.
			bar.dismiss();
	        try {
	        	 customlistfakturdetail adapter = new customlistfakturdetail(getBaseContext(), searchResults);
	        	 lvfakturdetail.setAdapter(adapter);   
	        	 // An empty list shows ErrorCode; for example with no detail rows it shows "Tidak
	        	 // Ada Data", as set by GetSearchResults.
	        	 if (lvfakturdetail.getCount()==0){
	    				Toast toast = Toast.makeText(getBaseContext(),ErrorCode, Toast.LENGTH_LONG);
	    				toast.show();
	    			}
	             
	        }
	        catch (Exception e)
	        {
	        	Toast toast = Toast.makeText(getBaseContext(),e.toString(), Toast.LENGTH_LONG);
				toast.show(); 
	        } 
		} 
	}  
	
	/**
	 * Back starts the new-customer submenu with the customer name and code taken from the header
	 * views, instead of finishing this screen.
	 */
	@Override
	  public void onBackPressed() {
	   //Go to next interface
		Intent i = new Intent(getBaseContext(), submenunewcustomer.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		bundle.putString("bundlecustname", txtCustName.getText().toString());
		bundle.putString("bundlecustcode", txtCustCode.getText().toString());
		i.putExtras(bundle);
		startActivityForResult(i, 0);
	  }
    


}
