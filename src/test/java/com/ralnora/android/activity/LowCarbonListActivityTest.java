package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.EventUtil;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.MainTabs;
import com.ralnora.android.bean.LowBehaviorBean;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.HintLayout;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** The low-carbon behaviour records (clean-plate checks) and their detail. */
@RunWith(RobolectricTestRunner.class)
public class LowCarbonListActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void aCheckIsListedMarkedAndOpened() {
        AppTestSupport.logIn("13800000002");
        ActivityController<LowCarbonListActivity> controller = Robolectric.buildActivity(LowCarbonListActivity.class).setup();
        LowCarbonListActivity screen = controller.get();
        String empty = screen.getString(R.string.status_layout_no_data);
        HintLayout hint = screen.findViewById(R.id.hl_status_hint);
        assertTrue(waitFor(() -> hint.isShow() && MainTabs.withText(hint, empty) != null));

        // a clean-plate photo, as the plate camera sends it
        Map<String, Object> photo = new HashMap<>();
        photo.put("actId", Variable.USER_ID);
        photo.put("annexUrl", Base64.encodeToString(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 0}, Base64.NO_WRAP));
        boolean[] sent = {false};
        EasyHttp.post(screen).api("ylkj-aums/api/v1/credentials-check/credentials-check-clean-plate").json(photo)
            .request(new HttpCallback<String>(null) {
                @Override
                public void onSucceed(String result) {
                    sent[0] = true;
                }
            });
        assertTrue(waitFor(() -> sent[0]));
        controller.pause().resume();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        assertEquals("低碳行为：光盘行动", text(list, R.id.low_action_name));
        assertEquals(screen.getString(R.string.low_verify_status_reviewed), text(list, R.id.low_action_verify));

        LowBehaviorBean check = (LowBehaviorBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0);
        EventUtil.getInstance().post("LOW_CARBON_UPLOAD_SIGN", "CITY_MANAGE_ACTION", check.getCheckId());
        assertTrue(waitFor(() -> screen.getString(R.string.low_verify_status_review).equals(text(list, R.id.low_action_verify))));

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        LowCarbonDetailActivity shown = Robolectric.buildActivity(LowCarbonDetailActivity.class, detail).setup().get();
        assertEquals(screen.getString(R.string.low_verify_status_review),
            ((TextView) shown.findViewById(R.id.tv_low_verify_status)).getText().toString());
        assertEquals(1, ((RecyclerView) shown.findViewById(R.id.low_upload_image_view)).getAdapter().getItemCount());
    }
}
