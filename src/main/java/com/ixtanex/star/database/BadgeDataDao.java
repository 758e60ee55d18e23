/*
 * Keeps one row of main-screen badge counters per user in badge_data_table, opening a fresh
 * StarSqlData for each operation and closing it before returning. Writes go through
 * insertBadgeDataInfo, which first removes any row with the same userId, or through
 * updateBadgeDataInfo, which falls back to that insert when its existence check fails.
 * getBadgeDataInfo maps the selected columns back into a BadgeDataInfo by position. Every userId
 * passes through escapeSql before it is joined into a where clause or query string.
 */
package com.ixtanex.star.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 主界面badge数据的本地存储
 */
public class BadgeDataDao {
	
	/**
	 * 删除指定用户的badge记录
	 * @param context
	 * @param userId
	 */
	public static void deleteDetectReportTable(Context context, String userId){
		// All rows whose userId matches are removed, so duplicates go together; a null userId
		// matches rows stored with the literal text null, because escapeSql turns null into that
		// string.
		StarSqlData rvsSqlData = new StarSqlData(context);
		rvsSqlData.delete("badge_data_table", "userId='" + escapeSql(userId) + "'");
		rvsSqlData.close();
	}
	
	/**
	 * 插入badgeData数据,已存在的同一用户记录先删除
	 * @param dataInfo BadgeData
	 */
	public static void insertBadgeDataInfo(BadgeDataInfo dataInfo,Context context){
		if(dataInfo != null){
			// The check plus delete makes this a replace, so calling it twice for user A leaves
			// only the second record's values.
			boolean isExistFlag = isExistBadgeInfo(dataInfo.userId,context);
			if(isExistFlag){
				deleteDetectReportTable(context,dataInfo.userId);
			}
			StarSqlData rvsSqlData = new StarSqlData(context);
			// An exception while building or inserting the values is caught and dropped, so a
			// failed insert after the delete above leaves the user with no row; finally still
			// closes the connection.
			try {
				ContentValues values = new ContentValues();
				// Columns are filled by name, so the order of these put calls does not matter,
				// unlike the positional reads in getBadgeDataInfo.
				values.put("userId",dataInfo.userId);
				values.put("id",dataInfo.id);
				values.put("activityBadgeNum", dataInfo.activityBadgeNum);	
				values.put("addTopicBadgeNum", dataInfo.addTopicBadgeNum);
				values.put("appBadgeNum", dataInfo.appBadgeNum);
				values.put("bindAccountBadgeNum", dataInfo.bindAccountBadgeNum);
				values.put("dataBadgeNum", dataInfo.dataBadgeNum);
				values.put("discoverBadgeNum", dataInfo.discoverBadgeNum);
				values.put("discoverMetaBadgeNum", dataInfo.discoverMetaBadgeNum);
				values.put("discuzBadgeNum", dataInfo.discuzBadgeNum);	
				values.put("firstClassTopicBadgeNum", dataInfo.firstClassTopicBadgeNum);
				values.put("homeBadgeNum", dataInfo.homeBadgeNum);
				values.put("meBadgeNum", dataInfo.meBadgeNum);
				values.put("msgBadgeNum", dataInfo.msgBadgeNum);
				values.put("niceAudioNum", dataInfo.niceAudioNum);
				values.put("niceGameNum", dataInfo.niceGameNum);
				values.put("niceVideoNum", dataInfo.niceVideoNum);
				values.put("notificationBadgeNum", dataInfo.notificationBadgeNum);
				values.put("secondClassTopicBadgeNum", dataInfo.secondClassTopicBadgeNum);
				values.put("versionUpdateBadgeNum", dataInfo.versionUpdateBadgeNum);
				values.put("inviteFriendsBadgeNum", dataInfo.inviteFriendsBadgeNum);	
				values.put("meSetBadgeNum", dataInfo.meSetBadgeNum);
				values.put("mePayBadgeNum", dataInfo.mePayBadgeNum);
				values.put("meCollectionBadgeNum", dataInfo.meCollectionBadgeNum);
				values.put("mePostBadgeNum", dataInfo.mePostBadgeNum);
				values.put("meActivityBadgeNum", dataInfo.meActivityBadgeNum);
				values.put("setFontBadgeNum", dataInfo.setFontBadgeNum);
				values.put("setUseBadgeNum", dataInfo.setUseBadgeNum);
				values.put("setpOroblemBadgeNum", dataInfo.setpOroblemBadgeNum);
				values.put("setAgreementBadgeNum", dataInfo.setAgreementBadgeNum);
				values.put("setAboutBadgeNum", dataInfo.setAboutBadgeNum);
				rvsSqlData.insert("badge_data_table", values);
			} catch (Exception e) {
			} finally{
				rvsSqlData.close();
			}
		}
	}
	
	/**
	 * 查看表中是否存在该用户的数据
	 * @param userId
	 * @return
	 */
	private static boolean isExistBadgeInfo(String userId, Context context){
		StarSqlData rvsSqlData = new StarSqlData(context);
		String searchTaskInfoSql = "select * from badge_data_table where userId='" + escapeSql(userId) + "'";
		Cursor cursor = rvsSqlData.query(searchTaskInfoSql, null);
		boolean flag = false;
		try {
			// The loop only sets the flag, so one matching row is enough for true and an empty
			// result leaves it false.
			while(cursor.moveToNext()){
				flag = true;
			}
		} catch (Exception e) {
		} finally{
			cursor.close();
			rvsSqlData.close();
		}
		return flag;
	}
	
	/**
	 * 获取指定用户的badge数据,没有记录时返回null
	 * @param userId
	 * @return
	 */
	public static BadgeDataInfo getBadgeDataInfo(String userId, Context context){
		StarSqlData rvsSqlData = new StarSqlData(context);
		String searchTaskInfoSql = "select * from badge_data_table where userId='" + escapeSql(userId) + "'";
		Cursor cursor = rvsSqlData.query(searchTaskInfoSql, null);
		
		BadgeDataInfo dataInfo = new BadgeDataInfo();
		// Only the first matching row is read; any further rows with the same userId are ignored.
		if(cursor.moveToNext())
		{	
			// select * returns columns in the table's declared order, so these indexes assume
			// userId is declared first, then id, then the counters in exactly this sequence up to
			// setAboutBadgeNum at index 30; reordering the schema shifts every field.
			dataInfo.userId = cursor.getString(0);
			dataInfo.id = cursor.getString(1);
			dataInfo.activityBadgeNum = cursor.getString(2);
			dataInfo.addTopicBadgeNum = cursor.getString(3);
			dataInfo.appBadgeNum = cursor.getString(4);
			dataInfo.bindAccountBadgeNum = cursor.getString(5);
			dataInfo.dataBadgeNum = cursor.getString(6);
			dataInfo.discoverBadgeNum = cursor.getString(7);
			dataInfo.discoverMetaBadgeNum = cursor.getString(8);
			dataInfo.discuzBadgeNum = cursor.getString(9);
			dataInfo.firstClassTopicBadgeNum = cursor.getString(10);
			dataInfo.homeBadgeNum = cursor.getString(11);
			dataInfo.meBadgeNum = cursor.getString(12);
			dataInfo.msgBadgeNum = cursor.getString(13);
			dataInfo.niceAudioNum = cursor.getString(14);
			dataInfo.niceGameNum = cursor.getString(15);
			dataInfo.niceVideoNum = cursor.getString(16);
			dataInfo.notificationBadgeNum = cursor.getString(17);
			dataInfo.secondClassTopicBadgeNum = cursor.getString(18);
			dataInfo.versionUpdateBadgeNum = cursor.getString(19);
			dataInfo.inviteFriendsBadgeNum = cursor.getString(20);
			dataInfo.meSetBadgeNum = cursor.getString(21);
			dataInfo.mePayBadgeNum = cursor.getString(22);
			dataInfo.meCollectionBadgeNum = cursor.getString(23);
			dataInfo.mePostBadgeNum = cursor.getString(24);
			dataInfo.meActivityBadgeNum = cursor.getString(25);
			dataInfo.setFontBadgeNum = cursor.getString(26);
			dataInfo.setUseBadgeNum = cursor.getString(27);
			dataInfo.setpOroblemBadgeNum = cursor.getString(28);
			dataInfo.setAgreementBadgeNum = cursor.getString(29);
			dataInfo.setAboutBadgeNum = cursor.getString(30);
			cursor.close();
			rvsSqlData.close();
		}else{
			cursor.close();
			rvsSqlData.close();
			dataInfo = null;
		}
		return dataInfo;
	}
	
	/**
	 * The existence check uses both dataInfo.userId and the userId argument, and the update targets
	 * rows matching the userId argument. When the two differ, the userId argument's row is rewritten
	 * and given dataInfo.userId. If no row exists for dataInfo.userId or for the userId argument,
	 * the userId argument is ignored and a new row is inserted.
	 */
	public static void updateBadgeDataInfo(String userId,BadgeDataInfo dataInfo,Context context){
		if(dataInfo != null){
			// Both rows must exist to reach the update. For example, with rows for A and B,
			// calling this with userId B and dataInfo.userId A rewrites B's row to carry userId A,
			// leaving two rows whose userId is A.
			boolean isExistFlag = isExistBadgeInfo(dataInfo.userId,context) && isExistBadgeInfo(userId,context);
			if(!isExistFlag){
				// insertBadgeDataInfo deletes any row for dataInfo.userId before inserting, so a
				// row that exists only for A is replaced rather than duplicated.
				insertBadgeDataInfo(dataInfo,context);
			}else{
				StarSqlData rvsSqlData = new StarSqlData(context);
				String whereClause = "userId=" + "'" + escapeSql(userId) + "'";
				ContentValues values = new ContentValues();
				values.put("userId",dataInfo.userId);
				values.put("id",dataInfo.id);
				values.put("activityBadgeNum", dataInfo.activityBadgeNum);	
				values.put("addTopicBadgeNum", dataInfo.addTopicBadgeNum);
				values.put("appBadgeNum", dataInfo.appBadgeNum);
				values.put("bindAccountBadgeNum", dataInfo.bindAccountBadgeNum);
				values.put("dataBadgeNum", dataInfo.dataBadgeNum);
				values.put("discoverBadgeNum", dataInfo.discoverBadgeNum);
				values.put("discoverMetaBadgeNum", dataInfo.discoverMetaBadgeNum);
				values.put("discuzBadgeNum", dataInfo.discuzBadgeNum);
				values.put("firstClassTopicBadgeNum", dataInfo.firstClassTopicBadgeNum);
				values.put("homeBadgeNum", dataInfo.homeBadgeNum);
				values.put("meBadgeNum", dataInfo.meBadgeNum);
				values.put("msgBadgeNum", dataInfo.msgBadgeNum);
				values.put("niceAudioNum", dataInfo.niceAudioNum);
				values.put("niceGameNum", dataInfo.niceGameNum);
				values.put("niceVideoNum", dataInfo.niceVideoNum);
				values.put("notificationBadgeNum", dataInfo.notificationBadgeNum);
				values.put("secondClassTopicBadgeNum", dataInfo.secondClassTopicBadgeNum);
				values.put("versionUpdateBadgeNum", dataInfo.versionUpdateBadgeNum);
				values.put("inviteFriendsBadgeNum", dataInfo.inviteFriendsBadgeNum);	
				values.put("meSetBadgeNum", dataInfo.meSetBadgeNum);
				values.put("mePayBadgeNum", dataInfo.mePayBadgeNum);
				values.put("meCollectionBadgeNum", dataInfo.meCollectionBadgeNum);
				values.put("mePostBadgeNum", dataInfo.mePostBadgeNum);
				values.put("meActivityBadgeNum", dataInfo.meActivityBadgeNum);
				values.put("setFontBadgeNum", dataInfo.setFontBadgeNum);
				values.put("setUseBadgeNum", dataInfo.setUseBadgeNum);
				values.put("setpOroblemBadgeNum", dataInfo.setpOroblemBadgeNum);
				values.put("setAgreementBadgeNum", dataInfo.setAgreementBadgeNum);
				values.put("setAboutBadgeNum", dataInfo.setAboutBadgeNum);
				// An exception thrown by update is not caught here and reaches the caller.
				rvsSqlData.update("badge_data_table", values, whereClause);
				rvsSqlData.close();
			}
		}
	}
	
	/**
	 * 转义单引号,防止拼接SQL时被注入;null仍拼成'null'
	 */
	private static String escapeSql(String value){
		// For example a userId of a'b becomes a''b, giving the clause userId='a''b', which SQLite
		// reads as the single value a'b.
		return String.valueOf(value).replace("'", "''");
	}
}
