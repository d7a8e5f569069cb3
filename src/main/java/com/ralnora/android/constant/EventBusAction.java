/*
 * Defines sixteen pairs of strings, each an _ACTION and a _SIGN constant sharing a stem such as
 * TODAY_STEP, LOGIN or WRITE_OFF. Every value repeats its constant's name except
 * LOW_CARBON_UPLOAD_ACTION. All thirty-two values differ, so comparing by string tells any two
 * apart; a new pair must keep that.
 */
package com.ralnora.android.constant;

/**
 * 相关常量值
 */
public class EventBusAction {

    public static final String GREEN_WAY_HIRE_MAP_ACTION = "GREEN_WAY_HIRE_MAP_ACTION";
    public static final String GREEN_WAY_HIRE_MAP_SIGN = "GREEN_WAY_HIRE_MAP_SIGN";

    public static final String TODAY_STEP_ACTION = "TODAY_STEP_ACTION";
    public static final String TODAY_STEP_SIGN = "TODAY_STEP_SIGN";

    public static final String CLEAR_USER_ACTION = "CLEAR_USER_ACTION";
    public static final String CLEAR_USER_SIGN = "CLEAR_USER_SIGN";

    /**
     * The value is CITY_MANAGE_ACTION, not the constant's name, so logs and string matches show
     * that text for this action, while its paired SIGN value still follows the name.
     */
    public static final String LOW_CARBON_UPLOAD_ACTION = "CITY_MANAGE_ACTION";
    public static final String LOW_CARBON_UPLOAD_SIGN = "LOW_CARBON_UPLOAD_SIGN";

    public static final String MALL_WRITE_OFF_ACTION = "MALL_WRITE_OFF_ACTION";
    public static final String MALL_WRITE_OFF_SIGN = "MALL_WRITE_OFF_SIGN";


    //微信支付
    public static final String WE_CHAT_PAY_ACTION = "WE_CHAT_PAY_ACTION";
    public static final String WE_CHAT_PAY_SIGN = "WE_CHAT_PAY_SIGN";

    //微信分享
    public static final String WE_CHAT_SHARE_SIGN = "WE_CHAT_SHARE_SIGN";
    /**
     * Here the SIGN constant comes before the ACTION one, the reverse of the other pairs;
     * declaration order has no effect on the values.
     */
    public static final String WE_CHAT_SHARE_ACTION = "WE_CHAT_SHARE_ACTION";


    //微信登录
    public static final String WE_CHAT_LOGIN_ACTION = "WE_CHAT_LOGIN_ACTION";
    public static final String WE_CHAT_LOGIN_SIGN = "WE_CHAT_LOGIN_SIGN";


    public static final String CHANGE_TAB_ACTION = "CHANGE_TAB_ACTION";
    public static final String CHANGE_TAB_SIGN = "CHANGE_TAB_SIGN";

    public static final String INCREASE_CARBON_ACTION = "INCREASE_CARBON_ACTION";
    public static final String INCREASE_CARBON_SIGN = "INCREASE_CARBON_SIGN";

    /**
     * The stem here is SIGN itself, giving SIGN_ACTION and SIGN_SIGN; both are ordinary, distinct
     * strings like the rest.
     */
    public static final String SIGN_ACTION = "SIGN_ACTION";
    public static final String SIGN_SIGN = "SIGN_SIGN";

    public static final String GET_CARBON_ACTION = "GET_CARBON_ACTION";
    public static final String GET_CARBON_SIGN = "GET_CARBON_SIGN";

    public static final String RULE_DIALOG_ACTION = "RULE_DIALOG_ACTION";
    public static final String RULE_DIALOG_SIGN = "RULE_DIALOG_SIGN";

    public static final String LOGIN_ACTION = "LOGIN_ACTION";
    public static final String LOGIN_SIGN = "LOGIN_SIGN";

    public static final String WRITE_OFF_ACTION = "WRITE_OFF_ACTION";
    public static final String WRITE_OFF_SIGN = "WRITE_OFF_SIGN";


    /**
     * This pair differs from the GREEN_WAY_HIRE_MAP pair at the top only by the _MAP part, so the
     * two must not be swapped when matching.
     */
    public static final String GREEN_WAY_HIRE_ACTION = "GREEN_WAY_HIRE_ACTION";
    public static final String GREEN_WAY_HIRE_SIGN = "GREEN_WAY_HIRE_SIGN";
}
