/*
 * Displays one stored location record on an AMap map, showing the raw recorded route and a
 * corrected route, and lets the user toggle between them and replay either one. The map's load
 * callback posts a message to the handler, which runs setupRecord. That step reads the record by
 * uuid, draws the origin trace and sends the points to LBSTraceClient. The corrected points come
 * back in onFinished and are drawn as the grasp trace. The radio buttons flip mOriginChecked and
 * mGraspChecked, which pick the visible layer and the list that startMove replays on the thread
 * pool.
 */
package com.ralnora.android.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.android.library.GreenDaoHelper;
import com.android.library.bean.LocationRecord;
import com.hjq.bar.TitleBar;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.gaode.R;
import com.ralnora.android.record.PathRecord;
import com.ralnora.android.record.TraceRePlay;
import com.ralnora.android.recorduitl.Util;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 展示纠错界面源轨迹和纠偏后轨迹
 * 绘制轨迹
 */
public class RecordShowActivity extends BaseSimpleActivity implements AMap.OnMapLoadedListener, TraceListener {
    /**
     * Runs TraceRePlay tasks started by rePlayTrace; it is shut down with shutdownNow in both
     * onBackClick and onDestroy.
     */
    private ExecutorService mThreadPool;
    private Marker mOriginStartMarker;
    private Marker mOriginEndMarker;
    private AMap mAMap;
    /**
     * Exactly one of these two flags is true after any radio click; the origin trace starts
     * selected, so the grasp trace arriving later is drawn hidden.
     */
    private boolean mGraspChecked = false;
    private boolean mOriginChecked = true;
    private RadioButton mGraspRadioButton;
    private RadioButton mOriginRadioButton;
    private Polyline mGraspPolyline;
    private Polyline mOriginPolyline;
    private Marker mGraspStartMarker;
    private Marker mGraspEndMarker;
    private MapView mMapView;
    /**
     * Stays null until onFinished delivers corrected points, so replay or reset of the grasp trace
     * before then has nothing to work with.
     */
    private List<LatLng> mGraspLatLngList;
    private List<LatLng> mOriginLatLngList;
    private String mRecordItemId;
    /**
     * Message code that handleMessage uses to recognise the map-loaded event posted by
     * onMapLoaded.
     */
    private static final int AMAP_LOADED = 2;
    private Marker mGraspRoleMarker;
    private Marker mOriginRoleMarker;
    /**
     * Replay currently running, kept so startMove can stop it before starting another.
     */
    private TraceRePlay mRePlay;
    private TitleBar toolbar;

    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {

    }

    /**
     * Receives the corrected points for the query sent with lineID 1 in setupRecord; they are
     * drawn visibly only if the grasp radio button is selected when the result arrives.
     */
    @Override
    public void onFinished(int lineID, List<LatLng> linepoints, int distance, int watingtime) {
        addGraspTrace(linepoints,mGraspChecked);
        mGraspLatLngList = linepoints;
    }

    /**
     * Only a toast is shown on failure; the origin trace stays drawn and the grasp layer is never
     * created, so setGraspEnable does nothing afterwards.
     */
    @Override
    public void onRequestFailed(int lineID, String message) {
        Toast.makeText(getApplicationContext(), "轨迹纠偏失败:"+message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Defers setupRecord until the map has loaded, so the polylines, markers and camera move are
     * applied to a ready map.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == AMAP_LOADED) {
                //地图加载完成
                setupRecord();

            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.recorddisplay_activity;
    }

    @Override
    protected void initView() {
        //获取地图控件引用
        mMapView = findViewById(R.id.map);
        // The MapView needs each activity lifecycle call forwarded to it; null passes no saved
        // state, so the map always starts fresh.
        mMapView.onCreate(null);
        mGraspRadioButton = findViewById(R.id.record_show_activity_grasp_radio_button);
        mOriginRadioButton = findViewById(R.id.record_show_activity_origin_radio_button);
        toolbar = findViewById(R.id.toolbar);
        mOriginRadioButton.setOnClickListener(this);
        mGraspRadioButton.setOnClickListener(this);
        Intent intent = getIntent();
        // Pool size grows with the CPU count: on a device reporting 4 processors it holds 4*2+3 =
        // 11 threads.
        mThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()*2+3);
        if (intent != null) {
            // Without an intent or without the extra, mRecordItemId stays null, and setupRecord
            // then looks up a uuid of null.
            mRecordItemId = intent.getStringExtra(RecordMapListActivity.RECORD_ID);
        }
        initMap();
        setOnClickListener(mGraspRadioButton,mOriginRadioButton);
    }

    private void initMap() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            //设置地图加载完成监听
            mAMap.setOnMapLoadedListener(this);
        }
    }

    @Override
    public void onRightClick(View view) {
        startMove();
    }

    /**
     * Stops any replay in progress, then replays the list that matches the selected radio button,
     * moving that trace's role marker.
     */
    private void startMove() {
        if(mRePlay!=null){
            mRePlay.stopTrace();
        }
        if(mOriginChecked){
            mRePlay = rePlayTrace(mOriginLatLngList, mOriginRoleMarker);
        }else if(mGraspChecked){
            mRePlay = rePlayTrace(mGraspLatLngList, mGraspRoleMarker);
        }
    }

    /**
     * The TraceRePlay is run on the pool, and its listener moves updateMarker to each reported
     * location; the instance is returned so a later startMove can stop it.
     */
    private TraceRePlay rePlayTrace(List<LatLng> latLngList,final Marker updateMarker) {
        TraceRePlay optimizeTracePlay = new TraceRePlay(latLngList, 100, new TraceRePlay.TraceRePlayListener() {

            /**
             * 轨迹正在更新时回调此方法
             */
            @Override
            public void onTraceUpdating(LatLng location) {
                if (null != updateMarker) {
                    updateMarker.setPosition(location);
                }
            }

            /**
             * 轨迹更新完成回调此方法
             */
            @Override
            public void onTraceUpdateFinish() {
            }
        });
        mThreadPool.execute(optimizeTracePlay);
        return optimizeTracePlay;
    }

    private void resetGraspRole() {
        // Moves the grasp role marker back to the first corrected point; it returns early while no
        // corrected trace has arrived or the list is empty.
        if(mGraspLatLngList==null||mGraspLatLngList.isEmpty()){
            return;
        }
        LatLng firstLatlng=mGraspLatLngList.get(0);
        if(mGraspRoleMarker!=null){
            mGraspRoleMarker.setPosition(firstLatlng);
        }
    }


    private void resetOriginRole() {
        // Puts the origin role marker back on the first recorded point, so a new replay is seen
        // starting from the beginning.
        if(mOriginLatLngList==null){
            return;
        }
        LatLng firstLatLng=mOriginLatLngList.get(0);
        if(mOriginRoleMarker!=null){
            mOriginRoleMarker.setPosition(firstLatLng);
        }
    }

    /**
     * Finishes the activity and interrupts running replay tasks immediately, not waiting for
     * onDestroy.
     */
    public void onBackClick(View view) {
        finish();
        if (mThreadPool != null) {
            mThreadPool.shutdownNow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the map view pauses and resumes with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (mThreadPool != null) {
            mThreadPool.shutdownNow();
        }
    }

    /**
     * Builds the camera bounds from every origin point, so the whole raw route fits on screen; the
     * grasp points are not included.
     */
    private LatLngBounds getBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (mOriginLatLngList == null) {
            return builder.build();
        }
        for (int i = 0; i < mOriginLatLngList.size(); i++) {
            builder.include(mOriginLatLngList.get(i));
        }
        return builder.build();
    }


    private void setupRecord() {
        // Trace client whose queryProcessedTrace result comes back to this activity through the
        // TraceListener callbacks.
        LBSTraceClient traceClient = new LBSTraceClient(this.getApplicationContext());
        // Records are matched by uuid; a record made on another phone has no local row, so only a
        // toast is shown.
        LocationRecord locationRecord = GreenDaoHelper.find(LocationRecord.class,"where uuid = ?",mRecordItemId);
        // 其他手机骑行的记录，本机没有轨迹
        if (locationRecord == null) {
            toast("没有记录到路径");
            return;
        }
        PathRecord pathRecord = new PathRecord();
        pathRecord.setAveragespeed(locationRecord.getAverage());
        // The numeric distance is turned into a string by concatenating it with an empty string.
        pathRecord.setDistance(locationRecord.getDistance()+"");
        pathRecord.setDuration(locationRecord.getDuration());
        pathRecord.setDate(locationRecord.getTime());
        pathRecord.setPathline(Util.parseLocations(locationRecord.getPathlineSring()));
        pathRecord.setId(locationRecord.getUuid());
        pathRecord.setStartpoint(Util.parseLocation(locationRecord.getStartpoint()));
        pathRecord.setEndpoint(Util.parseLocation(locationRecord.getEndpoint()));
        List<AMapLocation> traceList = pathRecord.getPathline();
        AMapLocation startPointLocation = pathRecord.getStartpoint();
        AMapLocation endPointLocation = pathRecord.getEndpoint();
        // Any of the three parsed values being null stops setup before anything is drawn or
        // queried.
        if(traceList == null || startPointLocation == null || endPointLocation == null){
            return;
        }
        LatLng startPoint = new LatLng(startPointLocation.getLatitude(), startPointLocation.getLongitude());
        LatLng endPoint = new LatLng(endPointLocation.getLatitude(), endPointLocation.getLongitude());
        mOriginLatLngList = Util.parseLatLngList(traceList);
        addOriginTrace(startPoint, endPoint, mOriginLatLngList);
        // Sends the raw points for correction under lineID 1; the result arrives in onFinished or
        // onRequestFailed.
        traceClient.queryProcessedTrace(1, Util.parseTraceLocationList(traceList), LBSTraceClient.TYPE_AMAP, this);
    }

    private void addOriginTrace(LatLng startPoint, LatLng endPoint, List<LatLng> originList) {
        // Draws the raw route as a blue line with start and end markers, then fits the camera to
        // it.
        mOriginPolyline = mAMap.addPolyline(new PolylineOptions().color(Color.BLUE).addAll(originList));
        mOriginStartMarker = mAMap.addMarker(new MarkerOptions().position(startPoint).
                icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
        mOriginEndMarker = mAMap.addMarker(new MarkerOptions().position(endPoint).
                icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
        // Any exception from building the bounds or moving the camera is printed and swallowed, so
        // the role marker below is still added.
        try {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getBounds(), 50));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Role marker starts on the start point and is the marker that origin replays move.
        mOriginRoleMarker = mAMap.addMarker(new MarkerOptions().position(startPoint).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.walk))));
    }

    private void setOriginEnable(boolean isEnable) {
        // Does nothing unless all four origin map objects exist, which is only after
        // addOriginTrace has run.
        if(mOriginPolyline!=null&&mOriginStartMarker!=null&&mOriginEndMarker!=null&&mOriginRoleMarker!=null){
            if(isEnable){
                mOriginPolyline.setVisible(true);
                mOriginStartMarker.setVisible(true);
                mOriginEndMarker.setVisible(true);
                mOriginRoleMarker.setVisible(true);
            }else{
                mOriginPolyline.setVisible(false);
                mOriginStartMarker.setVisible(false);
                mOriginEndMarker.setVisible(false);
                mOriginRoleMarker.setVisible(false);
            }
        }
    }

    private void addGraspTrace(List<LatLng> linepoints, boolean active) {
        // A corrected trace with fewer than two points is not drawn, and the grasp map objects
        // stay null.
        if(linepoints==null||linepoints.size()<2){
            return ;
        }
        LatLng startPoint = linepoints.get(0);
        LatLng endPoint = linepoints.get(linepoints.size()-1);
        // The corrected route is drawn with a custom texture at width 40, so it looks different
        // from the thin blue origin line.
        mGraspPolyline = mAMap.addPolyline(new PolylineOptions().setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.grasp_trace_line)).width(40).addAll(linepoints));
        mGraspStartMarker = mAMap.addMarker(new MarkerOptions().position(startPoint).
                icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
        mGraspEndMarker = mAMap.addMarker(new MarkerOptions().position(endPoint).
                icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
        mGraspRoleMarker= mAMap.addMarker(new MarkerOptions().position(startPoint).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.walk))));
        // When the grasp layer is not selected, all four objects are created and then hidden, so a
        // later radio click can show them with setGraspEnable.
        if(!active){
            mGraspPolyline.setVisible(false);
            mGraspStartMarker.setVisible(false);
            mGraspEndMarker.setVisible(false);
            mGraspRoleMarker.setVisible(false);
        }

    }

    private void setGraspEnable(boolean isEnable) {
        // A no-op until addGraspTrace has created all four grasp objects.
        if (mGraspPolyline!=null&&mGraspStartMarker!=null&&mGraspEndMarker!=null&&mGraspRoleMarker!=null){
            if(isEnable){
                mGraspPolyline.setVisible(true);
                mGraspStartMarker.setVisible(true);
                mGraspEndMarker.setVisible(true);
                mGraspRoleMarker.setVisible(true);
            }else{
                mGraspPolyline.setVisible(false);
                mGraspStartMarker.setVisible(false);
                mGraspEndMarker.setVisible(false);
                mGraspRoleMarker.setVisible(false);
            }
        }
    }


    @Override
    public void onMapLoaded() {
        // The load callback only posts a message; setupRecord runs later when the handler
        // processes it.
        Message msg = handler.obtainMessage();
        msg.what = AMAP_LOADED;
        handler.sendMessage(msg);
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Each branch sets the flags, the radio states and the visibility of both layers together,
        // then moves the selected trace's role marker back to its first point.
        if (viewId == R.id.record_show_activity_grasp_radio_button) {
            mGraspChecked = true;
            mOriginChecked = false;
            mGraspRadioButton.setChecked(true);
            mOriginRadioButton.setChecked(false);
            setGraspEnable(true);
            setOriginEnable(false);
            resetGraspRole();
        } else if (viewId == R.id.record_show_activity_origin_radio_button) {
            mOriginChecked = true;
            mGraspChecked = false;
            mGraspRadioButton.setChecked(false);
            mOriginRadioButton.setChecked(true);
            setGraspEnable(false);
            setOriginEnable(true);
            resetOriginRole();
        }
    }
}
