/*
 * Holds a post detail response whose data splits replies into a latest group and a hot group. Hot
 * and Latest have the same shape, a String count plus a list of PostCommentEntity, so code reading
 * either group can treat them alike. The counts and up_count are strings, so any arithmetic on
 * them needs parsing first.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子详情 更多内容entity
 */
public class PostDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public class Response {
		public int count;
		public String message;

		public PostDetailData data;
	}

	// 热门内容的属性
	public class Hot {
		public String count;

		public List<PostCommentEntity> data;
	}

	// 最新评论的属性
	public class Latest {
		public String count;

		public List<PostCommentEntity> data;
	}

	public static class PostDetailData {
		// 最新评论
		public Latest latest;
		// 热门评论
		public Hot hot;
	}

	public static class PostCommentEntity {

		public String reply_id;// 回复id（从1开始）
		public String post_id;// 帖子ID
		public String reply_content;// 回复内容
		public String reply_author_id;// 回复者ID
		public String pubish_time;// 发布时间（精确到秒字符串）
		public String up_count;// 点赞数
		public String reply_author_name;// 回复者名称
		public String reply_author_img;// 回复者头像
		public boolean is_up; // 是否已被自己点赞
	}

	public String statusCode;
	public Response response;
}
