/*
 * Gives the app a single SQLite database file, named by cDbFile, reached through one static
 * connection that every DbHelper instance shares. execSql and query each pick that connection the
 * same way and store it back into dbOpen; the other query helpers and GetVal build on query.
 * zcontext must be set before the no-argument constructor or CreateDb runs. CreateDb first copies
 * the bundled file out and only then runs the table scripts.
 */
package sx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DbHelper extends SQLiteOpenHelper {
	static final int Version = 1; // 版本号
	public static final String cDbFile = "sxtrade.db";
	/**
	 * Used by the no-argument constructor and by CreateDb, so it has to be assigned before either
	 * is used.
	 */
	public static Context zcontext;// 父程序的。
	public static File path = new File("/sdcard/zf");
	/**
	 * Static, so a connection opened by one instance is reused by every later instance whose
	 * target path matches.
	 */
	static SQLiteDatabase dbOpen; // 所有DbHelper共用的一个连接。
	/**
	 * True when path lies outside "/sdcard/"; it picks the helper-managed database over opening
	 * the file directly.
	 */
	Boolean bLocal = true;

	/* 构造函数 */
	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DbHelper() {
		this(zcontext, cDbFile, null, Version);
		// With the default path "/sdcard/zf" the test finds the substring, so bLocal becomes false
		// and the file is opened directly under that folder.
		bLocal = path.toString().indexOf("/sdcard/") < 0;
	}

	/* 建库函数。 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/* 更新函数。 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/* 执行。 */
	public void execSql(String cSql, Object[] args) {
		try {
			SQLiteDatabase db;
			// The shared connection is reused only when its file is exactly path + "/" + cDbFile,
			// for example "/sdcard/zf/sxtrade.db"; otherwise a new one is chosen below.
			if (dbOpen != null && dbOpen.getPath().equals(path.getPath() + "/" + cDbFile)) {
				db = dbOpen; // 已打开的连接，不再每次新开。
			} else if (bLocal) {
				db = this.getWritableDatabase();
			} else {
				db = SQLiteDatabase.openOrCreateDatabase(
						path.getPath() + "/" + cDbFile, null);
			}
			dbOpen = db;
			if (args == null) {
				db.execSQL(cSql);
			} else {
				db.execSQL(cSql, args);
			}
		} catch (Exception ex) {
			// Failures are only logged, so callers get no sign that the statement did not run.
			Tool.logErr("execSql:", ex);
		}
	} // end execSql.

	/* 查询。 */
	public Cursor query(String cSql, String[] args) {
		try {
			SQLiteDatabase db;
			if (dbOpen != null && dbOpen.getPath().equals(path.getPath() + "/" + cDbFile)) {
				db = dbOpen; // 已打开的连接，不再每次新开。
			} else if (bLocal) {
				db = this.getWritableDatabase();
			} else {
				db = SQLiteDatabase.openOrCreateDatabase(
						path.getPath() + "/" + cDbFile, null);
			}
			dbOpen = db;
			// The caller owns the returned cursor and must close it; on any exception, null is
			// returned instead.
			return db.rawQuery(cSql, args);
		} catch (Exception ex) {
			Tool.logErr("query:" + cSql, ex);
		}
		return null;
	} // end func query.

	/* 查询。 */
	public Cursor query(String cSql, String[] args, int i) {
		Cursor cur = query(cSql, args);
		if (cur != null) {
			// Positions the cursor at row i before returning; the result of moveToPosition is not
			// checked.
			cur.moveToPosition(i);
		}
		return cur;
	} // end func query.
	
	/* 取一个值的。 */
	public String GetVal(String cSql){
		// Returns column 0 of the first row, or "" when the query fails or finds no rows, and
		// closes the cursor in both cases.
		String cVal; 
		Cursor cur =query(cSql,null);
		if(cur!=null && cur.getCount()>0){
			cur.moveToNext();
			cVal =cur.getString(0);
		}else {
			cVal ="";
		}
		if (cur != null) cur.close();
		return cVal;
	}

	/* 建表。 */
	static void CreateTable(String[] cCreateSql) {
		if (cCreateSql.length > 0) {
			DbHelper db = new DbHelper();
			for (int i = 0; i < cCreateSql.length; i++) {
				// Each statement goes through execSql, so a failing statement is logged and the
				// rest still run.
				db.execSql(cCreateSql[i], null);
			}
		}
	}

	/* 外面建库用的。 */
	public static void CreateDb(String[] cCreateSql) { 
		// Tables are created only when res2file reports a newly written file, so an existing
		// database is left as it is.
		if(Tool.res2file(zcontext,path, cDbFile)){
				CreateTable(cCreateSql); 
		}
	}

}
