/*
 * Shows today's route record for one customer in a form and saves an edited reason text for it.
 * onCreate reads the username, display name, customer code and customer name from the launching
 * intent's extras. It builds today's date as yyyy-MM-dd and queries the local route-history store
 * for that date and customer, copying the row's columns into the views. Save writes the shown
 * date, code and reason back through the store and then opens submenuroute with the four extras.
 * The back button opens submenuroute the same way without saving.
 */
package mobile.route;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import include.Weblink;

import java.util.Calendar;

import login.main.R;

import mobile.database.tinsalesroutehistory;
import mobile.mainmenu.mainmenu;

public class alasantidakterkunjungi extends Activity { 
    private String ErrorCode;
    private Button btnclear;
    private Button btnsave;
    
    private TextView txttanggal;
	private TextView txtcode;
	private TextView txtnamecust;
	private TextView txtalamat;
	private EditText txtalasan;
	private EditText txtjenis;
	
	private TextView txtheadlink;
	
	String paramusername;
    String paramcustcode;
    String paramcustname;
	
    private TextView txtusername;
    private String paramname;
        
    String vargloballink = Weblink.getLink();

    private int year;
    private int month;
    private int day;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.alasantidakterkunjungi);
		
    	// The launching intent must carry extras, because every getString call below reads from
    	// this bundle.
    	Bundle bundle = getIntent().getExtras();
    	
		paramusername  = bundle.getString("bundleusername");
    	paramcustcode  = bundle.getString("bundlecustcode");
    	paramcustname  = bundle.getString("bundlecustname"); 
    	txtusername = (TextView) findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        // The listener is empty, so tapping the username does nothing.
        txtusername.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
			}  
        });
        
        paramname  = bundle.getString("bundlename");
        TextView txtname = (TextView) findViewById(R.id.txtname);
        txtname.setText(paramname); 

        
 		//to main form
    	txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
    	txtheadlink.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
			  // This starts a new mainmenu on top of this screen and does not finish this one.
			  // Only username and display name are passed on.
			  Intent i=new Intent(getBaseContext(), mainmenu.class);

			  //pass parameter
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername",paramusername);
				bundle.putString("bundlename",paramname);
                i.putExtras(bundle);

				// This class does not override onActivityResult, so request code 0 has no effect
				// here.
				startActivityForResult(i, 0);
			}  
        });
    	
    	
    	txttanggal = (TextView) findViewById(R.id.txttanggal);
    	txtcode 	= (TextView) findViewById(R.id.txtcode);
    	txtnamecust 	= (TextView) findViewById(R.id.txtnamecust);
    	txtalamat 	= (TextView) findViewById(R.id.txtalamat);
    	txtalasan 	= (EditText) findViewById(R.id.txtalasan);
    	
    	 // Get current date by calender 
 	   final Calendar cal = Calendar.getInstance();
 	      year  = cal.get(Calendar.YEAR);
 	      // Calendar.MONTH is zero-based, which is why the code below adds 1 before formatting.
 	      month = cal.get(Calendar.MONTH);
 	      day   = cal.get(Calendar.DAY_OF_MONTH);
 	      
 	      String StrYear = String.valueOf(year);
 	      String StrMonth = "";
 	      // Month and day are zero-padded to two digits, so month index 2 becomes "03" and day 5
 	      // becomes "05", giving a yyyy-MM-dd key.
 	      if ((month + 1) < 10)
 	      	  StrMonth = "0" +  String.valueOf(month + 1);
 	      else 
 	      	  StrMonth = String.valueOf(month + 1);
 	     
 	      String StrDay = "";
 	      if (day < 10)
 	    	  StrDay = "0" +  String.valueOf(day);
 	      else 
 	    	  StrDay = String.valueOf(day);
 	      
 	     String dt  = StrYear  + "-" + StrMonth + "-" + StrDay;
 	      
     	 tinsalesroutehistory Tinsalesroutehistory = new tinsalesroutehistory(getBaseContext());
 		
     	 Tinsalesroutehistory.open();
     	 Cursor c = Tinsalesroutehistory.getDataByCust(dt, paramcustcode);
    	 // When there are no rows, ErrorCode is set but never shown in this class, and the views
    	 // keep their layout defaults.
    	 if (c.getCount()==0)
    	 	{
    		   ErrorCode = "Tidak Ada Data";
    	 	}
    	 else
    	 	{
    		   if (c.moveToFirst())	
    		   {
    			     // Each row overwrites the same views, so if several rows match, the last one
    			     // stays on screen.
    			     do 
    			     {     					
    			    	txttanggal.setText(c.getString(c.getColumnIndex("route_date")));
    			    	txtcode.setText(c.getString(c.getColumnIndex("cust_code")));
    			    	txtnamecust.setText(c.getString(c.getColumnIndex("cust_name")));
    			    	txtalamat.setText(c.getString(c.getColumnIndex("cust_address")));
    			    	txtalasan.setText(c.getString(c.getColumnIndex("alasan_tidak_terkunjungi"))); 		

    					} while (c.moveToNext());				    			  
    		      }
    		   }
    		 	
     	// The store is closed after loading, and the save handler opens a new instance of its own.
     	Tinsalesroutehistory.close();
    	
     	btnclear = (Button)findViewById(R.id.btnclear);
    	btnclear.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				  // Clear only empties the reason box; nothing is written until save is pressed.
				  txtalasan.setText("");
			      }  
        });
    	
    	 btnsave = (Button)findViewById(R.id.btnsave);
   	    btnsave.setOnClickListener(new Button.OnClickListener() {
   			public void onClick(View v) {
   				// The update uses the date and code shown in the views, which are the loaded row's
   				// values rather than dt or paramcustcode. If no row was loaded, they hold whatever
   				// the layout shows.
   				tinsalesroutehistory  Tinsalesroutehistory = new tinsalesroutehistory(getBaseContext());
   				Tinsalesroutehistory.open();
   				Tinsalesroutehistory.updateTidakTerkunjungi(
   															txttanggal.getText().toString(),
   															txtcode.getText().toString(), 
   															txtalasan.getText().toString()
   														  );
		    	Tinsalesroutehistory.close();
			    	
		    	Intent i=new Intent(getBaseContext(), submenuroute.class);

				//pass parameter
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername",paramusername);
				bundle.putString("bundlename",paramname);
				bundle.putString("bundlecustcode",paramcustcode);
				bundle.putString("bundlecustname",paramcustname);
				
                i.putExtras(bundle);
				startActivityForResult(i, 0);
			}  
        });
   	    	
    }
	
	@Override
	public void onBackPressed() 
	  {
		// super.onBackPressed is not called, so this screen stays on the back stack under the new
		// submenuroute.
		Intent i=new Intent(getBaseContext(), submenuroute.class);
	    //pass parameter
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername",paramusername);
		bundle.putString("bundlename",paramname);
		bundle.putString("bundlecustcode",paramcustcode);
		bundle.putString("bundlecustname",paramcustname); 
        i.putExtras(bundle);
		startActivityForResult(i, 0);
	
	  }
    
}
