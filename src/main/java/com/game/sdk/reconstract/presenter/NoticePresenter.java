/*
 * Keeps the latest notice response in a singleton and splits it into scrolling text notices and
 * banner notices, filtering each entry by how often it may still be shown. showNotice then hands
 * text notices to a NoticeWindowManager and banners to SDKInitActivity, clearing each list once it
 * is shown, and schedules a fresh notice request through Platform ten minutes later.
 * setNoticeResultEntity must run before showNotice, since the lists are filled only there.
 */
package com.game.sdk.reconstract.presenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.BannerConfig;
import com.game.sdk.reconstract.manager.NoticeWindowManager;
import com.game.sdk.reconstract.model.NoticeDataBean;
import com.game.sdk.reconstract.model.NoticeResultEntity;
import com.game.sdk.reconstract.ui.SDKInitActivity;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/*公告管理类*/
public class NoticePresenter {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile NoticePresenter mInstance;
    private NoticeResultEntity noticeResult;
    //文字公告
    private List<NoticeDataBean> textNotice;
    //点击公告banner
    private List<NoticeDataBean> bannerNotice;

    private NoticeWindowManager noticeWindowManager;

    public static NoticePresenter getInstance() {
        if (mInstance == null) {
            synchronized (NoticePresenter.class) {
                if (mInstance == null) {
                    mInstance = new NoticePresenter();
                }
            }
        }
        return mInstance;
    }

    private NoticePresenter() {

    }

    public void setNoticeResultEntity(NoticeResultEntity noticeResultEntity) {
        noticeResult = noticeResultEntity;

        // Appends to the existing lists rather than replacing them; entries left from an earlier
        // response stay until showNotice clears them.
        generateNoticeList();
    }

    private void generateNoticeList() {
        if (noticeResult == null || noticeResult.getNotice_list() == null || noticeResult.getNotice_list().size() == 0) {
            ULogUtil.e("BannerConfig", " noticeResult is empty");
            return;
        }

        for (NoticeResultEntity.NoticeItemEntity noticeItemEntity : noticeResult.getNotice_list()) {
            if ("2".equals(noticeItemEntity.getContent_type())) {//滚动公告
                if (textNotice == null) {
                    textNotice = new ArrayList<NoticeDataBean>();
                }
                // Filtering runs only on Android O and later; on older versions the lists are
                // created but stay empty, so nothing is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    checkTimeValid(noticeItemEntity.getList(), textNotice);
                }
            } else if ("1".equals(noticeItemEntity.getContent_type())) {//banner广告
                if (bannerNotice == null) {
                    bannerNotice = new ArrayList<NoticeDataBean>();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    checkTimeValid(noticeItemEntity.getList(), bannerNotice);
                }
            }
        }

    }

    /**
     * One Timer thread shared by every showNotice call; each call adds another one-shot task.
     */
    private Timer mTimer = new Timer();

    public void showNotice() {
        if (textNotice != null && textNotice.size() > 0) {
            showTextNotice();
        }
        if (bannerNotice != null && bannerNotice.size() > 0) {

            showSDKInitActivity(SDKInitActivity.VIEW_TYPE_INIT_BANNER);
        }

        // One-shot delay of 10 * 60 * 1000 = 600,000 ms; the task runs on the Timer's background
        // thread, not the UI thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Platform.getInstance().requestNoticeInfo();
            }
        }, 10 * 60 * 1000l);

    }

    public List<NoticeDataBean> getBanners() {
        return bannerNotice;
    }

    private void showTextNotice() {
        if (noticeWindowManager == null) {
            noticeWindowManager = new NoticeWindowManager();
        }
        noticeWindowManager.setData(textNotice);
        noticeWindowManager.showNotice();
        // Cleared after showing so a later showNotice does not repeat these notices unless a new
        // response refills them.
        textNotice.clear();

    }

    private void showSDKInitActivity(int type) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // bannerNotice is always an ArrayList here, which is what lets the Serializable cast
        // succeed.
        bundle.putSerializable("banners", (Serializable) bannerNotice);
        intent.putExtra("data_for_init_view_type", type);
        intent.putExtras(bundle);
        intent.setClass(Platform.getInstance().getContext(), SDKInitActivity.class);
        Platform.getInstance().getContext().startActivity(intent);

        bannerNotice.clear();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void checkTimeValid(List<NoticeDataBean> list, List<NoticeDataBean> data) {
        for (NoticeDataBean noticeDataBean : list) {
            if (!BannerConfig.getInstance().getOpened() && SharedPreferencesUtil.getInt("gm_notice_show_time" + noticeDataBean.getId(), 0) > 0) {
                SharedPreferencesUtil.saveInt("gm_notice_show_time" + noticeDataBean.getId(), 0);
            }
            if ("1".equals(noticeDataBean.getShow_type())) { //type[1:显示一次 2:显示多次]
                if (BannerConfig.getInstance().getOpened()) {
                    continue;
                }
                data.add(noticeDataBean);
            } else {
                int showNum = SharedPreferencesUtil.getInt("gm_notice_show_time" + noticeDataBean.getId(), 0);

                if (SharedPreferencesUtil.getInt("gm_notice_show_time" + noticeDataBean.getId(), 0) < getInstance().getShowTime(Integer.parseInt(noticeDataBean.getShow_time()))) {
                    data.add(noticeDataBean);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isDateValid(String start_time, String end_time) {
        LocalDate nowTime = LocalDate.now();
        LocalDate startTime = LocalDate.parse(start_time);
        LocalDate endTime = LocalDate.parse(end_time);
        if (nowTime.isEqual(startTime) || nowTime.isEqual(endTime)) {
            return true;
        } else if (nowTime.isAfter(startTime) && nowTime.isBefore(endTime)) {
            return true;
        }

        return false;
    }

    /**
     * Returns how many periods of duration minutes have begun so far today in Shanghai time:
     * minutes since midnight divided by duration, rounded up. At 10:30 with duration 60, 630 / 60
     * = 10.5 gives 11; at exactly 00:00 it gives 0.
     */
    public int getShowTime(int duration) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String data = simpleDateFormat.format(new Date());
        String time = data.split(" ")[1];
        int hour = Integer.parseInt(time.split(":")[0]);
        int minites = Integer.parseInt(time.split(":")[1]);
        int nowMinutes = hour * 60 + minites;
        int num = (int) Math.ceil(nowMinutes / (double) duration);
        return num;
    }

}
