package mobile.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ParseException;
import android.util.Log;

import include.CustomHTTPClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Local SQLite cache of the item master, using the shared "AndroidPOS" file. general_qty is the
 * number of small units (pcs) in one carton. open() must be called before use.
 */
public class tinitem {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Item_Code = "item_code";
	public static final String KEY_Item_Name = "item_name";
	public static final String KEY_Item_SellPrice = "item_sellprice";
	public static final String KEY_Item_Qty = "item_qty";
	public static final String KEY_General_Qty = "general_qty";

	private static final String TAG = "tinitem";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinitem";
	private static final int DATABASE_VERSION = 1;

	JSONArray jArray;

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
					+ KEY_Item_Code + " text not null, "
					+ KEY_Item_Name + " text not null, "
					+ KEY_Item_SellPrice + " double not null, "
					+ KEY_Item_Qty + " double not null, "
					+ KEY_General_Qty + " double not null"
					+ ");";

	public tinitem(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public tinitem open() throws SQLException {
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
	 * Downloads the items whose name matches name (every item when it is empty) and appends them
	 * inside one transaction. Returns "sukses", a message, or the exception text.
	 */
	public String insert(String name, String username, String vargloballink)
	{
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		final int item_code = ih.getColumnIndex(KEY_Item_Code);
		final int item_name = ih.getColumnIndex(KEY_Item_Name);
		final int item_sellprice = ih.getColumnIndex(KEY_Item_SellPrice);
		final int item_qty = ih.getColumnIndex(KEY_Item_Qty);
		final int general_qty = ih.getColumnIndex(KEY_General_Qty);

		String errorcode = "";
		try{
			db.setLockingEnabled(false);
			db.beginTransaction();

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("name", name));
			postParameters.add(new BasicNameValuePair("username", username));
			String res = CustomHTTPClient.executeHttpPost(vargloballink + "searchitem.php", postParameters).toString().trim();

			// keep only characters below U+FDE8
			StringBuilder properString = new StringBuilder("");
			char[] utf8 = res.toCharArray();
			for (int i = 0; i < utf8.length; i++)
			{
				if (utf8[i] < 0xfde8)
				{
					properString.append(utf8[i]);
				}
			}
			res = properString.toString();

			if (res.equals("tidakadadata")){
				errorcode = "Data Barang Tidak ditemukan";
			}
			else if (res.equals("error")){
				errorcode = "Error Saat Retrieve Data Barang";
			}
			else
			{
				try{
					jArray = new JSONArray(res);
					JSONObject json_data = null;
					for (int i = 0; i < jArray.length(); i++){
						json_data = jArray.getJSONObject(i);
						ih.prepareForInsert();
						ih.bind(item_code, json_data.getString("ITEM_CODE"));
						ih.bind(item_name, json_data.getString("ITEM_NAME"));
						ih.bind(item_sellprice, json_data.getDouble("ITEM_SELLPRICE"));
						ih.bind(item_qty, json_data.getDouble("ITEM_QTY"));
						ih.bind(general_qty, json_data.getDouble("GENERAL_QTY"));
						ih.execute();
					}
					db.setTransactionSuccessful();
					errorcode = "sukses";
				}catch(ParseException e){
					errorcode = "Error Sync Data Barang";
				} finally {
					if (ih != null)
					{
						ih.close();
					}
					db.setLockingEnabled(true);
				}
			}
		}catch(Exception e){
			errorcode = e.toString();
		}
		// Without the success mark, this ends the transaction as a rollback.
		db.endTransaction();

		return errorcode;
	}

	public Cursor getAll(){
		return db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Item_Code,
				KEY_Item_Name,
				KEY_Item_SellPrice,
				KEY_Item_Qty,
				KEY_General_Qty
		}, null, null, null, null, null, null);
	}

	/**
	 * Substring match on the item name (an empty text matches every item), positioned on the first
	 * row.
	 */
	public Cursor getData(String Item_Name) throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Item_Code,
				KEY_Item_Name,
				KEY_Item_SellPrice,
				KEY_Item_Qty,
				KEY_General_Qty
		}, KEY_Item_Name + " LIKE ?", new String[]{"%" + Item_Name + "%"}, null, null, KEY_Item_Name, null);
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Items whose name matches, each with the sell price and PPN that tharga holds for the price
	 * type and company of the customer in the given table, and the current stock from tinstock.
	 * An item with no price for that customer keeps its own sell price and PPN 0; an item with no
	 * stock row gets 0.
	 */
	private Cursor getDataByItemCustIn(String Customer_Table, String Item_Name, String Cust_Code) {
		String q = "select i._id, i.item_code, i.item_name, i.item_qty, i.general_qty, "
				+ " coalesce((select h.harga from tharga h, " + Customer_Table + " c where c.cust_code = ? and h.item_code = i.item_code and h.tipe_harga = c.tipe_harga and h.nama_pt = c.nama_pt limit 1), i.item_sellprice) item_sellprice, "
				+ " coalesce((select h.ppn from tharga h, " + Customer_Table + " c where c.cust_code = ? and h.item_code = i.item_code and h.tipe_harga = c.tipe_harga and h.nama_pt = c.nama_pt limit 1), 0) ppn, "
				+ " coalesce((select s.item_qty_big from tinstock s where s.item_code = i.item_code limit 1), 0) curr_qty_big, "
				+ " coalesce((select s.item_qty_small from tinstock s where s.item_code = i.item_code limit 1), 0) curr_qty_small "
				+ " from tinitem i where i.item_name like ? order by i.item_name";
		Cursor mCursor = db.rawQuery(q, new String[]{Cust_Code, Cust_Code, "%" + Item_Name + "%"});
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/** For a customer of tcustomer (see getDataByItemCustIn). */
	public Cursor getDataByItemCust(String Item_Name, String Cust_Code) throws SQLException {
		return getDataByItemCustIn("tcustomer", Item_Name, Cust_Code);
	}

	/** For a new customer of ncustomer (see getDataByItemCustIn). */
	public Cursor getDataByItemCustForNCust(String Item_Name, String Cust_Code) throws SQLException {
		return getDataByItemCustIn("ncustomer", Item_Name, Cust_Code);
	}
}
