/*
 * Keeps a local SQLite list of group names in the AndroidPOS database, extended from a web
 * endpoint. After open() stores the writable database in db, insert downloads all groups and
 * appends them in one transaction. getAll and getData read them back, and deleteAll or truncate
 * empty the table. open() must precede every method that touches db.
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
import org.json.JSONArray;
import org.json.JSONObject;

public class tgroup {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Group_Name="group_name";
	
	private static final String TAG = "tgroup";
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tgroup";
	private static final int DATABASE_VERSION = 1;
	
	JSONArray jArray;
	
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context; 
	
	/**
	 * onCreate runs only when the AndroidPOS file does not yet exist and builds only the tgroup
	 * table; onUpgrade drops and rebuilds it once DATABASE_VERSION is raised.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper 
	{
		public DatabaseHelper(Context context){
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
			"create table " + DATABASE_TABLE + " (_id integer primary key autoincrement,  "
					+ KEY_Group_Name + " text not null"					
					+");";
	
	public tgroup(Context ctx)
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	
	public tgroup open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Caller-run transaction order: BeginTrans, the work, CommitTrans to mark success, then
	 * EndTrans to commit or, if unmarked, roll back.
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
	 * Empties the table by dropping and recreating it from the same schema.
	 */
	public void truncate(){
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}
	
	/**
	 * Posts an empty parameter list to searchgroup.php under vargloballink and appends every
	 * returned NAMA as a group_name row in one transaction. Returns "sukses" on full success, a
	 * fixed message for either sentinel answer, or the exception text. Existing rows are kept, so
	 * repeated calls duplicate names unless deleteAll runs first.
	 */
	public String insert(
			String vargloballink
			)
	{
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		final int group_name  = ih.getColumnIndex(KEY_Group_Name);
		
		String errorcode ="";
		try{
			// Locking is turned back on in the finally below, on every path.
			db.setLockingEnabled(false);
			db.beginTransaction();	
			 	
        	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        	String res = CustomHTTPClient.executeHttpPost(vargloballink+"searchgroup.php", postParameters).toString().trim();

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
            
            // Sentinel answers never mark the transaction successful, so nothing is committed.
            if (res.equals("tidakadadata")){
            	errorcode = "Data Group Tidak ditemukan";
            }
            else if (res.equals("error")){
            	errorcode = "Error Saat Retrieve Data Group";
            }
            else
            {
                try{
                    // Any other answer is parsed as a JSON array; text that is not one throws
                    // JSONException, which the outer catch reports.
                    jArray = new JSONArray(res);
                    JSONObject json_data=null;
                    
                    for(int i=0;i<jArray.length();i++){
                              json_data = jArray.getJSONObject(i);
                              
                              ih.prepareForInsert();
                              
                              // A missing NAMA key throws JSONException. The outer catch reports
                              // it, and with no setTransactionSuccessful the rows already inserted
                              // are rolled back at endTransaction.
                              ih.bind(group_name,json_data.getString("NAMA"));
                              
                              ih.execute();
       					}
                    
                    
                    db.setTransactionSuccessful();
                                                  
                    errorcode = "sukses";
                    
                  }catch(ParseException e){
                	  errorcode = "Error Sync Data Group";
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
		// Commits only if setTransactionSuccessful ran above.
		db.endTransaction();
		
		return errorcode;
	}
	
	public boolean deleteAll() {
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}
	
	public Cursor getAll(){
		return db.query(DATABASE_TABLE, new String[]{
				KEY_ROWID,
				KEY_Group_Name
		}, null, null, null, null, null, null);
	}
	
	/**
	 * Exact, parameter-bound match on group_name, with the cursor moved to its first row; if a
	 * name was inserted twice, the cursor holds each copy.
	 */
	public Cursor getData(String Nama) throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, new String []{
				KEY_ROWID,
				KEY_Group_Name
		}, KEY_Group_Name+ " = ?", new String[]{String.valueOf(Nama)}, null, null, null, null);
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	

}
