/*
 * Fetches the payment types from the server through CustomHTTPClient and stores each one as a code
 * and name row in its own table of the shared file; getAll returns them all. One transaction wraps
 * the request and every insert, so either all rows of a download are kept or none are. insert only
 * appends, so truncate() is needed first to avoid duplicates.
 */
package mobile.database;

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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Local SQLite cache of the payment types ("tipe bayar"), whose codes are what
 * tinsellpayment.compbank_code holds. Uses the shared "AndroidPOS" file. open() must be called
 * before use.
 */
public class tinbalance {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_CompBank_Code = "compbank_code";
	public static final String KEY_CompBank_Name = "compbank_name";

	private static final String TAG = "tinbalance";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinbalance";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Overwritten by each insert with the parsed reply.
	 */
	JSONArray jArray;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	/**
	 * Creates only this table; onUpgrade drops and rebuilds it, losing every stored type.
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

	private static final String DATABASE_CREATE =
			"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ KEY_CompBank_Code + " text not null, "
					+ KEY_CompBank_Name + " text not null"
					+ ");";

	public tinbalance(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public tinbalance open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public void truncate(){
		// Dropping and then calling onCreate empties the table; call it before insert to replace
		// the list instead of adding to it.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	/**
	 * Downloads every payment type (the request has no parameters) and appends them inside one
	 * transaction. Returns "sukses", a message, or the exception text.
	 */
	public String insert(String vargloballink)
	{
		// Built from the table's columns; the two indexes below are reused for every row.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		final int compbank_code = ih.getColumnIndex(KEY_CompBank_Code);
		final int compbank_name = ih.getColumnIndex(KEY_CompBank_Name);

		String errorcode = "";
		try{
			// Locking is switched off for the batch and switched back on in the inner finally.
			db.setLockingEnabled(false);
			db.beginTransaction();

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// No parameters are added, so every payment type is requested; the reply is trimmed
			// before filtering.
			String res = CustomHTTPClient.executeHttpPost(vargloballink + "searchbalance.php", postParameters).toString().trim();

			// keep only characters below U+FDE8
			StringBuilder properString = new StringBuilder("");
			char[] utf8 = res.toCharArray();
			for (int i = 0; i < utf8.length; i++)
			{
				if (utf8[i] < 0xfde8)
				{
					properString.append(utf8[i]);
				}
			}
			res = properString.toString();

			// Compared exactly, so "tidakadadata" followed by any other text falls through to the
			// JSON parse and fails there.
			if (res.equals("tidakadadata")){
				errorcode = "Data Tipe Bayar Tidak ditemukan";
			}
			else if (res.equals("error")){
				errorcode = "Error Saat Retrieve Data Tipe Bayar";
			}
			else
			{
				try{
					jArray = new JSONArray(res);
					JSONObject json_data = null;
					for (int i = 0; i < jArray.length(); i++){
						json_data = jArray.getJSONObject(i);
						ih.prepareForInsert();
						// Each element must have KODE and NAMA; getString throws JSONException if
						// one is missing, which the outer catch turns into its message and a
						// rollback.
						ih.bind(compbank_code, json_data.getString("KODE"));
						ih.bind(compbank_name, json_data.getString("NAMA"));
						ih.execute();
					}
					// Reached only when the whole array is written; endTransaction then commits
					// instead of rolling back.
					db.setTransactionSuccessful();
					errorcode = "sukses";
				}catch(ParseException e){
					errorcode = "Error Sync Data Tipe Bayar";
				} finally {
					if (ih != null)
					{
						ih.close();
					}
					db.setLockingEnabled(true);
				}
			}
		}catch(Exception e){
			// Covers network, HTTP status and JSON failures alike; the caller sees e.toString(),
			// not "sukses".
			errorcode = e.toString();
		}
		// Commits only when setTransactionSuccessful was reached.
		db.endTransaction();

		return errorcode;
	}

	public Cursor getAll(){
		// Unfiltered and unordered; the cursor starts before the first row.
		return db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_CompBank_Code,
				KEY_CompBank_Name
		}, null, null, null, null, null, null);
	}
}
