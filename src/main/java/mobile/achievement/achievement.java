/*
 * Shows a user's sales target and achievement for the current month, for the whole month and
 * prorated to today. onCreate reads the username extra, records the date and month length, then
 * runs BackgroundTask, which posts name, month and year to achievement.php and turns the JSON
 * reply into the Double fields and errorcode. onPostExecute fills the labels when errorcode is
 * "sukses" and otherwise shows it in a toast. Tapping the username opens login_2; tapping the
 * header opens mainmenu with the username.
 */
package mobile.achievement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;
import login.main.login_2;

import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class achievement extends Activity {

	String paramusername,errorcode;
	private TextView txtheadlink,txtusername,txttanggal,txtachievement,txtachievementmtd,
	txtpercentage,txtpercentagemtd,txttarget,txttargetmtd;
	
	private ProgressDialog bar;
	
	private int year;
    private int month;
    private int day;
    private int endday;
    
    /**
     * Taken from the last row of the reply; null until a reply parses.
     */
    Double achievement,target,percentage,percentagemtd,targetmtd;
    
    JSONArray jArray,jArray2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.achievement);
	    
	    paramusername = getIntent().getExtras().getString("bundleusername");
	    
	    txtusername=(TextView)findViewById(R.id.constusername);
	    txtusername.setText(paramusername);
	    txtusername.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent (getBaseContext(), login_2.class);
				startActivityForResult(i, 0);
			}
		});
	    
	    txtheadlink=(TextView)findViewById(R.id.txtmainmenu);
	    txtheadlink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent (getBaseContext(), mainmenu.class);
		    	Bundle bundle=new Bundle();
		    	bundle.putString("bundleusername", paramusername);
		    	i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});
	    
	    // Must run before the task starts, since the request and the prorating read year, month,
	    // day and endday.
	    setCurrentDateOnView();
	    
	    txtachievement=(TextView)findViewById(R.id.lblachievement);
	    txtachievementmtd=(TextView)findViewById(R.id.lblachievementmtd);
	    txtpercentage=(TextView)findViewById(R.id.lblpersen);
	    txtpercentagemtd=(TextView)findViewById(R.id.lblpersenmtd);
	    txttarget=(TextView)findViewById(R.id.lbltarget);
	    txttargetmtd=(TextView)findViewById(R.id.lbltargetmtd);
	    
	    new BackgroundTask().execute("Main");
	    
	  }
	
	private void GetAchievementResults()
	{		
		String res="",vargloballink=Weblink.getLink();	

		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		// The name sent is the username shown in the label; bulan carries the one-based month.
		postParameters.add(new BasicNameValuePair("name", txtusername.getText().toString() ));
		postParameters.add(new BasicNameValuePair("bulan", (String.valueOf(month+1))));
		postParameters.add(new BasicNameValuePair("tahun", String.valueOf(year)));

		try {
			
				res = CustomHTTPClient.executeHttpPost(vargloballink+"achievement.php", postParameters).toString();
				res=res.trim();
				StringBuilder properString = new StringBuilder(""); 
				char[] utf8 = res.toCharArray();   
				// Drops chars of 65000 and above, such as a leading byte-order mark, so the checks
				// and parsing see the bare reply.
				for(int i=0;i<utf8.length;i++){   
					if(utf8[i]<65000){   
			    		properString.append(utf8[i]);   
					}
				}
				res=properString.toString();
				
			
				if(res.equals("tidakadadata")){
					errorcode="Tidak Ada Data";
				} else if (res.equals("error")){
					errorcode="Error saat mengambil data";
				} else 
				{

					try {
						
						jArray = new JSONArray(res);
	
						for(int i=0;i<jArray.length();i++){
							JSONObject json_data = jArray.getJSONObject(i);
							// A non-numeric value throws NumberFormatException, which the inner
							// catches miss, so the outer catch turns it into errorcode; a zero
							// target yields Infinity or NaN, not an exception.
							target=Double.parseDouble(json_data.getString("sales_target"));
							achievement=Double.parseDouble(json_data.getString("total"));
							percentage=achievement/target;
							// target prorated to the current day of the month
							targetmtd=target*(1.0*day/endday);
							percentagemtd=achievement/targetmtd;
						}
							
						errorcode="sukses";
					
				} catch (JSONException e1) {
					errorcode=e1.toString();
				} catch (ParseException e1) {
					errorcode=e1.toString();
				} 	
			}
			
		} catch (Exception e) {
			errorcode=e.toString();
		}
	}
	
	class BackgroundTask extends AsyncTask<String, Integer, Void>{
	
		@Override
		protected void onPreExecute() 
		{
			bar = new ProgressDialog(achievement.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			GetAchievementResults();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			bar.dismiss();
			if(errorcode=="sukses"){
				// %,.2f adds grouping and two decimals in the default locale, so 1234567.5 shows
				// as 1,234,567.50 in English.
				txtachievement.setText(String.format("%,.2f", achievement));
				// Gets the same whole-month total, since only the target is prorated.
				txtachievementmtd.setText(String.format("%,.2f", achievement));
				
				txtpercentage.setText(String.format("%.2f", (percentage*100)).concat(" %"));
				txtpercentagemtd.setText(String.format("%.2f", (percentagemtd*100)).concat(" %"));
				
				txttarget.setText(String.format("%,.2f", target));
				txttargetmtd.setText(String.format("%,.2f", targetmtd));
			} else {
				Toast.makeText(getBaseContext(),errorcode,Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	public void setCurrentDateOnView() {
		txttanggal=(TextView)findViewById(R.id.lbltanggal);
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// The month's length, 28 to 31, is the divisor for prorating.
		endday = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		txttanggal.setText(new StringBuilder()
				.append(month + 1).append("-").append(day).append("-").append(year).append(" "));
	}
}
