/*
 * Pushes locally queued sales orders to a web server from a background service. Each start runs a
 * worker that reads the queue, takes only its first row, and calls SendToServer to post that
 * order's header and line items. It then calls functioncek to ask the server whether the order
 * number is known. Only when that check returns "true" is the history row passed to updateStatus
 * and the queue row deleted, so an unconfirmed order stays queued for a later start. Both HTTP
 * calls block the worker thread and build their URLs from the base link in Weblink.
 */
package mobile.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.util.ArrayList;

import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tqueue;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesordersender  extends Service {
	 @Override
	    public IBinder onBind(Intent intent)
	    {
	        // Binding yields no interface, so all work is triggered through start requests handled
	        // in onStart.
	        return null;
	    }
	 /**
	  * Holds the queue opened for reading for the whole run. Tqueue2 is a second instance, opened
	  * only to delete the sent row while this one's cursor is still open.
	  */
	 private tqueue Tqueue;
	  private tqueue Tqueue2;
	 
	 @Override
	    public void onCreate()
	    {
	        super.onCreate();
	    }
	 
	 @Override
	    public void onDestroy()
	    {
	        Toast.makeText(this, "Service Destroyed", Toast.LENGTH_SHORT).show();
	        super.onDestroy();

	    }
	 
	 @Override
	    public void onStart(Intent intent, int startId)
	    {
	        super.onStart(intent, startId);
	        
	        // The posts block, so the queue is worked off the main thread, one start at a time, so
	        // that a slow start and the next one never post the same order together.
	        new AsyncTask<Void, Integer, Void>() {
	        	@Override
	        	protected Void doInBackground(Void... params) {
	        	synchronized (salesordersender.class) {
	        try {

				Tqueue=new tqueue(getBaseContext());
				Tqueue.open();
				Cursor c=Tqueue.getAll();
				// An empty queue sends nothing, but the cursor and the queue are still closed
				// below.
				if (c.getCount()!=0)
				{
					if (c.moveToFirst())
					{
						//kirim ke server
						SendToServer(c.getString(c.getColumnIndex("queue_no")));
						// Whether the order is cleared depends only on functioncek's answer, not
						// on the value SendToServer returned.
						if (functioncek(c.getString(c.getColumnIndex("queue_no"))).equals("true"))   
            			{
            				tinsellorderhistory Tinsellorderhistory =new tinsellorderhistory(getBaseContext());
	    					Tinsellorderhistory.open();
	    					// History is updated before the queue row is removed, so an
	    					// SQLException between the two leaves the row queued for the next
	    					// start.
	    					Tinsellorderhistory.updateStatus(c.getString(c.getColumnIndex("queue_no")));
	    					Tinsellorderhistory.close();
	    					
	    					Tqueue2 =new tqueue(getBaseContext());
	    					Tqueue2.open();
	    					Tqueue2.delete(c.getString(c.getColumnIndex("queue_no")));
	    					Tqueue2.close();
            			}
					}
					
					
				}
				c.close();
				Tqueue.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
	        	}
	        	return null;
	        	}
	        }.execute();
	    }
	 
	 @Override
	    public boolean onUnbind(Intent intent)
	    {
	        Toast.makeText(this, "MyAlarmService.onUnbind()", Toast.LENGTH_LONG).show();
	        return super.onUnbind(intent);
	    }
	 
	 /**
	  * Builds one form post from the order's history header and its detail lines. It returns
	  * "true" only when the trimmed reply is exactly "sukses"; "error", any other text or any
	  * exception gives "false".
	  */
	 public  String SendToServer (String noso)
	    {
		 	String vargloballink = Weblink.getLink();
	    	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	    	
	    	
	    	tinsellorderhistory Tinsellorderhistory=new tinsellorderhistory(this);
	    	Tinsellorderhistory.open();
	    	
	    	// Each matching history row appends its twelve header fields. Totals are sent as Java
	    	// double strings, so 15000 becomes "15000.0".
	    	Cursor c=Tinsellorderhistory.getData(noso);
	    	if (c.getCount()!=0)
	    	{
	    		if (c.moveToFirst())
	    		{
	    			do {

	    			postParameters.add(new BasicNameValuePair("noso",c.getString(c.getColumnIndex("history_no")))); //noso
					postParameters.add(new BasicNameValuePair("cust_code",c.getString(c.getColumnIndex("cust_code")))); //cust_code
					postParameters.add(new BasicNameValuePair("tanggal",c.getString(c.getColumnIndex("so_date")))); //tanggal
					postParameters.add(new BasicNameValuePair("tanggal_kirim",c.getString(c.getColumnIndex("send_date")))); //tanggal_kirim
					postParameters.add(new BasicNameValuePair("emp_id",c.getString(c.getColumnIndex("emp_id")))); //emp_id
					postParameters.add(new BasicNameValuePair("max_paydate",c.getString(c.getColumnIndex("max_paydate")))); //paydate
					postParameters.add(new BasicNameValuePair("grand_totalnett",String.valueOf(c.getDouble(c.getColumnIndex("grand_totalnett"))))); //grand_totalnett
					postParameters.add(new BasicNameValuePair("grand_total",String.valueOf(c.getDouble(c.getColumnIndex("grand_total"))))); //grand_total
					postParameters.add(new BasicNameValuePair("grand_totaldpp",String.valueOf(c.getDouble(c.getColumnIndex("grand_totaldpp"))))); //grand_totaldpp
					postParameters.add(new BasicNameValuePair("grand_totalppn",String.valueOf(c.getDouble(c.getColumnIndex("grand_totalppn"))))); //grand_totalppn
					postParameters.add(new BasicNameValuePair("remark",c.getString(c.getColumnIndex("remark")))); //remark
					postParameters.add(new BasicNameValuePair("term",c.getString(c.getColumnIndex("term")))); //term

					
	    			}while (c.moveToNext());
	    		}

	    	}

	    	c.close();
	    	Tinsellorderhistory.close();
	    	
	    	tinsellorderhistorydetail Tinsellorderhistorydetail=new tinsellorderhistorydetail(this);
	    	Tinsellorderhistorydetail.open();

	    	c=Tinsellorderhistorydetail.getDataByHistoryNo(noso);
	    	// Detail keys get a 0-based suffix, and varcountitem carries the row count. With three
	    	// lines the post has varcountitem=3 and item_code0 through item_code2. With no lines,
	    	// varcountitem is left out.
	    	Integer i =0;
	    	if (c.getCount()!=0)
	    	{
	    		postParameters.add(new BasicNameValuePair("varcountitem",String.valueOf(c.getCount())));
	    	
	    		if (c.moveToFirst())
	    		{
	    			do {

		    			postParameters.add(new BasicNameValuePair("item_code"+i,c.getString(c.getColumnIndex("item_code"))));
		    			postParameters.add(new BasicNameValuePair("item_name"+i,c.getString(c.getColumnIndex("item_name"))));
		    			postParameters.add(new BasicNameValuePair("item_qty_big"+i,String.valueOf(c.getDouble(c.getColumnIndex("item_qty_big")))));
		    			postParameters.add(new BasicNameValuePair("item_qty_small"+i,String.valueOf(c.getDouble(c.getColumnIndex("item_qty_small")))));
		    			postParameters.add(new BasicNameValuePair("item_qty"+i,String.valueOf(c.getDouble(c.getColumnIndex("item_qty")))));
		    			postParameters.add(new BasicNameValuePair("item_sellprice"+i,String.valueOf(c.getDouble(c.getColumnIndex("item_sellprice")))));
		    			postParameters.add(new BasicNameValuePair("item_discprice"+i,String.valueOf(c.getDouble(c.getColumnIndex("item_discprice")))));
		    			postParameters.add(new BasicNameValuePair("nilai_bruto"+i,String.valueOf(c.getDouble(c.getColumnIndex("nilai_bruto")))));
		    			postParameters.add(new BasicNameValuePair("nilai_netto"+i,String.valueOf(c.getDouble(c.getColumnIndex("nilai_netto")))));
						i = i + 1 ;
	    				
	    			}while (c.moveToNext());
	    		}
	    	}
	    	c.close();
	    	Tinsellorderhistorydetail.close();
	    	
	    	
	    	String result = "false";
            try 
            {
               // The call blocks until the server answers; any failure falls to the catch and
               // leaves result as "false".
               String res=CustomHTTPClient.executeHttpPost(vargloballink+"sendtoserver.php", postParameters).toString();
               res=res.trim();
               if (res.equals("error"))
            	   result = "false";
               else if (res.equals("sukses"))
            	   result = "true";
               else
            	   result="false";
            }
            catch(Exception e)          
            {
            }  
            
            return result;
	    }
	 
	 
		/**
		 * Posts the number as noso to historynocheck.php and interprets the reply. An exact
		 * "tidakadadata" or "error" is returned as is. It returns "true" when the reply parses as
		 * a JSON array in which every element has NO_TIKET, and an empty "[]" counts. A non-JSON
		 * reply is returned as its own text, and any other failure returns the exception's text.
		 */
		public   String  functioncek (String history_no){
    		
    		String vargloballink = Weblink.getLink();
    		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
    		String ErrorCode="";
            try
            {
            	
            	postParameters.add(new BasicNameValuePair("noso",history_no));

        		String url=vargloballink+"historynocheck.php";
        		String res=CustomHTTPClient.executeHttpPost(url, postParameters).toString();
        		res=res.trim(); 
        		
                StringBuilder properString = new StringBuilder();
	            char[] utf8 = res.toCharArray();

	            for (int i=0; i<utf8.length; i++) {

	                if (utf8[i]>=0xFDE8)
	                    continue;

	                properString.append(utf8[i]);
	            }
	            res = properString.toString(); 
	            
	            
                if (res.equals("tidakadadata")) {ErrorCode="tidakadadata";return ErrorCode;}
                if (res.equals("error")) {ErrorCode="error";return ErrorCode;}
                try 
            	{
            		JSONArray jArray = new JSONArray(res);
            		for (int i=0; i < jArray.length(); i++)
            		{
	            		
	            		JSONObject json_data = jArray.getJSONObject(i);
	            	
	            		// The value read is overwritten each pass and then replaced by "true". A
	            		// missing NO_TIKET throws JSONException, which returns the raw reply
	            		// instead.
	            		ErrorCode=json_data.getString("NO_TIKET");            		
            		}
            		ErrorCode="true";
    
	            	//res should be json format
		            
            	}
        		catch(JSONException e)
            	{
        			ErrorCode=res;
            		
            	}
            	catch(ParseException e1)
            	{
            		ErrorCode=e1.toString();
            		
            	}
                
            }
            catch(Exception e)          
            {
            	ErrorCode=e.toString();
            }  
            
            return ErrorCode;
            
    	}


}
