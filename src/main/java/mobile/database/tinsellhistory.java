/*
 * Mirrors a server's list of unpaid invoices into one SQLite table and serves it back by customer
 * or by invoice number. insert posts the user and customer code to a server script and cleans the
 * reply. It then writes every array element as a row inside one transaction, which is committed
 * only when all rows went in. updateStatus later flips the status text of one invoice number.
 * Every method after the constructor uses the db field that open() sets, so open() must run first,
 * and again after close().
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

/**
 * Local SQLite cache of the open invoices (tagihan) of the user's customers, using the shared
 * "AndroidPOS" file. status starts as "false" (payments not sent). open() must be called before
 * use.
 */
public class tinsellhistory {
	/**
	 * Column names are public so callers can read cursor columns by name; _id is the name
	 * Android's cursor adapters look for.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_History_No = "history_no";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Cust_Name = "cust_name";
	public static final String KEY_Sell_Date = "sell_date";
	public static final String KEY_Max_Paydate = "max_paydate";
	public static final String KEY_Grand_TotalCredit = "grand_totalcredit";
	public static final String KEY_Grand_TotalNett = "grand_totalnett";
	public static final String KEY_Status = "status";

	private static final String TAG = "tinsellhistory";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinsellhistory";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Holds the array parsed by the latest insert call that got a JSON reply; each such call
	 * replaces it.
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
			// Only this table is dropped and rebuilt; other tables in the same file are untouched.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	/**
	 * Every column but _id is NOT NULL, so SQLite rejects a row missing any value; the two totals
	 * get REAL affinity from the "double" type.
	 */
	private static final String DATABASE_CREATE =
			"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ KEY_History_No + " text not null, "
					+ KEY_Cust_Code + " text not null, "
					+ KEY_Cust_Name + " text not null, "
					+ KEY_Sell_Date + " text not null, "
					+ KEY_Max_Paydate + " text not null, "
					+ KEY_Grand_TotalCredit + " double not null, "
					+ KEY_Grand_TotalNett + " double not null, "
					+ KEY_Status + " text not null"
					+ ");";

	public tinsellhistory(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public tinsellhistory open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// The db field still points at the closed database, so open() must run again before any
		// other call.
		DBHelper.close();
	}

	public void truncate(){
		// insert appends without checking for existing invoice numbers, so downloading twice
		// without this step stores each invoice twice.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	/**
	 * Downloads the open invoices of the user (name), of one customer when custcode is not empty,
	 * and appends them inside one transaction, each with status "false". Returns "sukses", a
	 * message, or the exception text.
	 */
	public String insert(String custcode, String name, String vargloballink)
	{
		// The insert statement is compiled once and the column positions looked up once, then
		// reused for every row of the reply.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		final int history_no = ih.getColumnIndex(KEY_History_No);
		final int cust_code = ih.getColumnIndex(KEY_Cust_Code);
		final int cust_name = ih.getColumnIndex(KEY_Cust_Name);
		final int sell_date = ih.getColumnIndex(KEY_Sell_Date);
		final int max_paydate = ih.getColumnIndex(KEY_Max_Paydate);
		final int grand_totalcredit = ih.getColumnIndex(KEY_Grand_TotalCredit);
		final int grand_totalnett = ih.getColumnIndex(KEY_Grand_TotalNett);
		final int status = ih.getColumnIndex(KEY_Status);

		String errorcode = "";
		try{
			// The transaction opens before the network call, so the whole download runs inside it;
			// nothing is kept unless setTransactionSuccessful is reached.
			db.setLockingEnabled(false);
			db.beginTransaction();

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("custcode", custcode));
			postParameters.add(new BasicNameValuePair("name", name));
			// The script name is appended directly, so vargloballink must already end with the
			// path separator.
			String res = CustomHTTPClient.executeHttpPost(vargloballink + "searchsellhistory.php", postParameters).toString().trim();

			// keep only characters below U+FDE8
			StringBuilder properString = new StringBuilder("");
			char[] utf8 = res.toCharArray();
			// Example: a reply that begins with the byte-order mark U+FEFF loses that character,
			// since 0xFEFF is above the limit, so the JSON parse can start at the bracket.
			for (int i = 0; i < utf8.length; i++)
			{
				if (utf8[i] < 0xfde8)
				{
					properString.append(utf8[i]);
				}
			}
			res = properString.toString();

			// Both markers are compared exactly, after trimming and filtering; either one leaves
			// the transaction unmarked, so nothing is written.
			if (res.equals("tidakadadata")){
				errorcode = "Data Tagihan Tidak ditemukan";
			}
			else if (res.equals("error")){
				errorcode = "Error Saat Retrieve Data Tagihan";
			}
			else
			{
				try{
					// A reply that is not a JSON array throws JSONException, which the outer catch
					// turns into the returned text.
					jArray = new JSONArray(res);
					JSONObject json_data = null;
					for (int i = 0; i < jArray.length(); i++){
						// A missing key, or a total that is neither a number nor a numeric string,
						// throws mid-loop; rows already executed are then discarded by the
						// rollback.
						json_data = jArray.getJSONObject(i);
						ih.prepareForInsert();
						ih.bind(history_no, json_data.getString("HISTORY_NO"));
						ih.bind(cust_code, json_data.getString("CUST_CODE"));
						ih.bind(cust_name, json_data.getString("CUST_NAME"));
						ih.bind(sell_date, json_data.getString("SELL_DATE"));
						ih.bind(max_paydate, json_data.getString("MAX_PAYDATE"));
						ih.bind(grand_totalcredit, json_data.getDouble("GRAND_TOTALCREDIT"));
						ih.bind(grand_totalnett, json_data.getDouble("GRAND_TOTALNETT"));
						ih.bind(status, "false");
						ih.execute();
					}
					// Reached only after every element was inserted; an empty array "[]" commits
					// no rows and still reports "sukses".
					db.setTransactionSuccessful();
					errorcode = "sukses";
				}catch(ParseException e){
					errorcode = "Error Sync Data Tagihan";
				} finally {
					// Runs on both the success and the ParseException path, releasing the compiled
					// statement and turning locking back on.
					if (ih != null)
					{
						ih.close();
					}
					db.setLockingEnabled(true);
				}
			}
		}catch(Exception e){
			// Any other failure, including errors thrown by the HTTP post, is returned as its text
			// instead of being thrown to the caller.
			errorcode = e.toString();
		}
		// Without the success mark, this ends the transaction as a rollback.
		db.endTransaction();

		return errorcode;
	}

	/** Not positioned. */
	public Cursor getAll(){
		// Ordered by sell_date then history_no, both compared as text, so the order is
		// chronological only when dates are stored in a sortable form such as yyyy-MM-dd.
		return db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_History_No,
				KEY_Cust_Code,
				KEY_Cust_Name,
				KEY_Sell_Date,
				KEY_Max_Paydate,
				KEY_Grand_TotalCredit,
				KEY_Grand_TotalNett,
				KEY_Status
		}, null, null, null, null, KEY_Sell_Date + ", " + KEY_History_No, null);
	}

	public Cursor getDataByCustCode(String Cust_Code) throws SQLException {
		// Sorted like getAll. String.valueOf turns a null code into the text "null", which is then
		// matched literally.
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_History_No,
				KEY_Cust_Code,
				KEY_Cust_Name,
				KEY_Sell_Date,
				KEY_Max_Paydate,
				KEY_Grand_TotalCredit,
				KEY_Grand_TotalNett,
				KEY_Status
		}, KEY_Cust_Code + " = ?", new String[]{String.valueOf(Cust_Code)}, null, null, KEY_Sell_Date + ", " + KEY_History_No, null);
		if (mCursor != null){
			// On no match moveToFirst returns false and the cursor comes back empty, so callers
			// check getCount or the move result before reading.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/** The invoice with this number (the payment screen's header), positioned on its row. */
	public Cursor getDataByHistoryNo(String History_No) throws SQLException {
		// No ORDER BY, so if an invoice was stored twice, which copy comes first is not fixed.
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_History_No,
				KEY_Cust_Code,
				KEY_Cust_Name,
				KEY_Sell_Date,
				KEY_Max_Paydate,
				KEY_Grand_TotalCredit,
				KEY_Grand_TotalNett,
				KEY_Status
		}, KEY_History_No + " = ?", new String[]{String.valueOf(History_No)}, null, null, null, null);
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/** Sets the status of the invoice with this number: "true" once its payments were sent. */
	public boolean updateStatus(String History_No, String Status) {
		ContentValues args = new ContentValues();
		args.put(KEY_Status, Status);
		// True when at least one row changed, false when the number is absent.
		return db.update(DATABASE_TABLE, args, KEY_History_No + " = ?", new String[]{History_No}) > 0;
	}
}
