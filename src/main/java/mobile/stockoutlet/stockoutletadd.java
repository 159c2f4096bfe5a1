/*
 * Records one outlet stock entry for a customer. onCreate reads the user, name and customer from
 * the launching extras, shows today's date, and builds a document number from them. The search
 * button runs BackgroundTask, which queries tinitem off the UI thread through GetSearchResultItem
 * and fills the spinner. Picking a spinner row copies its code, name and general quantity into the
 * labels, which Save then needs. saveOrders marks today's route visit and inserts a tinstockoutlet
 * row. The ErrorCode field is shared by the search and the save to carry the message each one
 * shows as a toast.
 */
package mobile.stockoutlet;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tinitem;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinstockoutlet;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class stockoutletadd extends Activity implements
OnClickListener,OnItemSelectedListener {

	private TextView tvDisplayDate;
	
	EditText txtqtybig,txtqtysmall;
	
	Button buttonAddItem,btnsearch;

	private TextView txtCustCode;
	private TextView txtCustName;
	private TextView txtheadlink,txtusername,txtnoso;
	private String paramcustcode,paramname;
	private TextView txtnama,txtcode,txtgeneralqty;
	private int year;
	Button buttonSaveItem,buttonReview;
	Spinner cbsearch;
	EditText txtsearch;
	private String ErrorCode="";
	private int month;
	private int day;
	
	int resID;
	private ProgressDialog bar;

	int varpackageno,jumlahbarangvalid;
	ArrayList<searchadditem> LoadItem;
	
	JSONArray jArray = null;
	LinearLayout ll;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stockoutletadd);
		Bundle bundle 		= getIntent().getExtras();
		// The launching intent must carry extras. The username is kept in a final local so the
		// click listeners below can capture it.
		final String paramusername	= bundle.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

			}
		});

		paramname	= bundle.getString("bundlename");
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		//Get Label ( Header Mainmenu )
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		// Returns to the main menu and passes the username and name forward, since that screen
		// reads the same bundle keys.
		txtheadlink.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername",paramusername);
				bundle.putString("bundlename",paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});

		paramcustcode	= bundle.getString("bundlecustcode");
		txtCustCode = (TextView) findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);

		
		// Must run before the document number is built, because that number reads the date text
		// this call sets.
		setCurrentDateOnView();
		 		
		String paramcustname= bundle.getString("bundlecustname");
	    txtCustName = (TextView) findViewById(R.id.lblCustName);
	    txtCustName.setText(paramcustname);

		txtnoso = (TextView) findViewById(R.id.noso);
		// The document number is the customer code, then the username, then the yyyy-MM-dd date.
		// For example, customer "C01" and user "u1" give "C01u1" followed by the date.
		txtnoso.setText(txtCustCode.getText().toString().concat(txtusername.getText().toString().concat(tvDisplayDate.getText().toString())));

		txtnama = (TextView) findViewById(R.id.txtnama);
		txtcode= (TextView) findViewById(R.id.txtcode);
		txtgeneralqty= (TextView) findViewById(R.id.txtgeneralqty);
		txtqtybig = (EditText) findViewById(R.id.txtqtybig);
		txtqtysmall = (EditText) findViewById(R.id.txtqtysmall);
		
		
		buttonSaveItem = (Button) findViewById(R.id.btnSave);
		buttonSaveItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The name label is only filled by a spinner selection, so this refuses Save until
				// an item has been picked.
				if (txtnama.getText().length() > 0 ) {

					saveOrders(txtnoso.getText().toString());
				}else{
					Toast msg = Toast.makeText(getBaseContext(),"Pilih Barang Terlebih Dahulu!",Toast.LENGTH_LONG);
					msg.show();
				}
				
			}
		});
		
		// Opens the saved-entries list for this same customer, passing the user and customer keys
		// that the list screen reads.
		buttonReview = (Button) findViewById(R.id.btnReview);
		buttonReview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getBaseContext(), stockoutlet.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername",paramusername);
				bundle.putString("bundlename",paramname);
				bundle.putString("bundlecustcode",paramcustcode);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});
		
		txtsearch=(EditText)findViewById(R.id.txtsearch);
		btnsearch = (Button) findViewById(R.id.btnsearch);
		btnsearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				BackgroundTask bgtask=new BackgroundTask();
				// The "Main" argument is not read by doInBackground. The search text is taken from
				// txtsearch instead.
				bgtask.execute("Main");

			}

		});
		
		cbsearch=(Spinner)findViewById(R.id.cbsearch);
		cbsearch.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
			// The spinner's adapter holds searchadditem objects, which is why the cast holds. The
			// selected row's code, name and general quantity fill the labels used by saveOrders.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int position,long id) {
				Object o = cbsearch.getItemAtPosition(position);
				searchadditem fullObject = (searchadditem)o;
				txtcode.setText(fullObject.getCode());
				txtnama.setText(fullObject.getName());
				txtgeneralqty.setText(fullObject.getGeneralQty());
			}
		});
		
	    }
	
	/**
	 * These interface methods are left empty. The working handlers are the anonymous listeners set
	 * in onCreate.
	 */
	@Override
	public void onClick(View arg0) {
	    
	}
	
	/**
	 * Runs on the background thread. It resets ErrorCode, opens tinitem, and turns each row of
	 * getData(name) into a searchadditem from item_code, item_name and general_qty. Zero rows
	 * leave the list empty and set "Tidak Ada Data". Exceptions are stored in ErrorCode instead of
	 * being thrown, so onPostExecute decides what to show from the list size and ErrorCode.
	 */
	private ArrayList<searchadditem> GetSearchResultItem (String name) 
    {  
		
    	ArrayList<searchadditem> results = new ArrayList<searchadditem>();  
    	
        searchadditem sr = new searchadditem();  
  
        tinitem Tinitem= new tinitem(getBaseContext());
        ErrorCode="";
        Tinitem.open();
	    try{
	       	  Cursor c = Tinitem.getData(name);
		      if (c.getCount() == 0) {
		    	  ErrorCode="Tidak Ada Data";
		    		}/*errorhandling: bila query di atas menghasilkan no records*/else{
		    			try {
		    					if (c.moveToFirst()) {    
		    						
		    						do{
		    						  sr = new searchadditem();  
		    				          sr.setCode(c.getString(c.getColumnIndex("item_code")));  
		    				          sr.setName(c.getString(c.getColumnIndex("item_name")));  
		    				          sr.setGeneralQty(c.getDouble(c.getColumnIndex("general_qty")));
		    				          results.add(sr); 
		    						}
		    						while (c.moveToNext());
		    					}
		    				}
				catch(Exception e){
						ErrorCode=e.toString();
				}
		    			 
		    	   		}
		      c.close();
	       }
	    catch(Exception e1){
	    	ErrorCode=e1.toString();
	    }
	    
	    // Runs whether or not the try above caught an exception, so the item table is closed on
	    // both paths.
	    Tinitem.close();
  
        return results;  
    }
	
	/**
	 * Calendar.MONTH is zero-based, hence the +1. Month and day are zero-padded to two digits, so
	 * month index 2 and day 7 give "03" and "07" in a yyyy-MM-dd string.
	 */
	public void setCurrentDateOnView() {

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		String StrYear = String.valueOf(year);
		String StrMonth;
		if ((month + 1) < 10)
			StrMonth = "0" + String.valueOf(month + 1);
		else 
			StrMonth = String.valueOf(month + 1);
		
		String StrDay;
		if (day< 10)
			StrDay = "0" + String.valueOf(day);
		else
			StrDay = String.valueOf(day);
		
		String dt = StrYear + "-" + StrMonth + "-" + StrDay;
		
		tvDisplayDate.setText(dt);

	}
	
	
	/**
	 * Validates the name, defaults empty quantities to zero, marks today's route visit for the
	 * customer, then inserts the entry. Any exception, such as a quantity that is not a number, is
	 * shown as a toast instead of the ErrorCode message.
	 */
	public void saveOrders(String noso) {
		tinstockoutlet Tinstockoutlet = new tinstockoutlet(this);
		Tinstockoutlet.open();
		

		try {
			if (txtnama.getText().length() == 0) {
					ErrorCode="Nama Belum Diisi";
					txtnama.setFocusableInTouchMode(true);
					txtnama.requestFocus();
				}else{

					//jika tidak bisa di isi maka kembalikan menjadi no 0
					if(txtqtybig.getText().length()==0){
						txtqtybig.setText("0");
					}

					if(txtqtysmall.getText().length()==0){
						txtqtysmall.setText("0");
					}

					SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
					String sysdate = sdfDateTime.format(new Date(System.currentTimeMillis() ));	
					
					SimpleDateFormat sdfDate ;
					String newdate ;
					sdfDate = new SimpleDateFormat("yyyy-MM-dd" , Locale.US);
					newdate = sdfDate.format(new Date(System.currentTimeMillis() ));
					tinsalesroutehistory Route = new tinsalesroutehistory(getBaseContext());

					// The visit is marked before the insert runs. If parsing in the insert then
					// throws, the visit stays marked.
					Route.open();
					Route.updateStatusTerkunjungi(newdate,paramcustcode,"true");
					Route.close();
					
					// The general quantity is parsed from the label filled by the spinner
					// selection. The entry date is the date text set in onCreate.
					Tinstockoutlet.insert(noso,txtCustCode.getText().toString(),txtcode.getText().toString(), txtnama.getText().toString(),Double.parseDouble(txtqtybig.getText().toString()),Double.parseDouble(txtqtysmall.getText().toString()),Double.parseDouble(txtgeneralqty.getText().toString()),tvDisplayDate.getText().toString());
					ErrorCode="Data Berhasil di Simpan!";
					// Clearing the name makes the Save button refuse a second save until another
					// item is picked. The code and general quantity labels keep their values.
					txtnama.setText("");
					txtqtybig.setText(""); 
					txtqtysmall.setText(""); 
					 
				}
			
			// Shows either the validation message or the success message, whichever was put in
			// ErrorCode above.
			Toast msg = Toast.makeText(getBaseContext(),ErrorCode,Toast.LENGTH_LONG);
			msg.show();
			}catch (Exception e1) {
				Toast msg = Toast.makeText(getBaseContext(),e1.toString(),Toast.LENGTH_LONG);
				msg.show();
		    }
		
		// Reached after both success and a caught exception, so the table is closed either way.
		Tinstockoutlet.close();
		
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

		
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	
	}
	
/**
 * Shows an indeterminate progress dialog on the UI thread, runs the item query in the background,
 * then replaces the spinner's adapter with the results on the UI thread.
 */
class BackgroundTask extends AsyncTask<String, Integer, Void> {
		
		@Override
		protected void onPreExecute() {
			//--initialize progress bar
			
			bar=new ProgressDialog(stockoutletadd.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		@Override
		protected Void doInBackground(String... params) {
				
			LoadItem=GetSearchResultItem(txtsearch.getText().toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			bar.dismiss();
			cbsearch.setAdapter(new customadditem(getBaseContext(), LoadItem));
			
			// An empty result shows its message here once; the check below is for a result
			// with rows.
			if(cbsearch.getCount()==0){
				// No rows and no stored error falls back to the no-data message.
				if(ErrorCode.equals(""))
					ErrorCode="Tidak Ada Data";
				Toast msg = Toast.makeText(getBaseContext(),ErrorCode,Toast.LENGTH_LONG);
				msg.show();
			}
			else if (!ErrorCode.equals(""))
			{
				Toast msg = Toast.makeText(getBaseContext(),ErrorCode,Toast.LENGTH_LONG);
				msg.show();
			}	
		}

	}
	
	}
