/*
 * Shows a list of notice banners one at a time at the top of the current activity. setData links
 * the list into a chain of NoticePopupWindow objects and points mWindow at the head. showNotice
 * starts a Timer that ticks every 3000 ms. Each tick moves past a closed or expired window, then
 * on the UI thread shows the current window once, reports a view event and counts a lifetime tick.
 * When the chain is used up, the timer is cancelled and cleared.
 */
package com.game.sdk.reconstract.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.BannerConfig;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.NoticeDataBean;
import com.game.sdk.reconstract.presenter.NoticePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.NewH5Activity;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.Thinking;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeWindowManager {
    /**
     * Current window in the chain. It is advanced on the Timer thread and read on the UI thread.
     */
    private NoticePopupWindow mWindow;
    /**
     * Created lazily and set back to null once the chain ends, so a later showNotice builds a new
     * Timer.
     */
    private Timer mTimer;
    /**
     * While true, every tick returns without advancing, showing or counting.
     */
    private boolean isPause;

    /**
     * The list must hold at least one notice, since get(0) is read first. List order is display
     * order.
     */
    public void setData(List<NoticeDataBean> noticeData) {
        NoticePopupWindow head = new NoticePopupWindow(Platform.getInstance().getContext(),
                noticeData.get(0).getId(), noticeData.get(0).getContent(),
                noticeData.get(0).getLinks(), noticeData.get(0).getShow_type(),
                noticeData.get(0).getShow_time());
        NoticePopupWindow temp = head;
        NoticePopupWindow currWindow = null;
        for (int i = 1; i < noticeData.size(); i++) {
            currWindow = new NoticePopupWindow(Platform.getInstance().getContext(),
                    noticeData.get(i).getId(), noticeData.get(i).getContent(),
                    noticeData.get(i).getLinks(), noticeData.get(i).getShow_type(),
                    noticeData.get(i).getShow_time());
            temp.next = currWindow;//串成链表依次显示
            temp = currWindow;
        }
        // Setting mWindow replaces any chain that was being shown.
        this.mWindow = head;
    }


    public void showNotice() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // The first tick runs immediately (delay 0), then one every 3000 ms.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isPause) return;
                // A window closed by the user is skipped at the next tick. Only one window is
                // passed per tick.
                if (mWindow != null && mWindow.hasClosed) {
                    //是否关闭
                    mWindow = mWindow.next;
                }

                // lifeTime grows by one per tick while the window is current. Ticks at 0, 3, …, 30
                // s raise it to 11, so the tick at about 33 s dismisses it and moves on.
                if (mWindow != null && mWindow.lifeTime > 10) {
                    mWindow.cancel();
                    mWindow = mWindow.next;
                    return;
                }


                // PopupWindow calls must run on the UI thread, so the rest of the tick is posted
                // there.
                Platform.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWindow != null) {
                            // getState stays true after the first show. A window is therefore
                            // shown and reported only once, even if dismissed early.
                            if (!mWindow.getState()  && !mWindow.isShowing()) {

                                mWindow.show();
                                //open公告栏上报
                                JSONObject jsonObect = new JSONObject();
                                try {
                                    jsonObect.put("banner_id", mWindow.getId());
                                    // The uid is read from the stored user, so this assumes a
                                    // logged-in user is set.
                                    jsonObect.put("uid", UserModel.getInstance().getUser().getUid());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                UserCenterManager.logBannerEvent("click_SDKbanner_view", jsonObect.toString(), 2);

                                //thinking
                                try {
                                    Thinking.track("banner_view",new JSONObject().put("bannerId",mWindow.getId()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Counted on every tick while current, whether or not the window was
                            // shown this time.
                            mWindow.lifeTime++;
                        } else {
                            // A null mWindow means the chain is exhausted, so the timer is stopped
                            // and released.
                            mTimer.cancel();
                            mTimer.purge();
                            mTimer = null;

                        }
                    }
                });

            }
        }, 0, 3000);
    }

    /**
     * One banner popup. The next field links it to the following banner in the chain.
     */
    class NoticePopupWindow extends PopupWindow {
        private Activity mContext;
        private TextView tv_notice_content;
        private ImageView iv_notice_close;
        private LinearLayout ll_notice;
        public int lifeTime = 0;
        /**
         * Set by the close button or by tapping the banner. The timer then moves on at its next
         * tick.
         */
        public boolean hasClosed;
        private NoticePopupWindow next;
        private String id;
        private String type;
        private String showTime;

        public String getId() {
            return id;
        }

        private String link;

        public NoticePopupWindow(Activity context, String id, String content, String link, String type, String showTime) {
            super(context);
            this.mContext = context;
            this.id = id;
            this.link = link;
            this.type = type;
            this.showTime = showTime;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);

            View mWindowView = inflater.inflate(Config.getLayoutByName("notice_popuwindow"), null);
            tv_notice_content = (TextView) mWindowView.findViewById(Config.getIdByName("tv_notice_content"));
            iv_notice_close = (ImageView) mWindowView.findViewById(Config.getIdByName("iv_notice_close"));
            ll_notice = (LinearLayout) mWindowView.findViewById(Config.getIdByName("ll_notice"));

            tv_notice_content.setText(content);
            iv_notice_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasClosed = true;
                    dismiss();
                }
            });

            // Tapping the banner closes it, opens the notice link in NewH5Activity as the "url"
            // extra, and tracks a click.
            ll_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasClosed = true;
                    dismiss();
                    Intent intent = new Intent(Platform.getInstance().getContext(), NewH5Activity.class);
                    intent.putExtra("url", link);
                    Platform.getInstance().getContext().startActivity(intent);

                    //thinking
                    try {
                        Thinking.track("banner_click",new JSONObject().put("bannerId",getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            setContentView(mWindowView);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

            // 透明背景
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            this.setBackgroundDrawable(dw);

        }

        /**
         * Posted to the UI thread because the Timer thread calls it for expired windows.
         */
        public void cancel() {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NoticePopupWindow.this.dismiss();
                }
            });
        }

        public boolean isShowed = false;

        /**
         * Does nothing if already showing. Otherwise it is anchored to the top of the current
         * activity's decor view at full width.
         */
        public void show() {

            if (this.isShowing()) {
                return;
            }
            this.showAtLocation(Platform.getInstance().getContext().getWindow().getDecorView(),
                    Gravity.TOP, 0, 0);
            isShowed = true;
            // For show type "2", showTime must parse as an int, or parseInt throws. The value from
            // getShowTime is stored under a key that ends with this notice's id.
            if("2".equals(type)) {
                NoticePresenter.getInstance().getShowTime(Integer.parseInt(showTime));
                SharedPreferencesUtil.saveInt("gm_notice_show_time" + id, NoticePresenter.getInstance().getShowTime(Integer.parseInt(showTime)));
            }
            // Every successful show marks the banner as opened in BannerConfig.
            BannerConfig.getInstance().setOpened(true);

        }

        public boolean getState() {
            return isShowed;
        }
    }
}
