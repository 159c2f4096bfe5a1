/*
 * Stores one row per login, holding the date, username, password and name, in the SQLite file
 * shared with the other table classes. It also holds the start-up step that creates every table
 * the listed classes use. getDataTanggalUser matches date, username and password all at once, so a
 * row stored on an earlier date, or with a changed password, does not match. creating() checks
 * sqlite_master for each table name, and for each missing one it opens that table's class, calls
 * truncate to create it and closes it again; it needs open() first.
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
 * The user who logged in on this phone, kept per date so that a second login on the same day
 * works without the server. Uses the shared "AndroidPOS" file. open() must be called before use.
 */
public class tuser {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Tanggal = "tanggal";
	public static final String KEY_Username = "username";
	public static final String KEY_Password = "password";
	public static final String KEY_Nama = "nama";

	private static final String TAG = "tuser";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tuser";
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
					+ KEY_Tanggal + " text not null, "
					+ KEY_Username + " text not null, "
					+ KEY_Password + " text not null, "
					+ KEY_Nama + " text null"
					+ ");";

	public tuser(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public tuser open() throws SQLException {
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
	 * Runs at login before any other table is read. Every table class opens the same file at
	 * version 1, so only the class that opened the file first ever got its table from onCreate.
	 * Each table that is missing from the file is created here through its own class's
	 * truncate(); tables that exist keep their rows.
	 */
	public void creating(){
		// This class's own table goes first, through its own truncate and the db that open() set.
		if (!exists(DATABASE_TABLE)) truncate();
		// Each class opens its own helper on the same file and closes it at once; closing that
		// helper leaves this object's db open for the next checks.
		if (!exists("tcustomer")) { tcustomer t = new tcustomer(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tinstock")) { tinstock t = new tinstock(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tgroup")) { tgroup t = new tgroup(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tberitaharian")) { tberitaharian t = new tberitaharian(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tinitempromomaterial")) { tinitempromomaterial t = new tinitempromomaterial(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tinsalesroutehistory")) { tinsalesroutehistory t = new tinsalesroutehistory(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tinpromomaterial")) { tinpromomaterial t = new tinpromomaterial(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tinnewcustomerorderhistory")) { tinnewcustomerorderhistory t = new tinnewcustomerorderhistory(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tinnewcustomerorderhistorydetail")) { tinnewcustomerorderhistorydetail t = new tinnewcustomerorderhistorydetail(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tinsellorderhistorydetail")) { tinsellorderhistorydetail t = new tinsellorderhistorydetail(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tinsellpayment")) { tinsellpayment t = new tinsellpayment(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tqueue")) { tqueue t = new tqueue(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tinitem")) { tinitem t = new tinitem(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tinsellorderhistory")) { tinsellorderhistory t = new tinsellorderhistory(context); t.open(); t.truncate(); t.close(); }
		if (!exists("ncustomer")) { ncustomer t = new ncustomer(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tharga")) { tharga t = new tharga(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tmanajemenkas")) { tmanajemenkas t = new tmanajemenkas(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tinstockoutlet")) { tinstockoutlet t = new tinstockoutlet(context); t.open(); t.truncate(); t.close(); }
		if (!exists("troute")) { troute t = new troute(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tmanajemenkasinitial")) { tmanajemenkasinitial t = new tmanajemenkasinitial(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tinsellhistory")) { tinsellhistory t = new tinsellhistory(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tsalesbarang")) { tsalesbarang t = new tsalesbarang(context); t.open(); t.truncate(); t.close(); }
		if (!exists("tinbalance")) { tinbalance t = new tinbalance(context); t.open(); t.truncate(); t.close(); }
		// A table not listed here is never created by this method.
		if (!exists("tbank")) { tbank t = new tbank(context); t.open(); t.truncate(); t.close(); }
	}

	private boolean exists(String table){
		// The name is bound as a parameter and compared exactly, so only a table with exactly this
		// name counts.
		Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name = ?", new String[]{table});
		boolean found = c.getCount() > 0;
		// Closed before returning, since only the row count is needed.
		c.close();
		return found;
	}

	/**
	 * The user stored for this date with this password, positioned on the first row. Empty when
	 * the user has not logged in on this phone today.
	 */
	public Cursor getDataTanggalUser(String Tanggal, String Username, String Password) throws SQLException {
		// All three values must equal the stored ones exactly; the password is compared as the
		// plain string passed in.
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Tanggal,
				KEY_Username,
				KEY_Password,
				KEY_Nama
		}, KEY_Tanggal + " = ? and " + KEY_Username + " = ? and " + KEY_Password + " = ?",
		new String[]{Tanggal, Username, Password}, null, null, null, null);
		// When nothing matches, moveToFirst returns false and the cursor stays empty, so test
		// getCount before reading columns.
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean deleteAll() {
		// A null where clause deletes every row; returns true when at least one row existed.
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}

	/**
	 * Returns the new row id, or -1 if a not-null column gets null; Nama is the only column that
	 * may be null.
	 */
	public long insert(String Tanggal, String Username, String Password, String Nama){
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_Tanggal, Tanggal);
		initialValues.put(KEY_Username, Username);
		initialValues.put(KEY_Password, Password);
		initialValues.put(KEY_Nama, Nama);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}
}
