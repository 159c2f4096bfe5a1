/*
 * Screen for entering a new customer and saving it to the local database. onCreate takes a
 * username and a display name from the starting intent and binds the form views. It hooks three
 * radio groups that keep the chosen labels in string fields, then starts BackgroundTask. That task
 * fills four spinners from lookup tables: company name, price type, group and route. The save
 * button checks the fields in a fixed order, builds a customer code and date, and inserts one row
 * through ncustomer. It then opens the newcustomer screen, passing on the same two extras.
 */
package mobile.newcustomer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import login.main.R;

import mobile.database.ncustomer;
import mobile.database.tgroup;
import mobile.database.tharga;
import mobile.database.troute;
import mobile.mainmenu.mainmenu;

/**
 * The Class newcustomeradd.
 */
public class newcustomeradd extends Activity {
	
	/** The namapt list. */
	ArrayList<searchadditem> Loadnamapt;
	
	/** The tipeharga list. */
	ArrayList<searchadditem> Loadtipeharga;
	
	/** The group list. */
	ArrayList<searchadditem> Loadgroup;
	
	/** The route list. */
	ArrayList<searchadditem> Loadrute;

	/**
	 * Progress dialog shared between BackgroundTask's callbacks: onPreExecute creates and shows
	 * it, and onPostExecute dismisses it.
	 */
	private ProgressDialog bar;
	/** The txtcust_code. */
	private TextView txtcust_code;
	
	/** The txtusername. */
	private TextView txtusername;
	
	/** The txtcust_name. */
	private EditText txtcust_name;
	
	/** The txtcust_date. */
	private TextView txtcust_date;
	
	/** The txtowner_name. */
	private EditText txtowner_name;
	
	/** The txtcust_delivery_address. */
	private EditText txtcust_delivery_address;
	
	/** The txtcust_kelurahan. */
	private EditText txtcust_kelurahan;

	/** The txtcust_kecamatan. */
	private EditText txtcust_kecamatan;
	
	/** The txtcust_kodepos. */
	private EditText txtcust_kodepos;
	
	/** The txtcust_bill_address. */
	private EditText txtcust_bill_address;
	
	/** The txtcust_phone. */
	private EditText txtcust_phone;
	
	/** The txtcust_fax. */
	private EditText txtcust_fax;
	
	/** The txtcust_hp. */
	private EditText txtcust_hp;

	/** The txtcust_no_npwp. */
	private EditText txtcust_no_npwp;
	
	/** The txtcust_npwp_name. */
	private EditText txtcust_npwp_name;
	
	/** The txtno_pkp. */
	private EditText txtno_pkp; 
	
	/** The txtcust_kotamadya. */
	private EditText txtcust_kotamadya;
	
	/** The txtcust_provinsi. */
	private EditText txtcust_provinsi;
	
	/** The txtdescription. */
	private EditText txtdescription;
	 
	/** The txtcust_term. */
	private EditText txtcust_term;
	
	/** The btnsave. */
	Button btnsave;
	
	/** The txtheadlink. */
	private TextView txtheadlink;

	/** The kuitansi group. */
	private RadioGroup KuitansiGroup;
	
	/** The btn kuitansi. */
	private RadioButton btnKuitansi;
	
	
	/** The namapt and tipeharga spinners. */
	private Spinner namapt, tipeharga;
	
	/** The cust_rute_pengiriman. */
	private Spinner cust_rute_pengiriman;
	
	/** The cust_group. */
	private Spinner cust_group;
	
	/** The radio buttons. */
	private RadioButton kuitansi, nonkuitansi,pajak, nonpajak,pkp, nonpkp ;
	
	
	/** The pajak button. */
	private RadioButton PajakButton;
	
	/** The pkp button. */
	private RadioButton PkpButton;
	
	/** The pajak group. */
	private RadioGroup PajakGroup;
	
	/** The pkp group. */
	private RadioGroup PkpGroup;

	/** Variable kuitansi. */
	private String varkuitansi="Ya";
	
	/** Variable pajak. */
	private String varpajak="Otomatis";
	
	/** Variable pkp. */
	private String varpkp="pkp";
	
	/** The paramusername. */
	private String paramusername;
	
	/** The paramname. */
	private String paramname;
	
	/** The status. */
	boolean status = true;
	
	/**
	 * Each of the four GetSearchResult* loaders resets this field to empty and then may store
	 * "Tidak Ada Data" or an exception's text. They run one after another in doInBackground, so
	 * once loading ends only the route loader's outcome remains here.
	 */
	private String ErrorCode = "";
	/**
	 * Label of the PKP number field; the PkpGroup listener hides and shows it together with
	 * txtno_pkp.
	 */
	private TextView lbl_no_pkp;
	
	/**
	 * Requires the starting intent to carry the extras "bundleusername" and "bundlename". Both are
	 * forwarded unchanged to the main menu and newcustomer screens, and the username also becomes
	 * the tail of every customer code built on save.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.newcustomeradd);
	  
	  //get paramusername from intent extras
	  Bundle bundle = this.getIntent().getExtras();
	  paramusername = bundle.getString("bundleusername");
	  txtusername = (TextView)findViewById(R.id.constusername);
	  txtusername.setText(paramusername);
      
      txtusername.setOnClickListener(new View.OnClickListener(){
    	@Override
    	public void onClick(View v) {
    		}
		});
      
	  //get paramname from intent extras
	  paramname = bundle.getString("bundlename");
	  TextView txtname = (TextView)findViewById(R.id.txtname); 
	  txtname.setText(paramname);
      
     //action for mainmenu link		     
      txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
      // Opens the main menu with the same two extras. This activity is not finished, so it stays
      // on the back stack beneath the menu.
      txtheadlink.setOnClickListener(new View.OnClickListener(){
    	public void onClick(View v) {
    		Intent i = new Intent(newcustomeradd.this.getBaseContext(), mainmenu.class);
    		
    		Bundle bundle = new Bundle();
    		bundle.putString("bundleusername", paramusername);
    		bundle.putString("bundlename", paramname);
    		// put bundle to intent
    		i.putExtras(bundle);
    		
            startActivityForResult(i, 0);
    		}
		});
      
      //take data from view and edittext
      txtcust_code = (TextView)findViewById(R.id.cust_code);
      txtcust_date = (TextView)findViewById(R.id.cust_date);
      txtcust_name = (EditText)findViewById(R.id.cust_name);
      txtowner_name = (EditText)findViewById(R.id.owner_name);
      txtcust_delivery_address = (EditText)findViewById(R.id.cust_delivery_address);
      txtcust_kelurahan = (EditText)findViewById(R.id.cust_kelurahan);
      txtcust_kecamatan = (EditText)findViewById(R.id.cust_kecamatan);
      txtcust_kodepos = (EditText)findViewById(R.id.cust_kodepos);
      txtcust_bill_address = (EditText)findViewById(R.id.cust_bill_address);
      txtcust_phone = (EditText)findViewById(R.id.cust_phone);
      txtcust_fax = (EditText)findViewById(R.id.cust_fax);
      txtcust_hp = (EditText)findViewById(R.id.cust_hp);
      txtcust_no_npwp = (EditText)findViewById(R.id.cust_no_npwp);
      txtcust_npwp_name = (EditText)findViewById(R.id.cust_npwp_name);
      lbl_no_pkp = (TextView)findViewById(R.id.lbl_no_pkp);
      txtcust_term = (EditText)findViewById(R.id.cust_term);
      txtcust_kotamadya = (EditText)findViewById(R.id.cust_kotamadya);
      txtcust_provinsi = (EditText)findViewById(R.id.cust_provinsi);

      cust_rute_pengiriman = (Spinner) findViewById(R.id.cust_rute_pengiriman);
      cust_group = (Spinner) findViewById(R.id.cust_group);
      
      kuitansi = (RadioButton)findViewById(R.id.kuitansi);
      nonkuitansi =(RadioButton)findViewById(R.id.nonkuitansi);
      pkp =(RadioButton)findViewById(R.id.pkp);
      nonpkp =(RadioButton)findViewById(R.id.nonpkp);

      KuitansiGroup= (RadioGroup)findViewById(R.id.kuitansi1);
      PajakGroup = (RadioGroup)findViewById(R.id.pajak1);
      PkpGroup = (RadioGroup)findViewById(R.id.pkp1);

			
        // Reads the checked id from the group itself, not from checkedId, and stores the button's
        // displayed text. The saved kuitansi value is therefore whatever label the layout gives
        // the button, and the default "Ya" applies until the user changes the selection.
        KuitansiGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          // find the radiobutton by returned id
          int selectedId = KuitansiGroup.getCheckedRadioButtonId();
           
          RadioButton radiobutton = (RadioButton) findViewById(selectedId);

          varkuitansi = radiobutton.getText().toString();
          
        }
        
      });
      
	  // Same pattern as the kuitansi group: varpajak holds the label of the chosen button and
	  // keeps "Otomatis" until the user picks one.
	  PajakGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          // find the radiobutton by returned id
          int selectedId = PajakGroup.getCheckedRadioButtonId();
          
          RadioButton radiobutton = (RadioButton) findViewById(selectedId);

          varpajak = radiobutton.getText().toString();
        }
      });
	  
      // varpkp takes the button label, and two checks depend on that text. This listener hides the
      // PKP number only for the text "nonpkp", and save requires the number only when varpkp
      // equals "pkp". The layout's button labels must match these strings exactly for hiding and
      // validation to line up.
      PkpGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          // find the radiobutton by returned id
          int selectedId = PkpGroup.getCheckedRadioButtonId();
           
          RadioButton radiobutton = (RadioButton) findViewById(selectedId);

          varpkp = radiobutton.getText().toString();
          // The "nonpkp" label hides both the number field and its label; any other label shows
          // them again.
          if (radiobutton.getText().equals("nonpkp")){
        	  txtno_pkp.setVisibility(View.GONE);
        	  lbl_no_pkp.setVisibility(View.GONE);
        	  } 
          else { 
        	  txtno_pkp.setVisibility(View.VISIBLE);
        	  lbl_no_pkp.setVisibility(View.VISIBLE);
        	  }
        }});

		
	  // Assigned after the PkpGroup listener is registered. That order is enough because the
	  // listener only runs on a later user change, after onCreate has finished.
	  txtno_pkp = (EditText)findViewById(R.id.no_pkp);
      txtdescription = (EditText)findViewById(R.id.description);

      tipeharga = (Spinner) findViewById(R.id.tipeharga);
      namapt = (Spinner) findViewById(R.id.namapt);
      
      // Loads the four lookup lists off the main thread. The spinners have no adapter until
      // onPostExecute runs, so a save before then finds no selection.
      new BackgroundTask().execute("main"); 

	//============================================================================
	//================================         ===================================
	//================================   SAVE  ===================================
	//================================         ===================================
	//============================================================================
	
	btnsave = (Button)findViewById(R.id.btnsave);
	// Clicking save sets status back to true, so it reflects only the checks of this click. The
	// spinner selections are read before validation; a spinner with no selection yet (still
	// loading, or its lookup table empty) stops the save like an empty field.
	btnsave.setOnClickListener(new View.OnClickListener(){
    	public void onClick(View v) {
    		status = true;

    	    // The casts assume every spinner adapter holds searchadditem objects, which holds for
    	    // the four lists built by the GetSearchResult* methods.
    	    Object o=namapt.getItemAtPosition(namapt.getSelectedItemPosition());
    	    searchadditem oNamaPt=(searchadditem)o;
    	    
    	    Object ox=tipeharga.getItemAtPosition(tipeharga.getSelectedItemPosition());
    	    searchadditem oTipeHarga=(searchadditem)ox;
    	    
    	    Object ogroup = cust_group.getItemAtPosition(cust_group.getSelectedItemPosition());
    	    searchadditem oGroup =(searchadditem)ogroup;
    	    
    	    Object oroute = cust_rute_pengiriman.getItemAtPosition(cust_rute_pengiriman.getSelectedItemPosition());
    	    searchadditem oRoute =(searchadditem)oroute;
    	    
    		//check data entry
    		if (txtcust_name.getText().length()  == 0){
    			Toast.makeText(getBaseContext(), "Customer Name Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
    			status = false;
    			txtcust_name.setFocusable(true);
    			txtcust_name.requestFocus();
    		}else if(txtowner_name.getText().length()  == 0){
    			Toast.makeText(getBaseContext(), "Nama PIC Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
    			status = false;
    			txtowner_name.setFocusable(true);
    			txtowner_name.requestFocus();
          }else if (txtcust_term.getText().length()  == 0){
        	  Toast.makeText(getBaseContext(), "Term Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
        	  status = false;
        	  txtcust_term.setFocusable(true);
        	  txtcust_term.requestFocus();
          }
    	  else if (txtcust_delivery_address.getText().length()  == 0){
        	  Toast.makeText(getBaseContext(), "Alamat Kirim Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
        	  status = false;
        	  txtcust_delivery_address.setFocusable(true);
        	  txtcust_delivery_address.requestFocus();
         }
    	  else if (txtcust_kelurahan.getText().length()  == 0){
    		  Toast.makeText(getBaseContext(), "Kelurahan Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
    		  status = false;
    		  txtcust_kelurahan.setFocusable(true);
    		  txtcust_kelurahan.requestFocus();
          }
          else if (txtcust_kecamatan.getText().length()  == 0){
        	  Toast.makeText(getBaseContext(), "Kecamatan Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
        	  status = false;
        	  txtcust_kecamatan.setFocusable(true);
        	  txtcust_kecamatan.requestFocus();
          }
          else if (txtcust_kotamadya.getText().length()  == 0){
        	  Toast.makeText(getBaseContext(), "Kotamadya Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
        	  status = false;
        	  txtcust_kotamadya.setFocusable(true);
        	  txtcust_kotamadya.requestFocus();
          }
          else if (txtcust_provinsi.getText().length()  == 0){
        	  Toast.makeText(getBaseContext(), "Provinsi Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
        	  status = false;
        	  txtcust_provinsi.setFocusable(true);
        	  txtcust_provinsi.requestFocus();
          }
          else if (txtcust_kodepos.getText().length()  == 0){
        	  Toast.makeText(getBaseContext(), "Kode Pos Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
        	  status = false;
        	  txtcust_kodepos.setFocusable(true);
        	  txtcust_kodepos.requestFocus();
          }
          else if (txtcust_bill_address.getText().length()  == 0){
        	  Toast.makeText(getBaseContext(), "Alamat Tagihan Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
        	  status = false;
        	  txtcust_bill_address.setFocusable(true);
        	  txtcust_bill_address.requestFocus();
          }
          else if (txtcust_phone.getText().length()  == 0){
        	  Toast.makeText(getBaseContext(), "No.Telp Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
        	  status = false;
        	  txtcust_phone.setFocusable(true);
        	  txtcust_phone.requestFocus();
          }
          else if ( varpkp.equals("pkp") && (txtno_pkp.getText().length()  == 0)){
        	  Toast.makeText(getBaseContext(), "No PKP Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
        	  status = false;
        	  txtno_pkp.setFocusable(true);
        	  txtno_pkp.requestFocus();
          }
          else if (oNamaPt == null || oTipeHarga == null || oGroup == null || oRoute == null){
        	  Toast.makeText(getBaseContext(), "Nama PT, Tipe Harga, Group dan Rute Tidak Boleh Kosong ", Toast.LENGTH_LONG).show();
        	  status = false;
          }
          
          // status stays true only when no branch of the chain above matched.
          if (status){
    		// Opens the customer table helper for this single insert; it is closed right after the
    		// success toast.
    		ncustomer tes = new ncustomer(getBaseContext());
    		tes.open();
    		
    		// The customer code is 14 digits of local day, month, year, hour (00-23), minute and
    		// second, followed by the username. For example, a save at 21:05:07 on day 03 of month
    		// 04 of year 2023 by user "ab" gives "03042023210507ab". Two saves by the same user
    		// within one second get the same code.
    		SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyHHmmss");
    		String custcode = s.format(new Date());
    		custcode=custcode.concat(paramusername);

    		// Date in year-month-day form, for example "2023-04-03".
    		SimpleDateFormat set = new SimpleDateFormat("yyyy-MM-dd");
    		String custdate = set.format(new Date());
    		
    		// The code and date are written into the on-screen views first and then read back from
    		// them for the insert, so the form shows the values that were stored.
    		txtcust_code.setText(custcode);
    		txtcust_date.setText(custdate);

    		// Arguments are positional and must follow ncustomer.insert's parameter order. The
    		// term is converted with Integer.valueOf, and the check above only ensures it is
    		// non-empty. Text that is not a valid int makes valueOf throw NumberFormatException,
    		// which nothing in this listener catches. The four lookup values are stored by their
    		// display names from getName.
    		tes.insert(txtcust_code.getText().toString(),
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
    				   oGroup.getName());
    		Toast.makeText(getBaseContext(), "Data Telah Berhasil di simpan ", Toast.LENGTH_LONG).show();
			tes.close();

    		// After a save, opens the newcustomer screen with the same two extras. This activity
    		// is not finished, so it remains on the back stack.
    		Bundle bundle = new Bundle();
    		bundle.putString("bundleusername", paramusername);
    		bundle.putString("bundlename", paramname);
    		
			Intent i = new Intent(newcustomeradd.this.getBaseContext(), newcustomer.class);
			i.putExtras(bundle);
			
	        startActivityForResult(i, 0);
	        
          }
		}
	});
	
    
}

/**
 * Builds the group spinner list from tgroup.getAll, one searchadditem per row holding that row's
 * group_name. An empty table yields an empty list and sets ErrorCode to "Tidak Ada Data". An
 * exception during reading is caught, its text goes to ErrorCode, and the rows collected before
 * the failure are returned. It runs on the background thread inside doInBackground.
 */
private ArrayList<searchadditem> GetSearchResultgroup()  {
    ArrayList<searchadditem> results = new ArrayList<searchadditem>();
    searchadditem sr = new searchadditem();

    
    tgroup Tgroup = new tgroup(this.getBaseContext());
    ErrorCode = "";
    Tgroup.open();
    try {
        final Cursor c = Tgroup.getAll();

        
        // Empty cursor is detected before iterating, so the list stays empty and only ErrorCode
        // records it.
        if (c.getCount() == 0) {
            ErrorCode = "Tidak Ada Data";
        } else {

        try { 
        if (c.moveToFirst()) {
             do
             {
            	// Each row needs a fresh object because the list keeps references. Reusing one
            	// instance would leave every entry showing the last row's name.
            	sr = new searchadditem();
                sr.setName(c.getString(c.getColumnIndex("group_name")));
                results.add(sr);
             } while (c.moveToNext());
        }} catch (Exception ex) {
            ErrorCode = ex.toString();
        }
        
        }
        
    	c.close();
    } catch (Exception ex) {
        ErrorCode = ex.toString();
    }
	// Runs after both catch blocks, so the table helper is closed whether reading succeeded or
	// failed.
	Tgroup.close();

 return results;
}

/**
 * Same flow as the group loader, reading route_name from troute.getAll into the route spinner
 * list.
 */
private ArrayList<searchadditem> GetSearchResultrute()  {
    ArrayList<searchadditem> results = new ArrayList<searchadditem>();
    searchadditem sr = new searchadditem();

    
    troute Troute = new troute(this.getBaseContext());
    ErrorCode = "";
    Troute.open();
    try {
        final Cursor c = Troute.getAll();

        
        if (c.getCount() == 0) {
            ErrorCode = "Tidak Ada Data";
        } else {

        try { 
        if (c.moveToFirst()) {
             do
             {
            	sr = new searchadditem();
                sr.setName(c.getString(c.getColumnIndex("route_name")));
                results.add(sr);
             } while (c.moveToNext());
        }} catch (Exception ex) {
            ErrorCode = ex.toString();
        }
        
        }
        
    	c.close();
    } catch (Exception ex) {
        ErrorCode = ex.toString();
    }
	Troute.close();

 return results;
}

 

/**
 * Same flow as the group loader, reading nama_pt from tharga.getnamapt into the company spinner
 * list.
 */
private ArrayList<searchadditem> GetSearchResultnamapt()  {
    ArrayList<searchadditem> results = new ArrayList<searchadditem>();
    searchadditem sr = new searchadditem();

    
    tharga Tharga = new tharga(this.getBaseContext());
    ErrorCode = "";
    Tharga.open();
    try {
        final Cursor c = Tharga.getnamapt();

        
        if (c.getCount() == 0) {
            ErrorCode = "Tidak Ada Data";
        } else {

        try { 
        if (c.moveToFirst()) {
             do
             {
            	sr = new searchadditem();
                sr.setName(c.getString(c.getColumnIndex("nama_pt")));
                results.add(sr);
             } while (c.moveToNext());
        }} catch (Exception ex) {
            ErrorCode = ex.toString();
        }
        
        }
        
    	c.close();
    } catch (Exception ex) {
        ErrorCode = ex.toString();
    }
	Tharga.close();

 return results;
}

/**
 * Same flow as the group loader, reading tipe_harga from tharga.gettipeharga. It opens its own
 * tharga instance, separate from the one the company loader uses.
 */
private ArrayList<searchadditem> GetSearchResulttipeharga()  {
    ArrayList<searchadditem> results = new ArrayList<searchadditem>();
    searchadditem sr = new searchadditem();

    
    tharga Tharga = new tharga(this.getBaseContext());
    ErrorCode = "";
    Tharga.open();
    try {
        final Cursor c = Tharga.gettipeharga();

        
        
        if (c.getCount() == 0) {
            ErrorCode = "Tidak Ada Data";
        } else {

        try { 
        if (c.moveToFirst()) {
             do
             {
            	sr = new searchadditem();
                sr.setName(c.getString(c.getColumnIndex("tipe_harga")));
                results.add(sr);
             } while (c.moveToNext());
        }} catch (Exception ex) {
            ErrorCode = ex.toString();
        }
        
        }
        
    	c.close();
    } catch (Exception ex) {
        ErrorCode = ex.toString();
    }
	Tharga.close();

 return results;

 

}
/**
 * Inner task class, so its callbacks read and write the activity's fields directly: the progress
 * dialog, the four Load lists and the spinners.
 */
class BackgroundTask extends AsyncTask<String, Integer, Void> {

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the dialog is up while the tables are
        // read.
        bar = new ProgressDialog(newcustomeradd.this);
        bar.setMessage("Processing..");
        bar.setIndeterminate(true);
        bar.show();

    }

    @Override
    protected Void doInBackground(String... params) {

        // The four loaders run in sequence on the background thread, each opening and closing its
        // own table helper. Their lists are stored in the activity's fields and are only read in
        // onPostExecute, on the UI thread, after this method returns.
        Loadnamapt = GetSearchResultnamapt();
        Loadtipeharga = GetSearchResulttipeharga();
        Loadgroup = GetSearchResultgroup();
        Loadrute = GetSearchResultrute();
        return null; 

    }


    @Override
    protected void onPostExecute(Void result) {

        // Dismissed before the adapters are set, while the spinners are then filled from the lists
        // loaded in the background.
        bar.dismiss();
        // Each spinner gets a different adapter class, but all four are built from searchadditem
        // lists, which the save listener's casts rely on.
        namapt.setAdapter(new customadditem(getBaseContext(), Loadnamapt));
        tipeharga.setAdapter(new customaddtipeharga(getBaseContext(), Loadtipeharga ));
        cust_rute_pengiriman.setAdapter(new customaddroute(getBaseContext(), Loadrute ));
        cust_group.setAdapter(new customaddgroup(getBaseContext(), Loadgroup ));
        // One toast for each lookup list that came back empty. A spinner with no items has no
        // selection, so save stays blocked until that table has rows and the screen is opened
        // again.
        if (namapt.getCount()==0){
        	Toast.makeText(getBaseContext(), "Nama PT tidak ada", Toast.LENGTH_LONG).show();
        	}
        if (tipeharga.getCount()==0){
        	Toast.makeText(getBaseContext(), "Tipe Harga tidak ada", Toast.LENGTH_LONG).show();
        	}
        if (cust_group.getCount()==0){
        	Toast.makeText(getBaseContext(), "Group tidak ada", Toast.LENGTH_LONG).show();
        	}
        if (cust_rute_pengiriman.getCount()==0){
        	Toast.makeText(getBaseContext(), "Rute tidak ada", Toast.LENGTH_LONG).show();
        	}
        
	    }
    
}
}
