/*
 * Provides a screen for entering one new record: it shows the username and name passed in the
 * launching intent, plus today's date. On Save it checks the description and amount fields and
 * writes a row through tmanajemenkas, together with the noso extra. The username and name are
 * passed on unchanged whenever the screen opens the main menu (header link) or the manajemenkas
 * list (Review button or Back key).
 */
package mobile.manajemenkas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import java.util.Calendar;

import login.main.R;

import mobile.database.tmanajemenkas;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class manajemenkasadd extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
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
	
	Button buttonAddItem;
	Button buttonReview;
	
	Button buttonSaveItem;
	Button btnsearch;
	
	JSONArray jArray;
	int varpackageno;
	int jumlahbarangvalid;
	
	private String paramnoso;
	
	private String paramusername; 
	private String paramname; 
	
	private String ErrorCode="";
	
	int resID;
	LinearLayout ll;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manajemenkasadd);
        
       // Assumes the launching intent carries extras; with none, getExtras returns null and the
       // getString calls that follow throw.
       Bundle bundle = getIntent().getExtras();
       paramusername = bundle.getString("bundleusername");
       txtusername =(TextView) findViewById(R.id.constusername);
       txtusername.setText(paramusername);
       
		 txtusername.setOnClickListener(new View.OnClickListener() {
     		@Override
     		public void onClick(View v) {

     		}
     	});
		 
		paramname = bundle.getString("bundlename");
		TextView txtname =(TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		txtheadlink =(TextView) findViewById(R.id.txtmainmenu);
		
		txtheadlink.setOnClickListener(new View.OnClickListener() {
     		@Override
     		public void onClick(View v) {

     			// Re-sends the username and name so the next screen can show them; request code 0
     			// is used for every navigation started from this screen.
     			Intent i = new Intent(getBaseContext(),mainmenu.class);
				
	   	      	Bundle bundle = new Bundle();
	   	      	bundle.putString("bundleusername", paramusername);
	   	      	bundle.putString("bundlename", paramname);
	   	      	i.putExtras(bundle);
	   	      	startActivityForResult(i, 0);
     		}     		
     	});
       
		 paramnoso = bundle.getString("bundlenoso");
		
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		setCurrentDateOnView();
		
		txtdeskripsi=(EditText)findViewById(R.id.txtdeskripsi);
		txtjumlah=(EditText)findViewById(R.id.txtjumlah);
		
		buttonSaveItem=(Button)findViewById(R.id.btnSave);
		
		buttonSaveItem.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
		    	   
     			 saveOrders(paramnoso);
  	         }
		});
		
		buttonReview=(Button)findViewById(R.id.btnReview);
		
		buttonReview.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
     			  Intent i = new Intent(getBaseContext(),manajemenkas.class);
		    	  
		    	  Bundle bundle = new Bundle();
		    	  bundle.putString("bundleusername", paramusername);
		    	  bundle.putString("bundlename", paramname);
		    	  i.putExtras(bundle);
		    	  startActivityForResult(i, 0);
  	         }
		});
		
    }
    
  
	 
	 /**
	  * Builds a zero-padded year-month-day string from the device clock and shows it in the date
	  * label, which saveOrders later stores as the record's date.
	  */
	 public void setCurrentDateOnView() {
		   
			//kalau 1990-07-05, maka pakai ini
			final Calendar c = Calendar.getInstance();		
	 		year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			
			
			String StrYear = String.valueOf(year);						
			String StrMonth;
			
			// Calendar.MONTH is zero-based, so one is added before padding: month 2 becomes 3 and
			// then "03", while month 11 becomes "12" with no padding.
			if ((month+1)<10)
			{
				StrMonth = "0" +String.valueOf(month+1);
			}
			else
			{
				StrMonth = String.valueOf(month+1);
			}
		
			String StrDay;
				
			// DAY_OF_MONTH starts at 1, so it is padded directly: 5 gives "05", 15 stays "15".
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
	 
	 /**
	  * Opens the database helper, then checks the description field before the amount field. It
	  * inserts only when both are non-empty; otherwise the first empty field gets focus and its
	  * message is toasted instead.
	  */
	 public void saveOrders(String noso){
		 
		  tmanajemenkas Tmanajemenkas =new tmanajemenkas(this);
		  Tmanajemenkas.open();
		 
       		 
		  try {
		 		 		 
				 if (txtdeskripsi.getText().length() == 0) {
					 ErrorCode = "Deskripsi Belum Diisi";
					 txtdeskripsi.setFocusableInTouchMode(true);
					 txtdeskripsi.requestFocus();
		         }else if 
				 (txtjumlah.getText().length() == 0) {
					 ErrorCode = "Jumlah Belum Diisi";
					 txtjumlah.setFocusableInTouchMode(true);
					 txtjumlah.requestFocus();
		         }else{
				     
				      // Double.parseDouble throws for non-numeric text such as "12a"; the catch
				      // below shows that exception as a toast, no row is inserted, and both fields
				      // keep their text.
				      Tmanajemenkas.insert(noso,
				    		  txtusername.getText().toString(),
				    		  tvDisplayDate.getText().toString(),
				    		  txtdeskripsi.getText().toString(),
				    		  Double.parseDouble(txtjumlah.getText().toString())
				    		  );
     				     
					 ErrorCode="Data Berhasil di Simpan!";
					 txtdeskripsi.setText("");
					 txtjumlah.setText("");
		   	    }
				 
				 Toast toast = Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG);
				 toast.show();
		  } catch (Exception e) {
			  Toast toast = Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG);
				 toast.show();
			 
		  }
		  
		  // Reached after validation failures, successful inserts and caught exceptions alike,
		  // because the catch does not rethrow.
		  Tmanajemenkas.close();
		  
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

    
 @Override
 public void onBackPressed() {
	 // Back opens the manajemenkas list with the same username and name extras instead of running
	 // the default behaviour, so this screen is not finished here.
	 Intent i = new Intent(getBaseContext(), manajemenkas.class);
	 
		Bundle bundle = new Bundle();
 	      	bundle.putString("bundleusername", paramusername);
 	      	bundle.putString("bundlename", paramname);
 	      	i.putExtras(bundle);
 	      	startActivityForResult(i, 0);  
 }
	
}
