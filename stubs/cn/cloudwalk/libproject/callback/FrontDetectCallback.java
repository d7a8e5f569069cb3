// Stand-in for the CloudWalk face/OCR SDK (cn.cloudwalk.libproject), which no registry serves: only the
// members this app calls.
package cn.cloudwalk.libproject.callback;

/**
 * 活体检测的结果
 */
public interface FrontDetectCallback {

    void onLivenessCancel();

    void onLivenessSuccess(byte[] rgbImage, String rgbImagePath, byte[] nirImage, String nirImagePath, byte[] depthImage);

    /**
     * @param errorCode 失败原因
     */
    void onLivenessFail(int errorCode);
}
