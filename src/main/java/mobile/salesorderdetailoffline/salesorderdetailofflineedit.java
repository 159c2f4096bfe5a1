/*
 * Lets the user change or remove one saved line of an offline sales order. onCreate fills the
 * header and line fields from the launching intent's extras and reads the line's stored PPN rate
 * from the detail table into item_ppn. The search button runs BackgroundTask, which loads matching
 * items for the shown customer off the UI thread and puts them in the spinner; picking one
 * replaces the shown item and its PPN. Save and delete both write the detail table, then ask the
 * order header table to recompute its net grand total, and reopen the order's detail list with the
 * same header extras.
 */
package mobile.salesorderdetailoffline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import login.main.R;

import mobile.database.tinitem;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * The param* fields keep the line as it was loaded, while the views hold the edited values that
 * SaveItem reads back when it writes the line.
 */
public class salesorderdetailofflineedit extends Activity{
	TextView txtheadlink;
	TextView tvDisplayDate,txtCustCode,txtCustName,txtnoso,txtItemCode,txtItemName,txtGeneralQty,txtItemSellprice,txtItemDiscprice,txtItemDiscPercent,txtusername,txtcurrstockctn,txtcurrstockpcs;
	EditText txtSearch,txtItemQtyBig,txtItemQtySmall;
	Spinner CBSearch;
	ArrayList<searchadditem> Item_List;
	Button btnSearch,btnSave,btnDelete;
	private ProgressDialog bar;
	JSONArray jArray;
	/**
	 * item_ppn is a percentage, first taken from the stored line and later replaced by the
	 * selected search item; nilai_bruto and nilai_netto are only filled while saving.
	 */
	private Double nilai_bruto,nilai_netto,item_ppn;
    /**
     * ErrorCode carries a message from LoadItem, which runs in the background, to onPostExecute;
     * paramname is kept so the menu link and the return to the list can pass it on.
     */
    private String ErrorCode,paramname;
    String parampaymentdue,paramgeneralqty,paramitemcode,paramitemid,paramitemqtybig,paramitemqtysmall,paramitemsellprice,paramitemdiscprice,paramitemdiscpercent;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesorderdetailofflineedit);
        Bundle bundle 	= this.getIntent().getExtras();
        // Row id of the edited detail line; the save and delete handlers capture this local, not
        // the field of the same name, and hand it to SaveItem and DeleteItem.
        final String paramitemid 	= bundle.getString("bundleitemid");
        String paramtanggalso,paramnoso;
        
        parampaymentdue = bundle.getString("bundlepaymentdue");
        
        // load the stored PPN of the edited detail line
        tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(getBaseContext());
        Tinsellorderhistorydetail.open();
        // Integer.parseInt throws if the extra is missing or not a number, which ends onCreate.
        Cursor c = Tinsellorderhistorydetail.getDataByID(Integer.parseInt(paramitemid));
        if (c.getCount()!=0){
         try
         {
        	 // If several rows come back the last one's rate wins; with none, item_ppn stays null
        	 // until an item is picked from the search.
        	 if (c.moveToFirst()){
                 do{
                	 item_ppn = c.getDouble(c.getColumnIndex("item_ppn"));                      
                     }while (c.moveToNext());
             }
         } 
       	 catch (Exception t) 
         {
       		 // A read failure is only recorded in ErrorCode and the screen still opens; LoadItem
       		 // resets this value on the next search.
       		 ErrorCode = t.toString();      		 
         }
        } 
        
        final String paramusername 	= bundle.getString("bundleusername");
        txtusername = (TextView) findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        txtusername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
			}
		}); 
        
        paramname 	= bundle.getString("bundlename");
        TextView txtname = (TextView) findViewById(R.id.txtname);
        txtname.setText(paramname);
        
        txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
        txtheadlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Goes to the main menu carrying only the user name and display name.
				Intent i = new Intent(salesorderdetailofflineedit.this.getBaseContext(),mainmenu.class);
       			Bundle bundle = new Bundle();
       			bundle.putString("bundleusername", paramusername);
       			bundle.putString("bundlename", paramname);
       			i.putExtras(bundle);
       			startActivityForResult(i, 0);
				
				
			}
		}); 
        
        String paramcustcode = bundle.getString("bundlecustcode");
        txtCustCode = (TextView) findViewById(R.id.lblCustCode);
        txtCustCode.setText(paramcustcode);
  
       
        final String paramcustname  = bundle.getString("bundlecustname");
        txtCustName = (TextView) findViewById(R.id.lblCustName);
        txtCustName.setText(paramcustname);
        
		
		
		
		
		paramtanggalso = bundle.getString("bundletanggalso");
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		tvDisplayDate.setText(paramtanggalso);
		
		paramnoso = bundle.getString("bundlenoso");
		txtnoso = (TextView) findViewById(R.id.noso);
		txtnoso.setText(paramnoso);
	
		
        paramitemcode 	= bundle.getString("bundleitemcode");
        txtItemCode = (TextView) findViewById(R.id.lblItemCode);
        txtItemCode.setText(paramitemcode);
        
        String paramitemname 	= bundle.getString("bundleitemname");
        txtItemName = (TextView) findViewById(R.id.lblItemName);
        txtItemName.setText(paramitemname);
        
        // These start as the stored values; the same strings stay in the param* fields and are
        // sent as the o* values in SaveItem's parameter list.
        paramitemqtybig = bundle.getString("bundleitemqtybig");
        txtItemQtyBig = (EditText)findViewById(R.id.qtybig);
        txtItemQtyBig.setText(paramitemqtybig);
        
        paramitemqtysmall = bundle.getString("bundleitemqtysmall");
        txtItemQtySmall = (EditText)findViewById(R.id.qtysmall);
        txtItemQtySmall.setText(paramitemqtysmall);
        
        paramgeneralqty = bundle.getString("bundlegeneralqty");
        txtGeneralQty	= (TextView) findViewById(R.id.txtgeneralqty);
        txtGeneralQty.setText(paramgeneralqty);
        
        paramitemsellprice = bundle.getString("bundleitemsellprice");
        txtItemSellprice = (TextView) findViewById(R.id.sell_price);
        txtItemSellprice.setText(paramitemsellprice);

        paramitemdiscprice = bundle.getString("bundleitemdiscprice");
        txtItemDiscprice = (TextView) findViewById(R.id.disc_price);
        txtItemDiscprice.setText(paramitemdiscprice);
        
        paramitemdiscpercent = bundle.getString("bundleitemdiscpercent");
        txtItemDiscPercent = (TextView) findViewById(R.id.disc_percent);
        txtItemDiscPercent.setText(paramitemdiscpercent);
        
        // Stock labels stay empty until an item is chosen from the search results.
        txtcurrstockctn		= (TextView) findViewById(R.id.txtcurrstockctn);
        txtcurrstockpcs 	= (TextView) findViewById(R.id.txtcurrstockpcs);
		
		txtSearch 		= (EditText) findViewById (R.id.selItemName);
		btnSearch 		= (Button) findViewById(R.id.btnLoad);  
        btnSearch.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
			// The argument is not read; doInBackground uses the search box text at the moment it
			// runs.
			new BackgroundTask().execute("Main");		
		}
        });              
		        
		CBSearch   = (Spinner) findViewById(R.id.SItemName);
		CBSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {   

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
					
			}
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v,int position, long id) {
		                
		            	// Each row is a searchadditem from the adapter built in onPostExecute. A
		            	// Spinner also reports a selection for its first row after a new non-empty
		            	// adapter is laid out, so every search resets the fields below to its
		            	// first result.
		            	Object o = CBSearch.getItemAtPosition(position);
		            	searchadditem fullObject = (searchadditem) o;
		            	txtItemCode.setText(fullObject.getCode());
		            	txtItemName.setText(fullObject.getName());
		            	// The unformatted price is used so that SaveItem's Double.parseDouble can
		            	// read it back.
		            	txtItemSellprice.setText(String.valueOf(fullObject.getSellPriceNormalFormat()));
		            	txtGeneralQty.setText(fullObject.getGeneralQty());
		            	
		            	// Quantities and discounts are cleared so nothing entered for the previous
		            	// item carries over to the new one.
		            	txtItemQtyBig.setText("");
		            	txtItemQtySmall.setText("");
		            	txtItemDiscprice.setText("");
		            	txtItemDiscPercent.setText("");
		            	// getPPn returns the rate unformatted, so it parses in any locale.
		            	item_ppn			= Double.parseDouble(fullObject.getPPn());
		            	
		            	txtcurrstockctn.setText(String.valueOf(fullObject.getCurrQtyCtn()));
		            	txtcurrstockpcs.setText(String.valueOf(fullObject.getCurrQtyPcs()));
		            	
		            	
		            	txtItemQtyBig.setFocusable(true);
		            	txtItemQtyBig.requestFocus();
		            	
						}     
					});
				
		btnSave 	= (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
		public void onClick(View view) {
			// An empty item code means no item has been loaded or chosen.
			if (txtItemCode.getText().length()>0) {
				SaveItem(paramitemid);	
			}
			else{
			Toast toast = Toast.makeText(getBaseContext(), "Pilih Barang Terlebih Dahulu!", Toast.LENGTH_LONG);
    		toast.show();					
			}
		}
		});  
		
		btnDelete 	= (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
		public void onClick(View view) {
			
				// Deletion runs at once, with no confirmation step.
				DeleteItem(paramitemid);					
			
		}
		});  
    }
    
    private String readFromFile(String outputfile) {

        String ret = "";

        try {
          InputStream inputStream = openFileInput(outputfile);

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
     * Runs on the AsyncTask worker thread. Queries items matching name for the customer code shown
     * on screen and copies each row into a searchadditem. It never throws: ErrorCode is reset to
     * empty, then set to the no-data message when the query returns no rows, or to the exception
     * text if reading fails, and the list keeps whatever rows were read before a failure.
     */
    private ArrayList<searchadditem> LoadItem (String name) {
		    searchadditem sr =new searchadditem();
		    ArrayList<searchadditem> mSItem = new ArrayList<searchadditem>();
		    tinitem Tinitem = new tinitem(this);
		    ErrorCode = "";
		    Tinitem.open();
		    try
		    { 
		    	Cursor c = Tinitem.getDataByItemCust(name,txtCustCode.getText().toString());
		    	
		    	if (c.getCount()==0){
		    		ErrorCode = "Tidak Ada Data";
		    		
		    	}
		    	else{
		         try
		         {
		        	 if (c.moveToFirst()){
		                 do{
		                	
		                	 sr = new searchadditem();
		                     sr.setCode(c.getString(c.getColumnIndex("item_code")));
		                     sr.setName(c.getString(c.getColumnIndex("item_name")));
		                     sr.setQty(c.getDouble(c.getColumnIndex("item_qty")));
		                     sr.setGeneralQty(c.getDouble(c.getColumnIndex("general_qty")));
		                     sr.setSellPrice(c.getDouble(c.getColumnIndex("item_sellprice")));		
		                     sr.setPPn(c.getDouble(c.getColumnIndex("ppn")));
		                     sr.setCurrQtyCtn(c.getDouble(c.getColumnIndex("curr_qty_big")));
		                     sr.setCurrQtyPcs(c.getDouble(c.getColumnIndex("curr_qty_small")));
		                     mSItem.add(sr);
		                     }while (c.moveToNext());
		             }
		         } 
		       	 catch (Exception t) 
		         {
		       		 ErrorCode = t.toString();
		       	 }
		        } 
		    	// The cursor is closed only when the query and its count succeed; the item table
		    	// is closed in either case.
		    	c.close();
		    	}
		    	catch (Exception t) 
		         {
		       		 ErrorCode = t.toString();
		       	 }
		        Tinitem.close();
		    return mSItem;
		}
    /**
     * Shows an indeterminate progress dialog while LoadItem runs, then fills the item spinner on
     * the UI thread. Item_List and ErrorCode are how results pass from doInBackground to
     * onPostExecute, which runs only after doInBackground returns.
     */
    class BackgroundTask extends AsyncTask<String,Integer,Void>
	{
	   
		@Override
		protected void onPreExecute() {
		 bar = new ProgressDialog(salesorderdetailofflineedit.this);
		 bar.setMessage("Processing..");
		 bar.setIndeterminate(true);
		 bar.show();
		}
	
		@Override
		protected Void doInBackground(String... params) {
		     Item_List= LoadItem(txtSearch.getText().toString());
		  return null;
		}
	 
		@Override
		protected void onPostExecute(Void result) {
			bar.dismiss();
			try 
	        {
				// An empty list still replaces the adapter, so the previous results disappear from
				// the spinner.
				CBSearch.setAdapter(new customadditem(getBaseContext(), Item_List));
				
				if (CBSearch.getCount()==0){
					// Falls back to the no-data message when LoadItem recorded no reason for the
					// empty result.
					if (ErrorCode.equals("")) ErrorCode = "Tidak Ada Data";
					Toast toast = Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG);
	        		toast.show();					
	        	}
				
			}
	        
	        catch (Exception e) 
	        {
	        	Toast toast = Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG);
        		toast.show();	
	        }
		}
	}
    
    /**
     * Rewrites detail line id with the values on screen. It first looks up lines of this order
     * with the chosen item code, passing the id along, and refuses the save if any come back.
     * Blank numeric fields are then set to "0.0", a line with both quantities zero is refused, and
     * otherwise the totals are computed, the line updated, the order's net grand total recomputed
     * and the detail list reopened. Any parse or database error is shown as a toast.
     */
    private void SaveItem(String id) {
       	 ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
           postParameters.add(new BasicNameValuePair("noso", txtnoso.getText().toString()));
           postParameters.add(new BasicNameValuePair("item_code", txtItemCode.getText().toString()));
       	   postParameters.add(new BasicNameValuePair("qtybig", txtItemQtyBig.getText().toString()));
           postParameters.add(new BasicNameValuePair("qtysmall", txtItemQtySmall.getText().toString()));
           postParameters.add(new BasicNameValuePair("generalqty", txtGeneralQty.getText().toString()));
           postParameters.add(new BasicNameValuePair("sell_price", txtItemSellprice.getText().toString()));
           postParameters.add(new BasicNameValuePair("disc_price", txtItemDiscprice.getText().toString()));
         
           postParameters.add(new BasicNameValuePair("oitem_code", paramitemcode));
       	   postParameters.add(new BasicNameValuePair("oqtybig", paramitemqtybig));
           postParameters.add(new BasicNameValuePair("oqtysmall", paramitemqtysmall));
           postParameters.add(new BasicNameValuePair("osell_price", paramitemsellprice));
           postParameters.add(new BasicNameValuePair("odisc_price", paramitemdiscprice));
           
          
           tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(getApplicationContext());
           Tinsellorderhistorydetail.open();
           tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(this);
           Tinsellorderhistory.open();

           final Cursor cek = Tinsellorderhistorydetail.getDataByHistoryNoItemCodeID(txtnoso.getText().toString(), txtItemCode.getText().toString(),id);
           
          if (cek.getCount()>0){
        	   Toast toast = Toast.makeText(getBaseContext(), "Barang Ini Sudah Diorder pada SO yang sama, Silahkan Edit Data Sebelumnya", Toast.LENGTH_LONG);
        	   toast.show();
           }
           else{  
        	 
        	   try{
           	  // Blanks become "0.0" in the views themselves, so after a refusal the user sees
           	  // zeros in the fields that were left empty.
           	  if (txtItemQtyBig.getText().length ()==0) 	txtItemQtyBig.setText("0.0");
           	  if (txtItemQtySmall.getText().length ()==0) 	txtItemQtySmall.setText("0.0");
           	  if (txtItemSellprice.getText().length ()==0) 	txtItemSellprice.setText("0.0");
           	  if (txtItemDiscprice.getText().length ()==0) 	txtItemDiscprice.setText("0.0");
           	  if (txtItemDiscPercent.getText().length ()==0) 	txtItemDiscPercent.setText("0.0");
           	  
           	// Only both quantities zero is refused; a line with a zero big quantity and some small
           	// quantity, or the reverse, is saved.
           	if (Double.parseDouble(txtItemQtyBig.getText().toString())==0 && Double.parseDouble(txtItemQtySmall.getText().toString())==0) {
           		Toast toast = Toast.makeText(getBaseContext(), "Jumlah Barang Order Tidak boleh 0", Toast.LENGTH_LONG);
            	toast.show();	
      		}
           	
           	 else{
           		     // Total pieces are general qty per big unit times the big quantity plus the
           		     // small quantity, priced at sell price; the discount fields are not applied.
           		     // For example general qty 12, 2 big and 3 small at 1000 gives (24 + 3) x 1000
           		     // = 27000.
           		     nilai_bruto			= ((Double.parseDouble(txtGeneralQty.getText().toString())*Double.parseDouble(txtItemQtyBig.getText().toString()))+Double.parseDouble(txtItemQtySmall.getText().toString()))*Double.parseDouble(txtItemSellprice.getText().toString());
           		     // PPN is added as a percentage of the gross: 27000 with item_ppn 10 gives
           		     // 27000 + 2700 = 29700.
           		     nilai_netto			= nilai_bruto+((nilai_bruto*item_ppn)/100);
           		     
           		     
           		     // The third value is the same piece total used for nilai_bruto (27 in the
           		     // example); discount price and percent are stored as entered, alongside the
           		     // PPN, gross and net values.
           		     Tinsellorderhistorydetail.updateData(Integer.parseInt(id),txtItemCode.getText().toString(),txtItemName.getText().toString(),(Double.parseDouble(txtGeneralQty.getText().toString())*Double.parseDouble(txtItemQtyBig.getText().toString()))+Double.parseDouble(txtItemQtySmall.getText().toString()),Double.parseDouble(txtItemQtyBig.getText().toString()),Double.parseDouble(txtItemQtySmall.getText().toString()),Double.parseDouble(txtItemSellprice.getText().toString()),Double.parseDouble(txtItemDiscprice.getText().toString()),Double.parseDouble(txtItemDiscPercent.getText().toString()),item_ppn,nilai_bruto,nilai_netto);
           		     
           		     // Must follow the line update so the header's net total is recomputed from
           		     // the new line value.
           		     Tinsellorderhistory.updateGrandTotalNett(txtnoso.getText().toString());
           		     
           		     Toast toast = Toast.makeText(getBaseContext(), "Data Berhasil disimpan!", Toast.LENGTH_LONG);
		        	 toast.show();
           		     
           		  
           		     // The list screen is started anew with the header extras rebuilt from the
           		     // views; this activity is not finished here.
           		     Intent i = new Intent(getBaseContext(),salesorderdetailoffline.class);
   					Bundle bundle = new Bundle();
   					bundle.putString("bundleusername", txtusername.getText().toString());
   					bundle.putString("bundlename", paramname);
   					bundle.putString("bundletanggalso", tvDisplayDate.getText().toString());
    				bundle.putString("bundlenoso", txtnoso.getText().toString());
    				bundle.putString("bundlecustname", txtCustName.getText().toString());
    				bundle.putString("bundlecustcode", txtCustCode.getText().toString());
    				bundle.putString("bundlepaymentdue", parampaymentdue);
    				
   					i.putExtras(bundle);
   					startActivityForResult(i, 0);
           		}
           	  
           	  }
        	   catch(Exception t)
		        {
        		   Toast toast = Toast.makeText(getBaseContext(), t.toString(), Toast.LENGTH_LONG);
 		       	   toast.show();		
		        }
           }
           
           // The check's cursor and both tables are closed whether the save ran, was refused or
           // threw.
           cek.close();
           Tinsellorderhistory.close();
           Tinsellorderhistorydetail.close();
           
           
   }
   
   /**
    * Deletes detail line id, then recomputes the order's net grand total so it no longer counts
    * that line, and reopens the detail list with the same header extras. An error from either
    * write is shown as a toast, skips the navigation, and both tables are still closed afterwards.
    */
   private void DeleteItem(String id) {
  	 	
   	 	tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(this);
   	 	Tinsellorderhistorydetail.open();
    	tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(this);
    	Tinsellorderhistory.open();
          
      	  	  try{
          	  
      		     Tinsellorderhistorydetail.delete(Integer.parseInt(id));
      		     Tinsellorderhistory.updateGrandTotalNett(txtnoso.getText().toString());
      		     
      		     Toast toast = Toast.makeText(getBaseContext(), "Data Berhasil dihapus!", Toast.LENGTH_LONG);
		    	 toast.show();
          		     
          		  
          		   Intent i = new Intent(getBaseContext(),salesorderdetailoffline.class);
   		   		   Bundle bundle = new Bundle();
    			   bundle.putString("bundleusername", txtusername.getText().toString());
    			   bundle.putString("bundlename", paramname);
    			   bundle.putString("bundletanggalso", tvDisplayDate.getText().toString());
    			   bundle.putString("bundlenoso", txtnoso.getText().toString());
    			   bundle.putString("bundlecustname", txtCustName.getText().toString());
   				   bundle.putString("bundlecustcode", txtCustCode.getText().toString());
   				   bundle.putString("bundlepaymentdue", parampaymentdue);
   				   i.putExtras(bundle);
   				   startActivityForResult(i, 0);
          		
          	  
      	  
      	  		}
      	  		
      		   catch(Exception t)
   		        {
      			   Toast toast = Toast.makeText(getBaseContext(), t.toString(), Toast.LENGTH_LONG);
		       	   toast.show();		
   		        }
              
              
       
      Tinsellorderhistorydetail.close();
      Tinsellorderhistory.close();
   }
       
}
