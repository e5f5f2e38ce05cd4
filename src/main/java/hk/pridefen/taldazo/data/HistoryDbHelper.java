/*
 * Creates and upgrades the SQLite database history.db at schema version 13, which holds call logs,
 * messages, error records, ad data, coupon favourites, user info and user rows. onCreate builds
 * the full current schema in one pass. onUpgrade replays only the steps newer than the stored
 * version, each guarded by an oldVersion check. The private create helpers are shared by both
 * paths, so a schema change must go into onCreate or a helper, be added as a new guarded step in
 * onUpgrade, and come with a higher version number.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for the local history database.
 */
class HistoryDbHelper extends SQLiteOpenHelper {
	public HistoryDbHelper(Context context) {
		// A null factory means the default cursor factory is used; raising 13 is what makes
		// SQLiteOpenHelper call onUpgrade on existing databases.
		super(context, "history.db", null, 13);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns declared without a type, such as username and phone, accept any value under
		// SQLite's dynamic typing. Type names like nvarchar and int64 get TEXT and INTEGER
		// affinity from their CHAR and INT substrings.
		String sql = "CREATE TABLE IF NOT EXISTS mainTable(_id integer primary key autoincrement,username,phone,callStatus,callDate,date,calloutype int,syscallLogId int)";
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS TB_MESSAGE(_id integer primary key autoincrement,usernumber nvarchar(50),type int,content nvarchar(200),ver nvarchar(200),readtime int,time_stamp int64)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS TB_ERROR(_id integer primary key autoincrement,ERRORDESC nvarchar(500),UPLOADFLAG bit,DAYVALUE int, TIME_STAMP int64)";
		db.execSQL(sql);
				
		sql = "CREATE TABLE IF NOT EXISTS TB_ADINFO(_id integer primary key autoincrement,usernumber nvarchar(50),ADID int,ADNAME NVARCHAR(50),ADTYPE NVARCHAR(20),ADURL nvarchar(50),AUDIOURL nvarchar(50),IMAGEURL nvarchar(50),ADTEXT nvarchar(50),AUDIOFILENAME nvarchar(50),IMAGEFILENAME nvarchar(50),LASTUPDATETIME nvarchar(50),EXTCOL1 nvarchar(50),EXTCOL2 nvarchar(50),EXTCOL3 nvarchar(50),TIME_STAMP int64)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS TB_COUPONFAVORITE(_id integer primary key autoincrement,COUPON_ID NVARCHAR(50),TYPE_ID NVARCHAR(20),NAME nvarchar(50),PRICE nvarchar(20),DETAIL nvarchar(500),IMAGE_URL nvarchar(100),THUMBNAIL_URL nvarchar(50),VALIDITY int64,CLASSIFY nvarchar(20),BRAND nvarchar(20),PROVINCE nvarchar(20),CITY nvarchar(20),SHOP_ID nvarchar(20),LOCAL_IMAGE_FILENAME nvarchar(50),LOCAL_THUMBNAIL_FILENAME nvarchar(50),LASTUPDATETIME nvarchar(50),TIME_STAMP int64,AVAILABLE int DEFAULT 1,TYPE nvarchar(20))";
		db.execSQL(sql);
		
		createUserInfoTables(db);
		
		createAdTables(db);
		createUserTable(db);

	}
	
	/**
	 * The table already contains the portrait and viplevel columns, which is why onUpgrade only
	 * ALTERs them in for databases that were at version 6 or later before the upgrade.
	 */
	private void createUserInfoTables(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS TB_USERINFO(_id integer primary key autoincrement,phonenum nvarchar(20),name nvarchar(30),nickname nvarchar(30),sex nvarchar(4),birthday nvarchar(30),email nvarchar(100),qq nvarchar(30),weibo nvarchar(100),portraiturl nvarchar(100),potraitthumbnailurl nvarchar(100),viplevel int)";
		db.execSQL(sql);
		sql = "CREATE INDEX IF NOT EXISTS IX_USERINFO on TB_USERINFO(phonenum)";
		db.execSQL(sql);
	}
	
	private void createAdTables(SQLiteDatabase db) {
		String sql;
		sql = "CREATE TABLE IF NOT EXISTS TB_ADV_DOWNLOAD(_id integer primary key autoincrement,adtxt nvarchar(50),advid int,clickAction int,clickurl nvarchar(50),endtime nvarchar(50),image nvarchar(50),myindex int,ring nvarchar(50),tyle int,updatetime nvarchar(50),video nvarchar(50),videofilename nvarchar(50),imagefilename nvarchar(50),ringfilename nvarchar(50),name nvarchar(20),daySegments nvarchar(50))";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS TB_ADV_UPLOAD(_id integer primary key autoincrement,adid nvarchar(10),clicknum nvarchar(10) DEFAULT '0',shownum nvarchar(10) DEFAULT '1',time nvarchar(50),status nvarchar(10) DEFAULT '0')";
		db.execSQL(sql);
	}
	
	/**
	 * Errors such as a column that already exists are printed and swallowed so the rest of the
	 * upgrade still runs; if the first ALTER throws, the second is skipped.
	 */
	private void addCallLogColumns(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE mainTable ADD COLUMN calloutype int");
			db.execSQL("ALTER TABLE mainTable ADD COLUMN syscallLogId int");
		} catch(Throwable ex) {
			ex.printStackTrace();
		}
	}
	
	private void createUserTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS TB_USER(_id integer primary key autoincrement,CODE nvarchar(50),USERDATA blob,LASTLOGINTIME int64,TIME_STAMP int64,EXTCOL1,EXTCOL2,EXTCOL3,EXTCOL4)";
		db.execSQL(sql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 3){
			String sql = "CREATE TABLE IF NOT EXISTS TB_MESSAGE(_id integer primary key autoincrement,usernumber nvarchar(50),type int,content nvarchar(200),ver nvarchar(200),readtime int,time_stamp int64)";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS TB_ERROR(_id integer primary key autoincrement,ERRORDESC nvarchar(500),UPLOADFLAG bit,DAYVALUE int, TIME_STAMP int64)";
			db.execSQL(sql);
		}
		
		if (oldVersion < 5) {
			String sql = "CREATE TABLE IF NOT EXISTS TB_ADINFO(_id integer primary key autoincrement,usernumber nvarchar(50),ADID int,ADNAME NVARCHAR(50),ADTYPE NVARCHAR(20),ADURL nvarchar(50),AUDIOURL nvarchar(50),IMAGEURL nvarchar(50),ADTEXT nvarchar(50),AUDIOFILENAME nvarchar(50),IMAGEFILENAME nvarchar(50),LASTUPDATETIME nvarchar(50),EXTCOL1 nvarchar(50),EXTCOL2 nvarchar(50),EXTCOL3 nvarchar(50),TIME_STAMP int64)";
			db.execSQL(sql);
		}
		
		if (oldVersion < 6) {
			createUserInfoTables(db);
		}
		
		if (oldVersion < 7) {
			String sql = "CREATE TABLE IF NOT EXISTS TB_COUPONFAVORITE(_id integer primary key autoincrement,COUPON_ID NVARCHAR(50),TYPE_ID NVARCHAR(20),NAME nvarchar(50),PRICE nvarchar(20),DETAIL nvarchar(500),IMAGE_URL nvarchar(100),THUMBNAIL_URL nvarchar(50),VALIDITY int64,CLASSIFY nvarchar(20),BRAND nvarchar(20),PROVINCE nvarchar(20),CITY nvarchar(20),SHOP_ID nvarchar(20),LOCAL_IMAGE_FILENAME nvarchar(50),LOCAL_THUMBNAIL_FILENAME nvarchar(50),LASTUPDATETIME nvarchar(50),TIME_STAMP int64,AVAILABLE int DEFAULT 1,TYPE nvarchar(20))";
			db.execSQL(sql);
		}
		
		if (oldVersion < 8){
			addCallLogColumns(db);
		}
		
		if (oldVersion < 10) {
			createAdTables(db);
		}
		
		// The lower bound of 6 matters: below it, the block guarded by oldVersion < 6 has just
		// created TB_USERINFO with these columns, and ALTER would fail on duplicates. From version
		// 5 only the create runs; from version 8 only the ALTERs run.
		if (oldVersion >= 6 && oldVersion < 11) {
			String sql = "ALTER TABLE TB_USERINFO ADD COLUMN portraiturl nvarchar(100)";
			db.execSQL(sql);
			sql = "ALTER TABLE TB_USERINFO ADD COLUMN potraitthumbnailurl nvarchar(100)";
			db.execSQL(sql);
		}
		
		if (oldVersion < 12) {
			createUserTable(db);
		}

		// The same reasoning as for the portrait columns applies: a table created by the
		// oldVersion < 6 block already has viplevel.
		if (oldVersion >= 6 && oldVersion < 13) {
			String sql = "ALTER TABLE TB_USERINFO ADD COLUMN viplevel int";
			db.execSQL(sql);
		}
	}
}
