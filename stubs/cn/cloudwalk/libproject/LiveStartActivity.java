// Stand-in for the CloudWalk face/OCR SDK (cn.cloudwalk.libproject), which no registry serves: only the
// members this app calls. The licence check always refuses, so this page closes at once.
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.os.Bundle;

/**
 * 活体检测页：授权码总被拒绝，打开后立即以取消结果关闭
 */
public class LiveStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
