/*
 * Exercises the user centre and the screens it opens. open() logs a phone in first;
 * Accounts.fresh() supplies the phone wherever a test changes or removes the account. openFrom
 * builds the next screen from the intent that a row's click started. The avatar test writes a real
 * 64x64 PNG to the cache folder and passes it straight to the picture selector's result listener.
 * Account cancel, password change and phone change all end with Utils.initUserBean() returning
 * null.
 */
package com.ralnora.android.activity;

import static com.ralnora.android.activity.Accounts.toasted;
import static com.ralnora.android.activity.Accounts.type;
import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralnora.android.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The user centre: profile, avatar upload, account cancel, and the password and phone changes it opens. */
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

    /**
     * Clicks the row and builds whatever activity it started; the intent is not checked against
     * the expected class.
     */
    private static <T extends Activity> T openFrom(UserCenterActivity centre, int row, Class<T> screen) {
        centre.findViewById(row).performClick();
        return Robolectric.buildActivity(screen, shadowOf(centre).getNextStartedActivity()).setup().get();
    }

    @Test
    public void maskedProfileAndAvatarUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        UserCenterActivity centre = open("13800000001");
        // describe renders the row as text, and the number must appear as 138****0001, with its
        // middle four digits hidden.
        assertTrue(AppTestSupport.describe(centre.findViewById(R.id.sb_phone)).contains("\"138****0001\""));
        centre.findViewById(R.id.sb_user_avatar).performClick();
        settle(1000);
        // The choose-photo option is clicked first; the selector's result listener is then called
        // directly with the picked file.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        File photo = new File(app.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64x64 ARGB bitmap is compressed to PNG at quality 100, which gives a readable
            // image file to upload.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(LocalMedia.generateLocalMedia(app, photo.getAbsolutePath()));
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        assertTrue(toasted(centre.getString(R.string.mine_upload_success)));
    }

    @Test
    public void cancelAccountWaitsTwentySeconds() throws Exception {
        UserCenterActivity centre = open(Accounts.fresh());
        centre.findViewById(R.id.sb_cancel_account).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button starts disabled; settling for 21 000 ms passes the 20-second wait
        // with one second to spare.
        assertFalse(dialog.findViewById(R.id.tv_confirm).isEnabled());
        settle(21_000);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(toasted("账号已注销"));
        assertTrue(centre.isFinishing());
        assertTrue(Utils.initUserBean() == null);
    }

    @Test
    public void aFailedRefreshStopsAndTheTypedInviteCodeJoinsTheCompany() throws Exception {
        CompanyActivity company = openFrom(open(Accounts.fresh()), R.id.sb_company, CompanyActivity.class);
        RecyclerView list = company.findViewById(R.id.rv_company);
        // More than one row is needed, because row 1, the invite-code company, is clicked later.
        assertTrue(waitFor(() -> list.getChildCount() > 1));
        AppTestSupport.serverDown(true);
        SmartRefreshLayout pull = company.findViewById(R.id.rl_refresh);
        // The pull with the server down must still end at None, and the switch is cleared before
        // that is asserted.
        RefreshState failed = AppTestSupport.pull(pull);
        AppTestSupport.serverDown(false);
        assertEquals(RefreshState.None, failed);
        // the company with an invite code: the server takes the code the user typed
        list.getChildAt(1).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        ((EditText) invite.findViewById(R.id.et_input_message)).setText("green1");
        invite.findViewById(R.id.tv_ui_confirm).performClick();
        assertTrue(waitFor(company::isFinishing));
        assertEquals("c2", Utils.initUserBean().getCompanyId());
    }

    @Test
    public void passwordChangeChecksThenLogsOut() throws Exception {
        PasswordResetActivity reset = openFrom(open(Accounts.fresh()), R.id.sb_change_pwd, PasswordResetActivity.class);
        // Each row holds the old password, the new one and the repeat, and answers holds the toast
        // expected for each row, in the same order.
        String[][] tries = {{"demo1234", "better12", "better13"}, {"demo1234", "short", "short"},
            {"wrongold", "better12", "better12"}, {"demo1234", "better12", "better12"}};
        // Traced: row 1 has a differing repeat and gets the mismatch text; row 2's "short" gets
        // the length text; row 3 has the wrong old password and gets the server's text; row 4 gets
        // the success text.
        String[] answers = {reset.getString(R.string.common_password_input_unlike),
            reset.getString(R.string.common_password_input_length), "原密码错误", reset.getString(R.string.password_reset_success)};
        for (int i = 0; i < tries.length; i++) {
            // Checked before every try, so each of the first three failures must leave the user
            // logged in.
            assertNotNull(Utils.initUserBean());
            type(reset, R.id.et_password_reset_old_password, tries[i][0]);
            type(reset, R.id.et_password_reset_password1, tries[i][1]);
            type(reset, R.id.et_password_reset_password2, tries[i][2]);
            // Waiting out the click guard keeps each of the four quick commits from being dropped.
            AppTestSupport.waitOutClickGuard();
            reset.findViewById(R.id.btn_password_reset_commit).performClick();
            assertTrue(answers[i], toasted(answers[i]));
        }
        // Only the successful fourth try logs the user out.
        assertTrue(Utils.initUserBean() == null);
    }

    @Test
    public void phoneChangeLogsOutAndTheNewNumberLogsIn() throws Exception {
        PhoneResetActivity reset = openFrom(open(Accounts.fresh()), R.id.sb_change_phone, PhoneResetActivity.class);
        type(reset, R.id.et_phone_reset_phone, "13611112222");
        Accounts.smsCode(reset, R.id.cv_phone_reset_countdown, "13611112222", R.id.et_phone_reset_code);
        reset.findViewById(R.id.btn_phone_reset_commit).performClick();
        assertTrue(toasted(reset.getString(R.string.phone_reset_commit_succeed)));
        // The logout may come after the toast, so it is waited for.
        assertTrue(waitFor(() -> Utils.initUserBean() == null));
        // Logging in with the new number confirms that the account now uses it.
        AppTestSupport.logIn("13611112222");
    }
}
