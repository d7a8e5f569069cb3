// Stand-in for the CloudWalk face/OCR SDK (cn.cloudwalk.libproject), which no registry serves: only the
// members this app calls.
package cn.cloudwalk.libproject.callback;

import java.util.HashMap;

/**
 * 活体检测结束后的比对结果
 */
public interface ResultCallBack {

    /**
     * @param livePass    是否通过活体检测
     * @param verifyPass  是否通过比对
     * @param sessionId   本次检测的会话 id
     * @param score       比对分数
     * @param resultType  结果类型
     * @param baseCode    可见光人脸图片
     * @param nirBaseCode 近红外人脸图片
     * @param imageMap    各动作的图片
     */
    void result(boolean livePass, boolean verifyPass, String sessionId, double score, int resultType,
                byte[] baseCode, byte[] nirBaseCode, HashMap<Integer, byte[]> imageMap);
}
