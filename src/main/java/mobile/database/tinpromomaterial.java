/*
 * Stores promotional-material item lines per customer in the tinpromomaterial table of the
 * AndroidPOS SQLite database, using a nested SQLiteOpenHelper that creates the table. Callers
 * construct the object, call open() to get the writable database held in db, then insert, query,
 * update or delete, and finally call close(). Every data method goes through db, so open() must
 * run first. New rows start with status "false", and updateStatus later sets the status of all
 * rows that share a history number.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class tinpromomaterial {
      /**
       * Column names are public so callers can read cursor columns by the same keys used here.
       */
      public static final String KEY_ROWID = "_id";
	  public static final String KEY_History_No = "history_no";
      public static final String KEY_Cust_Code = "cust_code";
      public static final String KEY_Item_Code = "item_code";
      public static final String KEY_Item_Name = "item_name";
      public static final String KEY_Item_Qty = "item_qty";
      public static final String KEY_Tanggal = "tanggal";
      public static final String KEY_Status = "status";
      
      private static final String TAG = "tinpromomaterial";
      /**
       * tinsalesroutehistory passes this same file name and version to its own helper, so both
       * tables live in one database file.
       */
      private static final String DATABASE_NAME = "AndroidPOS";
      private static final String DATABASE_TABLE = "tinpromomaterial";
      private static final int DATABASE_VERSION = 1;


      private DatabaseHelper DBHelper;
      private SQLiteDatabase db;

      private final Context context;        

      private static class DatabaseHelper extends SQLiteOpenHelper{
              DatabaseHelper(Context context){
                      super(context, DATABASE_NAME, null, DATABASE_VERSION);
              }

              /**
               * item_qty is a double while the other data columns are text, and every column
               * except _id rejects null.
               */
              private static final String DATABASE_CREATE =
    		"create table tinpromomaterial (_id integer primary key autoincrement, history_no text not null, cust_code text not null, item_code text not null, item_name text not null,tanggal text not null, item_qty double not null, status text not null); ";

              @Override
              public void onCreate(SQLiteDatabase db) {
                      db.execSQL(DATABASE_CREATE);
              }

              @Override
              public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                      Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
                      db.execSQL("DROP TABLE IF EXISTS tinpromomaterial");
                      onCreate(db);
              }    
      }    

      public tinpromomaterial(Context ctx){
              this.context = ctx;
              DBHelper = new DatabaseHelper(context);
      }
      
      /**
       * Empties the table by dropping and recreating it instead of deleting rows. It uses db
       * directly, so open() must have run.
       */
      public void truncate(){
	  db.execSQL("DROP TABLE IF EXISTS tinpromomaterial");
	  DBHelper.onCreate(db);
	}
      
      public tinpromomaterial open() throws SQLException
      {
              // The first call creates the database file and runs onCreate. Returning this lets
              // construction and open() be chained.
              db = DBHelper.getWritableDatabase();
              return this;
      }

      public void close(){
              DBHelper.close();
      }
      
      public long insert(
		String history_no,
		String Cust_Code,
		String Item_Code,
		String Item_Name,
    	Double Item_Qty,
		String Tanggal
        ){
              ContentValues initialValues = new ContentValues();
              initialValues.put(KEY_History_No, history_no);
              initialValues.put(KEY_Cust_Code, Cust_Code);
              initialValues.put(KEY_Item_Code, Item_Code);
              initialValues.put(KEY_Item_Name, Item_Name);
              initialValues.put(KEY_Item_Qty, Item_Qty);
              initialValues.put(KEY_Tanggal, Tanggal);
              // Status is not a parameter, so each new row starts as "false". db.insert returns
              // the new _id, or -1 when the insert fails.
              initialValues.put(KEY_Status, "false");
              return db.insert(DATABASE_TABLE, null, initialValues);
      
      }
      
      public boolean delete(Integer rowIndex){
	      // The id is written straight into the where clause, so rowIndex 7 gives "_id=7". The
	      // result is true when at least one row was removed.
	      return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowIndex, null) > 0;
      }

      /**
       * Returns every column of every row, with no filter or sort order.
       */
      public Cursor getAll(){
              return db.query(DATABASE_TABLE, new String[] {
            		  KEY_ROWID,
            		  KEY_History_No,
            		  KEY_Cust_Code,
            		  KEY_Item_Code,
            		  KEY_Item_Name,
            		  KEY_Item_Qty,
					  KEY_Tanggal,
					  KEY_Status}, 
					  null, 
					  null, 
					  null, 
					  null, 
					  null, 
					  null);
      }
      
      public Cursor getDataByID(long rowId) throws SQLException
      {
	      Cursor mCursor =
	      db.query(DATABASE_TABLE, new String[] {
	    		  	KEY_ROWID,
	    		  	KEY_History_No,
              		KEY_Cust_Code,
              		KEY_Item_Code,
              		KEY_Item_Name,
              		KEY_Item_Qty,
					KEY_Tanggal,
					KEY_Status}, 
					KEY_ROWID + "=" + rowId, 
					null, 
                      	 null, 
                      	 null, 
                      	 null, 
                      	 null);
                      	 // moveToFirst puts the cursor on the matching row so callers can read
                      	 // columns at once. When nothing matches, it returns false and the cursor
                      	 // stays empty.
                      	 if (mCursor != null) {
                              mCursor.moveToFirst();
				      }   
				      	return mCursor;
	}
      
	  /**
	   * The code is bound as a selection argument. String.valueOf turns a null code into the text
	   * "null", which then matches no stored customer unless one literally has that code.
	   */
	  public Cursor getDataByCustCode(String Cust_Code ) throws SQLException
	  {
	      Cursor mCursor =
	      
	      db.query(DATABASE_TABLE, new String[] {
	    			KEY_ROWID,
	    		  	KEY_History_No,
	        		KEY_Cust_Code,
	        		KEY_Item_Code,
	        		KEY_Item_Name,
	        		KEY_Item_Qty,
				KEY_Tanggal,
				KEY_Status}, 
				KEY_Cust_Code + "=?", 
				new String[] { String.valueOf(Cust_Code) }, 
	            	 	null, 
	                	null, 
	                	null, 
	                	null);
	                      	 
	        if (mCursor != null) {
	                mCursor.moveToFirst();
	        }   
	                	return mCursor;
	  }

      public boolean updateData(Integer rowIndex,
                      		String Item_Code,
                      		String Item_Name,
                      		Double Item_Qty)
      {
              ContentValues args = new ContentValues();            
              args.put(KEY_Item_Code, Item_Code);            
              args.put(KEY_Item_Name, Item_Name);
			  args.put(KEY_Item_Qty, Item_Qty);
              // Only item code, name and quantity change; history number, customer, date and
              // status keep their values.
              return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowIndex, null) > 0;
      }
      
     	public boolean updateStatus(String History_No, String Status)
      	{
	        ContentValues args = new ContentValues();
	        args.put(KEY_Status, Status);
	        // Matching on history_no updates every item line of that history in one call. The
	        // result is true when at least one row changed.
	        return db.update(DATABASE_TABLE, args, KEY_History_No + "=?", new String[] { String.valueOf(History_No) }) > 0;
      	}
      
}
