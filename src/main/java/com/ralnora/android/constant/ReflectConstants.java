/*
 * Holds page names as strings: SPLASH and MAIN hold fully qualified class names in one package,
 * and the rest hold capitalized bare names with no package part. Many values drop or reword parts
 * of the field name, so look up a page by its value. Several field names repeat ones in
 * AppConstants and Constants with unrelated values, so refer to them through this class.
 */
package com.ralnora.android.constant;

/**
 * 反射用常量
 */

public class ReflectConstants {

    /**
     * SPLASH and MAIN share one package and differ only in the final class name; nothing checks
     * these strings at compile time, so a renamed or moved class must be edited here by hand.
     */
    public static final String SPLASH = "io.dcloud.H581D6468.SplashActivity";//启动页
    public static final String MAIN = "io.dcloud.H581D6468.MainActivity";//主页
    public static final String LOGIN = "Login";//登录
    public static final String SETTING_STEP = "SettingStep";//步数设置
    /**
     * REGISTER and QUICK_REGISTER here hold Register and QuickRegister, while the same-named
     * fields in AppConstants hold request paths; static imports of both classes would clash on
     * these names.
     */
    public static final String REGISTER = "Register";//注册
    public static final String QUICK_REGISTER = "QuickRegister";//快捷注册
    public static final String USER_CENTER = "UserCenter";
    public static final String SETTING = "Setting";//设置
    public static final String ABOUT = "About";//关于
    /**
     * Values here often differ from their field names: USER_QA holds QA, NEW_DETAIL holds
     * NewsDetail, MEDIA_TV holds NewTVList and SAMPLE_VIDEO holds PlayEmptyControl.
     */
    public static final String USER_QA = "QA";//Q&A
    public static final String USER_CHAT = "Chat";//在线聊天
    public static final String CARBON_TASK = "CarbonTask";//碳分列表

    public static final String PHONE_BIND = "PhoneBind";
    public static final String OTHERS_BIND = "OthersBind";//其他账号绑定

    public static final String PASSWORD_RESET = "PasswordReset";//修改密码
    public static final String PASSWORD_FORGET = "PasswordForget";//忘记密码
    public static final String PHONE_RESET = "PhoneReset";//修改手机号

    //低碳出行
    public static final String RIDE_BIKE = "RideBike";//骑行
    public static final String RECORD_MAP_LIST = "RecordMapList";//骑行记录
    public static final String PLATE_CAMERA = "PlateCamera";//车牌采集
    public static final String PLATE_SUCCESS = "PlateSuccess";//车牌采集成功
    public static final String PLATE_FAILED = "PlateFailed";//车牌采集失败
    public static final String LOW_CARBON_LIST = "LowCarbonList";
    public static final String LOW_CARBON_DETAIL = "LowCarbonDetail";
    public static final String ENTERPRISE_RANK = "EnterpriseRank";
    public static final String RANK = "Rank";


    public static final String IMAGE_PRE = "ImagePreview";//图片预览
    public static final String CLAPPING = "Clapping";
    public static final String CLAPPING_EDIT = "ClappingEdit";
    public static final String CLAPPING_DETAIL = "ClappingDetail";

    public static final String FAVOR_LIST = "FavorNewsList";//资讯收藏
    public static final String HISTORY_LIST = "HistoryNewsList";//浏览历史
    public static final String SUBJECT_LIST = "SubjectList";//专题列表
    public static final String SUBJECT_DETAIL = "SubjectDetail";//专题详情
    public static final String NEW_DETAIL = "NewsDetail";//新闻详情
    public static final String NEW_LIVE = "LiveDetail";//新闻直播详情

    public static final String MEDIA_NEWSPAPER = "NewsPaperList";//新闻报纸
    public static final String NEWS_PAPER_DETAIL = "NewsPaperDetail";//新闻报纸详情
    public static final String MEDIA_TV = "NewTVList";//电视台
    public static final String MEDIA_RADIO = "NewRadioList";//电台
    public static final String MEDIA_WEBSITE = "NewsWebsite";//网站
    public static final String MEDIA_WEIBO = "WeiboList";//微博号
    public static final String MEDIA_WEIXIN = "WeiXinList";//公众号
    public static final String CAMERA = "Camera";
    public static final String CAPTURE = "Capture";
    public static final String NEWS_CITY = "CityList";
    public static final String SAMPLE_VIDEO = "PlayEmptyControl";
    /**
     * COMPANY holds capitalized Company, while Constants.COMPANY holds lowercase company, so the
     * two never compare equal.
     */
    public static final String COMPANY = "Company";

    public static final String AUTH = "Auth";


}
