/*
 * Loads a data-reporting plugin by reflection and forwards lifecycle, account, payment and role
 * events to it. usePlugin must run first. It instantiates the class by name through the
 * application's class loader and stores it in a static BaseDataInterface field. It then passes the
 * plugin the space-stripped data info and initializes it with the Application. Every other method
 * checks that field for null, so they do nothing before usePlugin succeeds and the two boolean
 * queries return false. Those queries also return false unless a non-empty data info string was
 * given or setHasDataInfo set the flag.
 */
package com.game.sdk.reconstract.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.game.data.BaseDataInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class PluginDataUtils {
    /**
     * Static, so the loaded plugin is shared at class level rather than per instance; null until
     * usePlugin succeeds.
     */
    static BaseDataInterface contextInterface;

    /**
     * Set true by usePlugin when data info is non-empty, or by setHasDataInfo; gates isWsy and
     * isWsyRed.
     */
    private boolean hasDataInfo = false;

    private static PluginDataUtils instance;

    /**
     * Lazily creates the single shared instance, re-checking inside the class lock so concurrent
     * first calls create only one.
     */
    public static PluginDataUtils getInstance(){
        if (instance ==null) {
            synchronized (PluginDataUtils.class) {
                if (instance == null) {
                    instance = new PluginDataUtils();
                }
            }
        }
        return instance;
    }

    public void usePlugin(Application application,String datainfo) {
        try {
            // The class is found by name at runtime; if it is absent, the exception is printed and
            // contextInterface keeps its previous value.
            Class pluginClass = application.getClassLoader().loadClass("com.game.dataplugin.BaseDataUtil");
            // Requires a public no-argument constructor, otherwise NoSuchMethodException is
            // printed and nothing is stored.
            Constructor constructor=pluginClass.getConstructor(new Class[]{});
            Object plugin=constructor.newInstance(new Object[]{});
            // ClassCastException is not among the caught exceptions, so a class not implementing
            // BaseDataInterface makes this method throw.
            contextInterface = (BaseDataInterface) plugin;
            // datainfo must be non-null, since isEmpty is called on it; for example " a b " is
            // passed as "ab" with hasDataInfo set true, while "" is passed as is and leaves the
            // flag unchanged.
            if (!datainfo.isEmpty()) {
                hasDataInfo = true;
                contextInterface.setDataInfo( datainfo.replace(" ", ""));
            } else {
                contextInterface.setDataInfo("");
            }
            // Initialization comes after setDataInfo, so the plugin already holds the data info
            // when initInApplication runs.
            contextInterface.initInApplication(application);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lets callers switch the isWsy and isWsyRed results on or off without reloading the plugin.
     */
    public void setHasDataInfo(boolean hasDataInfo) {
        this.hasDataInfo = hasDataInfo;
    }

    public void initInMainActivity(Activity activity) {
        // Ignored when no plugin is loaded, as in every forwarding method below.
        if (contextInterface != null) {
            contextInterface.initInMainActivity(activity);
        }
    }

    /**
     * 所有Activity中调用
     * @param context
     */
    public void onResume(Context context) {
        if (contextInterface != null) {
            contextInterface.onResume(context);
        }
    }

    /**
     * 所有Activity中调用
     * @param context
     */
    public void onPause(Context context) {
        if (contextInterface != null) {
            contextInterface.onPause(context);
        }
    }

    /**
     * 注册成功后调用
     * @param registerType
     * @param registerTime
     */
    public void registerSucc(String registerType, long registerTime) {
        if (contextInterface != null) {
            contextInterface.registerSucc(registerType, registerTime);
        }
    }

    /**
     * 登录成功后调用
     * @param loginType
     * @param loginTime
     */
    public void loginSucc(String loginType, long loginTime) {
        if (contextInterface != null) {
            contextInterface.loginSucc(loginType, loginTime);
        }
    }

    /**
     * 创建订单的时候调用
     * @param payType
     * @param productPrice
     * @param productName
     */
    public void createOrder (String payType,float productPrice,String productName) {
        // Price is a float passed unchanged, so the plugin receives whatever precision the caller
        // supplied.
        if (contextInterface != null) {
            contextInterface.createOrder(payType, productPrice, productName);
        }
    }

    /**
     * 调用支付页面
     * @param payType
     * @param productPrice
     * @param productName
     */
    public void onFormSubmit (String payType, float productPrice, String productName) {
        if (contextInterface != null) {
            contextInterface.onFormSubmit(payType, productPrice, productName);
        }
    }

    /**
     * 支付结果调用
     * @param payType
     * @param productPrice
     * @param productName
     */
    public void paySucc(String payType,float productPrice,String productName) {
        if (contextInterface != null) {
            contextInterface.paySucc(payType, productPrice, productName);
        }
    }

    /**
     * 开启上报的页面
     * @param settings
     */
    public void setReportSetting(String settings) {
        if (contextInterface != null) {
            contextInterface.setReportSetting(settings);
        }
    }

    /**
     * 支付失败的时候调用
     * @param payType
     * @param productPrice
     * @param productName
     */
    public void payFailed (String payType, float productPrice, String productName) {
        if (contextInterface != null) {
            contextInterface.payFailed(payType, productPrice, productName);
        }
    }

    /**
     * 上报自定义事件
     */
    public void eventInfo(String eventName, JSONObject eventParam) {
        // eventParam is passed by reference, so later changes to the JSONObject by the caller can
        // reach the plugin.
        if (contextInterface != null) {
            contextInterface.eventInfo(eventName, eventParam);
        }
    }

    /**
     * 所有支付页面调用
     */
    public void payPageView() {
        if (contextInterface != null) {
            contextInterface.payPageView();
        }
    }

    /**
     * 手游是否开启网速云
     * @return
     */
    public boolean isWsy() {
        if(contextInterface!=null){
            // Both the plugin and the flag are required; for example, after usePlugin with "" this
            // returns false whatever the plugin would answer.
            if (!hasDataInfo) {
                return false;
            }
            return contextInterface.isWsy();
        }
        return false;
    }

    /**
     * 手游是否开启网速云无加速红包
     * @return
     */
    public boolean isWsyRed() {
        if(contextInterface!=null){
            // Same two conditions as isWsy, checked before asking the plugin.
            if (!hasDataInfo) {
                return false;
            }
            return contextInterface.isWsyRed();
        }
        return false;
    }


    /**
     * 退出app的时候调用
     */
    public void exitApp() {
        if (contextInterface != null) {
            contextInterface.exitApp();
        }
    }

    /**
     * 创建角色的时候调用
     */
    public void createRole() {
        if (contextInterface != null) {
            contextInterface.createRole();
        }
    }


    /**
     * 角色升级的时候调用
     * @param level
     */
    public void roleLevelUp(int level) {
        // The level is forwarded unvalidated; any int, including zero or negative, reaches the
        // plugin.
        if (contextInterface != null) {
            contextInterface.roleLevelUp(level);
        }
    }
}
