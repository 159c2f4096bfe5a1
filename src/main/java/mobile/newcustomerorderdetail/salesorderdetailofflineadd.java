/*
 * Adds item lines to an offline sales order for a new customer, using the order number, date and
 * customer passed in the launching intent. The search button runs BackgroundTask, which queries
 * tinitem for items matching the search text and customer code off the UI thread, then fills the
 * CBSearch spinner. Picking a spinner entry copies that item's code, name, price, general
 * quantity, stock and tax rate into the form. Saving computes the gross and net values, inserts
 * one detail row and asks the order header to update its net grand total, then clears the form for
 * the next item. The review button opens salesorderdetailoffline for the same order number.
 */
package mobile.newcustomerorderdetail;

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

import java.util.ArrayList;

import login.main.R;

import mobile.database.tharga;
import mobile.database.tinitem;
import mobile.database.tinnewcustomerorderhistory;
import mobile.database.tinnewcustomerorderhistorydetail;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class salesorderdetailofflineadd extends Activity implements  View.OnClickListener ,OnItemSelectedListener{
		
	String [] Item_MaxAdd ={"13"};
	int maxitem = 13;
	int item_component = 11;
	
	JSONArray jArray;	
	ArrayList<searchadditem> LoadItem;
	int varpackageno;
	int jumlahbarangvalid;
	/**
	 * Fields below are shared across callbacks: item_ppn is set by a spinner selection and read by
	 * saveOrders, while LoadItem and ErrorCode carry results from the background search to
	 * onPostExecute.
	 */
	private Double varharga;
	private String ErrorCode = "";
	private ProgressDialog bar;
	Button btnSearch, buttonAddItem, buttonSaveItem, buttonReview;
	EditText txtSearch, txtItemQtyBig, txtItemQtySmall;
	TextView txtGeneralQty, txtItemCode, txtItemName;
	Spinner  CBAddItem, CBSearch;
	private TextView tvDisplayDate, txtCustCode, txtCustName, txtnoso, txtheadlink, txtusername;
	private TextView txtItemSellprice, txtItemDiscprice, txtItemDiscPercent, txtcurrstockctn, txtcurrstockpcs;
	private String paramname;
	private Cursor charga;
	private tharga Tharga;
	private Double item_ppn, nilai_bruto, nilai_netto;
	
	ArrayList<String> varitemcode = new ArrayList<String>();
	ArrayList<String> varitemname = new ArrayList<String>();
	ArrayList<Double> varitemgeneralqty = new ArrayList<Double>();
	ArrayList<Double> varitemsellprice = new ArrayList<Double>();
	
	ArrayList<String> varitemcodepart = new ArrayList<String>();
	ArrayList<String> varitemnamepart = new ArrayList<String>();
	ArrayList<Double> 	varitemgeneralqtypart = new ArrayList<Double>();
	ArrayList<Double> 	varitemsellpricepart = new ArrayList<Double>();
	int resID; LinearLayout ll;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);                
        setContentView(R.layout.salesorderdetailofflineadd);
        
        Bundle b = getIntent().getExtras();
		// The extras are read without a null check, so the activity expects to be started with a
		// bundle holding these keys.
		final String paramusername = b.getString("bundleusername");		
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
			}});
		
		paramname = b.getString("bundlename");		
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		final String paramcustcode = b.getString("bundlecustcode");				
		txtCustCode = (TextView) findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);
		
		final String paramtanggalso = b.getString("bundletanggalso");	
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		tvDisplayDate.setText(paramtanggalso);
		
		final String paramnoso = b.getString("bundlenoso");
		txtnoso = (TextView) findViewById(R.id.noso);
		txtnoso.setText(paramnoso);
				
		final String paramcustname = b.getString("bundlecustname");
		txtCustName = (TextView) findViewById(R.id.lblCustName);
		txtCustName.setText(paramcustname);
		
		Tharga = new tharga(getBaseContext());
				
    	txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(salesorderdetailofflineadd.this.getBaseContext(),   mainmenu.class);				
				Bundle b = new Bundle();
				b.putString("bundleusername", paramusername);
				b.putString("bundlename",     paramname);
				i.putExtras(b);
				// The main menu receives only the user name and display name, not the order
				// details.
				startActivityForResult(i, 0);						
			}
		});
		
		txtItemCode = (TextView) findViewById(R.id.txtitemcode1);
		txtItemName = (TextView) findViewById(R.id.txtitemname1);
		txtItemQtyBig = (EditText) findViewById(R.id.txtqtybig1);
		txtItemQtySmall = (EditText) findViewById(R.id.txtqtysmall1);
		txtGeneralQty = (TextView) findViewById(R.id.txtgeneralqty1);
		txtItemSellprice = (TextView) findViewById(R.id.txtsell1);
		txtItemDiscprice = (TextView) findViewById(R.id.txtdisc1);
		txtItemDiscPercent = (TextView) findViewById(R.id.txtdiscpercent1);
		txtcurrstockctn = (TextView) findViewById(R.id.txtcurrstockctn);
		txtcurrstockpcs = (TextView) findViewById(R.id.txtcurrstockpcs);
		
		txtSearch = (EditText) findViewById(R.id.txtsearch1);
		
		Button btnSearch = (Button) findViewById(R.id.btnsearch1);
		btnSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {									
				// The string argument is not read by doInBackground; the search key comes from
				// txtSearch at the time the task runs.
				new BackgroundTask().execute("Main");
			}
		});
		
		CBSearch = (Spinner) findViewById(R.id.CbSearch1);   
		
		CBSearch.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				Object o = CBSearch.getItemAtPosition(position);
				searchadditem fullObject = (searchadditem)o;
				
				txtItemCode.setText(fullObject.getCode());
				txtItemName.setText(fullObject.getName());
				txtItemSellprice.setText(String.valueOf(fullObject.getSellPriceNormalFormat()));
				txtGeneralQty.setText(fullObject.getGeneralQty());				
				
				// Quantities and discounts are cleared so entries typed for the previously chosen
				// item do not carry over to the new one.
				txtItemQtyBig.setText("");
				txtItemQtySmall.setText("");
				
				txtItemDiscprice.setText("");						
				txtItemDiscPercent.setText("");			
				
				// The tax rate is kept as a percentage and stays in effect until another item is
				// picked or a save resets it to zero.
				item_ppn = Double.parseDouble(fullObject.getPPn());
				
				txtcurrstockctn.setText(String.valueOf(fullObject.getCurrQtyCtn()));
				txtcurrstockpcs.setText(String.valueOf(fullObject.getCurrQtyPcs()));
				
				// Focus moves to the big quantity field, the usual next entry after choosing an
				// item.
				txtItemQtyBig.setFocusable(true);
	    	    txtItemQtyBig.requestFocus();					
				
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		// untuk button save
		buttonSaveItem = (Button) findViewById(R.id.btnSave);
		buttonSaveItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
				// An item code is present only after a spinner selection, and a successful save
				// clears it, so each save needs a fresh selection.
				if(txtItemCode.getText().length() > 0){
					saveOrders(txtnoso.getText().toString());
					
				}else{
					Toast.makeText(salesorderdetailofflineadd.this.getBaseContext(),
							"Pilih Barang Terlebih Dahulu!",
							Toast.LENGTH_LONG).show();															
				}				
			 }
		});		
		
		// untuk button review
		buttonReview = (Button) findViewById(R.id.btnReview);
		buttonReview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(salesorderdetailofflineadd.this.getBaseContext(),   salesorderdetailoffline.class);				
				Bundle b = new Bundle();
				b.putString("bundleusername", paramusername);
				b.putString("bundlename",     paramname);
				b.putString("bundlenoso",     paramnoso);
				i.putExtras(b);
				startActivityForResult(i, 0);	
			 }
		});	
    }   
	
    public void saveOrders(String noso) 
    {    	
    	 // Both tables are opened before the try block and closed after the try/catch, so a caught
    	 // exception still reaches the close calls.
    	 tinnewcustomerorderhistory Tinsellorderhistory = new tinnewcustomerorderhistory(this);
  	 tinnewcustomerorderhistorydetail Tinsellorderhistorydetail = new tinnewcustomerorderhistorydetail(this);
        
  	 Tinsellorderhistory.open();
  	 Tinsellorderhistorydetail.open();
        
        try 
        {
        	 // Empty fields are written back as "0.0" so the parseDouble calls below do not throw
        	 // on an empty string; the defaults also stay visible on screen. txtGeneralQty gets no
        	 // default, so an empty value there throws and ends in the catch toast.
        	 if (txtItemQtyBig.getText().length() == 0){
        		 txtItemQtyBig.setText("0.0");
        	 }
        	 
         	 if (txtItemQtySmall.getText().length() == 0){
         		 txtItemQtySmall.setText("0.0");
         	 }
         	 
        	 if (txtItemSellprice.getText().length() == 0){
         		 txtItemSellprice.setText("0.0");
         	 }
        	 
        	 if (txtItemDiscprice.getText().length() == 0){
        		 txtItemDiscprice.setText("0.0");
        	 }
        	 
        	 if (txtItemDiscPercent.getText().length() == 0){
        		 txtItemDiscPercent.setText("0.0");
        	 }
        	 
        	 // Gross value is the total quantity times the sell price: with general qty 12, big
        	 // qty 2, small qty 3 and price 1000, (12*2+3)*1000 = 27000. The discount fields are
        	 // not part of this calculation.
        	 nilai_bruto = ((Double.parseDouble(txtGeneralQty.getText().toString())*
        			 		Double.parseDouble(txtItemQtyBig.getText().toString())+
        			 		Double.parseDouble(txtItemQtySmall.getText().toString()))*
        			 		Double.parseDouble(txtItemSellprice.getText().toString()));
        			 		 
        	 // Net adds tax as a percentage of gross: with ppn 10, 27000 + 27000*10/100 = 29700.
        	 nilai_netto = nilai_bruto + ((nilai_bruto * item_ppn)/100);
			
        	 // The fourth value repeats the total quantity from the gross calculation (27 in the
        	 // example), stored alongside the separate big and small quantities, the unit price,
        	 // both discount values, the tax rate and both totals.
        	 Tinsellorderhistorydetail.insert(
     				noso,
     				txtItemCode.getText().toString(),
     				txtItemName.getText().toString(),
     				(Double.parseDouble(txtGeneralQty.getText().toString())*
             		 Double.parseDouble(txtItemQtyBig.getText().toString())+
             		 Double.parseDouble(txtItemQtySmall.getText().toString())),
     				Double.parseDouble(txtItemQtyBig.getText().toString()),
					Double.parseDouble(txtItemQtySmall.getText().toString()),
					Double.parseDouble(txtItemSellprice.getText().toString()),
					Double.parseDouble(txtItemDiscprice.getText().toString()),
					Double.parseDouble(txtItemDiscPercent.getText().toString()),
					item_ppn,
					nilai_bruto,
					nilai_netto
					);
			 
        	 // Runs after the detail insert, for the same order number, so the header total is
        	 // refreshed once the new line has been written.
        	 Tinsellorderhistory.updateGrandTotalNett(noso);
	
			 ErrorCode = "Data Berhasil di Simpan!";

			 // The form is reset for the next line; general quantity and the stock figures are
			 // left showing until another item is selected.
			 txtSearch.setText("");
			 txtItemCode.setText("");
			 txtItemName.setText("");
			 txtItemSellprice.setText("");
			 txtItemQtyBig.setText("");
			 txtItemQtySmall.setText("");
			 txtItemDiscprice.setText("");
			 txtItemDiscPercent.setText("");
			 nilai_bruto = 0.0;
			 nilai_netto = 0.0;
			 item_ppn   = 0.0;
	
			 Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();           
        } 
        catch (Exception e1) 
        {
                // Any parse or database failure is reported only as the exception text; nothing
                // already written before the failure is undone.
                Toast.makeText(getBaseContext(), e1.toString(), Toast.LENGTH_LONG).show();
        }
        
        Tinsellorderhistory.close();
   	Tinsellorderhistorydetail.close();
    }
    
    // untuk searching di spinner 
    private ArrayList<searchadditem> GetSearchResultstock(String searchKey) 
    {
       // Always returns a list, empty when the query finds nothing or fails, so onPostExecute can
       // hand it to the adapter directly.
       ArrayList<searchadditem> results = new ArrayList<searchadditem>();
    
       searchadditem sr = new searchadditem();
    
       Cursor charga;
       tinitem Tinitem = new tinitem(this);
       Tinitem.open();  
       
       // ErrorCode is reset per search so a message from an earlier run is not shown again.
       ErrorCode = "";

        try 
        {
       	 	// Matches are limited to the search text and the customer code shown on screen.
       	 	charga = Tinitem.getDataByItemCustForNCust(searchKey, txtCustCode.getText().toString());
	       	if(charga.getCount() == 0)
	       	{
	       		// An empty cursor records the no-data message and builds no rows.
	       		ErrorCode = "Tidak Ada Data";
	       	} 
	       	else
	       	{
		       	 try
		         {
		         	 if (charga.moveToFirst()) 
		         	 {
			             do 
			             {                                    	
			                  // A new object per cursor row keeps every list entry distinct rather
			                  // than all pointing at one reused object.
			                  sr = new searchadditem();
			                  sr.setCode(charga.getString(charga.getColumnIndex("item_code")));
			                  sr.setName(charga.getString(charga.getColumnIndex("item_name")));
			                  sr.setQty(charga.getDouble(charga.getColumnIndex("item_qty")));
			                  sr.setGeneralQty(charga.getDouble(charga.getColumnIndex("general_qty")));
			                  sr.setSellPrice(charga.getDouble(charga.getColumnIndex("item_sellprice")));
			                  sr.setPPn(charga.getDouble(charga.getColumnIndex("ppn")));
			                  sr.setCurrQtyCtn(charga.getDouble(charga.getColumnIndex("curr_qty_big")));
			                  sr.setCurrQtyPcs(charga.getDouble(charga.getColumnIndex("curr_qty_small")));
			                  			                  			                  
			                  results.add(sr);			                  			                  			                  
					  	 } while (charga.moveToNext());                     		
		         	 }                     
		         } 
		         catch (Exception e2)
		         {
		         	// A failure while reading rows keeps the rows already added and records the
		         	// error text, so partial results can still reach the spinner.
		         	ErrorCode = e2.toString();
		         }
	       	}
	       	// The cursor is closed on both the empty and non-empty paths, but is skipped if the
	       	// query itself throws.
	       	charga.close();
        } 
        catch (Exception e1) 
        {
        	ErrorCode = e1.toString();
        }
        			
		Tinitem.close();
               
       return results;
    }

	/**
	 * These satisfy the implemented listener interfaces; the handlers that do the work are the
	 * anonymous listeners set up in onCreate.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	public void onClick(View v) {
		
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		
	}
    
    /**
     * Shows a progress dialog on the UI thread, runs the item search in the background, then binds
     * the results to CBSearch back on the UI thread.
     */
    class BackgroundTask extends AsyncTask<String, Integer, Void>
	{
		
		@Override
		protected void onPreExecute() 
		{
			bar = new ProgressDialog(salesorderdetailofflineadd.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}		

		@Override
		protected Void doInBackground(String... params) 
		{
			// The result is stored in a field rather than returned, and onPostExecute reads it
			// from there.
			LoadItem = GetSearchResultstock(txtSearch.getText().toString());				
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			bar.dismiss();
			
			// Each search replaces the spinner's adapter with one built from the new results.
			CBSearch.setAdapter(new customadditem(getBaseContext(), LoadItem));    	
	        // An empty result shows a toast; otherwise a non-empty ErrorCode (a read that failed
	        // part way) is shown once by the second check below.
	        if(CBSearch.getCount() == 0)
	        {
	        	// Falls back to the no-data message when the search left ErrorCode empty.
	        	if(ErrorCode.equals(""))
	        	{
	        		ErrorCode = "Tidak Ada Data";
	        	}
	        	Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();  
	        }
	        else if(!ErrorCode.equals(""))
	        {
	        	Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();  
	        }
		}		
	}

}
