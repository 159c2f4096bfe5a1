/*
 * Keeps customers entered on the device in their own SQLite table of 32 columns, with insert,
 * update, delete and lookup by customer code. A private SQLiteOpenHelper builds the table from
 * DATABASE_CREATE. open() stores the writable database in db, which every other method uses, and
 * close() releases it. Rows are matched by cust_code, which has no unique constraint, so each
 * update or delete acts on every row that shares that code.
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
 * New customers entered on the phone, kept until they are sent to the office, using the shared
 * "AndroidPOS" file. status is the text "false" until sent, then "true". open() must be called
 * before use.
 */
public class ncustomer {
	/**
	 * Column names shared by DATABASE_CREATE, the ContentValues keys and the query projections, so
	 * renaming one changes both the schema and every read and write.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Cust_Name = "cust_name";
	public static final String KEY_Cust_Date = "cust_date";
	public static final String KEY_Owner_Name = "owner_name";
	public static final String KEY_Cust_Delivery_Address = "cust_delivery_address";
	public static final String KEY_Cust_Kelurahan = "cust_kelurahan";
	public static final String KEY_Cust_Kecamatan = "cust_kecamatan";
	public static final String KEY_Cust_Kodepos = "cust_kodepos";
	public static final String KEY_Cust_Bill_Address = "cust_bill_address";
	public static final String KEY_Cust_Phone = "cust_phone";
	public static final String KEY_Cust_Fax = "cust_fax";
	public static final String KEY_Cust_Hp = "cust_hp";
	public static final String KEY_Kuitansi = "kuitansi";
	public static final String KEY_Cust_No_Npwp = "cust_no_npwp";
	public static final String KEY_Cust_Npwp_Name = "cust_npwp_name";
	public static final String KEY_Pkp = "pkp";
	public static final String KEY_No_Pkp = "no_pkp";
	public static final String KEY_Pajak = "pajak";
	public static final String KEY_Description = "description";
	public static final String KEY_Tipe_Harga = "tipe_harga";
	public static final String KEY_Nama_Pt = "nama_pt";
	public static final String KEY_Cust_Term = "cust_term";
	public static final String KEY_Cust_Kotamadya = "cust_kotamadya";
	public static final String KEY_Cust_Provinsi = "cust_provinsi";
	public static final String KEY_Cust_Rute_Pengiriman = "cust_rute_pengiriman";
	public static final String KEY_Cust_Group = "cust_group";
	/**
	 * Kept as text, not a boolean; insert writes the literal "false" and updateStatus writes
	 * whatever text it is given.
	 */
	public static final String KEY_Status = "status";
	public static final String KEY_Jenis_Saran = "jenis_saran";
	public static final String KEY_Deskripsi_Saran = "deskripsi_saran";
	/**
	 * Stored as real numbers; neither insert nor updateData puts them, so through this class they
	 * stay null.
	 */
	public static final String KEY_Latitude = "latitude";
	public static final String KEY_Longitude = "longitude";

	private static final String TAG = "ncustomer";
	/**
	 * The same file name as the other table classes, so this table sits beside theirs in one
	 * SQLite file.
	 */
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "ncustomer";
	/**
	 * Passed to SQLiteOpenHelper, which calls onUpgrade only when the file's stored version is
	 * lower than this.
	 */
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper DBHelper;
	/**
	 * Null until open() runs; every data method uses it directly, so calling one first throws a
	 * NullPointerException.
	 */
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
			// Drops and rebuilds only this table, so an upgrade erases every stored new customer.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	/**
	 * cust_code, cust_name and status are not null, so an insert missing any of them fails;
	 * cust_term is the only integer column and the coordinates are real.
	 */
	private static final String DATABASE_CREATE =
			"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ KEY_Cust_Code + " text not null, "
					+ KEY_Cust_Name + " text not null, "
					+ KEY_Cust_Date + " text null, "
					+ KEY_Owner_Name + " text null, "
					+ KEY_Cust_Delivery_Address + " text null, "
					+ KEY_Cust_Kelurahan + " text null, "
					+ KEY_Cust_Kecamatan + " text null, "
					+ KEY_Cust_Kodepos + " text null, "
					+ KEY_Cust_Bill_Address + " text null, "
					+ KEY_Cust_Phone + " text null, "
					+ KEY_Cust_Fax + " text null, "
					+ KEY_Cust_Hp + " text null, "
					+ KEY_Kuitansi + " text null, "
					+ KEY_Cust_No_Npwp + " text null, "
					+ KEY_Cust_Npwp_Name + " text null, "
					+ KEY_Pkp + " text null, "
					+ KEY_No_Pkp + " text null, "
					+ KEY_Pajak + " text null, "
					+ KEY_Description + " text null, "
					+ KEY_Tipe_Harga + " text null, "
					+ KEY_Nama_Pt + " text null, "
					+ KEY_Cust_Term + " integer null, "
					+ KEY_Cust_Kotamadya + " text null, "
					+ KEY_Cust_Provinsi + " text null, "
					+ KEY_Cust_Rute_Pengiriman + " text null, "
					+ KEY_Cust_Group + " text null, "
					+ KEY_Status + " text not null, "
					+ KEY_Jenis_Saran + " text null, "
					+ KEY_Deskripsi_Saran + " text null, "
					+ KEY_Latitude + " real null, "
					+ KEY_Longitude + " real null"
					+ ");";

	/**
	 * Only builds the helper; no database is opened until open().
	 */
	public ncustomer(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public ncustomer open() throws SQLException {
		// getWritableDatabase creates the file on first use; returning this allows new
		// ncustomer(ctx).open().
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closes the helper's database; db must be reopened with open() before further calls.
		DBHelper.close();
	}

	public void truncate(){
		// Dropping and recreating through the helper's onCreate empties the table and keeps the
		// schema in step with DATABASE_CREATE.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	/** A new customer, not sent yet (status "false"). */
	public long insert(
			String Cust_Code,
			String Cust_Name,
			String Cust_Date,
			String Owner_Name,
			String Cust_Delivery_Address,
			String Cust_Kelurahan,
			String Cust_Kecamatan,
			String Cust_Kodepos,
			String Cust_Bill_Address,
			String Cust_Phone,
			String Cust_Fax,
			String Cust_Hp,
			String Kuitansi,
			String Cust_No_Npwp,
			String Cust_Npwp_Name,
			String Pkp,
			String No_Pkp,
			String Pajak,
			String Description,
			String Tipe_Harga,
			String Nama_Pt,
			Integer Cust_Term,
			String Cust_Kotamadya,
			String Cust_Provinsi,
			String Cust_Rute_Pengiriman,
			String Cust_Group){
		// Each argument goes to the column of the same name; a null String or a null Cust_Term is
		// stored as SQL NULL.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_Cust_Code, Cust_Code);
		initialValues.put(KEY_Cust_Name, Cust_Name);
		initialValues.put(KEY_Cust_Date, Cust_Date);
		initialValues.put(KEY_Owner_Name, Owner_Name);
		initialValues.put(KEY_Cust_Delivery_Address, Cust_Delivery_Address);
		initialValues.put(KEY_Cust_Kelurahan, Cust_Kelurahan);
		initialValues.put(KEY_Cust_Kecamatan, Cust_Kecamatan);
		initialValues.put(KEY_Cust_Kodepos, Cust_Kodepos);
		initialValues.put(KEY_Cust_Bill_Address, Cust_Bill_Address);
		initialValues.put(KEY_Cust_Phone, Cust_Phone);
		initialValues.put(KEY_Cust_Fax, Cust_Fax);
		initialValues.put(KEY_Cust_Hp, Cust_Hp);
		initialValues.put(KEY_Kuitansi, Kuitansi);
		initialValues.put(KEY_Cust_No_Npwp, Cust_No_Npwp);
		initialValues.put(KEY_Cust_Npwp_Name, Cust_Npwp_Name);
		initialValues.put(KEY_Pkp, Pkp);
		initialValues.put(KEY_No_Pkp, No_Pkp);
		initialValues.put(KEY_Pajak, Pajak);
		initialValues.put(KEY_Description, Description);
		initialValues.put(KEY_Tipe_Harga, Tipe_Harga);
		initialValues.put(KEY_Nama_Pt, Nama_Pt);
		initialValues.put(KEY_Cust_Term, Cust_Term);
		initialValues.put(KEY_Cust_Kotamadya, Cust_Kotamadya);
		initialValues.put(KEY_Cust_Provinsi, Cust_Provinsi);
		initialValues.put(KEY_Cust_Rute_Pengiriman, Cust_Rute_Pengiriman);
		initialValues.put(KEY_Cust_Group, Cust_Group);
		initialValues.put(KEY_Status, "false");
		// SQLiteDatabase.insert returns the new _id, or -1 when the row is rejected, for example
		// when Cust_Code or Cust_Name is null.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/** Matched by customer code, which itself is never changed; status and suggestion stay. */
	public boolean updateData(
			String Cust_Code,
			String Cust_Name,
			String Cust_Date,
			String Owner_Name,
			String Cust_Delivery_Address,
			String Cust_Kelurahan,
			String Cust_Kecamatan,
			String Cust_Kodepos,
			String Cust_Bill_Address,
			String Cust_Phone,
			String Cust_Fax,
			String Cust_Hp,
			String Kuitansi,
			String Cust_No_Npwp,
			String Cust_Npwp_Name,
			String Pkp,
			String No_Pkp,
			String Pajak,
			String Description,
			String Tipe_Harga,
			String Nama_Pt,
			Integer Cust_Term,
			String Cust_Kotamadya,
			String Cust_Provinsi,
			String Cust_Rute_Pengiriman,
			String Cust_Group){
		// Every listed column is overwritten, so a null argument clears that column.
		ContentValues args = new ContentValues();
		args.put(KEY_Cust_Name, Cust_Name);
		args.put(KEY_Cust_Date, Cust_Date);
		args.put(KEY_Owner_Name, Owner_Name);
		args.put(KEY_Cust_Delivery_Address, Cust_Delivery_Address);
		args.put(KEY_Cust_Kelurahan, Cust_Kelurahan);
		args.put(KEY_Cust_Kecamatan, Cust_Kecamatan);
		args.put(KEY_Cust_Kodepos, Cust_Kodepos);
		args.put(KEY_Cust_Bill_Address, Cust_Bill_Address);
		args.put(KEY_Cust_Phone, Cust_Phone);
		args.put(KEY_Cust_Fax, Cust_Fax);
		args.put(KEY_Cust_Hp, Cust_Hp);
		args.put(KEY_Kuitansi, Kuitansi);
		args.put(KEY_Cust_No_Npwp, Cust_No_Npwp);
		args.put(KEY_Cust_Npwp_Name, Cust_Npwp_Name);
		args.put(KEY_Pkp, Pkp);
		args.put(KEY_No_Pkp, No_Pkp);
		args.put(KEY_Pajak, Pajak);
		args.put(KEY_Description, Description);
		args.put(KEY_Tipe_Harga, Tipe_Harga);
		args.put(KEY_Nama_Pt, Nama_Pt);
		args.put(KEY_Cust_Term, Cust_Term);
		args.put(KEY_Cust_Kotamadya, Cust_Kotamadya);
		args.put(KEY_Cust_Provinsi, Cust_Provinsi);
		args.put(KEY_Cust_Rute_Pengiriman, Cust_Rute_Pengiriman);
		args.put(KEY_Cust_Group, Cust_Group);
		// True when at least one row had that code; with duplicate codes every matching row is
		// changed, and an unknown code returns false.
		return db.update(DATABASE_TABLE, args, KEY_Cust_Code + " = ?", new String[]{Cust_Code}) > 0;
	}

	/**
	 * Stores Status as given, with no check against "true" or "false"; returns whether any row had
	 * Cust_Code.
	 */
	public boolean updateStatus(String Cust_Code, String Status){
		ContentValues args = new ContentValues();
		args.put(KEY_Status, Status);
		return db.update(DATABASE_TABLE, args, KEY_Cust_Code + " = ?", new String[]{Cust_Code}) > 0;
	}

	/**
	 * Sets only the suggestion type and text and leaves every other column as it is; true when a
	 * row matched.
	 */
	public boolean updatesaran(String Cust_Code, String Jenis_Saran, String Deskripsi_Saran){
		ContentValues args = new ContentValues();
		args.put(KEY_Jenis_Saran, Jenis_Saran);
		args.put(KEY_Deskripsi_Saran, Deskripsi_Saran);
		return db.update(DATABASE_TABLE, args, KEY_Cust_Code + " = ?", new String[]{Cust_Code}) > 0;
	}

	public boolean delete(String Cust_Code){
		// Removes every row with that code and reports whether at least one was removed.
		return db.delete(DATABASE_TABLE, KEY_Cust_Code + " = ?", new String[]{Cust_Code}) > 0;
	}

	/**
	 * Every row and column, sorted by cust_name; the cursor starts before the first row and the
	 * caller must close it.
	 */
	public Cursor getAll(){
		return db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Cust_Code,
				KEY_Cust_Name,
				KEY_Cust_Date,
				KEY_Owner_Name,
				KEY_Cust_Delivery_Address,
				KEY_Cust_Kelurahan,
				KEY_Cust_Kecamatan,
				KEY_Cust_Kodepos,
				KEY_Cust_Bill_Address,
				KEY_Cust_Phone,
				KEY_Cust_Fax,
				KEY_Cust_Hp,
				KEY_Kuitansi,
				KEY_Cust_No_Npwp,
				KEY_Cust_Npwp_Name,
				KEY_Pkp,
				KEY_No_Pkp,
				KEY_Pajak,
				KEY_Description,
				KEY_Tipe_Harga,
				KEY_Nama_Pt,
				KEY_Cust_Term,
				KEY_Cust_Kotamadya,
				KEY_Cust_Provinsi,
				KEY_Cust_Rute_Pengiriman,
				KEY_Cust_Group,
				KEY_Status,
				KEY_Jenis_Saran,
				KEY_Deskripsi_Saran,
				KEY_Latitude,
				KEY_Longitude
		}, null, null, null, null, KEY_Cust_Name, null);
	}

	/**
	 * Cust_Code is already a String, so String.valueOf only turns null into the text "null", which
	 * matches no row unless one holds that text.
	 */
	public Cursor getExactData(String Cust_Code) throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Cust_Code,
				KEY_Cust_Name,
				KEY_Cust_Date,
				KEY_Owner_Name,
				KEY_Cust_Delivery_Address,
				KEY_Cust_Kelurahan,
				KEY_Cust_Kecamatan,
				KEY_Cust_Kodepos,
				KEY_Cust_Bill_Address,
				KEY_Cust_Phone,
				KEY_Cust_Fax,
				KEY_Cust_Hp,
				KEY_Kuitansi,
				KEY_Cust_No_Npwp,
				KEY_Cust_Npwp_Name,
				KEY_Pkp,
				KEY_No_Pkp,
				KEY_Pajak,
				KEY_Description,
				KEY_Tipe_Harga,
				KEY_Nama_Pt,
				KEY_Cust_Term,
				KEY_Cust_Kotamadya,
				KEY_Cust_Provinsi,
				KEY_Cust_Rute_Pengiriman,
				KEY_Cust_Group,
				KEY_Status,
				KEY_Jenis_Saran,
				KEY_Deskripsi_Saran,
				KEY_Latitude,
				KEY_Longitude
		}, KEY_Cust_Code + " = ?", new String[]{String.valueOf(Cust_Code)}, null, null, null, null);
		if (mCursor != null){
			// Leaves the cursor on the first matching row; with no match the count is 0 and
			// moveToFirst returns false, so callers should check getCount before reading.
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
