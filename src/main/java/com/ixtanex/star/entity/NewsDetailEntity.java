/*
 * Holds the result of a news detail request: a status code string plus a Response whose data
 * groups four lists: hot comments, new comments, related news and related stars. Hot and new
 * comments share the NewsCommentEntity element type, so one row layout can serve both lists. There
 * is no logic here, so any list or nested object stays null until something assigns it.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

public class NewsDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Response is non-static, so creating one with new needs an enclosing NewsDetailEntity
	 * instance; the static nested types below do not.
	 */
	public class Response{
		public int count;////////////评论 的条数
		public String  message;//success 相关信息不需要展示
		public NewsDetailData data;
	}
	public static class NewsDetailData {
		public List<NewsCommentEntity> hotComments;////////////热门 评论
		public List<NewsCommentEntity> newComments;
		public List<RelatedNewsEntity> relatedNews;
		public List<RelatedStarsEntity> relatedStars;
		
	}
	
	public static  class NewsCommentEntity{  //  热门评论   和 最新评论一样的列表 		
		public String id;//"1",
		public String  userId;//1
		public String comment;//"人生就是这样",////评论的内容
		public String to_userId;////redis获取用户名，指的是当前评论是谁的文章下面进行的评论
		public String portrait;//头像地址
		public String nick_name;//昵称
		public String news_id;//评论id：指的是新闻评论id
		public String up_comment;////点赞  的条数
		public int up_count;
		public String post_time;
		
	}
	
	public class RelatedNewsEntity {
		public String id;//"1",
		public String news_title;//"测试数据1",
		public String news_intro;//"我也不知道写什么",
		public String list_images;//图片地址
		public String landing_param;
		public String link_type;//1,
		public String  pub_time;//1449024223000,
		public String news_source;//1,		
	}
	
	public class RelatedStarsEntity {
		public String name;//"测试数据1",
		public String[]  classify_one;//"基础数据1",
		public String badge;//:"1-车",
		public String img;//图片地址
		public int     id;//1,数据库库表id，用于星椒获取逻辑
		public int isTake;
		
	}

	public Response response;
	public String statusCode;

}
