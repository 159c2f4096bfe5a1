/*
 * Shows today's route record for one customer and saves an edited suggestion type and description
 * for it. onCreate reads the username, display name, customer code and customer name from the
 * launching intent's extras. It builds today's date as yyyy-MM-dd and loads that customer's record
 * for the date from the local route-history store into the form. Save passes the shown date and
 * code, plus both text fields, to updateSaran, then opens submenuroute with the four extras. The
 * back button opens submenuroute the same way without saving.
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

public class saran extends Activity { 
    private String ErrorCode;
    private Button btnclear;
    private Button btnsave;
    
    private TextView txttanggal;
	private TextView txtcode;
	private TextView txtnamecust;
	private TextView txtalamat;
	private EditText txtjenis;
	private EditText txtdeskripsi;
	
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
		setContentView(R.layout.newcustomersaran);
		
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
			  // This opens mainmenu on top of this screen, passing only the username and display
			  // name.
			  Intent i=new Intent(getBaseContext(), mainmenu.class);

			  //pass parameter
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername",paramusername);
				bundle.putString("bundlename",paramname);
                i.putExtras(bundle);

				startActivityForResult(i, 0);
			}  
        });
    	
    	
    	txttanggal = (TextView) findViewById(R.id.txttanggal);
    	txtcode 	= (TextView) findViewById(R.id.txtcode);
    	txtnamecust 	= (TextView) findViewById(R.id.txtnamecust);
    	txtalamat 	= (TextView) findViewById(R.id.txtalamat);
    	txtjenis 	= (EditText) findViewById(R.id.txtjenis);
    	txtdeskripsi 	= (EditText) findViewById(R.id.txtdeskripsi);
    	
    	 // Get current date by calender 
 	   final Calendar cal = Calendar.getInstance();
 	      year  = cal.get(Calendar.YEAR);
 	      // Calendar.MONTH is zero-based, which is why the code below adds 1 before formatting.
 	      month = cal.get(Calendar.MONTH);
 	      day   = cal.get(Calendar.DAY_OF_MONTH);
 	      
 	      String StrYear = String.valueOf(year);
 	      String StrMonth = "";
 	      // Month and day are padded to two digits, so month index 8 gives "09" and day 4 gives
 	      // "04", matching the yyyy-MM-dd key passed as dt.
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
    	 // When there are no rows, ErrorCode is set but never shown here, and the form keeps its
    	 // layout defaults.
    	 if (c.getCount()==0)
    	 	{
    		   ErrorCode = "Tidak Ada Data";
    	 	}
    	 else
    	 	{
    		   if (c.moveToFirst())	
    		   {
    			     // Each row overwrites the same views, so when several rows match, the last
    			     // one is what the user sees and saves.
    			     do 
    			     {     					
    			    	txttanggal.setText(c.getString(c.getColumnIndex("route_date")));
    			    	txtcode.setText(c.getString(c.getColumnIndex("cust_code")));
    			    	txtnamecust.setText(c.getString(c.getColumnIndex("cust_name")));
    			    	txtalamat.setText(c.getString(c.getColumnIndex("cust_address")));
    			    	txtjenis.setText(c.getString(c.getColumnIndex("jenis_saran"))); 		
    			    	txtdeskripsi.setText(c.getString(c.getColumnIndex("deskripsi_saran")));

    					} while (c.moveToNext());				    			  
    		      }
    		   }
    		 	
     	// The cursor and store are closed once the form is filled; the save handler opens a store
     	// instance of its own.
     	c.close();
     	Tinsalesroutehistory.close();
    	
     	btnclear = (Button)findViewById(R.id.btnclear);
    	btnclear.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				  // Clear empties only the two suggestion fields; the stored record stays
				  // unchanged until save.
				  txtjenis.setText("");
				  txtdeskripsi.setText("");
		      }  
        });
    	
    	 btnsave = (Button)findViewById(R.id.btnsave);
   	    btnsave.setOnClickListener(new Button.OnClickListener() {
   			public void onClick(View v) {
   				tinsalesroutehistory  Tinsalesroutehistory = new tinsalesroutehistory(getBaseContext());
   				Tinsalesroutehistory.open();
   				// The date and code come from the views filled by the loaded row, not from dt or
   				// paramcustcode.
   				Tinsalesroutehistory.updateSaran(
   															txttanggal.getText().toString(),
   															txtcode.getText().toString(), 
   															txtjenis.getText().toString(),
   															txtdeskripsi.getText().toString()
   														  );
		    	Tinsalesroutehistory.close();
			    	
		    	// After saving, submenuroute is opened with username, display name, customer code
		    	// and customer name, and this screen is not finished.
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
		// super.onBackPressed is not called, so back navigation goes to a new submenuroute and
		// leaves this screen on the back stack.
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
