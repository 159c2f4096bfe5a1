/*
 * Caches a server price list in a local SQLite table and reads it back as cursors. The constructor
 * only builds the open helper, and open() sets the db field that every other method uses. insert
 * posts the username to searchharga.php, strips unwanted characters from the reply and turns its
 * JSON array into table rows inside one transaction. truncate empties the table by recreating it,
 * and the remaining methods are plain queries.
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
 * Local SQLite cache of the price list: the sell price and PPN (percent) of each item per price
 * type (tipe_harga) and company (nama_pt), using the shared "AndroidPOS" file. A customer's
 * tipe_harga and nama_pt pick its prices (see tinitem.getDataByItemCust). open() must be called
 * before use.
 */
public class tharga {
	/**
	 * Column names, used by the create statement, the InsertHelper index lookups and every query.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Item_Code = "item_code";
	public static final String KEY_Tipe_Harga = "tipe_harga";
	public static final String KEY_Nama_PT = "nama_pt";
	public static final String KEY_Harga = "harga";
	public static final String KEY_PPN = "ppn";

	private static final String TAG = "tharga";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tharga";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Holds the last parsed reply; insert is its only writer.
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
			// An upgrade drops every cached price, and only a new insert download refills the
			// table.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	/**
	 * Only _id is unique, so calling insert twice without truncate stores each price row twice.
	 */
	private static final String DATABASE_CREATE =
			"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ KEY_Item_Code + " text not null, "
					+ KEY_Tipe_Harga + " text not null, "
					+ KEY_Nama_PT + " text not null, "
					+ KEY_Harga + " double not null, "
					+ KEY_PPN + " double not null"
					+ ");";

	public tharga(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public tharga open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public void truncate(){
		// Needs open() first, since db is null until then; afterwards the table is empty with the
		// DATABASE_CREATE schema.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	/**
	 * Downloads the whole price list for the user and appends it inside one transaction. Returns
	 * "sukses", a message, or the exception text.
	 */
	public String insert(String username, String vargloballink)
	{
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		// Column indexes are resolved once here, so the loop below only binds values for each row.
		final int item_code = ih.getColumnIndex(KEY_Item_Code);
		final int tipe_harga = ih.getColumnIndex(KEY_Tipe_Harga);
		final int nama_pt = ih.getColumnIndex(KEY_Nama_PT);
		final int harga = ih.getColumnIndex(KEY_Harga);
		final int ppn = ih.getColumnIndex(KEY_PPN);

		String errorcode = "";
		try{
			db.setLockingEnabled(false);
			db.beginTransaction();

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("username", username));
			String res = CustomHTTPClient.executeHttpPost(vargloballink + "searchharga.php", postParameters).toString().trim();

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

			// These two replies are the server's markers for no data and failure; they are
			// compared after the character filter has run.
			if (res.equals("tidakadadata")){
				errorcode = "Data Harga Tidak ditemukan";
			}
			else if (res.equals("error")){
				errorcode = "Error Saat Retrieve Data Harga";
			}
			else
			{
				try{
					jArray = new JSONArray(res);
					JSONObject json_data = null;
					// Each array element becomes one row, so a reply of three objects adds three
					// rows; getDouble also accepts a numeric string such as "1500".
					for (int i = 0; i < jArray.length(); i++){
						json_data = jArray.getJSONObject(i);
						ih.prepareForInsert();
						ih.bind(item_code, json_data.getString("ITEM_CODE"));
						ih.bind(tipe_harga, json_data.getString("TIPE_HARGA"));
						ih.bind(nama_pt, json_data.getString("NAMA_PT"));
						ih.bind(harga, json_data.getDouble("HARGA"));
						ih.bind(ppn, json_data.getDouble("PPN"));
						ih.execute();
					}
					// Only reached after every row is inserted, so a bad element throws to the
					// outer catch, which returns the exception text, and the transaction rolls
					// back.
					db.setTransactionSuccessful();
					errorcode = "sukses";
				}catch(ParseException e){
					errorcode = "Error Sync Data Harga";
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
		// Runs on every path; without setTransactionSuccessful it discards every row inserted in
		// this call.
		db.endTransaction();

		return errorcode;
	}

	public Cursor getAll(){
		return db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Item_Code,
				KEY_Tipe_Harga,
				KEY_Nama_PT,
				KEY_Harga,
				KEY_PPN
		}, null, null, null, null, null, null);
	}

	/** Each company once, by name, for the new-customer spinner; positioned on the first row. */
	public Cursor getnamapt() throws SQLException {
		// The true argument makes the query distinct; on an empty table moveToFirst returns false
		// and the cursor has no rows.
		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[]{
				KEY_Nama_PT
		}, null, null, null, null, KEY_Nama_PT, null);
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/** Each price type once, by name, for the new-customer spinner; positioned on the first row. */
	public Cursor gettipeharga() throws SQLException {
		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[]{
				KEY_Tipe_Harga
		}, null, null, null, null, KEY_Tipe_Harga, null);
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
