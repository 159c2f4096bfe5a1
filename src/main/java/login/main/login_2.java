/*
 * Signs a user in from a row cached locally for today or, when none matches, by posting the
 * credentials to login.php and reading the JSON reply. The login button runs BackgroundTask, whose
 * background step fills errorcode, varuser, varlastsync and varname, and whose UI step reads them.
 * On "sukses" it replaces the cached row, schedules the repeating salesordersender alarm and opens
 * mainmenu with the user's details; otherwise errorcode appears in a toast. onCreate sets Tanggal
 * before any lookup or insert can use it.
 */
package login.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import mobile.database.tuser;
import mobile.mainmenu.mainmenu;
import mobile.service.salesordersender;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class login_2 extends Activity {
	Button login,clear;
	EditText username,password;
	String result =null;
	InputStream is =null;
	String vargloballink=Weblink.getLink();
	/**
	 * Holds "sukses" after a login succeeds, or else the text for the toast; written in the
	 * background step and read in onPostExecute.
	 */
	String errorcode="";
	JSONArray jArray;
	String varuser=null,varlastsync=null,varname=null;
	
	private int year;
    private int month;
    private int day;
    String Tanggal;
    
    private PendingIntent pendingIntent;
    private static final long REPEAT_TIME = 1000 * 15; //15 seconds
	private ProgressDialog bar;
	protected static final int TIMEOUT_MILLISEC = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.login);
	    
	    username=(EditText)findViewById(R.id.TxtUsername);
	    password=(EditText)findViewById(R.id.TxtPassword);
	    login=(Button)findViewById(R.id.BtnLogin);
	    clear=(Button)findViewById(R.id.BtnClear);
	    
	    login.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {				
				new BackgroundTask().execute("Main");
			}
		});
	    clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				username.setText("");
				password.setText("");
			}
		});
	    
	    setCurrentDateOnViewSend();
	    
	    // A PendingIntent for the same service intent and request code 0 matches the one scheduled
	    // after a login, so the repeating sender alarm is stopped while this screen is shown.
	    Intent intent = new Intent(this, salesordersender.class);
	    pendingIntent = PendingIntent.getService(this, 0, intent, 0);

	    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
	    
	    pendingIntent.cancel();
	    alarmManager.cancel(pendingIntent);
	    
	}
	
	public void setCurrentDateOnViewSend() {
		
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		Tanggal="";
		// Builds year-month-day with the zero-based month shifted by one and no zero padding, so
		// month index 2 and day 5 end the string in -3-5.
		Tanggal = Tanggal.concat(String.valueOf(year)).concat("-").concat(String.valueOf(month+1)).concat("-").concat(String.valueOf(day));
    }
	
	
	/**
	 * Does not call super, so the back key does nothing on this screen.
	 */
	public void onBackPressed() {
	  
	}
	
	/**
	 * Returns the cleaned reply, but callers go by errorcode, which this sets to "sukses" only
	 * when the reply parses as a JSON array.
	 */
	public String functionlogin(){
		String link="";
		
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("username",username.getText().toString()));
		postParameters.add(new BasicNameValuePair("password", password.getText().toString()));
		
		
		try {
			 link = CustomHTTPClient.executeHttpPost(vargloballink+"login.php", postParameters).toString();
			 link=link.trim();
			 StringBuilder properString = new StringBuilder(""); 
			 char[] utf8 = link.toCharArray();   
			 // Keeps only chars below 65000, so a leading byte-order mark (U+FEFF, 65279) is
			 // dropped before the comparisons and parsing.
			 for(int i=0;i<utf8.length;i++){   
			   if(utf8[i]<65000){   
			    properString.append(utf8[i]);   
			    }
			  }
			 link=properString.toString();
			 
			 if(link.equals("tidakadadata")){
				 errorcode="Username atau Password Tidak ditemukan";
			 } else if (link.equals("error")){
				 errorcode="Error Saat Login";
			 } else {
				 try {	
						jArray = new JSONArray(link);
						// Each row overwrites the three fields, so the last row's values remain;
						// an empty array still counts as success with the fields unchanged.
						for(int i=0;i< jArray.length();i++){
							JSONObject json_data = jArray.getJSONObject(i);	
							varuser = json_data.getString("USER_NAME");
							varlastsync = json_data.getString("LAST_SYNC");
							varname = json_data.getString("NAME");
						}
						errorcode="sukses";
			 		
				} catch (JSONException e) {
						// A reply that is not a JSON array, or a row missing a key, becomes the
						// toast message as it stands.
						errorcode=link;
				} catch (ParseException e1) {
						errorcode=e1.toString();
				}
			 }
		} catch (Exception e) {
			errorcode=e.toString();
		}
		return link;
	}
	
	
	class BackgroundTask extends AsyncTask<String, Integer, Void>{
		
		String res="";

		@Override
		protected void onPreExecute() 
		{
			bar = new ProgressDialog(login_2.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			tuser Tuser=new tuser(getBaseContext());
			Tuser.open();
			Tuser.creating();
			
			// A row matching today's date and the typed username and password skips the network
			// call.
			Cursor c=Tuser.getDataTanggalUser(Tanggal,username.getText().toString(),password.getText().toString());
			
			if (c.getCount()==0){
				
				res=functionlogin();
			} else {
				// Login from the locally stored user of this date
				if (c.moveToFirst()) {
					do {
						errorcode="sukses";
						varuser = c.getString(c.getColumnIndex("username"));
						// No sync time is stored locally, so this path hands mainmenu an empty
						// last-sync value.
						varlastsync = "";
						varname = c.getString(c.getColumnIndex("nama"));
					} while(c.moveToNext());
				}
			}
			
			c.close();
			Tuser.close();
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			bar.dismiss();
			
			try {
				if(errorcode.equals("sukses")){	
					
					tuser Tuser=new tuser(getBaseContext());
					Tuser.open();
					// Clearing first leaves a single row, the latest login dated today, for the
					// next lookup.
					Tuser.deleteAll();
					Tuser.insert(Tanggal, varuser, password.getText().toString(), varname);
					Tuser.close();
					
					Intent intent = new Intent(login_2.this, salesordersender.class);
					pendingIntent = PendingIntent.getService(login_2.this, 0, intent, 0);
	
				    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				    Calendar calendar = Calendar.getInstance();
				    calendar.setTimeInMillis(System.currentTimeMillis());
				    // The first run comes 15 seconds from now, then roughly every REPEAT_TIME, as
				    // the system may batch inexact alarms.
				    calendar.add(Calendar.SECOND, 15);
	
				    // Start service every 15 seconds
				    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), REPEAT_TIME, pendingIntent); 
					
			    	Intent i = new Intent (login_2.this, mainmenu.class);
			    	Bundle bundle=new Bundle();
			    	bundle.putString("bundleusername", varuser);
			    	bundle.putString("bundlelastsync", varlastsync);
			    	bundle.putString("bundlename", varname);
			    	i.putExtras(bundle);
					startActivityForResult(i, 0);

				} else {
					Toast.makeText(getBaseContext(),errorcode,Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(getBaseContext(),e.toString(),Toast.LENGTH_LONG).show();
			}	
		}
	}
}
