/*
 * Defines the SQLite database STAR_DATABASE at version 1 with three tables for main data, main
 * groups and per-user badge counts, and wraps SQLiteDatabase in small helpers. insert, update and
 * delete each open the writable database, run one statement and close it, so one helper instance
 * can serve several calls. query instead returns a live Cursor and leaves the database open, so
 * callers close the cursor first and then the helper, as MainGroupDataDao does. getInt reads one
 * integer and closes everything itself.
 */
package com.ixtanex.star.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StarSqlData extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper uses this name as the database file name, so changing it opens a separate,
	 * empty database.
	 */
	private static final String DATABASE_NAME = "STAR_DATABASE";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, passing the stored
	 * version and the new one.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TAG = StarSqlData.class.getSimpleName();

	// 创建主页数据表
	public static final String CREATE_TABLE_MAIN_DATA = "CREATE TABLE if not exists "
			+ "main_data_table"
			+ "(group_id varchar2(500) not null,id varchar2(500),badge varchar2(500),channel varchar2(500),img varchar2(500),"
			+ "intro varchar2(500),name varchar2(500),style integer,is_follow varchar2(50),star_id varchar2(500),create_time varchar2(500),type integer,"
			+ "count integer,info_badge varchar2(500),landing_param varchar2(500),link_type varchar2(50),list_images varchar2(500),"
			+ "list_images_style integer,news_intro varchar2(500),news_source varchar2(200),news_title varchar2(500),groupname varchar2(500),pub_time varchar2(500),"
			+ "is_first integer,is_read integer)";
	
	// 创建主页分组表
		public static final String CREATE_TABLE_MAIN_GROUP_DATA = "CREATE TABLE if not exists "
				+ "main_group_table" + "(group_id varchar2(500) not null"
				+ ",localPosFlag integer not null)";
		
	// 创建用户badge数据统计表
		public static final String CREATE_TABLE_BADGE_DATA = "CREATE TABLE if not exists "
				+ "badge_data_table"
				+ "(userId varchar2(500) not null"
				+ ",id varchar2(500)"
				+ ",activityBadgeNum varchar2(500)" + ",addTopicBadgeNum varchar2(500)"
				+ ",appBadgeNum varchar2(500)" + ",bindAccountBadgeNum varchar2(500)"
				+ ",dataBadgeNum varchar2(500)" + ",discoverBadgeNum varchar2(500)"
				+ ",discoverMetaBadgeNum varchar2(500)" + ",discuzBadgeNum varchar2(500)"
				+ ",firstClassTopicBadgeNum varchar2(500)"
				+ ",homeBadgeNum varchar2(500)" + ",meBadgeNum varchar2(500)"
				+ ",msgBadgeNum varchar2(500)"
		        + ",niceAudioNum varchar2(500)" + ",niceGameNum varchar2(500)" 
		        + ",niceVideoNum varchar2(500)" + ",notificationBadgeNum varchar2(500)" 
		        + ",secondClassTopicBadgeNum varchar2(500)" + ",versionUpdateBadgeNum varchar2(500)" 
		        + ",inviteFriendsBadgeNum varchar2(500)" + ",meSetBadgeNum varchar2(500)" 
		        + ",mePayBadgeNum varchar2(500)" + ",meCollectionBadgeNum varchar2(500)" 
		        + ",mePostBadgeNum varchar2(500)" + ",meActivityBadgeNum varchar2(500)"
		        + ",setFontBadgeNum varchar2(500)" + ",setUseBadgeNum varchar2(500)"
		        + ",setpOroblemBadgeNum varchar2(500)" + ",setAgreementBadgeNum varchar2(500)"
		        + ",setAboutBadgeNum varchar2(500))";

	/**
	 * The constructor only records the name and version. The file is opened or created on the
	 * first getWritableDatabase or getReadableDatabase call, and onCreate runs when the file is
	 * new.
	 */
	public StarSqlData(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement uses if not exists, so running it against a table that already exists
		// leaves that table and its rows unchanged.
		db.execSQL(CREATE_TABLE_BADGE_DATA);
		db.execSQL(CREATE_TABLE_MAIN_DATA);
		db.execSQL(CREATE_TABLE_MAIN_GROUP_DATA);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps through each version from oldVersion up to newVersion minus one, and only step 0
		// does work. Example: from 0 to 1, i takes only the value 0 and the three tables are
		// created if missing. From 1 to 2, i is 1 and nothing runs.
		for (int i = oldVersion; i < newVersion; i++) {
			switch (i) {
			case 0:
				db.execSQL(CREATE_TABLE_BADGE_DATA);
				db.execSQL(CREATE_TABLE_MAIN_DATA);
				db.execSQL(CREATE_TABLE_MAIN_GROUP_DATA);
				break;
			}
		}
	}

	public Long insert(String table, ContentValues values) {
		SQLiteDatabase database = this.getWritableDatabase();
		// The empty string is passed as the null column hack. The returned row id is -1 when
		// SQLiteDatabase reports a failed insert.
		Long id = database.insert(table, "", values);
		database.close();
		return id;
	}

	public void update(String table, ContentValues values, String selection) {
		SQLiteDatabase database = this.getWritableDatabase();
		// No bound arguments are passed, so the caller must put every value into the selection
		// text, already quoted and escaped.
		database.update(table, values, selection, null);
		database.close();
	}

	public void delete(String table, String whereClause) {
		SQLiteDatabase database = this.getWritableDatabase();
		database.delete(table, whereClause, null);
		database.close();
	}

	public Cursor query(String sql, String[] selectionArgs) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The database stays open because the cursor reads from it. It is released when the helper
		// is closed after the cursor.
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		return cursor;
	}

	/**
	 * <p>
	 * 函数功能 :该函数的sql语句的查询的结果必须是返回一列一个值
	 * </p>
	 * <p>
	 * 异常说明 : 如果sql语句的查询结果没有记录会抛出IllegalArgumentException
	 * </p>
	 * @param sql
	 *            String 查询sql语句
	 * @param selectionArgs
	 *            String[] 查询的参数,若没有传null
	 * @return int 返回查询的结果
	 */

	public int getInt(String sql, String[] selectionArgs) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		if (cursor.moveToNext() == false) {
			cursor.close();
			db.close();
			throw new IllegalArgumentException("getInt函数的查询结果必须返回一条记录");
		}
		// Only column 0 of the first row is read, and any further rows or columns are ignored.
		int i = cursor.getInt(0);
		cursor.close();
		db.close();
		return i;
	}
}
