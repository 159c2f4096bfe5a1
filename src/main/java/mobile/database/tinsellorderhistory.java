/*
 * Keeps sales-order headers written on the phone and reports on them by joining tcustomer and
 * tinsellorderhistorydetail from the same file. insert stores a header as unsent, and updateData
 * edits its descriptive fields. updateGrandTotalNett recomputes its four totals from the detail
 * lines, so it has to run whenever those lines change. The status text is changed only through the
 * updateStatus methods, and getDataByStatus selects headers by that text. The report queries read
 * cust_name and cust_paymentdue from tcustomer, so headers need a matching customer row to appear
 * there.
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
 * Local sales-order headers of the route's customers (tcustomer), keyed by history_no. Status is
 * stored as the text "false" or "true"; is_cash as "true" or "false". Call open() before any
 * other method.
 */
public class tinsellorderhistory {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_History_No = "history_no";
	public static final String KEY_SO_Date = "so_date";
	public static final String KEY_Send_Date = "send_date";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Emp_Id = "emp_id";
	public static final String KEY_Max_Paydate = "max_paydate";
	public static final String KEY_Grand_Total = "grand_total";
	public static final String KEY_Grand_TotalNett = "grand_totalnett";
	public static final String KEY_Grand_TotalDPP = "grand_totaldpp";
	public static final String KEY_Grand_TotalPPn = "grand_totalppn";
	public static final String KEY_Status = "status";
	public static final String KEY_Remark = "remark";
	/**
	 * The only column the table lets be null.
	 */
	public static final String KEY_Term = "term";
	public static final String KEY_Is_Cash = "is_cash";

	private static final String TAG = "tinsellorderhistory";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinsellorderhistory";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	/**
	 * Column names are spelled out here rather than taken from the KEY_ constants, so renaming a
	 * constant alone breaks queries against this table.
	 */
	private static final String DATABASE_CREATE =
		"create table "+ DATABASE_TABLE + " (_id integer primary key autoincrement, "
		+ "history_no text not null, "
		+ "so_date text not null, "
		+ "send_date text not null, "
		+ "cust_code text not null, "
		+ "emp_id text not null, "
		+ "max_paydate text not null, "
		+ "grand_total Double not null, "
		+ "grand_totalnett Double not null , "
		+ "grand_totaldpp Double not null, "
		+ "grand_totalppn Double not null , "
		+ "status text not null , "
		+ "remark text not null, "
		+ "term text null, "
		+ "is_cash text not null);";

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context){
			super( context, DATABASE_NAME,null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Only this table is dropped and rebuilt; the other tables in the file keep their
			// rows.
			db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
			onCreate(db);
		}
	}

	public tinsellorderhistory (Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(this.context);
	}

	public void truncate(){
		// Drops and rebuilds an empty table, so every header is lost, unsent ones included.
		db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	public tinsellorderhistory open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close(){
		DBHelper.close();
	}

	/**
	 * Same parameter order as tinnewcustomerorderhistory.insert, then term and is_cash ("true" or
	 * "false"). Every new header starts unsent, with status "false".
	 */
	public long insert(String history_no,
			String so_date,
			String send_date,
			String cust_code,
			String emp_id,
			String Max_Paydate,
			Double Grand_TotalNett,
			String Remark,
			Double Grand_Total,
			Double Grand_TotalDPP,
			Double Grand_TotalPPn,
			String Term,
			String Is_Cash){
		// Parameters do not follow column order: the net total comes before remark and the gross
		// total, so positional callers must keep this order. Returns the new row id, or -1 when
		// SQLite rejects the row, for example when any value other than Term is null.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_History_No, history_no);
		initialValues.put(KEY_SO_Date, so_date);
		initialValues.put(KEY_Send_Date, send_date);
		initialValues.put(KEY_Cust_Code, cust_code);
		initialValues.put(KEY_Emp_Id, emp_id);
		initialValues.put(KEY_Max_Paydate, Max_Paydate);
		initialValues.put(KEY_Grand_Total, Grand_Total);
		initialValues.put(KEY_Grand_TotalNett, Grand_TotalNett);
		initialValues.put(KEY_Grand_TotalDPP, Grand_TotalDPP);
		initialValues.put(KEY_Grand_TotalPPn, Grand_TotalPPn);
		initialValues.put(KEY_Status, "false");
		initialValues.put(KEY_Remark, Remark);
		initialValues.put(KEY_Term, Term);
		initialValues.put(KEY_Is_Cash, Is_Cash);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Cursors built from this array follow its order, not the table's: index 7 is grand_totalnett,
	 * 8 grand_total, 11 status and 14 is_cash.
	 */
	private static final String[] COLUMNS = new String[] {
			KEY_ROWID,
			KEY_History_No,
			KEY_SO_Date,
			KEY_Send_Date,
			KEY_Cust_Code,
			KEY_Emp_Id,
			KEY_Max_Paydate,
			KEY_Grand_TotalNett,
			KEY_Grand_Total,
			KEY_Grand_TotalDPP,
			KEY_Grand_TotalPPn,
			KEY_Status,
			KEY_Remark,
			KEY_Term,
			KEY_Is_Cash};

	public Cursor getAll() {
		// No ORDER BY and not positioned, so rows come in whatever order SQLite returns.
		return db.query(DATABASE_TABLE, COLUMNS, null, null, null, null, null, null);
	}

	public Cursor getData(String History_No) throws SQLException{
		// Positioned on the first row; an empty cursor means no header has this number.
		Cursor mCursor = db.query(DATABASE_TABLE, COLUMNS, KEY_History_No + " = ?", new String[] { String.valueOf(History_No) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Compares as text ("true" or "false"). Not positioned: the daily report walks it with
	 * while (c.moveToNext()).
	 */
	public Cursor getDataByStatus(String Status) throws SQLException{
		// Sorted by history_no compared as text.
		return db.query(DATABASE_TABLE, COLUMNS, KEY_Status + " = ?", new String[] { String.valueOf(Status) }, null, null, KEY_History_No, null);
	}

	/**
	 * Inner join with tcustomer. lama_bayar is max_paydate minus so_date in days; cust_paymentdue
	 * is the customer's.
	 */
	public Cursor getDataByNoso(String History_No) throws SQLException{
		// An inner join, so a header whose cust_code has no tcustomer row yields an empty cursor.
		// Example for lama_bayar: a max_paydate 14 days after so_date gives 14.0, and if either
		// value is not a date julianday gives null and so does lama_bayar. strftime drops any time
		// part from both dates.
		String q = " Select so.history_no history_no,so.cust_code cust_code, cust_name , strftime('%Y-%m-%d', so_date) so_date, strftime('%Y-%m-%d', send_date) send_date, grand_totalnett, tcustomer.cust_paymentdue cust_paymentdue, so.remark, so.status, (julianday(so.max_paydate) - julianday(so.so_date)) lama_bayar  , grand_total, grand_totaldpp, grand_totalppn, so.term, so.is_cash from tcustomer, tinsellorderhistory so where so.cust_code = tcustomer.cust_code and so.history_no = ?";
		Cursor mCursor = db.rawQuery(q, new String[] { History_No });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Net totals summed per customer and ordered by name. Not positioned: the daily report walks
	 * it with while (c.moveToNext()).
	 */
	public Cursor getDataSum() throws SQLException{
		// Headers of every status are summed; headers without a matching customer are left out by
		// the join.
		String q = " Select sum(grand_totalnett) total, cust_name, tinsellorderhistory.cust_code from tinsellorderhistory, tcustomer  where  tinsellorderhistory.cust_code=  tcustomer.cust_code  group by cust_name, tinsellorderhistory.cust_code   order by cust_name";
		return db.rawQuery(q, new String[] {});
	}

	/**
	 * The orders of one user on one date (yyyy-MM-dd, as so_date is stored), with the number of
	 * lines in jumlah_jenis (0 for none).
	 */
	public Cursor getDataByDate(String Date, String Name) throws SQLException{
		// Values bind in placeholder order, emp_id then so_date, which is why Name comes before
		// Date in the array. The left join keeps headers with no lines, and the group by folds the
		// one-row-per-line join back to one row per header.
		String q = "select so.history_no history_no,so.cust_code cust_code, cust_name , count(sod.item_code) jumlah_jenis, strftime('%Y-%m-%d', so_date) so_date, strftime('%Y-%m-%d', send_date) send_date, grand_totalnett, tcustomer.cust_paymentdue cust_paymentdue, so.remark, so.status  from tcustomer, tinsellorderhistory so left join  tinsellorderhistorydetail sod on so.history_no = sod.history_no where so.cust_code = tcustomer.cust_code and so.emp_id = ? and so.so_date = ? group by so.history_no,so.cust_code, cust_name, so_date,send_date, so.grand_totalnett,cust_paymentdue order by so.history_no";
		Cursor mCursor = db.rawQuery(q, new String[] {Name, Date});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getDataByDateCust(String Date, String Name, String Cust_Code) throws SQLException{
		// Same report narrowed to one customer; the array order Name, Cust_Code, Date follows the
		// three placeholders.
		String q = "select so.history_no history_no,so.cust_code cust_code, cust_name , count(sod.item_code) jumlah_jenis, strftime('%Y-%m-%d', so_date) so_date,strftime('%Y-%m-%d', send_date) send_date, grand_totalnett, tcustomer.cust_paymentdue cust_paymentdue, so.remark, so.status  from tcustomer, tinsellorderhistory so left join  tinsellorderhistorydetail sod on so.history_no = sod.history_no where so.cust_code = tcustomer.cust_code and so.emp_id = ? and tcustomer.cust_code = ? and so.so_date = ? group by so.history_no,so.cust_code, cust_name, so_date,send_date, so.grand_totalnett,cust_paymentdue order by so.history_no";
		Cursor mCursor = db.rawQuery(q, new String[] {Name, Cust_Code, Date});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/** Status, emp_id and the totals are left as they are. */
	public boolean updateData (String History_no,
			String SO_Date,
			String Send_Date,
			String Cust_Code,
			String Max_PayDate,
			String Remark,
			String Term,
			String Is_Cash){
		// Each argument overwrites its column, so a caller must pass the current value for fields
		// it keeps; a null is written as NULL, which the table accepts only for term.
		ContentValues args = new ContentValues();
		args.put(KEY_SO_Date, SO_Date);
		args.put(KEY_Send_Date, Send_Date);
		args.put(KEY_Cust_Code, Cust_Code);
		args.put(KEY_Max_Paydate, Max_PayDate);
		args.put(KEY_Remark, Remark);
		args.put(KEY_Term, Term);
		args.put(KEY_Is_Cash, Is_Cash);
		return db.update(DATABASE_TABLE, args, KEY_History_No + "= ?", new String[] { String.valueOf(History_no) }) > 0;
	}

	/** Marks the header as sent. */
	public boolean updateStatus (String History_no){
		ContentValues args = new ContentValues();
		args.put(KEY_Status, "true");
		// Same effect as the two-argument form called with "true".
		return db.update(DATABASE_TABLE, args, KEY_History_No + "= ?", new String[] { String.valueOf(History_no) }) > 0;
	}

	/**
	 * Sets the status to the given text: "queue" while the order waits in tqueue for the sender
	 * (the detail screen locks it), "true" once the server has confirmed it.
	 */
	public boolean updateStatus (String History_no, String Status){
		ContentValues args = new ContentValues();
		args.put(KEY_Status, Status);
		return db.update(DATABASE_TABLE, args, KEY_History_No + "= ?", new String[] { String.valueOf(History_no) }) > 0;
	}

	/**
	 * Recomputes the four totals from the detail lines, as
	 * tinnewcustomerorderhistory.updateGrandTotalNett does for new customers.
	 */
	public void updateGrandTotalNett(String History_No){
		String q = "update tinsellorderhistory set grand_total = round((select ifnull(sum(nilai_bruto),0) from tinsellorderhistorydetail where tinsellorderhistorydetail.history_no = tinsellorderhistory.history_no),0)  , grand_totaldpp = round((select ifnull(sum(item_qty * (item_sellprice - (item_sellprice * item_discpercent/100) - item_discprice)* (case when item_ppn = 0 then 0 else (item_ppn * (100.0/item_ppn)/100.0) end)),0) from tinsellorderhistorydetail where tinsellorderhistorydetail.history_no = tinsellorderhistory.history_no),0)   , grand_totalppn = round((select ifnull(sum(item_qty * (item_sellprice - (item_sellprice * item_discpercent/100) - item_discprice)* (item_ppn/100.0)),0) from tinsellorderhistorydetail where tinsellorderhistorydetail.history_no = tinsellorderhistory.history_no),0)  , grand_totalnett = round((select ifnull(sum(nilai_netto),0) from tinsellorderhistorydetail where tinsellorderhistorydetail.history_no = tinsellorderhistory.history_no),0)  Where history_no = ?";
		db.execSQL(q, new String[] {History_No});
	}
}
