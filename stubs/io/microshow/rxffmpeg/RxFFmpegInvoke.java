// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which no registry serves and which is native ffmpeg:
// only the members this app calls. There is no ffmpeg here, so every command ends in onError.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 执行 ffmpeg 命令。本替身没有 ffmpeg：订阅后先回调 onStart，再在主线程回调 onError。
 */
public final class RxFFmpegInvoke {

    private static final String TAG = "RxFFmpeg";

    private static final String NOT_AVAILABLE = "ffmpeg is not available";

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    private RxFFmpegInvoke() {
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * @param command ffmpeg 的参数
     * @return 订阅后才执行的命令
     */
    public Command runCommandRxJava(String[] command) {
        return new Command(command);
    }

    /**
     * 一条待执行的命令
     */
    public static final class Command {

        private final String[] command;

        private Command(String[] command) {
            this.command = command;
        }

        public void subscribe(RxFFmpegSubscriber subscriber) {
            subscriber.onStart();
            Log.w(TAG, NOT_AVAILABLE + ": " + (command == null ? "" : String.join(" ", command)));
            new Handler(Looper.getMainLooper()).post(() -> subscriber.onError(NOT_AVAILABLE));
        }
    }
}
