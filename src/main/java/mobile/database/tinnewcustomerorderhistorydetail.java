/*
 * Stores the item lines of customer orders in tinnewcustomerorderhistorydetail, keyed to the
 * header by history_no. nilai_bruto and nilai_netto are saved exactly as callers pass them.
 * tinnewcustomerorderhistory.updateGrandTotalNett later sums them, along with qty, price, discount
 * and ppn, into the header totals, so header totals are current only after that call follows any
 * insert or update here. open() must run before the other methods.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class tinnewcustomerorderhistorydetail {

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
	public static final String KEY_Nilai_Bruto = "nilai_bruto";
	public static final String KEY_Nilai_Netto = "nilai_netto";

	private static final String TAG = "tinnewcustomerorderhistorydetail";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinnewcustomerorderhistorydetail";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	/**
	 * All amounts and quantities are doubles and not null. The big/small quantities are kept
	 * beside item_qty, and nothing here keeps the three in agreement.
	 */
	private static final String DATABASE_CREATE = 
		"create table "+ DATABASE_TABLE + " (_id integer primary key autoincrement, "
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

	public tinnewcustomerorderhistorydetail (Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(this.context);
	}

	/**
	 * Drops and recreates the table, removing every line of every order.
	 */
	public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	public tinnewcustomerorderhistorydetail open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close(){
		DBHelper.close();
	}
	/**
	 * Appends one line. Bruto and netto are not computed here, so the caller must supply them
	 * consistent with qty, price and discounts. Returns the new _id, or -1 when SQLite rejects the
	 * row, for example on a null argument into a not-null column.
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
			Double Nilai_Netto ){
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
		return db.insert(DATABASE_TABLE, null, initialValues);	}

	/**
	 * Deletes one line by _id and reports whether it existed. The header totals stay stale until
	 * they are recomputed.
	 */
	public boolean delete(Integer rowId){
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * The projection puts item_discpercent last, after nilai_netto, which differs from the table
	 * order. Callers reading by position must follow this order, or look columns up by name.
	 */
	public Cursor getDataByID(long rowId) throws SQLException{
		Cursor mCursor = db.query( DATABASE_TABLE, new String[] { 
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
				KEY_Item_DiscPercent}
		, KEY_ROWID + "=" + rowId, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * The inner join with tinitem drops lines whose item_code has no item row. item_name comes
	 * from tinitem rather than the stored copy, and general_qty is added from the item.
	 */
	public Cursor getDataByHistoryNo(String History_No) throws SQLException{
		String q = "select sd._id, sd.item_code, i.item_name,  sd.item_qty_big,sd.item_qty_small, sd.item_sellprice,  sd.item_discprice,sd.item_discpercent, i.general_qty, sd.item_qty, sd.item_ppn, sd.nilai_bruto, sd.nilai_netto from tinnewcustomerorderhistorydetail sd, tinitem i where sd.item_code = i.item_code and sd.history_no = ?";
		String[] args = {History_No};			
		Cursor mCursor = db.rawQuery(q, args);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Overwrites every column of the line with this _id except history_no, so a line never moves
	 * to another order. Returns true if the row existed.
	 */
	public boolean updateData (Integer rowId,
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
			Double Nilai_Netto){					 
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
