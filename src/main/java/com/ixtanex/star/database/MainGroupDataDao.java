/*
 * Reads and writes the main_group_table rows that pair a group id with an integer position flag.
 * Every static method opens a new StarSqlData helper and closes it before returning. Ids are put
 * into the SQL text with single quotes doubled, so an id such as o'k is stored and matched as
 * written. insertGroupInfo adds a row without looking for an existing one, and isExistGroup
 * reports whether any row has a given id.
 */
package com.ixtanex.star.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MainGroupDataDao {

	/**
	 * An empty where clause makes SQLiteDatabase add no WHERE, so every row of main_group_table is
	 * deleted.
	 */
	public static void deleteDetectReportTable(Context context) {
		StarSqlData rvsSqlData = new StarSqlData(context);
		rvsSqlData.delete("main_group_table", "");
		rvsSqlData.close();
	}
	
	/**
	 * String.valueOf turns a null id into the text null, so a null id matches only rows holding
	 * that text.
	 */
	public static void deleteGroupInfo(Context context, String groupid){
		StarSqlData rvsSqlData = new StarSqlData(context);
		// single quotes are doubled so the id cannot break out of the SQL literal
		rvsSqlData.delete("main_group_table", "group_id='"+String.valueOf(groupid).replace("'", "''")+"'");
		rvsSqlData.close();
	}
	
	/**
	 * Sets localPosFlag on every row with this group_id. group_id is written back with its own
	 * value, so no row changes its key.
	 */
	public static void updateGroupInfo(Context context,String groupid, int localPosFlag) {
		StarSqlData rvsSqlData = new StarSqlData(context);
		String whereClause = "group_id='"+ String.valueOf(groupid).replace("'", "''") + "'";
		ContentValues contentValues = new ContentValues();
		contentValues.put("group_id", groupid);
		contentValues.put("localPosFlag", localPosFlag);
		rvsSqlData.update("main_group_table",contentValues, whereClause);
		rvsSqlData.close();
	}

	public static void insertGroupInfo(String group_id, int localPosFlag,Context context) {
		// A null id returns before the database is opened, since the column is declared not null.
		if (group_id == null) {
			return;
		}
		StarSqlData rvsSqlData = new StarSqlData(context);
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("group_id", group_id);
			contentValues.put("localPosFlag", localPosFlag);
			rvsSqlData.insert("main_group_table", contentValues);
		} catch (Exception e) {
			// Failures are only logged, and the finally block still closes the helper.
			Log.i("MainDataDao", "insertGroup" + e.toString());
		} finally {
			rvsSqlData.close();
		}
	}

	public static boolean isExistGroup(String groupid,Context context) {
		boolean flag = false;
		StarSqlData rvsSqlData = new StarSqlData(context);
		String searchTaskInfoSql = "select * from main_group_table where group_id='"+ String.valueOf(groupid).replace("'", "''") +"'";
		Cursor cursor = rvsSqlData.query(searchTaskInfoSql, null);
		try {
			// Any row at all makes the result true, and the loop runs to the end instead of
			// stopping at the first match.
			while (cursor.moveToNext()) {
				flag = true;
			}
		} catch (Exception e) {
		} finally {
			// The cursor is closed before the helper because query left the database open for it.
			cursor.close();
			rvsSqlData.close();
		}
		return flag;
	}
	
	public static List<String> getGroupIdList(Context context){
		StarSqlData rvsSqlData = new StarSqlData(context);
		String searchTaskInfoSql = "select * from main_group_table order by localPosFlag asc";
		Cursor cursor = rvsSqlData.query(searchTaskInfoSql, null);
		List<String> groupIdList = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// Column 0 is group_id, the first column in the create statement. Example: rows (b, 2)
			// and (a, 0) give [a, b].
			String groupid = cursor.getString(0);
			groupIdList.add(groupid);
		}
		cursor.close();
		rvsSqlData.close();
		return groupIdList;
	}
}
