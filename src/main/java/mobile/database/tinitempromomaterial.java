/*
 * Caches the server's promo material list in the local SQLite table tinitempromomaterial and
 * serves it back as cursors. The table lives in the same AndroidPOS database file that
 * tinnewcustomerorderhistory and tinnewcustomerorderhistorydetail also open. The db field is set
 * only by open(), so open() must run before truncate, insert, delete or the queries, and close()
 * then releases the helper. insert fetches rows over HTTP, filters the text and writes every
 * parsed row inside one transaction, so a sync either lands completely or not at all.
 */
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

public class tinitempromomaterial {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Kode = "kode";
	public static final String KEY_Nama = "nama";
	public static final String KEY_Keterangan = "keterangan";	

	private static final String TAG = "tinitempromomaterial";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinitempromomaterial";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	JSONArray jArray;
	private final Context context;

	private static final String DATABASE_CREATE = 
		"create table "+ DATABASE_TABLE + " (_id integer primary key autoincrement, "
		+ "kode text not null, "
		+ "nama text not null, "
		+ "keterangan text null); ";

	/**
	 * onCreate builds only this table. An upgrade drops it and recreates it empty, so every cached
	 * row is lost.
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

	public tinitempromomaterial (Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(this.context);
	}

	/**
	 * Drops and recreates the table through the helper's onCreate, leaving it empty. Requires
	 * open() first, because db is null until then.
	 */
	public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	public tinitempromomaterial open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close(){
		DBHelper.close();
	}
	/**
	 * Posts the username to vargloballink + "searchitempromomaterial.php" and appends the returned
	 * rows to whatever the table already holds. Returns "sukses" on success, a fixed message for
	 * the two sentinel replies, or the exception text for any other failure.
	 */
	public String insert(String username,String vargloballink){
		DatabaseUtils.InsertHelper iHelper = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		// The column indexes are looked up once and reused for every row bound in the loop below.
		final int kode = iHelper.getColumnIndex(KEY_Kode);	
		final int nama = iHelper.getColumnIndex(KEY_Nama);
		final int keterangan = iHelper.getColumnIndex(KEY_Keterangan);
		String errorcode = "";
		try	{   
			// Locking stays off only while the rows are written. The finally below turns it back
			// on.
			db.setLockingEnabled(false);
			db.beginTransaction();

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("username", username));


			String response = null;
			response = CustomHTTPClient.executeHttpPost(vargloballink + "searchitempromomaterial.php",postParameters).toString();
			response = response.trim();
			// keep only the characters below U+FDE8
			StringBuilder properString = new StringBuilder("");
			char[] utf8 = response.toCharArray();
			// Characters at or above U+FDE8 are dropped before the sentinel comparison and JSON
			// parsing, so they can never reach either.
			for (int i = 0; i < utf8.length; i++) {
				if (utf8[i] < '\ufde8') {
					properString.append(utf8[i]);
				}
			}
			response = properString.toString();
			if (response.equals("tidakadadata")){
				errorcode = "Data Item Promo Material Tidak ditemukan";
			}
			else if (response.equals("error")){
				errorcode = "Error Saat Retrieve Data Item Promo Material";
			}else{

				try{

					jArray = new JSONArray(response);
					JSONObject json_data=null;

					// Each object must carry KODE, NAMA and KETERANGAN. A missing key throws a
					// JSONException, which the outer catch turns into the error text. An empty
					// array inserts nothing and still yields "sukses".
					for(int i=0;i<jArray.length();i++){
						json_data = jArray.getJSONObject(i);

						iHelper.prepareForInsert();

						// Add the data for each column
						iHelper.bind(kode, json_data.getString("KODE"));
						iHelper.bind(nama, json_data.getString("NAMA"));
						iHelper.bind(keterangan, json_data.getString("KETERANGAN"));

						// Insert the row into the database.
						iHelper.execute();

					}
					// The transaction is marked successful only after the whole loop finishes. A
					// throw on any row skips this line, so endTransaction rolls back every row
					// written in this call.
					db.setTransactionSuccessful();
					errorcode = "sukses";
				}catch(ParseException e1){
					errorcode = "Error Sync Data Item Promo Material";
				}
			}
		}
		catch (Exception e){
			errorcode = e.toString();
		}finally{
			if (iHelper != null)
				iHelper.close();
			db.setLockingEnabled(true);
		}

		// This runs after the finally on every path, including the sentinel replies. In those
		// cases nothing was written and the transaction was never marked successful.
		db.endTransaction();
		return errorcode;
	}

	/**
	 * Returns true when at least one row with that _id was removed.
	 */
	public boolean delete(Integer rowId){
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor getAll() {
		return db.query(DATABASE_TABLE, new String[] {
				KEY_ROWID, 
				KEY_Kode,
				KEY_Nama,
				KEY_Keterangan
		}, null, null, null, null, null, null);
	}


	/**
	 * Substring match: "sabun" finds any nama containing it. A null Item_Name becomes the pattern
	 * "%null%". The cursor is already on its first row, and moveToFirst returns false when nothing
	 * matches.
	 */
	public Cursor getData(String Item_Name) throws SQLException{
		Cursor mCursor = db.query( DATABASE_TABLE, new String[] { 
				KEY_ROWID, 
				KEY_Kode,
				KEY_Nama,
				KEY_Keterangan
		}, KEY_Nama + " LIKE ?", new String[] { "%" + Item_Name + "%" }, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

}
