/*
 * Lists items from the local tberitaharian table with checkboxes, and lets the user open one,
 * delete the checked ones or mark them read. Each reload runs a BackgroundTask. Its doInBackground
 * builds searchResults through GetSearchResults from a full table read. Its onPostExecute wraps
 * the results in a new customlistberitaharian adapter and shows ErrorCode in a toast when the list
 * is empty. The select-all checkbox, the delete button and the read button all finish by starting
 * another reload, so the list follows the table's new state.
 */
package mobile.beritaharian;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tberitaharian;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class indexberitaharian<datePickerListener> extends Activity {
	private TextView tvDisplayDate;
	JSONArray jArray;
	JSONArray jArray2;
	private TextView txtusername;
	String paramusername;
	String paramname;
	private TextView txtheadlink;
	private Button buttonFaktur;
	
	private Button btnRead;
	
    private ProgressDialog bar;
    ArrayList<searchresults> searchResults;
    private ListView lvberitaharian;
    private CheckBox chkSelectAll;
	    
    private String ErrorCode;
    
	private int year;
	private int month;
	private int day;
	static final int DATE_DIALOG_ID = 999;
	
	private Boolean checkall = false;
	 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indexberitaharian);
		
		Bundle bundle = this.getIntent().getExtras();
		
	 	// The username and name come from the launching intent's extras and are passed on
	 	// unchanged to each screen started here.
	 	paramusername = bundle.getString("bundleusername");
    	
    	txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
  			
			public void onClick(View v) {
				
	       	}
		  });
				    	
    	paramname = bundle.getString("bundlename"); 
	    
    	TextView txtname = (TextView)findViewById(R.id.txtname);
	        
	        txtname.setText(paramname);
		
			txtheadlink = (TextView)findViewById(R.id.txtmainmenu); 
			 
			txtheadlink.setOnClickListener(new View.OnClickListener() {
	  			
	  			public void onClick(View v) {
	  				
	  				Intent i = new Intent(getBaseContext(), mainmenu.class);
	  				Bundle bundle = new Bundle();
	  				   			
	  				bundle.putString("bundleusername", paramusername);
	  				bundle.putString("bundlename", paramname);
			       	
	  				i.putExtras(bundle);
	  				
	  				startActivityForResult(i, 0);
	  			}
		 });
			
			setCurrentDateOnView();
			
			chkSelectAll = (CheckBox)findViewById(R.id.chkSelectAll); 
			
			// Select-all does not touch the adapter; it starts a reload instead. GetSearchResults
			// copies chkSelectAll's state into every item's selected flag, so ticking it selects
			// all items and unticking clears them all.
			chkSelectAll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					new BackgroundTask().execute("main");
				}
			});
			
			lvberitaharian = (ListView)findViewById(R.id.lvberitaharian);
			
			// A tapped row passes its item's table id as bundleid, which detailberitaharian uses
			// to find its starting position.
			lvberitaharian.setOnItemClickListener(new ListView.OnItemClickListener() {

	             public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
	                	 
	            	     Object o = lvberitaharian.getItemAtPosition(position);
	            	 	 searchresults fullObject = (searchresults)o; 
	            	 	
	             		Intent i = new Intent(getBaseContext(), detailberitaharian.class);
		  				Bundle bundle = new Bundle();
		  				   			
		  				bundle.putString("bundleusername",paramusername);
		  				bundle.putString("bundlename", paramname);
		  				bundle.putInt("bundleid", fullObject.getId());
			       	
		  				i.putExtras(bundle);
		  				
		  				startActivityForResult(i, 0);
	             }
	         });
	         
	         // This is the initial load; the list stays without an adapter until onPostExecute
	         // sets one.
	         new BackgroundTask().execute("Main");
		
	         Button btnHapus = (Button)findViewById(R.id.btnHapus); 
			 
			 btnHapus.setOnClickListener(new View.OnClickListener() {
	  			
	  			public void onClick(View v) {
	  				 
	  				// Walks every adapter position and deletes only items whose selected flag is
	  				// true. That flag comes from a row checkbox click or from select-all. A
	  				// tberitaharian instance is opened and closed for each item.
	  				for (int i = 0; i < lvberitaharian.getAdapter().getCount(); i++){
	  					
	  					Object o = lvberitaharian.getItemAtPosition(i);

	  					searchresults fullObject = (searchresults)o; 

	  					tberitaharian Tberitaharian = new tberitaharian (getBaseContext());
		  			  	
		  			  	Tberitaharian.open();
		  			  	
		  			  	if(fullObject.getIsSelected().toString().toUpperCase().equals("TRUE")){
	  						
		  			  		Tberitaharian.delete(fullObject.getId());
		  			  			
		  			  		
		  			  	}

	  					Tberitaharian.close();
		  			
	  				}
	  				
	    
	  				// The reload drops the deleted rows and rebuilds every selection from
	  				// chkSelectAll.
	  				new BackgroundTask().execute("main");
	  				
				}
	
			 });
			 
			 btnRead = (Button)findViewById(R.id.btnRead); 
			 
			 btnRead.setOnClickListener(new View.OnClickListener() {
	  			
	  			public void onClick(View v) {
	  				 
	  				for (int i = 0; i < lvberitaharian.getAdapter().getCount(); i++){
	  					
	  					Object o = lvberitaharian.getItemAtPosition(i);

	  					searchresults fullObject = (searchresults)o; 

	  					tberitaharian Tberitaharian = new tberitaharian (getBaseContext());
		  			  	
		  			  	Tberitaharian.open();
		  			  	
		  			  	if(fullObject.getIsSelected().toString().toUpperCase().equals("TRUE")){
	  						
		  			  		// Setting is_read to "TRUE" makes customlistberitaharian draw these
		  			  		// senders in white instead of red after the reload.
		  			  		Tberitaharian.updateRead(fullObject.getId(),"TRUE");
		  			  			
		  			  		
		  			  	}

	  					Tberitaharian.close();
		  			
	  				}
	  				
	    
	  				new BackgroundTask().execute("main");
	  				
				}
	
			 });
	}
	
	 // display current date
	  public void setCurrentDateOnView() {
	 
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
	 
	 	// Calendar months are zero-based, hence the +1 when shown: day 5 of March gives month 2
	 	// and a label starting "3-5-".
	 	final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	 
		// set current date into textview
		
		
		tvDisplayDate.setText(new StringBuilder()
	                .append(month+1).append("-").append(day).append("-")
		                .append(year).append(" "));
	
	  }
	  
	  /**
	   * Stores the picked date in the same fields and relabels the view. This listener is the one
	   * the DATE_DIALOG_ID dialog in onCreateDialog uses.
	   */
	  private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
			 
	  		// when dialog box is closed, below method will be called.
				public void onDateSet(DatePicker view, int selectedYear,
					 int selectedMonth, int selectedDay) {
					year = selectedYear;
					month = selectedMonth;
					day = selectedDay;
			 
					// set selected date into textview
						tvDisplayDate.setText(new StringBuilder().append(month + 1)
				               .append("-").append(day).append("-").append(year)
				               .append(" "));
			 
				}
	  };
	  
	  /**
	   * Runs on the background thread. It reads every row through getAll, maps the columns onto a
	   * new searchresults each, and sets each item's selected flag from chkSelectAll. An empty
	   * table yields an empty list and sets ErrorCode for onPostExecute to show.
	   */
	  private ArrayList<searchresults> GetSearchResults(){

		 	ArrayList<searchresults> results = new ArrayList<searchresults> ();
		 	
		 	searchresults sr = new searchresults();
		 	
		 	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>(); 
		 	
		 	postParameters.add(new BasicNameValuePair("name",txtusername.getText().toString())); 
	        postParameters.add(new BasicNameValuePair("tanggal",tvDisplayDate.getText().toString())); 
	        
	        tberitaharian Tberitaharian = new tberitaharian (this);
	        
	        String StrYear = String.valueOf(year);
	        
	        String StrMonth;
	        // Zero-padding makes fixed-width parts: month index 2 becomes 3 and then "03", and day
	        // 7 becomes "07". hsl then reads year-"03"-"07".
	        if((month+1)<10){
	        	StrMonth = "0" + String.valueOf(month+1);
	       	}else{
	       		StrMonth = String.valueOf(month+1);
	       	}
        
	        String StrDay;
		    if(day<10){
		    	StrDay = "0" + String.valueOf(day);
		    }else{
		    	StrDay = String.valueOf(day);
		   	}
		        
		   String hsl = StrYear+"-"+StrMonth+"-"+StrDay;
        
		   Tberitaharian.open();
		   
		   Cursor c = Tberitaharian.getAll();
		   
		   if (c.getCount() == 0) {
	 			ErrorCode = "Tidak Ada Data";		 			
	 		} else {

	 			if (c.moveToFirst()){
	 				 do { 
	 					 
	 					 searchresults elem = new searchresults();
	 					 
	 					 elem.setId(c.getInt(c.getColumnIndex("_id")));
	 					 elem.setDari(c.getString(c.getColumnIndex("dari")));
	 					 elem.setKepada(c.getString(c.getColumnIndex("kepada")));
	 					 elem.setTanggal(c.getString(c.getColumnIndex("tanggal")));
	 					 elem.setJudul(c.getString(c.getColumnIndex("judul")));
	 					 elem.setIsi(c.getString(c.getColumnIndex("isi")));
	 					 elem.setIsRead(c.getString(c.getColumnIndex("is_read")));
	 					 elem.setIsSelected(chkSelectAll.isChecked());
	 					
	 					results.add(elem);
	 				 } while(c.moveToNext());
	 			}
	 		} 
	 			
	 		c.close();
	 		Tberitaharian.close();
		 		
		  
		  return results;
	  }
	
	 /**
	  * Only DATE_DIALOG_ID gets a DatePickerDialog, seeded with the stored year, month and day.
	  * Any other id gets null.
	  */
	 @Override
		 protected Dialog onCreateDialog(int id) {
		  switch (id) {
		  case DATE_DIALOG_ID:
		  // set date picker as current date
		  return new DatePickerDialog(this, datePickerListener, 
                year, month,day);
		  }
		  return null;
	 }


    /**
     * The progress dialog shows from onPreExecute until onPostExecute dismisses it. Because bar is
     * a field, each run replaces the previous dialog.
     */
    class BackgroundTask extends AsyncTask<String, Integer, Void>{

    	    //Before running code in separate thread
    	    @Override
    	    protected void onPreExecute() {
    	        //Create a new progress dialog
    	        bar = new ProgressDialog(indexberitaharian.this);
    	        bar.setMessage("Processing..");
    	        bar.setIndeterminate(true);
    	        //Display the progress dialog
    	        bar.show();
    	    }
    	                    //The code to be executed in a background thread.
    	    @Override
    	    protected Void doInBackground(String... params) {
    	      
    	    			searchResults = GetSearchResults();

    	        return null;
    	    }

    	    //after executing the code in the thread
    	    @Override
    	    protected void onPostExecute(Void result) {
    	        //close the progress dialog
    	        bar.dismiss();
    	        
    	        try {
    	        	
    	        	// A fresh adapter is built per reload, and its static list now refers to this
    	        	// run's results.
    	        	lvberitaharian.setAdapter(new customlistberitaharian(indexberitaharian.this.getBaseContext(),searchResults)); 
  	             	 
		           // The toast appears only when the list is empty; in that case GetSearchResults
		           // has set ErrorCode.
		           if(lvberitaharian.getCount()==0){
		            	
		        	Toast.makeText(getBaseContext(), ErrorCode , Toast.LENGTH_LONG).show();
		           
		            }
		          

    	        } catch (Exception e) {
    	            //display the error message
    	            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
    	        } 
    	    }
    	    
    	}
    
    /**
     * Back opens mainmenu with the username and name extras instead of closing this screen.
     */
    @Override
    public void onBackPressed() {

    		
    			Intent i = new Intent(getBaseContext(), mainmenu.class);
    			Bundle bundle = new Bundle();
      			
  				bundle.putString("bundleusername", paramusername);
  				bundle.putString("bundlename", paramname);
		       	
  				i.putExtras(bundle);
  				
  				
    			startActivityForResult(i, 0);
   
    }
	 
}
