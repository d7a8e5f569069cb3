// Stand-in for the CloudWalk face/OCR SDK (cn.cloudwalk.libproject), which no registry serves: only the
// members this app calls. The licence check always refuses, so liveness detection never starts and
// always ends in onLivenessFail.
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.cloudwalk.libproject.callback.FrontDetectCallback;
import cn.cloudwalk.libproject.callback.ResultCallBack;

import java.util.ArrayList;

/**
 * 活体检测的配置和启动（类名保持 SDK 原有的拼写）。
 * 本替身不接受任何授权码：startActivity 不打开检测页，而是在主线程回调 onLivenessFail(LICENCE_REFUSED)。
 */
public class Bulider {

    private static final String TAG = "CloudWalk";

    /**
     * 授权码校验失败
     */
    public static final int LICENCE_REFUSED = -1;

    private FrontDetectCallback frontDetectCallback;

    public Bulider setLicence(String licence) {
        return this;
    }

    public Bulider setFrontDetectCallback(FrontDetectCallback callback) {
        this.frontDetectCallback = callback;
        return this;
    }

    /**
     * 比对结果只在检测完成后回调；授权码被拒时检测不会开始，所以不会回调
     */
    public Bulider setResultCallBack(ResultCallBack callback) {
        return this;
    }

    public Bulider isServerLive(boolean serverLive) {
        return this;
    }

    public Bulider isFrontHack(boolean frontHack) {
        return this;
    }

    public Bulider isResultPage(boolean resultPage) {
        return this;
    }

    public Bulider setLives(ArrayList<Integer> lives, int liveCount, boolean isRandom, boolean isLiveHack, int liveLevel) {
        return this;
    }

    public Bulider setLiveTime(int liveTime) {
        return this;
    }

    /**
     * 校验授权码后打开检测页。授权码总被拒绝，故只回调 onLivenessFail。
     */
    public void startActivity(Activity activity, Class<? extends Activity> liveActivity) {
        Log.w(TAG, "licence refused: liveness detection is not available");
        FrontDetectCallback callback = frontDetectCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onLivenessFail(LICENCE_REFUSED));
        }
    }

    /**
     * 告诉检测页最终结果以便显示结果页；检测页从未打开，故无事可做
     */
    public void setFaceResult(Activity activity, int resultCode, double score, String sessionId, String message) {
        Log.i(TAG, "face result " + resultCode + " not shown: no liveness page is open");
    }
}
