/*
 * Keeps a price list of rows holding a customer code, an item code and a sell price, downloaded
 * for one user into the SQLite file shared with the other table classes. open() sets db for
 * truncate, insert and getAll. insert posts the username, filters the reply's characters and turns
 * the two marker replies into messages. Otherwise it binds each JSON object's CUST_CODE, ITEM_CODE
 * and HARGA as one row, committing all rows together or none. Nothing makes a customer and item
 * pair unique, so repeated downloads without truncate leave several prices for the same pair.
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
 * Local SQLite cache of the customer prices (pelanggan harga) of the user's customers: a sell
 * price per customer and item. Uses the shared "AndroidPOS" file. open() must be called before
 * use.
 */
public class tsalesbarang {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Item_Code = "item_code";
	public static final String KEY_Item_SellPrice = "item_sellprice";

	private static final String TAG = "tsalesbarang";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tsalesbarang";
	private static final int DATABASE_VERSION = 1;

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

	/**
	 * Prices are stored as REAL, and the not-null sell price column has no default, so every row
	 * must bring a price.
	 */
	private static final String DATABASE_CREATE =
			"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ KEY_Cust_Code + " text not null, "
					+ KEY_Item_Code + " text not null, "
					+ KEY_Item_SellPrice + " double not null"
					+ ");";

	public tsalesbarang(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public tsalesbarang open() throws SQLException {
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
	 * Downloads the customer prices for the user and appends them inside one transaction. Returns
	 * "sukses", a message, or the exception text.
	 */
	public String insert(String username, String vargloballink)
	{
		// Column indexes are resolved once here and reused by bind for each row.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		final int cust_code = ih.getColumnIndex(KEY_Cust_Code);
		final int item_code = ih.getColumnIndex(KEY_Item_Code);
		final int item_sellprice = ih.getColumnIndex(KEY_Item_SellPrice);

		String errorcode = "";
		try{
			// Locking is switched off before the transaction starts and switched back on in the
			// inner finally.
			db.setLockingEnabled(false);
			db.beginTransaction();

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("username", username));
			// The reply is reduced to a trimmed string before any parsing; a network failure
			// throws here and becomes the returned text.
			String res = CustomHTTPClient.executeHttpPost(vargloballink + "searchsalesbarang.php", postParameters).toString().trim();

			// keep only characters below U+FDE8
			StringBuilder properString = new StringBuilder("");
			char[] utf8 = res.toCharArray();
			// Keeps each code unit below 0xFDE8 and drops the rest, so a reply of three letters
			// and one 0xFFFE unit becomes just the three letters.
			for (int i = 0; i < utf8.length; i++)
			{
				if (utf8[i] < 0xfde8)
				{
					properString.append(utf8[i]);
				}
			}
			res = properString.toString();

			if (res.equals("tidakadadata")){
				errorcode = "Data Pelanggan Harga Tidak ditemukan";
			}
			else if (res.equals("error")){
				errorcode = "Error Saat Retrieve Data Pelanggan Harga";
			}
			else
			{
				try{
					jArray = new JSONArray(res);
					JSONObject json_data = null;
					for (int i = 0; i < jArray.length(); i++){
						json_data = jArray.getJSONObject(i);
						ih.prepareForInsert();
						ih.bind(cust_code, json_data.getString("CUST_CODE"));
						ih.bind(item_code, json_data.getString("ITEM_CODE"));
						// The server's HARGA value is stored as the sell price; getDouble also
						// accepts a numeric string such as "12500", binding 12500.0.
						ih.bind(item_sellprice, json_data.getDouble("HARGA"));
						ih.execute();
					}
					// Marking success only after the loop means one bad object cancels the whole
					// download.
					db.setTransactionSuccessful();
					errorcode = "sukses";
				}catch(ParseException e){
					errorcode = "Error Sync Data Pelanggan Harga";
				} finally {
					if (ih != null)
					{
						ih.close();
					}
					db.setLockingEnabled(true);
				}
			}
		}catch(Exception e){
			// Any other exception, including JSONException from a malformed reply, is returned as
			// its toString text.
			errorcode = e.toString();
		}
		// Without the success mark, this ends the transaction as a rollback.
		db.endTransaction();

		return errorcode;
	}

	public Cursor getAll(){
		return db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Cust_Code,
				KEY_Item_Code,
				KEY_Item_SellPrice
		}, null, null, null, null, null, null);
	}
}
