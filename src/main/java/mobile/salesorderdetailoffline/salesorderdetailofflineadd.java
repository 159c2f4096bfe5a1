/*
 * Screen for adding one item line to an offline sales order. onCreate shows the order header
 * passed in the intent extras (user, customer, order number, date) and wires the buttons. The
 * search button runs BackgroundTask, which queries items matching the typed text for the shown
 * customer and fills the CBSearch spinner; choosing an entry copies its code, name, price, pack
 * size and tax rate into the form and into item_ppn. Save calls saveOrders, which turns away an
 * item already on the same order or a zero quantity, and otherwise inserts a detail row with
 * computed gross and net values and refreshes the order's net total. ErrorCode carries the message
 * text between these steps.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import login.main.R;

import mobile.database.tharga;
import mobile.database.tinitem;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class salesorderdetailofflineadd extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	Spinner CBSearch,CBAddItem;
	Button btnSearch;
	Button buttonSaveItem,buttonAddItem,buttonReview;

	int resID;
	int jumlahbarangvalid;
	String[] Item_MaxAdd = {"13"};
	int maxitem = 13;
	int item_component = 11;
	private TextView txtheadlink,txtcurrstockctn,txtcurrstockpcs;
	private TextView txtusername;
	private String paramusername;
	LinearLayout ll;
	JSONArray jArray;
	private ProgressDialog bar;
	private Cursor charga;
	private tharga Tharga;
	/**
	 * item_ppn holds the tax percentage of the item last chosen in the spinner; saveOrders reads
	 * it and resets it to 0.0 after a save, together with the gross and net values.
	 */
	private Double varharga,item_ppn,nilai_bruto,nilai_netto;
	/**
	 * Reset to "" at the start of each item search, filled with a no-data or exception message by
	 * the search, and set to the success text by a save.
	 */
	private String ErrorCode = "";

	private TextView tvDisplayDate,txtnoso,txtCustName,txtCustCode;
	private String paramnoso,paramname;
	/**
	 * Written by the search on the background thread and read in onPostExecute to build the
	 * spinner adapter.
	 */
	ArrayList<searchadditem> LoadItem;
	TextView txtItemCode,txtItemName,txtGeneralQty;
	private TextView txtItemSellprice,txtItemDiscprice,txtItemDiscPercent;
	EditText txtItemQtyBig,txtItemQtySmall,txtSearch;
	int varpackageno;
	ArrayList<String> varitemcode = new ArrayList<String>(); 
    ArrayList<String> varitemname = new ArrayList<String>(); 
    ArrayList<Double> varitemgeneralqty = new ArrayList<Double>(); 
	ArrayList<Double> varitemsellprice = new ArrayList<Double>(); 
	ArrayList<String> varitemcodepart = new ArrayList<String>(); 
    ArrayList<String> varitemnamepart = new ArrayList<String>(); 
    ArrayList<Double> varitemgeneralqtypart = new ArrayList<Double>(); 
   	ArrayList<Double> varitemsellpricepart = new ArrayList<Double>(); 
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderdetailofflineadd);	
		// The screen must be started with extras; getExtras returns null when the intent has none,
		// and the first getString would then throw.
		Bundle bundle = this.getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");	
	    txtusername = (TextView)findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        txtusername.setOnClickListener(new View.OnClickListener() {		
    		@Override
    		public void onClick(View arg0) {	
    		}
    	});
        paramname = bundle.getString("bundlename");	
        TextView txtname = (TextView)findViewById(R.id.txtname);
        txtname.setText(paramname);
        
        
        String paramcustcode = bundle.getString("bundlecustcode");	
        txtCustCode = (TextView)findViewById(R.id.lblCustCode);
        txtCustCode.setText(paramcustcode);

        String paramtanggalso = bundle.getString("bundletanggalso");	
        tvDisplayDate = (TextView)findViewById(R.id.lblDate);
        tvDisplayDate.setText(paramtanggalso);
        
        paramnoso = bundle.getString("bundlenoso");	
        txtnoso = (TextView)findViewById(R.id.noso);
        txtnoso.setText(paramnoso);

        String paramcustname = bundle.getString("bundlecustname");	
        txtCustName = (TextView)findViewById(R.id.lblCustName);
        txtCustName.setText(paramcustname);
        
		Tharga = new tharga(this.getBaseContext());
		
        txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {	
				Intent i = new Intent(getBaseContext(),mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername",paramusername);
				bundle.putString("bundlename",paramname);				
				i.putExtras(bundle); 
				startActivityForResult(i, 0);
			}
		});
        
        txtItemCode = (TextView)findViewById(R.id.txtitemcode1);
        txtItemName = (TextView)findViewById(R.id.txtitemname1);
        txtItemQtyBig = (EditText)findViewById(R.id.txtqtybig1);
        txtItemQtySmall = (EditText)findViewById(R.id.txtqtysmall1);
        txtGeneralQty = (TextView)findViewById(R.id.txtgeneralqty1);
        txtItemSellprice = (TextView)findViewById(R.id.txtsell1);
		txtItemDiscprice = (TextView)findViewById(R.id.txtdisc1);
		txtItemDiscPercent = (TextView)findViewById(R.id.txtdiscpercent1);
		txtcurrstockctn = (TextView)findViewById(R.id.txtcurrstockctn);
		txtcurrstockpcs = (TextView)findViewById(R.id.txtcurrstockpcs);
		txtSearch = (EditText)findViewById(R.id.txtsearch1);
        
		Button btnSearch = (Button)findViewById(R.id.btnsearch1);
		btnSearch.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {	
				// The "Main" argument is passed through but doInBackground does not read it.
				new BackgroundTask().execute("Main");
			}
		});
        
		
		
		CBSearch = (Spinner)findViewById(R.id.CbSearch1);
	    
	    CBSearch.setOnItemSelectedListener(            
	    		new AdapterView.OnItemSelectedListener() {
	                public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
	                    Object item = CBSearch.getItemAtPosition(position);
	                    // The cast holds because onPostExecute always gives the spinner a
	                    // customadditem adapter over searchadditem entries.
	                    searchadditem fullObject = (searchadditem) item;
	                    txtItemCode.setText(fullObject.getCode());
	    				txtItemName.setText(fullObject.getName());
	    				txtItemSellprice.setText(String.valueOf(fullObject.getSellPriceNormalFormat()));
	    				txtGeneralQty.setText(fullObject.getGeneralQty());
	    				// Quantity and discount fields are cleared so values typed for the
	    				// previous item are not saved against the new one.
	    				txtItemQtyBig.setText("");
	    				txtItemQtySmall.setText("");
	    				txtItemDiscprice.setText("");
	    				txtItemDiscPercent.setText("");
	    				// getPPn is parsed as text here; it is unformatted, so it parses in any
	    				// locale.
	    				item_ppn = Double.parseDouble(fullObject.getPPn());
	    				txtcurrstockctn.setText(String.valueOf(fullObject.getCurrQtyCtn()));
	    				txtcurrstockpcs.setText(String.valueOf(fullObject.getCurrQtyPcs()));
	    				txtItemQtyBig.setFocusable(true);
	    				txtItemQtyBig.requestFocus();
	                }
	          
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
	          });
	                    
		
		buttonSaveItem = (Button)findViewById(R.id.btnSave);
		buttonSaveItem.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {	
				// Only a spinner selection fills the item code and a successful save clears it, so
				// this blocks saving without a chosen item and saving the same entry twice.
				if (txtItemCode.getText().length() > 0) {
					saveOrders(txtnoso.getText().toString());
				}else{
					Toast.makeText(getBaseContext(),"Pilih Barang Terlebih Dahulu!",Toast.LENGTH_LONG).show(); 									
				}
				
			}
		});
		
		buttonReview = (Button)findViewById(R.id.btnReview);
		buttonReview.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {	
				Intent i = new Intent(getBaseContext(),salesorderdetailoffline.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername",paramusername);
				bundle.putString("bundlename",paramname);	
				bundle.putString("bundlenoso",paramnoso);	
				i.putExtras(bundle); 
				startActivityForResult(i, 0);
			}
		});
		
	}
    
    public void saveOrders(String noso){
    	tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(this);
    	tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(this);

    	Tinsellorderhistory.open();
    	Tinsellorderhistorydetail.open();
    	
    	// A non-empty cursor means this item code already has a detail row under this order
    	// number; the user is told to edit that row instead.
    	Cursor c = Tinsellorderhistorydetail.getDataByHistoryNoItemCode(noso, txtItemCode.getText().toString());
    	if (c.getCount() > 0){
    		Toast.makeText(getBaseContext(),"Barang Ini Sudah Diorder pada SO yang sama, Silahkan Edit Data Sebelumnya"
					, Toast.LENGTH_LONG).show();
    	}else{
		
		    	try { 
		    		
		    		//initialitation nill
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
					
					// At least one of the two quantities must be non-zero; only exact zero in both
					// is turned away.
					if (Double.parseDouble(txtItemQtyBig.getText().toString()) != 0.0 ||  Double.parseDouble(txtItemQtySmall.getText().toString()) != 0.0){
						
						// Total pieces are pack size times big quantity plus small quantity, then
						// multiplied by the unit price. Example: pack 12, 2 big, 3 small gives 27
						// pieces; at price 1000 that is 27000 gross, and with 10 percent tax the
						// net is 27000 + 2700 = 29700. The discount fields are stored but do not
						// enter either value.
						nilai_bruto = ((Double.parseDouble(txtGeneralQty.getText().toString()) * Double.parseDouble(txtItemQtyBig.getText().toString())) +  (Double.parseDouble(txtItemQtySmall.getText().toString()) )) * Double.parseDouble(txtItemSellprice.getText().toString());
						nilai_netto = nilai_bruto + ((nilai_bruto * item_ppn)/100);
						
						// Arguments: order number, code, name, total pieces (same formula as
						// above), big and small quantities, price, discount price, discount
						// percent, tax rate, gross, net.
						Tinsellorderhistorydetail.insert(
								noso,
								txtItemCode.getText().toString(),
								txtItemName.getText().toString(),
								((Double.parseDouble(txtGeneralQty.getText().toString()) * Double.parseDouble(txtItemQtyBig.getText().toString())) + (Double.parseDouble(txtItemQtySmall.getText().toString()))),
								Double.parseDouble(txtItemQtyBig.getText().toString()),
								Double.parseDouble(txtItemQtySmall.getText().toString()),
								Double.parseDouble(txtItemSellprice.getText().toString()),
								Double.parseDouble(txtItemDiscprice.getText().toString()),
								Double.parseDouble(txtItemDiscPercent.getText().toString()),
								item_ppn,
								nilai_bruto,
								nilai_netto
							);
						
						// Runs after the insert so the order header's net total includes the new
						// line.
						Tinsellorderhistory.updateGrandTotalNett(noso);
						ErrorCode = "Data Berhasil di Simpan!";
						// The form is cleared for the next item; pack size and stock labels keep
						// the old values until another item is chosen.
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
						item_ppn = 0.0;
						Toast.makeText(getBaseContext(),ErrorCode,Toast.LENGTH_LONG).show();
						
						
					}else{
						Toast.makeText(getBaseContext(),"Jumlah Barang Order Tidak boleh 0",Toast.LENGTH_LONG).show(); 
					}
					
				} catch (Exception e1) {
					// Any exception, from number parsing or from the database calls, is shown as
					// its raw text.
					Toast.makeText(getBaseContext(),e1.toString(),Toast.LENGTH_LONG).show(); 							
				  
				}
    	}
    	
    	// The cursor and both tables are closed on every path, including the duplicate and
    	// zero-quantity branches.
    	c.close();
    	Tinsellorderhistory.close();
    	Tinsellorderhistorydetail.close();
    }
 
    /**
     * Queries tinitem with the given text and the customer code on screen, building one
     * searchadditem per cursor row with price, pack size, tax rate and current stock. It never
     * returns null: on no rows or an exception it records a message in ErrorCode and returns the
     * rows read so far, possibly none. It is called from doInBackground, off the UI thread.
     */
    private ArrayList<searchadditem> GetSearchResultstock(String name) {  	
    	ArrayList<searchadditem> results = new ArrayList<searchadditem>();
    	searchadditem searchingmstock = new searchadditem();
    	tinitem Tinitem = new tinitem(this);
    	ErrorCode = "";
		
		Tinitem.open();
		try{
			Cursor c = Tinitem.getDataByItemCust(name,txtCustCode.getText().toString()); 
			if(c.getCount() == 0){ 
				ErrorCode = "Tidak Ada Data";
	    	}else {    			
	    		try {
	    			if (c.moveToFirst()) {
	        	    	do{	        	    		
	        				// A new object for each row, so every list entry is a distinct item;
	        				// the one created before the loop is only a starting value.
	        				searchingmstock = new searchadditem();	        				
	        				searchingmstock.setCode(c.getString(c.getColumnIndex("item_code")));
	        				searchingmstock.setName(c.getString(c.getColumnIndex("item_name")));
	        				searchingmstock.setQty(c.getDouble(c.getColumnIndex("item_qty")));
	        				searchingmstock.setGeneralQty(c.getDouble(c.getColumnIndex("general_qty")));
	        				searchingmstock.setSellPrice(c.getDouble(c.getColumnIndex("item_sellprice")));
	        				searchingmstock.setPPn(c.getDouble(c.getColumnIndex("ppn")));
	        				searchingmstock.setCurrQtyCtn(c.getDouble(c.getColumnIndex("curr_qty_big")));
	        				searchingmstock.setCurrQtyPcs(c.getDouble(c.getColumnIndex("curr_qty_small")));
	        				
	        				 //add the item 
	        				results.add(searchingmstock); 
	        				
	        			} while (c.moveToNext());
	    	    	}
				} catch (Exception e) {
					// The inner catch keeps the rows already added and lets the cursor still be
					// closed below.
					ErrorCode = e.toString();
				} 			
	    	} 	   
			c.close();
		}catch(Exception e){ 
	    	// Reached when the query itself fails; no cursor was obtained, so none is closed.
	    	ErrorCode = e.toString();
	    } 		    
	    // The table is closed on every path before the list is returned.
	    Tinitem.close();
	    return results;
	}
    
	/**
	 * These activity-level handlers do nothing; the handlers that act are the anonymous ones set
	 * in onCreate.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	
	/**
	 * Back does not simply finish; it opens the order detail screen for the same order number,
	 * user and name, like the review button.
	 */
	@Override
	public void onBackPressed() {
		   Intent i = new Intent(getBaseContext(),salesorderdetailoffline.class);
			Bundle bundle = new Bundle();
			bundle.putString("bundleusername",paramusername);
			bundle.putString("bundlename",paramname);	
			bundle.putString("bundlenoso",paramnoso);	
			i.putExtras(bundle); 
			startActivityForResult(i, 0); 
	}
	/**
	 * onPreExecute and onPostExecute run on the UI thread around the background search; the
	 * progress dialog is kept in the bar field so the second can dismiss what the first showed.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected void onPreExecute() {
			bar = new ProgressDialog(salesorderdetailofflineadd.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			LoadItem = GetSearchResultstock(txtSearch.getText().toString());
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			bar.dismiss();
			// The adapter is replaced on every search, even with an empty list, so an earlier
			// result is never left in the spinner.
			CBSearch.setAdapter(new customadditem(getBaseContext(), LoadItem));
			if (CBSearch.getCount() == 0){
				// When the search found nothing and recorded no error, the no-data text is used as
				// the message.
				if (ErrorCode.equals("")){
					ErrorCode = "Tidak Ada Data";
				}
				Toast.makeText(getBaseContext(),ErrorCode,Toast.LENGTH_LONG).show();
			}
			// Any message left in ErrorCode is shown, including an exception that still produced
			// partial results.
			if (!ErrorCode.equals("")){
				Toast.makeText(getBaseContext(),ErrorCode,Toast.LENGTH_LONG).show();
			}
		}
	}
 
}
