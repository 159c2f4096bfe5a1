/*
 * Stock lookup screen whose header shows the username and name from the intent extras. Tapping the
 * header reopens the main menu with those same values. Pressing search runs BackgroundTask, which
 * shows a progress dialog and fills the shared searchresultstock list on a worker thread from the
 * local item table. It then binds that list to the ListView on the UI thread and shows ErrorCode
 * when the list is empty. Tapping a row shows its item name in a toast.
 */
package mobile.stock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.Weblink;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import login.main.R;

import mobile.database.tinitem;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class stock extends Activity {
	TextView txtusername;
	TextView txtheadlink;
	/**
	 * Set to "Tidak Ada Data" by a search that finds no rows, and read by onPostExecute to explain
	 * an empty list.
	 */
	private String ErrorCode;

	Button btnSearch;
	EditText txtsearch;

	private ListView lv ;
	private ProgressDialog bar;
	JSONArray jArray;
	private String paramname;

	/**
	 * Written by the worker in doInBackground and read in onPostExecute on the UI thread.
	 * AsyncTask runs these in order, so the read sees the finished list.
	 */
	ArrayList<searchresultstock> searchresultstock;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stock);

		txtsearch = (EditText) findViewById(R.id.txtsearch);
		lv 		 = (ListView)findViewById(R.id.lvstock);
		

		// The starting intent must carry extras, because getExtras returns null when there are
		// none.
		Bundle b = getIntent().getExtras();
		final String paramusername = b.getString("bundleusername");

		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		paramname = b.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);


		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(getBaseContext(), mainmenu.class);

				Bundle b = new Bundle();
				b.putString("bundleusername",paramusername);
				b.putString("bundlename",paramname);

				i.putExtras(b);


				// Opens the main menu with the same two identity values; this screen is not
				// finished and stays beneath it.
				startActivityForResult(i, 0);

			}
		});




btnSearch = (Button) findViewById(R.id.BtnSearch);
btnSearch.setOnClickListener(new OnClickListener() {
	public void onClick(View v) {
        // Each press starts its own task, with its own progress dialog.
        new BackgroundTask().execute("Main");

	}

});


lv.setOnItemClickListener(new OnItemClickListener() {
	public void onItemClick(AdapterView<?> arg0, View v,
	    int position, long id) {

	      Object o = lv.getItemAtPosition(position);
	      searchresultstock fullObject = (searchresultstock)o;
	      Toast.makeText(stock.this, "You have chosen:  " + fullObject.getName(), Toast.LENGTH_LONG).show();



	    }
	  });



	}

	 /**
	  * Returns the file's lines joined with no separator, so "a\nb" gives "ab". A missing file or
	  * a read error yields "".
	  */
	 private String readFromFile(String file) {

	        String ret = "";

	        try {
	            InputStream inputStream = openFileInput(file);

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
     * Queries the local item table with the current search-box text. Each row becomes a
     * searchresultstock with code, name, sell price and quantity, while general quantity keeps its
     * default of 0.
     */
    private ArrayList<searchresultstock> GetSearchResultstock (String name)
    {

    	String vargloballink = Weblink.getLink();
    	ArrayList<searchresultstock> searchresultstock = new ArrayList<searchresultstock>();

    	searchresultstock myAllItems = new searchresultstock();  

    	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
      postParameters.add(new BasicNameValuePair("name",name));

 
	   	tinitem Tinitem=new tinitem(this.getBaseContext());
	      Tinitem.open();

	      Cursor currentCursor = Tinitem.getData(txtsearch.getText().toString());

	      // A zero-row result records the message and returns an empty list.
	      if (currentCursor.getCount() == 0)
    	   {
			 ErrorCode="Tidak Ada Data";
    	   }

	      else if (currentCursor.moveToFirst())
	      {
		      do 
		      {
		    	  // A new object for each row keeps the list entries distinct.
		    	  myAllItems = new searchresultstock();  
		    	  myAllItems.setCode(currentCursor.getString(currentCursor.getColumnIndex("item_code")));
		    	  myAllItems.setName(currentCursor.getString(currentCursor.getColumnIndex("item_name")));
		    	  myAllItems.setSellprice(currentCursor.getDouble(currentCursor.getColumnIndex("item_sellprice")));
		    	  myAllItems.setQty(currentCursor.getDouble(currentCursor.getColumnIndex("item_qty")));
		    	  

		    	  searchresultstock.add(myAllItems);  

		      } while (currentCursor.moveToNext());
		   }

	      Tinitem.close();
     
    	  return searchresultstock;
    
    }
    
    
    class BackgroundTask extends AsyncTask<String, Integer, Void> {
    	 
        @Override
        protected void onPreExecute() {
        	
            // Kept in a field so onPostExecute, on the UI thread, dismisses this same dialog.
            bar = new ProgressDialog(stock.this);
            
            bar.setMessage("Processing..");
            bar.setIndeterminate(true);
            bar.show();
        }
 
        @Override
        protected Void doInBackground(String... params) {
        	
        	searchresultstock =  GetSearchResultstock (txtsearch.getText().toString());

            return null;
        }
 
        @Override
        protected void onPostExecute(Void result) {
            bar.dismiss();
              try {
   			

   				lv.setAdapter(new customliststock(getBaseContext(), searchresultstock));

   				  // An empty list only follows a zero-row query, which has already set ErrorCode,
   				  // so the toast shows that message. Any exception while binding the adapter is
   				  // shown as its own text instead.
   				  if (lv.getCount() == 0)
                  {
               	   	if (ErrorCode.equals("")) {ErrorCode="Tidak Ada Data";}
               	   	Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
                  }

   			

   			} catch (Exception e) {
   				Toast.makeText(getBaseContext(),e.toString(), Toast.LENGTH_LONG).show();
   			}
        }
    }
    

}
