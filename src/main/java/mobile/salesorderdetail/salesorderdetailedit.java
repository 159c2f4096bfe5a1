/*
 * Lets the user change or remove one line of a sales order. onCreate fills the header and line
 * fields from the launching intent's extras and keeps the line's starting values in the param
 * fields. The search button runs BackgroundTask, which filters an item list stored on the device
 * by the typed name and loads the matches into the spinner; choosing a match replaces the item
 * code, name, price and general quantity. Save and Delete each post the order number and the
 * starting values to the server on a background task. On a "sukses" reply they open the order
 * detail screen with the header data.
 */
package mobile.salesorderdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import login.main.R;
import login.main.login_2;

import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesorderdetailedit extends Activity{
	
	/**
	 * Created in BackgroundTask.onPreExecute and dismissed in its onPostExecute, so a new dialog
	 * replaces it on each search.
	 */
	private ProgressDialog bar;
	/**
	 * Matches from the latest search, written by LoadItem on the background thread and read into
	 * the spinner adapter on the UI thread afterwards.
	 */
	ArrayList<searchadditem> Item_List;
	Spinner CBSearch;
	/**
	 * Holds every parsed entry of the item file from the last LoadItem, not only the matches.
	 */
	JSONArray jArray;
	EditText txtSearch,txtItemQtyBig,txtItemQtySmall,txtItemSellprice,txtItemDiscprice;
	TextView txtItemCode,txtItemName;
	Button btnSearch,btnSave,btnDelete;
	/**
	 * Set by LoadItem when reading or parsing fails, and read by onPostExecute only when the
	 * spinner ends up empty. Nothing resets it between searches, so it keeps its last value until
	 * overwritten.
	 */
	private String ErrorCode;
	TextView txtCustCode,txtCustName,tvDisplayDate,txtnoso,txtusername,txtheadlink,txtGeneralQty;
	
	/**
	 * The line's values as received in the extras. Editing the fields does not change them, and
	 * SaveItem and DeleteItem both send them as the o-prefixed parameters.
	 */
	String paramitemcode,paramitemqtybig,paramitemqtysmall,paramitemsellprice,paramitemdiscprice,paramgeneralqty;
	/** The header's payment due, handed back to the order detail screen. */
	String parampaymentdue;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.salesorderdetailedit);
		
		// The screen must be started with extras: getExtras returns null otherwise, and the
		// getString calls below would throw.
		Bundle gotBasket = getIntent().getExtras();
		final String paramusername = gotBasket.getString("bundleusername");
        txtusername = (TextView) findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        // Tapping the user name opens login_2 without passing any data.
        txtusername.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
         Intent myIntent = new Intent(getBaseContext(), login_2.class);   	
         Bundle myData = new Bundle();
         startActivityForResult(myIntent, 0);       	
        }});
        
        txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
        // The main menu link forwards the user name so the menu screen receives it as its own
        // bundleusername.
        txtheadlink.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
         Intent myIntent = new Intent(getBaseContext(), mainmenu.class);   	
         Bundle myData = new Bundle();
         myData.putString("bundleusername", paramusername);
         myIntent.putExtras(myData);
         startActivityForResult(myIntent, 0);       	
        }});
		
        final String paramcustcode = gotBasket.getString("bundlecustcode");
        txtCustCode = (TextView) findViewById(R.id.lblCustCode);
        txtCustCode.setText(paramcustcode);
	    
	    final String paramcustname = gotBasket.getString("bundlecustname");
        txtCustName = (TextView) findViewById(R.id.lblCustName);
        txtCustName.setText(paramcustname);

        final String paramtanggalso = gotBasket.getString("bundletanggalso");
        tvDisplayDate = (TextView) findViewById(R.id.lblDate);
        tvDisplayDate.setText(paramtanggalso);
        
        final String paramnoso = gotBasket.getString("bundlenoso");
        parampaymentdue = gotBasket.getString("bundlepaymentdue");
        
        txtnoso = (TextView) findViewById(R.id.noso);
        txtnoso.setText(paramnoso);
        
        paramitemcode = gotBasket.getString("bundleitemcode");
        txtItemCode = (TextView) findViewById(R.id.lblItemCode);
        txtItemCode.setText(paramitemcode);
                
	    final String paramitemname = gotBasket.getString("bundleitemname");
        txtItemName = (TextView) findViewById(R.id.lblItemName);
        txtItemName.setText(paramitemname); 
        
        paramitemqtybig = gotBasket.getString("bundleitemqtybig");
        txtItemQtyBig = (EditText) findViewById(R.id.qtybig);
        txtItemQtyBig.setText(paramitemqtybig); 
        
        paramitemqtysmall = gotBasket.getString("bundleitemqtysmall");
        txtItemQtySmall = (EditText) findViewById(R.id.qtysmall);
        txtItemQtySmall.setText(paramitemqtysmall); 

        // General quantity is shown read-only but is still posted by SaveItem, either as received
        // or as set by a spinner choice.
        paramgeneralqty = gotBasket.getString("bundlegeneralqty");
        txtGeneralQty = (TextView) findViewById(R.id.txtgeneralqty);
        txtGeneralQty.setText(paramgeneralqty); 
        
        paramitemsellprice = gotBasket.getString("bundleitemsellprice");
        txtItemSellprice = (EditText) findViewById(R.id.sell_price);
        txtItemSellprice.setText(paramitemsellprice); 
        
        paramitemdiscprice = gotBasket.getString("bundleitemdiscprice");
        txtItemDiscprice = (EditText) findViewById(R.id.disc_price);
        txtItemDiscprice.setText(paramitemdiscprice); 
                     	
      	txtSearch = (EditText)findViewById(R.id.selItemName);
      	
      	btnSearch = (Button)findViewById(R.id.btnLoad);
      	btnSearch.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) { 
        	// The "Main" argument is not read by doInBackground.
        	new BackgroundTask().execute("Main");
      }});
      	
      	CBSearch = (Spinner)findViewById(R.id.SItemName);
      	// Android also reports the first selection after a new adapter is set, so a search with
      	// results fills these fields from the first match without a tap.
      	CBSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				Object item = CBSearch.getItemAtPosition(position) ;
				searchadditem fullObject = (searchadditem)item;
				txtItemCode.setText(fullObject.getCode());
				txtItemName.setText(fullObject.getName()); 
				// The price comes from the raw double, so 15000 shows as "15000.0", while general
				// quantity uses the locale-formatted getter and can show grouping such as "1,500".
				txtItemSellprice.setText(String.valueOf(fullObject.getSellPriceNormalFormat()));
				txtGeneralQty.setText(fullObject.getGeneralQty());
				// A newly chosen item starts with zero quantities and no discount, so the values
				// for the previous item are not carried over.
				txtItemQtyBig.setText("0.0");
				txtItemQtySmall.setText("0.0");
				txtItemDiscprice.setText("0.0");				
			}
      		public void onNothingSelected(AdapterView<?> parent) {}
      	});

      	btnSave = (Button)findViewById(R.id.btnSave);
      	btnSave.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
       	 SaveItem();	    
      }});

      	btnDelete = (Button)findViewById(R.id.btnDelete);
      	btnDelete.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
       	 DeleteItem();	    
      }});
	}

	/**
	 * Reads an app-private file and joins its lines with no separator. Lines "[{...}," and
	 * "{...}]" become one JSON string. A missing file or a read error gives "" instead of an
	 * exception.
	 */
	private String readFromFile(String filename) {
        String ret = ""; 
        
        try {
            InputStream inputStream = openFileInput(filename);
 
            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        return ret;
    }
	
	/**
	 * LoadItem runs on a worker thread; the dialog and spinner are touched only in onPreExecute
	 * and onPostExecute, which run on the UI thread.
	 */
	class BackgroundTask extends AsyncTask<String, Integer , Void> {
		@Override
		protected void onPreExecute() 
		{
			bar = new ProgressDialog(salesorderdetailedit.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}
		@Override
		protected Void doInBackground(String... params) 
		{  
			Item_List = LoadItem();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{  
			bar.dismiss(); 
			
			try
			{
				// The adapter is replaced even when the list is empty, which clears the previous
				// results before the empty case is reported.
				CBSearch.setAdapter(new customadditem(salesorderdetailedit.this.getBaseContext(), Item_List));	
				if (CBSearch.getCount() == 0)
				{
					// With no recorded error, an empty result just means nothing matched.
					if (ErrorCode == null || ErrorCode.equals("")) { ErrorCode = "Tidak Ada Data"; };					
					Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
				}					
			}
			catch(Exception ex)	
			{ Toast.makeText(getBaseContext(), ex.toString(), Toast.LENGTH_LONG).show(); }
		}
	}
	
	/**
	 * Gets the item list from the local file item.dat rather than from the server, and returns the
	 * entries whose name contains the search text, ignoring case. The file may hold a JSON array
	 * or one of the markers "error" or "tidakadadata". An empty search text matches every item,
	 * because contains("") is always true.
	 */
	private ArrayList<searchadditem> LoadItem()
	{
		ArrayList<searchadditem> results = new ArrayList<searchadditem>();
		searchadditem sitem = new searchadditem();
		
		String link = Weblink.getLink();
		
		try
		{
			// If item.dat is missing, res is "", which matches neither marker; new JSONArray("")
			// then throws a JSONException, whose text becomes ErrorCode.
			String res = readFromFile("item.dat").toString();
			res = res.trim();
			if (res.equals("error"))
			{ ErrorCode = "Error saat mengambil data"; return results; }
			
			if (res.equals("tidakadadata"))
			{ ErrorCode = "Tidak Ada Data"; return results; }
			
			try
			{
				jArray = new JSONArray(res);
				JSONObject json_data=null;
				for(int i=0;i<jArray.length();i++)
				{
					json_data = jArray.getJSONObject(i);			
					// Both sides are upper-cased, so a search for "sab" matches "Sabun Cair".
					if (json_data.getString("item_name").toUpperCase().contains(txtSearch.getText().toString().toUpperCase()))
					{
						sitem = new searchadditem();
						sitem.setCode(json_data.getString("item_code"));
						sitem.setName(json_data.getString("item_name"));
						// A non-numeric general_qty or item_sellprice throws
						// NumberFormatException, which the outer catch records. The matches added
						// before that entry are still returned.
						sitem.setGeneralQty(Double.parseDouble(json_data.getString("general_qty")));
						sitem.setSellPrice(Double.parseDouble(json_data.getString("item_sellprice")));
						results.add(sitem);
					}
				}
			}
			catch(JSONException jsonex)			{ ErrorCode = jsonex.toString(); }
			catch(ParseException parseex)		{ ErrorCode = parseex.toString(); }
		}
		catch (Exception ex)
		{ ErrorCode = ex.toString(); }
		
		return results;
	}
 
	/**
	 * Posts the current field text, as typed, together with the line's starting values to
	 * edititemso.php.
	 */
	private void SaveItem()
	{ 
		final String link = Weblink.getLink();
			
		final ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();	
			
		postParameters.add(new BasicNameValuePair("noso",txtnoso.getText().toString()));
		postParameters.add(new BasicNameValuePair("item_code",txtItemCode.getText().toString()));
		postParameters.add(new BasicNameValuePair("qtybig",txtItemQtyBig.getText().toString()));
		postParameters.add(new BasicNameValuePair("qtysmall",txtItemQtySmall.getText().toString()));
		postParameters.add(new BasicNameValuePair("generalqty",txtGeneralQty.getText().toString()));
		postParameters.add(new BasicNameValuePair("sell_price",txtItemSellprice.getText().toString()));
		postParameters.add(new BasicNameValuePair("disc_price",txtItemDiscprice.getText().toString()));		

		// The o-prefixed values are the ones received in onCreate, so they stay the same however
		// many times the fields are edited.
		postParameters.add(new BasicNameValuePair("oitem_code",paramitemcode));
		postParameters.add(new BasicNameValuePair("oqtybig",paramitemqtybig));
		postParameters.add(new BasicNameValuePair("oqtysmall",paramitemqtysmall));
		postParameters.add(new BasicNameValuePair("osell_price",paramitemsellprice));
		postParameters.add(new BasicNameValuePair("odisc_price",paramitemdiscprice));		
		
		// The post runs off the UI thread; its reply, or what it threw, comes back to
		// onPostExecute.
		new AsyncTask<Void, Integer, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					// Returning the exception instead of throwing it hands it to onPostExecute,
					// which reports it on the UI thread.
					return CustomHTTPClient.executeHttpPost(link + "edititemso.php", postParameters);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object reply) {
		try
		{
			// A thrown failure is rethrown here so the catch below shows its text the same way as
			// any other error.
			if (reply instanceof Exception) throw (Exception) reply;
			String res = reply.toString();									
			res = res.trim();
			// Only the exact reply "sukses", after trimming, counts as success. Any other reply
			// text is shown as a toast, and the screen stays open for another try.
			if (res.equals("sukses"))
			{			
				Toast.makeText(getBaseContext(), "Data Berhasil disimpan!", Toast.LENGTH_LONG).show();	
			
				// A new order detail screen is started on top; this screen is not finished, so it
				// stays on the back stack.
				Intent myIntent = new Intent(getBaseContext(), salesorderdetail.class);   	
				Bundle myData = new Bundle();
				myData.putString("bundleusername", txtusername.getText().toString());
				myData.putString("bundletanggalso", tvDisplayDate.getText().toString());
				myData.putString("bundlenoso", txtnoso.getText().toString());
				myData.putString("bundlecustname", txtCustName.getText().toString());
				myData.putString("bundlecustcode", txtCustCode.getText().toString());
				myData.putString("bundlepaymentdue", parampaymentdue);
				myIntent.putExtras(myData);
				startActivityForResult(myIntent, 0); 
			}
			else
			{
				Toast.makeText(getBaseContext(), res.toString(), Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception ex)
		{ Toast.makeText(getBaseContext(), ex.toString(), Toast.LENGTH_LONG).show(); }
			}
		}.execute();
	}
	
	/**
	 * Sends only the order number and the starting values to deleteitemso.php. Unsaved edits in
	 * the fields are ignored.
	 */
	private void DeleteItem()
	{ 
		final String link = Weblink.getLink();
			
		final ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();	
			
		postParameters.add(new BasicNameValuePair("noso",txtnoso.getText().toString()));

		postParameters.add(new BasicNameValuePair("oitem_code",paramitemcode));
		postParameters.add(new BasicNameValuePair("oqtybig",paramitemqtybig));
		postParameters.add(new BasicNameValuePair("oqtysmall",paramitemqtysmall));
		postParameters.add(new BasicNameValuePair("osell_price",paramitemsellprice));
		postParameters.add(new BasicNameValuePair("odisc_price",paramitemdiscprice));		

		// The post runs off the UI thread; its reply, or what it threw, comes back to
		// onPostExecute.
		new AsyncTask<Void, Integer, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					// As in SaveItem, the exception is returned so onPostExecute can report it on
					// the UI thread.
					return CustomHTTPClient.executeHttpPost(link + "deleteitemso.php", postParameters);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object reply) {
		try
		{
			if (reply instanceof Exception) throw (Exception) reply;
			String res = reply.toString();									
			res = res.trim();
			// The same exact "sukses" check as SaveItem; other replies are toasted and leave this
			// screen open.
			if (res.equals("sukses"))
			{			
				Toast.makeText(getBaseContext(), "Data Berhasil dihapus!", Toast.LENGTH_LONG).show();	
			
				Intent myIntent = new Intent(getBaseContext(), salesorderdetail.class);   	
				Bundle myData = new Bundle();
				myData.putString("bundleusername", txtusername.getText().toString());
				myData.putString("bundletanggalso", tvDisplayDate.getText().toString());
				myData.putString("bundlenoso", txtnoso.getText().toString());
				myData.putString("bundlecustname", txtCustName.getText().toString());
				myData.putString("bundlecustcode", txtCustCode.getText().toString());
				// The payment due is passed back unchanged, because this screen neither shows nor
				// edits it.
				myData.putString("bundlepaymentdue", parampaymentdue);
				myIntent.putExtras(myData);
				startActivityForResult(myIntent, 0); 
			}
			else
			{
				Toast.makeText(getBaseContext(), res.toString(), Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception ex)
		{ Toast.makeText(getBaseContext(), ex.toString(), Toast.LENGTH_LONG).show(); }
			}
		}.execute();
	} 
	
}
