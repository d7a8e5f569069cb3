/*
 * Checks that opening the PlayEmptyControl detail route with a bundle holding a url leads to the
 * player screen, which puts that address on its video view and starts it. The intent that Go2Util
 * starts is taken from the shadow application and handed to Robolectric to build the activity, so
 * the same route a report detail uses is the one tested.
 */
package com.ralnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.widget.VideoView;

import com.ralnora.android.utils.Go2Util;
import com.ralnora.compbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** A report's video plays in the player screen the detail opens by name. */
@RunWith(RobolectricTestRunner.class)
public class PlayEmptyControlActivityTest {

    @Test
    public void playsTheGivenVideo() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://127.0.0.1/files/ride.mp4");
        Go2Util.startDetailActivity(app, "PlayEmptyControl", bundle);
        PlayEmptyControlActivity player = Robolectric.buildActivity(PlayEmptyControlActivity.class,
            shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vv_play_video));
        assertEquals("http://127.0.0.1/files/ride.mp4", video.getVideoURIString());
        // START is the shadow's recorded state, so this shows that start() was called on the view,
        // not that any media played.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
