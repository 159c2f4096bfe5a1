/*
 * Shows the visit menu for one customer and opens another screen for each choice, passing the
 * username, name, customer code and customer name along as extras. Two choices do local work
 * first. "Tidak Terkunjungi" reads today's route history for the customer and opens the reason
 * screen only while no activity is recorded. "Selesai Kunjungan" reads a location into strLat and
 * strLong, stamps today's open route rows with the check-out time and those coordinates, posts the
 * rows to the server, then opens the activity screen. The location must be read before the update,
 * because the update takes its coordinates from those two fields.
 */
package mobile.route;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tcustomer;
import mobile.database.tinsalesroutehistory;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.kunjungan;
import mobile.mainmenu.mainmenu;
import mobile.promomaterial.promomaterial;
import mobile.salesorderoffline.salesorderoffline;
import mobile.salesorderoffline.salesorderofflineadd;
import mobile.sellhistory.sellhistory;
import mobile.stockoutlet.stockoutlet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class submenuroute extends Activity {
	
	/**
	 * The labels double as dispatch keys: onItemClick compares items[position] with these exact
	 * strings, so a renamed label needs the same change in its comparison.
	 */
	String[] items = {"Order Baru","Lihat Orderan","Tagihan","Promo Material","Stock Outlet","Saran","Tidak Terkunjungi","Selesai Kunjungan"};
	private TextView txtheadlink, txtusername, txtactivecust;
    ListView lvmenu;
    String paramname, paramusername, paramcustcode, paramcustname;
    /**
     * Base address of the server; the check-out post appends "updateroutehistory.php" to it.
     */
    String vargloballink=Weblink.getLink();
    /**
     * Written only by updateWithNewLocation, as "0.0" when there is no fix, and read by
     * updateCheckOut.
     */
    private String strLat;
    private String strLong;
    
    
    
	 @Override
	 public void onCreate(Bundle icicle) {
	      super.onCreate(icicle);
	      setContentView(R.layout.submenuroute);	
	      
	      // The screen expects extras carrying bundleusername, bundlename, bundlecustcode and
	      // bundlecustname; started without extras, bundle is null and the getString calls throw.
	      Bundle bundle = this.getIntent().getExtras();
  		  paramusername  = bundle.getString("bundleusername");
  		  
  		  paramcustcode  = bundle.getString("bundlecustcode");
  		  paramcustname  = bundle.getString("bundlecustname");
  		  
  		  txtusername = (TextView)findViewById(R.id.constusername);
  		  txtusername.setText(paramusername);
  		  txtusername.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
		  });
  		  
  		  paramname  = bundle.getString("bundlename");
  		    
  		  TextView txtname = (TextView)findViewById(R.id.txtname);
  		  txtname.setText(paramname);
  		  
  		  
  		  TextView txtactivecust = (TextView)findViewById(R.id.txtactivecust);
  		  txtactivecust.setText(paramcustname);
  		  
  		  txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
  		  // The main-menu link passes only the username and name, so the customer context is left
  		  // behind.
  		  txtheadlink.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getBaseContext(), mainmenu.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					i.putExtras(bundle);
					startActivityForResult(i,0);
				}
		  });
  		  
  		ListView lvmenu=(ListView)findViewById(R.id.menu);  
  		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,items);  
  		lvmenu.setAdapter(adapter);  
        lvmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    	@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				
				if (items[position].equals("Order Baru")) {
					// Code here executes on main thread after user presses button
					Intent i = new Intent(getBaseContext(), salesorderofflineadd.class);
					Bundle bundle= new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					bundle.putString("bundlecustcode", paramcustcode);
					bundle.putString("bundlecustname", paramcustname);
					
					// Looks up the customer locally to pass its payment due along; if several rows
					// match, the last one's value wins, and if none match, the extra is not set.
					tcustomer Tcustomer = new tcustomer(getBaseContext());
			 		Tcustomer.open();
			 		Cursor c = Tcustomer.getExactData(paramcustcode);
			 		if(c.moveToFirst()){
			 			do {
			 				bundle.putString("bundlecustpaymentdue", c.getString(c.getColumnIndex("cust_paymentdue")));
			 			} while (c.moveToNext());
			 	    }
			 		
			 		Tcustomer.close();
			 		
					i.putExtras(bundle);
					startActivityForResult(i,0);
				} else if (items[position].equals("Tagihan")) {
					// Code here executes on main thread after user presses button
					Intent i = new Intent(getBaseContext(), sellhistory.class);
					Bundle bundle= new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					bundle.putString("bundlecustcode", paramcustcode);
					bundle.putString("bundlecustname", paramcustname);
					i.putExtras(bundle);
					startActivityForResult(i,0);
				} else if (items[position].equals("Promo Material")) {
					// Code here executes on main thread after user presses button
					Intent i = new Intent(getBaseContext(), promomaterial.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					bundle.putString("bundlecustcode", paramcustcode);
					bundle.putString("bundlecustname", paramcustname);
					
					i.putExtras(bundle);
					startActivityForResult(i,0);
				} else if (items[position].equals("Stock Outlet")) {
					// Code here executes on main thread after user presses button
					Intent i = new Intent(getBaseContext(), stockoutlet.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					bundle.putString("bundlecustcode", paramcustcode);
					bundle.putString("bundlecustname", paramcustname);
					
					i.putExtras(bundle);
					startActivityForResult(i,0);
				} else if (items[position].equals("Lihat Orderan")) {
					// Code here executes on main thread after user presses button
					Intent i = new Intent(getBaseContext(), salesorderoffline.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					bundle.putString("bundlecustcode", paramcustcode);
					bundle.putString("bundlecustname", paramcustname);
					
					i.putExtras(bundle);
					startActivityForResult(i,0);
				} else if (items[position].equals("Saran")) {
					// Code here executes on main thread after user presses button
					Intent i = new Intent(getBaseContext(), saran.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					bundle.putString("bundlecustcode", paramcustcode);
					bundle.putString("bundlecustname", paramcustname);
					
					i.putExtras(bundle);
					startActivityForResult(i,0);
				} else if (items[position].equals("Tidak Terkunjungi")) {
					// Code here executes on main thread after user presses button
					String varterkunjungi = "false";
					
					tinsalesroutehistory Route = new tinsalesroutehistory(getBaseContext());
					Route.open();
					SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					sdfDateTime.format(new Date(System.currentTimeMillis()));
					// Locale.US keeps the digits ASCII whatever the device locale, so the date
					// matches the keys stored in route history.
					SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					String newdate = sdfDate.format(new Date(System.currentTimeMillis())); 
					
					// varterkunjungi stays "false" when there is no row for today, so the reason
					// screen opens; with several rows, the last row's status decides.
					Cursor c = Route.getDataByCust(newdate, paramcustcode);
					if(c.moveToFirst()){
			 			do {
			 				varterkunjungi = c.getString(c.getColumnIndex("status_terkunjungi"));
			 			} while (c.moveToNext());
			 	    }
					Route.close();
					c.close();
					
					// Only the exact string "false" opens the reason screen; any other stored
					// status shows a toast saying this customer already has an activity.
					if (varterkunjungi.equals("false")){
						Intent i = new Intent(getBaseContext(), alasantidakterkunjungi.class);
						Bundle bundle = new Bundle();
						bundle.putString("bundleusername", paramusername);
						bundle.putString("bundlename", paramname);
						bundle.putString("bundlecustcode", paramcustcode);
						bundle.putString("bundlecustname", paramcustname);
						i.putExtras(bundle);
						startActivityForResult(i,0);
					} else {
						Toast.makeText(getApplication(), "Sudah ada kegiatan untuk pelanggan ini!", Toast.LENGTH_SHORT).show();
					}
					
					
				} else if(items[position].equals("Selesai Kunjungan")) {
				
					// The activity screen gets only the username and name, not the customer.
					Intent i = new Intent(getBaseContext(), kegiatan.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					
					LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
					
					// Criteria for selecting the location provider
					Criteria criteria = new Criteria();
					// Asks for a fine, low-power provider with cost allowed; getBestProvider with
					// true considers only enabled providers, which is why provider can be null.
					criteria.setAccuracy(Criteria.ACCURACY_FINE);
					criteria.setAltitudeRequired(false);
					criteria.setBearingRequired(false);
					criteria.setCostAllowed(true);
					criteria.setPowerRequirement(Criteria.POWER_LOW);
					String provider = locationManager.getBestProvider(criteria, true);
					
					// Initialize the location fields; with no enabled provider it is null and
					// there is no fix.
					Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
					// Seeds strLat and strLong from the last known fix, or "0.0" for both when
					// there is none, before the check-out update reads them.
					if (location != null) {
					       updateWithNewLocation(location);
					} else {
					     updateWithNewLocation(null);
					}
					
					// Asks for updates at most every 2000 ms or 10 m; the listener is removed
					// once the check-out is written. With no enabled provider there is nothing
					// to ask.
					if (provider != null)
						locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);
			
					
					tinsalesroutehistory Tinsalesroutehistory = new tinsalesroutehistory(getBaseContext());
					Tinsalesroutehistory.open();
					
					// newtime is the full timestamp written as check-out time; newdate selects
					// today's rows for this customer.
					SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					String newtime = sdfDateTime.format(new Date(System.currentTimeMillis()));
					SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					String newdate = sdfDate.format(new Date(System.currentTimeMillis())); 
					
					Cursor c = Tinsalesroutehistory.getDataByCust(newdate, paramcustcode);
					// With no row for today there is nothing to check out, so the update is
					// skipped.
					if (c.getCount() == 0) {
					}
					 else
					 {
						 if(c.moveToFirst()){
			 			  do {
			 				  // A row counts as open when check_out is SQL null, the text "null"
			 				  // or empty; only then is updateCheckOut called, so a check-out
			 				  // already written is kept. The call is keyed by date and customer
			 				  // code, not by row.
			 				  if (c.getString(c.getColumnIndex("check_out"))==null || c.getString(c.getColumnIndex("check_out")).equals("null") || c.getString(c.getColumnIndex("check_out")).equals(""))
				 				{
					 				
					 				Tinsalesroutehistory.updateCheckOut(newdate, paramcustcode, newtime, strLat, strLong);
					 				
					 				
				 				}
			 			  } while (c.moveToNext());
			 		  	}
					 }
					c.close();
					// Location callbacks arrive through the main thread's message queue, so none
					// can run during this handler. The update above therefore used the last-known
					// fix, and the listener is dropped here.
					locationManager.removeUpdates(locationListener);
					
					// Queried again after the update so the posted check_out carries the time just
					// written.
					c = Tinsalesroutehistory.getDataByCust(newdate, paramcustcode);
					
					 // Build the post parameters
				    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
					if (c.getCount() == 0) {
					}
					 else
					 {
						 if(c.moveToFirst()){
			 			  do {
			 				postParameters.add(new BasicNameValuePair("cust_code", paramcustcode));
			 				postParameters.add(new BasicNameValuePair("name", paramusername));
			 				postParameters.add(new BasicNameValuePair("check_in", c.getString(c.getColumnIndex("check_in"))));
			 				postParameters.add(new BasicNameValuePair("check_out", c.getString(c.getColumnIndex("check_out"))));
			 				postParameters.add(new BasicNameValuePair("order_time", c.getString(c.getColumnIndex("order_time"))));
			 				postParameters.add(new BasicNameValuePair("jenis", c.getString(c.getColumnIndex("jenis_saran"))));
			 				postParameters.add(new BasicNameValuePair("deskripsi", c.getString(c.getColumnIndex("deskripsi_saran"))));
			 				postParameters.add(new BasicNameValuePair("alasan", c.getString(c.getColumnIndex("alasan_tidak_terkunjungi"))));

			 				// Local in/out coordinate columns map to server names: latitude_in is
			 				// sent as "latitude", latitude_out as "latitude_out", and likewise for
			 				// longitude.
			 				postParameters.add(new BasicNameValuePair("latitude", c.getString(c.getColumnIndex("latitude_in"))));
			 				postParameters.add(new BasicNameValuePair("latitude_out", c.getString(c.getColumnIndex("latitude_out"))));
			 				postParameters.add(new BasicNameValuePair("longitude", c.getString(c.getColumnIndex("longitude_in"))));
			 				postParameters.add(new BasicNameValuePair("longitude_out", c.getString(c.getColumnIndex("longitude_out"))));
			 				
			 				
			 			  } while (c.moveToNext());
			 		  	}
					 }
					c.close();
					
					 // A failed post only shows a toast; the local check-out stays written and the
					 // activity screen still opens.
					 try {
						 	CustomHTTPClient.executeHttpPost(vargloballink + "updateroutehistory.php",postParameters);
						 } catch (Exception e) {
							 Toast.makeText(getApplication(), "Gagal Kirim Data Selesai Kunjungan", Toast.LENGTH_SHORT).show();
						 }
					 
					 
					// Closed only after both cursors are done, since both queries go through this
					// helper.
					Tinsalesroutehistory.close();
					
					i.putExtras(bundle);
					startActivityForResult(i,0);
				} 
			}
	    	
	    });
  }
	
	/**
	 * Keeps strLat and strLong current while registered: a new fix replaces them, and a disabled
	 * provider resets them to "0.0"; enable and status events are ignored.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Stores the coordinates as text through String.valueOf, so -6.2 becomes "-6.2"; a null
	 * location sets both to "0.0", which the check-out update writes as-is.
	 */
	private void updateWithNewLocation(Location location) {
		TextView myLocationText = (TextView)findViewById(R.id.myLocationText);
		
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			strLat = String.valueOf(lat);
			strLong = String.valueOf(lng);
		} else {
			
			strLat = "0.0";
			strLong = "0.0";
		}
	}  

	/**
	 * Back opens the visit screen with the username and name instead of calling super, so this
	 * activity is not finished and stays on the stack.
	 */
	@Override
	 public void onBackPressed() {
		  Intent i = new Intent(getBaseContext(), kunjungan.class);
		  Bundle bundle = new Bundle();
		  bundle.putString("bundleusername", paramusername);
		  bundle.putString("bundlename", paramname);
		  i.putExtras(bundle);
		  startActivityForResult(i,0);
	 }
	 
	
}
