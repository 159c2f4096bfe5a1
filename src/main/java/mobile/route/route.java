/*
 * Lists route-history rows filtered by a date, the logged-in username, a route type and a search
 * text, and records a check-in when a customer is tapped. onCreate reads the extras, sets year,
 * month and day to today, and starts BackgroundTask. BackgroundTask calls GetSearchResults on a
 * worker thread and binds the result to the list through customlistfaktur; the search button runs
 * it again. The year, month and day fields are shared by the date label, the query and the
 * date-picker listener that changes them. Tapping a row reads a last-known position into strLat
 * and strLong, writes today's check-in time and position for that customer if none is set, and
 * opens submenuroute.
 */
package mobile.route;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tinsalesroutehistory;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class route extends Activity { 
    private String ErrorCode;
    
    private TextView txtheadlink;
    String paramusername;
    private TextView txtusername;
    private String paramname;
    
    JSONArray jArray,jArray2;
    private Button btnsearch;
    private EditText txtsearch;
    
    private Button  buttonChangeDate;
    private TextView tvDisplayDate;

    private int year;
    private int month;
    private int day;
    
    String paramroutetype;
    
    private String strLat;
    private String strLong;
    
    private ProgressDialog bar;
	  ArrayList<searchresults> searchResults;
    
	  private ListView lvroute;
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.route);  
        
        lvroute = (ListView)findViewById(R.id.lvroute);
        
        Bundle bundle = getIntent().getExtras();
        paramusername  = bundle.getString("bundleusername");
        // paramroutetype is passed unchanged as the route-type filter in GetSearchResults.
        paramroutetype  = bundle.getString("bundleroutetype");
        
        txtusername = (TextView) findViewById(R.id.constusername);
        txtusername.setText(paramusername);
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
			  Intent i=new Intent(getBaseContext(), mainmenu.class);

			  //pass parameter
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername",paramusername);
				bundle.putString("bundlename",paramname);
                i.putExtras(bundle);

				startActivityForResult(i, 0);
			}  
        });
 		
		  // This must run before the first BackgroundTask, because GetSearchResults builds its
		  // date key from year, month and day, and ints default to 0.
		  setCurrentDateOnView();
		  
		  lvroute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) { 
						
					Object o = lvroute.getItemAtPosition(position); 
					
					// The cast relies on the adapter holding searchresults objects built by
					// GetSearchResults.
					searchresults fullObject = (searchresults)o;
					  
					Intent i=new Intent(getBaseContext(), submenuroute.class);
					//pass parameter
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername",paramusername);
					bundle.putString("bundlename",paramname); 
					// bundletanggal carries the label text in unpadded M-d-yyyy form with a
					// trailing space. For example, month index 0 and day 7 give "1-7-" followed by
					// the year and a space, not yyyy-MM-dd.
					bundle.putString("bundletanggal",tvDisplayDate.getText().toString());
					bundle.putString("bundlecustname",fullObject.getCustName());  
					bundle.putString("bundlecustcode",fullObject.getCustCode()); 
					i.putExtras(bundle);
					
					LocationManager locationManager;
					String svcName = Context.LOCATION_SERVICE;
					locationManager = (LocationManager)getSystemService(svcName);
					
					// Specify the LocationProvider to use . Get LocationProvider based on a set of criteria
					// Find the best matching provider for a given criteria
					// Specify a set of criteria
					Criteria criteria = new Criteria();
					criteria.setAccuracy(Criteria.ACCURACY_FINE);
					criteria.setAltitudeRequired(false);
					criteria.setBearingRequired(false);
					criteria.setCostAllowed(true);
					criteria.setPowerRequirement(Criteria.POWER_LOW); 
					// With enabledOnly set to true, getBestProvider returns only an enabled
					// provider that best fits the criteria, or null when none is enabled.
					String provider = locationManager.getBestProvider(criteria, true); 
					// Create one more step using this Provider. With no enabled provider it is
					// null and there is no fix.
					Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
					// If there is no fix, updateWithNewLocation stores "0.0" for both coordinates,
					// and that is what the check-in records.
					updateWithNewLocation(location); 
					// Add a listener for the LocationProvider
					if (provider != null)
						locationManager.requestLocationUpdates(provider, 2000L, 10.0F, locationListener);
					
	                tinsalesroutehistory  Tinsalesroutehistory = new tinsalesroutehistory(getBaseContext());
	    			Tinsalesroutehistory.open();
	    			String newtime = "";
	    			String newdate = "";
	    			Cursor c;
				          // Locale.US keeps the digits and separators ASCII whatever the device
				          // locale is.
				          SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				          newtime = sdfDateTime.format(new Date(System.currentTimeMillis()));
				          
				          //buat tanggal
				          SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				          newdate = sdfDate.format(new Date(System.currentTimeMillis()));
				          
				          // This lookup uses the device's current date, not the date chosen in the
				          // picker, so a past date on the label still checks in today's record.
				          c = Tinsalesroutehistory.getDataByCust(newdate, fullObject.getCustCode());
						   if (c.getCount()==0)
						   {
						 		 ErrorCode = "Tidak Ada Data";
						   }
					    	else
					    	{
							  		if (c.moveToFirst())	
							  		 {
								  		do 
								  		{  
								  			// record check-in time and position only if not checked in yet
								  			if (c.getString(c.getColumnIndex("check_in")).equals("null") || c.getString(c.getColumnIndex("check_in")).equals(""))
								  				{ 
								  					// updateCheckIn runs once per matching row with the
								  					// same arguments, so duplicate rows cause repeated
								  					// identical updates.
								  					Tinsalesroutehistory.updateCheckIn(
										    			 		newdate,
										    			 		fullObject.getCustCode(),
							    			 					newtime,
							    			 					strLat,
							    			 					strLong);
								  				}
								  		}
								  		while (c.moveToNext());		    			  
							  		}
					    		 }
						   	   // The cursor, the store and the location updates are all released
						   	   // before the next screen starts.
						   	   c.close();
					    	   Tinsalesroutehistory.close();
					    	   locationManager.removeUpdates(locationListener);
					    	   
					    	startActivityForResult(i, 0);
							
				}  
      });  
		  
		  
            txtsearch = (EditText) findViewById(R.id.txtsearch);
        	
            btnsearch = (Button)findViewById(R.id.btnsearch);
    		btnsearch.setOnClickListener(new Button.OnClickListener() {
    			public void onClick(View v) {
        	    	// Each click starts a new task with its own progress dialog, and the search
        	    	// text is read inside GetSearchResults.
        	    	new BackgroundTask().execute("Main");
    			}  
            });
        	
    	new BackgroundTask().execute("Main");
		  
    }
	
	/**
	 * A disabled provider resets the stored coordinates to "0.0" through
	 * updateWithNewLocation(null).
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider){
			updateWithNewLocation(null);
		}
		
		public void onProviderEnabled(String provider){ }
			public void onStatusChanged(String provider, int status,Bundle extras){	}
		};
	 
		private void updateWithNewLocation(Location location) {
			TextView myLocationText = (TextView)findViewById(R.id.myLocationText);
			// The coordinates are kept as decimal strings, so a latitude of -6.2 is stored as
			// "-6.2". A null location gives "0.0" for both.
			if (location != null) {
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				strLat = String.valueOf(lat);
				strLong = String.valueOf(lng);
			}
			else 
				{
					strLat = "0.0";
					strLong = "0.0";
				}
		 }

	
	
	// display current date on the label
	  public void setCurrentDateOnView() {
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		final Calendar c = Calendar.getInstance();
		year  = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day   = c.get(Calendar.DAY_OF_MONTH);  
		// The label shows month + 1, day and year unpadded, separated by dashes, with a trailing
		// space.
		tvDisplayDate.setText(new StringBuilder().append(month + 1)
			    .append("-").append(day).append("-").append(year)
			    .append(" ")); 
	  }
	
	  
			class BackgroundTask extends AsyncTask<String, Integer, Void> {
				
			     // can use UI thread here
				 @Override
				 protected void onPreExecute() {
					// onPreExecute runs on the UI thread, so the dialog is created and shown
					// before the query starts.
					bar = new ProgressDialog(route.this);
				    bar.setMessage("Processing..");
				    bar.setIndeterminate(true);
				    bar.show();
				 }
				
				// automatically done on worker thread (separate from UI thread)
			    @Override
			    protected Void doInBackground(final String... args) {
			    	
			    	// This runs on the worker thread. The result goes into the shared
			    	// searchResults field, which onPostExecute reads after the work finishes.
			    	searchResults = GetSearchResults();
			    	
			    		return null;
				    }
			    	
			    @Override
			    protected void onPostExecute(Void  result) {
			    	// The dialog is dismissed before binding, so it closes even if setting the
			    	// adapter throws.
			    	bar.dismiss();
			        try{
			        		lvroute.setAdapter(new customlistfaktur(getBaseContext(), searchResults));
			        		// An empty list shows ErrorCode as a toast.
			        		if (lvroute.getCount()==0)
						 	{	  	  
						    // ErrorCode is only set by an earlier query with no rows, so it may be
						    // null here.
						    Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();   	
			        		}
			        } catch (Exception e) {
			            // Any exception raised while binding or showing the toast is reported as a
			            // toast instead of being rethrown.
			            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			        }
			      }
			}
			
			private ArrayList<searchresults> GetSearchResults(){
				  
				 ArrayList<searchresults> results = new  ArrayList<searchresults>();
				 searchresults sr = new searchresults();
			 	 
				 tinsalesroutehistory Tinsalesroutehistory = new tinsalesroutehistory(this);
				    
				    // The date key is built from the fields set by setCurrentDateOnView or by the
				    // picker. Month index 11 gives "12", and day 3 gives "03".
				    String StrYear = String.valueOf(year);
					      String StrMonth = "";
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
				 	   
					 	Tinsalesroutehistory.open();
				    	
					 	// The filters passed are the padded date, the username taken from the
					 	// label, the route type from the extras, and the raw search text.
					 	Cursor c = Tinsalesroutehistory.getDataByDate(StrYear+"-"+StrMonth+"-"+StrDay,
								   txtusername.getText().toString(),
								   paramroutetype,
								   txtsearch.getText().toString());

					 	// With no rows, ErrorCode is set and an empty list is returned, which
					 	// leads onPostExecute to show the toast.
					 	if (c.getCount()==0)
					 	{
					 		 ErrorCode = "Tidak Ada Data";
					 	}
			    	 	else
			    	 	{
					  		if (c.moveToFirst())	
					  		 {
					  			do 
					  			{  
					  				// A new object is created for each row, so list entries never
					  				// share one instance.
					  				sr = new searchresults();
					  				sr.setRouteDate(c.getString(c.getColumnIndex("route_date")));
					  				sr.setCustName(c.getString(c.getColumnIndex("cust_name")));
					  				sr.setAlamat(c.getString(c.getColumnIndex("cust_address")));
					  				sr.setCustCode(c.getString(c.getColumnIndex("cust_code")));
					  				sr.setCheckIn(c.getString(c.getColumnIndex("check_in")));
					  				sr.setOrderTime(c.getString(c.getColumnIndex("order_time")));
					  				// total_tagihan is read as a double, unlike the other columns,
					  				// which are read as strings.
					  				sr.setTotalTagihan(c.getDouble(c.getColumnIndex("total_tagihan")));
				  				    results.add(sr);
					  			}
					  			while (c.moveToNext());		    			  
					  		}
					  	}
				   	   Tinsalesroutehistory.close();	
				   	   
				   return results;
			}
			
			//// for date times	
		@Override
		protected Dialog onCreateDialog(int id) {
			// Any id other than DATE_DIALOG_ID returns null. The picker opens at the current year,
			// month and day fields.
			DatePickerDialog dpd = null;
			switch (id) {
			case DATE_DIALOG_ID:
				dpd = new DatePickerDialog(this, datePickerListener, year, month, day);
			}
			return dpd;
		}
		
		/**
		 * Id 999 selects the date picker in onCreateDialog.
		 */
		static final int DATE_DIALOG_ID = 999;
		
		private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
			
			// when dialog box is closed, below method will be called.
			public void onDateSet(DatePicker view, int selectedYear,
			int selectedMonth, int selectedDay) {
				// The picker's month is zero-based, like Calendar's, so it is stored as-is, and
				// the label adds 1. Picking a date does not rerun the query; the next search uses
				// the new date.
				year = selectedYear;
				month = selectedMonth;
				day = selectedDay;

				// set selected date into text view
				tvDisplayDate.setText(new StringBuilder().append(month + 1)
				.append("-").append(day).append("-").append(year)
				.append(" "));
			}
			
		};	
	 
}
