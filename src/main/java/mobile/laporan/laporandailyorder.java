/*
 * Shows today's sales report for the user named in the intent extras: counts of route visits,
 * order history rows by sent status and queued sales orders, plus three lists and an order total.
 * onCreate fills the count TextViews with synchronous queries on the local database helpers, then
 * starts BackgroundTask. Its doInBackground calls the three Get methods to fill the shared list
 * fields and the total field, and onPostExecute binds them to adapters and shows the formatted
 * total. Every navigation passes the username and name bundle on to the main menu, the report menu
 * or the offline order detail screen.
 */
package mobile.laporan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.Weblink;
import include.listviewhelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellorderhistory;
import mobile.database.tqueue;
import mobile.kegiatan.laporan;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailoffline;

public class laporandailyorder extends Activity
{
	//http
	String errorcode = "sukses";
	String vargloballink = Weblink.getLink();
	
	//components
	TextView txtheadlink, txtusername;
	TextView txttanggal, txttotalrute, txtruteterkunjungi, txtrutetakterkunjungi, txtjumlahfakturorder, txtterkirim, txtbelumterkirim, txtdalamqueue, txttotalorderan ;
	/**
	 * These lists stay null until BackgroundTask.doInBackground assigns them on the worker thread;
	 * onPostExecute reads them on the UI thread.
	 */
	ArrayList<searchresults> searchResults, searchOrderBelumTerkirim, searchOrderDalamQueue;
	ListView lvlistorder, lvorderbelumterkirim, lvorderdalamqueue;
	Button btnsync, btnso;
	
	//database
	Cursor c;
	
	//parambundle
	private String paramusername;
	private String paramname;
	
	/**
	 * Set once in onCreate from the current Calendar, with month zero-based as Calendar returns
	 * it; the Get methods reuse these fields to rebuild the date string.
	 */
	private int year;
	private int month;
	private int day;
	
	/**
	 * Holds today's date as year-MM-dd, the form passed to the route history queries.
	 */
	private String todt = "";
	/**
	 * GetSearchResults adds each row's total to this sum without resetting it, and onPostExecute
	 * displays the result.
	 */
	private Double total = 0.0;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laporandailyorder);
        
        //bundle
      	Bundle bundle = getIntent().getExtras();
      	// The extras must carry bundleusername and bundlename; getExtras returns null for an
      	// intent with no extras, so the next call would then throw.
      	paramusername = bundle.getString("bundleusername");
      	txtusername = (TextView) findViewById(R.id.constusername);
      	txtusername.setText(paramusername);
      	txtusername.setOnClickListener(new View.OnClickListener() 
      	{
          	public void onClick(View view) 
          	{
          	}
      	});
      	
      	paramname = bundle.getString("bundlename");
      	TextView txtname = (TextView) findViewById(R.id.txtname);
      	txtname.setText(paramname);
	      	
      	txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
      	txtheadlink.setOnClickListener(new View.OnClickListener() 
      	{
          	public void onClick(View view) 
          	{
  				// Forwards the same username and name so the main menu keeps the logged-in
  				// identity.
  				Intent i = new Intent(getBaseContext(), mainmenu.class);
  				Bundle bundle = new Bundle();
  				bundle.putString("bundleusername", paramusername);
  				bundle.putString("bundlename", paramname);
  				i.putExtras(bundle);
  				startActivityForResult(i, 0);		
          	}
      	});
      	
      	//textbox
      	txttotalrute = (TextView) findViewById(R.id.txttotalrute);
      	txtruteterkunjungi = (TextView) findViewById(R.id.txtruteterkunjungi);
      	txtrutetakterkunjungi = (TextView) findViewById(R.id.txtrutetakterkunjungi);
      	txtjumlahfakturorder = (TextView) findViewById(R.id.txtjumlahfakturorder);
      	txtterkirim = (TextView) findViewById(R.id.txtterkirim);
      	txtbelumterkirim = (TextView) findViewById(R.id.txtbelumterkirim);
      	txtdalamqueue = (TextView) findViewById(R.id.txtdalamqueue);
      	txttotalorderan = (TextView) findViewById(R.id.txttotalorderan);
	    
      	//listview
      	lvlistorder = (ListView) findViewById(R.id.lvlistorder);
      	lvorderbelumterkirim = (ListView) findViewById(R.id.lvorderbelumterkirim);
      	lvorderdalamqueue = (ListView) findViewById(R.id.lvorderdalamqueue);
      	
      	// Reads the date once, so the counts below and the background lists all use the same day
      	// even if midnight passes.
      	Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
      	
        String StrYear = String.valueOf(year);
        String StrMonth = "";
        String StrDay = "";
        // Calendar.MONTH counts from zero, hence the +1; month 2 with day 5 becomes "03" and "05",
        // giving a string ending in -03-05.
        if(month + 1 < 10)
        	StrMonth = "0" + String.valueOf(month + 1);
        else
        	StrMonth = String.valueOf(month + 1);
        
        if(day < 10)
        	StrDay = "0" + String.valueOf(day);
        else
        	StrDay = String.valueOf(day);
        
        todt = StrYear + "-" + StrMonth + "-" + StrDay;
      	
      	tinsalesroutehistory Rute = new tinsalesroutehistory(getBaseContext());
      	Rute.open();
      	// Counts today's route rows of this user marked "DalamRute"; the cursor is closed before
      	// reopening the helper for the next query.
      	c = Rute.getDataByDate(todt, paramusername, "DalamRute", "");
      	txttotalrute.setText(String.valueOf(c.getCount()));
      	c.close();
      	Rute.close();
      	
      	Rute.open();
      	c = Rute.getDataByDateTerkunjungi(todt, paramusername, "DalamRute");
      	txtruteterkunjungi.setText(String.valueOf(c.getCount()));
      	c.close();
      	Rute.close();
      	
      	// Unvisited routes are derived by parsing the two counts back out of the TextViews; 12
      	// total and 9 visited give 3.
      	int calc = (Integer.parseInt(txttotalrute.getText().toString()) - Integer.parseInt(txtruteterkunjungi.getText().toString()));
      	txtrutetakterkunjungi.setText(String.valueOf(calc));
      	
      	//jumlah faktur order
      	tinsellorderhistory Order= new tinsellorderhistory(getBaseContext());
      	Order.open();
      	// getAll is called with no date or user, so this count is not limited to today by this
      	// call.
      	c = Order.getAll();
      	txtjumlahfakturorder.setText(String.valueOf(c.getCount()));
      	c.close();
      	Order.close();
      	
      	//terkirim
      	Order.open();
      	// The status is passed as the text "true" or "false", not as a boolean.
      	c = Order.getDataByStatus("true");
      	txtterkirim.setText(String.valueOf(c.getCount()));
      	c.close();
      	Order.close();
      	
      	//belum terkirim
      	Order.open();
      	c = Order.getDataByStatus("false");
      	txtbelumterkirim.setText(String.valueOf(c.getCount()));
      	c.close();
      	Order.close();
      	
      	//dalam queue
      	tqueue Tqueue = new tqueue(getBaseContext());
      	Tqueue.open();
      	// Counts queue rows whose type is "Sales Order".
      	c = Tqueue.getDataByTipe("Sales Order");
      	txtdalamqueue.setText(String.valueOf(c.getCount()));
      	c.close();
      	Tqueue.close();
	      	
      	//inject data
      	new BackgroundTask().execute("main");
    	
    	// This runs before the task completes, so it shows total's value at this moment (0.0 on a
    	// new activity, printed as "0.0"); onPostExecute later overwrites it with the formatted
    	// sum.
    	txttotalorderan.setText(String.valueOf(total));
	    	
		//event listview
	    lvorderbelumterkirim.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
	        @Override
	        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) 
	        {  
	        	// Items in this list come from GetOrderBelumTerkirim, where the name holds
	        	// history_no, so the detail screen receives that number as bundlenoso.
	        	Object o = lvorderbelumterkirim.getItemAtPosition(position);
		        searchresults fullObject = (searchresults)o;
		        
		        Intent i = new Intent(getBaseContext(), salesorderdetailoffline.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				bundle.putString("bundlenoso", fullObject.getName());
				bundle.putString("bundlefrommenu", "laporandailyorder");
				i.putExtras(bundle);
				startActivityForResult(i, 0);		
	        }
	    });
    }
    
    /**
     * Builds one entry per queued "Sales Order" row, carrying only its queue_no; no total is set
     * on these entries.
     */
    private ArrayList<searchresults> GetOrderDalamQueue()
    {
      	ArrayList<searchresults> results = new ArrayList<searchresults>();
      	searchresults sr = new searchresults();
      		
      	tqueue Tqueue = new tqueue(this);
      	
      	String StrYear = String.valueOf(year);
        String StrMonth = "";
        String StrDay = "";
        if(month + 1 < 10)
        	StrMonth = "0" + String.valueOf(month + 1);
        else
        	StrMonth = String.valueOf(month + 1);
        
        if(day < 10)
        	StrDay = "0" + String.valueOf(day);
        else
        	StrDay = String.valueOf(day);
         
      	String todt = StrYear + "-" + StrMonth + "-" + StrDay;
      	  	
      	Tqueue.open();
      	Cursor c = Tqueue.getDataByTipe("Sales Order");
      	
      	// An empty cursor leaves the list empty rather than failing.
      	if (c.getCount() == 0)
      	{
      	} 
      	else 
      	{
      		while (c.moveToNext()) 
      		{
      			sr = new searchresults();
      			sr.setName(c.getString(c.getColumnIndex("queue_no")));
      			results.add(sr);
	      	}
	    }
		c.close();
		Tqueue.close();
      	
      	return results;       
    } 
    
    /**
     * Returns one entry per row of getDataSum with customer name and total, and adds each total to
     * the total field; it runs on the worker thread, so the field is read only after onPostExecute
     * starts.
     */
    private ArrayList<searchresults> GetSearchResults()
    {
      	ArrayList<searchresults> results = new ArrayList<searchresults>();
      	searchresults sr = new searchresults();
      		
      	tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(this);
      	
      	String StrYear = String.valueOf(year);
        String StrMonth = "";
        String StrDay = "";
        if(month + 1 < 10)
        	StrMonth = "0" + String.valueOf(month + 1);
        else
        	StrMonth = String.valueOf(month + 1);
        
        if(day < 10)
        	StrDay = "0" + String.valueOf(day);
        else
        	StrDay = String.valueOf(day);
         
      	String todt = StrYear + "-" + StrMonth + "-" + StrDay;
      	  	
      	Tinsellorderhistory.open();
      	Cursor c = Tinsellorderhistory.getDataSum();
      	
      	if (c.getCount() == 0)
      	{
      	} 
      	else 
      	{
      		while (c.moveToNext()) 
      		{
      			// A fresh object per row is needed, otherwise every list item would share one
      			// instance and show the last row.
      			sr = new searchresults();
      			sr.setName(c.getString(c.getColumnIndex("cust_name")));
      			sr.setTotal(c.getDouble(c.getColumnIndex("total")));
      			total = total + c.getDouble(c.getColumnIndex("total"));
      			results.add(sr);
	      	}
	    }
		c.close();
		Tinsellorderhistory.close();
      	
      	return results;       
    } 
    
    /**
     * Returns the unsent order history rows, naming each by history_no and carrying
     * grand_totalnett as its total.
     */
    private ArrayList<searchresults> GetOrderBelumTerkirim()
    {
      	ArrayList<searchresults> results = new ArrayList<searchresults>();
      	searchresults sr = new searchresults();
      		
      	tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(this);
      	
      	String StrYear = String.valueOf(year);
        String StrMonth = "";
        String StrDay = "";
        if(month + 1 < 10)
        	StrMonth = "0" + String.valueOf(month + 1);
        else
        	StrMonth = String.valueOf(month + 1);
        
        if(day < 10)
        	StrDay = "0" + String.valueOf(day);
        else
        	StrDay = String.valueOf(day);
         
      	String todt = StrYear + "-" + StrMonth + "-" + StrDay;
      	  	
      	Tinsellorderhistory.open();
      	Cursor c = Tinsellorderhistory.getDataByStatus("false");
      	
      	if (c.getCount() == 0)
      	{
      	} 
      	else 
      	{
      		while (c.moveToNext()) 
      		{
      			sr = new searchresults();
      			sr.setName(c.getString(c.getColumnIndex("history_no")));
      			sr.setTotal(c.getDouble(c.getColumnIndex("grand_totalnett")));
      			results.add(sr);
	      	}
	    }
		c.close();
		Tinsellorderhistory.close();
      	
      	return results;       
    } 
    
    /**
     * Back opens the report menu with the same identity instead of only finishing; finish is not
     * called, so this activity stays on the stack.
     */
    @Override
	public void onBackPressed() 
	{
		Intent i = new Intent(getBaseContext(), laporan.class);
		Bundle bundle = new Bundle();
  		bundle.putString("bundleusername", paramusername);
  		bundle.putString("bundlename", paramname);
  		i.putExtras(bundle);
  		startActivityForResult(i, 0);		
	}
    
    /**
     * Runs the three list queries off the UI thread behind an indeterminate progress dialog, then
     * binds the results on the UI thread.
     */
    class BackgroundTask extends AsyncTask<String, Integer, Void> 
    {
    	ProgressDialog bar;
    	@Override
	    protected void onPreExecute() 
    	{
	        // The dialog is tied to this activity, so it must be dismissed in onPostExecute before
	        // the lists are shown.
	        bar = new ProgressDialog(laporandailyorder.this);
	        bar.setMessage("Processing..");
	        bar.setIndeterminate(true);
	        bar.show();
		}
    	
		@Override
	    protected Void doInBackground(String... arg0)
		{
	    	// Each Get method opens and closes its own helper, so the three queries do not share a
	    	// cursor or connection.
	    	searchResults = GetSearchResults();
	    	searchOrderBelumTerkirim = GetOrderBelumTerkirim();
	    	searchOrderDalamQueue = GetOrderDalamQueue();
	    	
	        return null; 
		}
	    
	    @Override
	    protected void onPostExecute(Void result) 
	    {
	    	bar.dismiss();
	    	NumberFormat nf;
	    	
	    	try
	    	{
				// The default-locale number format adds grouping, so with a US locale a total of
				// 1234567.5 appears as "1,234,567.5".
				nf = NumberFormat.getNumberInstance();
				
		    	// The adapters receive the lists built in doInBackground; this runs on the UI
		    	// thread, where views may be touched.
		    	lvlistorder.setAdapter(new customlistfaktur(getBaseContext(), searchResults));
		    	lvorderbelumterkirim.setAdapter(new customorderbelumterkirim(getBaseContext(), searchOrderBelumTerkirim));
		    	lvorderdalamqueue.setAdapter(new customorderdalamqueue(getBaseContext(), searchOrderDalamQueue));
		    	
		    	txttotalorderan.setText(nf.format(total));
		    	
		    	listviewhelper.getListViewSize(lvlistorder);
		    	listviewhelper.getListViewSize(lvorderbelumterkirim);
	    	} 
	    	catch (Exception e) 
	    	{
	    		// Any exception raised while binding is shown to the user as a long toast with the
	    		// exception text, and the remaining steps in the try block are skipped.
	    		Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
	    }

	 }
}
