// Stand-in for the CloudWalk face/OCR SDK (cn.cloudwalk.libproject), which no registry serves: only the
// members this app calls. The licence check always refuses, so this page closes at once.
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.os.Bundle;

/**
 * 身份证识别页：授权码总被拒绝，打开后立即以取消结果关闭
 */
public class OcrCameraActivity extends Activity {

    /**
     * 识别成功时结果 Intent 中保存图片路径的 extra 名
     */
    public static final String FILEPATH_KEY = "filepath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
