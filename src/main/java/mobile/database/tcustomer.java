/*
 * Keeps a local SQLite table of customers in the AndroidPOS database, filled from a web search and
 * read back by name or code. After open() stores the writable database in db, insert downloads
 * matching customers and appends them in one transaction. getData and getExactData look customers
 * up, and updateData, delete and getExactData match on cust_code rather than _id. Every method
 * apart from the constructor and close works through db, so open() must come first.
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

public class tcustomer {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Cust_Code="cust_code";
	public static final String KEY_Cust_Name="cust_name";
	public static final String KEY_Cust_Address="cust_address";
	public static final String KEY_Cust_City="cust_city";
	public static final String KEY_Cust_PaymentDue="cust_paymentdue";
	public static final String KEY_Cust_Level="cust_level";
	public static final String KEY_Latitude = "latitude";
	public static final String KEY_Longitude = "longitude";
	public static final String KEY_Tipe_Harga= "tipe_harga";
	public static final String KEY_Nama_PT= "nama_pt";
	
	private static final String TAG = "tcustomer";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tcustomer";
	private static final int DATABASE_VERSION = 1;
	
	JSONArray jArray;
	
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context; 
	
	/**
	 * onCreate runs only when the AndroidPOS file does not exist yet and builds just this table.
	 * onUpgrade drops and rebuilds it, losing all rows, once DATABASE_VERSION is raised.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}
	
	/**
	 * Code, name, address, city, payment due and level are NOT NULL, so SQLite refuses a row
	 * lacking any of them. Latitude and longitude are nullable reals, and the two trailing text
	 * columns are nullable.
	 */
	private static final String DATABASE_CREATE =
			"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ KEY_Cust_Code + " text not null, "
					+ KEY_Cust_Name + " text not null, "
					+ KEY_Cust_Address + " text not null, "
					+ KEY_Cust_City + " text not null, "
					+ KEY_Cust_PaymentDue + " integer not null,  "
					+ KEY_Latitude + " real null,  "
					+ KEY_Longitude + " real null,  "
					+ KEY_Tipe_Harga + " text null,  "
					+ KEY_Nama_PT + " text null,  "
					+ KEY_Cust_Level + " text not null"					
					+");";
	
	public tcustomer(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Caller-run transaction order: BeginTrans, the work, CommitTrans to mark success, then
	 * EndTrans, which commits only if CommitTrans ran.
	 */
	public void BeginTrans(){
		db.beginTransaction();
	}
	public void EndTrans(){
		db.endTransaction();
	}
	public void CommitTrans(){
		db.setTransactionSuccessful();
	}
	
	public tcustomer open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * Drops and recreates the table, which empties it; deleteAll gives the same empty table while
	 * keeping it in place.
	 */
	public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}
	
	/**
	 * Posts user_name and the search text name to searchcustomer.php under vargloballink, then
	 * appends every returned customer in one transaction. Returns "sukses" when all rows were
	 * inserted, a fixed message for either sentinel answer, or the exception text otherwise.
	 * Nothing is cleared first, so a customer returned by two searches is stored twice unless
	 * deleteAll or truncate runs between them.
	 */
	public String insert(
			String name, String user_name,
			String vargloballink
			)
	{
		
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		final int cust_code  = ih.getColumnIndex(KEY_Cust_Code);
		final int cust_name  = ih.getColumnIndex(KEY_Cust_Name);
		final int cust_address  = ih.getColumnIndex(KEY_Cust_Address);
		final int cust_city  = ih.getColumnIndex(KEY_Cust_City);
		final int cust_paymentdue  = ih.getColumnIndex(KEY_Cust_PaymentDue);
		final int cust_level  = ih.getColumnIndex(KEY_Cust_Level);
		final int longitude  = ih.getColumnIndex(KEY_Longitude);
		final int latitude  = ih.getColumnIndex(KEY_Latitude);
		final int tipe_harga  = ih.getColumnIndex(KEY_Tipe_Harga);
		final int nama_pt  = ih.getColumnIndex(KEY_Nama_PT);
		
		String errorcode ="";
		try{
			// Locking is re-enabled in the finally below, on every path.
			db.setLockingEnabled(false);
			db.beginTransaction();	
			
        	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        	postParameters.add(new BasicNameValuePair("user_name",user_name));
        	postParameters.add(new BasicNameValuePair("cust_name",name));
        	String res = CustomHTTPClient.executeHttpPost(vargloballink+"searchcustomer.php", postParameters).toString().trim();

            // keep only characters below U+FDE8
            StringBuilder properString = new StringBuilder("");
            char[] utf8 = res.toCharArray();
             
            for (int i = 0; i < utf8.length; i++)
            {
            	// Example: U+FEFF (0xFEFF, above 0xFDE8) is dropped, while 'A' (0x41) is kept.
            	if (utf8[i] < 0xfde8)
            	{
            		properString.append (utf8[i]);
            	}
            }
            res = properString.toString(); 
            
            // Neither sentinel answer marks the transaction successful, so the endTransaction
            // below leaves the table unchanged.
            if (res.equals("tidakadadata")){
            	errorcode = "Data Pelanggan Tidak ditemukan";
            }
            else if (res.equals("error")){
            	errorcode = "Error Saat Retrieve Data Pelanggan";
            }
            else
            {
                try{
                    // Any other answer is parsed as a JSON array; text that is not one throws
                    // JSONException, which the outer catch reports.
                    jArray = new JSONArray(res);
                    JSONObject json_data=null;
                    
                    for(int i=0;i<jArray.length();i++){
                              json_data = jArray.getJSONObject(i);
                              
                              ih.prepareForInsert();
                              
                              ih.bind(cust_code,json_data.getString("CUST_CODE"));
                              ih.bind(cust_name,json_data.getString("CUST_NAME"));
                              ih.bind(cust_address,json_data.getString("CUST_ADDRESS"));
                              ih.bind(cust_city, json_data.getString("CUST_CITY"));
                              // getInt and getDouble also accept numeric strings such as "30" or
                              // "-6.2", but throw JSONException when a value cannot be converted.
                              // Like a missing key, that skips setTransactionSuccessful, so the
                              // rows already inserted in this call are rolled back.
                              ih.bind(cust_paymentdue, json_data.getInt("CUST_PAYMENTDUE"));
                              ih.bind(cust_level, json_data.getString("CUST_LEVEL"));
                              ih.bind(latitude, json_data.getDouble("LATITUDE"));
                              ih.bind(longitude, json_data.getDouble("LONGITUDE"));
                              ih.bind(tipe_harga, json_data.getString("TIPE_HARGA"));
                              ih.bind(nama_pt, json_data.getString("NAMA_PT"));
                              ih.execute();
       					}
                    
                    db.setTransactionSuccessful();                    
                    
                              
                    errorcode = "sukses";
                    
                  }catch(ParseException e){
                	  errorcode = "Error Sync Data Pelanggan";
             	 }
            	
            }
            
			
		}catch(Exception e){
			errorcode = e.toString();
		} finally {
			if (ih!=null)
			{
				ih.close();
			}
			db.setLockingEnabled(true);
		}
		// Commits only when setTransactionSuccessful ran; otherwise discards this call's rows.
		db.endTransaction();
		
		return errorcode;
	}
	
	/**
	 * Removes every row with that cust_code, not only the first, and returns true if any was
	 * removed. A null code becomes the text "null" through String.valueOf and only matches that
	 * text.
	 */
	public boolean delete(String Cust_Code){
		return db.delete(DATABASE_TABLE, "cust_code=?", new String[]{String.valueOf(Cust_Code)}) > 0;
	}
	
	/**
	 * Deleting with no where clause removes all rows; returns false on an already empty table.
	 */
	public boolean deleteAll() {
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}
	
	/**
	 * Only seven columns are projected, so latitude, longitude, tipe_harga and nama_pt are not
	 * available from this cursor or from the two lookups below.
	 */
	public Cursor getAll(){
		return db.query(DATABASE_TABLE,
				new String[]{
					KEY_ROWID,
					KEY_Cust_Code,
					KEY_Cust_Name,
					KEY_Cust_Address,
					KEY_Cust_City,
					KEY_Cust_PaymentDue,
					KEY_Cust_Level
				},
					null, null, null,null, null, null);
	}
	
	/**
	 * Substring match: the name is wrapped in % for LIKE, so "ana" finds "Banana Store", and a %
	 * or _ inside the argument acts as a wildcard. The cursor is set on its first row; an empty
	 * result needs a getCount check.
	 */
	public Cursor getData(String Cust_Name) throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Cust_Code,
				KEY_Cust_Name,
				KEY_Cust_Address,
				KEY_Cust_City,
				KEY_Cust_PaymentDue,
				KEY_Cust_Level
		}, KEY_Cust_Name + " LIKE ?", new String[]{"%" + Cust_Name + "%"}, null, null, null, null);
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Exact match on cust_code, bound as a parameter; it returns several rows if a code was
	 * inserted twice.
	 */
	public Cursor getExactData(String Cust_Code) throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Cust_Code,
				KEY_Cust_Name,
				KEY_Cust_Address,
				KEY_Cust_City,
				KEY_Cust_PaymentDue,
				KEY_Cust_Level
		}, KEY_Cust_Code + " = ?", new String[]{String.valueOf(Cust_Code)}, null, null, null, null);
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Rows are found by Cust_Code, and their name, address, city, payment due and level are
	 * overwritten; cust_code itself is left as is. Returns true when at least one row matched.
	 */
	public boolean updateData(long rowId, String Cust_Code, String Cust_Name,
			String Cust_Address, String Cust_City, Integer Cust_PaymentDue, String Cust_Level){
		ContentValues args = new ContentValues();
		args.put(KEY_Cust_Name, Cust_Name);
		args.put(KEY_Cust_Address, Cust_Address);
		args.put(KEY_Cust_City, Cust_City);
		args.put(KEY_Cust_PaymentDue, Cust_PaymentDue);
		args.put(KEY_Cust_Level, Cust_Level);
		
		return db.update(DATABASE_TABLE, args, KEY_Cust_Code + "=?", new String[]{String.valueOf(Cust_Code)}) >0;
	}
}
