/*
 * Keeps a first-in, first-out list of document numbers, each tagged with a type, in the SQLite
 * file shared with the other table classes. Rows are added with insert, read oldest first by
 * getAll or getDataByTipe, looked up with getData, and removed by number with delete; open() must
 * set db before any of these. Nothing stops the same number being queued twice, and delete then
 * removes every copy.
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
 * Send queue: the numbers of the documents waiting for the background sender, with their type
 * ("Sales Order"). Uses the shared "AndroidPOS" file. open() must be called before use.
 */
public class tqueue {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Queue_No = "queue_no";
	public static final String KEY_Tipe = "tipe";

	private static final String TAG = "tqueue";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tqueue";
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

	private static final String DATABASE_CREATE =
			"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ KEY_Queue_No + " text not null, "
					+ KEY_Tipe + " text not null"
					+ ");";

	public tqueue(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public tqueue open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		// Empties the queue by recreating the table, so every pending number is lost.
		DBHelper.onCreate(db);
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the row, for example a null Queue_No
	 * against the not-null column.
	 */
	public long insert(String Queue_No, String Tipe){
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_Queue_No, Queue_No);
		initialValues.put(KEY_Tipe, Tipe);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Removes every row with this number and returns true when at least one went, false when none
	 * matched.
	 */
	public boolean delete(String Queue_No){
		return db.delete(DATABASE_TABLE, KEY_Queue_No + " = ?", new String[]{Queue_No}) > 0;
	}

	/** Oldest first; not positioned. */
	public Cursor getAll(){
		return db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Queue_No,
				KEY_Tipe
		}, null, null, null, null, KEY_ROWID, null);
	}

	public Cursor getData(String Queue_No) throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Queue_No,
				KEY_Tipe
		}, KEY_Queue_No + " = ?", new String[]{Queue_No}, null, null, null, null);
		// Moved to the first row so that a single match can be read at once; with no match,
		// moveToFirst returns false and the cursor is empty, so check getCount or that return
		// value before reading.
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Not positioned: the daily report walks it with while (c.moveToNext()), which would skip
	 * the first row of a cursor already moved to it.
	 */
	public Cursor getDataByTipe(String Tipe) throws SQLException {
		return db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Queue_No,
				KEY_Tipe
		}, KEY_Tipe + " = ?", new String[]{Tipe}, null, null, KEY_ROWID, null);
	}
}
