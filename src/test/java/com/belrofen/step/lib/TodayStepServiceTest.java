/*
 * Drives TodayStepService with fake step-counter readings and checks the "show_step" value in
 * MMKV, the step widget label and UpdateStepService's upload rules. Each test registers a new
 * TYPE_STEP_COUNTER sensor and feeds it cumulative totals through count; upload tests then run the
 * started UpdateStepService by hand against the backend started once for the class.
 */
package com.belrofen.step.lib;

import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.ralnora.android.helper.MMkvHelper;
import com.tencent.mmkv.MMKV;

import io.dcloud.H581D6468.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Steps from the step counter: today's count, on the widget too, a reboot, the upload and its limits. */
@RunWith(RobolectricTestRunner.class)
public class TodayStepServiceTest {

    private Application app;
    private SensorManager sensors;
    private Sensor counter;
    private MMKV mmkv;

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A step counter reports a total since boot, so the tests send totals, not increments.
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        mmkv = MMkvHelper.getInstance().getMMkv();
    }

    /**
     * Sends one reading with this cumulative total to every listener registered for the sensor.
     */
    private void count(float total) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{total}).build());
    }

    /**
     * Asserts that the next started service is UpdateStepService and runs it with that same
     * intent, so the extras given to start reach it.
     */
    private void runUpload() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateStepService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UpdateStepService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void todaysStepsAreCountedAndUploaded() {
        AppTestSupport.logIn("13800000001");
        Robolectric.buildService(TodayStepService.class).create().startCommand(0, 1);
        count(5000); // the first reading of the day is the base
        count(5150);
        // 5150 minus the base of 5000 gives 150 steps today.
        assertEquals(150, mmkv.decodeInt("show_step"));
        runUpload();
        // The upload finishes asynchronously, so the stored value is polled rather than read at
        // once.
        assertTrue(waitFor(() -> mmkv.decodeInt("upload_step") == 150));
        assertTrue(mmkv.decodeLong("upload_time", 0) > 0);
    }

    @Test
    public void aRebootKeepsTodaysSteps() {
        Robolectric.buildService(TodayStepService.class).create().startCommand(0, 1);
        count(5000);
        count(5150);
        count(20); // the counter starts again from 0 after a reboot
        // The drop to 20 leaves the count at 150; the next reading of 70 adds 50 from that new
        // base, giving 200.
        assertEquals(150, mmkv.decodeInt("show_step"));
        count(70);
        assertEquals(200, mmkv.decodeInt("show_step"));
    }

    @Test
    public void theStepWidgetShowsTodaysCountAsItGrows() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // The widget exists before any reading, so its label must follow the count as it grows:
        // 5150 - 5000 = 150.
        int id = shadowOf(widgets).createWidget(StepAppWidget.class, R.layout.step_app_widget);
        Robolectric.buildService(TodayStepService.class).create().startCommand(0, 1);
        count(5000);
        count(5150);
        TextView step = shadowOf(widgets).getViewFor(id).findViewById(R.id.stepTv);
        assertEquals("150", step.getText().toString());
    }

    @Test
    public void fewStepsOrARecentUploadAreNotSent() {
        AppTestSupport.logIn("13800000002");
        mmkv.encode("show_step", 99);
        UpdateStepService.start(app, 99);
        runUpload();
        // A skipped upload leaves nothing to poll for, so the test waits a fixed time before
        // checking nothing was written.
        AppTestSupport.settle(100);
        assertEquals(0, mmkv.decodeLong("upload_time", 0));

        mmkv.encode("show_step", 500);
        // An upload one minute ago makes this 500-step upload skip, so upload_time keeps exactly
        // this value.
        long recent = System.currentTimeMillis() - 60_000;
        mmkv.encode("upload_time", recent);
        UpdateStepService.start(app, 500);
        runUpload();
        AppTestSupport.settle(100);
        assertEquals(recent, mmkv.decodeLong("upload_time", 0));

        // A count of 0 starts no service at all, so the started-service queue stays empty.
        UpdateStepService.start(app, 0);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
