/*
 * Keeps a salesperson's daily route in the tinsalesroutehistory table of the AndroidPOS database.
 * insert downloads the route from a server script as JSON and bulk-loads it, and the update
 * methods then record check-in, check-out, order time, suggestions and visit status per customer
 * and date. Reads join the route with tcustomer, and one query also reads tinsellhistory, so
 * screens get names, addresses and coordinates. open() must run before any other data method
 * because they all use the db field it sets. status_terkunjungi starts as "false" on download;
 * updateOrderTime and updateSaran set it to "true", and updateStatusTerkunjungi can set any value.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ParseException;
import android.util.Log;

import include.CustomHTTPClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class tinsalesroutehistory {
      public static final String KEY_ROWID = "_id";
      public static final String KEY_Route_Date = "route_date";
      public static final String KEY_Sales_ID = "sales_id";
      public static final String KEY_Cust_Code = "cust_code";
      public static final String KEY_Check_In = "check_in";
      public static final String KEY_Check_Out = "check_out";
      public static final String KEY_Latitude_In = "latitude_in";
      public static final String KEY_Longitude_In = "longitude_in";
      public static final String KEY_Latitude_Out = "latitude_out";
      public static final String KEY_Longitude_Out = "longitude_out";
      public static final String KEY_Jenis_Saran = "jenis_saran";
      public static final String KEY_Deskipsi_Saran = "deskripsi_saran";
      public static final String KEY_Alasan_Tidak_Terkunjungi = "alasan_tidak_terkunjungi";
      public static final String KEY_Order_Time = "order_time";
      public static final String KEY_Route_Type = "route_type";
      public static final String KEY_Status_Terkunjungi = "status_terkunjungi";
	  public static final String KEY_Urutan = "urutan";
      
      private static final String TAG = "tinsalesroutehistory";
      private static final String DATABASE_NAME = "AndroidPOS";
      private static final String DATABASE_TABLE = "tinsalesroutehistory";
      private static final int DATABASE_VERSION = 1;

      private DatabaseHelper DBHelper;
      private SQLiteDatabase db;
      /**
       * Holds the last parsed download response; only insert assigns it.
       */
      JSONArray jArray;
      
      private final Context context;        

      private static class DatabaseHelper extends SQLiteOpenHelper{
              DatabaseHelper(Context context){
                      super(context, DATABASE_NAME, null, DATABASE_VERSION);
              }

              /**
               * Only route_date, sales_id and cust_code are required, and visit details stay null
               * until the update methods fill them. urutan is declared as number, which gives it
               * numeric affinity in SQLite, so text such as "3" bound by insert is stored as the
               * number 3 and sorts numerically.
               */
              private static final String DATABASE_CREATE =
              "create table tinsalesroutehistory (_id integer primary key autoincrement, route_date text not null, sales_id text not null, cust_code text not null, check_in text null, check_out text null, latitude_in text null, longitude_in text null, latitude_out text null, longitude_out text null, jenis_saran text null , deskripsi_saran text null, alasan_tidak_terkunjungi text null,order_time text null, route_type text null,status_terkunjungi text null, urutan number null );";
              
              @Override
              public void onCreate(SQLiteDatabase db) {
                      db.execSQL(DATABASE_CREATE);
              }

              @Override
              public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                      Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                                      + newVersion + ", which will destroy all old data");
                      db.execSQL("DROP TABLE IF EXISTS tinsalesroutehistory");
                      onCreate(db);
              }    
      }    

      public tinsalesroutehistory(Context ctx){
              this.context = ctx;
              DBHelper = new DatabaseHelper(context);
      }
      
      /**
       * Drops and recreates the table through db, so open() must have run.
       */
      public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS tinsalesroutehistory");
		DBHelper.onCreate(db);
	}
      
      public tinsalesroutehistory open() throws SQLException
      {
              db = DBHelper.getWritableDatabase();
              return this;
      }

      /**
       * These three wrap the SQLite transaction calls in this order: BeginTrans, then the writes,
       * then CommitTrans, then EndTrans. EndTrans commits only if CommitTrans ran and otherwise
       * rolls back.
       */
      public void BeginTrans()
      {
    	  db.beginTransaction();
      }
      
      public void EndTrans() 
      {
    	  db.endTransaction();
      }
      
      /**
       * This only marks the transaction as successful; nothing is committed until EndTrans.
       */
      public void CommitTrans()
      {
    	  db.setTransactionSuccessful();
      }
      
      public void close(){
              DBHelper.close();
      }
      
	  /**
	   * Posts name as the "name" form field to vargloballink plus "searchroute.php" and inserts
	   * one row per element of the returned JSON array. It returns "sukses" on success, a fixed
	   * message for the server's "tidakadadata" or "error" replies, or the exception text if
	   * anything throws.
	   */
	  public String insert(String name, String vargloballink)
      {
	        // Column indexes are looked up once before the loop, so each row only binds values.
	        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
	        final int route_date = ih.getColumnIndex(tinsalesroutehistory.KEY_Route_Date);
	        final int sales_id = ih.getColumnIndex(tinsalesroutehistory.KEY_Sales_ID);
	        final int cust_code = ih.getColumnIndex(tinsalesroutehistory.KEY_Cust_Code);
	        final int check_in = ih.getColumnIndex(tinsalesroutehistory.KEY_Check_In);
	        final int check_out = ih.getColumnIndex(tinsalesroutehistory.KEY_Check_Out);
	        final int order_time = ih.getColumnIndex(tinsalesroutehistory.KEY_Order_Time);
	        final int route_type = ih.getColumnIndex(tinsalesroutehistory.KEY_Route_Type);
			final int urutan = ih.getColumnIndex(tinsalesroutehistory.KEY_Urutan);
	        final int status_terkunjungi = ih.getColumnIndex(tinsalesroutehistory.KEY_Status_Terkunjungi);

	      try
	      {
	        	// Locking is switched off only for the bulk load. The finally at the end turns it
	        	// back on, on every path.
	        	db.setLockingEnabled(false);
	        	db.beginTransaction();
	        	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	        	postParameters.add(new BasicNameValuePair("name", name));
	        	String DownloadUrl = vargloballink + "searchroute.php";
	    		String res = null;
	    		// Trimming the response lets the marker comparisons below match exactly.
	    		res = CustomHTTPClient.executeHttpPost(DownloadUrl,postParameters).toString().trim();
        		StringBuilder properString = new StringBuilder("");
        		char[] utf8 = res.toCharArray();
        		
        		// drop characters from U+FDE8 upward
        		for(int i = 0; i < utf8.length; ++i)
                {
        			// For example, a byte-order mark U+FEFF (65279) is skipped because it is at
        			// least 65000.
        			if( utf8[ i ] >= 65000 )
        				continue;
        			properString.append( utf8[ i ] );
                }
        		res = properString.toString();
	    		
	        	
	        	// These replies are plain markers, not JSON. Ending the transaction without
	        	// marking it successful leaves the table unchanged.
	        	if (res.equals("tidakadadata")){
	        		db.endTransaction();
	        		return "Data Rute Tidak ditemukan";
	        	} else if (res.equals("error")){
	        		db.endTransaction();
	        		return "Error Saat Retrieve Data Rute";
	        	} else {
	        		try
	        		{
	        			jArray = new JSONArray(res);
	        			
	        		
	        			for (int i=0;i<jArray.length();i++)
	        			{
	        				JSONObject json_data = jArray.getJSONObject(i);
	        				// prepareForInsert clears the previous row's bindings, so each JSON
	        				// object becomes its own row.
	        				ih.prepareForInsert();
	        				// getString throws a JSONException when a key is missing. That
	        				// exception reaches the outer catch, which ends the transaction
	        				// without success, so one malformed element discards the whole batch.
	        				ih.bind(route_date, json_data.getString("ROUTE_DATE"));
	        				ih.bind(sales_id, json_data.getString("SALES_ID"));
	        				ih.bind(cust_code, json_data.getString("CUST_CODE"));
	        				ih.bind(check_in, json_data.getString("CHECK_IN"));
	        				ih.bind(check_out, json_data.getString("CHECK_OUT"));
	        				ih.bind(order_time, json_data.getString("ORDER_TIME"));
	        				ih.bind(route_type, json_data.getString("ROUTE_TYPE"));
							ih.bind(urutan, json_data.getString("URUTAN"));
	        				// Downloaded rows start unvisited; coordinates, suggestions and
	        				// reasons are not bound and stay null.
	        				ih.bind(status_terkunjungi, "false");
	        				ih.execute();
	        			}
	        		  
	            	  // Commit and end happen here only on full success. The early "no data" and
	            	  // "error" returns end it above, and exceptions end it (a rollback) in the catch.
	            	  db.setTransactionSuccessful();
	            	  db.endTransaction();
	          		  
	          		return "sukses";
	          		
	            	}
	        		catch(ParseException e1)
	        		{
	        			return "Error Sync Data Rute";
	        		}
	        	}

	      }
	      catch(Exception e)
		  {
			  // The return inside the finally hands back e.toString() even when endTransaction
			  // itself throws, because that second exception is swallowed.
			  String errorcode = "";
			  try
			  {
			  errorcode = e.toString();
			  db.endTransaction();
			  }
			  catch(Exception ee)
			  {}
			  finally
			  {
				return errorcode;
			  }
		  }
	      finally 
	      {
	    	  // Runs after every return above, so the InsertHelper's statements are released
	    	  // whatever the outcome.
	    	  if (ih != null) 
	    	  {
	    		  ih.close();
	    	  }
	    	  db.setLockingEnabled(true);
	      }

      	}   
      		
      
      
      public boolean delete(long rowId){
              // rowId 12 gives "_id=12". The result is true when a row was removed.
              return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
      }

      public Cursor getAll(){
              // Returns only id, date, salesperson, customer, check-in, order time and route type.
              // Check-out, coordinates and suggestion columns are left out.
              return db.query(DATABASE_TABLE, new String[] {KEY_ROWID,
                      			       			KEY_Route_Date,
                              			       	KEY_Sales_ID,
                              			       	KEY_Cust_Code,
                              			       	KEY_Check_In,
                              			       	KEY_Order_Time,
                              			       	KEY_Route_Type}, null, 
                              			       	null, 
                              			       	null, 
                              			       	null, 
                              			       	null, 
                              			       	null);
      }
      
      /**
       * Joins route rows to tcustomer on cust_code for one salesperson, date and route type,
       * ordered by urutan and then customer name. Cust_Name is wrapped for a substring match, so
       * "mart" becomes "%mart%". total_tagihan sums grand_totalcredit from tinsellhistory for the
       * customer, and coalesce gives 0 when the customer has no such rows.
       */
      public Cursor getDataByDate(String Date, String Name, String Route_Type, String Cust_Name) throws SQLException
	  {
	      Cursor mCursor = 
	    	db.rawQuery("select route_date, tcustomer.cust_code cust_code, tinsalesroutehistory.sales_id sales_id, check_in, order_time," +
	    			"cust_name, tcustomer.longitude, tcustomer.latitude, route_type, tcustomer.cust_address " +
	    			"  , (select coalesce(sum(grand_totalcredit),0) from tinsellhistory where tinsellhistory.cust_code = tcustomer.cust_code ) total_tagihan " +
	    			"from tinsalesroutehistory, tcustomer " +
	    			"where tcustomer.cust_code = tinsalesroutehistory.cust_code " +
	    			"  and tinsalesroutehistory.sales_id = ? and route_date = ? and route_type = ? and tcustomer.cust_name like ? order by urutan, tcustomer.cust_name"
	        		,
	                new String[] { Name, Date, Route_Type, "%"+Cust_Name+"%"});
	      // The cursor starts on the first row; when there are no results, moveToFirst returns
	      // false.
	      if (mCursor != null) {
	              mCursor.moveToFirst();
	      }   
	              	return mCursor;
	  }

	/**
	 * Same join without address, total or ordering, keeping only rows whose status_terkunjungi is
	 * exactly the text 'true'.
	 */
	public Cursor getDataByDateTerkunjungi(String Date, String Name, String Route_Type ) throws SQLException
	{
		Cursor mCursor =

				db.rawQuery("select route_date, tcustomer.cust_code cust_code, tinsalesroutehistory.sales_id sales_id, check_in, order_time," +
								"cust_name, tcustomer.longitude, tcustomer.latitude, route_type " +
								" from tinsalesroutehistory, tcustomer " +
								"where tcustomer.cust_code = tinsalesroutehistory.cust_code " +
								"  and tinsalesroutehistory.sales_id = ? and route_date = ? and route_type = ? and status_terkunjungi = 'true'"
						,
						new String[] { Name, Date, Route_Type });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
      
     	/**
     	 * Returns the full visit record for one customer on one date, including both coordinate
     	 * pairs, suggestion, reason and status, plus name and address from tcustomer.
     	 */
     	public Cursor getDataByCust(String Date, String Cust_Code) throws SQLException
	  {
	      Cursor mCursor = 
	    	db.rawQuery("select route_date, tcustomer.cust_code cust_code, tinsalesroutehistory.sales_id sales_id, check_in, check_out, order_time," +
	    			"cust_name, tcustomer.longitude, tcustomer.latitude, route_type, latitude_in, longitude_in, latitude_out, longitude_out " +
	    			" , cust_address, jenis_saran, deskripsi_saran, alasan_tidak_terkunjungi, status_terkunjungi " +
	    			" from tinsalesroutehistory, tcustomer " +
	    			"where tcustomer.cust_code = tinsalesroutehistory.cust_code " +
	    			"  and tinsalesroutehistory.cust_code = ? and route_date = ?"
	        		,
	                new String[] { Cust_Code, Date});
	      if (mCursor != null) {
	              mCursor.moveToFirst();
	      }   
             	return mCursor;
	  }

      /**
       * Every update method here matches on route_date plus cust_code, so if a customer appears
       * twice on one date, all matching rows change. Each returns true when at least one row
       * matched.
       */
      public boolean updateCheckIn(String date,
                  		String cust_code,
                  		String DateTime,
                  		String Latitude,
                  		String Longitude
              )
      {
              ContentValues args = new ContentValues();            
              args.put(KEY_Check_In, DateTime);            
              args.put(KEY_Latitude_In, Latitude);
              args.put(KEY_Longitude_In, Longitude);
              return db.update(DATABASE_TABLE, 
            		  args, 
            		  KEY_Route_Date + "= ? and " + KEY_Cust_Code + "= ?", 
            		  new String[] { date, cust_code }) > 0;
      }

      /**
       * Same match as updateCheckIn, but fills the check-out time and coordinates.
       */
      public boolean updateCheckOut(String date,
    		  String cust_code,
    		  String DateTime,
    		  String Latitude,
    		  String Longitude
              )
      {
              ContentValues args = new ContentValues();            
              args.put(KEY_Check_Out, DateTime);            
              args.put(KEY_Latitude_Out, Latitude);
              args.put(KEY_Longitude_Out, Longitude);
              return db.update(DATABASE_TABLE, 
            		  args, 
            		  KEY_Route_Date + "= ? and " + KEY_Cust_Code + "= ?", 
            		  new String[] { date, cust_code }) > 0;
      }
      
      public boolean updateOrderTime(String date,
    		  String cust_code,
        		String DateTime
      )
      {
              ContentValues args = new ContentValues();            
              args.put(KEY_Order_Time, DateTime);  
              // Recording an order time also marks the customer as visited.
              args.put(KEY_Status_Terkunjungi, "true");
              return db.update(DATABASE_TABLE, 
            		  args, 
            		  KEY_Route_Date + "= ? and " + KEY_Cust_Code + "= ?", 
            		  new String[] { date, cust_code }) > 0;
      }
      
      public boolean updateSaran(String date,
    		  String cust_code,
    		  String Jenis_Saran,
    		  String Deskripsi_Saran
          )
      {
              ContentValues args = new ContentValues();            
              args.put(KEY_Jenis_Saran, Jenis_Saran);  
              args.put(KEY_Deskipsi_Saran, Deskripsi_Saran);  
              // Recording a suggestion also counts as a visit.
              args.put(KEY_Status_Terkunjungi, "true");
              return db.update(DATABASE_TABLE, 
            		  args, 
            		  KEY_Route_Date + "= ? and " + KEY_Cust_Code + "= ?", 
            		  new String[] { date, cust_code }) > 0;
      }
      
      public boolean updateTidakTerkunjungi(String date,
    		  String cust_code,
    		  String Alasan_Tidak_Terkunjungi
          )
      {
              ContentValues args = new ContentValues();            
              // Only the reason is stored and status_terkunjungi is left as it was;
              // updateStatusTerkunjungi is the method that changes it.
              args.put(KEY_Alasan_Tidak_Terkunjungi, Alasan_Tidak_Terkunjungi);  
              return db.update(DATABASE_TABLE, 
            		  args, 
            		  KEY_Route_Date + "= ? and " + KEY_Cust_Code + "= ?", 
            		  new String[] { date, cust_code }) > 0;
      }
      
      
      public boolean updateStatusTerkunjungi(String date,
    		  String cust_code,
    		  String Status
          )
      {
              ContentValues args = new ContentValues();            
              // The status is stored as given, and getDataByDateTerkunjungi matches only the exact
              // text 'true'.
              args.put(KEY_Status_Terkunjungi, Status);  
              return db.update(DATABASE_TABLE, 
            		  args, 
            		  KEY_Route_Date + "= ? and " + KEY_Cust_Code + "= ?", 
            		  new String[] { date, cust_code }) > 0;
      }
      
}
