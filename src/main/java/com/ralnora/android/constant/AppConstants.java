package com.ralnora.android.constant;

/**
 * 相关常量值
 */
public class AppConstants {

	//开发环境
	public static final String BASE_DEV_HOST = "https://server.example/";

	//生产环境
	public static final String BASE_PRO_HOST = "https://server.example/";

	/**
	 * Paths from here on start with their first segment and never with a slash; a new entry must
	 * keep that form, or joining it to a host gives a doubled slash.
	 */
	public static final String UPDATE_ACT = "ylkj-aums/api/v1/act/mine";
	public static final String UPLOAD_IMG = "ylkj-aums/api/v1/act/upload-img";
	public static final String QUICK_REGISTER = "ylkj-aums/api/v1/act/register-one-key";

	public static final String REGISTER = "ylkj-aums/api/v1/act/register";
	public static final String LOGIN_BY_PWD = "ylkj-aums/api/v1/act/login";
	public static final String LOGIN_GET_CODE = "ylkj-aums/api/v1/act/sms";
	public static final String LOGIN_BY_CODE = "ylkj-aums/api/v1/act/login-by-sms";
	/**
	 * PASSWORD_FORGET and PASSWORD_RESET end in forget-mmpd and update-mmpd, so searching the path
	 * text for password will not find them; search by constant name instead.
	 */
	public static final String PASSWORD_FORGET = "ylkj-aums/api/v1/act/forget-mmpd";
	public static final String PASSWORD_RESET = "ylkj-aums/api/v1/act/update-mmpd";
	public static final String USER_CANCEL = "ylkj-aums/api/v1/act/user-cancel";

	public static final String GET_COMPANY = "ylkj-aums/api/v1/company";
	public static final String QUERY_USER_ENTERPRISE = "ylkj-aums/api/v1/enterprise/user-enterprise";


	public static final String PAGE_MANAGE_TREE = "ylkj-portal/api/v1/page-manage/tree";
	/**
	 * This path ends in a fixed numeric segment and has no trailing slash, so it names one fixed
	 * resource; requesting a different one needs a different value.
	 */
	public static final String GET_REGION = "ylkj-portal/api/v1/region/current/164";
	public static final String GET_AD_LIST = "ylkj-portal/api/v1/advertisement/query-details";
	/**
	 * The text equals CODE_MAPS followed by IM_CONFIG, written out in full, so editing the
	 * CODE_MAPS prefix further down does not update this path.
	 */
	public static final String GET_IM_CONFIG = "ylkj-system/api/v1/system/code/codeMaps/IM_CONFIG";
	public static final String GET_ANNOUNCE_LIST = "ylkj-portal/api/v1/announce";
	public static final String GET_USER_COUNT = "ylkj-news/api/v1/collect/count";
	public static final String GET_WEATHER = "ylkj-portal/api/v1/weather";

	public static final String GET_NEWS_LIST = "ylkj-news/api/v1/news/getNewsList";
	public static final String GET_CATEGORY_TOPIC = "ylkj-news/api/v1/news/getCategoryTopic";


	//低碳统计
	public static final String ENTERPRISE_CARBON = "ylkj-statistics/api/v1/enterprise/enterprise-carbon";
	/**
	 * These statistics paths share the ylkj-statistics/api/v1/enterprise/ prefix with
	 * ENTERPRISE_CARBON above and differ only in their last segment.
	 */
	public static final String ENTERPRISE_INTEGRAL_DETAIL_ALL = "ylkj-statistics/api/v1/enterprise/enterprise-integral-details-all";
	public static final String ENTERPRISE_INTEGRAL_RANK = "ylkj-statistics/api/v1/enterprise/enterprise-integral-rank";
	public static final String ENTERPRISE_BLUE_COIN_RANK = "ylkj-statistics/api/v1/enterprise/enterprise-bluecoin-rank";

	//聊天相关接口
	public static final String CHAT_LIST = "mall-im/api/v1/chat-list";
	/**
	 * All chat paths sit under mall-im rather than a ylkj- first segment, unlike most of the file;
	 * CHAT_LIST is the prefix that CHAT_LIST_NEWEST and CHAT_LIST_DELETE extend.
	 */
	public static final String CHAT_LIST_NEWEST = "mall-im/api/v1/chat-list/newest";
	public static final String CHAT_LIST_DELETE = "mall-im/api/v1/chat-list/delete";
	public static final String CHAT_SEND = "mall-im/api/v1/chat/send";
	public static final String CHAT_OPEN = "mall-im/api/v1/chat/open";
	public static final String CHAT_RECENTLY = "mall-im/api/v1/chat/recently";
	public static final String CHAT_CLOSE = "mall-im/api/v1/chat/close";
	/**
	 * The trailing slash leaves room for one more segment, as in CHAT_LIST_REVOKE plus an
	 * identifier; used alone, the URL ends in a slash.
	 */
	public static final String CHAT_LIST_REVOKE = "mall-im/api/v1/chat-list/revoke/";

	public static final String STORE_CUSTOMER_SERVICE = "ylkj-mall/api/v1/store/customer-service";
	public static final String VERSION_NEWEST = "ylkj-portal/api/v1/version/newest";
	public static final String CARBON_RANK = "ylkj-carbon/api/v1/carbon-integral/carbon-rank";

	public static final String  CREDENTIALS_CHECK_CLEAN_PLATE = "ylkj-aums/api/v1/credentials-check/credentials-check-clean-plate";
	public static final String  INCREASE_CARBON_INTEGRAL = "ylkj-carbon/api/v1/carbon-integral/increase";
	/**
	 * LOW_BEHAVIOR_LIST is the bare credentials-check prefix that CREDENTIALS_CHECK_CLEAN_PLATE
	 * above extends with one more segment.
	 */
	public static final String LOW_BEHAVIOR_LIST = "ylkj-aums/api/v1/credentials-check";

	public static final String UPLOAD_COMMON = "ylkj-portal/api/v1/annex/upload";
	public static final String WRITE_OFF_REMIND = "ylkj-portal/api/v1/writeoff/write-off-remind";

	public static final String BIND_USER ="ylkj-aums/api/v1/act/bind-user";
	/**
	 * WRITE_OFF is also the prefix of WRITE_OFF_REMIND and MALL_WRITE_OFF, each of which adds one
	 * segment after it.
	 */
	public static final String WRITE_OFF ="ylkj-portal/api/v1/writeoff";
	public static final String MALL_WRITE_OFF = "ylkj-portal/api/v1/writeoff/mall";

	public static final String QUERY_THREE_MONTH_COUNT = "ylkj-carbon/api/v1/carbon-get/query-three-month-count";
	public static final String USER_CARBON_INTEGRAL_FINISH = "ylkj-carbon/api/v1/carbon-integral/query-user-carbon-integral-finish";
	public static final String USER_CARBON_INTEGRAL = "ylkj-carbon/api/v1/carbon-integral/query-user-carbon-integral";
	public static final String USER_CARBON_INTEGRAL_DETAIL = "ylkj-carbon/api/v1/carbon-integral/query-user-carbon-integral-details";

	public static final String USER_COUPON_COUNT = "ylkj-aums/api/v1/act/user-coupon-count";
	public static final String INTEGRAL_TYPE_GROUP = "ylkj-carbon/api/v1/carbon-type/integral_type_group";
	public static final String CARBON_INTEGRAL_ACK = "ylkj-carbon/api/v1/carbon-integral/ack";

	/**
	 * USER_BIKE_DETAIL lengthens USER_BIKE's last segment with -details instead of adding a new
	 * segment after a slash.
	 */
	public static final String USER_BIKE = "ylkj-carbon/api/v1/carbon-integral/increase-user-bike";
	public static final String USER_BIKE_DETAIL = "ylkj-carbon/api/v1/carbon-integral/increase-user-bike-details";

	public static final String USER_LOGIN_ONE_KEY = "ylkj-aums/api/v1/act/login-one-key";

	public static final String PHONE_RESET = "ylkj-aums/api/v1/act/update-phone";
	public static final String LOGIN_OTHERS = "ylkj-aums/api/v1/act/login-others";
	public static final String USER_OTHERS_BIND_LIST = "ylkj-aums/api/v1/act/others-bind-list";
	public static final String USER_OTHERS_BIND = "ylkj-aums/api/v1/act/others-bind";
	public static final String USER_OTHERS_CANCEL_BIND = "ylkj-aums/api/v1/act/others-cancel-bind";

	/**
	 * GET_USER_INFO is the bare ylkj-aums/api/v1/act path that UPDATE_ACT, LOGIN_BY_PWD and the
	 * other act paths extend; with no trailing slash it is a complete path on its own.
	 */
	public static final String GET_USER_INFO = "ylkj-aums/api/v1/act";


	public static final String GET_WX_CARBON = "ylkj-portal/api/v1/wechat/getWxCarbon";
	public static final String GREEN_WAY_HIRE = "ylkj-portal/api/v1/greenWay/hire";


	/**
	 * USER_AD and USER_AD_CLICK sit under different portal segments, useradvertis and
	 * advertisement, the second shared with GET_AD_LIST.
	 */
	public static final String USER_AD = "ylkj-portal/api/v1/useradvertis";
	public static final String USER_AD_CLICK = "ylkj-portal/api/v1/advertisement/advertisement-click";

	//全局编号码表
	public static final String CODE_MAPS = "ylkj-system/api/v1/system/code/codeMaps/";

	public static final String SUPERVISE_ANNOUNCEMENT ="ylkj-aums/api/v1/supervise-announcement";
}
