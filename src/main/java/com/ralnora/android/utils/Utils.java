/*
 * Collects static helpers shared by the app's screens and services. The user, weather and module
 * helpers keep process-wide state in Variable fields and local database tables: initUserBean and
 * updateUserBean set Variable.USER_ID, initMainModule and initModule rebuild module maps from the
 * bundled assets JSON, and weather is stored as Gson text under one detail key. The remaining
 * helpers convert text, versions and URL parameters, build intents, and run synchronous GETs
 * through one lazily created OkHttpClient.
 */
package com.ralnora.android.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.library.DBHelper;
import com.android.library.EventUtil;
import com.android.library.GreenDaoHelper;
import com.android.library.bean.CodeMapBean;
import com.android.library.bean.DBDetailBean;
import com.android.library.bean.UserBean;
import com.android.library.bean.WeatherBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.ralnora.android.bean.ModuleBean;
import com.ralnora.android.constant.ReflectConstants;
import com.ralnora.android.variable.Variable;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 通用工具：用户、天气、首页模块、码表、文本与视图、网页、第三方应用等
 */
public final class Utils {

    private static final String TAG = "Utils";

    /**
     * 应用自带的首页模块配置（assets）
     */
    private static final String MAIN_MODULE_FILE = "main_module.json";

    /**
     * 天气缓存的键（DBHelper.saveDetail）
     */
    private static final String WEATHER_KEY = "weather";

    /**
     * Suffixes are compared after lowercasing the path's suffix, so entries here must stay
     * lowercase.
     */
    private static final String[] IMAGE_SUFFIXES = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};
    private static final String[] VIDEO_SUFFIXES = {"mp4", "3gp", "avi", "mov", "mkv", "wmv", "flv", "m4v", "webm", "mpeg", "mpg"};

    /**
     * Created on the first loadUrl call and reused by later calls.
     */
    private static OkHttpClient sHttpClient;

    private Utils() {
    }

    // ---------------- 服务 ---------------- //

    /**
     * 启动服务；系统不允许后台启动时只记录日志
     */
    public static void startService(Context context, Class<? extends Service> clazz) {
        try {
            // Starting a service while the app is in the background can throw
            // IllegalStateException on newer releases; it is only logged, so the caller gets no
            // sign that the service did not start.
            context.startService(new Intent(context, clazz));
        } catch (IllegalStateException | SecurityException e) {
            Log.w(TAG, "无法启动服务 " + clazz.getName(), e);
        }
    }

    // ---------------- 用户 ---------------- //

    /**
     * 读取本地保存的用户，并设置 Variable.USER_ID；未登录返回 null（USER_ID 为空字符串）
     */
    public static UserBean initUserBean() {
        List<UserBean> users = GreenDaoHelper.findAll(UserBean.class);
        // Only the first stored row is read; updateUserBean deletes all rows before inserting,
        // which keeps the table to one user.
        UserBean user = users != null && !users.isEmpty() ? users.get(0) : null;
        // Both a missing user and a user with a null id leave USER_ID as the empty string, never
        // null.
        Variable.USER_ID = user != null && user.getId() != null ? user.getId() : "";
        return user;
    }

    /**
     * 保存（替换）本地用户。新数据没有 token 且是同一用户时沿用原 token，以保持登录状态。
     */
    public static void updateUserBean(UserBean user) {
        if (user == null) {
            return;
        }
        // Reading the old user also resets Variable.USER_ID to the old id; the last line sets it
        // again for the new user.
        UserBean old = initUserBean();
        // The token is carried over only when the new data has an empty token and the same id; for
        // a different account the empty token is stored as is.
        if (old != null && TextUtils.isEmpty(user.getToken()) && TextUtils.equals(old.getId(), user.getId())) {
            user.setToken(old.getToken());
        }
        GreenDaoHelper.deleteAll(UserBean.class);
        user.setDbId(null);
        GreenDaoHelper.insert(user);
        Variable.USER_ID = user.getId() != null ? user.getId() : "";
    }

    /**
     * 清除本地用户（退出登录），并通知界面
     */
    public static void clearUserBean() {
        GreenDaoHelper.deleteAll(UserBean.class);
        Variable.USER_ID = "";
        EventUtil.getInstance().post("CLEAR_USER_SIGN", "CLEAR_USER_ACTION", "");
    }

    /**
     * 32 位小写十六进制 MD5
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null text is hashed as an empty string, so md5(null) equals md5("").
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff",
                // and %02x pads 10 to "0a", so the result is always 32 characters.
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------- 天气 ---------------- //

    /**
     * 读取缓存的天气，没有时返回 null
     */
    public static WeatherBean initWeatherBean() {
        DBDetailBean detail = DBHelper.findDetail(WEATHER_KEY);
        if (detail == null) {
            return null;
        }
        // Malformed cached text also yields null, because getEntityByString catches the parse
        // error.
        return JsonUtil.getEntityByString(detail.getData(), WeatherBean.class);
    }

    /**
     * 缓存天气
     */
    public static void updateWeather(WeatherBean weather) {
        if (weather == null) {
            return;
        }
        DBHelper.saveDetail(WEATHER_KEY, JsonUtil.toStringFromEntity(weather));
    }

    // ---------------- 首页模块 ---------------- //

    /**
     * 读取应用自带的首页模块配置（assets/main_module.json），填充 Variable.mainModuleList 与 Variable.mMainModuleMap
     */
    public static void initMainModule(Context context) {
        List<ModuleBean> modules = readModules(context);
        Map<String, ModuleBean> map = new LinkedHashMap<>();
        for (ModuleBean module : modules) {
            // For a duplicate sign the map keeps the later module while the list still holds both;
            // LinkedHashMap keeps the file order.
            map.put(module.getSign(), module);
        }
        Variable.mainModuleList = modules;
        Variable.mMainModuleMap = map;
    }

    /**
     * 按模块标记建立模块表 Variable.mModuleMap
     */
    public static void initModule(Context context) {
        Map<String, ModuleBean> map = new LinkedHashMap<>();
        // The asset is read again rather than reusing Variable.mainModuleList, so this map holds
        // separate ModuleBean objects from those in mMainModuleMap.
        for (ModuleBean module : readModules(context)) {
            map.put(module.getSign(), module);
        }
        Variable.mModuleMap = map;
    }

    private static List<ModuleBean> readModules(Context context) {
        try (InputStream in = context.getAssets().open(MAIN_MODULE_FILE);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // The anonymous TypeToken subclass keeps List<ModuleBean> at runtime, so elements are
            // built as ModuleBean rather than maps.
            List<ModuleBean> modules = new Gson().fromJson(reader, new TypeToken<List<ModuleBean>>() {
            }.getType());
            return modules != null ? modules : new ArrayList<>();
        } catch (Exception e) {
            Log.e(TAG, "无法读取 " + MAIN_MODULE_FILE, e);
            // A missing or malformed asset leaves callers with empty module collections rather
            // than an error.
            return new ArrayList<>();
        }
    }

    // ---------------- 码表 ---------------- //

    /**
     * 把 JSON 对象的每个字段转为一个 CodeMapBean：key 为字段名，value 为字段值（对象或数组为其 JSON 文本）。
     * 例如 {"A":{"1":"x"}} → [CodeMapBean("A", "{\"1\":\"x\"}")]。解析失败返回空列表。
     */
    public static List<CodeMapBean> getCodeMaps(String json) {
        List<CodeMapBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                CodeMapBean bean = new CodeMapBean();
                bean.setKey(key);
                // optString stores nested objects and arrays as their JSON text and numbers as
                // text, e.g. {"A":1} gives the value "1".
                bean.setValue(object.optString(key));
                list.add(bean);
            }
        } catch (Exception e) {
            // Text that is not a JSON object throws in the constructor above, so the list comes
            // back empty.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 逗号分隔的字符串转列表，空字符串返回空列表
     */
    public static ArrayList<String> getPicList(String commaSeparated) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(commaSeparated)) {
            return list;
        }
        // split drops trailing empty pieces and blank items are skipped, so " a, ,b," gives [a,
        // b].
        for (String item : commaSeparated.split(",")) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /**
     * 列表用逗号连接，null 或空列表返回空字符串
     */
    public static String getPicList(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        // Items are joined unchanged; an item that itself contains a comma becomes two items when
        // read back through getPicList(String).
        return TextUtils.join(",", list);
    }

    // ---------------- 文本与视图 ---------------- //

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 设置文本，null 显示为空
     */
    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    /**
     * 设置文本，null 显示为空
     */
    public static void setTextView(TextView view, String text) {
        setText(view, text);
    }

    /**
     * 碳排放量显示：数值最多保留两位小数，空值显示 0，非数字原样显示
     */
    public static String getCarbonCount(String count) {
        // The literal text "null" is also shown as 0.
        if (TextUtils.isEmpty(count) || "null".equals(count)) {
            return "0";
        }
        try {
            // Rounds half up to two places, then strips zeros: "12.345" gives "12.35", "3.10"
            // gives "3.1", "5.00" gives "5"; toPlainString keeps "100" from printing as 1E+2.
            return new BigDecimal(count.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /**
     * 姓名脱敏：两个字显示"张*"，更长显示首尾字、中间为 *（"张三丰" → "张*丰"）
     */
    public static String formatName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int length = name.length();
        if (length == 1) {
            return name;
        }
        if (length == 2) {
            return name.charAt(0) + "*";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(name.charAt(0));
        // One star replaces each inner character, so "ABCD" becomes "A**D".
        for (int i = 1; i < length - 1; i++) {
            builder.append('*');
        }
        builder.append(name.charAt(length - 1));
        return builder.toString();
    }

    public static boolean isSuffixOfImage(String path) {
        return hasSuffix(path, IMAGE_SUFFIXES);
    }

    public static boolean isSuffixOfVideo(String path) {
        return hasSuffix(path, VIDEO_SUFFIXES);
    }

    private static boolean hasSuffix(String path, String[] suffixes) {
        if (TextUtils.isEmpty(path) || !path.contains(".")) {
            return false;
        }
        // Only the text after the last dot counts, so "clip.tar.MP4" gives "mp4".
        String suffix = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        for (String item : suffixes) {
            if (item.equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    // ---------------- 版本 ---------------- //

    /**
     * 比较版本号（按 "." 分段逐段比较数字）：v1 较新返回 1，较旧返回 -1，相同返回 0
     */
    public static int compareVersion(String v1, String v2) {
        // A null version becomes zero parts, so it compares like "0".
        String[] parts1 = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] parts2 = v2 == null ? new String[0] : v2.trim().split("\\.");
        // Missing parts count as 0, so "1.2" equals "1.2.0", and "1.10" is newer than "1.9"
        // because parts compare as numbers, not text.
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int n1 = i < parts1.length ? parseVersionPart(parts1[i]) : 0;
            int n2 = i < parts2.length ? parseVersionPart(parts2[i]) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        try {
            // Non-digits are stripped first, so "3-beta" reads as 3; a part with no digits, or one
            // too large for int, reads as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 当前应用的版本名（构建时写入 BuildConfig，与清单中的版本一致）
     */
    public static String getAppVersion(Context context) {
        return io.dcloud.H581D6468.BuildConfig.VERSION_NAME;
    }

    // ---------------- 网页 ---------------- //

    /**
     * 网页页面是任务中唯一的页面（如从启动页广告直接打开）时，返回前先打开首页，避免直接退出应用
     */
    public static void isExitMain(Activity activity) {
        // isTaskRoot is true when this activity is the first in its task, so finishing it would
        // leave no screen of the app behind.
        if (activity.isTaskRoot()) {
            Go2Util.startDetailActivity(activity, ReflectConstants.MAIN);
        }
    }

    /**
     * 把文件选择结果交给网页的文件选择回调，未选择时回调 null
     */
    public static void selectH5File(Intent data, ValueCallback<Uri[]> callback) {
        if (callback == null) {
            return;
        }
        Uri[] results = null;
        // Multiple picks arrive through ClipData and a single pick through getData; ClipData wins
        // when it has items, and a null results array signals that nothing was chosen.
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        callback.onReceiveValue(results);
    }

    /**
     * 多进程使用 WebView 时，非主进程需设置独立的数据目录（Android 9 起）
     */
    public static void initWebViewDataDirectory(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName exists only from API 28, which the version check above
            // guarantees.
            String processName = Application.getProcessName();
            // The main process keeps the default directory, while each other process uses its own
            // name as the suffix, because processes cannot share one WebView data directory.
            if (processName != null && !application.getPackageName().equals(processName)) {
                // This must run before any WebView is created in the process;
                // setDataDirectorySuffix throws once WebView has been initialized.
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * 解析地址中的参数，例如 "a?type=x&id=1" → {type=x, id=1}
     */
    public static HashMap<String, String> getParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        // Without a "?" the whole text is treated as the query, so "type=x" also parses; only the
        // first "?" splits.
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        for (String pair : query.split("&")) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            int index = pair.indexOf('=');
            // index > 0 requires a non-empty name: "=v" is dropped, "flag" maps to "", and a
            // repeated name keeps its last value. Values are percent-decoded, names are not.
            if (index > 0) {
                params.put(pair.substring(0, index), Uri.decode(pair.substring(index + 1)));
            } else if (index < 0) {
                params.put(pair, "");
            }
        }
        return params;
    }

    /**
     * 同步 GET 请求（须在子线程调用），返回响应文本，失败返回 null
     */
    public static String loadUrl(String url) {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient();
        }
        // Request.Builder.url throws IllegalArgumentException for an unparseable url, and this
        // line is outside the try, so that reaches the caller.
        Request request = new Request.Builder().url(url).get().build();
        // execute blocks the calling thread; try-with-resources closes the response after the body
        // has been read, releasing the connection.
        try (Response response = sHttpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Log.w(TAG, "loadUrl 失败: " + response.code() + " " + url);
                return null;
            }
            // body.string() reads the whole body into memory and decodes it with the response
            // charset, defaulting to UTF-8.
            return body.string();
        } catch (Exception e) {
            Log.w(TAG, "loadUrl 失败: " + url, e);
            return null;
        }
    }

    // ---------------- 第三方应用 ---------------- //

    /**
     * 按包名（参数 "package_name"）打开已安装的应用
     */
    public static void openThirdApp(Activity activity, Bundle data) {
        String packageName = data == null ? null : data.getString("package_name");
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, which is reported as not installed.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtils.show("未安装该应用");
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * 通过 scheme（如 weixin://）打开第三方应用
     */
    public static void startThirdApp(Context context, String scheme) {
        // Uri.parse accepts any text, so whether some app handles the scheme is known only when
        // startActivity runs; the catch below turns that failure into a toast.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "无法打开 " + scheme, e);
            ToastUtils.show("未安装相应的应用");
        }
    }
}
