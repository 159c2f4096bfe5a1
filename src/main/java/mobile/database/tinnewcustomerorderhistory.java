/*
 * Stores customer order headers in tinnewcustomerorderhistory and answers the screens' lookups,
 * several of them joined with ncustomer and the detail table. Orders start with status "false",
 * and updateStatus flips a row to "true"; getDataByStatus filters on that same text. The totals
 * columns are written at insert, and updateGrandTotalNett later recomputes them from the rows in
 * tinnewcustomerorderhistorydetail that share the history_no. open() must run first because db is
 * assigned only there. Every query method returns a cursor already moved to its first row.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class tinnewcustomerorderhistory {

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

	private static final String TAG = "tinnewcustomerorderhistory";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinnewcustomerorderhistory";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	/**
	 * status is text and holds the strings "false" or "true", not a boolean. history_no carries no
	 * unique constraint, so lookups and updates by it act on every matching row.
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
		+ "remark text not null);";

	/**
	 * onCreate builds only this table. An upgrade drops it and recreates it empty.
	 */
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
			db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
			onCreate(db);
		}       

	}

	public tinnewcustomerorderhistory (Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(this.context);
	}

	/**
	 * Drops and recreates the table, so every header row is gone. The detail rows in the other
	 * table are left untouched.
	 */
	public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	public tinnewcustomerorderhistory open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close(){
		DBHelper.close();
	}
	/**
	 * Arguments are positional and not in column order: Grand_TotalNett comes before Remark, and
	 * Grand_Total, DPP and PPn come last. status is always written as "false". Returns the new row
	 * id, or -1 if SQLite rejects the row, for example when a not-null column receives null.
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
			Double Grand_TotalPPn ){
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
		return db.insert(DATABASE_TABLE, null, initialValues);	}

	/**
	 * Deletes by _id and reports whether any row went.
	 */
	public boolean delete(long rowId){
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor getAll() {
		return db.query(DATABASE_TABLE, new String[] {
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
				KEY_Remark
		}, null, null, null, null, null, null);
	}


	/**
	 * Exact match on history_no. The cursor is positioned on the first row, and moveToFirst
	 * returns false when the number is unknown.
	 */
	public Cursor getData(String History_No) throws SQLException{
		Cursor mCursor = db.query( DATABASE_TABLE, new String[] { 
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
				KEY_Remark}
		, KEY_History_No + " = ?", new String[] { String.valueOf(History_No) }, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Status is compared as text, so callers pass "false" for rows not yet marked and "true" for
	 * marked ones.
	 */
	public Cursor getDataByStatus(String Status) throws SQLException{
		Cursor mCursor = db.query( DATABASE_TABLE, new String[] { 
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
				KEY_Remark}
		, KEY_Status + " = ?", new String[] { String.valueOf(Status) }, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	public Cursor getDataByCust(String Cust_Code) throws SQLException{
		Cursor mCursor = db.query( DATABASE_TABLE, new String[] { 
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
				KEY_Remark}
		, KEY_Cust_Code + " = ?", new String[] { String.valueOf(Cust_Code) }, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * The inner join with ncustomer drops an order whose cust_code has no customer row, giving an
	 * empty cursor. cust_paymentdue is the constant 0. lama_bayar is the day difference
	 * max_paydate − so_date; a max_paydate 30 days after so_date gives 30. It is NULL if either
	 * value is not a date SQLite can parse.
	 */
	public Cursor getDataByNoso(String History_No) throws SQLException{
		String q = " Select so.history_no history_no,so.cust_code cust_code, cust_name , strftime('%Y-%m-%d', so_date) so_date, strftime('%Y-%m-%d', send_date) send_date, grand_totalnett, 0 cust_paymentdue, so.remark, so.status, (julianday(so.max_paydate) - julianday(so.so_date)) lama_bayar  , grand_total, grand_totaldpp, grand_totalppn from ncustomer, tinnewcustomerorderhistory so where so.cust_code = ncustomer.cust_code and so.history_no = ?";

		String[] args = { History_No};				

		Cursor mCursor = db.rawQuery(q, args);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}


	/**
	 * Sums grand_totalnett per customer across all orders, one row per cust_name and cust_code,
	 * sorted by name. Orders without a matching ncustomer row are left out.
	 */
	public Cursor getDataSum() throws SQLException{
		String q = " Select sum(grand_totalnett) total, cust_name, tinnewcustomerorderhistory.cust_code from tinnewcustomerorderhistory, ncustomer  where  tinnewcustomerorderhistory.cust_code=  ncustomer.cust_code  group by cust_name, tinnewcustomerorderhistory.cust_code   order by cust_name";

		String[] args = {};				

		Cursor mCursor = db.rawQuery(q, args);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	/**
	 * The args array follows the placeholders: Name is bound to so.emp_id and Date to So_Date. The
	 * left join keeps orders with no detail lines, and count(sod.item_code) then gives 0 for
	 * jumlah_jenis.
	 */
	public Cursor getDataByDate(String Date, String Name) throws SQLException{
		String q = "select so.history_no history_no,so.cust_code cust_code, cust_name , count(sod.item_code) jumlah_jenis, strftime('%Y-%m-%d', so_date) so_date, strftime('%Y-%m-%d', send_date) send_date, grand_totalnett, 0 cust_paymentdue, so.remark, so.status  from ncustomer, tinnewcustomerorderhistory so left join  tinnewcustomerorderhistorydetail sod on so.history_no = sod.history_no where so.cust_code = ncustomer.cust_code and so.emp_id = ? and So_Date = ? group by so.history_no,so.cust_code, cust_name, so_date,send_date, so.grand_totalnett,cust_paymentdue order by so.history_no";
		String[] args = {Name, Date};			
		Cursor mCursor = db.rawQuery(q, args);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	/**
	 * Same as getDataByDate, narrowed to one customer. The args order Name, Cust_Code, Date must
	 * match the three placeholders emp_id, cust_code, So_Date.
	 */
	public Cursor getDataByDateCust(String Date, String Name, String Cust_Code) throws SQLException{
		String q = "select so.history_no history_no,so.cust_code cust_code, cust_name , count(sod.item_code) jumlah_jenis, strftime('%Y-%m-%d', so_date) so_date,strftime('%Y-%m-%d', send_date) send_date, grand_totalnett, 0 cust_paymentdue, so.remark, so.status  from ncustomer, tinnewcustomerorderhistory so left join  tinnewcustomerorderhistorydetail sod on so.history_no = sod.history_no where so.cust_code = ncustomer.cust_code and so.emp_id = ? and ncustomer.cust_code = ? and So_Date = ? group by so.history_no,so.cust_code, cust_name, so_date,send_date, so.grand_totalnett,cust_paymentdue order by so.history_no";
		String[] args = {Name, Cust_Code,Date};					
		Cursor mCursor = db.rawQuery(q, args);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Rewrites the editable header fields of every row with this history_no. Totals and status are
	 * left as they are, so callers run updateGrandTotalNett separately. Returns true if any row
	 * matched.
	 */
	public boolean updateData (String History_no,
			String SO_Date,  
			String Send_Date,
			String Cust_Code,
			String Max_PayDate,
			String Remark){
		ContentValues args = new ContentValues();			
		args.put(KEY_SO_Date, SO_Date);
		args.put(KEY_Send_Date, Send_Date);
		args.put(KEY_Cust_Code, Cust_Code);
		args.put(KEY_Max_Paydate, Max_PayDate);	
		args.put(KEY_Remark, Remark);	
		return db.update(DATABASE_TABLE, args, KEY_History_No + "= ?", new String[] { String.valueOf(History_no) }) > 0;
	}

	/**
	 * Sets status to the string "true", which moves the order out of getDataByStatus("false")
	 * results.
	 */
	public boolean updateStatus (String History_no){
		ContentValues args = new ContentValues();			
		args.put(KEY_Status, "true");
		return db.update(DATABASE_TABLE, args, KEY_History_No + "= ?", new String[] { String.valueOf(History_no) }) > 0;
	}
	/**
	 * Recomputes the four totals from detail rows with the same history_no, each rounded to a
	 * whole number and 0 when there are no lines. grand_total sums nilai_bruto and grand_totalnett
	 * sums nilai_netto. Each line's net is qty × (price − price×discpercent/100 − discprice). The
	 * case factor is 0 when item_ppn is 0 and works out to 1 otherwise, so DPP sums net only for
	 * taxed lines. Example: qty 2, price 1000, 10%, discprice 50 gives 850×2 = 1700; with ppn 10,
	 * DPP adds 1700 and PPn adds 170.
	 */
	public void updateGrandTotalNett(String History_No){
		String q = "update tinnewcustomerorderhistory set grand_total = round((select ifnull(sum(nilai_bruto),0) from tinnewcustomerorderhistorydetail where tinnewcustomerorderhistorydetail.history_no = tinnewcustomerorderhistory.history_no),0)  , grand_totaldpp = round((select ifnull(sum(item_qty * (item_sellprice - (item_sellprice * item_discpercent/100) - item_discprice)* (case when item_ppn = 0 then 0 else (item_ppn * (100.0/item_ppn)/100.0) end)),0) from tinnewcustomerorderhistorydetail where tinnewcustomerorderhistorydetail.history_no = tinnewcustomerorderhistory.history_no),0)   , grand_totalppn = round((select ifnull(sum(item_qty * (item_sellprice - (item_sellprice * item_discpercent/100) - item_discprice)* (item_ppn/100.0)),0) from tinnewcustomerorderhistorydetail where tinnewcustomerorderhistorydetail.history_no = tinnewcustomerorderhistory.history_no),0)  , grand_totalnett = round((select ifnull(sum(nilai_netto),0) from tinnewcustomerorderhistorydetail where tinnewcustomerorderhistorydetail.history_no = tinnewcustomerorderhistory.history_no),0)  Where history_no = ?";
		String[] args = {History_No};			
		db.execSQL(q, args);
	}
}
