/*
 * Lets the user change or delete one stored line of an offline sales order. onCreate takes the
 * detail row id, order header and line values from the launching Intent's extras, reads that row's
 * tax rate from the local detail table and fills the screen. The search button runs
 * BackgroundTask, which loads matching items for the customer into the spinner; choosing an entry
 * replaces the item fields. Save recomputes gross and net amounts and updates the row, while
 * Delete removes it; both then refresh the order's grand total and reopen the order's detail list.
 * item_ppn and ErrorCode are shared between onCreate, the listeners, LoadItem and the background
 * task.
 */
package mobile.newcustomerorderdetail;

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
import mobile.database.tinnewcustomerorderhistory;
import mobile.database.tinnewcustomerorderhistorydetail;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class salesorderdetailofflineedit  extends Activity {
	private ProgressDialog bar;
	/**
	 * Text of the last failed or empty item load; LoadItem clears it first, so onPostExecute can
	 * tell an error message from a plain empty result.
	 */
	private String ErrorCode;
	private String paramname;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread,
	 * which runs only after the background step returns.
	 */
	ArrayList<searchadditem> Item_List;
	JSONArray jArray;
	
	TextView txtCustCode;
	TextView txtCustName;
	TextView tvDisplayDate;
	TextView txtnoso;

	TextView txtItemCode;
	TextView txtItemName;
	EditText txtItemQtyBig;
	EditText txtItemQtySmall;
	TextView txtGeneralQty;
	TextView txtItemSellprice;
	TextView txtItemDiscprice;
	TextView txtItemDiscPercent;
	
	TextView txtcurrstockctn;
	TextView txtcurrstockpcs;
	
	Button btnSave;
	Button btnSearch;
	Button btnDelete;
	TextView txtheadlink;
	TextView txtusername;
	
	EditText txtSearch;
	Spinner CBSearch;

	/**
	 * The line's values as they arrived in the extras, kept apart from the editable views so
	 * SaveItem can pair each one with its edited counterpart under an "o" name.
	 */
	String paramitemcode;
	String paramitemqtybig;
	String paramitemqtysmall;
	String paramgeneralqty;
	String paramitemsellprice;
	String paramitemdiscprice;
	String paramitemdiscpercent;
	
	/**
	 * Tax rate in percent used by SaveItem; it comes from the stored row in onCreate and is
	 * replaced by a spinner pick, and it stays null if no stored row matched, in which case the
	 * net computation throws and SaveItem's catch shows the exception text.
	 */
	private Double item_ppn;
	private Double nilai_bruto;
	private Double nilai_netto;
	
	String parampaymentdue;
	
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.salesorderdetailofflineedit);
	        
	        Bundle bundle = this.getIntent().getExtras();
	    	final String paramitemid = bundle.getString("bundleitemid");
	    	parampaymentdue = bundle.getString("bundlepaymentdue");
	    	
	    	tinnewcustomerorderhistorydetail Tinsellorderhistorydetail = new tinnewcustomerorderhistorydetail(getBaseContext());
	        Tinsellorderhistorydetail.open();
	        // Integer.parseInt throws NumberFormatException if the id extra is absent or not a
	        // whole number, and that happens here outside any try.
	        Cursor c = Tinsellorderhistorydetail.getDataByID(Integer.parseInt(paramitemid));
	        if (c.getCount()!=0)
	        {
		     	try{
		     	    // If several rows come back, each pass overwrites item_ppn, so the last row's
		     	    // rate is kept.
		     	    if (c.moveToFirst()) {
			     	    do 
			     	    {
		                   item_ppn = c.getDouble(c.getColumnIndex("item_ppn"));
		     	       } while (c.moveToNext());
		     	    }
		    	}catch (Exception ex){
		    		ErrorCode = ex.toString();
		    	}
	        }
	        c.close();
	        Tinsellorderhistorydetail.close();
	        
	        final String paramusername = bundle.getString("bundleusername");
	    	txtusername = (TextView)findViewById(R.id.constusername);
	    	txtusername.setText(paramusername);
	    	txtusername.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
  	            }
		    });
	    	
	    	paramname = bundle.getString("bundlename");
	    	TextView txtname = (TextView)findViewById(R.id.txtname);  
	        txtname.setText(paramname);
	        
	        txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
	        txtheadlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The main menu receives only the user name and display name, not the order
				// context.
				Intent i = new Intent(getBaseContext(), mainmenu.class);				
			
	            Bundle b = new Bundle();
	            b.putString("bundleusername", paramusername); 
	            b.putString("bundlename", paramname);
	            i.putExtras(b);
	           
	            startActivityForResult(i, 0);
	  	            }
		    });
	        
	        String paramcustcode = bundle.getString("bundlecustcode");
	        txtCustCode = (TextView)findViewById(R.id.lblCustCode);
	        txtCustCode.setText(paramcustcode);
	        
	        String paramcustname = bundle.getString("bundlecustname");
	        txtCustName = (TextView)findViewById(R.id.lblCustName);
	        txtCustName.setText(paramcustname);
	        
	        String paramtanggalso = bundle.getString("bundletanggalso");
	        tvDisplayDate = (TextView) findViewById(R.id.lblDate);
	        tvDisplayDate.setText(paramtanggalso);
	        
	        String paramnoso = bundle.getString("bundlenoso");
	        txtnoso = (TextView)findViewById(R.id.noso);
	        txtnoso.setText(paramnoso);
	        
	        paramitemcode = bundle.getString("bundleitemcode");
	        txtItemCode = (TextView)findViewById(R.id.lblItemCode);
	        txtItemCode.setText(paramitemcode);
	        
	        String paramitemname = bundle.getString("bundleitemname");
	        txtItemName = (TextView)findViewById(R.id.lblItemName);
	        txtItemName.setText(paramitemname);
	        
	        paramitemqtybig = bundle.getString("bundleitemqtybig");
	        txtItemQtyBig = (EditText)findViewById(R.id.qtybig);
	        txtItemQtyBig.setText(paramitemqtybig);
	        
	        paramitemqtysmall = bundle.getString("bundleitemqtysmall");
	        txtItemQtySmall = (EditText)findViewById(R.id.qtysmall);
	        txtItemQtySmall.setText(paramitemqtysmall);
	        
	        paramgeneralqty = bundle.getString("bundlegeneralqty");
	        txtGeneralQty = (TextView)findViewById(R.id.txtgeneralqty);
	        txtGeneralQty.setText(paramgeneralqty);
	        
	        paramitemsellprice = bundle.getString("bundleitemsellprice");
	        txtItemSellprice = (TextView)findViewById(R.id.sell_price);
	        txtItemSellprice.setText(paramitemsellprice);
	        
	        paramitemdiscprice = bundle.getString("bundleitemdiscprice");
	        txtItemDiscprice = (TextView)findViewById(R.id.disc_price);
	        txtItemDiscprice.setText(paramitemdiscprice);

	        paramitemdiscpercent = bundle.getString("bundleitemdiscpercent");
	        txtItemDiscPercent = (TextView)findViewById(R.id.disc_percent);
	        txtItemDiscPercent.setText(paramitemdiscpercent);
	        
	        txtcurrstockctn = (TextView)findViewById(R.id.txtcurrstockctn);
	        txtcurrstockpcs = (TextView)findViewById(R.id.txtcurrstockpcs);
	        
	        txtSearch = (EditText)findViewById(R.id.selItemName);
	        btnSearch = (Button)findViewById(R.id.btnLoad);
	        btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The search text is read from txtSearch inside doInBackground, not taken from
				// this call.
				new BackgroundTask().execute("Main");
  	            }
	        });
	        
	        CBSearch = (Spinner)findViewById(R.id.SItemName);
	        CBSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	          @Override
	          public void onNothingSelected(AdapterView<?> parent) {        
	          }
	        
	          @Override
	          public void onItemSelected(AdapterView<?> parent, View view,
	            int position, long id) {
		    	 // Spinner entries are searchadditem objects because onPostExecute builds the
		    	 // adapter from Item_List; the cast relies on that.
		    	 Object item = CBSearch.getItemAtPosition(position);
		         searchadditem fullObject = (searchadditem)item;
		         txtItemCode.setText(fullObject.getCode());
		         txtItemName.setText(fullObject.getName());
		         // The raw double is used, not the grouped text, so SaveItem can parse it back;
		         // 12500 shows as "12500.0".
		         txtItemSellprice.setText(String.valueOf(fullObject.getSellPriceNormalFormat()));
	        	 txtGeneralQty.setText(fullObject.getGeneralQty());
	        	 
	        	 // Quantities and discounts are cleared so values typed for the previous item are
	        	 // not saved with the new one; SaveItem turns the empty fields into "0.0".
	        	 txtItemQtyBig.setText("");
		         txtItemQtySmall.setText("");
		         txtItemDiscprice.setText("");
		         txtItemDiscPercent.setText("");
		         // getPPn returns the rate unformatted, so it parses in any locale.
		         item_ppn = Double.parseDouble(fullObject.getPPn());
		         
		         // Stock figures are locale-formatted text for display only; nothing parses them
		         // back.
		         txtcurrstockctn.setText(String.valueOf(fullObject.getCurrQtyCtn()));
		         txtcurrstockpcs.setText(String.valueOf(fullObject.getCurrQtyPcs()));
		         txtItemQtyBig.setFocusable(true);
		         txtItemQtyBig.requestFocus();
	          }
	        });
	        
	        btnSave = (Button)findViewById(R.id.btnSave);
	        btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	        	// Saving needs an item code on screen; without one only a toast is shown and
	        	// nothing is written.
	        	if ( txtItemCode.getText().length() > 0){
	        		SaveItem(paramitemid);
	        	}
	        	else{
	        		Toast.makeText(getBaseContext(),
				            "Pilih Barang Terlebih Dahulu!", Toast.LENGTH_LONG).show();
	        	}
  	            }
	        });
  
	        btnDelete = (Button)findViewById(R.id.btnDelete);
	        btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DeleteItem(paramitemid);
  	            }
	        });
	    }

	/**
	 * Joins the private app file's lines with no separator between them, and returns an empty
	 * string if the file is missing or a read fails.
	 */
	private String readFromFile(String filename) {
	    String ret = "";
	    try {
			InputStream inputStream = openFileInput(filename);
			if ( inputStream != null ) {
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			StringBuilder stringBuilder = new StringBuilder();
			String receiveString = "";
			while ( (receiveString = bufferedReader.readLine()) != null ) {
			stringBuilder.append(receiveString);
			}
			inputStream.close();
			ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	    return ret;
	}

	    /**
	     * Returns one searchadditem per item row matching Search for the customer shown on screen;
	     * on no rows or any error it returns what was built so far, possibly empty, and ErrorCode
	     * says why.
	     */
	    private ArrayList<searchadditem>LoadItem(String Search){
	        ArrayList <searchadditem> results = new ArrayList <searchadditem> ();
	        searchadditem sr=new searchadditem();

	        tinitem Tinitem = new tinitem(this);
	        ErrorCode = "";
	        Tinitem.open();
		     try{
			        Cursor c = Tinitem.getDataByItemCustForNCust(Search,txtCustCode.getText().toString());
			        if (c.getCount()==0)
			        {
			        	ErrorCode = "Tidak Ada Data";
			        }else{
		        		try{
		        			if (c.moveToFirst()) {
			        		    do 
			        		    {
				        			// A fresh object per row is needed; reusing one would fill the
				        			// list with references to the same last row.
				        			sr= new searchadditem();
				                    sr.setCode(c.getString(c.getColumnIndex("item_code")));
				                    sr.setName(c.getString(c.getColumnIndex("item_name")));
				                    sr.setQty(c.getDouble(c.getColumnIndex("item_qty")));
				                    sr.setGeneralQty(c.getDouble(c.getColumnIndex("general_qty")));
				                    sr.setSellPrice(c.getDouble(c.getColumnIndex("item_sellprice")));
				                    sr.setPPn(c.getDouble(c.getColumnIndex("ppn")));
				                    sr.setCurrQtyCtn(c.getDouble(c.getColumnIndex("curr_qty_big")));
				                    sr.setCurrQtyPcs(c.getDouble(c.getColumnIndex("curr_qty_small")));
				                    results.add(sr);
			        		    } while (c.moveToNext());
			        		}
		        		}catch (Exception ex){
	        		    	ErrorCode = ex.toString();
		        		}
			        }
			        // Closing here, outside the inner try, still releases the cursor after a
			        // per-row failure.
			        c.close();
		     }catch (Exception ex){
		    	 ErrorCode = ex.toString();
		     }
	        
	        // The table is closed after the outer try, so it is released on success and on error
	        // alike.
	        Tinitem.close();
	        return results;
	    }
	    
	    /**
	     * ID is the detail row id from the extras; the row is rewritten with the on-screen item,
	     * quantities, prices and the recomputed amounts.
	     */
	    private void SaveItem(String ID){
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
	    	
	    	tinnewcustomerorderhistorydetail Tinsellorderhistorydetail = new tinnewcustomerorderhistorydetail(getApplicationContext());
	    	Tinsellorderhistorydetail.open();
	    	tinnewcustomerorderhistory Tinsellorderhistory = new tinnewcustomerorderhistory(this);
	    	Tinsellorderhistory.open();
	    	try{
	    		// Empty fields are set to "0.0" in the views themselves so the Double.parseDouble
	    		// calls below do not fail on empty text; general quantity gets no default, so if
	    		// it will not parse the catch shows the exception and nothing is written.
	    		if(txtItemQtyBig.getText().length() == 0){
	    			txtItemQtyBig.setText("0.0");
	    		}
		         if(txtItemQtySmall.getText().length() == 0){
		        	 txtItemQtySmall.setText("0.0");	 
		         }
		         if(txtItemSellprice.getText().length() == 0){
		        	 txtItemSellprice.setText("0.0");	 
		         }
		         if(txtItemDiscprice.getText().length() == 0){
		        	 txtItemDiscprice.setText("0.0");	 
		         }
		         if(txtItemDiscPercent.getText().length() == 0){
		        	 txtItemDiscPercent.setText("0.0");	 
		         }
	    		
		         // Gross is (general qty x big qty + small qty) x sell price; with 12, 2, 3 and
		         // 1000 that is (24 + 3) x 1000 = 27000. The discount fields are stored but do not
		         // enter this value.
		         nilai_bruto = ((Double.parseDouble(txtGeneralQty.getText().toString()) * Double.parseDouble(txtItemQtyBig.getText().toString())
	    				  + Double.parseDouble(txtItemQtySmall.getText().toString())) * Double.parseDouble(txtItemSellprice.getText().toString()));
	    			
	    		// Net adds tax on top of gross: with a 10 percent rate, 27000 + 27000 x 10 / 100 =
	    		// 29700.
	    		nilai_netto = nilai_bruto + (nilai_bruto * item_ppn/100);
	    		
		    	// The third value is the total small quantity, the same expression as in gross, 27
		    	// in the example above.
		    	Tinsellorderhistorydetail.updateData(Integer.parseInt(ID), txtItemCode.getText().toString(), txtItemName.getText().toString(), 
		    			 (Double.parseDouble(txtGeneralQty.getText().toString()) * Double.parseDouble(txtItemQtyBig.getText().toString())
	    				  + Double.parseDouble(txtItemQtySmall.getText().toString())), Double.parseDouble(txtItemQtyBig.getText().toString()), 
	    							Double.parseDouble(txtItemQtySmall.getText().toString()), Double.parseDouble(txtItemSellprice.getText().toString()),
	    								Double.parseDouble(txtItemDiscprice.getText().toString()), Double.parseDouble(txtItemDiscPercent.getText().toString()),
	    								item_ppn, nilai_bruto, nilai_netto);
		    	
		    	// The order total is recomputed from its stored lines after the update, so it has
		    	// to come after updateData.
		    	Tinsellorderhistory.updateGrandTotalNett(txtnoso.getText().toString());
    	
		    	Toast.makeText(getBaseContext(),
						            "Data Berhasil disimpan!", Toast.LENGTH_LONG).show();
					    	
	    		// Reopens the order's detail list with the same header extras it needs; this
	    		// screen is not finished and stays on the back stack.
	    		Intent i = new Intent(getBaseContext(), salesorderdetailoffline.class);				
		            Bundle b = new Bundle();
		            b.putString("bundleusername", txtusername.getText().toString()); 
		            b.putString("bundlename", paramname);
		            b.putString("bundletanggalso", tvDisplayDate.getText().toString());
		            b.putString("bundlenoso", txtnoso.getText().toString());
		            b.putString("bundlecustname", txtCustName.getText().toString());
		    		b.putString("bundlecustcode", txtCustCode.getText().toString());
		    		b.putString("bundlepaymentdue", parampaymentdue);
		            i.putExtras(b);
		           
		            startActivityForResult(i, 0);
		            
	    	}catch(Exception e){
	    		Toast.makeText(getBaseContext(),e.toString(), Toast.LENGTH_LONG).show();
	    	}
  	
        	// Both tables are closed after the try/catch, so they are released whether the save
        	// succeeded or not.
        	Tinsellorderhistory.close();
        	Tinsellorderhistorydetail.close();
        }
	    
	    /**
	     * Deletes the detail row, then recomputes the order total so the removed line is excluded,
	     * then reopens the order's detail list; a failure at any step skips the rest and shows the
	     * exception text.
	     */
	    private void DeleteItem(String ID){
	    	tinnewcustomerorderhistorydetail Tinsellorderhistorydetail = new tinnewcustomerorderhistorydetail(this);
	    	Tinsellorderhistorydetail.open();
	    	tinnewcustomerorderhistory Tinsellorderhistory = new tinnewcustomerorderhistory(this);
	    	Tinsellorderhistory.open();
	    	try{
		    	Tinsellorderhistorydetail.delete(Integer.parseInt(ID));
		    	
		    	Tinsellorderhistory.updateGrandTotalNett(txtnoso.getText().toString());
		    	
	    		Toast.makeText(getBaseContext(),
				"Data Berhasil dihapus!", Toast.LENGTH_LONG).show();
		    	
		        Intent i = new Intent(getBaseContext(), salesorderdetailoffline.class);				
		            Bundle b = new Bundle();
		            b.putString("bundleusername", txtusername.getText().toString()); 
		            b.putString("bundlename", paramname);
		            b.putString("bundletanggalso", tvDisplayDate.getText().toString());
		            b.putString("bundlenoso", txtnoso.getText().toString());
		            b.putString("bundlecustname", txtCustName.getText().toString());
		    		b.putString("bundlecustcode", txtCustCode.getText().toString());
		    		b.putString("bundlepaymentdue", parampaymentdue);
		            i.putExtras(b);
		           
		            startActivityForResult(i, 0);
	    	}catch(Exception e){
	    		Toast.makeText(getBaseContext(),e.toString(), Toast.LENGTH_LONG).show();
	    	}
  	
        	Tinsellorderhistorydetail.close();
        	Tinsellorderhistory.close();
        }
	    
	    /*-------------------------- additems searching ---------------------*/

	    class BackgroundTask extends AsyncTask<String, Integer, Void> {
	    	/**
	    	 * Runs on the UI thread before the load; the dialog is kept in bar so onPostExecute
	    	 * can dismiss it.
	    	 */
	    	protected void onPreExecute() {
	    		bar = new ProgressDialog(salesorderdetailofflineedit.this);
	    		bar.setMessage("Processing..");
	    		bar.setIndeterminate(true);
	    		bar.show();
	    	}
	    	
	    	protected Void doInBackground(String... args) {
		       // The result goes to the shared field, since this task's result type is Void.
		       Item_List = LoadItem(txtSearch.getText().toString());
		       return null;
	    	}
	    	
	    	protected void onPostExecute(Void result) {
	    		
	    		bar.dismiss();  		
	    		
	    		try{
				    CBSearch.setAdapter(new customadditem(getBaseContext(),Item_List));
				    	// With no entries, the stored error text is shown, or a default no-data
				    	// text when LoadItem recorded none.
				    	if (CBSearch.getCount()==0){
				    		if (ErrorCode.equals("")){
				    			ErrorCode = "Tidak Ada Data";
			        		}
				    		Toast.makeText(getBaseContext(),
					        ErrorCode, Toast.LENGTH_LONG).show();
				    	}
			    	
	    		}catch(Exception ex){
			    	Toast.makeText(getBaseContext(),
			        ex.toString(), Toast.LENGTH_LONG).show();
			    }
	    			    		    		
	   }
	}

}
