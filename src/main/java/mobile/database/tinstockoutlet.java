/*
 * Records stock counted per item at a customer's outlet, one row per item, grouped under a history
 * number. Rows are added, edited and deleted one at a time by _id. updateStatus marks all rows of
 * a history number at once. getDataByCustCode lists one customer's rows, and every method but the
 * constructor needs open() first.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Stock counted at a customer's outlet, kept until sent to the office, using the shared
 * "AndroidPOS" file. general_qty is the number of pcs per carton of the item. open() must be
 * called before use.
 */
public class tinstockoutlet {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_History_No = "history_no";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Item_Code = "item_code";
	public static final String KEY_Item_Name = "item_name";
	public static final String KEY_Item_Qty_Big = "item_qty_big";
	public static final String KEY_Item_Qty_Small = "item_qty_small";
	/**
	 * Example, reading it as pcs per carton: 2 cartons and 5 pcs with general_qty 12 stand for 29
	 * pcs.
	 */
	public static final String KEY_General_Qty = "general_qty";
	public static final String KEY_Tanggal = "tanggal";
	public static final String KEY_Status = "status";

	private static final String TAG = "tinstockoutlet";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinstockoutlet";
	private static final int DATABASE_VERSION = 1;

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
	 * Quantities get REAL affinity, and every column is required, so insert with a null value
	 * returns -1.
	 */
	private static final String DATABASE_CREATE =
			"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ KEY_History_No + " text not null, "
					+ KEY_Cust_Code + " text not null, "
					+ KEY_Item_Code + " text not null, "
					+ KEY_Item_Name + " text not null, "
					+ KEY_Item_Qty_Big + " double not null, "
					+ KEY_Item_Qty_Small + " double not null, "
					+ KEY_General_Qty + " double not null, "
					+ KEY_Tanggal + " text not null, "
					+ KEY_Status + " text not null"
					+ ");";

	/**
	 * Cursor indexes follow this array: 5 item_qty_big, 6 item_qty_small, 7 general_qty, 9 status.
	 */
	private static final String[] COLUMNS = new String[]{
				KEY_ROWID,
				KEY_History_No,
				KEY_Cust_Code,
				KEY_Item_Code,
				KEY_Item_Name,
				KEY_Item_Qty_Big,
				KEY_Item_Qty_Small,
				KEY_General_Qty,
				KEY_Tanggal,
				KEY_Status
	};

	public tinstockoutlet(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public tinstockoutlet open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public void truncate(){
		// Drops every counted row, unsent ones included, and rebuilds an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	/** Every new row starts unsent, with status "false". */
	public long insert(
			String History_No,
			String Cust_Code,
			String Item_Code,
			String Item_Name,
			Double Item_Qty_Big,
			Double Item_Qty_Small,
			Double General_Qty,
			String Tanggal){
		// Returns the new row id, or -1 when SQLite rejects the row.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_History_No, History_No);
		initialValues.put(KEY_Cust_Code, Cust_Code);
		initialValues.put(KEY_Item_Code, Item_Code);
		initialValues.put(KEY_Item_Name, Item_Name);
		initialValues.put(KEY_Item_Qty_Big, Item_Qty_Big);
		initialValues.put(KEY_Item_Qty_Small, Item_Qty_Small);
		initialValues.put(KEY_General_Qty, General_Qty);
		initialValues.put(KEY_Tanggal, Tanggal);
		initialValues.put(KEY_Status, "false");
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/** History number, date and status stay as they are. */
	public boolean updateData(
			Integer rowIndex,
			String Item_Code,
			String Item_Name,
			Double Item_Qty_Big,
			Double Item_Qty_Small,
			Double General_Qty){
		ContentValues args = new ContentValues();
		args.put(KEY_Item_Code, Item_Code);
		args.put(KEY_Item_Name, Item_Name);
		args.put(KEY_Item_Qty_Big, Item_Qty_Big);
		args.put(KEY_Item_Qty_Small, Item_Qty_Small);
		args.put(KEY_General_Qty, General_Qty);
		// The row id is joined into the WHERE text; a null rowIndex gives "_id=null", which
		// matches no row, so the call returns false.
		return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowIndex, null) > 0;
	}

	public boolean delete(Integer rowIndex){
		// Same WHERE rule; true only when a row was removed.
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowIndex, null) > 0;
	}

	public Cursor getDataByID(Integer rowIndex) throws SQLException {
		// Positioned on the row; the cursor is empty when the id is absent.
		Cursor mCursor = db.query(DATABASE_TABLE, COLUMNS, KEY_ROWID + "=" + rowIndex, null, null, null, null, null);
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/** Sets the status of every row with this history number. */
	public boolean updateStatus(String History_No, String Status){
		ContentValues args = new ContentValues();
		args.put(KEY_Status, Status);
		return db.update(DATABASE_TABLE, args, KEY_History_No + "=?", new String[]{String.valueOf(History_No)}) > 0;
	}

	/** The customer's rows in the order entered, positioned on the first row. */
	public Cursor getDataByCustCode(String Cust_Code) throws SQLException {
		// Rows of every status are returned, sent ones included.
		Cursor mCursor = db.query(DATABASE_TABLE, COLUMNS, KEY_Cust_Code + " = ?", new String[]{String.valueOf(Cust_Code)}, null, null, KEY_ROWID, null);
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
