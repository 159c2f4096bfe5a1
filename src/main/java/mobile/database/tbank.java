/*
 * Downloads the bank list from the server with CustomHTTPClient and appends each entry as a code
 * and name row, which getAll reads back unfiltered. The request and every insert run inside one
 * database transaction, so a failure partway through leaves no new rows. Calling insert twice
 * without truncate() stores every bank twice.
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
 * Local SQLite cache of the bank list, using the shared "AndroidPOS" file. open() must be called
 * before use.
 */
public class tbank {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Bank_Code = "bank_code";
	public static final String KEY_Bank_Name = "bank_name";

	private static final String TAG = "tbank";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tbank";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Holds the last parsed reply after insert; each call replaces it.
	 */
	JSONArray jArray;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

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
					+ KEY_Bank_Code + " text not null, "
					+ KEY_Bank_Name + " text not null"
					+ ");";

	public tbank(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public tbank open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	/**
	 * Downloads every bank (the request has no parameters) and appends them inside one
	 * transaction. Returns "sukses", a message, or the exception text.
	 */
	public String insert(String vargloballink)
	{
		// Column indexes are looked up once before the loop, so each row only binds values by
		// position.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		final int bank_code = ih.getColumnIndex(KEY_Bank_Code);
		final int bank_name = ih.getColumnIndex(KEY_Bank_Name);

		String errorcode = "";
		try{
			// The transaction opens before the network call, so the database stays inside it for
			// the whole download.
			db.setLockingEnabled(false);
			db.beginTransaction();

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// An empty parameter list sends an empty POST body.
			String res = CustomHTTPClient.executeHttpPost(vargloballink + "searchbank.php", postParameters).toString().trim();

			// keep only characters below U+FDE8
			StringBuilder properString = new StringBuilder("");
			char[] utf8 = res.toCharArray();
			for (int i = 0; i < utf8.length; i++)
			{
				// Runs after trim(), so the remaining text must equal a marker exactly or be
				// parsed as JSON.
				if (utf8[i] < 0xfde8)
				{
					properString.append(utf8[i]);
				}
			}
			res = properString.toString();

			// The two marker replies only set a message and leave the transaction unmarked, so
			// nothing is written.
			if (res.equals("tidakadadata")){
				errorcode = "Data Bank Tidak ditemukan";
			}
			else if (res.equals("error")){
				errorcode = "Error Saat Retrieve Data Bank";
			}
			else
			{
				try{
					jArray = new JSONArray(res);
					JSONObject json_data = null;
					for (int i = 0; i < jArray.length(); i++){
						json_data = jArray.getJSONObject(i);
						ih.prepareForInsert();
						ih.bind(bank_code, json_data.getString("KODE"));
						ih.bind(bank_name, json_data.getString("NAMA"));
						ih.execute();
					}
					// Marked only after every row is inserted; any exception from the loop skips
					// it, and endTransaction below rolls back all rows of this call.
					db.setTransactionSuccessful();
					errorcode = "sukses";
				}catch(ParseException e){
					errorcode = "Error Sync Data Bank";
				} finally {
					if (ih != null)
					{
						ih.close();
					}
					db.setLockingEnabled(true);
				}
			}
		}catch(Exception e){
			// Returns the exception text, for example "java.lang.Exception: HTTP 500" when
			// CustomHTTPClient gets status 500.
			errorcode = e.toString();
		}
		db.endTransaction();

		return errorcode;
	}

	/**
	 * No ordering is given, so rows come back in whatever order SQLite returns.
	 */
	public Cursor getAll(){
		return db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Bank_Code,
				KEY_Bank_Name
		}, null, null, null, null, null, null);
	}
}
