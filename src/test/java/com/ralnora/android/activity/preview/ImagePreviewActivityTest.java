/*
 * Checks the picture preview as callers open it: Go2Util.startDetailActivity looks up
 * "ImagePreview", the bundle carries the picture list under "image" and the start position under
 * "index", and the test builds the activity from the intent that call started.
 */
package com.ralnora.android.activity.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.ralnora.android.utils.Go2Util;
import com.ralnora.compbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The picture preview a report's photos open: starts at the tapped picture, a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Test
    public void opensAtTheTappedPictureAndATapCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image", new ArrayList<>(Arrays.asList("file:///a.png", "file:///b.png")));
        bundle.putInt("index", 1);
        // Going through Go2Util rather than building the intent here also covers the name lookup
        // and bundle packing that real callers use.
        Go2Util.startDetailActivity(app, "ImagePreview", bundle);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();

        ViewPager pager = preview.findViewById(R.id.vp_image_preview);
        assertEquals(2, pager.getAdapter().getCount());
        // Index 1 is the second of the two pictures, so the pager must start there, not at 0.
        assertEquals(1, pager.getCurrentItem());
        // A click on a page view itself, not on a button, is what finishes the screen.
        pager.getChildAt(0).performClick();
        assertTrue(preview.isFinishing());
    }
}
