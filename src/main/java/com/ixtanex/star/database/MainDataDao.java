/*
 * Caches main-screen news entries in main_data_table, where a row is identified by its group_id
 * and id pair. Each method opens its own StarSqlData, runs one query or write, and closes it.
 * updateMainDataInfo is the upsert path: it checks for the pair with isExistNewInfo and either
 * inserts through insertMainDataInfo or rewrites the row in place. Reads map columns to
 * NewInfoEntity by position and parse the numeric fields from text, and every key value is escaped
 * with escapeSql before being joined into SQL.
 */
package com.ixtanex.star.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ixtanex.star.entity.NewInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面新闻数据的本地存储
 */
public class MainDataDao {
	
	/**
	 * 删除所有记录
	 * @param context
	 */
	public static void deleteBadgeDataTable(Context context){
		StarSqlData rvsSqlData = new StarSqlData(context);
		rvsSqlData.delete("main_data_table", "");
		rvsSqlData.close();
	}
	
	/**
	 * 删除指定分组的所有记录
	 * @param context
	 * @param groupid
	 */
	public static void deleteMainGroupInfo(Context context,String groupid){
		StarSqlData rvsSqlData = new StarSqlData(context);
		// Every id in the group goes in one statement; a null groupid matches rows whose group_id
		// is the text null.
		rvsSqlData.delete("main_data_table", "group_id='" + escapeSql(groupid) +"'");
		rvsSqlData.close();
	}
	
	/**
	 * 删除单个
	 * @param context
	 */
	public static void deleteMainDataInfo(Context context,String groupid,String id){
		StarSqlData rvsSqlData = new StarSqlData(context);
		rvsSqlData.delete("main_data_table", "group_id='" + escapeSql(groupid) +"' and id = '"+escapeSql(id)+"'");
		rvsSqlData.close();
	}
	
	/**
	 * 插入新闻数据
	 * @param dataInfo NewInfoEntity
	 */
	public static void insertMainDataInfo(NewInfoEntity dataInfo,Context context){
		if(dataInfo != null){
			// No existence check is made here, so inserting a pair that is already stored adds
			// another row unless the table forbids it; updateMainDataInfo checks first.
			StarSqlData rvsSqlData = new StarSqlData(context);
			try {
				ContentValues values = new ContentValues();
				values.put("group_id",dataInfo.group_id);	
				values.put("id",dataInfo.id);	
				values.put("badge",dataInfo.badge);	
				values.put("channel",dataInfo.channel);	
				values.put("img",dataInfo.img);	
				values.put("intro",dataInfo.intro);	
				values.put("name",dataInfo.name);	
				values.put("style",dataInfo.style);	
				values.put("is_follow",dataInfo.is_follow);	
				values.put("star_id",dataInfo.star_id);	
				values.put("create_time",dataInfo.create_time);	
				values.put("type",dataInfo.type);	
				values.put("count",dataInfo.count);	
				values.put("info_badge",dataInfo.info_badge);	
				values.put("landing_param",dataInfo.landing_param);	
				values.put("link_type",dataInfo.link_type);	
				values.put("list_images",dataInfo.list_images);	
				values.put("list_images_style",dataInfo.list_images_style);	
				values.put("news_intro",dataInfo.news_intro);	
				values.put("news_source",dataInfo.news_source);	
				values.put("news_title",dataInfo.news_title);	
				// The entity field group is stored under the column name groupname.
				values.put("groupname",dataInfo.group);	
				values.put("pub_time",dataInfo.pub_time);	
				values.put("is_first",dataInfo.is_first);	
				values.put("is_read",dataInfo.is_read);	
				rvsSqlData.insert("main_data_table", values);
			} catch (Exception e) {
				Log.i("MainDataDao", "insertBadgeDataInfo" + e.toString());
			} finally{
				rvsSqlData.close();
			}
		}
	}
	
	/**
	 * 查看表中是否存在数据
	 * @param groupid
	 * @param id
	 * @return
	 */
	private static boolean isExistNewInfo(String groupid,String id, Context context){
		StarSqlData rvsSqlData = new StarSqlData(context);
		String searchTaskInfoSql = "select * from main_data_table where group_id='" + escapeSql(groupid) +"' and id= '"+ escapeSql(id)+"'";
		Cursor cursor = rvsSqlData.query(searchTaskInfoSql, null);
		boolean flag = false;
		try {
			// One row is enough for true; the loop still drains the rest of the cursor.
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
	 * 获取所有不重复的分组id
	 * @return
	 */
	public static List<String> getAllGroupId(Context context){
		StarSqlData rvsSqlData = new StarSqlData(context);
		String searchTaskInfoSql = "select * from main_data_table";
		// Every column is selected but only index 0 is read, which relies on group_id being the
		// table's first declared column.
		Cursor cursor = rvsSqlData.query(searchTaskInfoSql, null);
		List<String> groupIds =  new ArrayList<String>();
		try {
			while(cursor.moveToNext()){
				String group_id = cursor.getString(0);
				// Duplicates are dropped with a linear contains check that keeps first-seen order:
				// rows with group ids g1, g2, g1 give the list [g1, g2]. A null group_id is kept
				// once like any other value.
				if(!groupIds.contains(group_id)){
					groupIds.add(group_id);
				}
			}
		} catch (Exception e) {
		} finally{
			cursor.close();
			rvsSqlData.close();
		}
		return groupIds;
	}
	
	
	/**
	 * 获取单条新闻数据,没有记录时返回null
	 * @param groupid
	 * @param id
	 * @return
	 */
	public static NewInfoEntity getNewInfoEntity(String groupid, String id,Context context){
		StarSqlData rvsSqlData = new StarSqlData(context);
		String searchTaskInfoSql = "select * from main_data_table where group_id='" + escapeSql(groupid) + "' and id= '"+ escapeSql(id)+"'";
		Cursor cursor = rvsSqlData.query(searchTaskInfoSql, null);
		
		NewInfoEntity dataInfo = new NewInfoEntity();
		// Only the first row for the pair is used if more than one was stored.
		if(cursor.moveToNext())
		{	
			// Indexes follow the table's declared column order, group_id at 0 through is_read at
			// 24, and must stay in step with the schema and with the same mapping in
			// getNewInfoListByGroupId.
			dataInfo.group_id = cursor.getString(0);
			dataInfo.id = cursor.getString(1);
			dataInfo.badge = cursor.getString(2);
			dataInfo.channel = cursor.getString(3);
			dataInfo.img = cursor.getString(4);
			dataInfo.intro = cursor.getString(5);
			dataInfo.name = cursor.getString(6);
			// Numeric fields are read with getString and parsed with Integer.valueOf, so a stored
			// 3 comes back as 3; a null or non-numeric value in style, type, count,
			// list_images_style, is_first or is_read makes Integer.valueOf throw
			// NumberFormatException.
			dataInfo.style = Integer.valueOf(cursor.getString(7));
			dataInfo.is_follow = cursor.getString(8);
			dataInfo.star_id = cursor.getString(9);
			dataInfo.create_time = cursor.getString(10);
			dataInfo.type = Integer.valueOf(cursor.getString(11));
			dataInfo.count = Integer.valueOf(cursor.getString(12));
			dataInfo.info_badge = cursor.getString(13);
			dataInfo.landing_param = cursor.getString(14);
			dataInfo.link_type = cursor.getString(15);
			dataInfo.list_images = cursor.getString(16);
			dataInfo.list_images_style = Integer.valueOf(cursor.getString(17));
			dataInfo.news_intro = cursor.getString(18);
			dataInfo.news_source = cursor.getString(19);
			dataInfo.news_title = cursor.getString(20);
			dataInfo.group = cursor.getString(21);
			dataInfo.pub_time = cursor.getString(22);
			dataInfo.is_first = Integer.valueOf(cursor.getString(23));
			dataInfo.is_read = Integer.valueOf(cursor.getString(24));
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
	 * Returns every cached entry of one group, or an empty list when none match, in the order the
	 * query yields rows since no ORDER BY is given.
	 */
	public static List<NewInfoEntity> getNewInfoListByGroupId(Context context, String group_id){
		StarSqlData rvsSqlData = new StarSqlData(context);
		String searchTaskInfoSql = "select * from main_data_table where group_id='" + escapeSql(group_id) + "'";
		Cursor cursor = rvsSqlData.query(searchTaskInfoSql, null);
		
		List<NewInfoEntity> newInoList = new ArrayList<NewInfoEntity>();
		// Each row gets its own new entity; the column mapping repeats getNewInfoEntity's and must
		// change along with it.
		while(cursor.moveToNext())
		{	
			NewInfoEntity dataInfo = new NewInfoEntity();
			dataInfo.group_id = cursor.getString(0);
			dataInfo.id = cursor.getString(1);
			dataInfo.badge = cursor.getString(2);
			dataInfo.channel = cursor.getString(3);
			dataInfo.img = cursor.getString(4);
			dataInfo.intro = cursor.getString(5);
			dataInfo.name = cursor.getString(6);
			dataInfo.style = Integer.valueOf(cursor.getString(7));
			dataInfo.is_follow = cursor.getString(8);
			dataInfo.star_id = cursor.getString(9);
			dataInfo.create_time = cursor.getString(10);
			dataInfo.type = Integer.valueOf(cursor.getString(11));
			dataInfo.count = Integer.valueOf(cursor.getString(12));
			dataInfo.info_badge = cursor.getString(13);
			dataInfo.landing_param = cursor.getString(14);
			dataInfo.link_type = cursor.getString(15);
			dataInfo.list_images = cursor.getString(16);
			dataInfo.list_images_style = Integer.valueOf(cursor.getString(17));
			dataInfo.news_intro = cursor.getString(18);
			dataInfo.news_source = cursor.getString(19);
			dataInfo.news_title = cursor.getString(20);
			dataInfo.group = cursor.getString(21);
			dataInfo.pub_time = cursor.getString(22);
			dataInfo.is_first = Integer.valueOf(cursor.getString(23));
			dataInfo.is_read = Integer.valueOf(cursor.getString(24));
			newInoList.add(dataInfo);
		}
		
		cursor.close();
		rvsSqlData.close();
		
		return newInoList;
	}
	
	
	
	/**
	 * Rows are matched on both group_id and id, so the same id in two groups is two separate
	 * entries.
	 */
	public static void updateMainDataInfo(NewInfoEntity dataInfo,Context context){
		if(dataInfo != null){
			boolean isExistFlag = isExistNewInfo(dataInfo.group_id, dataInfo.id,context);
			if(!isExistFlag){
				insertMainDataInfo(dataInfo,context);
			}else{
				StarSqlData rvsSqlData = new StarSqlData(context);
				// The key columns are rewritten with the values just matched, so the row keeps its
				// identity while every other column is overwritten, and a null entity field writes
				// NULL into its column.
				String whereClause = "group_id='" + escapeSql(dataInfo.group_id) +"' and id = '"+ escapeSql(dataInfo.id)+"'";
				ContentValues values = new ContentValues();
				values.put("group_id",dataInfo.group_id);	
				values.put("id",dataInfo.id);	
				values.put("badge",dataInfo.badge);	
				values.put("channel",dataInfo.channel);	
				values.put("img",dataInfo.img);	
				values.put("intro",dataInfo.intro);	
				values.put("name",dataInfo.name);	
				values.put("style",dataInfo.style);	
				values.put("is_follow",dataInfo.is_follow);	
				values.put("star_id",dataInfo.star_id);	
				values.put("create_time",dataInfo.create_time);	
				values.put("type",dataInfo.type);	
				values.put("count",dataInfo.count);	
				values.put("info_badge",dataInfo.info_badge);	
				values.put("landing_param",dataInfo.landing_param);	
				values.put("link_type",dataInfo.link_type);	
				values.put("list_images",dataInfo.list_images);	
				values.put("list_images_style",dataInfo.list_images_style);	
				values.put("news_intro",dataInfo.news_intro);	
				values.put("news_source",dataInfo.news_source);	
				values.put("news_title",dataInfo.news_title);	
				values.put("groupname",dataInfo.group);	
				values.put("pub_time",dataInfo.pub_time);	
				values.put("is_first",dataInfo.is_first);	
				values.put("is_read",dataInfo.is_read);	
				// An exception thrown by update is not caught here and reaches the caller.
				rvsSqlData.update("main_data_table", values, whereClause);
				rvsSqlData.close();
			}
		}
	}
	
	/**
	 * 转义单引号,防止拼接SQL时被注入;null仍拼成'null'
	 */
	private static String escapeSql(String value){
		// For example an id of it's becomes it''s, so the clause reads id = 'it''s' and SQLite
		// compares against it's.
		return String.valueOf(value).replace("'", "''");
	}
}
