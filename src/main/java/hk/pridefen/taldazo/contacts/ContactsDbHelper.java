/*
 * Creates and migrates the SQLite database behind the contacts and messaging providers. A new
 * install goes through onCreate, which builds every table at version 7 and then calls createTables
 * for the group tables. An older database goes through onUpgrade, which runs one step per missed
 * version, using the add-column helpers and createTables. The helpers wrap their ALTER statements
 * in try blocks and only print errors, so a column that already exists does not stop the upgrade.
 */
package hk.pridefen.taldazo.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Defines the structure of the contacts and messaging database.
 *
 */
class ContactsDbHelper extends SQLiteOpenHelper {

    /**
     * Stored in taldazo.db at schema version 7. Raising the number makes onUpgrade run with the
     * version already on disk.
     */
    public ContactsDbHelper(Context context) {
        super(context, "taldazo.db",
                null, 7);
    }
    /**
     * Version 6 step: adds spellchar to TB_CONTACT. Any failure is printed and ignored, including
     * the duplicate-column error when the version 2 step already created TB_CONTACT with
     * spellchar.
     */
    private void addSpellcharColumn(SQLiteDatabase db) {
    	try{
    		System.out.println("insert");
    		String message = "ALTER TABLE TB_CONTACT ADD COLUMN spellchar nvarchar(100)";
    		db.execSQL(message);
    	}catch (Throwable e) {
			e.printStackTrace();
		}
    }


   
    /**
     * Creates the group tables and indexes, all with IF NOT EXISTS, so repeated calls leave
     * existing ones untouched. With v5 true, it first adds the three group columns to
     * TB_IMCONTACTMSG.
     */
    private void createTables(SQLiteDatabase db,boolean v5) {
    	if(v5){
    		// The three ALTERs share one try block, so if the first fails the other two are
    		// skipped. A database that went through the version 4 step already has GROUPID,
    		// GROUPCODE and GROUPNAME in TB_IMCONTACTMSG, so the first ALTER throws and nothing is
    		// missing.
    		try{
        		String message = "ALTER TABLE TB_IMCONTACTMSG ADD COLUMN GROUPID nvarchar(50)";
        		db.execSQL(message);
        		message = "ALTER TABLE TB_IMCONTACTMSG ADD COLUMN GROUPCODE nvarchar(50)";
        		db.execSQL(message);
        		message = "ALTER TABLE TB_IMCONTACTMSG ADD COLUMN GROUPNAME nvarchar(50)";
        		db.execSQL(message);
        	}catch (Throwable e) {
    			e.printStackTrace();
    		}
    	}
    	
    	// The EXTCOL columns have no declared type, which SQLite accepts; such columns store each
    	// value as given, with no type conversion.
    	db.execSQL("CREATE TABLE IF NOT EXISTS  TB_GROUPINFO(_id integer primary key autoincrement,"
    			+ "USERNUMBER nvarchar(50),"
    			+ "GROUPID nvarchar(50),"
    			+ "GROUPCODE nvarchar(50),"
    			+ "NAME nvarchar(50),"
    			+ "MEMBERCOUNT int,"
    			+ "GROUP_TYPE nvarchar(10) DEFAULT 'public',"
    			+ "UPDATETIME nvarchar(50),"
    			+ "GROUPFOUNDER nvarchar(50),"
    			+ "ISALLOWADD int DEFAULT 1,"
    			+ "ISMESSAGENOTIFY int DEFAULT 1,"
    			+ "ISACTIVESHARE int DEFAULT 0, EXTCOL1,EXTCOL2,EXTCOL3,EXTCOL4,EXTCOL5,EXTCOL6)");
    	
    	db.execSQL("CREATE TABLE IF NOT EXISTS TB_GROUPMEMBER(_id integer primary key autoincrement,"
    			+ "GROUPID nvarchar(50),"
    			+ "GROUPCODE nvarchar(50),"
    			+ "MEMBERNAME nvarchar(50),"
    			+ "MEMBERNUMBER nvarchar(50),"
    			+ "ISCCUSER int DEFAULT 0,"
    			+ "CONTACTID int64 DEFAULT 0,"
    			+ "PORTRAITURL nvarchar(100),"
    			+ "EXTCOL1,"
    			+ "EXTCOL2,"
    			+ "EXTCOL3,"
    			+ "EXTCOL4)");
    	
    	db.execSQL("CREATE INDEX IF NOT EXISTS IX_GROUPCHAT on TB_GROUPINFO(usernumber)");
    	db.execSQL("CREATE INDEX IF NOT EXISTS IX_GROUPCHAT_CODE on TB_GROUPINFO(GROUPCODE)");
    	db.execSQL("CREATE INDEX IF NOT EXISTS IX_GROUPMEMEBER_CODE on TB_GROUPMEMBER(GROUPCODE)");
    	db.execSQL("CREATE TABLE IF NOT EXISTS TB_GROUPMESSAGE(_id integer primary key autoincrement,"
				+ "cloudusernumber nvarchar(10),"
				+ "GROUPID nvarchar(50),"
				+ "GROUPCODE nvarchar(50),"
				+ "GROUPNAME nvarchar(50),"
				+ "ROSTERNAME nvarchar(50),"
				+ "ROSTERNUMBER nvarchar(50),"
				+ "SENDER nvarchar(50),"
				+ "RECEIVER nvarchar(50),"
				+ "TITLE nvarchar(50),"
				+ "CONTENT nvarchar(50),"
				+ "FILEPATH nvarchar(50),"
				+ "ORIGINALFILEPATH nvarchar(80),"
				+ "MESSAGETIME int64,"
				+ "SERVERMESSAGETIME int64,"
				+ "ORIENTATION nvarchar(6),"
				+ "FILETYPE int,"
				+ "MESSAGETYPE int,"
				+ "SENDSTATUS int,"
				+ "DURATION int,"
				+ "AUDIOPLAYED bit,"
				+ "AUDIOFILEPATH nvarchar(80),"
				+ "SERVERMESSAGEID int64,"
				+ "READTIME int64,"
				+ "LASTCHATSESSIONID int64,"
				+ "EXTCOL1,"
				+ "EXTCOL2,"
				+ "EXTCOL3,"
				+ "EXTCOL4,"
				+ "EXTCOL5,"
				+ "EXTCOL6)");
    	
    	db.execSQL("CREATE TABLE IF NOT EXISTS TB_GROUPORDER(_id integer primary key autoincrement,"
    			+ "GROUPID nvarchar(50),"
    			+ "grouptyle nvarchar(10),"
    			+ "NAME nvarchar(50),"
    			+ "style nvarchar(10),"
    			+ "topic nvarchar(100),"
    			+ "time nvarchar(50),"
    			+ "phone nvarchar(20))");
    	
    	// The version 7 step also creates this table with IF NOT EXISTS, so whichever runs first
    	// makes it and the other does nothing.
    	db.execSQL("CREATE TABLE IF NOT EXISTS TB_GROUPCALLHISTORY(_id integer primary key autoincrement,"
    			+ "GROUPCALLID nvarchar(50),"
    			+ "GROUPID nvarchar(50),"
    			+ "GROUPNAME nvarchar(50),"
    			+ "STARTTIME nvarchar(50),"
    			+ "DURATION nvarchar(50),"
    			+ "MEMBERNUMBER int)");
    }
    
    /**
     * Version 3 step: adds CONTACTID, default 0, to the three contact tables. All three ALTERs sit
     * in one try block, so the first failure skips the rest and is only printed.
     */
    private void addContactIdColumns(SQLiteDatabase db){
    	try{
			String sql = "ALTER TABLE TB_COULDCALL ADD COLUMN CONTACTID int DEFAULT 0";
			db.execSQL(sql);
			sql = "ALTER TABLE TB_COULDNUMBER ADD COLUMN CONTACTID int DEFAULT 0";
			db.execSQL(sql);
			
			sql = "ALTER TABLE TB_CONTACT ADD COLUMN CONTACTID int DEFAULT 0";
			db.execSQL(sql);
			
		}catch (Throwable e) {
			e.printStackTrace();
		}
    	
    }
    
    /**
     * Version 4 step: adds cloudusernumber to both cloud tables, and adds the last-message,
     * last-chat-time and unread-count columns to TB_COULDCALL. The same single-try rule applies,
     * so one error stops the remaining ALTERs.
     */
    private void addCloudNumberColumns(SQLiteDatabase db){
    	try{
			String sql = "ALTER TABLE TB_COULDCALL ADD COLUMN cloudusernumber nvarchar(10)";
			db.execSQL(sql);
			sql = "ALTER TABLE TB_COULDNUMBER ADD COLUMN cloudusernumber nvarchar(10)";
			db.execSQL(sql);
			sql = "ALTER TABLE TB_COULDCALL ADD COLUMN LASTMESSAGE NVARCHAR(50)";
			db.execSQL(sql);
			sql = "ALTER TABLE TB_COULDCALL ADD COLUMN LASTCHATTIME int64";
			db.execSQL(sql);
			sql = "ALTER TABLE TB_COULDCALL ADD COLUMN UNREADMESSAGECOUNT int";
			db.execSQL(sql);
		}catch (Throwable e) {
			e.printStackTrace();
		}
    	
    }
    /**
     * Builds a new database directly at version 7: each table already carries the columns the
     * upgrade steps would add, so no ALTER runs here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Types such as nvarchar(10), int64 and bit are not native SQLite types. SQLite maps them
    	// by name to TEXT, INTEGER and NUMERIC affinity and does not enforce the lengths.
    	db.execSQL("create table TB_COULDCALL(_id integer primary key autoincrement," +
				"cloudusernumber nvarchar(10)," +
				"username nvarchar(100),phone nvarchar(100)," +
				"lookupkey nvarchar(100),sort_key nvarchar(100),spellchar nvarchar(100),CONTACTID int DEFAULT 0," +
				"LASTMESSAGE NVARCHAR(50)," +
				"LASTCHATTIME int64," +
				"UNREADMESSAGECOUNT int)");
    	db.execSQL("create table TB_COULDNUMBER(_id integer primary key autoincrement," +
				"cloudusernumber nvarchar(10)," +
				"username nvarchar(100)," +
				"lookupkey nvarchar(100)," +
				"phone nvarchar(100)," +
				"sort_key nvarchar(100),spellchar nvarchar(100),CONTACTID int DEFAULT 0)");
    	
    	db.execSQL("create table TB_CONTACT(_id integer primary key autoincrement," +
				"username nvarchar(100)," +
				"phone nvarchar(100)," +
				"sort_key nvarchar(100)," +
				"lookupkey nvarchar(200)," +
				"CONTACTID int DEFAULT 0,spellchar nvarchar(100))");
    	
    	db.execSQL("CREATE INDEX IF NOT EXISTS IX_CONTACT on TB_CONTACT(phone)");
    	
    	db.execSQL("create table TB_IMCONTACTMSG(_id integer primary key autoincrement," +
				"cloudusernumber nvarchar(100)," +
				"lookupkey nvarchar(100)," +
				"sort_key nvarchar(100)," +
				"spellchar nvarchar(100),CONTACTID int DEFAULT 0,"+
				"GROUPID nvarchar(50),"+
				"GROUPCODE nvarchar(50),"+
				"GROUPNAME nvarchar(50),"+
				"ROSTERNAME nvarchar(50),"+
				"ROSTERNUMBER nvarchar(50),"+
				"LASTMESSAGE nvarchar(50),"+
				"LASTCHATTIME nvarchar(50),"+
				"UNREADMESSAGECOUNT int DEFAULT 0,"+
				"MESSAGELOGID nvarchar(50),"+
				"DURATION int,"
				+ "FILETYPE int,"
				+ "MESSAGETYPE int,"
				+ "TIME_STAMP int64)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS TB_IMMESSAGELOG(_id integer primary key autoincrement,"
				+ "cloudusernumber nvarchar(10),"
				+ "CLOUDCONTACTID int,"
				+ "ROSTERNAME nvarchar(50),"
				+ "ROSTERNUMBER nvarchar(50),"
				+ "SENDER nvarchar(50),"
				+ "RECEIVER nvarchar(50),"
				+ "TITLE nvarchar(50),"
				+ "CONTENT nvarchar(50),"
				+ "FILEPATH nvarchar(50),"
				+ "ORIGINALFILEPATH nvarchar(80),"
				+ "MESSAGETIME int64,"
				+ "SERVERMESSAGETIME int64,"
				+ "ORIENTATION nvarchar(6),"
				+ "FILETYPE int,"
				+ "MESSAGETYPE int,"
				+ "SENDSTATUS int,"
				+ "DURATION int,"
				+ "AUDIOPLAYED bit,"
				+ "AUDIOFILEPATH nvarchar(80),"
				+ "SERVERMESSAGEID int64,"
				+ "READTIME int64,"
				+ "LASTCHATSESSIONID int64)");
		
		db.execSQL("CREATE INDEX IF NOT EXISTS IX_MESSAGELOG on TB_IMMESSAGELOG(MESSAGETIME)");
		
		// false because TB_IMCONTACTMSG above already has the group columns, so the ALTERs would
		// only fail.
		createTables(db,false);
    }
    
    

    /**
     * Each step is a separate if, not else-if, so an old database runs every later step in order.
     * A version 4 database runs the steps for 5, 6 and 7, and a version 1 database runs all six.
     * newVersion is not read.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    	if(oldVersion < 2){
    		// Same definition as in onCreate, including spellchar and CONTACTID. On this path, the
    		// later ALTERs that add those columns meet existing columns and end in a caught error.
    		db.execSQL("create table TB_CONTACT(_id integer primary key autoincrement," +
    				"username nvarchar(100)," +
    				"phone nvarchar(100)," +
    				"sort_key nvarchar(100)," +
    				"lookupkey nvarchar(200)," +
    				"CONTACTID int DEFAULT 0,spellchar nvarchar(100))");
        	db.execSQL("CREATE INDEX IF NOT EXISTS IX_CONTACT on TB_CONTACT(phone)");
    	
    	}
    	if(oldVersion < 3){
    		addContactIdColumns(db);
    	}
    	if(oldVersion < 4){
    		addCloudNumberColumns(db);
    		
    		db.execSQL("create table TB_IMCONTACTMSG(_id integer primary key autoincrement," +
    				"cloudusernumber nvarchar(100)," +
    				"lookupkey nvarchar(100)," +
    				"sort_key nvarchar(100)," +
    				"spellchar nvarchar(100),CONTACTID int DEFAULT 0,"+
    				"GROUPID nvarchar(50),"+
    				"GROUPCODE nvarchar(50),"+
    				"GROUPNAME nvarchar(50),"+
    				"ROSTERNAME nvarchar(50),"+
    				"ROSTERNUMBER nvarchar(50),"+
    				"LASTMESSAGE nvarchar(50),"+
    				"LASTCHATTIME nvarchar(50),"+
    				"UNREADMESSAGECOUNT int DEFAULT 0,"+
    				"MESSAGELOGID nvarchar(50),"+
    				"DURATION int,"
    				+ "FILETYPE int,"
    				+ "MESSAGETYPE int,"
    				+ "TIME_STAMP int64)");
    		
    		db.execSQL("CREATE TABLE IF NOT EXISTS TB_IMMESSAGELOG(_id integer primary key autoincrement,"
    				+ "cloudusernumber nvarchar(10),"
    				+ "CLOUDCONTACTID int,"
    				+ "ROSTERNAME nvarchar(50),"
    				+ "ROSTERNUMBER nvarchar(50),"
    				+ "SENDER nvarchar(50),"
    				+ "RECEIVER nvarchar(50),"
    				+ "TITLE nvarchar(50),"
    				+ "CONTENT nvarchar(50),"
    				+ "FILEPATH nvarchar(50),"
    				+ "ORIGINALFILEPATH nvarchar(80),"
    				+ "MESSAGETIME int64,"
    				+ "SERVERMESSAGETIME int64,"
    				+ "ORIENTATION nvarchar(6),"
    				+ "FILETYPE int,"
    				+ "MESSAGETYPE int,"
    				+ "SENDSTATUS int,"
    				+ "DURATION int,"
    				+ "AUDIOPLAYED bit,"
    				+ "AUDIOFILEPATH nvarchar(80),"
    				+ "SERVERMESSAGEID int64,"
    				+ "READTIME int64,"
    				+ "LASTCHATSESSIONID int64)");
    		
    		db.execSQL("CREATE INDEX IF NOT EXISTS IX_MESSAGELOG on TB_IMMESSAGELOG(MESSAGETIME)");
    	}
    	if(oldVersion < 5){
    		
    		// true so that databases created before version 5 get the group columns on
    		// TB_IMCONTACTMSG.
    		createTables(db,true);
    	}
    	if(oldVersion < 6){
    		addSpellcharColumn(db);
    	}
    	
    	if(oldVersion < 7){
    		db.execSQL("CREATE TABLE IF NOT EXISTS TB_GROUPCALLHISTORY(_id integer primary key autoincrement,"
        			+ "GROUPCALLID nvarchar(50),"
        			+ "GROUPID nvarchar(50),"
        			+ "GROUPNAME nvarchar(50),"
        			+ "STARTTIME nvarchar(50),"
        			+ "DURATION nvarchar(50),"
        			+ "MEMBERNUMBER int)");
    	}
    	
    }
}
