/*
 * Checks under Robolectric that the step widget, once created, shows the stored step count and
 * starts TodayStepService, and that a tap on its layout starts SplashActivity.
 */
package com.belrofen.step.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralnora.android.helper.MMkvHelper;

import io.dcloud.H581D6468.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The step widget: shows today's count, starts the step service, a tap opens the app. */
@RunWith(RobolectricTestRunner.class)
public class StepAppWidgetTest {

    @Test
    public void theWidgetStartsCountingAndOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The count is stored before the widget exists, so its very first render must read "321".
        MMkvHelper.getInstance().getMMkv().encode("show_step", 321);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(StepAppWidget.class, R.layout.step_app_widget);
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals("321", ((TextView) widget.findViewById(R.id.stepTv)).getText().toString());
        // No service is started earlier in this test, so the next started service must come from
        // the widget's creation.
        assertEquals(TodayStepService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        widget.findViewById(R.id.stepLayout).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }
}
