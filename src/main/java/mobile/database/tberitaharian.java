/*
 * Keeps a local SQLite copy of the tberitaharian rows in the AndroidPOS database and refreshes it
 * from a web endpoint. A caller builds the object and calls open() to get the writable database
 * held in db. It then uses insert to download rows, the query methods to read them as Cursors, and
 * the update methods to change one column by _id; close() releases the helper. Every method apart
 * from the constructor and close works through db, so open() must come first.
 */
package mobile.database;

import android.content.ContentValues;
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

public class tberitaharian {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Tanggal = "tanggal";
	public static final String KEY_Dari = "dari";
	public static final String KEY_Kepada = "kepada";
	public static final String KEY_Judul = "judul";
	public static final String KEY_Isi = "isi";
	public static final String KEY_Status = "status";
	public static final String KEY_Is_Selected= "is_selected";
	public static final String KEY_Is_Read= "is_read";
	
	private static final String TAG = "tberitaharian";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tberitaharian";
	private static final int DATABASE_VERSION = 1;
	
	JSONArray jArray;
	
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context; 
	
	/**
	 * SQLiteOpenHelper calls onCreate only when the AndroidPOS file does not exist yet, and this
	 * onCreate builds only this class's table.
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
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}
	
	private static final String DATABASE_CREATE =
			"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ KEY_Tanggal + " text null, "
					+ KEY_Dari + " text null, "
					+ KEY_Kepada + " text null, "
					+ KEY_Judul + " text null , "
					+ KEY_Isi + " text null, "
					+ KEY_Status + " text null , "
					+ KEY_Is_Selected + " text null, "
					+ KEY_Is_Read + " text null"					
					+");";
	
	public tberitaharian(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	


	/**
	 * Empties the table by dropping it and recreating it from the same schema.
	 */
	public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}
	
	public tberitaharian open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Order for a caller-run transaction: BeginTrans, the work, CommitTrans, then EndTrans.
	 * CommitTrans only marks success; EndTrans commits if it was marked and rolls back otherwise.
	 */
	public void BeginTrans(){
		db.beginTransaction();
	}
	public void EndTrans(){
		db.endTransaction();
	}
	public void CommitTrans(){
		db.setTransactionSuccessful();
	}

	public void close() {
		DBHelper.close();
	}
	
	/**
	 * Downloads the rows for username from searchberitaharian.php under vargloballink and appends
	 * them in one transaction. Returns "sukses" when all rows were inserted, a fixed message for
	 * either sentinel answer, or the exception text on any other failure. Existing rows are kept,
	 * so two calls without truncate store each row twice.
	 */
	public String insert(
			String username,String vargloballink
			)
	{
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		final int tanggal  = ih.getColumnIndex(KEY_Tanggal);
		final int dari  = ih.getColumnIndex(KEY_Dari);
		final int kepada  = ih.getColumnIndex(KEY_Kepada);
		final int judul  = ih.getColumnIndex(KEY_Judul);
		final int isi  = ih.getColumnIndex(KEY_Isi);
		final int is_selected  = ih.getColumnIndex(KEY_Is_Selected);
		final int is_read  = ih.getColumnIndex(KEY_Is_Read);
		
		String errorcode ="";
		try{
			// Locking is turned off for the bulk insert. It is turned on again in the finally
			// below, on every path.
			db.setLockingEnabled(false);
			db.beginTransaction();	
			 	
        	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        	postParameters.add(new BasicNameValuePair("username",username));
        	
        	// vargloballink is a plain prefix, so it must end with '/' for the file name to form a
        	// valid path.
        	String res = CustomHTTPClient.executeHttpPost(vargloballink+"searchberitaharian.php", postParameters).toString().trim();

            // keep only characters below U+FDE8
            StringBuilder properString = new StringBuilder("");
            char[] utf8 = res.toCharArray();
             
            for (int i = 0; i < utf8.length; i++)
            {
            	// Example: U+FEFF (0xFEFF, above 0xFDE8) is dropped, while 'A' (0x41) is kept.
            	if (utf8[i] < 0xfde8)
            	{
            		properString.append (utf8[i]);
            	}
            }
            res = properString.toString(); 
            
            // Neither sentinel answer marks the transaction successful, so the endTransaction
            // below rolls it back and nothing changes.
            if (res.equals("tidakadadata")){
            	errorcode = "Data Berita Harian Tidak ditemukan";
            }
            else if (res.equals("error")){
            	errorcode = "Error Saat Retrieve Data Berita Harian";
            }
            else
            {
                try{
                    jArray = new JSONArray(res);
                    JSONObject json_data=null;
                    
                    for(int i=0;i<jArray.length();i++){
                              json_data = jArray.getJSONObject(i);
                              
                              // prepareForInsert clears the previous row's bindings; status is
                              // never bound, so downloaded rows keep it NULL.
                              ih.prepareForInsert();
                              
                              // getString throws JSONException when a key is missing. The outer
                              // catch then reports its text, and since setTransactionSuccessful
                              // was skipped, the rows already inserted in this call are rolled
                              // back.
                              ih.bind(dari,json_data.getString("DARI"));
                              ih.bind(kepada,json_data.getString("KEPADA"));
                              ih.bind(judul,json_data.getString("SUBJECT"));
                              ih.bind(tanggal, json_data.getString("TANGGAL"));
                              ih.bind(isi, json_data.getString("BERITA"));
                              ih.bind(is_read,json_data.getString("IS_READ"));
                              ih.bind(is_selected,json_data.getString("IS_SELECTED"));
                              
                              ih.execute();
       					}
                    
                    db.setTransactionSuccessful();
                               		                
                    errorcode = "sukses";
                    
                  }catch(ParseException e){
                	  errorcode = "Error Sync Data Berita Harian";
             	 }
            	
            }
            
			
		}catch(Exception e){
			errorcode = e.toString();
		} finally {
			if (ih!=null)
			{
				ih.close();
			}
			db.setLockingEnabled(true);
		}
		// Commits only if setTransactionSuccessful ran above; otherwise every row from this call
		// is discarded.
		db.endTransaction();
		return errorcode;
	}
	
	/**
	 * True when a row with that _id existed and was removed.
	 */
	public boolean delete(long rowId){
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	public Cursor getAll(){
		return db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Tanggal,
				KEY_Dari,
				KEY_Kepada,
				KEY_Judul,
				KEY_Isi,
				KEY_Status,
				KEY_Is_Selected,
				KEY_Is_Read
		}, null, null, null, null, null, null);
	}
	
	/**
	 * The cursor is moved to its first row before return. When no row has that _id the cursor is
	 * empty, so callers should check getCount before reading.
	 */
	public Cursor getData(Integer ID) throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, new String []{
				KEY_ROWID,
				KEY_Tanggal,
				KEY_Dari,
				KEY_Kepada,
				KEY_Judul,
				KEY_Isi,
				KEY_Status,
				KEY_Is_Selected,
				KEY_Is_Read
		}, KEY_ROWID + " = " + ID, null, null, null, null, null);
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Each update method changes one column of the row with that _id and returns false when no row
	 * matched.
	 */
	public boolean updateStatus(Integer ID, String Status){
		ContentValues args = new ContentValues();
		args.put(KEY_Status, Status);
		return db.update(DATABASE_TABLE, args, KEY_ROWID + "= "+ID, null) >0;
	}
	
	public boolean updateSelected(Integer ID, String Is_Selected){
		ContentValues args = new ContentValues();
		args.put(KEY_Is_Selected, Is_Selected);
		return db.update(DATABASE_TABLE, args, KEY_ROWID + "= "+ID, null) >0;
	}
	
	public boolean updateRead(Integer ID, String Is_Read){
		ContentValues args = new ContentValues();
		args.put(KEY_Is_Read, Is_Read);
		return db.update(DATABASE_TABLE, args, KEY_ROWID + "= "+ID, null) >0;
	}


}
