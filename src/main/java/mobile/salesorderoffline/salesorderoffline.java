/*
 * Lists the user's stored sales orders for one day from the local tinsellorderhistory table and
 * opens a detail screen for the tapped order. onCreate reads the username, display name and
 * optional customer code from the launching intent, then sets today's date and starts
 * BackgroundTask. That task shows a progress dialog, runs GetSearchResults off the UI thread into
 * the searchResults field, then binds a customlistfaktur adapter and toasts ErrorCode when the
 * list is empty. The year, month and day fields are shared by the date label, the date dialog and
 * the query, and a non-null customer code narrows the query and hides the Add menu.
 */
package mobile.salesorderoffline;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tinsellorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailoffline;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class salesorderoffline<T> extends Activity  {
	private TextView tvDisplayDate;
	private Button buttonChangeDate,buttonFaktur;
	ArrayList<searchresults> searchResults;
	private TextView txtheadlink;
	private ProgressDialog bar;
	private TextView txtusername;
	private String ErrorCode;
	private ListView lvfaktur;
	String paramusername;
	String paramname;
	String paramcustcode;
	JSONArray jArray;
	
	JSONArray jArray2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderoffline);
		
		lvfaktur = (ListView) findViewById(R.id.lvsalesorder);

        // Get Bundle from the starting intent
        Bundle bundlefrommainmenu = this.getIntent().getExtras();

        paramusername = bundlefrommainmenu.getString("bundleusername");
        // paramcustcode may be absent; null means all customers, and both the query and the
        // options menu branch on it.
        paramcustcode = bundlefrommainmenu.getString("bundlecustcode");
        txtusername = (TextView)findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        txtusername.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

			}
        });
        
        paramname = bundlefrommainmenu.getString("bundlename");
        TextView txtname = (TextView)findViewById(R.id.txtname);
        txtname.setText(paramname);
        
        txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
        txtheadlink.setOnClickListener(new OnClickListener() {

			public void onClick(View v) 
			{		
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundletomainmenu = new Bundle();
                bundletomainmenu.putString("bundleusername", paramusername);
                bundletomainmenu.putString("bundlename", paramname);
                i.putExtras(bundletomainmenu);
                startActivityForResult(i, 0);
			}
		  });
        
        // Setup Input Search Date
        setCurrentDateOnView();
        
        buttonChangeDate = (Button) findViewById(R.id.btnChangeDate);
		buttonChangeDate.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				showDialog(DATE_DIALOG_ID);
			}
		});
        
        buttonFaktur = (Button) findViewById(R.id.btnFaktur);
		buttonFaktur.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				new BackgroundTask().execute("Main");
			}
		});
		
		// The date and reload buttons are hidden, so while hidden their listeners above can't be
		// reached from this layout.
		buttonChangeDate.setVisibility(android.view.View.GONE);
		buttonFaktur.setVisibility(android.view.View.GONE);
		// Loads right away; setCurrentDateOnView has already filled year, month and day, so the
		// first query uses today's date.
		new BackgroundTask().execute("Main");
		
		lvfaktur.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> myAdapter, View myView, int position,	long mylng) {
				Object o = lvfaktur.getItemAtPosition(position);
				// Items come from customlistfaktur, whose getItem returns the searchresults at
				// that position, so this cast matches the adapter.
				searchresults fullObject = (searchresults) o;
				
				Intent i = new Intent(getBaseContext(), salesorderdetailoffline.class);
				Bundle bundletomainmenu = new Bundle();
                bundletomainmenu.putString("bundleusername", paramusername);
                bundletomainmenu.putString("bundlename", paramname);
                
                // The detail screen gets the order's own date and customer code from the row, not
                // the values this screen was opened with.
                bundletomainmenu.putString("bundletanggalso", fullObject.getTanggal());
                bundletomainmenu.putString("bundlenoso", fullObject.getNo());
                bundletomainmenu.putString("bundlecustname", fullObject.getName());
                bundletomainmenu.putString("bundlecustcode", fullObject.getCode());
                bundletomainmenu.putString("bundlepaymentdue", fullObject.getPaymentDue());
                bundletomainmenu.putString("bundleremark", fullObject.getRemark());
                bundletomainmenu.putString("bundlecash", fullObject.getCash());
                
                i.putExtras(bundletomainmenu);
                startActivityForResult(i, 0);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Add menu appears only when no customer code was passed, i.e. when the list is not
		// filtered to one customer.
		if(paramcustcode==null)
	    {
			MenuInflater inflater = new MenuInflater(this);
		    inflater.inflate(R.menu.menu_add, menu);
	    }
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
	    boolean handled = false;
	    // Matches by the item's string form, which for a menu item is its title, so renaming the
	    // Add title breaks this; unmatched items return false without calling super.
	    if (item.toString().equals("Add"))
	    {
	    	Intent i = new Intent(getBaseContext(), salesorderofflineadd.class);
			Bundle bundletomainmenu = new Bundle();
            bundletomainmenu.putString("bundleusername", paramusername);
            bundletomainmenu.putString("bundlename", paramname);
            i.putExtras(bundletomainmenu);
            startActivityForResult(i, 0);
            handled = true;
	    }
	    return handled;
	}
	
	static final int DATE_DIALOG_ID = 999;
	private int year;
	private int month;
	private int day;
		 
	public void setCurrentDateOnView() {
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// month keeps Calendar's 0 to 11 range in every use; only the label and the query text add
		// one.
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
 
		// set current date into textview
		tvDisplayDate.setText(new StringBuilder()
				// Month is 0 based, just add 1
				.append(month + 1).append("-").append(day).append("-")
				.append(year).append(" "));
		 
		}
		 
	private OnDateSetListener datePickerListener = new OnDateSetListener() {

		// called when a date is picked in the dialog
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Updating the shared fields makes the next BackgroundTask query the picked date
			// instead of today.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
 
			// set selected date into textview
			tvDisplayDate.setText(new StringBuilder().append(month + 1)
					.append("-").append(day).append("-").append(year)
					.append(" "));
		}
	};
	
	private ArrayList<searchresults> GetSearchResults()
	{	

		final ArrayList<searchresults> results = new ArrayList<searchresults>();
		searchresults sr = new searchresults();
		
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("name", txtusername.getText().toString()));
        postParameters.add(new BasicNameValuePair("tanggal", tvDisplayDate.getText().toString()));
        
        tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(salesorderoffline.this);
        
        String StrYear = String.valueOf(year);
		String StrMonth,StrDay;
		// Zero-pads to two digits to build year-month-day text, e.g. month index 2 and day 5 give
		// 03 and 05, while month index 11 gives 12.
		if ((month+1) < 10){StrMonth = "0" + String.valueOf(month+1);}
		else {StrMonth = String.valueOf(month+1);}
		if (day < 10){StrDay = "0" + String.valueOf(day);}
		else {StrDay = String.valueOf(day);}
		String curdate = StrYear+"-"+StrMonth+"-"+StrDay;
		
		Tinsellorderhistory.open();
        
        Cursor c=null;
        
        // Both queries take the date text and the username label; the second one also filters by
        // customer code.
        if(paramcustcode==null)
        {
        	c=Tinsellorderhistory.getDataByDate(StrYear+"-"+StrMonth+"-"+StrDay, txtusername.getText().toString());
        }
        else
        {
        	c=Tinsellorderhistory.getDataByDateCust(StrYear+"-"+StrMonth+"-"+StrDay, txtusername.getText().toString(), paramcustcode);
        }

        // An empty cursor only sets the message that onPostExecute toasts later; results stays
        // empty, so the list shows no rows.
        if (c.getCount()==0)
        {
        	this.ErrorCode = "Tidak Ada Data";
        }
        else if (c.moveToFirst()) {
            do {
            	
            	// A new object for each row, since the list holds references and reusing sr would
            	// make every entry the same.
            	sr = new searchresults();
   				sr.setNo(c.getString(c.getColumnIndex("history_no")));
   				sr.setName(c.getString(c.getColumnIndex("cust_name")));
   				sr.setCode(c.getString(c.getColumnIndex("cust_code")));
   				// Numeric columns are read with getDouble, which gives 0.0 for a null or
   				// non-numeric value.
   				sr.setQty(c.getDouble(c.getColumnIndex("jumlah_jenis")));
   				sr.setTanggal(c.getString(c.getColumnIndex("so_date")));
   				sr.setPaymentDue(c.getString(c.getColumnIndex("cust_paymentdue")));
   				sr.setTotal(c.getDouble(c.getColumnIndex("grand_totalnett")));
   				sr.setRemark(c.getString(c.getColumnIndex("remark")));
   				sr.setStatus(c.getString(c.getColumnIndex("status")));
   				results.add(sr);

            } while (c.moveToNext());
        }
        
        c.close();
        Tinsellorderhistory.close();

        return results;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	switch (id) {
	case DATE_DIALOG_ID:
		// set date picker to the selected date
		return new DatePickerDialog(this, datePickerListener, year, month,day);
	}
	return null;
	}
	
	class BackgroundTask extends AsyncTask<String, Integer, Void>
	{
		
		@Override
		protected void onPreExecute() 
		{   
		    // Kept in the field bar so onPostExecute can dismiss it on the UI thread.
		    bar = new ProgressDialog(salesorderoffline.this);
		    bar.setMessage("Processing..");
		    bar.setIndeterminate(true);
		    bar.show(); 
		}

		@Override
		protected Void doInBackground(String... arg0) 
		{
			// Runs on a worker thread; the list reaches onPostExecute through the searchResults
			// field, not through the Void result.
			searchResults = GetSearchResults();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{					   
			bar.dismiss();
			
			try
			{
				// A new adapter for each load; because customlistfaktur's list is static, this
				// also changes what any older adapter reads.
				lvfaktur.setAdapter(new customlistfaktur(getBaseContext(), searchResults)); 
	
				// ErrorCode is set only for an empty cursor, so this toast shows that message.
				if(lvfaktur.getCount()==0)
				{
					Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
				}
			}
			catch(Exception e)
			{
				// Shows the exception text in a toast instead of letting it reach the UI thread.
				Toast.makeText(getBaseContext(), e.toString() , Toast.LENGTH_LONG).show();
			}
		}
	}
}
