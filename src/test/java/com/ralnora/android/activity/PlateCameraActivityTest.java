/*
 * Tests for the clean-plate camera screen. Robolectric has no camera, so opening the screen shows
 * a toast and tapping the camera view finishes it. Photos are fed in by reading the camera view's
 * private listener through reflection and calling onPictureSuccess with a file path. The server
 * accepts the first photo of the day, which opens the success page and removes the file, and
 * refuses a second with a toast. The failed page is opened directly through Go2Util.
 */
package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.luck.lib.camerax.CustomCameraView;
import com.luck.lib.camerax.listener.CameraListener;
import com.ralnora.android.mine.R;
import com.ralnora.android.utils.Go2Util;

import io.dcloud.H581D6468.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** The clean-plate camera: no camera here, a photo handed to its listener is checked by the server. */
@RunWith(RobolectricTestRunner.class)
public class PlateCameraActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    /**
     * Starts the screen through Go2Util.goTo with "PlateCamera" from the application context and
     * builds it from the recorded intent.
     */
    private static PlateCameraActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Go2Util.goTo(app, "PlateCamera");
        PlateCameraActivity camera = Robolectric.buildActivity(PlateCameraActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settle(100);
        return camera;
    }

    /**
     * Reads two private fields in turn, first "mCameraView" on the screen and then
     * "cameraListener" on the view, so both names must match the code.
     */
    private static void capture(PlateCameraActivity camera, File file) {
        CustomCameraView view = ReflectionHelpers.getField(camera, "mCameraView");
        CameraListener listener = ReflectionHelpers.getField(view, "cameraListener");
        listener.onPictureSuccess(file.getAbsolutePath());
    }

    /**
     * Writes a blank 40×40 bitmap as a JPEG; each photo needs its own name because a passed photo
     * is deleted.
     */
    private static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void theCameraReportsItIsNotAvailable() {
        PlateCameraActivity camera = open();
        assertEquals("Camera is not available", ShadowToast.getTextOfLatestToast());
        // With no camera available, a tap on the camera view finishes the screen.
        ReflectionHelpers.<CustomCameraView>getField(camera, "mCameraView").performClick();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aPlatePhotoPassesOnceADay() throws Exception {
        // Logs in first, because the photo is checked on the server for this user.
        AppTestSupport.logIn("13800000002");
        PlateCameraActivity camera = open();
        File photo = photo("plate.jpg");
        capture(camera, photo);
        assertTrue(waitFor(camera::isFinishing));
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(PlateSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The photo that passed has been removed from the cache.
        assertFalse(photo.exists());
        PlateSuccessActivity success = Robolectric.buildActivity(PlateSuccessActivity.class, next).setup().get();
        // Tapping the collect button on the success page finishes it.
        success.findViewById(R.id.iv_get_carbon).performClick();
        assertTrue(success.isFinishing());

        PlateCameraActivity again = open();
        // A new file is needed here, because the first photo was deleted after it passed.
        capture(again, photo("plate2.jpg"));
        assertTrue(waitFor(() -> "今天已完成光盘行动，明天再来吧".equals(ShadowToast.getTextOfLatestToast())));
        // The refusal leaves the camera open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void theFailedPageOffersAnotherTryAndAManualReview() {
        Application app = RuntimeEnvironment.getApplication();
        Go2Util.goTo(app, "PlateFailed"); // as the camera does on a "201" answer
        PlateFailedActivity failed = Robolectric.buildActivity(PlateFailedActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The manual-review choice opens a dialog instead of starting a screen.
        failed.findViewById(R.id.tv_manual_review).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Trying again starts the camera screen and finishes the failed page.
        failed.findViewById(R.id.iv_try_again).performClick();
        assertEquals(PlateCameraActivity.class.getName(),
                shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(failed.isFinishing());
    }
}
