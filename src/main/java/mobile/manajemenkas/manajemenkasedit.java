/*
 * Loads one stored record, chosen by the bundleid extra, into the description and amount fields
 * and lets the user change or remove it. During creation it opens tmanajemenkas, reads the row
 * with getDataByID, fills the fields and closes the helper. The Edit and Delete buttons each open
 * their own helper, call updateData or delete with the same id, close it, toast a result and open
 * the manajemenkas list. The username and name extras go along on every navigation except the
 * username link, which opens login_2 with no extras.
 */
package mobile.manajemenkas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;
import login.main.login_2;

import mobile.database.tmanajemenkas;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class manajemenkasedit extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	private TextView tvDisplayDate;
	private TextView txtCustCode;
	private TextView txtCustName;
	private TextView txtcode;
	
	private TextView txtheadlink;
	private TextView txtusername;
	private TextView txtnama;
	private TextView txtnoso;
	
	
	private ProgressDialog bar;
    private int year;
    private int month;
    private int day;

	EditText txtdeskripsi;
	EditText txtjumlah;

    Spinner cbsearch;
    	
	ArrayList<searchadditem> LoadItem;
	
	Button buttonEditItem;
	Button buttonDelete;
	Button btnsearch;
	
	JSONArray jArray;
	int varpackageno;
	int jumlahbarangvalid;
	
    private String paramname;
    private Integer paramid;
    
	private String ErrorCode="";
	private String varnoso="";
	
	
	int resID;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manajemenkasedit);
        
         Bundle bundle = getIntent().getExtras();
        
          // Declared final so the anonymous click listeners below can read it; unlike the add
          // screen, it is a local variable, not a field.
          final String paramusername = bundle.getString("bundleusername");
          
          txtusername =(TextView) findViewById(R.id.constusername);
          txtusername.setText(paramusername);
 		 txtusername.setOnClickListener(new View.OnClickListener() {
 	     		@Override
 	     		public void onClick(View v) {
 	     			Intent i = new Intent(getBaseContext(),login_2.class);

 	     			startActivityForResult(i, 0);
 	     		
 	     		}
 	     	});
 		 
   	    paramname = bundle.getString("bundlename");
   	    
   	    TextView txtname =(TextView) findViewById(R.id.txtname);
   	    txtname.setText(paramname);
   	    
   	    txtheadlink =(TextView) findViewById(R.id.txtmainmenu);
   		
   		txtheadlink.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {

        			Intent i = new Intent(getBaseContext(),mainmenu.class);
   				
           	      	Bundle bundle = new Bundle();
           	      	bundle.putString("bundleusername", paramusername);
           	      	bundle.putString("bundlename", paramname);
           	      	i.putExtras(bundle);
           	      	startActivityForResult(i, 0);
        		}     		
        	});  
   	    
            tvDisplayDate = (TextView) findViewById(R.id.lblDate);
    		setCurrentDateOnView();
    		
    		// Bundle.getInt returns 0 when bundleid is absent, so without that extra, load, update
    		// and delete all use id 0.
    		paramid = bundle.getInt("bundleid");
    		
    		txtdeskripsi=(EditText)findViewById(R.id.txtdeskripsi);
    		txtjumlah=(EditText)findViewById(R.id.txtjumlah);
    		
    		buttonEditItem=(Button)findViewById(R.id.btnEdit);
    		
    		buttonEditItem.setOnClickListener(new View.OnClickListener() {
    		     public void onClick(View v) {
    		    	   
     	         	

                    // A fresh helper per click keeps the database open only for this update, and
                    // the early-return path below closes it as well.
                    tmanajemenkas Tmanajemenkas =new tmanajemenkas(getBaseContext());
         		    Tmanajemenkas.open();
         		    
         		     // An empty amount is stored as 0, as in the sibling edit screens. A non-numeric
         		     // field throws NumberFormatException here; it is shown as a toast, as the add
         		     // screen does, and the screen stays open with nothing changed.
         		     if (txtjumlah.getText().length() == 0) {
         		    	 txtjumlah.setText("0");
         		     }
         		     try {
         		    	 // Passes the id, username, description and amount; the date label shown
         		    	 // on this screen is not passed.
         		    	 Tmanajemenkas.updateData(paramid,
         		    		 	txtusername.getText().toString(),
	    		    			txtdeskripsi.getText().toString(),
	    		    			Double.parseDouble(txtjumlah.getText().toString())
	    		    			);
         		     } catch (NumberFormatException e) {
         		    	 Tmanajemenkas.close();
         		    	 Toast.makeText(manajemenkasedit.this, e.toString(), Toast.LENGTH_LONG).show();
         		    	 return;
         		     }
     		       
         		    Tmanajemenkas.close();
 					Toast.makeText(manajemenkasedit.this, "Data Berhasil Diubah", Toast.LENGTH_LONG).show();

 	      	       // The list screen opens only after a successful update; the parse-failure path
 	      	       // returns before reaching here.
 	      	       Intent i = new Intent(getBaseContext(),manajemenkas.class);
 	      	       Bundle bundle = new Bundle();
		    	      	bundle.putString("bundleusername", paramusername);
 	      	       bundle.putString("bundlename", paramname);
 	      	       i.putExtras(bundle);
 	      	       startActivityForResult(i, 0);
         	    
    		     }
    		});
    		
    		buttonDelete=(Button)findViewById(R.id.btnDelete);
    		
    		buttonDelete.setOnClickListener(new View.OnClickListener() {
    		     public void onClick(View v) {
    		    	  	

                    tmanajemenkas Tmanajemenkas =new tmanajemenkas(getBaseContext());
         		    Tmanajemenkas.open();
     		    	// Delete ignores the field contents and acts only on paramid.
     		    	Tmanajemenkas.delete(paramid);
     		       
         		    Tmanajemenkas.close();

						 Toast toast = Toast.makeText(manajemenkasedit.this, "Data Berhasil Dihapus", Toast.LENGTH_LONG);
						 toast.show();

	 	      	       Intent i = new Intent(getBaseContext(),manajemenkas.class);
	 	      	       Bundle bundle = new Bundle();
			    	      	bundle.putString("bundleusername", paramusername);
	 	      	       bundle.putString("bundlename", paramname);
	 	      	       i.putExtras(bundle);
	 	      	       startActivityForResult(i, 0);
    		    
         	    
    		     }
    		});
    		
	          // Runs in onCreate after both buttons are wired; this helper is local to onCreate
	          // and separate from the ones created in the click handlers.
	          tmanajemenkas Tmanajemenkas =new tmanajemenkas(getBaseContext());
      	      Tmanajemenkas.open();
      	      
      	      Cursor c = Tmanajemenkas.getDataByID(paramid);
      	      // An empty result only records a message in ErrorCode; the fields keep their layout
      	      // defaults.
      	      if (c.getCount() == 0)
      		      ErrorCode="Tidak Ada Data";
      	     
      	      try{
	      	    
      	        if (c.moveToFirst()) {
	      	      // Each row overwrites both fields, so if getDataByID returned several rows, the
	      	      // last one is what the user sees and edits.
	      	      do {   	      
	      	    	txtdeskripsi.setText(c.getString(c.getColumnIndex("deskripsi")));
	      	    	// The amount is shown via String.valueOf(double), so 1500 becomes "1500.0", a
	      	    	// form Double.parseDouble reads back unchanged when Edit is clicked.
	      	    	txtjumlah.setText(String.valueOf(c.getDouble(c.getColumnIndex("jumlah"))));
	      	    	
	      	      } while(c.moveToNext());
	      	    }

      	      } catch (Exception e) {
      			  // A column-lookup or read failure is kept as text in ErrorCode rather than
      			  // thrown, so the screen still opens.
      			  ErrorCode= e.toString();
      		  }
      	      
      	      Tmanajemenkas.close();
      	      c.close();
    }
    
  
	 
	 /**
	  * Same zero-padded formatting as the add screen; here the label is display-only, since
	  * neither Edit nor Delete reads it.
	  */
	 public void setCurrentDateOnView() {
		   
			//kalau 1990-07-05, maka pakai ini
			final Calendar c = Calendar.getInstance();		
	 		year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			
			
			String StrYear = String.valueOf(year);						
			String StrMonth;
			
			// Zero-based Calendar.MONTH is shifted by one before padding, so month 0 shows as
			// "01".
			if ((month+1)<10)
			{
				StrMonth = "0" +String.valueOf(month+1);
			}
			else
			{
				StrMonth = String.valueOf(month+1);
			}
		
			String StrDay;
				
			if (day<10)
			{
				StrDay = "0" +String.valueOf(day) ;
			}
			else
			{
				StrDay = String.valueOf(day);
			}
			
			String dt= StrYear + "-" + StrMonth + "-" +StrDay;
		   tvDisplayDate.setText(dt); 
		  
		  }
 
	

    
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		
		

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
		
	}

	@Override
	public void onClick(View v) {
		

	}
	
}
