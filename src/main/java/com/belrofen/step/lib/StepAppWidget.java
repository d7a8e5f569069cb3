package com.belrofen.step.lib;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ralnora.android.helper.MMkvHelper;
import com.ralnora.android.utils.Utils;
import com.socks.library.KLog;

/**
 * Implementation of App Widget functionality.
 */
public class StepAppWidget extends AppWidgetProvider {

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.step_app_widget);
        // Today's count as TodayStepService saved it; the service also shows it on the widget as it counts.
        views.setTextViewText(R.id.stepTv, String.valueOf(MMkvHelper.getInstance().getMMkv().decodeInt("show_step", 0)));
        views.setOnClickPendingIntent(R.id.stepLayout, getPendingAppIntent(context));

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
        KLog.i("updateAppWidget------- ");
        // Each widget refresh also starts the step service, so it is restarted whenever the host
        // updates the widget.
        Utils.startService(context, TodayStepService.class);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        Utils.startService(context, TodayStepService.class);
        KLog.i("onEnabled------- ");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches to onUpdate or onEnabled, which start the service themselves, so one
        // broadcast can start it twice.
        super.onReceive(context, intent);
        Utils.startService(context, TodayStepService.class);
        KLog.i("onReceive------- ");
    }
    static PendingIntent getPendingAppIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The tap always targets this fixed package and activity, never one derived from context.
        ComponentName cn = new ComponentName("io.dcloud.H581D6468", "io.dcloud.H581D6468.SplashActivity");
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT means all widget instances share one
        // PendingIntent, updated in place.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
