/*
 * Stores cash-out entries typed on the phone, each with a description and an amount, until they
 * are sent. Single entries are inserted, edited and deleted by _id. updateStatus marks the whole
 * group of a history number at once, and getAll lists everything. open() must run before any other
 * method.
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
 * Cash spent (kas keluar) entered on the phone, kept until sent to the office, using the shared
 * "AndroidPOS" file. All rows of the day share one history_no. open() must be called before use.
 */
public class tmanajemenkas {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_History_No = "history_no";
	public static final String KEY_Emp_Id = "emp_id";
	public static final String KEY_Tanggal = "tanggal";
	public static final String KEY_Deskripsi = "deskripsi";
	public static final String KEY_Jumlah = "jumlah";
	public static final String KEY_Status = "status";

	private static final String TAG = "tmanajemenkas";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tmanajemenkas";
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
	 * jumlah gets REAL affinity; every column is required, so a null value makes insert return -1.
	 */
	private static final String DATABASE_CREATE =
			"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ KEY_History_No + " text not null, "
					+ KEY_Emp_Id + " text not null, "
					+ KEY_Tanggal + " text not null, "
					+ KEY_Deskripsi + " text not null, "
					+ KEY_Jumlah + " double not null, "
					+ KEY_Status + " text not null"
					+ ");";

	private static final String[] COLUMNS = new String[]{
				KEY_ROWID,
				KEY_History_No,
				KEY_Emp_Id,
				KEY_Tanggal,
				KEY_Deskripsi,
				KEY_Jumlah,
				KEY_Status
	};

	public tmanajemenkas(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public tmanajemenkas open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public void truncate(){
		// Drops every entry, unsent ones included, and rebuilds an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	/** Every new row starts unsent, with status "false". */
	public long insert(
			String History_No,
			String Emp_ID,
			String Tanggal,
			String Deskripsi,
			Double Jumlah){
		// Returns the new row id, or -1 when SQLite rejects the row.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_History_No, History_No);
		initialValues.put(KEY_Emp_Id, Emp_ID);
		initialValues.put(KEY_Tanggal, Tanggal);
		initialValues.put(KEY_Deskripsi, Deskripsi);
		initialValues.put(KEY_Jumlah, Jumlah);
		initialValues.put(KEY_Status, "false");
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/** History number, date and status stay as they are. */
	public boolean updateData(
			Integer rowIndex,
			String Emp_ID,
			String Deskripsi,
			Double Jumlah){
		ContentValues args = new ContentValues();
		args.put(KEY_Emp_Id, Emp_ID);
		args.put(KEY_Deskripsi, Deskripsi);
		args.put(KEY_Jumlah, Jumlah);
		// The row id is joined into the WHERE text; a null rowIndex gives "_id=null", which
		// matches nothing, so the result is false.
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
		// True when at least one row of the group changed.
		return db.update(DATABASE_TABLE, args, KEY_History_No + "=?", new String[]{String.valueOf(History_No)}) > 0;
	}

	/** In the order entered; not positioned. */
	public Cursor getAll(){
		// Status is not filtered, so sent and unsent rows both appear; ordering by _id follows
		// insertion because the key autoincrements.
		return db.query(DATABASE_TABLE, COLUMNS, null, null, null, null, KEY_ROWID, null);
	}
}
