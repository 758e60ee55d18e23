package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索列表的posting&&在搜索之后弹框中显示的演艺圈&&关注、取消关注其它类信息的时候回写的entity
 *
 */
public class SearchTopicEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * No count field, unlike the other Data wrappers here.
	 */
	public class Data{
		public SearchInfo data;
		public String message;
	}

	/**
	 * isTake uses 1 and 3, not 0 and 1, so don't treat it as a boolean.
	 */
	public static class SearchStar{
		public int id;
		public String name;
		public String img;
		public String badge;
		public String[] info_badge;
		//1 未关注；3 已关注
		public int isTake;
	}
	
	/**
	 * isTake again uses 1 and 3, here meaning not collected and collected.
	 */
	public static class RecoStar{
		// // id 关键字：说明 库表Df_QF_RecommendPosting中id字段
		public int id;
		// 【同左】name 关键字：帖子名
		public String name;
		// img 关键字：用户头像（暂无）
		public String img;
		// 【同左】rank 关键字：排序
		public int rank;
		// 【同左】relation 关键字
		public String relation;
		// 是否收藏 1 未收藏；3 已收藏
		public int isTake;
		//新增 列表不显示
		public String [] info_badge;
	}
	
	/**
	 * Search hits and recommendations come as two separate lists.
	 */
	public static class SearchInfo{
		public List<SearchStar> search;
		public List<RecoStar> reco;
	}
	
	public String statusCode;
	public Data response;

}
