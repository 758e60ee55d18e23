/*
 * Holds the app's shared constants: request and result codes for activity round-trips, integer
 * codes for list item and view kinds, cache keys, server base addresses and relative endpoint
 * paths. Most members are static final literals, which javac copies into every class that reads
 * them, so changing one means recompiling its readers. The rest are plain static fields that can
 * change at run time: StarApplication.onCreate sets DEVICE_ID, and setConfigData may replace six
 * of the URL fields with cached server values.
 */
package com.ixtanex.star.base;

public class StarConstant {
	/**
	 * Request codes run from 101 to 114 in pairs where each response is its request plus one, e.g.
	 * ACTIVITY_LOGIN_REQ 113 and ACTIVITY_LOGIN_RES 114. No value repeats within this block, and
	 * the next free pair is 115 and 116.
	 */
	public static final int ACTIVITY_LOGIN_REQ = 113;
	public static final int ACTIVITY_LOGIN_RES = 114;
	public static final int ADD_STAR_REQ  = 111;
	public static final int ADD_STAR_RES = 112;
	public static final int REMIND_ALERT_REQ  = 105;
	public static final int REMIND_ALERT_RES = 106;
	public static final int REMIND_POST_DETAIL_REQ  = 103;
	public static final int REMIND_POST_DETAIL_RES = 104;	
	public static final int POST_PHOTO_SEL_REQ  = 101;
	public static final int POST_PHOTO_SEL_RES = 102;
	
	public static final int POST_HOME_REQ = 107;
	public static final int POST_HOME_RES = 108;
	
	public static final int POST_SEND_POST_REQ = 109;
	public static final int POST_SEND_POST_RES = 110;

	/**
	 * At 2000 this lies well outside the 101 to 114 block, so it cannot collide with those codes.
	 */
	public static final int CHANGE_USER_HEAD_RESULT = 2000;
	
	// alert notification type
	public static final int ITEM_ALERT_POST = 1;
	/**
	 * Alert types are numbered 1 to 4 with no 0, and VIEW_ITEM_ALERT_TYPE 5 is one above the
	 * highest.
	 */
	public static final int ITEM_ALERT_REPLY = 2;
	public static final int ITEM_ALERT_ZAN_POST = 3;
	public static final int ITEM_ALERT_ZAN_REPLY = 4;	
	public static final int VIEW_ITEM_ALERT_TYPE = 5;
	
	/**
	 * VIEW_TYPE 7 is one above ITEM_ONE_BGGEST_PIC 6, the largest of the generic picture codes
	 * further down (0, 1, 2, 3, 6).
	 */
	public static final int VIEW_TYPE = 7;
	//news view type start
	public static final int NEWS_RECOMMEND_VIEW_TYPE = 5;
	//news view type end
	
	public static final int SERARCH_RESULT_VIEW_TYPE = 2;
	
	//recommend item type start
	public static final int ITEM_RECOMMEND_YOU_LIKE = 0;
	/**
	 * Recommend codes 0 to 4 overlap with the news codes below: ITEM_RECOMMEND_FOOT and
	 * ITEM_NEWS_RECOMMEND are both 4, so a code only has meaning within its own group.
	 */
	public static final int ITEM_RECOMMEND_ATTENTION = 1;
	public static final int ITEM_RECOMMEND_HOT = 2;
	public static final int ITEM_RECOMMEND_LATEST = 3;
	public static final int ITEM_RECOMMEND_FOOT = 4;
	//news item type
	public static final int ITEM_NEWS_RECOMMEND = 4;
	public static final int ITEM_NEWS_WEBVIEW = 5;
	//serach result item type start 
	public static final int ITEM_SERARCH_RESULT_SEARCH = 0;
	public static final int ITEM_SERARCH_RESULT_RELATE = 1;
	//serach result item type end
	//star view
	public static final int VIEW_STAR_TYPE = 5;
	/**
	 * Star codes run 0 to 4, with VIEW_STAR_TYPE 5 one above the highest. Codes 0 to 3 keep the
	 * same meanings as the post, common and generic picture sets (no picture, one small, one big,
	 * three), and 4 exists only here.
	 */
	public static final int ITEM_STAR_NO_PIC = 0;
	public static final int ITEM_STAR_ONE_SMALL_PIC = 1;
	public static final int ITEM_STAR_ONE_BIG_PIC = 2;
	public static final int ITEM_STAR_THREE_PIC = 3;
	public static final int ITEM_STAR_ZHI_DING = 4;
	
	//home post item type
	public static final int ITEM_POST_NO_PIC = 0;
	/**
	 * Post codes 0 to 3 sit one below VIEW_POST_TYPE 4 just above.
	 */
	public static final int ITEM_POST_ONE_SMALL_PIC = 1;
	public static final int ITEM_POST_ONE_BIG_PIC = 2;
	public static final int ITEM_POST_THREE_PIC = 3;

	
	//POST VIEW
	public static final int VIEW_POST_TYPE = 4;
	/**
	 * VIEW_POST_DETAIL_TYPE 3 is one above the detail codes 0 to 2 just below.
	 */
	public static final int VIEW_POST_DETAIL_TYPE = 3;
	
	//post detail view
	public static final int ITEM_POST_DETAIL_HOT = 0;
	public static final int ITEM_POST_DETAIL_NEW = 1;
	public static final int ITEM_POST_DETAIL_FOOT = 2;
	
	//COMMON VIEW
	public static final int VIEW_COMMON_TYPE = 4;
	
	//COMMON PICTURE TYPE
	public static final int ITEM_COMMON_NO_PIC = 0;
	/**
	 * Codes 0 to 3 sit one below VIEW_COMMON_TYPE 4.
	 */
	public static final int ITEM_COMMON_ONE_SMALL_PIC = 1;
	public static final int ITEM_COMMON_ONE_BIG_PIC = 2;
	public static final int ITEM_COMMON_THREE_PIC = 3;
	
	// ITEM_NEWS CALLBACK TYPE
	public static final String ITEM_NEWS_CALLBACK_ATTETION = "2";	
	/**
	 * These callback kinds are Strings rather than ints, so they must be compared with equals; the
	 * values run "1" to "4" but are declared out of order.
	 */
	public static final String ITEM_NEWS_CALLBACK_XIALA = "1";
	public static final String ITEM_NEWS_CALLBACK_POST = "3";	
	public static final String ITEM_NEWS_CALLBACK_ATTETION_SUB_STAR = "4";
	
	/**
	 * Generic picture codes keep the same 0 to 3 meanings as the group sets, add 6, and leave 4
	 * and 5 unused in this group.
	 */
	public static final int ITEM_ONE_SMALL_PIC = 1;
	public static final int ITEM_ONE_BIG_PIC = 2;
	public static final int ITEM_NO_PIC = 0;
	public static final int ITEM_THREE_PIC = 3;
	public static final int ITEM_ONE_BGGEST_PIC = 6;

	/**
	 * TOKEN and USER_ID have no initial value and are not final, so they read as null until some
	 * code assigns them.
	 */
	public static final String TOKEN_KEY = "token";
	public static String TOKEN;
	public static String USER_ID;

	/**
	 * setConfigData reads the cached server configuration JSON under this key.
	 */
	public static final String CONFIGE_INFO_KEY = "Confige_info_key";
	public static final String MAIN_READ_KEY = "main_read_key";
	public static final String MAIN_READ_FILE_NAME = "main_read_file_name";
	public static final String MAIN_STREAM_CURSOR_KEY = "cursor";
	public static final String MAIN_NEWS_KEY = "main_news";
	public static final String MAIN_STREAM_LAST_CURSOE_KEY = "lastCursor";
	public static final String MAIN_STREAM_COUNT_KEY = "count";

	public static final int POST_MAX_SIZE = 9;
	public static String TOKEN_INVALID = "400";
	public static final String MAIN_TOPIC_KEY = "main_topics";
	public static final String MAIN_FORUM_KEY = "forum_info";
	// 推荐关注的明星的key
	public static final String RECOMMEND_STAR_KEY = "recommend_star_key";
	public static final String HOT_STAR_KEY = "hot_star_key";

	public static final String ADVERTISE_KEY = "advertise_key";
	public static final String MAIN_STREAM_LAST_OPERATE_KEY = "lastOperate";

	/**
	 * StarApplication.onCreate reads the login state under this key, defaulting to false. This
	 * field and USER_ID_KEY are not final, so reassigning either changes which cache entry later
	 * reads use.
	 */
	public static String IS_LOGIN_FLAG = "is_login_flag";
	public static String USER_ID_KEY = "user_id_key";

	public static final String MINE_INFO = "mine_info";
	public static final String BADGE_DATA_TABLE = "badge_data_table";
	public static final String MAIN_DATA_TABLE = "main_data_table";
	/**
	 * Starts with "/" so it can be appended straight to a directory path.
	 */
	public static String APP_CACAHE_DIRNAME = "/webcache";
	/**
	 * Filled once in StarApplication.onCreate from DeviceUtil.getMacAddress and null before that.
	 */
	public static String DEVICE_ID;
	
	public static final String VIDEO_FLAG = "video";

	public static final String MAIN_GROUP_TABLE = "main_group_table";

	/**
	 * SERVICE_URL uses https and ends in the "/Api" segment, while SERVICE_URL_CLEAN uses http and
	 * stops at the version segment. setConfigData can replace SERVICE_URL but never touches
	 * SERVICE_URL_CLEAN.
	 */
	public static String SERVICE_URL = "https://api.example/app/V0.9/Api";
	public static String SERVICE_URL_CLEAN = "http://api.example/app/V0.9";

	/**
	 * Both are concatenated once, during class initialization, from SERVICE_URL_CLEAN, which must
	 * stay declared above them. If it moved below, its value would still be null at that point and
	 * these would begin with "null". Changing the base later does not update them; setConfigData
	 * overwrites them directly instead.
	 */
	public static String NEWS_DETAIL_URL = SERVICE_URL_CLEAN + "/stream/getNewsLandingPage";
	public static String SHARE_NEWS_URL = SERVICE_URL_CLEAN +"/webpage/newsshow";
	public static String IMAGE_QN_URL = "http://cdn.example";
	/**
	 * Written as full literals rather than built from SERVICE_URL_CLEAN, so a change to that base
	 * does not reach them.
	 */
	public static String STAR_HOME_URL = "http://api.example/app/V0.9/webpage/starhome";
	public static String APP_INTRODUCTION_URL = "http://api.example/app/V0.9/webpage/app_down";
	
	//手机注册
	public static final String GET_PHONE_REGISTER = "/general/getPhoneReg";
	
	/**
	 * Each endpoint string from here on is a relative path that starts with "/" and carries no
	 * host.
	 */
	public static final String GET_PULL = "/general/getPull";

	public static final String GET_START_AD = "/generalstart/getstartAd";

	public static final String GET_VERSION_INTRO = "/general/getVersionIntro";
	
	public static final String RECOMMEND_URL = "/editTopics/getRecTopics";

	public static final String My_ATTENTION = "/edit_topics/getFollowedTopics";

	/**
	 * Unlike its neighbours, ADD_RECOMMEND is not final, and neither is CANCEL_FAV_NEWS. Both are
	 * read at run time rather than inlined, and any code can reassign them.
	 */
	public static String ADD_RECOMMEND = "/edit_topics/putFollowTopics";

	public static final String CANCEL_RECOMMEND = "/edit_topics/putUnfollowTopics";

	public static final String PUT_FAVORITE_TOPICS = "/editTopics/putFavoriteTopics";

	public static final String PUT_UNFAVORITE_TOPICS = "/editTopics/putUnfavoriteTopics";

	public static final String GET_SECOND_CLASS_PAGE = "/editTopics/getSecondClassPage";

	public static final String GET_ALL_CLASS_TOPICS = "/EditTopics/getAllClassTopics";

	/** 获取cursor id的接口 */
	public static final String GET_MAIN_STREAM = "/stream/getStream";

	/** 获取热点新闻数据流 */
	public static final String GET_MAIN_HOT_STREAM = "/stream/getHotNews";

	public static final String GET_STAR_INFO = "/stream/getStarInfo";

	public static final String GET_STAR_STREAM = "/stream/getStarStream";

	/** 添加赞*/
	public static final String PUT_LIKE_POST = "/discuz/putLikePost";
	/** 添加评论的赞*/
	public static final String PUT_LIKE_REPLY = "/discuz/putLikeReply";
	/** 评论*/
	public static final String PUT_NEWS_COMMENT = "/stream/putNewsComment";
	/**新闻详情*/
	public static final String GET_NEWS_DETAILS = "/stream/getNewsDetails";
	
	/**获取评论列表*/
	public static final String GET_COMMENT = "/stream/getComments";
	
	public static final String READ_CONTENT = "/stream/readContent";
	/**新闻赞*/
	public static final String PUT_NEWSLIKE = "/stream/putNewsLike";

	/**新闻是否已收藏*/
	public static final String GET_IS_FAVNEWS = "/stream/getIsFavNews";
	/**帖子是否已收藏*/
	public static final String GET_IS_FAVPOST = "/stream/getIsFavPost";
	/**取消收藏新闻*/
	public static String CANCEL_FAV_NEWS = "/stream/cancelFavNews";
	/**取消收藏帖子*/
	public static final String CANCEL_FAVPOST = "/stream/cancelFavPost";
	
	/** 发送验证码传入的参数 */
	public static final String GET_CODE = "/general/getMsgCode";
	
	/** 登录传入的参数 */
	public static final String GO_LOGIN = "/general/getLoginByPhone";
	
	/** 获取tocken 参数 */
	public static final String GETTOKEN_URL = "/general/getToken";
	
	/** 上传新用户信息 */
	public static final String PUT_NEW_USER_URL = "/general/putNewUser";
	
	/**用户点赞*/
	public static final String UP_COMMENT = "/stream/upComment";
	
	/**用户取消点赞*/
	public static final String DEL_UP_COMMENT = "/stream/delUpComment";
	
	/**绑定用户信息、获取用户信息*/
	public static final String GET_BY_THIRDPARTY = "/me/getBythirdParty";
	
	/**第三方登录*/
	public static final String LOGIN_FROM_OTHER = "/general/getLoginBythirdParty";
	
	/**绑定用户信息*/
	public static final String BIND_USERS = "/general/bindingUsers";
	
	/*** 取消绑定*/
	public static final String UNBIND_USER = "/general/unBundlingUsers";
	
	/**修改个人信息*/
	public static final String CHANGE_MY_INFO = "/me/putMeGeneralInfo";
	
	/**首次打开传输应用列表*/
	public static final String FIRST_OPEN_APPLIST = "/firststart/putAppList";
	
	/**更新头像*/
	public static final String SET_PICTURE_URL = "/me/updateUserheadlogo";
	
	/**获取七牛token*/
	public static final String GET_QINIU_TOKEN_URL = "/me/getToken";
	
	public static final String GET_SECOND_CLASS = "/editTopics/getSecondClass";
	
	/**获取我的帖子*/
	public static final String GET_MY_POST = "/me/getMyPosts";
	
	//获取我的信息
	public static final String MY_INFO_READ = "/me/getMeGeneralInfo";
	//删除主贴
	public static final String MY_POST_DELPOST = "/discuz/delPost";
	
	//反馈
	public static final String MINE_FEEDBACK = "/me/postFeedback";
	
	//我的界面 列表
	public static final String GET_ME_PAGELIST = "/me/getMePageList";

	//设置列表
	public static final String MY_SETING_LIST = "/me/getSettingList";
	
	//我的收藏 列表
	public static final String GET_MYFAVORITE_NEWSLIST = "/me/getMyFavoriteNewsList";
	
	
	
	//社区列表
	public static final String GET_FOLLOWEDPANELS = "/discuz/getFollowedPanels";
	//进入社区
	public static final String GET_FOLLOWED_TOPICS_GENERAL_POSTS = "/discuz/getFollowedTopicsGeneralPosts";
	//刷新社区
	public static final String GET_FOLLOWED_TOPICS_INFO = "/discuz/getFollowedTopicsInfo";
	//点精华
	public static final String GET_FOLLOWED_TOPICS_OP_POSTS = "/discuz/getFollowedTopicsOpPosts";
	
	//进入发帖界面
	public static final String ADD_TAKE_POST = "/discuz/addTake";
	//发表帖子
	public static final String SEND_POST = "/discuz/postNewPost";
	
	//post的详情
	public static final String GET_POST_DETAIL = "/discuz/getPostDetail";
	//get的回复
	public static final String GET_POST_REPLIES = "/discuz/getPostReplies";
	
	//发表回复
	public static final String POST_REPLY = "/discuz/postReply";
	
	//获取提醒信息
	public static final String GET_ALERTS = "/discuz/getAlerts";
	//清除提醒信息
	public static final String DELETE_ALERTS = "/discuz/deleteAlerts";
	
	//清除未读
	public static final String ZERO_SINGLE_ALERTS = "/discuz/zeroSingleAlert";
	
	//获取提醒数量
	public static final String GET_ALERT_COUNT = "/discuz/getAlertCount";
	
	
	//设置密码
	public static final String ME_PUT_PASSWORD = "/me/putPassword";
	
	//搜索话题
	public static final String GET_SEARCH_TOPIC = "/editTopics/getSearchTopic";
	
	
	//获取配置url
	public static final String GET_CONFIG_URL = "/general/getConfig";
	
	//获取角标数
	public static final String GET_BADGE_NUM = "/general/getBadgesNum";
	//清除角标数
	public static final String CLEAR_BADGES_NUM = "/general/clearBadgesNum";

	//发现
	public static final String FIND_HOMEPAGE = "/discover/getDiscoverList";
	public static final String DISCOVER_IS_COLLECTION = "/discover/istake";
	public static final String FIND_DETAIL_COLLECTION_AND_SHARE = "/discover/nicecount";
	public static final String GOODLOOK_CLASSIFICATION = "/discover/getCatList";
	public static final String GOODLOOK_LIST = "/discover/getList";
	/**
	 * Despite its _URL suffix this is a relative path, unlike the absolute *_URL fields near the
	 * top.
	 */
	public static final String GOODLOOK_DETAIL_URL = "/discover/Detail";
}
