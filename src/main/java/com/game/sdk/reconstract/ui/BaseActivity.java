/*
 * Base screen for the SDK's fragment-hosted pages. onCreate inflates a layout with a content
 * container and a loading view, and records the activity in GMApplication. It also subscribes a
 * local broadcast receiver to whatever actions the subclass returns from listReceiveActions.
 * Subclasses place their first fragment with initFragment and move between fragments with
 * redirectFragment, which hides the current fragment and adds the next one to the back stack, so
 * onBackPressed can pop back through them before finishing. Incoming local broadcasts are split
 * into action, message and serializable data and passed to both onMessageReceive hooks. Resource
 * IDs are looked up by name through Config, and onDestroy undoes the registrations made in
 * onCreate.
 */
package com.game.sdk.reconstract.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.GMApplication;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.ui.login.ProtocolActivity;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.io.Serializable;

public class BaseActivity extends FragmentActivity {

    private String TAG;

    private FragmentManager fragmentManager;
    /**
     * Built on the first showLoading call and reused after that; onPause dismisses it but keeps
     * the instance.
     */
    private AlertDialog loadingDialog = null;
    /**
     * Spinner image from the dialog content that showLoading set most recently; dismissLoading
     * stops its animation.
     */
    private ImageView loadingimg = null;
    private ProgressDialog dialog;

    {
        // An instance initializer runs before any constructor body, so TAG holds the runtime
        // subclass name (for example the BindIdCardActivity class name) rather than BaseActivity.
        TAG = getClass().getName();
    }

    /**
     * Created in onCreate and registered for the actions from listReceiveActions; onDestroy
     * unregisters it.
     */
    protected MyBroadCastReceiver mLocalBroadCastReceiver;
    private View loadingView;
    private TextView loadingMsgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Paired with removeActivity in onDestroy, so the application's record holds only live
        // instances.
        GMApplication.getInstance().addActivity(this);

        // This layout must contain the loading views looked up below and the content_guaimao
        // container that initFragment and redirectFragment add fragments into.
        setContentView(getLayoutByName("activity_fragment_guaimao"));//这里 写个布局文件 里面写个FrameLayout在布局里面

        fragmentManager = getSupportFragmentManager();
        loadingView = findViewById(getIdByName("loaing_guaimao"));
        loadingMsgView = (TextView) findViewById(getIdByName("loading_msg_guaimao"));
        //注册广播
        mLocalBroadCastReceiver = new MyBroadCastReceiver();
        registeBroadcst();
        // listReceiveActions is called here, inside super.onCreate, so a subclass override runs
        // before any subclass code that follows its own super.onCreate call.
        LocalBroadcasts.registerLocalReceiver(
                mLocalBroadCastReceiver,
                listReceiveActions()
        );
    }

    /**
     * The null check means a second call does not register DynamicReceiver twice; onDestroy uses
     * the same field to decide whether to unregister.
     */
    private void registeBroadcst() {
        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction("caveat");
        if (dynamicReceiver == null) {
            dynamicReceiver = new DynamicReceiver();
            // The three-argument registerReceiver overload that takes the export flag is used only
            // from API 33, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//不导出：其他应用发不进来（Android 14 起必须声明）
                this.registerReceiver(dynamicReceiver, theFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(dynamicReceiver, theFilter);
            }
        }
    }

    private DynamicReceiver dynamicReceiver;

    class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * 将初始fragment添加到内容容器中
     */
    protected void initFragment(Fragment fragment) {
        // The fragment is added without a back stack entry, so it is the page that onBackPressed
        // finishes from once the stack is empty.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(getIdByName("content_guaimao"), fragment);
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state; the change may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }


    public FragmentManager getBaseActivityFM() {
        return fragmentManager;
    }


    /**
     * 点击系统返回键的处理
     */
    public void onBackPressed() {
        ULogUtil.d(TAG, "[onBackPressed]  backStackEntryCount:" + fragmentManager.getBackStackEntryCount());
        // An empty back stack means only the base fragment is showing, so back closes the
        // activity; otherwise the newest redirectFragment entry is popped, which re-shows the
        // hidden fragment.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            // 登录取消，回调
            if (!Platform.getInstance().isLogin()
                    && null != CallbackManager.getLoginCallback() && !(this instanceof ProtocolActivity)) {
                // The cancel is reported only while the user is not logged in, a login callback is
                // set, and this screen is not a ProtocolActivity.
                CallbackManager.getLoginCallback().loginCancel("登录取消~");
            }
            finish();
        } else {
            fragmentManager.popBackStack();
        }

    }


    @Override
    protected void onDestroy() {
        // The receiver is unregistered only when registeBroadcst registered it, because Android
        // throws IllegalArgumentException for a receiver that is not registered.
        if (dynamicReceiver != null) {
            this.unregisterReceiver(dynamicReceiver);
            dynamicReceiver = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadCastReceiver);
        GMApplication.getInstance().removeActivity(this);
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from staying attached while the activity is in the
        // background.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示loading
     */
    public void showLoading(String msg) {

        // Only one loading dialog exists per activity; it is non-cancelable, so only
        // dismissLoading or onPause closes it.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this)
                    .create();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        // The custom layout is set after show(), because an AlertDialog installs its own content
        // when first shown and would replace it. Each call sets the layout again, so the views
        // looked up below come from the current content.
        loadingDialog.getWindow().setContentView(Config.getLayoutByName("layout_my_progress_guaimao"));
        TextView title = (TextView) loadingDialog.getWindow()
                .findViewById(Config.getIdByName("tv_my_progress_title_guaimao"));
        loadingimg = (ImageView) loadingDialog.getWindow()
                .findViewById(Config.getIdByName("iv_my_progress_loading_guaimao"));
        // The logo is looked up through getIdByName, which goes through the same Config lookup as
        // the other IDs.
        ImageView mLogo = (ImageView) loadingDialog.getWindow().findViewById(getIdByName("gm_logo"));
        if (PluginDataUtils.getInstance().isWsy()) {
            mLogo.setImageResource(Config.getDrawableByName("ic_logo_grey"));
        }
        title.setText(msg);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, Config.getAnimByName("loading_tip_guaimao"));
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the animation at a constant speed, with no easing at the
        // start or end of each cycle.
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            loadingimg.startAnimation(operatingAnim);
        }
    }

    /**
     * 关闭loading
     */
    public void dismissLoading() {
        // This does nothing if showLoading was never called or the dialog is already hidden, so
        // calling it twice is harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingimg.clearAnimation();
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置字体大小为默认，不同手机禁止跟随系统字体大小变化
     */
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh Configuration reset with setToDefaults has fontScale 1.0. It is applied to the
        // shared Resources on every getResources call.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    /**
     * BaseActivity 重定向，同一个实例，假如未添加，则直接添加，
     * 添加了的，则显示这个，隐藏另外一个
     *
     * @param curFragment 当前的fragment，
     * @param fragment    将要重定向到的fragment，
     */
    protected void redirectFragment(Fragment curFragment, Fragment fragment) {
        // This is the same support FragmentManager that onCreate stores in the field.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (!fragment.isAdded()) {//不管在fragment在不在栈中，只要还没加到容器中去就要 添加
            if (curFragment.isAdded()) {
                transaction.hide(curFragment);
            }
            // The add is recorded on the back stack together with the hide, so a later
            // popBackStack removes this fragment and shows curFragment again.
            transaction.add(getIdByName("content_guaimao"), fragment);
            transaction.addToBackStack(null);//加到回退栈当中去
        } else {
            if (curFragment.isAdded()) {
                transaction.hide(curFragment);
            }
            // A fragment that is already added is only shown; this branch adds no back stack
            // entry.
            transaction.show(fragment);

        }
        //commit
        transaction.commitAllowingStateLoss();
    }

    /**
     * These helpers map resource names to IDs through Config, so subclasses can find resources
     * without generated R fields.
     */
    public int getLayoutByName(String layoutName) {
        return Config.getLayoutByName(layoutName);
    }

    public int getDrawableByName(String drawableName) {
        return Config.getDrawableByName(drawableName);
    }

    public int getIdByName(String idName) {
        return Config.getIdByName(idName);
    }

    public int getStringByName(String stringName) {
        return Config.getStringByName(stringName);
    }

    public int getStyleByName(String styleName) {
        return Config.getStyleByName(styleName);
    }

    protected class MyBroadCastReceiver extends BroadcastReceiver {

        /**
         * 将广播分发给子类的onMessageReceive
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing extra gives a null message or null data; the hooks still run.
            String message = intent.getStringExtra("bc_intent_message");
            Serializable data = intent
                    .getSerializableExtra("bc_intent_data");
            // Both hooks receive every broadcast, the three-argument one first. A subclass
            // overrides whichever form it needs.
            onMessageReceive(action, message, data);
            onMessageReceive(action, intent);
        }
    }

    /**
     * 子类复写的去接受广播
     *
     * @param type
     * @param msg
     * @param data
     */
    protected void onMessageReceive(String type, String msg, Serializable data) {
    }

    /**
     * 子类复写去接受广播
     *
     * @param action 广播动作类型
     * @param intent 可以获取处其他自定义字符串
     */
    protected void onMessageReceive(String action, Intent intent) {
    }

    /**
     * 接受哪些action的广播
     *
     * @return
     */
    public String[] listReceiveActions() {
        // The default empty array subscribes to no actions; a subclass returns its action names to
        // receive them.
        return new String[]{};
    }

    public void logMyPageName(String pageName, String enterOrLeave) {
        // Forwards the page name and the enter/leave marker to UserCenterManager.logPage.
        UserCenterManager.logPage(pageName, enterOrLeave);
    }

}
