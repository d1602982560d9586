package com.zenmemex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bean.config.AppConfig;
import com.jiutia.bean.BusAddr;
import com.jiutia.bean.NoticeInfo;
import com.zenmemex.net.MessageRespBean;
import com.zenmemex.net.NetAddress;
import com.zenmemex.net.WebNetTool;
import com.zenmemex.phonebus.R;
import com.zenmemex.util.PreferenceUtils;
import com.zenmemex.util.StringUtil;
import com.swxx.util.DialogUtil;
import com.swxx.view.ProgressLoading;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 到站提醒服务，定时获取公交数据
 */
public class NoticeService extends Service {

    private static final String TAG = "NoticeService";
    private final int stepTime = 5;
    private NoticeBinder binder;
    public List<NoticeInfo> noticeInfos=new ArrayList<NoticeInfo>();
    public int item=-1;
    private NoticeInfo noticeInfo;
    private Handler handler = new Handler();
    private ProgressLoading dialog;
    protected List<BusAddr> busAddrs=new ArrayList<BusAddr>();
    protected List<BusAddr>noticebusAddrs=new ArrayList<BusAddr>();

    /**
     * 后台作业的实现,定时请求网络获取公交信息
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG,"NOTICE running!");
            // Reposts itself before doing any work, so the 40-second cycle continues even if the
            // check or the request below throws. Only stopNotice ends it.
            handler.postDelayed(this, 40*1000);

            if (noticeInfo != null) {
                if (checkNoticeTime()) {
                    getBusLine(noticeInfo.busLineBase.line_no, noticeInfo.up_or_down);

                }
            }
        }


    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MainActivity", "Service start");
        return super.onStartCommand(intent, flags, startId);
    }
    protected boolean checkNoticeTime(){
        boolean isrun=false;
        Date date  = new Date();
        // getDay() gives 0 for Sunday through 6 for Saturday, the day entries of repeatday (entry 7
        // marks a one-time reminder). A blank start or end time leaves that side open, and both
        // blank means always active. A time that fails to parse leaves the result false.
        if(noticeInfo.repeatday[date.getDay()]){
            try {
                if (StringUtil.isBlank(noticeInfo.start_time) && !StringUtil.isBlank(noticeInfo.end_time)) {//当前时间在结束时间之前
                    Date enddate = AppConfig.dateFormat.parse(noticeInfo.end_time);
                    if (enddate.after(date)){
                        isrun = true;
                    }
                } else if (!StringUtil.isBlank(noticeInfo.start_time) && StringUtil.isBlank(noticeInfo.end_time)) {//开始时间在当前时间之前
                    Date startdate = AppConfig.dateFormat.parse(noticeInfo.start_time);
                    if (startdate.before(date)){
                        isrun = true;
                    }
                } else if(!StringUtil.isBlank(noticeInfo.start_time) &&!StringUtil.isBlank(noticeInfo.end_time)) {//当前时间在开始和结束之间
                    Date enddate = AppConfig.dateFormat.parse(noticeInfo.end_time);
                    Date startdate = AppConfig.dateFormat.parse(noticeInfo.start_time);
                    if (startdate.before(date)&&enddate.after(date)) {
                        isrun = true;
                    }
                }else{
                    isrun=true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isrun;
    }
    protected void getBusLine(String line_no, String updown) {
        Map<String, Object> temp = new HashMap<String, Object>();
        temp.put("linename", line_no);
        temp.put("lineud", updown);
        dialog.show();
        WebNetTool.getData1(NetAddress.BusInfo, temp, new WebNetTool.INetBack() {

            @Override
            public void error(String error) {
                dialog.cancel();
                DialogUtil.toast(NoticeService.this.getApplicationContext(), error);
            }

            @Override
            public void back(MessageRespBean data) {
                if (data == null) {
                    DialogUtil.toast(NoticeService.this.getApplicationContext(), getString(R.string.data_error));
                } else {
                    // Only error code "0000" counts as success. Every path, including a null
                    // response, ends by cancelling the dialog.
                    if (!"0000".equals(data.getErrorcode())) {
                        DialogUtil.toast(NoticeService.this.getApplicationContext(), data.getErrorinfo());
                    } else {
                        JSONObject jo = JSONObject.parseObject(data.getContent());
                        busAddrs.clear();
                        busAddrs.addAll(JSON.parseArray(jo.getString("list"), BusAddr.class));
                        handleData();
                    }
                }
                dialog.cancel();
            }
        });
    }

    protected void handleData() {
        Log.i(TAG,"Start hadnle Data");
        noticebusAddrs.clear();
        for (BusAddr busAddr:busAddrs){
            Log.i(TAG,"DD+"+busAddr.is_station+":::"+noticeInfo.stationItem);
            // Keeps buses within stationDirItem stops before the rider's station, or at it. With
            // stationItem 10 and stationDirItem 3, buses at 7 to 10 are kept; a bus at 6 is still
            // far away and a bus at 11 has passed. However many buses match, one announcement is
            // spoken.
            if((busAddr.is_station+noticeInfo.stationDirItem)>=noticeInfo.stationItem&&busAddr.is_station<=noticeInfo.stationItem){
                noticebusAddrs.add(busAddr);
            }
        }
        if(noticebusAddrs.size()>0){
            noticeData();
        }
        Log.i(TAG,"hadnle Data over");
    }
    private void noticeData(){
        StringBuilder sb = new StringBuilder();
        // An up_or_down of "1" asks the rider to board, and any other value asks them to get off.
        String text=sb.append("车辆即将到站：").append(noticeInfo.stationItemstr).append("，请注意")
                .append("1".equals(noticeInfo.up_or_down)?"上车。":"下车.").toString();
        AppConfig.mSpeechSynthesizer.speak(text);
        // When repeatday[7] (remind once) is set, the notice is switched off after its first
        // announcement and its poll ends. The list held by AppConfig.noticeService is then saved
        // again.
        if(noticeInfo.repeatday[7]){
            // 提醒后重置状态并保存
            noticeInfo.state=0;
            item=-1;
            stopNotice();
            PreferenceUtils.saveList(AppConfig.noticeService.noticeInfos, "notice",
                    getApplicationContext());
        }

        Log.i(TAG,"hadnle Data ok");
    }
    @Override
    public void onCreate() {
        binder = new NoticeBinder();
        // This runs before the dialog exists. startNotice only posts the runnable with a delay,
        // and the runnable cannot run on this thread until onCreate returns, so the dialog is set
        // by then.
        getNoticeAndCheckIt();
        dialog = new ProgressLoading(NoticeService.this);
        // A service has no window token of its own, so its dialog is a system alert window.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        AppConfig.mSpeechSynthesizer.resume();
        super.onCreate();
    }

    public void startNotice() {
        // Does nothing while item is -1. A notice with no busLineBase is selected but never
        // polled. A pending poll is replaced, so onCreate and the binder's call run one cycle.
        if(item!=-1) {
            noticeInfo = noticeInfos.get(item);
            if(noticeInfo.busLineBase!=null) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 5 * 1000);
            }
        }
    }

    public void stopNotice() {
        handler.removeCallbacks(runnable);
    }

    /**
     * 获取通知内容，并检查有定时在进行中的定时。
     */
    public void getNoticeAndCheckIt(){
        noticeInfos = (List<NoticeInfo>) PreferenceUtils.getList(
                "notice", getApplicationContext());
        if (noticeInfos == null)
            noticeInfos = new ArrayList<NoticeInfo>();
        // If several notices have state 1, the last one wins; with none, item is -1.
        item=-1;
        for(int i=0;i<noticeInfos.size();i++){
            if(noticeInfos.get(i).state==1){
            item=i;
            }
        }
        if(-1!=item){
            startNotice();
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopNotice();
        AppConfig.mSpeechSynthesizer.pause();
    }

    public class NoticeBinder extends Binder {
        /**
         * Gives a bound client the running instance, so it can set item and call startNotice or
         * stopNotice directly.
         */
        public NoticeService getService() {
            return NoticeService.this;
        }
    }
}
