/*
 * Wraps one SQLite database file in the app's DB directory and offers insert, update, delete,
 * count, max and object-list queries over it. Write methods share the db field, reopen it when it
 * is closed and close it after each call unless a transaction is open. Read methods fetch the
 * helper's handle locally and close it unless the handle or the isInTransaction flag shows a
 * transaction. beginWriteTransaction pairs with setTransactionSuccessful or setTransactionFailed,
 * and both of those close the handle. Condition maps become key=? clauses joined by AND, with the
 * values bound as arguments.
 */
package dev.ralvilin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.FilesUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * The leading dot makes this a hidden file name; the constructor prefixes it with the app DB
	 * directory.
	 */
	private static final String DATABASE_NAME = ".THGPS.db";
	private static final int DATABASE_VERSION = 1;
	private static final String LOG = DatabaseHelper.class.getSimpleName();
	private Context context;
	/**
	 * Shared handle for the transaction and write methods; getWritableDatabase returns the
	 * helper's cached instance while it is open, so read methods usually get this same object.
	 */
	private SQLiteDatabase db = null;
	/**
	 * Volatile so that checkDBLock, polling on another thread, sees a commit or rollback clear it.
	 */
	private volatile boolean isInTransaction = false;
	
	public DatabaseHelper(Context context) {
		super(context, AppConstant.DIR_APP_DB + File.separator + DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Failures are logged and thrown, so the helper records no version and runs onCreate
		// again on a later open.
		try {
			FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
			FilesUtils.createDirectory(AppConstant.DIR_APP_DB);
			DatabaseManager.executeSqlScript(context, db, "sql/initialDatabase.sql", true);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(getClass().getSimpleName(),"Error : "+e.toString());
			// Rethrown unchecked because an override of onCreate cannot declare checked
			// exceptions, so the failure reaches whoever is opening the database.
			throw new RuntimeException(e);
		}
	}
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// With no per-version steps, any version rise reruns the full creation script against the
		// existing database.
		onCreate(db);
	}
	
	/**
	 * The caller must end this with setTransactionSuccessful or setTransactionFailed; otherwise
	 * read methods keep the handle open and checkDBLock keeps waiting.
	 */
	public void beginWriteTransaction(){
		db = this.getWritableDatabase();
		// Write-ahead logging is switched on before beginTransaction because the platform refuses
		// to change the journal mode while a transaction is in progress.
		db.enableWriteAheadLogging();
		
		db.beginTransaction();
		isInTransaction = true;
		Log.i(getClass().getSimpleName(),"[TRANSACTION] --> STARTED ");
		
	}
	
	public void setTransactionSuccessful(){
		// Cleared before the checks so waiters in checkDBLock are released even when the handle is
		// already closed or holds no transaction.
		isInTransaction = false;
		if(db!=null&&db.isOpen()&&db.inTransaction()){
			db.setTransactionSuccessful();
			// endTransaction commits because the transaction was marked successful just above;
			// closeDB then closes the shared handle.
			db.endTransaction();
			Log.i(getClass().getSimpleName(),"[TRANSACTION] --> COMMITTED ");
			closeDB();
		}
	}
	
	public void setTransactionFailed(){
		isInTransaction = false;
		if(db!=null&&db.isOpen()&&db.inTransaction()){
			// Without setTransactionSuccessful, endTransaction rolls back every write made since
			// beginWriteTransaction.
			db.endTransaction();
			Log.i(getClass().getSimpleName(),"[TRANSACTION] --> ROLL BACK !!! ");
			closeDB();
		}
	}
	
	public boolean isInTransaction(){
		return isInTransaction;
	}
	
	public boolean isLock(){
		// True only while this thread holds the database connection, as during a transaction it
		// began; other threads get false.
		return (db != null && db.isOpen() && db.isDbLockedByCurrentThread())?true:false;
	}

	/**
	 * Returns the new row ids in list order, e.g. three values give a three-element array, and an
	 * empty list gives an empty one. insertOrThrow throws on a constraint failure; earlier rows
	 * then stay unless an open transaction is rolled back, and the handle is not closed.
	 */
	public synchronized long[] insertData(List<ContentValues> datas,String tableName)throws Exception{
		
		if(db==null || !db.isOpen()){
			db = this.getWritableDatabase();
		}
		
		long[] result = new long[datas.size()];
		long rowAffected = 0;		
		for(int i = 0;i < datas.size();i++){
			result[i] = db.insertOrThrow(tableName, null, datas.get(i));
			rowAffected++;
		}
			
		if(!db.inTransaction()){
			closeDB();
		}
		
		// isOpen is tested first so inTransaction is never asked of the handle closed just above;
		// after that close the prefix is left out.
		Log.i(getClass().getSimpleName(),(db.isOpen()&&db.inTransaction()?"[TRANSACTION] ":"")+"[ INSERT TABLE = '"+tableName+"'] [AFFECTED = "+rowAffected+" ROWS ]");
		return result;
	}
	
	/**
	 * Returns the new row id; on a constraint failure insertOrThrow throws and the handle stays
	 * open.
	 */
	public synchronized long insertData(ContentValues data,String tableName)throws Exception{
		
		if(db==null || !db.isOpen()){
			db = this.getWritableDatabase();
		}
		long result = db.insertOrThrow(tableName, null, data);
		Log.i(getClass().getSimpleName(),(db.isOpen()&&db.inTransaction()?"[TRANSACTION] ":"")+"[ INSERT TABLE = '"+tableName+"'] [ID = "+result+" ]");
		
		if(!db.inTransaction()){
			closeDB();
		}
		return result;
	}
	
	/**
	 * Returns the number of rows changed. Keys go into the SQL as column names and values are
	 * bound, e.g. {id=5, state=A} gives id=? AND state=? with arguments 5 and A, in map iteration
	 * order. An empty map updates nothing, returns 0 and leaves the handle open.
	 */
	public synchronized long updateData(Map<String, String> condition, ContentValues data,String tableName)throws Exception{
		
		if(db==null || !db.isOpen()){
			db = this.getWritableDatabase();
		}
		
		long result = 0;
		 if(condition.size() > 0){
        	String conditions = "";
        	int count  = 0;
        	List<String> args = new ArrayList<String>();

			for (Map.Entry<String, String> pair : condition.entrySet()) {
	        	count++;
	        	String key = pair.getKey();
				String value = pair.getValue();
				conditions += key + "=?";
				args.add(value);
				if (count!=condition.size()) {
					conditions += " AND ";
				}
	    	}		
			
			result = db.update(tableName, data, conditions, args.toArray(new String[args.size()]));
			Log.i(getClass().getSimpleName(),(db.isOpen()&&db.inTransaction()?"[TRANSACTION] ":"")+"[ UPDATE TABLE = '"+tableName+"'] [AFFECTED = "+result+" ROWS ]");
			
			if(!db.inTransaction()){
				closeDB();
			}
		 }
		 
		return result;
	}
	
	public synchronized long deleteAllData(String tableName)throws Exception{
		
		if(db==null || !db.isOpen()){
			db = this.getWritableDatabase();
		}
		
		long result = 0;
		// An empty where clause makes delete remove every row in the table.
		result = db.delete(tableName, "", null);
		Log.i(getClass().getSimpleName(),(db.isOpen()&&db.inTransaction()?"[TRANSACTION] ":"")+"[ DELETE DATA IN TABLE = '"+tableName+"'] [AFFECTED = "+result+" ROWS ]");
		
		if(!db.inTransaction()){
			closeDB();
		}
		
		return result;
	}
	
	/**
	 * Unlike updateData, an empty condition map takes the else branch and deletes every row of the
	 * table.
	 */
	public synchronized long deleteData(Map<String, String> condition, String tableName)throws Exception{
		
		if(db==null || !db.isOpen()){
			db = this.getWritableDatabase();
		}
		
		long result = 0;
		 if(condition.size() > 0){
        	String conditions = "";
        	int count = 0;
        	List<String> args = new ArrayList<String>();
        	
			for (Map.Entry<String, String> pair : condition.entrySet()) {
	        	count++;
	        	String key = pair.getKey();
				String value = pair.getValue();
				conditions += key + "=?";
				args.add(value);
				if (count!=condition.size()) {
					conditions += " AND ";
				}
	    	}
			
			result = db.delete(tableName, conditions, args.toArray(new String[args.size()]));
		}else{
			result = db.delete(tableName, "", null);
		}
	
		Log.i(getClass().getSimpleName(),(db.isOpen()&&db.inTransaction()?"[TRANSACTION] ":"")+"[ DELETE DATA IN TABLE = '"+tableName+"'] [AFFECTED = "+result+" ROWS ]");
		
		if(!db.inTransaction()){
			closeDB();
		}
		
		return result;
	}
	
	/**
	 * Runs one delete per map in list order and records each count; an empty map clears the whole
	 * table, so later entries then give 0. An empty list returns null.
	 */
	public synchronized long[] deleteData(List<Map<String, String>> conditions, String tableName)throws Exception{
		
		if(db==null || !db.isOpen()){
			db = this.getWritableDatabase();
		}
		
		long[] result = null;
		if(conditions.size() > 0){
			result = new long[conditions.size()];
			for(int i = 0;i < conditions.size();i++){
				if(conditions.get(i).size() > 0){
					String conditionStr = "";
					List<String> args = new ArrayList<String>();
		        	int count  = 0;
		        	
		        	
					for (Map.Entry<String, String> pair : conditions.get(i).entrySet()) {
			        	count++;
			        	String key = pair.getKey();
						String value = pair.getValue();
						conditionStr += key + "=?";
						args.add(value);
						if (count!=conditions.get(i).size()) {
							conditionStr += " AND ";
						}
			    	}
					result[i] = db.delete(tableName, conditionStr, args.toArray(new String[args.size()]));
				}else{
					result[i] = db.delete(tableName, "", null);
				}
				Log.i(getClass().getSimpleName(),(db.isOpen()&&db.inTransaction()?"[TRANSACTION] ":"")+"[ DELETE DATA IN TABLE = '"+tableName+"'] [AFFECTED = "+result.length+" ROWS ]");
			}
		}
		
		if(!db.inTransaction()){
			closeDB();
		}
		
		return result;
	}

	public synchronized long[] execSQL(String query, String queryType)throws Exception{
		// Runs the statement in its own transaction, commits only if execSQL does not throw, and
		// always returns null. Inside an open write transaction the handle is left open.
		SQLiteDatabase db = this.getWritableDatabase();
		// Called on the thread that began a write transaction, this nests inside it; if the
		// statement throws, the nested level stays unmarked and the whole outer transaction rolls
		// back when it ends.
		db.beginTransaction();
		try {
			db.execSQL(query);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if(!db.inTransaction()&&!isInTransaction()){
				db.close();
			}
		}
		return null;
	}
	
	/**
	 * type needs a public no-argument constructor and must implement DbCursorHolder, or
	 * newInstance or the cast throws. Each row gets a fresh instance that onBind fills from the
	 * current row; no rows give an empty list, never null.
	 */
	public synchronized <T> ArrayList<T> getListData(String sqlStatement, Class<T> type)throws Exception{
		// getWritableDatabase hands back the helper's open instance. Inside a transaction, this
		// read therefore sees uncommitted writes, and the handle is left open, also while another
		// thread's write transaction is open.
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<T> datas = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlStatement, null);
			
			Log.i(getClass().getSimpleName(),(db.isOpen()&&db.inTransaction()?"[TRANSACTION] ":"")+"[ SQL = '"+sqlStatement+"'] [FOUND = "+cursor.getCount()+" ROWS ]");
			
			if (cursor.moveToFirst()) {
				datas = new ArrayList<T>();
				do {
					T obj = type.newInstance();	
					DbCursorHolder cursorHolder  = (DbCursorHolder)obj;		
					cursorHolder.onBind(cursor);
					datas.add(obj);			
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null){
				cursor.close();
			}
			
			if(db!=null&&db.isOpen()&&!db.inTransaction()&&!isInTransaction()){
				db.close();
			}
		}
		return datas;
	}

	/**
	 * Builds an object for each row but keeps only the last, e.g. three rows give three instances
	 * and the third is returned; no rows give null.
	 */
	public synchronized <T> T getData(String sqlStatement, Class<T> type)throws Exception{
		SQLiteDatabase db = this.getWritableDatabase();
		T data = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlStatement, null);
			
			Log.i(getClass().getSimpleName(),(db.isOpen()&&db.inTransaction()?"[TRANSACTION] ":"")+"[ SQL = '"+sqlStatement+"'] [FOUND = "+cursor.getCount()+" ROWS ]");
			if (cursor.moveToFirst()) {
				do {
					data = type.newInstance();	
					DbCursorHolder cursorHolder  = (DbCursorHolder)data;		
					cursorHolder.onBind(cursor);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null){
				cursor.close();
			}
			
			if(db!=null&&db.isOpen()&&!db.inTransaction()&&!isInTransaction()){
				db.close();
			}
		}

		return data;
	}
	
	/**
	 * Table and column names are concatenated into the SQL; condition values are bound. MAX yields
	 * one NULL row when nothing matches, which getLong reads as 0, so that case and a real maximum
	 * of 0 both return 0.
	 */
	public synchronized long getMax(String tableName, String columnName, Map<String, String> condition){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		
		long max = 0;
		String sql = " SELECT MAX(" + columnName + ") as max FROM " + tableName;
		List<String> args = new ArrayList<String>();

		if(condition != null && condition.size() >0){
			String conditions = " WHERE ";
	        int count  = 0;	
	        
	        
			for (Map.Entry<String, String> pair : condition.entrySet()) {
	        	count++;
	        	String key = pair.getKey();
				String value = pair.getValue();
				conditions += key + "=?";
				args.add(value);
				if (count!=condition.size()) {
					conditions += " AND ";
				}
			}
			
			sql += conditions;
		}
		
		try {
			cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
			Log.i(getClass().getSimpleName(),(db.isOpen()&&db.inTransaction()?"[TRANSACTION] ":"")+"[ SQL = '"+sql+"'] [FOUND = "+cursor.getCount()+" ROWS ]");
			
			if (cursor.moveToFirst()) {
				max = cursor.getLong(cursor.getColumnIndex("max"));
			}
		} finally {
			if (cursor != null){
				cursor.close();
			}
			
			if(db!=null&&db.isOpen()&&!db.inTransaction()&&!isInTransaction()){
				db.close();
			}
		}
	
		return max;
	}
	
	/**
	 * Returns null when no row matches, when the value is empty or when it does not parse.
	 */
	public synchronized Date getMaxDate(String tableName, String columnName, Map<String, String> condition){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		
		Date maxDate = null;
		String sql = " SELECT MAX(" + columnName + ") as max FROM " + tableName;
		List<String> args = new ArrayList<String>();
		
		if(condition != null && condition.size() >0){
			String conditions = " WHERE ";
	        int count  = 0;
	        
			for (Map.Entry<String, String> pair : condition.entrySet()) {
	        	count++;
	        	String key = pair.getKey();
				String value = pair.getValue();
				conditions += key + "=?";
				args.add(value);
				if (count!=condition.size()) {
					conditions += " AND ";
				}
			}		
			sql += conditions;
		}

		try {
			cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
			Log.i(getClass().getSimpleName(),(db.isOpen()&&db.inTransaction()?"[TRANSACTION] ":"")+"[ SQL = '"+sql+"'] [FOUND = "+cursor.getCount()+" ROWS ]");
			
			if (cursor.moveToFirst()) {
				String max = cursor.getString(cursor.getColumnIndex("max"));
				if(BeanUtils.isNotEmpty(max)){
					// MAX compares stored text, which follows time order only for this fixed-width
					// layout. The date is read in the device's default time zone, and trailing
					// text such as fractional seconds is ignored by parse.
					DateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						maxDate = iso8601Format.parse(max);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		} finally {		
			if (cursor != null){
				cursor.close();
			}
			
			if(db!=null&&db.isOpen()&&!db.inTransaction()&&!isInTransaction()){
				db.close();
			}
		}

		return maxDate;
	}
	
	public synchronized long getCount(String tableName, Map<String, String> condition){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		long countRow = 0;
		
		// COUNT always returns exactly one row, so moveToFirst succeeds and an empty table gives
		// 0.
		String sql = " SELECT COUNT(1) as count FROM " + tableName;
		List<String> args = new ArrayList<String>();
		
		if(condition != null && condition.size() > 0){
			String conditions = " WHERE ";
	        int count  = 0;	        
	        
			for (Map.Entry<String, String> pair : condition.entrySet()) {
	        	count++;
	        	String key = pair.getKey();
				String value = pair.getValue();
				conditions += key + "=?";
				args.add(value);
				if (count!=condition.size()) {
					conditions += " AND ";
				}
			}		
			sql += conditions;
		}
		
		try {
			cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
			Log.i(getClass().getSimpleName(),(db.isOpen()&&db.inTransaction()?"[TRANSACTION] ":"")+"[ SQL = '"+sql+"'] [FOUND = "+cursor.getCount()+" ROWS ]");
			if (cursor.moveToFirst()) {
				countRow = cursor.getLong(cursor.getColumnIndex("count"));
			}
		} finally {
			if (cursor != null){
				cursor.close();
			}
			
			if(db!=null&&db.isOpen()&&!db.inTransaction()&&!isInTransaction()){
				db.close();
			}
		}
	
		return countRow;
	}
	
	/**
	 * Returns the first column of the first row of a caller-built query, e.g. SELECT COUNT(*) FROM
	 * t gives the row count; no rows give 0.
	 */
	public synchronized long getCount(String sql){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		long countRow = 0;
		
		try {
			cursor = db.rawQuery(sql, null);
			Log.i(getClass().getSimpleName(),(db.isOpen()&&db.inTransaction()?"[TRANSACTION] ":"")+"[ SQL = '"+sql+"'] [FOUND = "+cursor.getCount()+" ROWS ]");
			if (cursor.moveToFirst()) {
				countRow = cursor.getLong(0);
			}
		} finally {
			if (cursor != null){
				cursor.close();
			}
			
			if(db!=null&&db.isOpen()&&!db.inTransaction()&&!isInTransaction()){
				db.close();
			}
		}
	
		return countRow;
	}
	
	/**
	 * When the shared field is null or closed, getReadableDatabase fetches the helper's cached
	 * instance, opening the database if needed, only so it can be closed.
	 */
	public void closeDB()  {
	    if (db != null && db.isOpen()){
	    	db.close();
	    }else{
	    	SQLiteDatabase sqLiteDatabase = getReadableDatabase();
	    	if(sqLiteDatabase!=null&&sqLiteDatabase.isOpen()){
	    		sqLiteDatabase.close();
	    	}
	    }
	}
	
	public void checkDBLock(String className) {
        Log.i(getClass().getSimpleName(),"[FROM: "+className+"] DB lock checker : preparing");
        Log.i(getClass().getSimpleName(),"[FROM: "+className+"] DB lock checker : started");
        // Polls once a second and blocks the calling thread until a commit or rollback clears the
        // flag, or the thread is interrupted. Called on the thread that must end the transaction,
        // it returns only on an interrupt.
        while(isInTransaction()) {
            Log.i(getClass().getSimpleName(),"[FROM: "+className+"] DB lock checker : DB locked by transaction");
            try {
                Log.i(getClass().getSimpleName(),"[FROM: "+className+"] DB lock checker : wait 1000ms.");
                Thread.sleep(1000);                 //1000 milliseconds is one second.
            } catch(InterruptedException e) {
                Log.i(getClass().getSimpleName(),"[FROM: "+className+"] Waiting didnt work!!");
                e.printStackTrace();
                // Restores the interrupt status that sleep cleared so the caller can still see the
                // interruption.
                Thread.currentThread().interrupt();
                break;
            }
        }
        Log.i(getClass().getSimpleName(),"[FROM: "+className+"] DB lock checker : finished");
    }

}
