/*
 * Runs a bike-ride screen on an AMap map. Once location permission is granted it shows an intro
 * dialog. The start button then either runs a countdown dialog, whose dismissal starts tracing,
 * or, while a trace runs, shows a summary dialog whose confirmation stops the ride. Each accepted
 * location fix goes into a PathRecord, onto the drawn red track and, in batches, to the trace
 * correction client, whose results move a distance marker. GaodeEntity holds the location, the
 * trace state and the running metre total, which returns through getDistance into rideDistance.
 * Stopping saves the record locally, uploads the ride under a shared order id and clears the map.
 */
package com.ralnora.android.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.android.library.GreenDaoHelper;
import com.android.library.bean.LocationRecord;
import com.android.library.bean.UserBean;
import com.android.library.util.DataConvertUtil;
import com.android.library.util.LogUtil;
import com.android.library.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.dialog.MessageDialog;
import com.ralnora.android.gaode.R;
import com.ralnora.android.gaodelibrary.GaodeEntity;
import com.ralnora.android.gaodelibrary.OnGaodeLibraryListen;
import com.ralnora.android.gaodelibrary.UtilsContextOfGaode;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.record.PathRecord;
import com.ralnora.android.recorduitl.Util;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.PermissionUtil;
import com.ralnora.android.utils.Utils;
import com.socks.library.KLog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 骑行页面：定位、轨迹记录与纠偏、骑行距离与时长统计
 */
public class RideBikeActivity extends BaseSimpleActivity implements OnGaodeLibraryListen.DistanceListen, OnGaodeLibraryListen.LocationListen, OnGaodeLibraryListen.DrawTraceListen, TraceListener {
    private MapView mMapView;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    /**
     * Latest successful fix. It is set even when its accuracy is later rejected, so it can run
     * ahead of lastLatLng.
     */
    private LatLng currentLatLng;
    /**
     * Collects the raw AMapLocation points of the current ride. It is replaced by a new PathRecord
     * each time a countdown dialog is dismissed, and saveRecord reads it.
     */
    private PathRecord record;
    private TextView startButton;
    /**
     * Previous accepted fix. It is updated whether or not a trace is running, so the first segment
     * of a ride is measured from the last fix taken before the start.
     */
    private LatLng lastLatLng;
    private long mStartTime;//开始时间
    /**
     * Set when the start button is tapped during a trace, not when the stop is confirmed, so the
     * summary and the saved duration end at that tap.
     */
    private long mEndTime;//结束时间
    private GaodeEntity gaodeEntity;
    private MarkerOptions markerOption;
    /**
     * Start-point marker. addStartMark removes it before adding a replacement, so at most one
     * start marker from this field is on the map.
     */
    private Marker marker;



    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is told of destruction first. Then, if the entity was ever built, tracing
        // and location updates are stopped so no callbacks reach a destroyed activity.
        super.onDestroy();
        mMapView.onDestroy();
        if (null != gaodeEntity) {
            gaodeEntity.stopTrace();
            gaodeEntity.closeLocation();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ride_bike;
    }

    @Override
    protected void initView() {
        startButton =  findViewById(R.id.startBtn);
        // UtilsContextOfGaode is initialised before initGaodeMap, which builds the GaodeEntity.
        UtilsContextOfGaode.init(this);
        initGaodeMap();//初始化地图和定位
        setOnClickListener(R.id.startBtn, R.id.recordBtn, R.id.introduceBtn);

    }
    @Override
    protected void initData() {
        // Location permission decides whether the screen stays open: full grant shows the intro
        // dialog, and a partial grant or any denial closes the activity.
        XXPermissions.with(this)
                .permission(PermissionUtil.getLocationPermissions())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            showInduceDialog();

                        } else {
                            finish();
                        }
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // On a permanent denial the system permission settings page is opened
                        // before finishing, because asking again would not show a prompt.
                        if (doNotAskAgain) {
                            ToastUtils.show(R.string.common_permission_fail);
                            XXPermissions.startPermissionActivity(RideBikeActivity.this);

                        } else {
                            ToastUtils.show(R.string.common_permission_hint);
                        }
                        finish();
                    }
                });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The @SingleClick annotation on onClick guards this dispatch; the start button toggles
        // between starting and stopping depending on the trace state.
        if (viewId == R.id.startBtn) {
            startRide();
        } else if (viewId == R.id.recordBtn) {
            Go2Util.startDetailActivity(this, "RecordMapList");
        } else if (viewId == R.id.introduceBtn) {
            showInduceDialog();
        }
    }

    private void showInduceDialog() {
        new BaseDialog.Builder<>(this)
                .setContentView(R.layout.dialog_introduce)
                .setAnimStyle(BaseDialog.ANIM_SCALE)
                .setOnClickListener(R.id.btn_dialog_custom_ok, new BaseDialog.OnClickListener() {

                    @Override
                    public void onClick(BaseDialog dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 开始骑行
     */
    private  boolean isRide = false ;
    private void startRide() {
        if (null != gaodeEntity) {
            mEndTime = System.currentTimeMillis();
            //停止骑行到提示
            if (gaodeEntity.isIs_trace_started()) {
                showStopDialog();

            } else {
                //开始骑行倒计时
                showStartDialog();
            }

        }
    }
    private void showStartDialog() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_countdown, null);
        TextView numView = view.findViewById(R.id.content);


        // The dismiss listener starts the ride however the dialog closes. Touching outside is
        // disabled, so normally the countdown timer's onFinish closes it.
        BaseDialog.Builder builder = new BaseDialog.Builder<>(this)
                // 设置布局 View
                .setContentView(view)
                // 取消点击外部取消
                .setCanceledOnTouchOutside(false)
                .setAnimStyle(BaseDialog.ANIM_SCALE)
                .addOnDismissListener(new BaseDialog.OnDismissListener() {
                    @Override
                    public void onDismiss(BaseDialog dialog) {
                        // isRide is set here so onBackPressed refuses to leave from now until
                        // stopRide clears it.
                        isRide = true ;
                        //开启骑行
                        gaodeEntity.startTrace();
                        // The start time is taken after the countdown, so the few seconds of
                        // countdown are not counted in the ride duration or speed.
                        mStartTime = System.currentTimeMillis();
                        startButton.setBackground(ContextCompat.getDrawable(getBaseContext(), (R.drawable.bg_red_circle_selector)));
                        startButton.setText(R.string.ride_end);
                        //集合清空
                        if (null != record) {
                            record = null;
                        }
                        //重新赋值
                        record = new PathRecord();

                    }
                });
        builder.show();
        // The timer and the dialog are independent: the timer dismisses the dialog through builder
        // in onFinish, which triggers the start logic above.
        new CountDownTimer(4000, 1000) {
            //其中，millisInFuture表示以毫秒为单位 倒计时的总数，
            //（例如调用start()后多久后会调用onFinsh()方法）
            //countDownInterval 表示 间隔 多少毫秒 调用一次 onTick()方法。
            //（例如设置提示信息变化的频率为1秒 ，表示每隔一秒后会调用一次onTick()方法）

            @Override
            public void onTick(long millisUntilFinished) {
                //（剩余的毫秒数/周期）获取当前第几秒。
                long time = millisUntilFinished / 1000;
                // The shown number is the whole seconds left. For example, 2999 ms left gives
                // 2 and shows "2". When the whole seconds reach 0, the go text is shown instead.
                if (time > 0) {
                    numView.setText("" + time);
                }else {
                    numView.setText(R.string.ride_go);
                }
                //数字放大并淡出
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 2.2f);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 2.2f);
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.2f);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(numView, scaleX, scaleY, alpha);
                animator.setDuration(1000);
                animator.setInterpolator(new OvershootInterpolator());
                animator.start();

            }

            @Override
            public void onFinish() {
                //关闭dialog
                builder.dismiss();
            }
        }.start();
    }

    /**
     * Last total in metres delivered by GaodeEntity through getDistance. It feeds the stop summary
     * and the upload.
     */
    private double rideDistance = 0 ;//米
    protected void showStopDialog() {
        NumberFormat numberFormat = new DecimalFormat("#.#");
        // Metres are shown as kilometres with at most one decimal; for example, 1234 m becomes
        // 1.234 and displays as "1.2".
        String distanceKm = numberFormat.format(rideDistance / 1000);
        //  计算速度（km/h）
        double speed = (rideDistance*1000  * 3.6) /((mEndTime  -mStartTime));
        LogUtil.i("-----  time  " +(mEndTime  -mStartTime)/1000);
        LogUtil.i("-----  speed  " +numberFormat.format(speed));
        LogUtil.i("-----  rideDistance  " + distanceKm );

        String message = "您已骑行" + distanceKm + "公里，耗时" + (mEndTime  -mStartTime)/1000 + "秒,速度为" + numberFormat.format(speed) + "km/h。";
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        builder.setListener(new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                stopRide();
                dialog.dismiss();

            }

            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * 停止骑行
     */
    private void stopRide() {
        // The order matters: saveRecord needs the record and timestamps of this ride before the
        // lists and counters are reset, and aMap.clear runs last.
        isRide = false ;
        startButton.setText(R.string.ride_start);
        gaodeEntity.stopTrace();
        startButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.bg_green_circle_selector));
        // A new random 32-character order id is made for each ride; the saved track and the
        // upload both carry it, so a row of the ride history can find its track.
        String orderId = StringUtils.radomUUID(32);
        saveRecord(record, orderId);
        if (null != trackPoints) {
            // The points are cleared before the upload, which uses only rideDistance, the two
            // timestamps and the order id.
            trackPoints.clear();
        }
        // The pending correction batch and the corrected distance total are reset, so the next
        // ride starts its first batch and its marker text from zero.
        mTracelocationlist.clear();
        mDistance = 0;
        //1、上传数据
        uploadBikeRecord(orderId);

        //2、清除地图上路线
        aMap.clear();
        // aMap.clear removed every overlay, including the corrected-distance marker. Nulling the
        // reference makes onFinished add a new marker on the next ride instead of updating a
        // removed one.
        mlocMarker = null;
    }

    /**
     * 保存运动轨迹记录
     */
    protected void saveRecord(PathRecord record, String uuid) {

        // Saving needs at least one point. With an empty path only a toast is shown and nothing is
        // stored, though stopRide still uploads the ride.
        List<AMapLocation> pathline = record.getPathline();
        // The stored date and time are those of the save, not of the ride start.
        String date = Util.formatDate(System.currentTimeMillis());
        String time = Util.formatTime(System.currentTimeMillis());
        if (pathline != null && pathline.size() > 0) {
            String duration = Util.getDuration(mStartTime, mEndTime);
            // This distance is computed from the raw recorded points by Util, so it can differ
            // from rideDistance and from the corrected total mDistance.
            float distance = Util.getDistance(pathline);
            String average = Util.getAverage(distance, mStartTime, mEndTime);
            String pathlinestring = Util.getPathLineString(pathline);
            // The first and last raw points become the start and end points of the stored record.
            AMapLocation firstLocaiton = pathline.get(0);
            AMapLocation lastLocaiton = pathline.get(pathline.size() - 1);
            String startpoint = Util.amapLocationToString(firstLocaiton);
            String endpoint = Util.amapLocationToString(lastLocaiton);

            //存储跑步记录
            LocationRecord locationRecord = new LocationRecord();
            locationRecord.setUuid(uuid);
            locationRecord.setDuration(duration);
            locationRecord.setDistance(distance);
            locationRecord.setAverage(average);
            locationRecord.setPathlineSring(pathlinestring);
            locationRecord.setStartpoint(startpoint);
            locationRecord.setEndpoint(endpoint);
            locationRecord.setDate(date);
            locationRecord.setTime(time);
            GreenDaoHelper.save(locationRecord);
        } else {
            toast("没有记录到路径");
        }
    }

    /**
     * 上传骑行记录
     */
    private void uploadBikeRecord(String orderId) {
        // 格式转换
        String startTime = DataConvertUtil.timestampToString(mStartTime, "yyyy-MM-dd HH:mm:ss");
        String endTime = DataConvertUtil.timestampToString(mEndTime, "yyyy-MM-dd HH:mm:ss");
        UserBean user = Utils.initUserBean();
        HashMap<String, Object> params = new HashMap<>() ;
        params.put("userId" , user.getId());
        params.put("rideBeginDate" , startTime);
        params.put("rideEndDate" , endTime);
        // The metre total is truncated to a whole number before upload; for example, 1234.9
        // becomes "1234".
        params.put("rideDistance" , "" + (int) rideDistance);
        params.put("type" , "12");
        params.put("bicycleSpeedCode" , "USER_BIKE_SPEED_CODE");
        params.put("orderId" , orderId);

        // Only success is handled here, by a log line. The HttpCallback built with this activity
        // receives other outcomes.
        EasyHttp.post(this)
                .api("ylkj-carbon/api/v1/carbon-integral/increase-user-bike")
                .json(params)
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        KLog.i("上传成功");
                    }
                });
    }

    protected void initGaodeMap() {

        // 获取控件
        mMapView = findViewById(R.id.mapView);
        // After the first layout the map's internal view at child index 1 is hidden. The listener
        // removes itself, so this happens only once.
        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                ViewGroup mapViewGroup = (ViewGroup) mMapView.getChildAt(0);
                View ivLocationMap = mapViewGroup.getChildAt(1);
                ivLocationMap.setVisibility(View.GONE);
                mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // 必须要写
        mMapView.onCreate(null);

        // The guard keeps the map setup and the GaodeEntity from being created twice if this
        // method runs again.
        if (aMap == null) {
            // 初始化地图
            aMap = mMapView.getMap();
            setMyLocationStyle(aMap);
            // The entity is given this activity class and the logo drawable and then receives the
            // three listener roles. Location starts at once, so fixes arrive before any ride
            // begins.
            gaodeEntity = new GaodeEntity(this, RideBikeActivity.class, R.drawable.ic_logo);
            //骑行距离回调
            gaodeEntity.setDistanceListen(this);
            //实现定位
            gaodeEntity.setLocationListen(this);
            //画线
            gaodeEntity.setDrawTraceListen(this);
            gaodeEntity.startLocation();

        }
    }

    private void setMyLocationStyle(AMap aMap) {
        myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        // A fully transparent stroke and fill hide the accuracy circle around the location dot,
        // leaving only the dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    //距离回调：更新通知中的骑行时间和距离
    @Override
    public void getDistance(double distance) {
        // The total comes from GaodeEntity, in metres, and becomes the value used by the stop
        // summary.
        this.rideDistance = distance;
        NumberFormat numberFormat = new DecimalFormat("#.#");
        //时间毫秒-时间毫秒=毫秒数
        long time = System.currentTimeMillis() - mStartTime ;
        String timeS = (time/1000) + "秒";
        KLog.i("time -------- "+ timeS);
        // The built notification is kept in the static GaodeEntity.notification field.
        GaodeEntity.notification = gaodeEntity.creatNotification(timeS, "" + numberFormat.format(distance));

    }

    //记录点设定，保存当前点到记录中，画线
    @Override
    public void getCurrentGaodeLocation(AMapLocation location) {
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            //判断精度
            if (location.getAccuracy() >100.0f){
                return;
            }
            if (gaodeEntity.isIs_trace_started()){
                record.addpoint(location);
                mTracelocationlist.add(Util.parseTraceLocation(location));
                // A batch is sent once it holds tracesize points. Because trace() leaves one point
                // behind, each later batch needs 29 new fixes.
                if (mTracelocationlist.size() > tracesize - 1) {
                    trace();// 调用轨迹纠偏
                }
                trackPoints.add(currentLatLng);
                // The whole track is redrawn on every accepted fix.
                setUpMap(trackPoints);
                // The straight-line segment from the previous accepted fix is added to the
                // entity's running total. The BigDecimal round trip through the string form keeps
                // the float's printed value, not its widened binary value.
                float distance = AMapUtils.calculateLineDistance(lastLatLng, currentLatLng);
                BigDecimal decimalDistance = new BigDecimal(String.valueOf(distance));
                double segmentDistance = decimalDistance.doubleValue();
                gaodeEntity.setSumDistance_m(gaodeEntity.getSumDistance_m() + segmentDistance);
            }
            lastLatLng = currentLatLng;


        }
    }

    ////////////////轨迹纠偏

    private List<TraceLocation> mTracelocationlist = new ArrayList<>();
    private int tracesize = 30;// 轨迹纠偏选择点数

    private void trace() {
        // A copy is sent, so clearing the live list below does not change the batch handed to the
        // client.
        List<TraceLocation> locationlist = new ArrayList<>(mTracelocationlist);
        LBSTraceClient traceClient = new LBSTraceClient(getApplicationContext());
        // 此方法为每装载好tracesize个定位点后，调用轨迹纠偏接口将这些点进行纠偏，运动App可以选择在运动完成后一次性将所有的点进行纠偏优化
        traceClient.queryProcessedTrace(1, locationlist, LBSTraceClient.TYPE_AMAP, this);
        // 由于轨迹纠偏接口上传的参数为tracesize个点，需要将前一个轨迹纠偏分段的终点作为后一个轨迹纠偏分段的起点，重新加入到mTracelocationlist中
        TraceLocation lastlocation = mTracelocationlist.get(mTracelocationlist.size() - 1);
        mTracelocationlist.clear();
        mTracelocationlist.add(lastlocation);
    }


    //绘制经纬度
    private List<LatLng> trackPoints = new ArrayList<>();
    private Polyline tracedPolyline = null;
    private int coloroftrace = Color.rgb(255, 0, 0); // 轨迹线的颜色，红色
    /**
     * Zero means no icon has been chosen yet; addStartMark sets the start-point drawable on first
     * use.
     */
    private int startMarker = 0;

    @Override
    public void drawTrace() {
        setUpMap(trackPoints);
    }

    private void setUpMap(List<LatLng> trackPoints) {
        // A line needs at least two points, so with zero or one point nothing is drawn.
        if (trackPoints.size() < 2) {
            return;
        } else {
            Log.e(RideBikeActivity.class.getName(), "--------开始画线-------");
            // The previous line is removed before the smoothed one is added, so only one track
            // polyline from this field stays on the map.
            if (tracedPolyline != null) {
                tracedPolyline.remove();
            }
            // 轨迹优化，目前轨迹是可以直接用来展示的。而在真正开发中，往往因为GPS过飘等误差问题，
            // 会出现轨迹上定位不合理的现象。这时候就需要对轨迹进行平滑处理，使轨迹看起来更为合理美观.
            PathSmoothTool pathSmoothTool = new PathSmoothTool();
            pathSmoothTool.setIntensity(4);
            List<LatLng> smoothPoints = pathSmoothTool.pathOptimize(trackPoints);

            // The start marker moves to the first smoothed point, which may differ slightly from
            // the first raw fix.
            addStartMark(smoothPoints.get(0));
            tracedPolyline = aMap.addPolyline(new PolylineOptions().addAll(smoothPoints).geodesic(true).width(10f).color(coloroftrace));
        }
    }

    /**
     * 打上起点标记
     */
    public void addStartMark(LatLng startLatLng) {
        if (null != aMap) {
            if (null != marker) {
                marker.remove();
            }
        }
        if (startMarker == 0) {
            startMarker = R.drawable.ic_me_history_startpoint;
        }
        markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(startMarker)).position(startLatLng).draggable(true);
        marker = aMap.addMarker(markerOption);
    }

    private int mDistance = 0;
    private Marker mlocMarker;

    /*
     * 轨迹纠偏完成回调
     */
    @Override
    public void onFinished(int lineID, List<LatLng> linepointlist, int distance, int waitingtime) {

        // Only line id 1 is requested by trace(). Id 1 results update the running corrected
        // distance and move the marker to the segment's last point, while id 2 results are drawn
        // as a red line.
        if (lineID == 1) {
            if (linepointlist != null && linepointlist.size() > 0) {
                // mDistance adds the corrected distance of every segment of the current ride and
                // is reset when a ride stops.
                mDistance += distance;
                if (mlocMarker == null) {
                    // The first corrected segment creates the marker with its info window; later
                    // segments update its title and position and show a toast with the total.
                    mlocMarker = aMap.addMarker(new MarkerOptions().position(linepointlist.get(linepointlist.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.point)).title("已骑行：" + mDistance + "米"));
                    mlocMarker.showInfoWindow();
                } else {
                    mlocMarker.setTitle("已骑行：" + mDistance + "米");
                    Toast.makeText(this, "距离" + mDistance, Toast.LENGTH_SHORT).show();
                    mlocMarker.setPosition(linepointlist.get(linepointlist.size() - 1));
                    mlocMarker.showInfoWindow();
                }
            }
        } else if (lineID == 2) {
            if (linepointlist != null && linepointlist.size() > 0) {
                aMap.addPolyline(new PolylineOptions().color(Color.RED).width(10f).addAll(linepointlist));
            }
        }

    }


    @Override
    public void onRequestFailed(int lineID, String errorInfo) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
        // 这里可以得到轨迹纠偏的实时数据
    }

    @Override
    public void onBackPressed() {
        // While a ride is running, back is refused with a toast so the ride cannot be left without
        // stopping and saving.
        if (isRide) {
            toast("请先停止骑行，再退出~");
        }else {
            finish();
        }
    }
}
