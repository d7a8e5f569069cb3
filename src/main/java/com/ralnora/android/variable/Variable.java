package com.ralnora.android.variable;

import com.ralnora.android.bean.ModuleBean;

import java.util.List;
import java.util.Map;

/**
 * 全局变量与配置常量
 */
public class Variable {

    /** 当前登录用户的 ID，未登录时为空字符串 */
    public static String USER_ID = "";

    /** 屏幕宽高（像素），BaseActivity 首次创建时写入 */
    public static int WIDTH;
    public static int HEIGHT;

    /** 首页 Tab 模块（按顺序） */
    public static List<ModuleBean> mainModuleList;
    /** 首页 Tab 模块，按 sign 索引 */
    public static Map<String, ModuleBean> mMainModuleMap;
    /** 其他功能模块，按 sign 索引 */
    public static Map<String, ModuleBean> mModuleMap;

    /** QQ / QQ 空间 AppId */
    public static final String TENCENT_ZONE_APP_ID = "YOUR_TENCENT_APP_ID";
    /** 微信 AppId 与 AppSecret */
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_SECRET = "YOUR_WEIXIN_SECRET";
    /** Bugly AppId */
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    /** 请求体 SM4 密钥（32 位十六进制 = 16 字节） */
    public static final String SM4Key = "76809160c026451d2944429701a60201";
    /** 加密 SM4 密钥用的 RSA 公钥（X.509，Base64） */
    public static final String RSAKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCZhC7tbexSnhewr21jear3GJggvDI9wH36M4kwMUsWlmUtTGz71klHL/BWnrZorbYx8DO/3vuabxZbggPwJBjyrMNOstaGSrKh+t2icd7rcStZ3uKAu5eosz01HipQQlwbBNhSl60IYyWSc4lGQ309G1z4S3HEL1KqDnef2AAfxQIDAQAB";
}
