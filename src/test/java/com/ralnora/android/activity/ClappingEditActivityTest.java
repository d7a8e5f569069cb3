/*
 * Robolectric tests for the report editor, run against a local backend that is started once per
 * class. Each test logs in, opens the editor through Go2Util and hands picked files straight to
 * the screen's private result callbacks. It then fills the title and content and clicks publish.
 * The publish test follows the intents the screens start, from editor to list to detail, and
 * builds each next activity from the intent the previous one recorded. The other tests check the
 * order of the field checks, the preview position of a tapped picture, and that a file the editor
 * cannot transcode as a video keeps the editor open.
 */
package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.ralnora.android.activity.preview.ImagePreviewActivity;
import com.ralnora.android.mine.R;
import com.ralnora.android.utils.Go2Util;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import io.dcloud.H581D6468.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A "clapping" report: the checks, publishing with a photo, the list and the detail, the picture preview; a video fails. */
@RunWith(RobolectricTestRunner.class)
public class ClappingEditActivityTest {

    /**
     * Runs once before any test in the class, because every screen here loads its data from that
     * server.
     */
    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    /**
     * Runs the built activity through setup and then calls settle(100), so work queued while
     * starting gets a chance to run before the caller reads any views.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(100);
        return activity;
    }

    /**
     * Logs in with a fixed account and asks Go2Util to start the "ClappingEdit" page from the
     * application context. It then builds the editor from the intent Robolectric recorded. The
     * editor counts as loaded once the report type label has text; a test that touches the form
     * before that would race the load.
     */
    private static ClappingEditActivity openEdit() {
        AppTestSupport.logIn("13800000003");
        Application app = RuntimeEnvironment.getApplication();
        Go2Util.startDetailActivity(app, "ClappingEdit");
        ClappingEditActivity edit = open(ClappingEditActivity.class, shadowOf(app).getNextStartedActivity());
        TextView type = edit.findViewById(R.id.tv_clap_type);
        assertTrue(waitFor(() -> type.getText().length() > 0));
        return edit;
    }

    /** Hands the screen picked files, as the media selector does. */
    private static void pick(ClappingEditActivity edit, String listener, File... files) {
        // Each file becomes one LocalMedia whose path and real path are both the file's absolute
        // path, in the order the files were passed.
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            media.setRealPath(file.getAbsolutePath());
            result.add(media);
        }
        // Reads the callback by its field name, so the name passed in must match a field on the
        // editor; "onImgResultCallbackListener" and "onVideoResultCallbackListener" are the two
        // used here.
        OnResultCallbackListener<LocalMedia> callback = ReflectionHelpers.getField(edit, listener);
        callback.onResult(result);
    }

    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "street.jpg");
        // Writes a 64×48 one-colour bitmap as a JPEG at quality 90. The name is always
        // "street.jpg", so each call overwrites the previous file.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff33aa55);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void fill(ClappingEditActivity edit, String title, String content) {
        ((EditText) edit.findViewById(R.id.et_clap_title)).setText(title);
        ((EditText) edit.findViewById(R.id.et_clap_content)).setText(content);
        // Validation happens on this click, so each call to fill is one publish attempt.
        edit.findViewById(R.id.btn_public).performClick();
        settle(100);
    }

    @Test
    public void aReportWithAPhotoIsPublishedListedAndShown() throws Exception {
        ClappingEditActivity edit = openEdit();
        pick(edit, "onImgResultCallbackListener", photo());
        fill(edit, "路灯不亮", "东街路灯坏了三天");
        // A successful publish finishes the editor and starts the list, whose intent is read next.
        assertTrue(waitFor(edit::isFinishing));
        assertEquals("提交成功，感谢您的监督", ShadowToast.getTextOfLatestToast());

        ClappingActivity list = open(ClappingActivity.class, shadowOf(edit).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() > 0));
        // a pull that fails stops; the rows stay
        AppTestSupport.serverDown(true);
        RefreshState failed = AppTestSupport.pull(list.findViewById(R.id.rl_refresh));
        // The server is switched back on before the assertion, so a failing check cannot leave it
        // down for the rest of the test.
        AppTestSupport.serverDown(false);
        assertEquals(RefreshState.None, failed);
        // Lays the list out by hand at 1080×1920 so that rows are bound and getChildAt(0) returns
        // a view to click.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        ClappingDetailActivity detail = open(ClappingDetailActivity.class, shadowOf(list).getNextStartedActivity());
        TextView title = detail.findViewById(R.id.tv_clapping_title);
        assertTrue(waitFor(() -> "路灯不亮".contentEquals(title.getText())));
    }

    @Test
    public void aPullOnAnEmptyListStops() throws Exception {
        // The test expects the account returned by Accounts.fresh to have no reports, so the pull
        // has nothing to load.
        AppTestSupport.logIn(Accounts.fresh());
        Application app = RuntimeEnvironment.getApplication();
        Go2Util.startDetailActivity(app, "Clapping");
        ClappingActivity list = open(ClappingActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(RefreshState.None, AppTestSupport.pull(list.findViewById(R.id.rl_refresh)));
    }

    @Test
    public void tappingTheSecondPictureOpensThePreviewAtItAmongThePicked() throws Exception {
        ClappingEditActivity edit = openEdit();
        File street = photo();
        // "bins.jpg" is never written; it only needs to be the second entry of the picked list.
        pick(edit, "onImgResultCallbackListener", street, new File(street.getParent(), "bins.jpg"));
        RecyclerView pictures = edit.findViewById(R.id.rv_clapping_pic);
        pictures.measure(1080, 1920);
        pictures.layout(0, 0, 1080, 1920);
        // Taps the picture at index 1; the assertions below expect the pager to hold both picks
        // and open at index 1.
        pictures.getChildAt(1).findViewById(R.id.iv_edit_pic).performClick();
        ImagePreviewActivity preview = open(ImagePreviewActivity.class, shadowOf(edit).getNextStartedActivity());
        ViewPager pager = preview.findViewById(R.id.vp_image_preview);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void missingFieldsAreRefusedInOrder() {
        ClappingEditActivity edit = openEdit();
        // Each publish leaves exactly one field missing, in turn: the title, then the content,
        // then the picture, and each refusal is read from the latest toast.
        fill(edit, "", "内容");
        assertEquals(edit.getString(R.string.clap_title_tip), ShadowToast.getTextOfLatestToast());
        fill(edit, "标题", "");
        assertEquals(edit.getString(R.string.clap_content_tip), ShadowToast.getTextOfLatestToast());
        fill(edit, "标题", "内容");
        assertEquals(edit.getString(R.string.clap_upload_pic_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoThatCannotBeTranscodedFailsThePublish() throws Exception {
        ClappingEditActivity edit = openEdit();
        // Hands the JPEG to the video callback; publishing is expected to fail because the file
        // cannot be transcoded.
        pick(edit, "onVideoResultCallbackListener", photo());
        fill(edit, "占道经营", "夜市占道");
        // Waits longer here than elsewhere, so the failed upload has time to post its toast.
        settle(500);
        assertEquals(edit.getString(R.string.clapping_upload_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }
}
