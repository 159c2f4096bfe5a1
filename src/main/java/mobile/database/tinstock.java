/*
 * Replaces local stock figures with data fetched from a remote endpoint. insert posts a username
 * to the searchcurrentstock.php script at the given base link. It cleans the text response, checks
 * two fixed sentinel replies and otherwise parses a JSON array, inserting one row per element
 * inside a transaction. The remaining methods read or delete rows in tinstock, using db, which
 * open must set first.
 */
package mobile.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import include.CustomHTTPClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tinstock {


	public static final String KEY_ROWID = "_id";
	public static final String KEY_Item_Code = "item_code";
	public static final String KEY_Item_Qty_Big = "item_qty_big";
	public static final String KEY_Item_Qty_Small = "item_qty_small";
	

	private static final String TAG = "tinstock";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinstock";
	private static final int DATABASE_VERSION = 1;

	/**
	 * All value columns allow null, unlike the other tables in this database.
	 */
	private static final String DATABASE_CREATE = 
			"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ "item_code text null, "
					+ "item_qty_big double null, "
					+ "item_qty_small double null); ";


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
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion 
					+ " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
			onCreate(db);
		}    
	}  

	private final Context context; 

	public tinstock(Context ctx) 
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public void truncate()
	{

		db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
		DBHelper.onCreate(db);

	} 
	public tinstock open() throws SQLException 
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() 
	{
		DBHelper.close();
	}


	/**
	 * Holds the last parsed response. It stays a field after insert returns, so it is shared
	 * between calls on the same instance.
	 */
	JSONArray jArray;
	/**
	 * Appends rows and keeps any existing ones, so a second call with the same data duplicates
	 * them. Returns "sukses" on success, a fixed message for the sentinel replies or a JSON
	 * failure, or the exception text for any other failure.
	 */
	public String insert(String username, String vargloballink) 
	{
		String errorcode = "";

		// InsertHelper compiles one insert statement and reuses it for every element, binding
		// columns by the indexes looked up just below.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);

		final int item_code = ih.getColumnIndex(KEY_Item_Code);
		final int item_qty_big = ih.getColumnIndex(KEY_Item_Qty_Big);
		final int item_qty_small = ih.getColumnIndex(KEY_Item_Qty_Small);



		try
		{
			// Locking is turned off for the bulk insert and turned back on in the finally block,
			// whatever the outcome.
			db.setLockingEnabled(false);
			db.beginTransaction();
			
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

			postParameters.add(new BasicNameValuePair("username", username));

			String response = null;
			response = CustomHTTPClient.executeHttpPost(vargloballink+"searchcurrentstock.php", postParameters).toString();

			response = response.trim();
			// drop every character at or above code point 65000
			StringBuilder properString = new StringBuilder("");
	        char[] utf8 = response.toCharArray();
	        for(int i=0; i<utf8.length; i++){
	            if(utf8[i] < 65000)
	                properString.append(utf8[i]);
	        }
	        response = properString.toString();
			
			// The two sentinel replies are compared after trimming and filtering, so surrounding
			// whitespace does not stop a match. Neither reply marks the transaction successful.
			if(response.equals("tidakadadata"))
			{
				errorcode = "Data Stok Sekarang Tidak ditemukan";	
			}
			else
				if(response.equals("error"))
			{
				errorcode = "Error Saat Retrieve Data Stok Sekarang";	
			}
				else
			try
			{
			jArray = new JSONArray(response);
			for (int i = 0; i < jArray.length(); ++i) 
			{
				JSONObject json_data = jArray.getJSONObject(i);

				ih.prepareForInsert();

				// KODE and KARTON are bound as strings and PCS as a double. SQLite's type affinity
				// stores a numeric KARTON string in the double column as a number.
				ih.bind(item_code, json_data.getString("KODE"));
				ih.bind(item_qty_big, json_data.getString("KARTON"));
				ih.bind(item_qty_small, json_data.getDouble("PCS"));
				
			    // insert the values into the table
			    ih.execute();
			}
			
			// Reached only after every element is inserted. A JSONException on any element skips
			// it, so the rows already executed are rolled back when the transaction ends.
			db.setTransactionSuccessful();
			errorcode = "sukses";
			}
			catch(JSONException e)
			{
				errorcode = "Error Sync Data Stok Sekarang";
			}
		}
		catch (Exception e) 
		{
			errorcode = e.toString();
		}
		finally
		{
			if (ih!=null)
			{
				// close the inserter
				ih.close();
			}
		    db.setLockingEnabled(true);
		}
		// Ends the transaction opened above, committing only if it was marked successful and
		// otherwise discarding the inserted rows.
		db.endTransaction();
		return errorcode;


	}

	public boolean delete(Integer rowId) 
	{
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}


	/**
	 * Unlike the other query methods, this one does not move to the first row. The cursor starts
	 * before it, so callers must call moveToNext or moveToFirst.
	 */
	public Cursor getAll()	
	{
		return db.query(DATABASE_TABLE, new String[] {
				KEY_ROWID,
				KEY_Item_Code, 
				KEY_Item_Qty_Big,
				KEY_Item_Qty_Small}, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null);
	}

	/**
	 * Returns no _id column. A null Item_Code becomes the text "null" through String.valueOf, and
	 * more than one row can match because item_code is not unique.
	 */
	public Cursor getDataByItemCode(String Item_Code) throws SQLException 
	{
		Cursor mCursor =
				db.query(DATABASE_TABLE, new String[] {
						KEY_Item_Code, 
						KEY_Item_Qty_Big,
						KEY_Item_Qty_Small},
						KEY_Item_Code + "=?", 
						new String[] { String.valueOf(Item_Code) },
						null, 
						null, 
						null, 
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
