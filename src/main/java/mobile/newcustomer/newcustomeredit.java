/*
 * Edits one customer record stored on the device, found by the code passed in the intent extras,
 * and can also delete it or upload it to a server. onCreate reads the row from the ncustomer table
 * into the form. It then starts BackgroundTask, which loads four lookup lists on a worker thread
 * and binds them to the spinners with the stored values preselected. Save validates the form and
 * writes it back through updateData, and delete first checks the order history. Send runs
 * SendTask, which posts the saved row, then posts the code to a check endpoint and stores the
 * resulting status on the row. That status column, read at startup, decides whether the three
 * action buttons stay enabled.
 */
package mobile.newcustomer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import login.main.R;

import mobile.database.ncustomer;
import mobile.database.tgroup;
import mobile.database.tharga;
import mobile.database.tinnewcustomerorderhistory;
import mobile.database.troute;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class newcustomeredit extends Activity {
	/**
	 * The four spinners get their adapters only in BackgroundTask.onPostExecute, so they are empty
	 * until the lookup lists have loaded.
	 */
	private Spinner cust_group, tipeharga, namapt, cust_rute_pengiriman;
	private EditText 
			txtcust_name,
			txtowner_name,
			txtcust_delivery_address,
			txtcust_kelurahan,
			txtcust_kecamatan,
			txtcust_kodepos,
			txtcust_bill_address,
			txtcust_phone, 
			txtcust_fax,
			txtcust_hp,
			txtcust_no_npwp, 
			txtcust_npwp_name, 
			txtdescription,
			txtno_pkp,  	
			txtcust_term,
			txtcust_kotamadya,
			txtcust_provinsi
			;
	
	private TextView 
			txtcust_date,
			txtcust_code;
	
	/**
	 * These fields are never assigned here; the radio groups below are read through their checked
	 * ids instead.
	 */
	RadioButton
	 		kuitansi, nonkuitansi, pajak, nonpajak, pkp, nonpkp;
	
	private TextView txtheadlink,
			lbl_no_pkp
			;
	private TextView txtusername;
	/**
	 * Shared result slot written by the row load, by each lookup loader and by functioncek;
	 * whichever ran last decides its value, and functioncek returns it.
	 */
	private String ErrorCode ;
	/**
	 * Spinner positions of the stored values, filled by the lookup loaders. They stay 0 when no
	 * entry matches, so the first entry is then selected.
	 */
	private Integer inttipeharga = 0,intnamapt=0,intrute_pengiriman=0,intgroup=0;
	/**
	 * Validation flag of the save button; every click resets it to true before the checks run.
	 */
	boolean status = true;
	/**
	 * Progress dialog shared by both tasks; each onPreExecute replaces it with a new one and the
	 * matching onPostExecute dismisses it.
	 */
	private ProgressDialog bar; 
	/**
	 * The radio values hold the label text of the checked button, the rest hold the stored row's
	 * values. varStatus stays "false" unless the row is found.
	 */
	private String varkuitansi = "Ya", 
			varpajak = "Otomatis",
			varnamapt,
			vartipeharga,
			varpkp = "pkp",
			varrutepengiriman,
			vargroup,
			varStatus = "false";
	
    /**
     * Each group's listener copies the checked button's label into varkuitansi, varpajak or
     * varpkp, which are the values saved.
     */
    private RadioGroup KuitansiGroup,PkpGroup,PajakGroup ;
	/**
	 * Filled from the intent extras in onCreate; paramcustcode selects the row and is the key for
	 * update, delete and history lookups.
	 */
	private String paramcustcode = "",paramusername ="", paramname ="";
	
	/**
	 * Replaced as whole lists by BackgroundTask.doInBackground and read by its onPostExecute to
	 * build the spinner adapters.
	 */
	ArrayList<searchadditem> Loadnamapt = new ArrayList<searchadditem>();
	ArrayList<searchadditem> Loadtipeharga = new ArrayList<searchadditem>();
	ArrayList<searchadditem> Loadrute = new ArrayList<searchadditem>();
	ArrayList<searchadditem> Loadgroup = new ArrayList<searchadditem>();
	/**
	 * Their enabled state is set from varStatus at the end of onCreate and again after each send.
	 */
	Button btnsave,btndelete,btnsend;
	

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.newcustomeredit);
	 
	 Bundle bunextras = getIntent().getExtras();

	 // Assumes the extras bundle is present; the username and name are carried on to every
	 // activity this screen opens.
	 paramusername = bunextras.getString("bundleusername");
	 txtusername = (TextView) findViewById(R.id.constusername);
	 txtusername.setText(paramusername) ;
	 txtusername.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {	
		}
	  });
	 
	 paramname = bunextras.getString("bundlename");
	 TextView txtname = (TextView) findViewById(R.id.txtname);
	 txtname.setText(paramname);
	 
	txtheadlink = (TextView) findViewById(R.id.txtmainmenu);  
	 // Opens the main menu with the same username and name extras.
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

     txtcust_code = (TextView) findViewById(R.id.cust_code);
     txtcust_date = (TextView) findViewById(R.id.cust_date);
     txtcust_name = (EditText) findViewById(R.id.cust_name);
     txtowner_name = (EditText) findViewById(R.id.owner_name);
     txtcust_delivery_address = (EditText) findViewById(R.id.cust_delivery_address);
     txtcust_kelurahan = (EditText) findViewById(R.id.cust_kelurahan);
     txtcust_kecamatan = (EditText) findViewById(R.id.cust_kecamatan);
     txtcust_kodepos = (EditText) findViewById(R.id.cust_kodepos);
     txtcust_bill_address = (EditText) findViewById(R.id.cust_bill_address);
     txtcust_phone = (EditText) findViewById(R.id.cust_phone);
     txtcust_fax = (EditText) findViewById(R.id.cust_fax);
     txtcust_hp = (EditText) findViewById(R.id.cust_hp);
     txtcust_no_npwp = (EditText) findViewById(R.id.cust_no_npwp);
     txtcust_npwp_name = (EditText) findViewById(R.id.cust_npwp_name);
     lbl_no_pkp = (TextView) findViewById(R.id.lbl_no_pkp);
     txtdescription = (EditText) findViewById(R.id.description);
     txtno_pkp = (EditText) findViewById(R.id.no_pkp);
     txtcust_term = (EditText) findViewById(R.id.cust_term);
     txtcust_kotamadya = (EditText) findViewById(R.id.cust_kotamadya);
     txtcust_provinsi = (EditText) findViewById(R.id.cust_provinsi);

     cust_rute_pengiriman = (Spinner) findViewById(R.id.cust_rute_pengiriman);
     cust_group = (Spinner) findViewById(R.id.cust_group);
     
     KuitansiGroup = (RadioGroup) findViewById(R.id.kuitansi1);  
     PajakGroup = (RadioGroup) findViewById(R.id.pajak1);  
     PkpGroup = (RadioGroup) findViewById(R.id.pkp1);  
     
     // Registered before the row is loaded, so the check() calls made while loading fire these
     // listeners and copy the stored choice into the value fields.
     KuitansiGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
       @Override
       public void onCheckedChanged(RadioGroup group, int checkedId)
       {
      	 // The label text becomes the stored value, so the labels must read as the values the
      	 // loader compares, such as "Ya"/"Tidak" and "Otomatis"/"Tidak".
      	 int selectedId = KuitansiGroup.getCheckedRadioButtonId();  
         RadioButton radiobutton = (RadioButton) findViewById(selectedId);
         varkuitansi = radiobutton.getText().toString();  
       }
     });
     
     PajakGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
         @Override
         public void onCheckedChanged(RadioGroup group, int checkedId)
         {
        	 int selectedId = PajakGroup.getCheckedRadioButtonId();  
           RadioButton radiobutton = (RadioButton) findViewById(selectedId);
           varpajak = radiobutton.getText().toString();  
         }
       });
     
     PkpGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
         @Override
         public void onCheckedChanged(RadioGroup group, int checkedId)
         {
        	 int selectedId = PkpGroup.getCheckedRadioButtonId();  
           RadioButton radiobutton = (RadioButton) findViewById(selectedId);
           // Choosing the button labelled "nonpkp" hides the PKP number field and its label; any
           // other choice shows them.
           varpkp = radiobutton.getText().toString();
           if (radiobutton.getText().equals("nonpkp")){
        	   txtno_pkp.setVisibility(View.GONE);
               lbl_no_pkp.setVisibility(View.GONE);
           }else{
        	   txtno_pkp.setVisibility(View.VISIBLE);
               lbl_no_pkp.setVisibility(View.VISIBLE);
           }
         }
       });
     
     paramcustcode = bunextras.getString("bundlecustcode");
     tipeharga = (Spinner) findViewById(R.id.tipeharga);
     namapt = (Spinner) findViewById(R.id.namapt);
     
     // Reads the customer row once, on the UI thread, before the lookup lists are loaded.
     ncustomer datacustomer = new ncustomer(getBaseContext());
 	datacustomer.open();

 	// The code is expected to match a single row. If several match, the last row's values win. If
 	// none match, the fields stay empty and varStatus keeps its default "false".
 	Cursor c = datacustomer.getExactData(paramcustcode);
 	 if (c.getCount()==0)
 	 {
 		ErrorCode = "Tidak Ada Data";
 	 }
 	 else
 	 { 
 		if (c.moveToFirst()) { 
 		       do {  

 		    	   txtcust_code.setText(c.getString(c.getColumnIndex("cust_code")));
 		    	   txtcust_date.setText(c.getString(c.getColumnIndex("cust_date")));
 		    	   txtcust_name.setText(c.getString(c.getColumnIndex("cust_name")));
 		    	   txtowner_name.setText(c.getString(c.getColumnIndex("owner_name")));
 		    	   txtcust_delivery_address.setText(c.getString(c.getColumnIndex("cust_delivery_address")));
 		    	   txtcust_kelurahan.setText(c.getString(c.getColumnIndex("cust_kelurahan")));
 		    	   txtcust_kecamatan.setText(c.getString(c.getColumnIndex("cust_kecamatan")));
 		    	   txtcust_kodepos.setText(c.getString(c.getColumnIndex("cust_kodepos")));
 		    	   txtcust_bill_address.setText(c.getString(c.getColumnIndex("cust_bill_address")));
 		    	   txtcust_phone.setText(c.getString(c.getColumnIndex("cust_phone")));
 		    	   txtcust_fax.setText(c.getString(c.getColumnIndex("cust_fax")));
 		    	   txtcust_hp.setText(c.getString(c.getColumnIndex("cust_hp")));
 		    	   txtcust_term.setText(c.getString(c.getColumnIndex("cust_term"))); 
 		    	   txtcust_kotamadya.setText(c.getString(c.getColumnIndex("cust_kotamadya"))); 
 		    	   txtcust_provinsi.setText(c.getString(c.getColumnIndex("cust_provinsi"))); 
 		    	   // These four raw values are what the lookup loaders compare against to find the
 		    	   // spinner positions, so they must be set before BackgroundTask starts.
 		    	   vartipeharga = c.getString(c.getColumnIndex("tipe_harga"));
 		    	   varnamapt = c.getString(c.getColumnIndex("nama_pt"));
 		    	   varrutepengiriman = c.getString(c.getColumnIndex("cust_rute_pengiriman"));
 		    	   vargroup = c.getString(c.getColumnIndex("cust_group"));
 		    	   varStatus = c.getString(c.getColumnIndex("status"));
 		    	  
 		    	   // A stored value that matches neither option checks nothing, and the default in
 		    	   // varkuitansi stays.
 		    	   if (c.getString(c.getColumnIndex("kuitansi")).equals("Ya")){
 		    		   KuitansiGroup.check(R.id.kuitansi);   
 		    	   }else if(c.getString(c.getColumnIndex("kuitansi")).equals("Tidak")){
 		    		  KuitansiGroup.check(R.id.nonkuitansi);   
 		    	   }
 		    	   
 		    	   txtcust_no_npwp.setText(c.getString(c.getColumnIndex("cust_no_npwp")));
 		    	   txtcust_npwp_name.setText(c.getString(c.getColumnIndex("cust_npwp_name")));
 		    	  
 		    	   // For "nonpkp" the field is also hidden directly, which does not depend on the
 		    	   // listener firing.
 		    	   if (c.getString(c.getColumnIndex("pkp")).equals("pkp")){
 		    		  PkpGroup.check(R.id.pkp);   
 		    	   }else if(c.getString(c.getColumnIndex("pkp")).equals("nonpkp")){
 		    		  PkpGroup.check(R.id.nonpkp);
 		    		  txtno_pkp.setVisibility(View.GONE);
 		    		  lbl_no_pkp.setVisibility(View.GONE);
 		    	   }
 		    	   // Set even when the field is hidden, so a stored PKP number is kept and written
 		    	   // back unchanged on save.
 		    	   txtno_pkp.setText(c.getString(c.getColumnIndex("no_pkp")));
 		    	   
 		    	   if (c.getString(c.getColumnIndex("pajak")).equals("Otomatis")){
 		    		  PajakGroup.check(R.id.pajak);   
 		    	   }else if(c.getString(c.getColumnIndex("pajak")).equals("Tidak")){
 		    		 PajakGroup.check(R.id.nonpajak);   
 		    	   }
 		    	   txtdescription.setText(c.getString(c.getColumnIndex("description")));
 		    	  
 		       } while (c.moveToNext());
 		    } 
 		}
 	c.close();
 	datacustomer.close();
 	
 	// Started after the cursor loop because the loaders read vartipeharga, varnamapt,
 	// varrutepengiriman and vargroup.
 	BackgroundTask task = new BackgroundTask();
 	task.execute("main");
 	
 	//******************DELETE BUTTON**********************************	
 	btndelete = (Button) findViewById(R.id.btndelete);
 	btndelete.setOnClickListener(new View.OnClickListener() {
 		@Override
 		public void onClick(View v) {
 			// Deletion is allowed only while no order history row refers to this customer code.
 			tinnewcustomerorderhistory order = new tinnewcustomerorderhistory(getBaseContext());
 			order.open();
 			
 			Cursor c = order.getDataByCust(paramcustcode);
 			// For example, one history row for the code means the delete is refused with a toast
 			// and the record stays.
 			if (c.getCount()==0){
 				ncustomer datacustomer = new ncustomer(getBaseContext());
 		 		datacustomer.open();
 		 		
 		 		try{ 
 		 			// An exception from the delete is only printed; the toast and the navigation
 		 			// below still follow.
 		 			datacustomer.delete(paramcustcode);
 		 		} catch (Exception e) {
 	  	    	    e.printStackTrace();
 	  	    	} 
	 	    	Toast toast1 = Toast.makeText(getBaseContext(), "Data berhasil dihapus!", Toast.LENGTH_LONG);  
	  	  		toast1.show();
	  	  		datacustomer.close();
		  	    	    	  
		  	  	// The username and name are passed on, as on the save path.
		  	  	Intent i = new Intent(getBaseContext(),newcustomer.class);
		  	  	Bundle bundle = new Bundle();
		  	  	bundle.putString("bundleusername", paramusername);
		  	  	bundle.putString("bundlename", paramname);
		  	  	i.putExtras(bundle);
		  	  	startActivityForResult(i, 0);
 			}else{
 		 		Toast toast1 = Toast.makeText(getBaseContext(), "Data tidak bisa dihapus karena sudah ada orderan yang dibuat", Toast.LENGTH_LONG);  
 		  		toast1.show();
 			}
 			// The history cursor and table are closed on both branches.
 			c.close();
 			order.close();
 		}
      });
 	
 		//******************SEND BUTTON**********************************	
 		btnsend = (Button) findViewById(R.id.btnsend);    
 	 	btnsend.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				// A new SendTask is made per click because an AsyncTask instance can be executed
 				// only once.
 				SendTask task = new SendTask();
 		 		task.execute("main");
 			}
 	    });
 	 	
	//******************SAVE BUTTON**********************************	 	
	btnsave = (Button) findViewById(R.id.btnsave);    
	btnsave.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Validation
			status = true;
			// The checks run in a fixed order and stop at the first empty field, so only one toast
			// is shown and focus goes to that field.
			if (txtcust_name.getText().length()==0){
	    		  Toast toast1 = Toast.makeText(getBaseContext(), "Customer Name Tidak Boleh Kosong ", Toast.LENGTH_LONG);  
	    		  toast1.show(); 
	    		  status = false;
	    		  txtcust_name.setFocusable(true);
	    		  txtcust_name.requestFocus();
			}else if(txtowner_name.getText().length()==0){
	    		  Toast toast1 = Toast.makeText(getBaseContext(), "Nama PIC Tidak Boleh Kosong ", Toast.LENGTH_LONG);  
	    		  toast1.show(); 
	    		  status = false;
	    		  txtowner_name.setFocusable(true);
	    		  txtowner_name.requestFocus();
			}else if(txtcust_term.getText().length()==0){
	    		  Toast toast1 = Toast.makeText(getBaseContext(), "Term Tidak Boleh Kosong ", Toast.LENGTH_LONG);  
	    		  toast1.show(); 
	    		  status = false;
	    		  txtcust_term.setFocusable(true);
	    		  txtcust_term.requestFocus();
			}else if(txtcust_delivery_address.getText().length()==0){
	    		  Toast toast1 = Toast.makeText(getBaseContext(), "Alamat Kirim Tidak Boleh Kosong ", Toast.LENGTH_LONG);  
	    		  toast1.show(); 
	    		  status = false;
	    		  txtcust_delivery_address.setFocusable(true);
	    		  txtcust_delivery_address.requestFocus();
			}else if(txtcust_kelurahan.getText().length()==0){
	    		  Toast toast1 = Toast.makeText(getBaseContext(), "Kelurahan Tidak Boleh Kosong ", Toast.LENGTH_LONG);  
	    		  toast1.show(); 
	    		  status = false;
	    		  txtcust_kelurahan.setFocusable(true);
	    		  txtcust_kelurahan.requestFocus();
			}else if(txtcust_kecamatan.getText().length()==0){
	    		  Toast toast1 = Toast.makeText(getBaseContext(), "Kecamatan Tidak Boleh Kosong ", Toast.LENGTH_LONG);  
	    		  toast1.show(); 
	    		  status = false;
	    		  txtcust_kecamatan.setFocusable(true);
	    		  txtcust_kecamatan.requestFocus();
			}else if(txtcust_kotamadya.getText().length()==0){
	    		  Toast toast1 = Toast.makeText(getBaseContext(), "Kotamadya Tidak Boleh Kosong ", Toast.LENGTH_LONG);  
	    		  toast1.show(); 
	    		  status = false;
	    		  txtcust_kotamadya.setFocusable(true);
	    		  txtcust_kotamadya.requestFocus();
			}else if(txtcust_provinsi.getText().length()==0){
	    		  Toast toast1 = Toast.makeText(getBaseContext(), "Provinsi Tidak Boleh Kosong ", Toast.LENGTH_LONG);  
	    		  toast1.show(); 
	    		  status = false;
	    		  txtcust_provinsi.setFocusable(true);
	    		  txtcust_provinsi.requestFocus();
			}else if(txtcust_kodepos.getText().length()==0){
	    		  Toast toast1 = Toast.makeText(getBaseContext(), "Kode Pos Tidak Boleh Kosong ", Toast.LENGTH_LONG);  
	    		  toast1.show(); 
	    		  status = false;
	    		  txtcust_kodepos.setFocusable(true);
	    		  txtcust_kodepos.requestFocus();
			}else if(txtcust_bill_address.getText().length()==0){
	    		  Toast toast1 = Toast.makeText(getBaseContext(), "Alamat Tagihan Tidak Boleh Kosong ", Toast.LENGTH_LONG);  
	    		  toast1.show(); 
	    		  status = false;
	    		  txtcust_bill_address.setFocusable(true);
	    		  txtcust_bill_address.requestFocus();
	    	}else if(txtcust_phone.getText().length()==0){
	    		  Toast toast1 = Toast.makeText(getBaseContext(), "No.Telp Tidak Boleh Kosong ", Toast.LENGTH_LONG);  
	    		  toast1.show(); 
	    		  status = false;
	    		  txtcust_phone.setFocusable(true);
	    		  txtcust_phone.requestFocus();
	    	}else if(varpkp.equals("pkp") && txtno_pkp.getText().length()==0){
	    		  Toast toast1 = Toast.makeText(getBaseContext(), "No PKP Tidak Boleh Kosong ", Toast.LENGTH_LONG);  
	    		  toast1.show(); 
	    		  status = false;
	    		  txtno_pkp.setFocusable(true);
	    		  txtno_pkp.requestFocus();
	    	}else if(namapt.getSelectedItem()==null || tipeharga.getSelectedItem()==null || cust_group.getSelectedItem()==null || cust_rute_pengiriman.getSelectedItem()==null){
	    		  Toast toast1 = Toast.makeText(getBaseContext(), "Nama PT, Tipe Harga, Group dan Rute Tidak Boleh Kosong ", Toast.LENGTH_LONG);  
	    		  toast1.show(); 
	    		  status = false;
	    	  }
			// Runs only when every check above passed.
			if (status==true){ // mulai proses simpan ke database
				
				// Items are searchadditem objects because the adapters are built from the Load
				// lists; getName gives the value stored for each choice.
				Object o = namapt.getItemAtPosition(namapt.getSelectedItemPosition());    
				searchadditem oNamaPt = (searchadditem) o;  
				
				Object ox = tipeharga.getItemAtPosition(tipeharga.getSelectedItemPosition());    
				searchadditem oTipeHarga = (searchadditem) ox;
				
				Object ogroup = cust_group.getItemAtPosition(cust_group.getSelectedItemPosition());    
				searchadditem oGroup = (searchadditem) ogroup;
				
				Object oroute = cust_rute_pengiriman.getItemAtPosition(cust_rute_pengiriman.getSelectedItemPosition());  
				// The four spinners are filled asynchronously by BackgroundTask. Until that
				// finishes, or while a lookup table is empty, the selected item is null; the
				// validation above then stops the save.
				searchadditem oRoute = (searchadditem) oroute;
				
				ncustomer tes = new ncustomer(getBaseContext());
	 			tes.open();
				
	 			SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyhhmmss");
		 		 // The customer code is never changed by an edit; it stays the one passed in.
		 		 String custcode = paramcustcode;
		 		 SimpleDateFormat set = new SimpleDateFormat ("yyyy-MM-dd");
		 		 // The customer date is replaced with today's date in year-month-day form on each
		 		 // save.
		 		 String custdate = set.format(new Date());
		 		// Written into the views because updateData reads the code and the date back from
		 		// them.
		 		txtcust_code.setText(custcode);
		 		txtcust_date.setText(custdate);
		 		
		 		try{
		 			// Arguments follow updateData's parameter order. The term goes through
		 			// Integer.valueOf, so a term of "30" is stored as 30, while "30a" throws
		 			// NumberFormatException, which lands in the catch and shows the failure toast.
		 			tes.updateData(
			 				txtcust_code.getText().toString(),
			 				txtcust_name.getText().toString(),
 				 			txtcust_date.getText().toString(),
	 				 		txtowner_name.getText().toString(),
	 				 		txtcust_delivery_address.getText().toString(),
	 				 		txtcust_kelurahan.getText().toString(),
	 				 		txtcust_kecamatan.getText().toString(),
	 				 		txtcust_kodepos.getText().toString(),
	 				 		txtcust_bill_address.getText().toString(),
	 				 		txtcust_phone.getText().toString(),
	 				 		txtcust_fax.getText().toString(),
	 				 		txtcust_hp.getText().toString(),
	 				 		varkuitansi,
	 				 		txtcust_no_npwp.getText().toString(),
	 				 		txtcust_npwp_name.getText().toString(),
	 				 		varpkp,
	 				 		txtno_pkp.getText().toString(),
	 				 		varpajak,
	 				 		txtdescription.getText().toString(),
	 				 		oTipeHarga.getName(),
	 				 		oNamaPt.getName(),
	 				 		Integer.valueOf(txtcust_term.getText().toString()),
	 				 		txtcust_kotamadya.getText().toString(),
	 				 		txtcust_provinsi.getText().toString(),
	 				 		oRoute.getName(),
	 				 		oGroup.getName()
	 						
	 			);
		 			
					Toast toast1 = Toast.makeText(getBaseContext(), "Data Telah Berhasil di update ", Toast.LENGTH_LONG);  
		  	  		toast1.show();  
		 		} catch (Exception e) {
	 		    	    Toast toast1 = Toast.makeText(getBaseContext(), "Data Tidak Berhasil di update ", Toast.LENGTH_LONG);  
		    	  		toast1.show();  
	 		    }
	  	  		
	    		// The database is closed and the newcustomer activity is opened whether the update
	    		// succeeded or failed.
	    		tes.close();

    			Bundle bundle = new Bundle();
    			bundle.putString("bundleusername", paramusername);
    			bundle.putString("bundlename", paramname);
    			
    			Intent i = new Intent(getBaseContext(),newcustomer.class);
    			i.putExtras(bundle);
    			startActivityForResult(i, 0);
			}
			
	    	   
	    }
	});
	
	// Status "true" (already sent) and "queue" both lock editing, deleting and sending. Any other
	// status keeps the buttons at their layout defaults. varStatus is set only when the customer
	// row was found, so it is "false" if the row is missing.
	if (varStatus.equals("true")) {
		// These three calls run once at startup; SendTask.onPostExecute changes the same buttons
		// later.
		btnsave.setEnabled(false);
		btndelete.setEnabled(false);
		btnsend.setEnabled(false);
	}else if(varStatus.equals("true")){
		btnsave.setEnabled(true);
		btndelete.setEnabled(true);
		btnsend.setEnabled(true);
	}else if(varStatus.equals("queue")){
		btnsave.setEnabled(false);
		btndelete.setEnabled(false);
		btnsend.setEnabled(false);
	}
	}
	
	/**
	 * Posts the saved customer row to sendnewcustomertoserver.php and maps the reply to a status
	 * string. The data comes from the database row for the code in the form, not from the edit
	 * fields, so unsaved edits are not sent. A reply of exactly "sukses", after trimming, gives
	 * "true"; "error", any other reply or any exception gives "false". If no row matches, the
	 * parameter list stays empty and is still posted.
	 */
	public String SendNewCustomerToServer(){
		String vargloballink = Weblink.getLink();
		  ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		 
		  ncustomer Ncustomer= new ncustomer(this);
		  Ncustomer.open();

		  
		  Cursor c = Ncustomer.getExactData(txtcust_code.getText().toString());
		  Integer incountitem = 0;
		  
	    	  if (c.getCount()==0)
	    	  {
	    		  ErrorCode = "Tidak Ada Data";  
	    	  }
	    	  else
	    	  { 
	    		  if (c.moveToFirst()) {   
	    		        do {
	    		        	 // emp_id is taken from the username label, which onCreate filled from
	    		        	 // the intent extras.
	    		        	 postParameters.add(new BasicNameValuePair("emp_id",txtusername.getText().toString()));
	    	 	    		 postParameters.add(new BasicNameValuePair("cust_code",c.getString(c.getColumnIndex("cust_code"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("cust_name",c.getString(c.getColumnIndex("cust_name"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("cust_date",c.getString(c.getColumnIndex("cust_date"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("owner_name",c.getString(c.getColumnIndex("owner_name"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("cust_delivery_address",c.getString(c.getColumnIndex("cust_delivery_address"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("cust_kelurahan",c.getString(c.getColumnIndex("cust_kelurahan"))));
	    	 	    	     postParameters.add(new BasicNameValuePair("cust_kecamatan",c.getString(c.getColumnIndex("cust_kecamatan"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("cust_kodepos",c.getString(c.getColumnIndex("cust_kodepos"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("cust_bill_address",c.getString(c.getColumnIndex("cust_bill_address"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("cust_phone",c.getString(c.getColumnIndex("cust_phone"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("cust_fax",c.getString(c.getColumnIndex("cust_fax"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("cust_hp",c.getString(c.getColumnIndex("cust_hp"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("kuitansi",c.getString(c.getColumnIndex("kuitansi"))));
	    	 	    		 // jenis_saran, deskripsi_saran and, further down, latitude and
	    	 	    		 // longitude are not edited on this screen; they are sent exactly as
	    	 	    		 // stored.
	    	 	    		 postParameters.add(new BasicNameValuePair("jenis_saran",c.getString(c.getColumnIndex("jenis_saran"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("deskripsi_saran",c.getString(c.getColumnIndex("deskripsi_saran"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("cust_no_npwp",c.getString(c.getColumnIndex("cust_no_npwp"))));
	    	 	    	     postParameters.add(new BasicNameValuePair("cust_npwp_name",c.getString(c.getColumnIndex("cust_npwp_name"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("pkp",c.getString(c.getColumnIndex("pkp"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("no_pkp",c.getString(c.getColumnIndex("no_pkp"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("pajak",c.getString(c.getColumnIndex("pajak"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("description",c.getString(c.getColumnIndex("description"))));
	    	 	    	     postParameters.add(new BasicNameValuePair("tipe_harga",c.getString(c.getColumnIndex("tipe_harga"))));
	    	 	    	     postParameters.add(new BasicNameValuePair("nama_pt",c.getString(c.getColumnIndex("nama_pt"))));
	    	 	    	     postParameters.add(new BasicNameValuePair("cust_term",c.getString(c.getColumnIndex("cust_term"))));
	    	 	    	     postParameters.add(new BasicNameValuePair("cust_kotamadya",c.getString(c.getColumnIndex("cust_kotamadya"))));
	    	 	    	     postParameters.add(new BasicNameValuePair("cust_provinsi",c.getString(c.getColumnIndex("cust_provinsi"))));
	    	 	    	     postParameters.add(new BasicNameValuePair("cust_rute_pengiriman",c.getString(c.getColumnIndex("cust_rute_pengiriman"))));
	    	 	    	     postParameters.add(new BasicNameValuePair("cust_group",c.getString(c.getColumnIndex("cust_group"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("latitude",c.getString(c.getColumnIndex("latitude"))));
	    	 	    		 postParameters.add(new BasicNameValuePair("longitude",c.getString(c.getColumnIndex("longitude"))));
	    	 	    	     
	    		        } while (c.moveToNext());
	    		    }
	    	  }
	    	  c.close();
	    	  Ncustomer.close();
	    	  
		
		  // This local variable, not the varStatus field, is what the method returns.
		  String varStatus = "false";
		  try{
			   String response = CustomHTTPClient.executeHttpPost(vargloballink + "sendnewcustomertoserver.php", postParameters).toString();
			   String res=response.toString();
			   res= res.trim();  
			   if (res.equals("error")){
				   varStatus =  "false";
			   }else if (res.equals("sukses")){
				   varStatus =  "true";
			   }else
			   {
				   varStatus =  "false";
			   }
			 } 	 
			catch(Exception e){
				}
		  return varStatus;
	}
	
/**
 * Posts the code as "noso" to newcustomercheck.php and reduces the reply to "true" or "false". The
 * replies "tidakadadata" and "error" give "false". Any other reply must parse as a JSON array
 * whose elements are all objects to give "true": "[{...}]" and even "[]" give "true", while "[1]"
 * fails in getJSONObject and "ok" fails in the JSONArray constructor, both giving "false". Network
 * failures also give "false". The result is stored in the ErrorCode field as well as returned.
 */
public String functioncek(String history_no){
	  ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	  String vargloballink = Weblink.getLink();
		  try{
		   postParameters.add(new BasicNameValuePair("noso",history_no));
		   String response = CustomHTTPClient.executeHttpPost(vargloballink + "newcustomercheck.php", postParameters).toString();
			 String res=response.toString();
			 res= res.trim();
			 // keep only characters below U+FDE8
			 StringBuilder properString = new StringBuilder("");
				char[] utf8 = res.toCharArray();
				for (int i = 0; i < utf8.length; i++) {
				    if (utf8[i] < 0xfde8) {
				        properString.append(utf8[i]);
				    }
				}
			 res = properString.toString();
			 
			if( res.equals("tidakadadata")){ 
				   ErrorCode =  "false";
			}
			 else  if (res.equals("error")){
				   ErrorCode =  "false"; 
			   }else 
			   {
				   try{
						 JSONArray jArray = new JSONArray(res);
						  for(int i=0;i<jArray.length();i++){
						   // Each element is only fetched, so that an element which is not a JSON
						   // object throws and the reply counts as "false".
						   jArray.getJSONObject(i);
						  }
						  ErrorCode =  "true";
						  
						 } catch(JSONException e){
							 ErrorCode =  "false";
							} catch (ParseException e){ 
								 ErrorCode =  "false";
								}
			   }
			 } 	 
			catch(Exception e){
				ErrorCode =  "false";
				}
		  return ErrorCode;
	}
	/**
	 * Uploads the current customer and verifies it in the background, then shows the outcome on
	 * the UI thread.
	 */
	class SendTask extends AsyncTask<String, Integer, Void> {
	     
		  /**
		   * Runs on the UI thread before the upload and shows a progress dialog that cannot be
		   * cancelled by a progress value.
		   */
		  protected void onPreExecute() {
		    bar=new ProgressDialog(newcustomeredit.this);
		    bar.setMessage("Processing..");
			bar.setIndeterminate(true);
		    bar.show();
		  }
	     
		  /**
		   * Runs on a worker thread: the upload first, then the check, whose result alone is
		   * written to the varStatus field.
		   */
		  protected Void doInBackground(String... args) {
		    SendNewCustomerToServer();
		    // The code is read from the view, which holds paramcustcode after onCreate.
		    varStatus = functioncek(txtcust_code.getText().toString());
		    return null;
		  }
	     
		  /**
		   * Runs on the UI thread after the upload and the server's answer whether the record
		   * arrived, which doInBackground asked for instead of trusting the upload's own result.
		   * Only "true" (or "queue") marks the local row as sent and locks the buttons. "false"
		   * re-enables them so the user can retry.
		   */
		  protected void onPostExecute(Void result) {
		  
		   // onPostExecute runs after doInBackground has returned, so the varStatus value set
		   // there is the one tested here.
		   bar.dismiss();
		   if (varStatus.equals("queue")) {	
			    btnsave.setEnabled(false);
			    btndelete.setEnabled(false);
				btnsend.setEnabled(false);
				ncustomer Ncustomer= new ncustomer(getBaseContext());
				Ncustomer.open();
				// Writing "true" to the row makes onCreate lock the buttons the next time this
				// customer is opened.
				Ncustomer.updateStatus(txtcust_code.getText().toString(),"true");
				Ncustomer.close();
			  Toast toast = Toast.makeText(getBaseContext(), "Data Berhasil Dikirim!", Toast.LENGTH_LONG);
			  toast.show();	 
		   }else if (varStatus.equals("true")){
			   	btnsave.setEnabled(false);
				btndelete.setEnabled(false);
				btnsend.setEnabled(false);
				ncustomer Ncustomer= new ncustomer(getBaseContext());
				Ncustomer.open();
				Ncustomer.updateStatus(txtcust_code.getText().toString(),"true");
				Ncustomer.close();
				   Toast toast = Toast.makeText(getBaseContext(), "Data Berhasil Dikirim!", Toast.LENGTH_LONG);
				   toast.show();	 
		   }else if (varStatus.equals("false")){
			   	// The buttons are enabled again and the row's stored status is left as it was.
			   	btnsave.setEnabled(true);
				btndelete.setEnabled(true);
				btnsend.setEnabled(true);
			Toast toast = Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG);
			toast.show();	
			   
		   }
	  		
	  		
		  }
		 }
	
	  /**
	   * Builds the group spinner list from every tgroup row, in cursor order, and records in
	   * intgroup the position of the row whose group_name equals vargroup. For rows A, B, C and
	   * vargroup "B", count is 0 at A and 1 at B, so intgroup becomes 1. With duplicate names the
	   * last match wins. An empty table gives an empty list and sets ErrorCode; exceptions are
	   * stored in ErrorCode and the rows read so far are returned.
	   */
	  private ArrayList<searchadditem> GetSearchResultgroup(){

		    ArrayList<searchadditem> results = new ArrayList<searchadditem>();
		    Integer count = 0;
		    searchadditem searchadditem = new searchadditem();
		    tgroup Tgroup = new tgroup(getBaseContext());
		    // Cleared at the start so ErrorCode reflects only this loader's outcome until the next
		    // one runs.
		    ErrorCode = "";
		    Tgroup.open();  
		    try{
		    	 Cursor c = Tgroup.getAll();
		    	  if (c.getCount()==0)
		    	  {
		    		  ErrorCode = "Tidak Ada Data";  
		    	  }
		    	  else
		    	  { 
		    		  try{ 
		    		    if (c.moveToFirst()) { 
		    		        do {  
		    		           searchadditem sr = new searchadditem(); 
		    		           sr.setName(c.getString(c.getColumnIndex("group_name")));
		    		           if (vargroup.equals(c.getString(c.getColumnIndex("group_name")))){
		    		        		intgroup = count;
		    		           }
		    		           count = count + 1;
		    		           results.add(sr);
		    		        } while (c.moveToNext());
		    		    } 
		    		  }catch (Exception e) {
		    			  ErrorCode = e.toString();
		    	  		} 
		    	  }
		    	  c.close();
		    } catch (Exception e) {
		    	    ErrorCode = e.toString();
		      } 
		    Tgroup.close();
		    return results;
		  }
	  
	  /**
	   * Same pattern as the group loader, over troute rows and route_name, setting
	   * intrute_pengiriman from varrutepengiriman.
	   */
	  private ArrayList<searchadditem> GetSearchResultrute(){

		    ArrayList<searchadditem> results = new ArrayList<searchadditem>();
		    Integer count = 0;
		    searchadditem searchadditem = new searchadditem();
		    troute Troute= new troute(getBaseContext());
		    ErrorCode = "";
		    Troute.open();  
		    try{
		    	 Cursor c = Troute.getAll();
		    	  if (c.getCount()==0)
		    	  {
		    		  ErrorCode = "Tidak Ada Data";  
		    	  }
		    	  else
		    	  { 
		    		  try{ 
		    		    if (c.moveToFirst()) { 
		    		        do {  
		    		           searchadditem sr = new searchadditem(); 
		    		           sr.setName(c.getString(c.getColumnIndex("route_name")));
		    		           if (varrutepengiriman.equals(c.getString(c.getColumnIndex("route_name")))){
		    		        	   intrute_pengiriman = count;
		    		           }
		    		           count = count + 1;
		    		           results.add(sr);
		    		        } while (c.moveToNext());
		    		    } 
		    		  }catch (Exception e) {
		    			  ErrorCode = e.toString();
		    	  		} 
		    	  }
		    	  c.close();
		    } catch (Exception e) {
		    	    ErrorCode = e.toString();
		      } 
		    Troute.close();
		    return results;
		  }
	  

	  /**
	   * Same pattern over the nama_pt values that tharga.getnamapt returns, setting intnamapt from
	   * varnamapt. Here the item is added before count is raised, which yields the same positions.
	   */
	  private ArrayList<searchadditem> GetSearchResultnamapt(){

		    ArrayList<searchadditem> results = new ArrayList<searchadditem>();
		    searchadditem searchadditem = new searchadditem();
		    Integer count = 0;
		    tharga Tharga = new tharga(getBaseContext());
		    ErrorCode = "";
		    Tharga.open();  
		    try{
		    	 Cursor c = Tharga.getnamapt();
		    	  if (c.getCount()==0)
		    	  {
		    		  ErrorCode = "Tidak Ada Data";  
		    	  }
		    	  else
		    	  { 
		    		  try{ 
		    		    if (c.moveToFirst()) { 
		    		        do {  
		    		           searchadditem sr = new searchadditem(); 
		    		           sr.setName(c.getString(c.getColumnIndex("nama_pt")));
		    		           if (varnamapt.equals(c.getString(c.getColumnIndex("nama_pt")))){
		    		        	   intnamapt = count;
		    		           }
		    		           results.add(sr);
		    		           count = count + 1;
		    		        } while (c.moveToNext());
		    		    } 
		    		  }catch (Exception e) {
		    			  ErrorCode = e.toString();
		    	  		} 
		    	  }
		    	  c.close();
		    } catch (Exception e) {
		    	    ErrorCode = e.toString();
		      } 
		    Tharga.close();
		    return results;
		  }
	  
	  /**
	   * Same pattern over the tipe_harga values that tharga.gettipeharga returns, setting
	   * inttipeharga from vartipeharga.
	   */
	  private ArrayList<searchadditem> GetSearchResulttipeharga(){

		    ArrayList<searchadditem> results = new ArrayList<searchadditem>();
		    searchadditem searchadditem = new searchadditem();
		    tharga Tharga= new tharga(getBaseContext());
		    ErrorCode = "";
		    Tharga.open();
		    Integer count = 0;
		    try{ 
		    	 Cursor c = Tharga.gettipeharga();
		    	  if (c.getCount()==0)
		    	  {
		    		  ErrorCode = "Tidak Ada Data";  
		    	  }
		    	  else
		    	  { 
		    		  try{ 
		    		    if (c.moveToFirst()) { 
		    		        do {  
		    		           searchadditem sr = new searchadditem(); 
		    		           sr.setName(c.getString(c.getColumnIndex("tipe_harga")));
		    		           if (vartipeharga.equals(c.getString(c.getColumnIndex("tipe_harga")))){
		    		        	   inttipeharga = count;
		    		           }
		    		           results.add(sr);
		    		           count = count + 1;
		    		        } while (c.moveToNext());
		    		    } 
		    		  }catch (Exception e) {
		    			  ErrorCode = e.toString();
		    	  		} 
		    	  }
		    	  c.close();	  
		    } catch (Exception e) {
		    	    ErrorCode = e.toString();
		      } 
		    Tharga.close();
		    return results;
		  }
	  
	  
	  
	  /**
	   * Loads the four lookup lists and their preselected positions on a worker thread, then binds
	   * them to the spinners on the UI thread.
	   */
	  class BackgroundTask  extends AsyncTask<String, Integer, Void>{

		  protected void onPreExecute() {
		    bar=new ProgressDialog(newcustomeredit.this);
		    bar.setMessage("Processing..");
			bar.setIndeterminate(true);
		    bar.show();
		  }
		  protected Void doInBackground(String... params){
			  
			   // The four loaders run one after another; each resets and may overwrite ErrorCode,
			   // so only the last loader's error is left in it.
			   Loadnamapt = GetSearchResultnamapt();
			   Loadtipeharga = GetSearchResulttipeharga();
			   Loadgroup = GetSearchResultgroup();
			   Loadrute = GetSearchResultrute();
			  return null;
			 }
	
		protected void onPostExecute(Void result) {
		 
		  bar.dismiss();
		  
		  // The adapter is set before setSelection, because the position refers to the list that
		  // adapter shows.
		  namapt.setAdapter(new customadditem(getBaseContext(), Loadnamapt));
		  namapt.setSelection(intnamapt);
		  
		  tipeharga.setAdapter(new customaddtipeharga(getBaseContext(), Loadtipeharga));
		  tipeharga.setSelection(inttipeharga);
		  
		  cust_rute_pengiriman.setAdapter(new customaddroute(getBaseContext(), Loadrute));
		  cust_rute_pengiriman.setSelection(intrute_pengiriman);
		  
		  cust_group.setAdapter(new customaddgroup(getBaseContext(), Loadgroup));
		  cust_group.setSelection(intgroup);
		  
		  // An empty list only produces a toast here; the save validation is what then refuses to
		  // save while that spinner has no selection.
		  if (namapt.getCount()==0){
			  Toast toast1 = Toast.makeText(getBaseContext(), "Nama PT tidak ada", Toast.LENGTH_LONG);  
	    	  toast1.show();  
		  }
		  if (tipeharga.getCount()==0){
			  Toast toast1 = Toast.makeText(getBaseContext(), "Tipe Harga tidak ada", Toast.LENGTH_LONG);  
	    	  toast1.show();   
		  }
		  if (cust_group.getCount()==0){
			  Toast toast1 = Toast.makeText(getBaseContext(), "Group tidak ada", Toast.LENGTH_LONG);  
	    	  toast1.show();   
		  }
		  if (cust_rute_pengiriman.getCount()==0){
			  Toast toast1 = Toast.makeText(getBaseContext(), "Rute tidak ada", Toast.LENGTH_LONG);  
	    	  toast1.show();   
		  }
		 }
	
		 }

}
