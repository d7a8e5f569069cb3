/*
 * Collects shared string keys and integer codes: keys in mixed spellings, request codes numbered
 * for results, a page size and two login result codes. Only the string text matters where a key is
 * compared, so a constant can be renamed freely, but editing its text makes it a different key.
 * The integer codes are all distinct from one another.
 */
package com.ralnora.android.constant;

/**
 * Application常量
 */
public class Constants {

    public static final String CODE = "code";
    public static final String MODE = "mode";
    public static final String DESCRIBE = "describe";
    public static final String OTHER = "other";

    /**
     * Keys here mix camelCase, snake_case and upper case, such as isFirst, is_second_first and
     * ENTERPRISE_PROPERTY; string comparison is exact, so each value must be copied exactly as
     * written.
     */
    public static final String IS_FIRST = "isFirst";
    public static final String IS_SECOND_FIRST = "is_second_first";
    public static final String IS_PERMISSION_ACTIVITY_FIRST = "is_permission_activity_first";
    public static final String IS_AGREE_PRIVACY = "is_agree_privacy";
    public static final String IS_AUTH_FIRST = "isAuthFirst";
    public static final String ENTERPRISE_PROPERTY = "ENTERPRISE_PROPERTY";
    public static final String ENTERPRISE_INDUSTRY = "ENTERPRISE_INDUSTRY";
    public static final String ENTERPRISE_SCALE = "ENTERPRISE_SCALE";

    public static final String MINI_PROGRAM_ID = "miniProgram_id";
    public static final String MINI_PROGRAM_PATH = "miniProgram_path";


    public static final String ANNOUNCE_TYPE_LIST = "ANNOUNCE_TYPE_LIST";
    public static final String COMPANY = "company";
    public static final String ENTERPRISE_ID = "enterpriseId";
    public static final String COMPANY_ID = "companyId";
    public static final String COMPANY_NAME = "companyName";
    public static final String AD_INFO = "AdInfo";
    public static final String PASSWORD = "password";
    public static final String REGISTER_TOKEN = "register_token";
    public static final String PHONE = "phone";
    public static final String IM_CONFIG = "im_config";
    public static final String SIGN = "sign";
    public static final String VIP = "vip";


    //分享渠道
    public static final String WECHAT = "wechat";//微信好友
    public static final String QQ = "qq";//QQ好友
    public static final String SINA = "sina";//微博

    public static final String CLAPPING_TYPE = "CLAPPING_TYPE";

    public static final String IMG_RES = "img_res";
    public static final String RESULT = "result";
    public static final String EXTRA = "extra";

    public static final String CONTENT_URL = "content_url";
    public static final String PIC = "pic";


    public static final String CONTENT = "content";
    public static final String IMAGE = "image";
    public static final String NAME = "name";
    public static final String TITLE = "title";
    public static final String INDEX = "index";


    /**
     * Request codes 1000 to 1006, plus 10 and 100, are all distinct, so one result can be told
     * from another by its code; a new code must avoid every value already in use, including
     * REQ_OPEN_FILE_RESULT and REQ_SCAN_BIKE_RESULT further down.
     */
    public static final int REQ_ID_CARD_FRONT = 1000;
    public static final int REQ_ID_CARD_BACK = 1001;
    public static final int REQ_BANK_CARD = 1002;
    public static final int REQ_SCAN_RESULT = 1003;
    public static final int REQ_PAY_RESULT = 1004;
    public static final int REQ_UNION_RESULT = 10;
    public static final int REQ_UNION_WAP_RESULT = 100;

    public static final String CONSTELLATION = "constellation";
    public static final String SEX = "sex";
    public static final String AGE = "age";
    public static final String BEHAVIOR = "behavior";
    public static final String TYPE = "type";

    public static final String PACKAGE_NAME = "package_name";
    public static final String URL = "url";

    public static final String REGION_CODE = "regionCode";
    public static final String REGION_NUMBER = "REGION_NUMBER";

    public static final String REMARK = "remark";
    public static final String ID = "id";
    public static final String ORDER_ID = "orderId";
    public static final String PAY_INFO = "payInfo";

    public static final String TIME = "time";
    public static final String SHOW_COUPON_TIME = "show_coupon_time";
    /**
     * IMG_PATH and IMG_URL hold pic_path and pic_url, so the text carries a pic_ prefix that the
     * constant names do not show.
     */
    public static final String IMG_PATH = "pic_path";
    public static final String IMG_URL = "pic_url";

    public static final String ANDROID_AUDIT_STATUS = "ANDROID_AUDIT_STATUS";

    /**
     * SIZE is a key string and PAGE_SIZE is the number 20; they are separate constants despite
     * their similar names.
     */
    public static final String SIZE = "size";
    public static final int PAGE_SIZE = 20;

    /**
     * CODE_LOGIN_SUCCESS and CODE_LOGIN_CANCELD keep the numbers 6000 and 6002 as written; both
     * lie outside every REQ_ value, so they never equal a request code.
     */
    public static final int CODE_LOGIN_SUCCESS = 6000;
    public static final int CODE_LOGIN_CANCELD = 6002;

    /**
     * These two codes continue the REQ_ run after 1004, so the next unused value in that run is
     * 1007.
     */
    public static final int REQ_OPEN_FILE_RESULT = 1005;
    public static final int REQ_SCAN_BIKE_RESULT = 1006;
}
