/*
 * Edits or deletes one saved outlet stock entry, chosen by the bundleid extra. onCreate reads the
 * user and customer extras, shows the date and document number, then loads the entry's code, name
 * and quantities into the fields. The item can be changed through the same search task and spinner
 * as on the add screen. Edit updates the entry by id, and Delete removes it. After a successful
 * Edit or Delete, the stockoutlet list opens with the user and customer extras. ErrorCode is
 * written by both the load and the search, but only the search shows it.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tinitem;
import mobile.database.tinstockoutlet;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class stockoutletedit extends Activity implements OnClickListener

,OnItemSelectedListener {
	
	private TextView tvDisplayDate,txtnama,txtcode,txtgeneralqty;
	private TextView txtheadlink,txtusername;
	private TextView txtCustCode;
	private TextView txtCustName;
	private TextView txtnoso;
	private String paramname;
	Spinner cbsearch;
	private int year;
	private int month;
	private int day;
	int resID;
	private ProgressDialog bar;
	EditText txtqtybig,txtqtysmall;
	Button buttonDelete,buttonEditItem,btnsearch;
	EditText txtsearch;
	private Integer paramid;	
 	int varpackageno,jumlahbarangvalid;
	ArrayList<searchadditem> LoadItem;
	private String ErrorCode ="";
	JSONArray jArray = null;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockoutletedit);
		
		 	Bundle bundle 		= getIntent().getExtras();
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
	
			// Kept as a final local so the Edit and Delete listeners can pass it on to the list
			// screen.
			final String paramcustcode	= bundle.getString("bundlecustcode");
			txtCustCode = (TextView) findViewById(R.id.lblCustCode);
			txtCustCode.setText(paramcustcode);
			
			tvDisplayDate = (TextView) findViewById(R.id.lblDate);
			setCurrentDateOnView();
			
			
			// Bundle.getInt yields 0 when the key is absent. That id is then used for both the
			// load and the update or delete.
			paramid		= bundle.getInt("bundleid");
			
			 
			String paramcustname= bundle.getString("bundlecustname");
		    txtCustName = (TextView) findViewById(R.id.lblCustName);
		    txtCustName.setText(paramcustname);
		    
		    txtnoso = (TextView) findViewById(R.id.noso);
		    // Built the same way as on the add screen: customer code, username, date. It is only
		    // displayed here, because updateData and delete do not take it.
		    txtnoso.setText(txtCustCode.getText().toString().concat(txtusername.getText().toString()).concat(tvDisplayDate.getText().toString()));
	
			txtnama = (TextView) findViewById(R.id.txtnama);
			txtcode= (TextView) findViewById(R.id.txtcode);
			txtgeneralqty= (TextView) findViewById(R.id.txtgeneralqty);
			txtqtybig = (EditText) findViewById(R.id.txtqtybig);
			txtqtysmall = (EditText) findViewById(R.id.txtqtysmall);
		

			buttonEditItem = (Button) findViewById(R.id.btnEdit);
			buttonEditItem.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					
						tinstockoutlet Tinstockoutlet= new tinstockoutlet(getBaseContext());
						Tinstockoutlet.open();
						
						// An empty quantity is turned into "0" before parsing; a value that is not
						// a number still throws, and is shown as a toast, as the add screen does,
						// with the table closed and nothing changed.
						if(txtqtybig.getText().length()==0){
							txtqtybig.setText("0");
						}
						
						if(txtqtysmall.getText().length()==0){
							txtqtysmall.setText("0");
						}
						
						try {
							// Only the item code, name, both quantities and the general quantity
							// are written. The entry's date and document number are left as saved.
							Tinstockoutlet.updateData(paramid,txtcode.getText().toString(), txtnama.getText().toString(),Double.parseDouble(txtqtybig.getText().toString()),Double.parseDouble(txtqtysmall.getText().toString()),Double.parseDouble(txtgeneralqty.getText().toString()));
						} catch (NumberFormatException e) {
							// Closes the table before returning so an unparseable quantity does
							// not leave it open.
							Tinstockoutlet.close();
							Toast.makeText(stockoutletedit.this, e.toString(), Toast.LENGTH_LONG).show();
							return;
						}

						Tinstockoutlet.close();

						Toast msg = Toast.makeText(stockoutletedit.this, "Data Berhasil Diubah", Toast.LENGTH_LONG);
						msg.show();
						
						// The list screen is opened on top without finishing this one, so this
						// screen stays beneath it.
						Intent i = new Intent(getBaseContext(), stockoutlet.class);
						Bundle bundle = new Bundle();
						bundle.putString("bundleusername",paramusername);
						bundle.putString("bundlename",paramname);
						bundle.putString("bundlecustcode",paramcustcode);
						i.putExtras(bundle);
						startActivityForResult(i, 0);
					
				}
			});

			// Deletes the entry for paramid at once, with no confirmation step, then opens the
			// list the same way Edit does.
			buttonDelete = (Button) findViewById(R.id.btnDelete);
			buttonDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
				
						tinstockoutlet Tinstockoutlet= new tinstockoutlet(getBaseContext());
						Tinstockoutlet.open();
						
						Tinstockoutlet.delete(paramid);
						
						Tinstockoutlet.close();

						Toast msg = Toast.makeText(stockoutletedit.this, "Data Berhasil Dihapus", Toast.LENGTH_LONG);
						msg.show();
						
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
					bgtask.execute("Main");

				}

			});
			
			cbsearch=(Spinner)findViewById(R.id.cbsearch);
			cbsearch.setOnItemSelectedListener(new OnItemSelectedListener() 
			{
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
				
				// The spinner holds searchadditem objects. Picking a row replaces the loaded code,
				// name and general quantity, so the next Edit saves the new item.
				@Override
				public void onItemSelected(AdapterView<?> arg0, View v, int position,long id) {
					Object o = cbsearch.getItemAtPosition(position);
					searchadditem fullObject = (searchadditem)o;
					txtcode.setText(fullObject.getCode());
					txtnama.setText(fullObject.getName());
					txtgeneralqty.setText(fullObject.getGeneralQty());
				}
			});
			
		    // Loads the entry after the listeners are set, on the UI thread. Numbers are shown
		    // through String.valueOf(double), so a stored 5 appears as "5.0", which parseDouble
		    // reads back unchanged. If several rows are returned, the loop leaves the last one's
		    // values in the fields. A load error is stored in ErrorCode but not shown.
		    tinstockoutlet Tinstockoutlet= new tinstockoutlet(getBaseContext());
		      Tinstockoutlet.open();
		      
		      Cursor c = Tinstockoutlet.getDataByID(paramid);
		      if (c.getCount() == 0) {
		    	  ErrorCode="Tidak Ada Data";
		    } else {
		    	try {
		    		if (c.moveToFirst()) {
		    	       do {
		    	    	   txtcode.setText(c.getString(c.getColumnIndex("item_code")));
		    	    	   txtnama.setText(c.getString(c.getColumnIndex("item_name")));
		    	    	   txtqtybig.setText(String.valueOf(c.getDouble(c.getColumnIndex("item_qty_big"))));
		    	    	   txtqtysmall.setText(String.valueOf(c.getDouble(c.getColumnIndex("item_qty_small"))));
		    	    	   txtgeneralqty.setText(String.valueOf(c.getDouble(c.getColumnIndex("general_qty"))));
		    	       }
		    	       while (c.moveToNext());
		    	    }
		    	} catch (Exception e1) {
		    		ErrorCode= e1.toString();
		    	}
		    }
		    
		      Tinstockoutlet.close();
		      c.close();
	 
	    }
	
	
	/**
	 * Runs on the background thread. It resets ErrorCode, queries tinitem by the search text, and
	 * maps item_code, item_name and general_qty into searchadditem objects. Zero rows set "Tidak
	 * Ada Data". Exceptions go into ErrorCode, and the table is closed at the end in every case,
	 * so the caller reads the outcome from the list and ErrorCode.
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
	    
	    Tinitem.close();
  
        return results;  
    }
	
	/**
	 * Month is zero-based in Calendar, so +1 is applied. Month and day are padded, giving for
	 * example "-03-07" for month index 2 and day 7.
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
	 * Left empty. The buttons use their own anonymous listeners.
	 */
	@Override
	public void onClick(View arg0) {
	
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

		
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	
	}

	/**
	 * Same search flow as the add screen: a progress dialog opens, the query runs in the
	 * background, and then the spinner adapter is replaced with the results.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {
			
			@Override
			protected void onPreExecute() {
				//--initialize progress bar
				
				bar=new ProgressDialog(stockoutletedit.this);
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
					// The default no-data message is used when nothing was found and no exception
					// was recorded.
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
