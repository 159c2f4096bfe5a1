/*
 * Lets a user add up to 13 item rows to an existing sales order and post them to the server.
 * onCreate shows the order header from the intent extras, binds each row's widgets by generated
 * resource ids, and starts BackgroundTask, which loads the item list from the local file item.dat
 * into four parallel master lists. A row's search button runs filteritem over those lists and
 * gives that row's spinner the matching names; picking a name fills the row from the master lists
 * through onItemSelected. The save button checks the rows, fills blank numbers with "0.0" and
 * passes the row count to saveOrders, which posts every row in a background task.
 */
package mobile.salesorderdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import login.main.R;
import login.main.login_2;

import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesorderdetailadd extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	
	private TextView txtusername, txtCustCode, txtCustName, tvDisplayDate, txtheadlink, txtnoso;
	Spinner CBAddItem;
	Button buttonAddItem, buttonSaveItem;
	/**
	 * The only choice in the count spinner, so each save walks all 13 rows whatever the user does.
	 */
	String [] Item_MaxAdd = { "13" };
	/**
	 * Sizes every per-row widget array; slot 0 to 12 holds the views whose ids end in 1 to 13.
	 */
	int maxitem=13;
	int item_component=11;
	LinearLayout ll;
	int resID;
	/**
	 * Number of rows that have an item code, counted again on each save click and used as the
	 * number of rows sent.
	 */
	int jumlahbarangvalid;
	
	/**
	 * Each array holds one widget per row and is filled once in onCreate; the same slot across
	 * arrays always belongs to the same row.
	 */
	TextView[] TxtCode=new TextView[maxitem];
	TextView[] TxtName=new TextView[maxitem];
	TextView[] TxtGeneralQty=new TextView[maxitem];
	
	TextView[] TxtDesc=new TextView[maxitem];
	
	EditText[] TxtSearchItem=new EditText[maxitem];
	View[] BtnSearchItem=new View[maxitem]; 
	
	Spinner[] CBItem=new Spinner[maxitem];
	
	EditText[] TxtQtyBig=new EditText[maxitem];
	EditText[] TxtQtySmall=new EditText[maxitem];
	EditText[] TxtSellPrice=new EditText[maxitem];
	EditText[] TxtDiscPrice=new EditText[maxitem];
	
	TextView[] LblQty=new TextView[maxitem];
	TextView[] LblSell=new TextView[maxitem];
	TextView[] LblDisc=new TextView[maxitem];
	
	/**
	 * Message shared by the load and save paths; the load writes it on a background thread and
	 * BackgroundTask shows it when it is not empty.
	 */
	private String ErrorCode="";
	
	int varpackageno;
	
	private ProgressDialog bar;
	
	JSONArray jArray;
	
	/**
	 * Master item lists, appended together by GetSearchResultstock so that one index means the
	 * same item in all four.
	 */
	ArrayList<String> varitemcode = new ArrayList<String>();
	ArrayList<String> varitemname = new ArrayList<String>();
	ArrayList<Double> varitemgeneralqty = new ArrayList<Double>();
	ArrayList<Double> varitemsellprice = new ArrayList<Double>();
	
	/**
	 * Matches from the latest search, cleared and refilled by filteritem; onClick copies the names
	 * into the searched row's spinner.
	 */
	ArrayList<String> varitemcodepart = new ArrayList<String>();
	ArrayList<String> varitemnamepart = new ArrayList<String>();
	ArrayList<Double> varitemgeneralqtypart = new ArrayList<Double>();
	ArrayList<Double> varitemsellpricepart = new ArrayList<Double>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderdetailadd);
		jumlahbarangvalid=0;
		//username
    	Bundle extras = getIntent().getExtras();
    	// The username is shown here and also passed on when the user opens the main menu.
    	final String paramusername=extras.getString("bundleusername");
    	txtusername=(TextView)findViewById(R.id.constusername);
    	txtusername.setText(paramusername);
    	txtusername.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping the username opens login_2; nothing is passed to it.
			Intent i = new Intent(getBaseContext(), login_2.class);  
            Bundle b = new Bundle();
            startActivityForResult(i, 0); 
		}
    	});
    	
    	//customercode
    	String paramcustcode=extras.getString("bundlecustcode");
    	txtCustCode=(TextView)findViewById(R.id.lblCustCode);
    	txtCustCode.setText(paramcustcode);
    	
    	//tgl so
    	String paramtanggalso=extras.getString("bundletanggalso");
	        tvDisplayDate=(TextView)findViewById(R.id.lblDate);
	        tvDisplayDate.setText(paramtanggalso);
        
	     //no so    
	     String paramnoso=extras.getString("bundlenoso");
	     txtnoso=(TextView)findViewById(R.id.noso);
	     txtnoso.setText(paramnoso);
	     
	     //customername
	     String paramcustname=extras.getString("bundlecustname");
	     txtCustName=(TextView)findViewById(R.id.lblCustName);
	     txtCustName.setText(paramcustname);
    	
	  //custom spin
	    CBAddItem = (Spinner) findViewById(R.id.SAddItemCount);
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	                android.R.layout.simple_spinner_item, Item_MaxAdd);
	        CBAddItem.setAdapter(adapter);
	        
	     //txtheadlink
	     txtheadlink=(TextView)findViewById(R.id.txtmainmenu);
	     txtheadlink.setOnClickListener(new View.OnClickListener() {
	 		@Override
	 		public void onClick(View v) {
	 			Intent i = new Intent(getBaseContext(), mainmenu.class);
	 			Bundle b = new Bundle();
	 			b.putString("bundleusername", paramusername);
	             i.putExtras(b);
	             startActivityForResult(i, 0); 
	 		}
	     	});
	     
	     // The item list loads on a background thread while the rest of onCreate binds the rows,
	     // and the master lists fill there.
	     new BackgroundTask().execute("Main");
	   
	     // Builds each id name from a fixed prefix plus the row number, e.g. idx 1 gives
	     // "txtsearch1" and "CbSearch1" stored in slot 0. The layout must declare every such id
	     // for 1 to 13, because the views found are used without a null check.
	     for (int idx=1; idx<=maxitem; idx++)
	        {	
		     varpackageno = idx - 1;
		     
	    	 	//search text and button
		    	String cbsearchitem="txtsearch"+idx;
	        	resID=this.getResources().getIdentifier(cbsearchitem, "id", this.getPackageName());
	        	TxtSearchItem[varpackageno]= (EditText) findViewById(resID);

		        String cbsearchitemid="btnsearch"+idx;
	        	resID=this.getResources().getIdentifier(cbsearchitemid, "id", this.getPackageName());
	        	BtnSearchItem[varpackageno]= findViewById(resID);
	        	BtnSearchItem[varpackageno].setOnClickListener(this);
		        
	        	//custom spin
	        	String cbitemid="CbSearch"+idx;
	        	resID=this.getResources().getIdentifier(cbitemid, "id", this.getPackageName());
	        	CBItem[varpackageno] = (Spinner) findViewById(resID);
	        	CBItem[varpackageno].setOnItemSelectedListener(this);
	        	
	        	
		        //konstruktor textview List
		        String textviewid="txtitemcode"+idx;
	        	resID=this.getResources().getIdentifier(textviewid, "id", this.getPackageName());
	        	TxtCode[varpackageno]= (TextView) findViewById(resID);
		    	
		        textviewid="txtitemname"+idx;
	        	resID=this.getResources().getIdentifier(textviewid, "id", this.getPackageName());
	        	TxtName[varpackageno]= (TextView) findViewById(resID);
	        	
	        	textviewid="txtdesc"+idx;
	        	resID=this.getResources().getIdentifier(textviewid, "id", this.getPackageName());
	        	TxtDesc[varpackageno]= (TextView) findViewById(resID);
	        	
		        String edittextid="txtgeneralqty"+idx;
	        	resID=this.getResources().getIdentifier(edittextid, "id", this.getPackageName());
	        	TxtGeneralQty[varpackageno]= (TextView) findViewById(resID);
	        	
	        	
	        	//Label Qty
		    	String lblqty="qty"+idx;
	        	resID=this.getResources().getIdentifier(lblqty, "id", this.getPackageName());
	        	LblQty[varpackageno]= (TextView) findViewById(resID);
	        	
		        //konstruktor edittext List
		        String qtybig="txtqtybig"+idx;
	        	resID=this.getResources().getIdentifier(qtybig, "id", this.getPackageName());
	        	TxtQtyBig[varpackageno]= (EditText) findViewById(resID);
		    	
		        String qtysmall="txtqtysmall"+idx;
	        	resID=this.getResources().getIdentifier(qtysmall, "id", this.getPackageName());
	        	TxtQtySmall[varpackageno]= (EditText) findViewById(resID);
	        	
	        	//Label Sell
		    	String lblsell="sell"+idx;
	        	resID=this.getResources().getIdentifier(lblsell, "id", this.getPackageName());
	        	LblSell[varpackageno]= (TextView) findViewById(resID);
		        
	        	//konstruktor edittext List
		        String sell="txtsell"+idx;
	        	resID=this.getResources().getIdentifier(sell, "id", this.getPackageName());
	        	TxtSellPrice[varpackageno]= (EditText) findViewById(resID);
		        
	        	//Label Disc
		    	String lbldisc="disc"+idx;
	        	resID=this.getResources().getIdentifier(lbldisc, "id", this.getPackageName());
	        	LblDisc[varpackageno]= (TextView) findViewById(resID);
		    	
		        //konstruktor edittext List
		        String disc="txtdisc"+idx;
	        	resID=this.getResources().getIdentifier(disc, "id", this.getPackageName());
	        	TxtDiscPrice[varpackageno]= (EditText) findViewById(resID);		        
	        }
	     
	     varpackageno=0;
		    //konstruktor button
	        buttonSaveItem=(Button)findViewById(R.id.btnSave);
	        buttonSaveItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays 1 unless a row fails the checks below; only then is the order posted.
				int status=1;
				jumlahbarangvalid=0;
				 // First pass: counts rows with a code and writes "0.0" into their blank quantity,
				 // price and discount fields, so blanks are sent as zero. Rows with no code are
				 // left untouched.
				 for (int idx=1; idx<=Integer.parseInt(CBAddItem.getSelectedItem().toString()); idx++)
		            {
				 		if(TxtCode[idx-1].getText().length()>0)
				 		{
		            		jumlahbarangvalid=jumlahbarangvalid+1;
		            		if(TxtQtyBig[idx-1].getText().length()==0)
		            		{
		            			TxtQtyBig[idx-1].setText("0.0");
		            		}
		            		if(TxtQtySmall[idx-1].getText().length()==0)
			            		{
			            			TxtQtySmall[idx-1].setText("0.0");
			            		}
		            		if(TxtSellPrice[idx-1].getText().length()==0)
		            		{
		            			TxtSellPrice[idx-1].setText("0.0");
		            		}
		            		if(TxtDiscPrice[idx-1].getText().length()==0)
		            		{
		            			TxtDiscPrice[idx-1].setText("0.0");
		            		}
				 		}
		            }
				 
				 // Second pass: the first jumlahbarangvalid rows must all have codes, so coded
				 // rows have to sit together at the top. Example: rows 1 and 3 coded gives a count
				 // of 2, row 2 has no code, so the toast names row 2, focus moves to its spinner
				 // and nothing is sent.
				 for(int idx=1; idx<=jumlahbarangvalid; idx++)
				 {
					 if(TxtCode[idx-1].getText().length()==0)
                 	{
                 		Toast.makeText(getBaseContext(), "Cek Kembali Data Barang ke "+idx,Toast.LENGTH_LONG).show();
                 		CBItem[idx-1].setFocusableInTouchMode(true);
                 		CBItem[idx-1].requestFocus();
                 		status = 0;
                     	break;
                     }else if(TxtQtyBig[idx-1].getText().length()==0)
                 	{
                 		Toast.makeText(getBaseContext(), "Cek Kembali Data Barang ke "+idx,Toast.LENGTH_LONG).show();
                 		TxtQtyBig[idx-1].setFocusableInTouchMode(true);
                 		TxtQtyBig[idx-1].requestFocus();
                 		status = 0;
                     	break;
                     }else if(TxtQtySmall[idx-1].getText().length()==0)
                 	{
                 		Toast.makeText(getBaseContext(), "Cek Kembali Data Barang ke "+idx,Toast.LENGTH_LONG).show();
                 		TxtQtySmall[idx-1].setFocusableInTouchMode(true);
                 		TxtQtySmall[idx-1].requestFocus();
                 		status = 0;
                     	break;
                     }
                     else if(TxtSellPrice[idx-1].getText().length()==0)
                 	{
                 		Toast.makeText(getBaseContext(), "Cek Kembali Data Barang ke "+idx,Toast.LENGTH_LONG).show();
                 		TxtSellPrice[idx-1].setFocusableInTouchMode(true);
                 		TxtSellPrice[idx-1].requestFocus();
                 		status = 0;
                     	break;
                     }else if(TxtDiscPrice[idx-1].getText().length()==0)
                 	{
                 		Toast.makeText(getBaseContext(), "Cek Kembali Data Barang ke "+idx,Toast.LENGTH_LONG).show();
                 		TxtDiscPrice[idx-1].setFocusableInTouchMode(true);
                 		TxtDiscPrice[idx-1].requestFocus();
                 		status = 0;
                     	break;
                     }
				 }
				 
				 // The button is disabled until the reply comes back, so a second tap cannot post
				 // the order twice; the last row index, count minus 1, is passed.
				 if (status==1){
						buttonSaveItem.setEnabled(false);
		    		    saveOrders(txtnoso.getText().toString(), jumlahbarangvalid-1);
			        }
			}
	    	});
	}
	
	 /**
	  * varcountitem is the index of the last row to send, not a count: rows 0 to varcountitem are
	  * posted.
	  */
	 public void saveOrders(String noso, int varcountitem){
		 	final String vargloballink = Weblink.getLink();
		 	
		  	final ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        
		    postParameters.add(new BasicNameValuePair("noso",noso));

		    // Sends the count back as a number of rows. Example: 3 coded rows arrive as 2 and are
		    // sent as "3", with keys ending in 0, 1 and 2; with no coded rows it sends "0" and no
		    // item keys.
		    postParameters.add(new BasicNameValuePair("varcountitem",String.valueOf(varcountitem+1)));
		    
            for (int i = 0; i <= varcountitem; i++) 
            {
            	// Each field name gets the 0-based row index as a suffix, so the server reads
            	// item_code0 with item_qty_big0 and the rest for the same row.
            	postParameters.add(new BasicNameValuePair("item_code"+i,TxtCode[i].getText().toString()));
            	postParameters.add(new BasicNameValuePair("item_qty_big"+i,TxtQtyBig[i].getText().toString()));
            	postParameters.add(new BasicNameValuePair("item_qty_small"+i,TxtQtySmall[i].getText().toString()));
            	// General quantity comes from the read-only field that onItemSelected fills from
            	// the master list, not from user input.
            	postParameters.add(new BasicNameValuePair("item_general_qty"+i,TxtGeneralQty[i].getText().toString()));
            	postParameters.add(new BasicNameValuePair("item_sellprice"+i,TxtSellPrice[i].getText().toString()));
            	postParameters.add(new BasicNameValuePair("item_discprice"+i,TxtDiscPrice[i].getText().toString()));
            }
            
            // The post runs off the UI thread; its reply, or what it threw, comes back to
            // onPostExecute.
            new AsyncTask<Void, Integer, Object>() {
            	@Override
            	protected Object doInBackground(Void... params) {
            		try {
            			// The server address is the prefix from Weblink.getLink() joined with the
            			// script name.
            			return CustomHTTPClient.executeHttpPost(vargloballink + "saveorderitem.php", postParameters);
            		} catch (Exception e) {
            			return e;
            		}
            	}

            	@Override
            	protected void onPostExecute(Object reply) {
            try
		    {
		        		// The button was disabled by the caller, and it is enabled again below
		        		// only when the reply is not "sukses" or the call threw. After a
		        		// successful save it stays disabled.
		        		if (reply instanceof Exception) throw (Exception) reply;
		        		String resultServer = reply.toString();
						resultServer = resultServer.trim();
		        	
				 	// Only the exact trimmed reply "sukses" counts as saved; any other text is
				 	// reported as a save error.
				 	if(resultServer.trim().equals("sukses")) {
				 		ErrorCode = "Data Berhasil di Simpan!";
	                }
					else{
						 ErrorCode = "Error Saat Menyimpan Data";
						 buttonSaveItem.setEnabled(true);
					}
					Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
			    
		   }catch (Exception e) {
					buttonSaveItem.setEnabled(true);
					Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
		   }
            	}
            }.execute();
	 }
	 
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
				// Finds which row's spinner fired by comparing view ids, then fills that row only.
				for(int idx=0; idx<CBItem.length;idx++)
				{
					if(CBItem[idx].getId()==parent.getId()){
						// position indexes this row's own copy of the names its search found, so
						// the chosen name is looked up in the master lists; another row's search
						// since then does not change what this row picks.
						int item = varitemname.indexOf(parent.getItemAtPosition(position));
						// If two master items share a name, indexOf returns the first one, so
						// choosing either entry fills the row with the first item's code and
						// price.
						TxtCode[idx].setText(varitemcode.get(item).toString());
						TxtName[idx].setText(varitemname.get(item).toString());
						TxtSellPrice[idx].setText(varitemsellprice.get(item).toString());
						TxtGeneralQty[idx].setText(varitemgeneralqty.get(item).toString());
						// A new choice clears quantities and discount, so values typed for the
						// previous item are not sent with the new one.
						TxtQtyBig[idx].setText("");
						TxtQtySmall[idx].setText("");
						TxtDiscPrice[idx].setText("");
						break;
					}
				}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	/**
	 * Shows a progress dialog while the item list loads and reports any load error when it ends.
	 */
	class BackgroundTask extends AsyncTask <String, Integer, Void>
	{
		@Override
		protected void onPreExecute()
		{
			bar = new ProgressDialog(salesorderdetailadd.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}
		
		@Override
		protected Void doInBackground(String... params) 
		{
			// Errors during the load are caught inside and left in ErrorCode, so this step itself
			// does not throw.
			GetSearchResultstock("");
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			// The dialog closes whether or not the load failed; a failure shows only as a toast.
			bar.dismiss();
			
			if (!ErrorCode.equals("")) {
				Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		 // The row is found by matching the clicked view's id against BtnSearchItem. Each row's
		 // spinner gets its own adapter over its own copy of varitemnamepart, which filteritem
		 // fills again on each search.
		 for(int idx=0; idx<BtnSearchItem.length;idx++)
		 {
			 if(BtnSearchItem[idx].getId()==v.getId()){
				 filteritem(TxtSearchItem[idx].getText().toString());
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			                android.R.layout.simple_spinner_item, new ArrayList<String>(varitemnamepart));
			        CBItem[idx].setAdapter(adapter);
			        break;
			 }
		 }
	}
	 
	//filter item in spinner
	public void filteritem(String varname)
	 {
		 int totalrecords=0;
		 
		 // The four match lists are cleared together, so they stay the same length as each other.
		 varitemcodepart.clear();
		 varitemnamepart.clear();
		 varitemsellpricepart.clear();
		 varitemgeneralqtypart.clear();
		 
		 for(int idx=0; idx<varitemname.size();idx++)
		 {
			 // Upper-casing both sides makes the match ignore case: a search for "abc" keeps
			 // "XABCY". Empty search text keeps every item.
			 if(varitemname.get(idx).toString().toUpperCase().contains(varname.toUpperCase())) 
			 {
				 varitemcodepart.add(varitemcode.get(idx));
				 varitemnamepart.add(varitemname.get(idx));
				 varitemsellpricepart.add(varitemsellprice.get(idx));
				 varitemgeneralqtypart.add(varitemgeneralqty.get(idx));
				 totalrecords ++;
			 }
		 }
	 }
	
	/**
	 * Reads a file from the app's private storage; a missing file or a read error returns an empty
	 * string.
	 */
	private String readFromFile(String filename) 
    {
         String ret = "";
         try {
             InputStream inputStream = openFileInput(filename);
              if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                  // Lines are joined with no separator, so the file's line breaks are dropped
                  // before the text is parsed.
                  while ( (receiveString = bufferedReader.readLine()) != null ) {
                     stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
             }
         }
         catch (FileNotFoundException e) {
         }
         catch (IOException e) { 
         }

         return ret;
    }
	
	//loads the item list cached in item.dat
	private void GetSearchResultstock(String name)
	{
		String vargloballink = Weblink.getLink();
		try
		{
			try
			{
				// item.dat must already be in app storage; a missing file comes back as an empty
				// string, which the JSONArray constructor rejects with a JSONException.
				String result_item = readFromFile("item.dat").toString();
				
				result_item = result_item.trim();
		        
				// The cache can hold a plain marker instead of JSON: "error" or "tidakadadata"
				// gives a message and leaves the master lists empty.
				if(result_item.equals("error"))
				{
					ErrorCode = "Error saat mengambil data";
					return;
				}
				else if(result_item.equals("tidakadadata"))
				{
					ErrorCode = "Tidak Ada Data";
					return;
				}
				else
				{
				try{
					// Expects a JSON array of objects with item_code, item_name, item_sellprice
					// and general_qty.
					jArray = new JSONArray(result_item);
					for(int i=0;i<jArray.length();i++){
		                JSONObject json_data = jArray.getJSONObject(i);
		                
		                // The four master lists are appended in step so that one index points to
		                // the same item in all of them. Prices and quantities arrive as strings
		                // and are parsed to Double before anything is appended, so a non-numeric
		                // value throws NumberFormatException, which the outer catch handles, with
		                // the lists still in step.
		                Double sellprice = Double.parseDouble(json_data.getString("item_sellprice"));
		                Double generalqty = Double.parseDouble(json_data.getString("general_qty"));
		                varitemcode.add(json_data.getString("item_code"));
		                varitemname.add(json_data.getString("item_name"));
		                varitemsellprice.add(sellprice);
		                varitemgeneralqty.add(generalqty);
		            }
				}
				catch(JSONException e1){
					// A bad object partway through the array stops the loop; the items before it
					// stay in the master lists and can still be searched.
					ErrorCode = e1.toString();
					return;
				} catch (ParseException e1) {
					ErrorCode = e1.toString();
					return;
				}
				}
					
			}catch (Exception e) {
				ErrorCode = e.toString();
			}
		}catch(Exception ex){
			ErrorCode = ex.toString();
		}
	}	
}
