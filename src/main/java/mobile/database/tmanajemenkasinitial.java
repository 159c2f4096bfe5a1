/*
 * Keeps a table of opening-cash rows downloaded from the server, each an employee id, an optional
 * date and an amount, in the SQLite file shared with the other table classes. The constructor only
 * builds the helper; open() sets the db field that truncate, insert and getAll all use, and
 * close() releases it. insert posts the username and strips high characters from the reply. It
 * maps the two marker replies to messages, and otherwise binds each JSON object as a row inside
 * one transaction. insert appends, so calling it twice without truncate stores each downloaded row
 * twice.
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Local SQLite cache of the user's opening cash (kas awal) from the office, using the shared
 * "AndroidPOS" file. open() must be called before use.
 */
public class tmanajemenkasinitial {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Emp_ID = "emp_id";
	public static final String KEY_Tanggal = "tanggal";
	public static final String KEY_Jumlah = "jumlah";

	private static final String TAG = "tmanajemenkasinitial";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tmanajemenkasinitial";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Set by each insert call to the parsed reply and read only inside that call.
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
					+ KEY_Emp_ID + " text not null, "
					+ KEY_Tanggal + " text null, "
					+ KEY_Jumlah + " double not null"
					+ ");";

	public tmanajemenkasinitial(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public tmanajemenkasinitial open() throws SQLException {
		// If the file is new this runs onCreate and builds this table; an existing file at version
		// 1 gets no callback, so the table may still be missing.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public void truncate(){
		// Drop then create works whether or not the table exists, which is how tuser.creating
		// makes the missing tables.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	/**
	 * Downloads the opening cash of the user and appends it inside one transaction. Returns
	 * "sukses", a message, or the exception text.
	 */
	public String insert(String username, String vargloballink)
	{
		// The insert statement and the three column indexes are prepared once and reused for every
		// row.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		final int emp_id = ih.getColumnIndex(KEY_Emp_ID);
		final int tanggal = ih.getColumnIndex(KEY_Tanggal);
		final int jumlah = ih.getColumnIndex(KEY_Jumlah);

		String errorcode = "";
		try{
			db.setLockingEnabled(false);
			db.beginTransaction();

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("username", username));
			String res = CustomHTTPClient.executeHttpPost(vargloballink + "searchmanajemenkasinitial.php", postParameters).toString().trim();

			// keep only characters below U+FDE8
			StringBuilder properString = new StringBuilder("");
			// A code unit is kept only when it is below 0xFDE8, so 'A' (0x0041) survives and
			// 0xFFFD is removed.
			char[] utf8 = res.toCharArray();
			for (int i = 0; i < utf8.length; i++)
			{
				if (utf8[i] < 0xfde8)
				{
					properString.append(utf8[i]);
				}
			}
			res = properString.toString();

			if (res.equals("tidakadadata")){
				errorcode = "Data Kas Awal Tidak ditemukan";
			}
			else if (res.equals("error")){
				errorcode = "Error Saat Retrieve Data Kas Awal";
			}
			else
			{
				try{
					// A reply that is not a JSON array throws JSONException, which the outer catch
					// turns into the returned text.
					jArray = new JSONArray(res);
					JSONObject json_data = null;
					for (int i = 0; i < jArray.length(); i++){
						json_data = jArray.getJSONObject(i);
						ih.prepareForInsert();
						ih.bind(emp_id, json_data.getString("EMP_ID"));
						ih.bind(tanggal, json_data.getString("TANGGAL"));
						ih.bind(jumlah, json_data.getDouble("JUMLAH"));
						ih.execute();
					}
					// Reached only after every row has executed, so any exception on the way
					// leaves nothing committed; an empty array still counts as success.
					db.setTransactionSuccessful();
					errorcode = "sukses";
				}catch(ParseException e){
					errorcode = "Error Sync Data Kas Awal";
				} finally {
					if (ih != null)
					{
						ih.close();
					}
					db.setLockingEnabled(true);
				}
			}
		}catch(Exception e){
			errorcode = e.toString();
		}
		// Without the success mark, this ends the transaction as a rollback.
		db.endTransaction();

		return errorcode;
	}

	public Cursor getAll(){
		return db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Emp_ID,
				KEY_Tanggal,
				KEY_Jumlah
		}, null, null, null, null, null, null);
	}
}
