/*
 * Lists page codes as lowercase snake_case strings, most being the constant's name lowercased,
 * such as CARBON_DETAIL holding carbon_detail. Many share an other_ prefix in both name and value.
 * Codes are plain strings, so matching depends on exact text; home, service and mine also appear
 * as values in SignConstants, so the bare string alone does not show which class it came from.
 */
package com.ralnora.android.constant;

/**
 * 常用页面常量
 */
public class PageCodeConstants {

    public static final String HOME = "home";
    public static final String MESSAGE_CENTER = "message_center";
    public static final String GREEN_MALL = "green_mall";
    public static final String MINE = "mine";

    public static final String USER_AGREEMENT = "user_agreement";
    public static final String PRIVACY_AGREEMENT = "privacy_agreement";
    public static final String FEEDBACK = "feedback";
    public static final String SERVICE = "service";



    public static final String GREEN_WALLET = "green_wallet";
    public static final String CARBON_DETAIL = "carbon_detail";
    public static final String CARBON_RULE = "carbon_rule";
    public static final String INTEGRAL_CALCULATOR = "integral_calculator";

    public static final String MEETING_DETAIL = "meeting_detail";
    public static final String NEW_HOME = "new_home";
    public static final String HOME_AD = "home_ad";

    public static final String EXCHANGE_MALL = "exchange_mall";
    public static final String GET_INTEGRAL_SPECIFY = "get_integral_specify";

    /**
     * The plain scan code is a prefix of the special and swept ones, so a startsWith test on
     * wallet_payment_scan matches all three, while an equality test matches only one.
     */
    public static final String WALLET_PAYMENT_SCAN = "wallet_payment_scan";
    public static final String WALLET_PAYMENT_SCAN_SPECIAL = "wallet_payment_scan_special";
    public static final String WALLET_PAYMENT_SCAN_SWEPT = "wallet_payment_scan_swept";

    /**
     * Despite their _url suffix, these values are short code names, not addresses.
     */
    public static final String WALLET_PAYMENT_URL = "wallet_payment_url";
    public static final String WALLET_PAYMENT_QRCODE_URL = "wallet_payment_qrcode_url";
    public static final String OA_DOWNLOAD_URL = "oa_download_url";

    public static final String OTHER_SHOW_DARK_THEME = "other_show_dark_theme";
    public static final String OTHER_SHOW_AUTH_DIALOG = "other_show_auth_dialog";

    public static final String OTHER_INFO_DETAIL = "other_info_detail";
    public static final String OTHER_SCIENCE_POPULARIZATION = "other_science_popularization";
    public static final String OTHER_DOMESTIC_DYNAMICS = "other_domestic_dynamics";
    public static final String OTHER_SPECIAL_HOT = "other_special_hot";

    public static final String OTHER_VOLUNTEER_ACTIVITY = "other_volunteer_activity";
    /**
     * The other_scan_ codes differ only in their last segments, so each must be matched whole
     * rather than by prefix.
     */
    public static final String OTHER_SCAN_HALUO_BIKE = "other_scan_haluo_bike";
    public static final String OTHER_SCAN_XIAO_YU = "other_scan_xiao_yu";
    public static final String OTHER_SCAN_WESHARE_BIKE = "other_scan_weshare_bike";

    public static final String OTHER_SCAN_MMUU_BIKE = "other_scan_mmuu_bike";
    public static final String OTHER_SCAN_MT_BIKE = "other_scan_mt_bike";
    public static final String OTHER_SCAN_QJ_BIKE = "other_scan_qj_bike";


    public static final String OTHER_COUPON = "other_coupon";
    public static final String OTHER_POLICIES_REGULATIONS = "other_policies_regulations";
    public static final String OTHER_ENTERPRISE_CARBON_DETAIL = "other_enterprise_carbon_detail";
    public static final String OTHER_ENTERPRISE_EMPLOYEE = "other_enterprise_employee";
    /**
     * SCAN_XB_BIKE breaks the pattern of its neighbours: its value has no other_ prefix, so any
     * selection by that prefix leaves it out.
     */
    public static final String SCAN_XB_BIKE = "scan_xb_bike";
    public static final String OTHER_AD_AGREEMENT = "other_ad_agreement";
    public static final String OTHER_AUTH_AGREEMENT = "other_auth_agreement";
    public static final String OTHER_AUTH_MANAGE = "other_auth_manage";

    public static final String WALK_STEP = "walk_step";

    public static final String OTHER_LOGIN_ONE_KEY = "other_login_one_key";

    /**
     * OTHER_PAGES is the only camelCase value here, otherPages, and lacks the other_ prefix, so
     * tests on other_ do not match it.
     */
    public static final String OTHER_PAGES = "otherPages";
}
