/*
 * Performs process-wide setup from onCreate: key-value storage, foreground tracking, analytics
 * pre-init, the database, toast logging, default title bar and refresh styles, crash handling, the
 * activity stack, the HTTP client and swipe-back. The HTTP client sends an RSA-encrypted SM4 key
 * and the stored user's token as fixed headers, and an OkHttp interceptor SM4-encrypts every JSON
 * body before it is sent. Because initSdk is public and static and takes the Application, it can
 * also be called outside onCreate; the token header is read once per call, so it reflects the user
 * stored at that moment.
 */
package io.dcloud.H581D6468;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.library.GreenDaoHelper;
import com.android.library.bean.UserBean;
import com.android.library.util.CoreUtils;
import com.android.library.util.Foreground;
import com.android.library.util.LogUtil;
import com.billy.android.swipe.SmartSwipeBack;
import com.hjq.bar.TitleBar;
import com.hjq.bar.initializer.LightBarInitializer;
import com.hjq.http.EasyConfig;
import com.hjq.http.body.JsonBody;
import com.hjq.toast.ToastInterceptor;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralnora.android.action.SwipeAction;
import com.ralnora.android.base.BaseApplication;
import com.ralnora.android.crash.CrashHandler;
import com.ralnora.android.helper.ActivityStackManager;
import com.ralnora.android.http.model.RequestHandler;
import com.ralnora.android.http.server.ReleaseServer;
import com.ralnora.android.http.server.TestServer;
import com.ralnora.android.other.AppConfig;
import com.ralnora.android.utils.RSAUtil;
import com.ralnora.android.utils.Sm4Util;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.variable.Variable;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MainApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        initSdk(this);
    }

    public static void initSdk(Application application) {
        // 初始化缓存框架
        MMKV.initialize(application);
        // 初始化程序状态管理
        Foreground.init(application);
        CoreUtils.init(application);
        // 友盟预初始化
        UMConfigure.preInit(application, "YOUR_UMENG_APP_KEY", "android");
        // 手动采集页面，调用 Activity/Fragment 对应的方法
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        // 初始化数据库
        GreenDaoHelper.initDB(application, "", "YOUR_DB_PASSWORD", true);
        // 吐司工具类
        ToastUtils.init(application);
        // The interceptor keeps the library's decision and only logs it: blocked toasts at error
        // level, shown ones at info level with their text.
        ToastUtils.setToastInterceptor(new ToastInterceptor() {
            @Override
            public boolean intercept(Toast toast, CharSequence text) {
                boolean intercept = super.intercept(toast, text);
                if (intercept) {
                    Log.e("Toast", "空 Toast");
                } else {
                    Log.i("Toast", text.toString());
                }
                return intercept;
            }
        });
        // 标题栏自定义布局
        TitleBar.setDefaultInitializer(new LightBarInitializer() {

            @Override
            public View getLineView(Context context) {
                // Only the background and back icon differ from LightBarInitializer; the other
                // overrides return the parent's values unchanged.
                return super.getLineView(context);
            }

            @Override
            public TextView getLeftView(Context context) {
                return super.getLeftView(context);
            }

            @Override
            public TextView getTitleView(Context context) {
                return super.getTitleView(context);
            }

            @Override
            public TextView getRightView(Context context) {
                return super.getRightView(context);
            }

            @Override
            public Drawable getBackgroundDrawable(Context context) {
                return ContextCompat.getDrawable(context, R.drawable.bg_action_titlebar);
            }

            @Override
            public Drawable getBackIcon(Context context) {
                return ContextCompat.getDrawable(context, R.drawable.arrows_left_ic);
            }

            @Override
            public int getHorizontalPadding(Context context) {
                return super.getHorizontalPadding(context);
            }

            @Override
            public int getVerticalPadding(Context context) {
                return super.getVerticalPadding(context);
            }
        });
        // 全局崩溃监听
        CrashHandler.getInstance().init(application);
        // 设置全局的 Header 构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // 不显示上次更新时间
            return new ClassicsHeader(context).setEnableLastTime(false);
        });
        // 设置全局的 Footer 构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            // 设置图标大小
            return new ClassicsFooter(context).setDrawableSize(20);
        });
        // 注册Activity栈
        ActivityStackManager.getInstance().init(application);
        // 网络请求框架初始化
        final boolean isDebug = AppConfig.isDebug();
        // TestServer is used when AppConfig reports a debug build, ReleaseServer otherwise;
        // TestServer is assignable to ReleaseServer, so one variable holds either.
        final ReleaseServer requestServer = isDebug ? new TestServer() : new ReleaseServer();
        try {
            // A failure parsing the key or encrypting skips the whole EasyConfig setup, leaving
            // the HTTP framework unconfigured; the catch only logs the message.
            RSAPublicKey publicKey = RSAUtil.getPublicKey(Variable.RSAKey);
            String encodeKey = RSAUtil.publicEncrypt(Variable.SM4Key, publicKey);
            UserBean userBean = Utils.initUserBean();
            // With no stored user the token header is sent as an empty string.
            String token = "";
            if (userBean != null) token = userBean.getToken();
            LogUtil.i("密文 " + encodeKey);
            EasyConfig.with(initOkHttpClient())
                .setLogEnabled(true)
                .setServer(requestServer)
                .setHandler(new RequestHandler(application))
                .addHeader("sm4key", encodeKey)
                .addHeader("X-Access-Type", "mobile")
                .addHeader("X-Access-Token", token)
                .into();
        } catch (Exception e) {
            LogUtil.i("加密失败" + e.getMessage());
        }
        // 侧滑返回，由 SwipeAction 决定是否启用
        SmartSwipeBack.activitySlidingBack(application, activity -> {
            // Activities that implement SwipeAction decide for themselves; all others get
            // swipe-back.
            if (activity instanceof SwipeAction) {
                return ((SwipeAction) activity).isSwipeEnable();
            } else {
                return true;
            }
        });
    }

    private static OkHttpClient initOkHttpClient() {
        // Connect and read timeouts are 30 seconds each; the write timeout keeps OkHttp's default.
        return new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                // 对 JsonBody 请求体进行 SM4 加密，其他请求体不处理
                Request request = chain.request();
                RequestBody body = request.body();
                // Only JsonBody bodies are replaced: the JSON is SM4-encrypted to hex with
                // Variable.SM4Key, the same key initSdk sends RSA-encrypted in the sm4key header,
                // and wrapped in a new JsonBody under the original method. Other bodies and
                // bodyless requests pass through unchanged.
                if (body instanceof JsonBody) {
                    String json = Sm4Util.encodeByHex(((JsonBody) body).getJson(), Variable.SM4Key);
                    JsonBody newBody = new JsonBody(json);
                    Request.Builder builder = request.newBuilder();
                    builder.method(request.method(), newBody);
                    request = builder.build();
                }
                return chain.proceed(request);
            })
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    }
}
