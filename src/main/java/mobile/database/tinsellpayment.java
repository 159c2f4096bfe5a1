/*
 * Records payments made against sales histories in the table tinsellpayment. Each row holds a bank
 * code, payment value, cost value, date, employee id and optional check fields. After open sets
 * db, callers insert, update or delete rows and read them back by id, by history number or all at
 * once. Aggregate queries sum payments per history, per employee or per bank code, and two queries
 * join tinsellhistory, one to filter by its status and one to add the customer name.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class tinsellpayment {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_History_No = "history_no";
	public static final String KEY_CompBank_Code = "compbank_code";
	public static final String KEY_Bank = "bank";
	public static final String KEY_Payment_Value = "payment_value";
	public static final String KEY_Cost_Value = "cost_value";
	public static final String KEY_Payment_Date = "payment_date";
	public static final String KEY_Emp_ID = "emp_id";
	public static final String KEY_Check_No = "check_no";
	public static final String KEY_Send_History_No ="send_history_no";
	public static final String KEY_Check_Liquid_Date ="check_liquid_date";


	private static final String TAG = "tinsellpayment";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinsellpayment";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Only bank, check_no, send_history_no and check_liquid_date may be null. A null in any other
	 * column makes insert return -1.
	 */
	private static final String DATABASE_CREATE = 
			"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ "history_no text not null, "
					+ "compbank_code text not null, "
					+ "bank text null,"
					+ "payment_value double not null,"
					+ "cost_value double not null, "
					+ "payment_date text not null, "
					+ "emp_id text not null, "
					+ "check_no text null, "
					+ "send_history_no text null, "
					+ "check_liquid_date text null); ";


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
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion 
					+ " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
			onCreate(db);
		}    
	}  

	private final Context context; 

	public tinsellpayment(Context ctx) 
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public void truncate()
	{

		db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
		DBHelper.onCreate(db);

	} 
	public tinsellpayment open() throws SQLException 
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() 
	{
		DBHelper.close();
	}


	/**
	 * Check_Liquid_Date comes before Send_History_No in the arguments, the reverse of the schema
	 * order, so callers must pass them in this order.
	 */
	public long insert(String history_no,
			String CompBank_Code,
			String Bank,
			Double Payment_Value,
			Double Cost_Value,
			String Payment_Date,
			String Emp_ID,
			String Check_No,
			String Check_Liquid_Date,
			String Send_History_No) 
	{

		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_History_No, history_no);
		initialValues.put(KEY_CompBank_Code, CompBank_Code);
		initialValues.put(KEY_Bank, Bank);
		initialValues.put(KEY_Payment_Value, Payment_Value);
		initialValues.put(KEY_Cost_Value, Cost_Value);
		initialValues.put(KEY_Payment_Date, Payment_Date);
		initialValues.put(KEY_Emp_ID, Emp_ID);
		initialValues.put(KEY_Check_No, Check_No);
		initialValues.put(KEY_Check_Liquid_Date, Check_Liquid_Date);
		initialValues.put(KEY_Send_History_No, Send_History_No);

		return db.insert(DATABASE_TABLE, null, initialValues);
	}
	/**
	 * A null rowId produces _id=null, which matches nothing, so the result is false.
	 */
	public boolean delete(Integer rowId) 
	{
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * With no selection this returns every payment row, positioned on the first one if any exist.
	 */
	public Cursor getAll() throws SQLException 
	{
		Cursor mCursor =
				db.query(DATABASE_TABLE, new String[] {
						KEY_ROWID,
						KEY_History_No,
						KEY_CompBank_Code, 
						KEY_Bank,
						KEY_Payment_Value,
						KEY_Cost_Value,
						KEY_Payment_Date,
						KEY_Emp_ID,
						KEY_Check_No,
						KEY_Send_History_No,
						KEY_Check_Liquid_Date}, 
						null, 
						null, 
						null,
						null, 
						null, 
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getDataByID(long rowId) throws SQLException 
	{
		Cursor mCursor =
				db.query(DATABASE_TABLE, new String[] {
						KEY_ROWID,
						KEY_History_No,
						KEY_CompBank_Code, 
						KEY_Bank,
						KEY_Payment_Value,
						KEY_Cost_Value,
						KEY_Payment_Date,
						KEY_Emp_ID,
						KEY_Check_No,
						KEY_Send_History_No,
						KEY_Check_Liquid_Date}, 
						KEY_ROWID + "=" + rowId, 
						null,
						null, 
						null, 
						null, 
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * String.valueOf turns a null History_No into the text "null", so a null argument searches for
	 * that literal value rather than failing.
	 */
	public Cursor getDataByHistoryNo(String History_No) throws SQLException 
	{
		Cursor mCursor =
				db.query(DATABASE_TABLE, new String[] {
						KEY_ROWID,
						KEY_History_No,
						KEY_CompBank_Code, 
						KEY_Bank,
						KEY_Payment_Value,
						KEY_Cost_Value,
						KEY_Payment_Date,
						KEY_Emp_ID,
						KEY_Check_No,
						KEY_Send_History_No,
						KEY_Check_Liquid_Date}, 
						KEY_History_No + "=?", 
						new String[] { String.valueOf(History_No) },
						null, 
						null, 
						null, 
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * history_no and send_history_no are left unchanged. Only the payment details are rewritten,
	 * and the result is true when the row existed.
	 */
	public boolean updateData(Integer rowId, 
			String CompBank_Code, 
			String Bank, 
			Double Payment_Value,
			Double Cost_Value,
			String Payment_Date,
			String Emp_ID,
			String Check_No,
			String Check_Liquid_Date
			) 
	{
		ContentValues args = new ContentValues();
		args.put(KEY_CompBank_Code, CompBank_Code);
		args.put(KEY_Bank, Bank);
		args.put(KEY_Payment_Value, Payment_Value);
		args.put(KEY_Cost_Value, Cost_Value);
		args.put(KEY_Payment_Date, Payment_Date);
		args.put(KEY_Emp_ID, Emp_ID);
		args.put(KEY_Check_No, Check_No);
		args.put(KEY_Check_Liquid_Date, Check_Liquid_Date);
		return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor getDataSumByHistNo(String History_No) throws SQLException 
	{

		// coalesce turns the null sum of an empty match into 0, so the cursor always has exactly
		// one row. The result is aliased as payment_value, which callers read by that name.
		String q = "select coalesce(sum("+KEY_Payment_Value+"),0) "+KEY_Payment_Value+" "
				+ " from "+DATABASE_TABLE+" where "+KEY_History_No+" = ?";

		String[] args = { History_No};

		Cursor mCursor = db.rawQuery(q, args);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	public Cursor getDataSumWithCostByHistNo(String History_No) throws SQLException 
	{

		// Adds cost_value to payment_value for each row before summing. For example, rows of 100
		// plus 5 and 50 plus 0 give 155, still under the alias payment_value.
		String q = "select coalesce(sum("+KEY_Payment_Value+"+"+KEY_Cost_Value+"),0) "+KEY_Payment_Value+" "
				+ " from "+DATABASE_TABLE+" where "+KEY_History_No+" = ?";

		String[] args = { History_No};

		Cursor mCursor = db.rawQuery(q, args);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	public Cursor getDataSumByEmpID(String Emp_Id) throws SQLException 
	{

		// Sums payment_value only, without cost, across every history for one employee. The result
		// is 0.0 when the employee has no rows.
		String q = "select coalesce(sum("+KEY_Payment_Value+"),0.0) "+KEY_Payment_Value+" "
				+ " from "+DATABASE_TABLE+" where "+KEY_Emp_ID+" = ?";

		String[] args = { Emp_Id};

		Cursor mCursor = db.rawQuery(q, args);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public Cursor getDataSumGroupByCompBankCode(String Emp_Id) throws SQLException 
	{

		// One row per distinct compbank_code for the employee. An employee with no payments gives
		// an empty cursor, not a zero row, because grouping yields no groups.
		String q = "select "+KEY_CompBank_Code+", coalesce(sum("+KEY_Payment_Value+"),0.0) "+KEY_Payment_Value+" "
				+ " from "+DATABASE_TABLE+" where "+KEY_Emp_ID+" = ? group by "+KEY_CompBank_Code;

		String[] args = { Emp_Id};



		Cursor mCursor = db.rawQuery(q, args);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public Cursor getDataNotSend(String Emp_Id) throws SQLException 
	{

		// Per payment row, not summed: each history number can appear once per payment. The value
		// returned is payment_value plus cost_value, and only histories whose status in
		// tinsellhistory is the text 'false' are included.
		String q = "select "+KEY_History_No+", ("+KEY_Payment_Value+" + "+KEY_Cost_Value+") "+KEY_Payment_Value+" "
				+ " from "+DATABASE_TABLE+" where "+KEY_Emp_ID+" = ?" +
				" and "+KEY_History_No+" in (select "+"history_no"+" from "
				+"tinsellhistory"+" where "+"status"+" = 'false') ";

		String[] args = { Emp_Id};

		Cursor mCursor = db.rawQuery(q, args);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;

	}



	public Cursor getAllDataCustName() throws SQLException 
	{

		// Inner join on history_no: payments without a matching history are left out, and a
		// history with several payments appears once per payment.
		String q = "select "+DATABASE_TABLE+"."+KEY_History_No+", "+DATABASE_TABLE+"."+KEY_CompBank_Code+", "+DATABASE_TABLE+"."+KEY_Payment_Value+", "
				+ "tinsellhistory"+"."+"cust_name"
				+ " from "+DATABASE_TABLE+", "+"tinsellhistory"
				+" where "+DATABASE_TABLE+"."+KEY_History_No+" = "
				+ " "+"tinsellhistory"+"."+"history_no";

		// The query has no placeholders, so the argument array is empty.
		String[] args = {  };

		Cursor mCursor = db.rawQuery(q, args);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;

	}


}
