/*
 * Edits or deletes one stored promotional-material row, identified by the integer id passed in the
 * intent. onCreate fills the header from the intent extras, then reads that row through
 * getDataByID into the code, name and quantity fields. The same spinner search as the add screen,
 * run by BackgroundTask and GetSearchResultItem, can replace the code and name. The edit button
 * writes code, name and quantity back under that id, and the delete button removes the row. Both
 * then reopen the promomaterial list with username, name and customer code.
 */
package mobile.promomaterial;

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

import mobile.database.tinitempromomaterial;
import mobile.database.tinpromomaterial;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

/**
 * Implements both listener interfaces at activity level, but those bodies are empty. The anonymous
 * listeners in onCreate do the work.
 */
public class promomaterialedit extends Activity implements OnClickListener, OnItemSelectedListener {

	private ProgressDialog bar;	
	private int day;
	private int month;
	private int year;
	private TextView tvDisplayDate;
	private TextView txtheadlink;
	private TextView txtusername;
	private TextView txtnama;	
	private TextView txtCustCode;
	private TextView txtCustName;	
	private TextView txtcode;	
	private String paramname;
	Button buttonEditItem;
	Button buttonDelete;
	EditText txtqty;	
	Button btnsearch;
	EditText txtsearch;
	Spinner cbsearch;	
	private TextView txtnoso;
	private String ErrorCode="";
	ArrayList<searchadditem> LoadItem;
	JSONArray jArray=null;
    int resID;
    int varpackageno;
    int jumlahbarangvalid;
    /**
     * Comes from Bundle.getInt, which gives 0 when the key is absent. It is the key for the load,
     * update and delete calls.
     */
    private Integer paramid;
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promomaterialedit);
		Bundle bundle = this.getIntent().getExtras();
		final String paramusername = bundle.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        
        txtusername.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//dont go anywhere
			}
		});
		
		// Get data passed through intent
		paramname = bundle.getString("bundlename");
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();						
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);				
				startActivityForResult(i, 0);				
			}
		});
		
		// Get Cust Code 
		final String paramcustcode = bundle.getString("bundlecustcode");		
		txtCustCode = (TextView) findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);
		
		//end get
		
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		// Must run before txtnoso is built, because the entry number appends the date text written
		// here.
		setCurrentDateOnView();
		
		//get cust name
		paramid = bundle.getInt("bundleid");
		String paramcustname = bundle.getString("bundlecustname");
		txtCustName = (TextView) findViewById(R.id.lblCustName);
		txtCustName.setText(paramcustname);
		txtnoso = (TextView) findViewById(R.id.noso);
		
		// Built the same way as on the add screen: customer code, then username, then today's date
		// text.
		txtnoso.setText(txtCustCode.getText().toString().concat(txtusername.getText().toString().concat(tvDisplayDate.getText().toString())));
		txtnama = (TextView) findViewById(R.id.txtnama);
		txtcode = (TextView) findViewById(R.id.txtcode);
		
		txtqty = (EditText) findViewById(R.id.txtqty);

		
		buttonEditItem = (Button) findViewById(R.id.btnEdit);
		buttonEditItem.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				tinpromomaterial Tinpromomaterial = new tinpromomaterial(getBaseContext());
				Tinpromomaterial.open();				
				// An empty quantity becomes "0", so parseDouble yields 0.0 and the row stores
				// zero. The field also shows 0 afterwards.
				if (txtqty.getText().length() ==0) {
					txtqty.setText("0");
				}
				// Overwrites code, name and quantity of the row with paramid. Non-numeric quantity
				// text makes parseDouble throw; it is shown as a toast, as the add screen does, and
				// the screen stays open with nothing changed.
				try {
					Tinpromomaterial.updateData(paramid,txtcode.getText().toString(), txtnama.getText().toString(),
									        Double.parseDouble(txtqty.getText().toString()));
				} catch (NumberFormatException e) {
					Tinpromomaterial.close();
					Toast.makeText(promomaterialedit.this, e.toString(), Toast.LENGTH_LONG).show();
					return;
				}
				// Reached only after a successful update; the catch above has already closed the
				// helper and returned.
				Tinpromomaterial.close();
				Toast.makeText(promomaterialedit.this,"Data Berhasil Diubah", Toast.LENGTH_LONG).show();
				
				// Returns to the list by starting promomaterial with the same username, name and
				// customer code it was opened with.
				Intent i = new Intent(getBaseContext(), promomaterial.class);
				Bundle bundle = new Bundle();						
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				bundle.putString("bundlecustcode", paramcustcode);
				i.putExtras(bundle);				
				
				startActivityForResult(i, 0);	
			}
		});
		
		buttonDelete = (Button) findViewById(R.id.btnDelete);
		buttonDelete.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				// Removes the row with paramid as soon as it is clicked, shows the success toast,
				// and reopens the list the same way as the edit button.
				tinpromomaterial Tinpromomaterial = new tinpromomaterial(getBaseContext());
				Tinpromomaterial.open();				
				Tinpromomaterial.delete(paramid);
				Tinpromomaterial.close();
				Toast.makeText(promomaterialedit.this,"Data Berhasil Dihapus", Toast.LENGTH_LONG).show();
				
				Intent i = new Intent(getBaseContext(), promomaterial.class);
				Bundle bundle = new Bundle();						
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				bundle.putString("bundlecustcode", paramcustcode);
				i.putExtras(bundle);				
				
				startActivityForResult(i, 0);
			}
		});
		

		txtsearch = (EditText) findViewById(R.id.txtsearch);
		btnsearch = (Button) findViewById(R.id.btnsearch);
		btnsearch.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
 			   //BACKGROUND PROCESSING..
 			   new BackgroundTask().execute("Main");
 		    }
    	});	

		cbsearch = (Spinner) findViewById(R.id.cbsearch);		
		cbsearch.setOnItemSelectedListener(new OnItemSelectedListener() {			
			public void onItemSelected(AdapterView<?> arg0, View v,
					int position, long id) {
				// A selection replaces the code and name loaded from the row but leaves the
				// quantity as it was.
				Object o = cbsearch.getItemAtPosition(position);
				searchadditem fullObject = (searchadditem) o;
				txtcode.setText(fullObject.getCode());
				txtnama.setText(fullObject.getName());							
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		//get item by id
		tinpromomaterial Tinpromomaterial = new tinpromomaterial(getBaseContext());
		Tinpromomaterial.open();
        Cursor c=Tinpromomaterial.getDataByID(paramid);
        if (c.getCount()==0){
        	ErrorCode ="Tidak Ada Data";
        } else {
        	
	        try {
		        if(c.moveToFirst()) {
		                do {
		        			txtcode.setText(c.getString(c.getColumnIndex("item_code")));
							txtnama.setText(c.getString(c.getColumnIndex("item_name"))); 
							txtqty.setText(String.valueOf(c.getDouble(c.getColumnIndex("item_qty"))));
		                } while(c.moveToNext());
		            }
		    } catch (Exception e) {
		            ErrorCode = e.toString(); 
		    }        	
        }        
        Tinpromomaterial.close(); 
        c.close();
        //end get
	}
	
	/**
	 * Works like the add screen's search, except it reads txtsearch directly rather than its name
	 * argument. The caller passes that same text, so the results match.
	 */
	private ArrayList<searchadditem> GetSearchResultItem(String name)
    {
        ArrayList<searchadditem> results = new ArrayList<searchadditem>() ;
        searchadditem sr  = new searchadditem();
        
        tinitempromomaterial Tinitempromomaterial = new tinitempromomaterial(this);
        // Cleared so a message left by the row load or an earlier search is not taken as a failure
        // of this one.
        ErrorCode ="";
        Tinitempromomaterial.open();
        try {
	        Cursor c=Tinitempromomaterial.getData(txtsearch.getText().toString());
	        if (c.getCount()==0){
	        	ErrorCode ="Tidak Ada Data";	
	        } else {
		        try {
		            if(c.moveToFirst()) {
		                do {
		                	sr  = new searchadditem();
			                sr.setCode(c.getString(c.getColumnIndex("kode")));
			                sr.setName(c.getString(c.getColumnIndex("nama")));		                
			                results.add(sr);	                
		                } while(c.moveToNext());
		            }
		        } catch (Exception ex) {
		        	ErrorCode = ex.toString();
		        }
	        	
	        }
	        // Reached only when getData returned a cursor.
	        c.close();
        } catch (Exception e) {
        	ErrorCode = e.toString(); 
        }	    
        Tinitempromomaterial.close();
        return results;
    }
	
	public void onClick(View v) {

    }  	
	
    /**
     * Calendar.MONTH is zero-based, hence the +1. Padding turns month index 8 and day 4 into "09"
     * and "04".
     */
    public void setCurrentDateOnView() {    	
    	final Calendar c = Calendar.getInstance();
    	
    	year = c.get(Calendar.YEAR);
    	month = c.get(Calendar.MONTH);
    	day = c.get(Calendar.DAY_OF_MONTH);
    	
    	String StrYear = String.valueOf(year);
    	String StrMonth;
    	if ((month + 1) < 10) {
    		StrMonth = "0" + String.valueOf(month + 1);
    	} else {
    		StrMonth = String.valueOf(month + 1);
    	}
    	String StrDay;
    	if (day < 10 ){
    		StrDay = "0" + String.valueOf(day);
    	} else {
    		StrDay = String.valueOf(day);
    	}
		String dt= StrYear + "-" + StrMonth + "-" + StrDay;
		tvDisplayDate.setText(dt);    	 
    } 	
    
    /**
     * The dialog is shown and dismissed on the UI thread, and the database search runs on a worker
     * thread between those two steps.
     */
    class BackgroundTask extends AsyncTask<String, Integer, Void>  
    {		  
 	  @Override  
 	  protected void onPreExecute()   
 	  {  
 	     // Things to be done before execution of long running operation. For example     
 	     // showing ProgessDialog  
 		  bar = new ProgressDialog(promomaterialedit.this);
	      bar.setMessage("Processing..");
	      bar.setIndeterminate(true);
	      bar.show();   
 	  }
 	  
 	  @Override  
 	  protected Void doInBackground(String... params)   
 	  {  
 		  // Stores the list for onPostExecute, which runs after this returns.
 		  LoadItem = GetSearchResultItem(txtsearch.getText().toString());
 		  return null;  
 	  }
 	 
 	  @Override  
 	  protected void onPostExecute(Void result) 
 	  {
 		  // Done on execution of long running operation. For example, it is disimissing the ProgessDialog  
 		  bar.dismiss();
 		  cbsearch.setAdapter(new customadditem(getBaseContext(), LoadItem));   
	      // An empty list always shows a toast, falling back to "Tidak Ada Data" when no message
	      // was set. A non-empty list shows one only when a read error cut the cursor loop short.
	      if (cbsearch.getCount()==0) {     
	         if (ErrorCode.equals("")){
	            ErrorCode = "Tidak Ada Data";	  
	         }
	         Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();	      			      
	      }		
	      else if (!ErrorCode.equals("")){
	      	  Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
	      }
 	  }  
    }
    

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}	
}
