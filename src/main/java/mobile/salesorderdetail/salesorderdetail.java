/*
 * Shows one sales order. The header fields come from the intent extras, and the item lines are
 * fetched from the server as soon as the screen opens. onCreate starts BackgroundTask, whose
 * worker calls GetSearchResults to post the order number and parse the JSON reply into
 * searchResults. onPostExecute then binds that list to the ListView through
 * customlistfakturdetail. The Add menu item opens the line-entry screen and passes the header
 * values read back from the labels.
 */
package mobile.salesorderdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import mobile.salesorder.salesorderedit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesorderdetail<datePickerListener> extends Activity {

	private TextView txtheadlink;
	private TextView txtCustCode;
	private TextView txtCustName;
	private TextView tvDisplayDate;
	private TextView tvPaymentDue;
	private TextView txtnoso;
	private Button buttonEdit ;
	private ProgressDialog bar;
	ArrayList<searchresults> searchResults;
	JSONArray jArray;
	private TextView txtusername;
	private ListView lvfakturdetail;
	/**
	 * Set by GetSearchResults when it returns early or fails, and shown when the list comes up
	 * empty or only partly filled.
	 */
	private String ErrorCode;
	static final int DATE_DIALOG_ID = 999;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesorderdetail);
        // Every label below is filled from these extras, so the screen expects to be started with
        // this bundle.
        Bundle bundle = getIntent().getExtras();
        
  
        final String  paramusername = bundle.getString("bundleusername");
        txtusername = (TextView)findViewById(R.id.constusername);
    	txtusername.setText(paramusername);
    	txtusername.setOnClickListener(new TextView.OnClickListener(){
    		public void onClick(View view){
    			Intent i = new Intent(getBaseContext(), login_2.class);
    			Bundle itemsBundle = new Bundle();
    			startActivityForResult(i, 0);
    		}
    	});	

   		final String paramcustcode = bundle.getString("bundlecustcode");
   		txtCustCode = (TextView)findViewById(R.id.lblCustCode);
        txtCustCode.setText(paramcustcode);
        
        final String paramtanggalso = bundle.getString("bundletanggalso");
        tvDisplayDate = (TextView)findViewById(R.id.lblDate);
        tvDisplayDate.setText(paramtanggalso);
        
        final String parampaymentdue = bundle.getString("bundlepaymentdue");
        tvPaymentDue = (TextView)findViewById(R.id.lblpaymentdue);
        tvPaymentDue.setText(parampaymentdue);
        
        final String paramnoso = bundle.getString("bundlenoso");
        txtnoso = (TextView)findViewById(R.id.noso);
        txtnoso.setText(paramnoso);

        final String paramcustname = bundle.getString("bundlecustname");
        txtCustName = (TextView)findViewById(R.id.lblCustName);
        txtCustName.setText(paramcustname);
        
        txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
    	txtheadlink.setOnClickListener(new TextView.OnClickListener(){
    		public void onClick(View view){
    			Intent i = new Intent(getBaseContext(), mainmenu.class);
    			Bundle itemsBundle = new Bundle();
                itemsBundle.putString("bundleusername",paramusername);
                i.putExtras(itemsBundle);
    			startActivityForResult(i, 0);
    		}
    	});	
    	

        lvfakturdetail = (ListView) findViewById(R.id.lvsalesorderdetail);
        // A tapped line opens its edit screen with the header and the line's values.
        lvfakturdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		searchresults fullObject = (searchresults)lvfakturdetail.getItemAtPosition(position);
        		Intent i = new Intent(getBaseContext(), salesorderdetailedit.class);
        		Bundle b = new Bundle();
        		b.putString("bundleusername", txtusername.getText().toString());
        		b.putString("bundletanggalso", tvDisplayDate.getText().toString());
        		b.putString("bundlenoso", txtnoso.getText().toString());
        		b.putString("bundlecustname", txtCustName.getText().toString());
        		b.putString("bundlecustcode", txtCustCode.getText().toString());
        		b.putString("bundlepaymentdue", tvPaymentDue.getText().toString());
        		b.putString("bundleitemcode", fullObject.getCode());
        		b.putString("bundleitemname", fullObject.getName());
        		b.putString("bundleitemqtybig", String.valueOf(fullObject.getQtyBigNormalFormat()));
        		b.putString("bundleitemqtysmall", String.valueOf(fullObject.getQtySmallNormalFormat()));
        		b.putString("bundlegeneralqty", String.valueOf(fullObject.getGeneralQtyNormalFormat()));
        		b.putString("bundleitemsellprice", String.valueOf(fullObject.getSellPriceNormalFormat()));
        		b.putString("bundleitemdiscprice", String.valueOf(fullObject.getDiscPriceNormalFormat()));
        		i.putExtras(b);
        		startActivityForResult(i, 0);
        	}
        });
        
        // Edit opens the header edit screen with the header as shown.
        buttonEdit = (Button)findViewById(R.id.btnEdit);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		Intent i = new Intent(getBaseContext(), salesorderedit.class);
        		Bundle b = new Bundle();
        		b.putString("bundleusername", txtusername.getText().toString());
        		b.putString("bundletanggalso", tvDisplayDate.getText().toString());
        		b.putString("bundlenoso", txtnoso.getText().toString());
        		b.putString("bundlecustname", txtCustName.getText().toString());
        		b.putString("bundlecustcode", txtCustCode.getText().toString());
        		b.putString("bundlepaymentdue", tvPaymentDue.getText().toString());
        		i.putExtras(b);
        		startActivityForResult(i, 0);
        	}
        });
      
            // Fetching starts right away; the list stays empty until onPostExecute binds the
            // result.
            new BackgroundTask().execute("Main");
           
    }
    

    
  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Builds the menu from menu_add and returns whatever the base class returns.
		MenuInflater inflater = new MenuInflater(this);
	    inflater.inflate(R.menu.menu_add, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // The item is matched by its title text, because MenuItem.toString gives the title.
	        // The header is passed as currently shown, with the user name taken from its label;
	        // payment due is not among these extras.
	        if(item.toString().equals("Add"))
	        {
	        	   Intent i = new Intent(getBaseContext(), salesorderdetailadd.class);
            	   Bundle b = new Bundle();
	               b.putString("bundleusername",txtusername.getText().toString());
	               b.putString("bundletanggalso",tvDisplayDate.getText().toString());
	               b.putString("bundlenoso", txtnoso.getText().toString());
	               b.putString("bundlecustname", txtCustName.getText().toString());
	               b.putString("bundlecustcode", txtCustCode.getText().toString());
	               i.putExtras(b);
	               startActivityForResult(i, 0);
	               return true;
	        }
	        
	        return false;
	        
	    }
	    

	/**
	 * Runs on the worker thread. Posts the order number from its label to
	 * searchfaktursodetail.php, cleans and checks the reply, then turns each JSON object into a
	 * searchresults row. A sentinel reply, a JSON error or any other exception returns the list
	 * built so far and leaves a message in ErrorCode.
	 */
	private ArrayList<searchresults> GetSearchResults() {
    	ArrayList<searchresults> searchResults = new ArrayList<searchresults>();
        searchresults faktur = new searchresults(); 
        

		final String vargloballink = Weblink.getLink();

 
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("noso", txtnoso.getText().toString()));

		String response = null;
        
        try {
        	
        	response = CustomHTTPClient.executeHttpPost(vargloballink + "searchfaktursodetail.php", postParameters).toString();
        	
        	response=response.trim();
        	
        	// Drops every character whose code is 0xfde8 or higher before parsing and keeps all
        	// lower characters in order.
        	StringBuilder properString = new StringBuilder("");
        	char[] finalText = response.toCharArray();
        	for(int i=0;i<finalText.length;i++){
        	    if(finalText[i]<0xfde8)
        	        properString.append(finalText[i]);
        	}
        	response = properString.toString();
        	        	
        	// Sentinel replies are compared after the cleanup, so stray high characters cannot
        	// hide them.
        	if(response.equals("tidakadadata")){
        		ErrorCode = "Tidak Ada Data";
        		return searchResults;
        	}else if(response.equals("error")){
        		ErrorCode = "Error saat mengambil data";
        		return searchResults;
        	}
        	
        	try {
    	        
        		jArray = new JSONArray(response);
                JSONObject json_data=null;
                
                for(int i=0;i<jArray.length();i++){
                	
    	            	json_data = jArray.getJSONObject(i);
    	            	faktur = new searchresults(); 
    	            	faktur.setCode(json_data.getString("item_code"));
    	            	faktur.setName(json_data.getString("item_name"));
    	            	// Numbers arrive as JSON strings and are parsed with Double.parseDouble,
    	            	// so "2.5" gives 2.5. A blank or non-numeric value throws
    	            	// NumberFormatException, which skips the JSON catch and reaches the outer
    	            	// one, so the rows parsed before it are still returned.
    	            	faktur.setQtyBig(Double.parseDouble(json_data.getString("item_qty_big")));
    	            	faktur.setQtySmall(Double.parseDouble(json_data.getString("item_qty_small")));
    	        		faktur.setSellPrice(Double.parseDouble(json_data.getString("item_sellprice")));
    	            	faktur.setDiscPrice(Double.parseDouble(json_data.getString("item_discprice")));
    	        		faktur.setGeneralQty(Double.parseDouble(json_data.getString("general_qty")));
    	        		searchResults.add(faktur);
    	            	
    	    	}
                
         }catch(JSONException e){
        	 ErrorCode = e.toString();
        	 return searchResults;
         }catch(ParseException e1){
        	 ErrorCode = e1.toString();
         }
        	
        }catch(Exception e){
        	ErrorCode = e.toString();
	    	return searchResults;
	    }
        
	return searchResults;
    }
	
	/**
	 * The progress dialog shows on the UI thread, the fetch runs on the worker, and the list is
	 * bound back on the UI thread. The worker writes searchResults before onPostExecute reads it.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {

		@Override  
		protected void onPreExecute() {
			bar = new ProgressDialog(salesorderdetail.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
			
		}

		@Override  
		protected Void doInBackground(String... params) {
			
			searchResults = GetSearchResults();
			return null;
		}

		@Override  
		protected void onPostExecute(Void result) {
			bar.dismiss();
			
			try
	            {
	            	
	            		lvfakturdetail.setAdapter(new customlistfakturdetail(getBaseContext(), searchResults));
	            		// An empty list, or one cut short by a failure, shows the stored
	            		// ErrorCode, which explains a sentinel reply or a failure.
	            		if(lvfakturdetail.getCount() == 0 || ErrorCode != null){
		            		 Toast.makeText(getBaseContext(), 
		            				 ErrorCode, 
	     							Toast.LENGTH_LONG).show();
		            	 }
		             }catch(Exception e){
		            	 Toast.makeText(getBaseContext(), e.toString(), 
			            		 Toast.LENGTH_LONG).show();

		             }
	    }
	}
    
}
