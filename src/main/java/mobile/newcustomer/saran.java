/*
 * Shows one new customer's suggestion record (a type and a description) for editing and saves it
 * back to the local ncustomer store. onCreate reads username, name, customer code and customer
 * name from the launching intent's extras, fills the header, loads the row for the code through
 * getExactData and wires the buttons. Save calls updatesaran with the shown code and the edited
 * fields, then opens submenunewcustomer with the same four extras. Back opens the same screen
 * without saving. The four param fields are the shared state that every handler reuses to rebuild
 * those extras.
 */
package mobile.newcustomer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import login.main.R;

import mobile.database.ncustomer;
import mobile.mainmenu.mainmenu;

public class saran extends Activity{
	/**
	 * These values come from the launching intent and are passed on unchanged to every screen
	 * started from here; only the customer code selects data.
	 */
	String paramusername,paramname,paramcustcode,paramcustname;
	private TextView txtusername,txttanggal,txtcode,txtnamecust,txtalamat;
	private EditText txtjenis,txtdeskripsi;
	private int year;
	private int month;
	private int day;
	private Button btnsave,btnclear;
	private TextView txtheadlink;
	private String ErrorCode;
	
	@Override
	    public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	       setContentView(R.layout.saran);
	       
	       // The intent must carry extras, or bundle is null and the getString calls fail; a
	       // missing key only yields null.
	       Bundle bundle 		= this.getIntent().getExtras();
	       paramusername 		= bundle.getString("bundleusername");
	       paramcustcode 		= bundle.getString("bundlecustcode");
	       paramcustname 		= bundle.getString("bundlecustname");
	       
	       txtusername = (TextView) findViewById(R.id.constusername);
	       txtusername.setText(paramusername);
	       // Tapping the username restarts this same screen with the received extras, so the
	       // record for the same customer code is loaded again.
	       txtusername.setOnClickListener(new View.OnClickListener() {
	    	   
				public void onClick(View v){
					Intent i = new Intent(getBaseContext(), saran.class);
					Bundle b = new Bundle();
					i.putExtras(bundle);
					startActivityForResult(i, 0);
					
				}

	       });
	       
	       paramname = bundle.getString("bundlename");
	       TextView txtname = (TextView) findViewById(R.id.txtname);
	       txtname.setText(paramname); 	       
	      
	       txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		   // The header link goes to mainmenu with only username and name; the customer code and
		   // customer name are dropped.
		   txtheadlink.setOnClickListener(new View.OnClickListener() {
		   
				public void onClick(View v){
					Intent i 		= new Intent(getBaseContext(), mainmenu.class);
					Bundle bundle 	= new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					i.putExtras(bundle);
					
					startActivityForResult(i, 0);
					
				}
				
		     });
		   
		   txttanggal = (TextView) findViewById(R.id.txttanggal);
		   txtcode = (TextView) findViewById(R.id.txtcode);	       
		   txtnamecust = (TextView) findViewById(R.id.txtnamecust);	       
		   txtalamat = (TextView) findViewById(R.id.txtalamat);	       
		   txtjenis = (EditText) findViewById(R.id.txtjenis);	       
		   txtdeskripsi = (EditText) findViewById(R.id.txtdeskripsi);
		   
		   // Calendar.MONTH is zero-based, hence the +1 below, and both parts are padded to two
		   // digits, so the fourth month and seventh day give "04" and "07" in a year-month-day
		   // string.
		   Calendar cal = Calendar.getInstance(); 
	       year  = cal.get(Calendar.YEAR);
	       month = cal.get(Calendar.MONTH);
	       day	 = cal.get(Calendar.DAY_OF_MONTH);
	       String StrYear = String.valueOf(year);
	       String StrMonth,StrDay;
	       if ((month+1) <10){
	    	   StrMonth = "0"+String.valueOf(month+1);
	       }else{
	    	   StrMonth = String.valueOf(month+1);
	       }
	       
	       if (day <10){
	    	   StrDay	= "0"+String.valueOf(day);
	       }else{
	    	   StrDay	= String.valueOf(day);
	       }
	       
	       String StrDate = StrYear+"-"+StrMonth+"-"+StrDay;
		   
		   // This store instance is opened, read and closed within onCreate; the save handler
		   // opens its own instance later.
		   ncustomer historycustomer = new ncustomer(getBaseContext());
		   historycustomer.open();
		   Cursor c =  historycustomer.getExactData(paramcustcode);
		   
		   // With no row for the code, the views keep their layout defaults and only ErrorCode is
		   // set.
		   if( c.getCount() ==0 ){
				ErrorCode="Tidak Ada Data";
		   }else{
			if (c.moveToFirst()) {
				// Each row overwrites the same views, so when several rows match, the last row
				// read is the one left on screen.
				do{
					txttanggal.setText(c.getString(c.getColumnIndex("cust_date")));
					txtcode.setText(c.getString(c.getColumnIndex("cust_code")));
					txtnamecust.setText(c.getString(c.getColumnIndex("cust_name")));
					txtalamat.setText(c.getString(c.getColumnIndex("cust_delivery_address")));
					txtjenis.setText(c.getString(c.getColumnIndex("jenis_saran")));
					txtdeskripsi.setText(c.getString(c.getColumnIndex("deskripsi_saran")));
						
				}while (c.moveToNext());		
			}
		   }
		   
		   // The cursor is closed before the store so the query is released while its database is
		   // still open.
		   c.close();
		   historycustomer.close();
		   
		   btnclear = (Button) findViewById(R.id.btnclear);
		   // Clear only empties the two editable fields; nothing is written until Save is pressed.
		   btnclear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					txtjenis.setText("");
					txtdeskripsi.setText("");
					
			    }
		  });
		   
		  btnsave = (Button) findViewById(R.id.btnsave);
		  btnsave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
	
					// The code written is read from txtcode, the value loaded from the cursor, not
					// from paramcustcode; if no row was found it is whatever the layout shows.
					ncustomer customerhistory = new ncustomer(getBaseContext());
					customerhistory.open();
					customerhistory.updatesaran(txtcode.getText().toString(), txtjenis.getText().toString(), txtdeskripsi.getText().toString());
					customerhistory.close();
					
					// After saving, a new submenunewcustomer is started with all four extras; this
					// activity is not finished.
					Intent i 		= new Intent(getBaseContext(), submenunewcustomer.class);
					Bundle bundle 	= new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					bundle.putString("bundlecustcode", paramcustcode);
					bundle.putString("bundlecustname", paramcustname);
					i.putExtras(bundle);
					
					startActivityForResult(i, 0);
			    }
		  });
		   
	   }
	   @Override
	   public void onBackPressed() {
		Intent i = new Intent(getBaseContext(), submenunewcustomer.class);
		Bundle bundle = new Bundle();
  		bundle.putString("bundleusername", paramusername);
  		bundle.putString("bundlename", paramname);
  		bundle.putString("bundlecustcode", paramcustcode);
  		bundle.putString("bundlecustname", paramcustname);
  		
		i.putExtras(bundle);
		startActivityForResult(i, 0);
	   }
}
