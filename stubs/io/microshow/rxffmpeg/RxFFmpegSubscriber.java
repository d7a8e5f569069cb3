// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which no registry serves and which is native ffmpeg:
// only the members this app calls. No RxJava is needed.
package io.microshow.rxffmpeg;

/**
 * 一条 ffmpeg 命令的进度和结果
 */
public abstract class RxFFmpegSubscriber {

    /**
     * 命令开始执行前调用
     */
    protected void onStart() {
    }

    public abstract void onFinish();

    /**
     * @param progress     进度百分比
     * @param progressTime 已处理的时长（微秒）
     */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
