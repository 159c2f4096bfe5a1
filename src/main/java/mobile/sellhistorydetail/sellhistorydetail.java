/*
 * Shows the line items of one past sale. onCreate copies the customer code and name, order date,
 * payment due date, order number and user name from the launching intent's extras into labels. It
 * makes the user-name and main-menu labels open other screens, then starts a BackgroundTask. The
 * task shows a progress dialog and calls GetSearchResults on a worker thread, which posts the
 * order number label's text to the server and parses the reply into searchresults rows.
 * onPostExecute binds the rows to the list view and may toast ErrorCode. The searchResults, jArray
 * and ErrorCode fields carry state from the worker step to the UI step.
 */
package mobile.sellhistorydetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.util.ArrayList;

import login.main.R;
import login.main.login_2;

import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sellhistorydetail <datePickerListener> extends Activity {
	static final int DATE_DIALOG_ID = 999;
    private TextView tvDisplayDate;
    private ProgressDialog bar;
    private TextView txtheadlink;
    private ListView lvfakturdetail;
    private TextView txtCustCode;
    private TextView txtCustName;
    private TextView tvTglPaymentDue;
    private TextView txtusername;
    private Button buttonEdit;
    /**
     * Written by doInBackground and read by onPostExecute, which AsyncTask runs only after
     * doInBackground has returned.
     */
    ArrayList<searchresults> searchResults;
    JSONArray jArray;
    private TextView txtnoso;
    
	/**
	 * Stays null until a marker reply or a caught exception sets it; onPostExecute uses it as the
	 * toast text.
	 */
	private String ErrorCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellhistorydetail);
		
		//Get parameter
        Bundle bundle = getIntent().getExtras();
        // Final so the main-menu click listener below can capture it and forward it.
        final String paramusername = bundle.getString("bundleusername");

        //Get username
        txtusername = (TextView)findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        txtusername.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Intent i = new Intent(getBaseContext(), login_2.class);
		        Bundle bundle = new Bundle();
		        startActivityForResult(i, 0);
			}
		});
                
        //Get parameter CustCode, tanggal SO, tanggal payment due 
        String paramcustcode = bundle.getString("bundlecustcode");
        txtCustCode =(TextView) findViewById(R.id.lblCustCode);
		txtCustCode .setText(paramcustcode);

		String paramtanggalso = bundle.getString("bundletanggalso");
		tvDisplayDate =(TextView)findViewById(R.id.lblDate);
		tvDisplayDate .setText(paramtanggalso);

		String paramtglpaymentdue = bundle.getString("bundletglpaymentdue");
		tvTglPaymentDue =(TextView)findViewById(R.id.lbltglpaymentdue);
		tvTglPaymentDue .setText(paramtglpaymentdue);
		
		//Get parameter noso
		String paramnoso = bundle.getString("bundlenoso");
		txtnoso =(TextView)findViewById(R.id.noso);
		// GetSearchResults reads the order number back from this label, so it has to be set before
		// the task starts below.
		txtnoso.setText(paramnoso);
		
		//get parameter custname
		String paramcustname = bundle.getString("bundlecustname");
		txtCustName =(TextView)findViewById(R.id.lblCustName);
		txtCustName.setText(paramcustname);
		
				
		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
		        //Pass parameter username 
		        Bundle bundle = new Bundle();
		        bundle.putString("bundleusername", paramusername);
		        // The display name is read again from this activity's own extras and passed on
		        // unchanged with the user name.
		        bundle.putString("bundlename", getIntent().getExtras().getString("bundlename"));
		        i.putExtras(bundle);
		        startActivityForResult(i, 0);
			}
		});


		lvfakturdetail = (ListView)findViewById(R.id.lvsalesorderdetail);
		// The "Main" argument is passed to doInBackground, which never reads its params.
		new BackgroundTask().execute("Main");
	   
	}
	
	/**
	 * Inflates menu_add into the menu and returns what the base Activity returns, which decides
	 * whether the menu is shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater menuInflater = new MenuInflater(this);
	    menuInflater.inflate(R.menu.menu_add, menu);
	    return (super.onCreateOptionsMenu(menu));
	}

	/**
	 * Runs on the worker thread and returns every row parsed before any failure. A marker reply or
	 * an exception leaves the list shorter or empty and records the reason in ErrorCode.
	 */
	private ArrayList<searchresults> GetSearchResults(){
		ArrayList<searchresults> SearchResults = new ArrayList<searchresults>();
		
		searchresults sr = new searchresults();
		String vargloballink = Weblink.getLink();
		
		//build parameter
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("noso",txtnoso.getText().toString()));

		//call http client
		String response = null;
		try {
            // The script name is appended directly to the base link from Weblink, and the label's
            // order number goes in the "noso" post field.
            response = CustomHTTPClient.executeHttpPost(vargloballink + "searchsellhistorydetail.php", postParameters).toString();

            // Trimming stops leading or trailing whitespace from breaking the exact marker
            // comparisons below.
            response = response.trim();
            
            // drop characters at or above U+FDE8
            StringBuilder properString = new StringBuilder("");
            char[] utf8 = response.toCharArray();
            for (int i = 0; i < utf8.length; i++) {
                 if(utf8[i] < 65000)
                      properString.append(utf8[i]);
            }
            response = properString.toString();
                   
            // Only these two exact replies are treated as markers; any other text is parsed as a
            // JSON array.
            if (response.equals("tidakadadata")) {
				ErrorCode="Tidak Ada Data";
			}else if (response.equals("error")) {
				ErrorCode="Error saat mengambil data";
			}
			else{
				// Throws JSONException when the text is not a JSON array, so the list stays empty
				// and the catch sets ErrorCode.
				jArray = new JSONArray(response);
				JSONObject json_data=null;	

			
            for(int i=0;i<jArray.length();i++)
            {
				json_data = jArray.getJSONObject(i);
				sr = new searchresults();
						
				// getString throws JSONException for a missing key, which ends the loop but keeps
				// the rows already added.
				sr.setCode(json_data.getString("item_code"));
				sr.setName(json_data.getString("item_name"));
				// Numbers arrive as strings, for example "12.5" becomes 12.5. Text that is not
				// numeric throws NumberFormatException, which the general Exception branch
				// catches.
				sr.setQtyBig(Double.parseDouble(json_data.getString("item_qty_big")));
				sr.setQtySmall(Double.parseDouble(json_data.getString("item_qty_small")));
				sr.setSellPrice(Double.parseDouble(json_data.getString("item_sellprice")));
				sr.setDiscPrice(Double.parseDouble(json_data.getString("item_discprice")));
				
				sr.setGeneralQty(Double.parseDouble(json_data.getString("general_qty")));
				SearchResults.add(sr);
				
			}			
		}
  
		}catch(JSONException e)
		    {
				ErrorCode=e.toString();
			} catch (ParseException e1) {

				ErrorCode=e1.toString();
			} 
		catch (Exception e1) {
			ErrorCode=e1.toString();
		}
		
		// ErrorCode is left unset when parsing succeeds, so it is shown only for an empty list or
		// one cut short by a failure.
		return SearchResults;
	}
		
	  /**
	   * A non-static inner class, so its callbacks read and write the activity's fields directly.
	   */
	  class BackgroundTask extends AsyncTask<String, Integer, Void>{
			
			
          protected void onPreExecute(){
        	  
        	  // Kept in a field so onPostExecute can dismiss the dialog on the UI thread.
        	  bar = new ProgressDialog(sellhistorydetail.this);
        	  bar.setMessage("Processing..");
        	  bar.setIndeterminate(true);
        	  bar.show();
          }
		  
		  
          protected Void doInBackground(String... params){
              searchResults = GetSearchResults();
              return null;
          }
		 
          protected void onPostExecute(Void result){
              bar.dismiss();
		    	  
              try {
            	  
            	  // The adapter is set even for an empty list, which replaces any previous rows.
            	  lvfakturdetail.setAdapter(new customlistfakturdetail(getBaseContext(), searchResults));
            	  
            	  // An empty list covers both the no-data reply and failures, and ErrorCode gives
            	  // the reason; a list cut short by a failure shows it too.
            	  if(lvfakturdetail.getCount() == 0 || ErrorCode != null)
                  	Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
            	  
              } catch (Exception e) {
                  // An exception from binding or toasting is shown as a toast instead of stopping
                  // the activity.
                  Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
              }
          }
	  }
		  
	
}
