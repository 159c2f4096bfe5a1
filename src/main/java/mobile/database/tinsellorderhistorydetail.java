/*
 * Stores the line items of a sales history in the table tinsellorderhistorydetail of the
 * AndroidPOS database. Each row carries one item's quantities, prices, discount, tax and gross and
 * net values, keyed by a history number. Callers construct the class, call open to get the
 * writable database in db, and then use the insert, query, update, delete and truncate methods.
 * close releases it. Every query method returns a cursor on its first row, and one of them joins
 * tinitem to add current item data.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class tinsellorderhistorydetail {

	/**
	 * Column names used by the schema, by the ContentValues keys and by callers that read cursors
	 * by column name.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_History_No = "history_no";
	public static final String KEY_Item_Code = "item_code";
	public static final String KEY_Item_Name = "item_name";
	public static final String KEY_Item_Qty = "item_qty";
	public static final String KEY_Item_Qty_Big = "item_qty_big";
	public static final String KEY_Item_Qty_Small = "item_qty_small";
	public static final String KEY_Item_SellPrice = "item_sellprice";
	public static final String KEY_Item_DiscPrice = "item_discprice";
	public static final String KEY_Item_DiscPercent = "item_discpercent";
	public static final String KEY_Item_Ppn = "item_ppn";
	public static final String KEY_Nilai_Bruto= "nilai_bruto";
	public static final String KEY_Nilai_Netto= "nilai_netto";


	private static final String TAG = "tinsellorderhistorydetail";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinsellorderhistorydetail";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Every column except _id is not null, so an insert with any null argument breaks the
	 * constraint and insert returns -1 instead of a row id.
	 */
	private static final String DATABASE_CREATE = 
			"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ "history_no text not null, "					
					+ "item_code text not null, "
					+ "item_name text not null," 
					+ "item_qty double not null, " 
					+ "item_qty_big double not null, " 
					+ "item_qty_small double not null, " 
					+ "item_sellprice double not null, "
					+ "item_discprice double not null, "
					+ "item_discpercent double not null, "
					+ "item_ppn double not null, "
					+ "nilai_bruto double not null, "
					+ "nilai_netto double not null); ";


	/**
	 * Opens the database file named AndroidPOS, which the payment and stock classes open by the
	 * same name, each with its own helper.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}
		/**
		 * Runs only when DATABASE_VERSION is higher than the version stored in the file. It drops
		 * this class's table, losing its rows, and recreates it empty.
		 */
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

	public tinsellorderhistorydetail(Context ctx) 
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Empties the table by dropping it and running the create statement again. open must have been
	 * called first, because db is only set there.
	 */
	public void truncate()
	{

		db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
		DBHelper.onCreate(db);

	} 
	/**
	 * Must be called before any other method, since they all use db. It returns this so
	 * construction and opening can be chained.
	 */
	public tinsellorderhistorydetail open() throws SQLException 
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the database through the helper, so open is needed again before further calls.
	 */
	public void close() 
	{
		DBHelper.close();
	}


	/**
	 * Argument order follows the column order of the schema. The return value is the new _id, or
	 * -1 when SQLiteDatabase.insert fails, for example on a null value.
	 */
	public long insert(String history_no,
			String Item_Code, 
			String Item_Name,
			Double Item_Qty,
			Double Item_Qty_Big,
			Double Item_Qty_Small,
			Double Item_SellPrice,
			Double Item_DiscPrice, 
			Double Item_DiscPercent,
			Double Item_Ppn,
			Double Nilai_Bruto,
			Double Nilai_Netto) 
	{

		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_History_No, history_no);			
		initialValues.put(KEY_Item_Code, Item_Code);
		initialValues.put(KEY_Item_Name, Item_Name);
		initialValues.put(KEY_Item_Qty, Item_Qty);
		initialValues.put(KEY_Item_Qty_Big, Item_Qty_Big);
		initialValues.put(KEY_Item_Qty_Small, Item_Qty_Small);
		initialValues.put(KEY_Item_SellPrice, Item_SellPrice);
		initialValues.put(KEY_Item_DiscPrice, Item_DiscPrice);
		initialValues.put(KEY_Item_DiscPercent, Item_DiscPercent);
		initialValues.put(KEY_Item_Ppn, Item_Ppn);
		initialValues.put(KEY_Nilai_Bruto, Nilai_Bruto);
		initialValues.put(KEY_Nilai_Netto, Nilai_Netto);

		return db.insert(DATABASE_TABLE, null, initialValues);
	}
	/**
	 * rowId is concatenated into the where clause. For a null rowId the clause becomes _id=null,
	 * which matches no row, so the result is false.
	 */
	public boolean delete(Integer rowId) 
	{
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * item_discpercent comes last in this projection, after nilai_netto, so callers reading by
	 * column index must follow this order rather than the schema's.
	 */
	public Cursor getDataByID(long rowId) throws SQLException 
	{
		Cursor mCursor =
				db.query(DATABASE_TABLE, new String[] {
						KEY_ROWID,
						KEY_History_No,
						KEY_Item_Code, 
						KEY_Item_Name,
						KEY_Item_Qty,
						KEY_Item_Qty_Big,
						KEY_Item_Qty_Small,
						KEY_Item_SellPrice, 
						KEY_Item_DiscPrice,
						KEY_Item_Ppn,
						KEY_Nilai_Bruto,
						KEY_Nilai_Netto,
						KEY_Item_DiscPercent}, 
						KEY_ROWID + "=" + rowId, 
						null,
						null, 
						null, 
						null, 
						null);
		// moveToFirst returns false on an empty result and the cursor is still returned, so
		// callers must check getCount before reading.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}


	/**
	 * Returns the ids of rows with the same history number and item code, excluding the row whose
	 * id is ID. A non-empty cursor means another row already holds that item under that history
	 * number.
	 */
	public Cursor getDataByHistoryNoItemCodeID(String History_No, String Item_Code, String ID) throws SQLException 
	{

		String q = "select sd."+KEY_ROWID+" from "+DATABASE_TABLE+" sd where sd."+KEY_History_No+" = ? and sd."+KEY_Item_Code
				+" = ? and sd."+KEY_ROWID+" != ?";

		String[] args = { History_No, Item_Code, ID};

		Cursor mCursor = db.rawQuery(q, args);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;

	}



	/**
	 * Same match as the method above, without excluding any id, so it finds every row for the
	 * pair.
	 */
	public Cursor getDataByHistoryNoItemCode(String History_No, String Item_Code) throws SQLException 
	{

		String q = "select sd."+KEY_ROWID+" from "+DATABASE_TABLE+" sd where sd."+KEY_History_No+" = ? and sd."+KEY_Item_Code
				+" = ?";

		String[] args = { History_No, Item_Code};

		Cursor mCursor = db.rawQuery(q, args);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;

	}


	/**
	 * item_name and general_qty are read from tinitem, not from this table. The inner join leaves
	 * out any detail row whose item_code has no match in tinitem.
	 */
	public Cursor getDataByHistoryNo(String History_No) throws SQLException 
	{

		String q = "select sd."+KEY_ROWID+", sd."+KEY_Item_Code+", i."
				+"item_name"  + ",  sd."+KEY_Item_Qty_Big+","
				+ "sd."+KEY_Item_Qty_Small+", sd."+KEY_Item_SellPrice+" "
				+ " ,  sd."+KEY_Item_DiscPrice+"," +
				"sd."+KEY_Item_DiscPercent+", i."+"general_qty"+" ,"
				+ " sd."+KEY_Item_Qty+",sd."+KEY_Item_Ppn+",sd."+KEY_Nilai_Bruto+",sd."+KEY_Nilai_Netto+" "
				+ "from "+DATABASE_TABLE+" sd, "
				+ "tinitem"+" i "
				+ "where sd."+KEY_Item_Code+" = i."+"item_code"+" "
				+ "and sd."+KEY_History_No+" = ?";

		String[] args = { History_No };

		Cursor mCursor = db.rawQuery(q, args);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;

	}



	/**
	 * Rewrites every column except history_no, so a row cannot move to another history number
	 * here. Returns true only when at least one row with that _id was updated.
	 */
	public boolean updateData(Integer rowId, 
			String Item_Code, 
			String Item_Name,
			Double Item_Qty, 
			Double Item_Qty_Big, 
			Double Item_Qty_Small, 
			Double Item_SellPrice, 
			Double Item_DiscPrice,
			Double Item_DiscPercent,
			Double Item_Ppn,
			Double Nilai_Bruto,
			Double Nilai_Netto) 
	{
		ContentValues args = new ContentValues();
		args.put(KEY_Item_Code, Item_Code);
		args.put(KEY_Item_Name, Item_Name);
		args.put(KEY_Item_Qty, Item_Qty);
		args.put(KEY_Item_Qty_Big, Item_Qty_Big);
		args.put(KEY_Item_Qty_Small, Item_Qty_Small);
		args.put(KEY_Item_SellPrice, Item_SellPrice);
		args.put(KEY_Item_DiscPrice, Item_DiscPrice);
		args.put(KEY_Item_DiscPercent, Item_DiscPercent);
		args.put(KEY_Item_Ppn, Item_Ppn);
		args.put(KEY_Nilai_Bruto, Nilai_Bruto);
		args.put(KEY_Nilai_Netto, Nilai_Netto);


		return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
}
