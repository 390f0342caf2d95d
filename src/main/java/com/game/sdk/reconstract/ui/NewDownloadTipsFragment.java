/*
 * Shows the update dialog for a new game version, fetches the package size, downloads the package
 * into the app cache directory and then starts the system installer. Clicks call startDownLoading,
 * which sizes the file and starts one DownLoadThread per byte range. Those worker threads write
 * into the shared file and record each range's progress in "<threadId>.txt". They report back
 * through the handler by message code: 0x01 for a resumed range, 0x02 for progress, 0x03 when
 * done, 0x04 for the size and 0x05 on failure. The cache files, the static counters and
 * CurrentProgress are shared between the worker threads and the UI.
 */
package com.game.sdk.reconstract.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.model.NewVersionCheckResultEntity;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class NewDownloadTipsFragment extends UserBaseFragment implements View.OnClickListener {
    private TextView newVersionTip_TV, title_TV;
    private TextView exitOrcancelTv, downLoadingTv, installTv;
    private TextView downApkSize;
    private ImageView mKefu;
    private ProgressBar downloadingPB;
    private TextView downloadingTipsTv;
    private TextView downloadingSpeedTipsTv;
    private LinearLayout ll_downloading, ll_downtips, ll_install;
    private NewVersionCheckResultEntity entity;
    /**
     * Default message body; onViewCreated puts it into the tip TextView.
     */
    private String mTips = "尊敬的用户，您好：\n\n系统已经检测到最新的游戏版本更新，为了获得最新的游戏体验，请更新至最新版本！";
    //线程的数量
    static int ThreadCount = 1;
    /**
     * Static, so this count of finished ranges is shared by every instance. It is reset to 0 only
     * once all ThreadCount ranges have completed.
     */
    static int finishedThread = 0;
    String fileName = "";
    String path = "";
    /**
     * Bytes written so far across all ranges, including bytes restored from progress files; the
     * worker threads set the progress bar from this value.
     */
    int CurrentProgress;
    private int downloadSpeed = 0;
    private long startTime;
    /**
     * Time of the last speed update; the 0x02 handler refreshes the speed text at most once per
     * second from this value.
     */
    private long intime;
    /**
     * Total package length from the download response; the 0x03 handler uses it to fill the bar.
     */
    private int pbMax;
    private final int _LL_DOWNLOADING = 0x01; // 开始下载布局
    private final int _LL_DOWNTIPS = 0x02; // 下载进度布局
    private final int _LL_INSTALL = 0x03;  // 下载完成/安装布局
    private TextView downErrorTips;

    /**
     * The empty body means back presses routed to this fragment do nothing, so the dialog can only
     * be left through its buttons.
     */
    @Override
    protected void onBackPressed() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step depends on this entity: the download URL, the cache file name, the MD5
        // check and the button behaviour.
        entity = Platform.getInstance().getVersionEntity();
        path = entity.getDownload_url();
        // The cache file name is built from the SDK version, version code and version name. A
        // different version therefore never reuses a stale package.
        fileName = "GM-" + entity.getSdk_version() + "-" + entity.getVersion_code() + "-" + entity.getVersion_name() + "-MG.apk";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("dialog_download_guaimao2"), null, false);
        newVersionTip_TV = (TextView) view.findViewById(getIdByName("tv_downloading_tips_msg"));
        exitOrcancelTv = (TextView) view.findViewById(getIdByName("exit_app"));
        downLoadingTv = (TextView) view.findViewById(getIdByName("down_apk"));
        installTv = (TextView) view.findViewById(getIdByName("start_install"));
        downloadingPB = (ProgressBar) view.findViewById(getIdByName("pb_downloading_progress_gm"));
        downloadingTipsTv = (TextView) view.findViewById(getIdByName("tv_downloading_progress_guaimao"));
        downApkSize = (TextView) view.findViewById(getIdByName("tv_downloading_loading"));
        downloadingSpeedTipsTv = (TextView) view.findViewById(getIdByName("tv_downloading_loading_speed"));
        ll_downloading = (LinearLayout) view.findViewById(getIdByName("ll_startdown"));
        ll_downtips = (LinearLayout) view.findViewById(getIdByName("ll_downinfo"));
        ll_install = (LinearLayout) view.findViewById(getIdByName("ll_downover"));
        mKefu = (ImageView) view.findViewById(getIdByName("download_kf"));
        downErrorTips = (TextView)view.findViewById(getIdByName("downerrortips"));
        title_TV = (TextView)view.findViewById(getIdByName("title"));
        // Alternate red colour scheme for the title and both action buttons.
        if (PluginDataUtils.getInstance().isWsyRed()) {
            title_TV.setTextColor(0xffff5757);
            installTv.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
            downLoadingTv.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }
        exitOrcancelTv.setOnClickListener(this);
        downLoadingTv.setOnClickListener(this);
        installTv.setOnClickListener(this);
        mKefu.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (entity != null) {
            // Starts the size request in the background; the result arrives later as handler
            // message 0x04.
            getApkSize();
            newVersionTip_TV.setText(mTips);
            // A complete package exists when the file is present and no "0.txt" progress file
            // remains. In that case the install layout is shown and the button setup is skipped.
            if (checkHasNewApk() && !checkNeed2Downleft()) {
                showLlView(_LL_INSTALL);
                return;
            }
            // Type 1 gives a cancel button that returns to login, and type 2 gives an exit-game
            // button (see onClick).
            if (entity.type == 1) {
                exitOrcancelTv.setText("取消");
            } else if (entity.type == 2) {
                exitOrcancelTv.setText("退出游戏");
            }
            showLlView(_LL_DOWNLOADING);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A leftover progress file means an earlier download stopped part way, so the button is
        // relabelled to continue. startDownLoading then resumes from the recorded offsets.
        if (checkNeed2Downleft()) {
            downLoadingTv.setText("继续下载");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Makes exactly one of the three layouts visible. Choosing the install layout also checks the
     * package's integrity.
     */
    private void showLlView(int type) {
        switch (type) {
            case _LL_DOWNLOADING:
                ll_downloading.setVisibility(View.VISIBLE);
                ll_downtips.setVisibility(View.GONE);
                ll_install.setVisibility(View.GONE);
                break;
            case _LL_DOWNTIPS:
                ll_downloading.setVisibility(View.GONE);
                ll_downtips.setVisibility(View.VISIBLE);
                ll_install.setVisibility(View.GONE);
                break;
            case _LL_INSTALL:
                ll_downloading.setVisibility(View.GONE);
                ll_downtips.setVisibility(View.GONE);
                ll_install.setVisibility(View.VISIBLE);
                SpannableStringBuilder sb = new SpannableStringBuilder(downErrorTips.getText().toString());
                TextViewSpan span = new TextViewSpan();
                // Makes characters 15 to 18 of the error tip clickable; clicking opens the
                // download URL in a browser through TextViewSpan. LinkMovementMethod is needed for
                // the span to receive clicks.
                sb.setSpan(span,15,19,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                downErrorTips.setText(sb);
                downErrorTips.setMovementMethod(LinkMovementMethod.getInstance());
                // The expected MD5 is the dot-separated segment just before the extension. For
                // example, ".../pkg.<32 hex chars>.apk" yields the 32-character segment. If that
                // segment is not exactly 32 characters, the check is skipped.
                String [] allinfo = entity.getDownload_url().split("\\.");
                String apkmd5 = allinfo[allinfo.length-2];
                SDKLog.d(NewDownloadTipsFragment.class.getName(),apkmd5);
                if (apkmd5.length()!=32){
                    return;
                }
                String compare = AppInfoUtils.getFileMD5(new File(Platform.getInstance().getContext().getCacheDir(), fileName));
                // On a mismatch the user is returned to the start layout so the download can be
                // run again.
                if (!apkmd5.equals(compare)){
                    ToastHelper.toast(getContext(),"安装包文件损坏，请重新开始下载");
                    showLlView(_LL_DOWNLOADING);
                }
                break;
        }
    }

    /**
     * Link style for the clickable part of the error tip: blue, 32px text, underlined.
     */
    private class TextViewSpan extends ClickableSpan{
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#02A7F0"));
            ds.setTextSize(32);
            ds.setUnderlineText(true);
        }
        @Override
        public void onClick(View v) {
            downApkWithWeb(path);
        }
    }

    @Override
    public void onClick(View v) {
        // The exit/cancel button's action depends on entity.type: type 2 opens the quit dialog,
        // type 1 closes this activity and shows login.
        if (v.getId() == exitOrcancelTv.getId()) {
            if (entity.type == 2) {
                Platform.getInstance().showQuitDialog(getContext());
            } else if (entity.type == 1) {
                finishActivity();
                UserPresenter.showLoginActivity(Platform.getInstance().getContext());
            }
        } else if (v.getId() == downLoadingTv.getId()) {
            // The progress layout is shown before the download thread starts, so progress messages
            // arrive at a visible layout.
            showLlView(_LL_DOWNTIPS);
            startDownLoading();
        } else if (v.getId() == installTv.getId()) {
            startInstall();
        } else if (v.getId()==mKefu.getId()){
            Platform.getInstance().doCustomService(getContext());
        }

    }

    /**
     * Receives updates posted by the worker threads and applies them to the views on the thread
     * whose Looper created this handler.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x01: {
                    //本次断点续传的下载进度
                    downloadingTipsTv.setText(downloadingPB.getProgress() * 100L / downloadingPB.getMax() + "%");
                    downloadingSpeedTipsTv.setText("下载速度：" + 0 + "KB/s");
                }
                break;
                case 0x02: {
                    //本线程已下载的字节数
                    int finalTotal = (int) msg.obj;
                    if (finalTotal > 0) {
                        // The one-second gate keeps the whole-second divisor below at least 1,
                        // because intime never precedes startTime. Worked example: finalTotal =
                        // 2,048,000 bytes after 4,000 ms gives 2,048,000 / 4 / 1024 = 500 KB/s.
                        if ((System.currentTimeMillis() - intime) >= 1000) {
                            downloadSpeed = (int) ((finalTotal / ((System.currentTimeMillis() - startTime) / 1000)) / 1024);
                            System.out.println("下载速度===========================" + downloadSpeed * ThreadCount);
                            // At 1024 KB/s or more, the speed is shown in MB/s with two decimals;
                            // for example, 1536 KB/s shows as "1.50 M/s".
                            if (downloadSpeed * ThreadCount >= 1024) {
                                DecimalFormat df = new DecimalFormat("0.00");

                                String speed = df.format(((downloadSpeed * ThreadCount) / (float) 1024));
                                downloadingTipsTv.setText(downloadingPB.getProgress() * 100L / downloadingPB.getMax() + "%");
                                downloadingSpeedTipsTv.setText("下载速度：" + speed + " M/s");
                            } else {
                                downloadingTipsTv.setText(downloadingPB.getProgress() * 100L / downloadingPB.getMax() + "%");
                                downloadingSpeedTipsTv.setText("下载速度：" + downloadSpeed * ThreadCount + " KB/s");
                            }
                            intime = System.currentTimeMillis();
                        }
                    }
                }
                break;
                case 0x03: {
                    downloadingTipsTv.setText("100%");
                    downloadingPB.setProgress(pbMax);
                    showLlView(_LL_INSTALL);
                }
                break;
                case 0x04: {
                    //设置apk大小
                    int allSize = (int) msg.obj;
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Converts bytes to megabytes; for example, 52,428,800 bytes shows as
                    // "50.00MB".
                    float sizeInMb = allSize / (float) (1024 * 1024);
                    SDKLog.d("本次更新大小  ", sizeInMb + "");
                    String size = df.format(sizeInMb);
                    downApkSize.setText("本次更新大小：" + size + "MB");
                }
                break;
                case 0x05: {
                    //下载中断：回到下载布局，可继续下载
                    ToastHelper.toast(getContext(), "下载失败，请检查网络后继续下载");
                    downLoadingTv.setText("继续下载");
                    showLlView(_LL_DOWNLOADING);
                }
                break;
                default:
                    break;
            }
        }

    };

    private void startInstall() {
        File apkFile = new File(Platform.getInstance().getContext().getCacheDir(), fileName);
        if (!apkFile.exists()) {
            ToastHelper.toast(getContext(), "安装包文件丢失，请重新下载");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".gmfileprovider", apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        getContext().startActivity(intent);
    }

    private void getApkSize() {
        Thread t = new Thread() {
            public void run() {
                try {

                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置连接方式
                    conn.setRequestMethod("GET");
                    //设置连接时间
                    conn.setConnectTimeout(5000);
                    //设置读取时间
                    conn.setReadTimeout(5000);
                    // The size is posted only on HTTP 200; other responses and exceptions leave
                    // the size text unchanged.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //获取服务器端的文件的大小
                        int length = conn.getContentLength();
                        Message m = new Message();
                        m.what = 0x04;
                        m.obj = length;
                        handler.sendMessage(m);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    private void startDownLoading() {
        // Both timestamps are reset so the speed calculation measures only this download session.
        startTime = System.currentTimeMillis();
        intime = System.currentTimeMillis();
        Thread t = new Thread() {
            public void run() {
                try {

                    //封装了一个URL
                    URL url = new URL(path);
                    //通过URL去创建一个HttpURLConnection的连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置连接方式
                    conn.setRequestMethod("GET");
                    //设置连接时间
                    conn.setConnectTimeout(5000);
                    //设置读取时间
                    conn.setReadTimeout(5000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //获取服务器端的文件的大小
                        int length = conn.getContentLength();
                        pbMax = length;
                        downloadingPB.setMax(length);
                        File file = new File(Platform.getInstance().getContext().getCacheDir(), fileName);
                        // The file is pre-sized to the full length so each range thread can seek
                        // to its own offset. "rwd" makes each write go to storage synchronously.
                        RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                        raf.setLength(length);
                        raf.close();
                        // Splits the file into equal ranges, and the last range takes the
                        // remainder. Example: length 10 with 3 threads gives 0-2, 3-5 and 6-9;
                        // with ThreadCount 1 the single range is 0-9.
                        int size = length / ThreadCount;
                        for (int i = 0; i < ThreadCount; i++) {
                            int startIndex = i * size;
                            int endIndex = (i + 1) * size - 1;
                            if (i == (ThreadCount - 1)) {
                                endIndex = length - 1;
                            }
                            new DownLoadThread(startIndex, endIndex, i).start();
                        }
                    } else {
                        handler.sendEmptyMessage(0x05);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0x05);
                }
            }
        };
        t.start();

    }


    /**
     * Only thread 0's progress file is checked as the sign of an interrupted download.
     */
    private boolean checkNeed2Downleft() {
        File fileProgress = new File(Platform.getInstance().getContext().getCacheDir(), "0" + ".txt");
        return fileProgress.exists();
    }

    private boolean checkHasNewApk() {
        File newApkFile = new File(Platform.getInstance().getContext().getCacheDir(), fileName);
        return newApkFile.exists();
    }

    private void delete(View view) {
        File file = new File(Platform.getInstance().getContext().getCacheDir(), fileName);
        if (file.exists()) {
            file.delete();
        }

    }

    /**
     * Opens the URL in a browser, as an alternative to the in-app download.
     */
    private void downApkWithWeb(String url) {
        Platform.getInstance().openUrlWithWeb(url);
    }

    /**
     * Downloads bytes startIndex..endIndex into the shared cache file. It persists how many bytes
     * of its range have been written so a later run can resume.
     */
    class DownLoadThread extends Thread {
        int startIndex;
        int endIndex;
        int threadId;

        public DownLoadThread(int startIndex, int endIndex, int threadId) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.threadId = threadId;
        }

        @Override
        public void run() {
            try {
                //获取文件，判断文件是否存在
                //获取这个线程下载到了什么位置
                File fileProgress = new File(Platform.getInstance().getContext().getCacheDir(), threadId + ".txt");
                int lastProgress = 0;
                if (fileProgress.exists()) {
                    FileInputStream fis = new FileInputStream(fileProgress);
                    BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                    // The progress file holds the decimal count of bytes already written for this
                    // range. The count moves the start offset forward and is added to the shared
                    // progress.
                    lastProgress = Integer.parseInt(br.readLine());
                    startIndex += lastProgress;
                    CurrentProgress += lastProgress;
                    handler.sendEmptyMessage(0x01);

                    fis.close();
                }

                System.out.println("线程" + threadId + "下载区间是" + startIndex + "====" + endIndex);
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                //设置连接方式
                conn.setRequestMethod("GET");
                //设置连接时间
                conn.setConnectTimeout(5000);
                //设置读取时间
                conn.setReadTimeout(5000);

                //设置分段请求
                conn.setRequestProperty("Range", "bytes=" + startIndex + "-" + endIndex);
                //判断是否连接成功
                if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    InputStream is = conn.getInputStream();
                    byte[] b = new byte[1024];
                    int len = 0;
                    int total = 0;
                    File file = new File(Platform.getInstance().getContext().getCacheDir(), fileName);
                    RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                    //从你指定的位置开始写入数据
                    raf.seek(startIndex);
                    try {
                        while ((len = is.read(b)) != -1) {
                            raf.write(b, 0, len);
                            total += len;
                            CurrentProgress += len;
                            downloadingPB.setProgress(CurrentProgress);
                            //设置跟新当前下载的位置文件（本线程累计已下载的字节数）
                            RandomAccessFile fileProgressraf = new RandomAccessFile(fileProgress, "rwd");
                            fileProgressraf.write((lastProgress + total + "").getBytes());
                            fileProgressraf.close();
                            Message m = new Message();
                            m.what = 0x02;
                            m.obj = total;
                            handler.sendMessage(m);
                        }
                    } finally {
                        raf.close();
                        is.close();
                        conn.disconnect();
                    }
                    System.out.println("线程" + threadId + "下载过程结束===========================");
                    finishedThread++;
                    //同步当前线程
                    synchronized (path) {

                        // The thread that brings the count to ThreadCount deletes every progress
                        // file and resets the counter. After that, onViewCreated and onResume see
                        // the package as complete.
                        if (finishedThread == ThreadCount) {
                            for (int i = 0; i < ThreadCount; i++) {
                                File filefinish = new File(Platform.getInstance().getContext().getCacheDir(), i + ".txt");
                                filefinish.delete();
                            }
                            finishedThread = 0;

                        }
                    }
                    // Each thread that finishes its range sends 0x03, which fills the bar and
                    // switches to the install layout with its MD5 check.
                    handler.sendEmptyMessage(0x03);


                } else {
                    handler.sendEmptyMessage(0x05);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during the range download sends 0x05, which shows a failure toast
                // and returns to the start layout. The progress file stays so the next attempt can
                // resume.
                handler.sendEmptyMessage(0x05);
            }
        }
    }

}
