package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralnora.android.utils.Utils;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The user centre: the stored profile, avatar upload and account cancel. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    private static UserCenterActivity open(String phone) {
        AppTestSupport.logIn(phone);
        return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    @Test
    public void showsTheMaskedProfile() {
        UserCenterActivity centre = open("13800000001");
        assertTrue(AppTestSupport.describe(centre.findViewById(R.id.sb_phone)).contains("\"138****0001\""));
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        UserCenterActivity centre = open("13800000002");
        centre.findViewById(R.id.sb_user_avatar).performClick();
        settle(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        settle(0);
        File photo = new File(app.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(LocalMedia.generateLocalMedia(app, photo.getAbsolutePath()));
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        assertTrue(waitFor(() -> centre.getString(R.string.mine_upload_success).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void cancelAccountWaitsTwentySecondsThenLogsOut() throws Exception {
        UserCenterActivity centre = open(Accounts.fresh());
        centre.findViewById(R.id.sb_cancel_account).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.tv_confirm).isEnabled());
        settle(21_000);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitFor(centre::isFinishing));
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertNull(Utils.initUserBean());
    }
}
