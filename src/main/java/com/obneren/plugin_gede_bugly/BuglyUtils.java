package com.obneren.plugin_gede_bugly;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装Bugly基础方法, 方便调用
 */
public class BuglyUtils {

    /**
     * Shared by every method here; it only gates this class's own Logcat output and is written
     * solely by the init overloads, so log calls made before init print nothing.
     */
    private static boolean buglyLogEnable;

    /**
     * 初始化bugly crash
     * @param context 上下文
     * @param appId bugly appId
     * @param logEnable 是否允许日志调试
     */
    public static void init(Context context, String appId, boolean logEnable) {
        // Set before initialising the SDK so the log line that follows already honours the flag.
        buglyLogEnable = logEnable;
        CrashReport.initCrashReport(
                context,
                appId,
                logEnable
        );
        log("init appId:" + appId + " logEnable:" + logEnable);
    }

    /**
     * Same as the three-argument init, but the strategy must be non-null: its getters are read
     * afterwards for the log map and would throw otherwise.
     */
    public static void init(Context context, String appId, boolean logEnable, CrashReport.UserStrategy strategy) {
        buglyLogEnable = logEnable;
        CrashReport.initCrashReport(
                context,
                appId,
                logEnable,
                strategy
        );

        // The map exists only for the log message; it echoes what the strategy holds after
        // initCrashReport has run.
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        // Concatenation with an empty string turns the boolean and the delay into text, so the map
        // stays String to String.
        map.put("logEnable", logEnable + "");
        map.put("deviceId", strategy.getDeviceID());
        map.put("deviceModel", strategy.getDeviceModel());
        map.put("appChannel", strategy.getAppChannel());
        map.put("appVersion", strategy.getAppVersion());
        map.put("packageName", strategy.getAppPackageName());
        map.put("reportDelay", strategy.getAppReportDelay() + "");
        log("init " + map);
    }

    /**
     * 设置当前设备是否为开发设备
     */
    public static void setIsDevelopmentDevice(Context context, boolean isDebug) {
        CrashReport.setIsDevelopmentDevice(context, isDebug);
    }

    /**
     * 设置 deviceId
     */
    public static void setDeviceId(Context context, String deviceId) {
        CrashReport.setDeviceId(context, deviceId);
    }

    /**
     * 设置 deviceModel
     */
    public static void setDeviceModel(Context context, String deviceModel) {
        CrashReport.setDeviceModel(context, deviceModel);
    }

    /**
     * 设置 appChannel
     */
    public static void setAppChannel(Context context, String appChannel) {
        CrashReport.setAppChannel(context, appChannel);
    }

    /**
     * 设置 appVersion
     */
    public static void setAppVersion(Context context, String appVersion) {
        CrashReport.setAppVersion(context, appVersion);
    }

    /**
     * 设置 packageName
     */
    public static void setAppPackage(Context context, String packageName) {
        CrashReport.setAppPackage(context, packageName);
    }

    /**
     * 设置场景
     * @param tag 标签
     */
    public static void setUserSceneTag(Context context, int tag) {
        CrashReport.setUserSceneTag(context, tag);
        log("setUserSceneTag tag:" + tag);
    }

    /**
     * 上报用户ID
     * @param userId 用户id
     */
    public static void setUserId(String userId) {
        CrashReport.setUserId(userId);
        log("setUserId userId:" + userId);
    }

    /**
     * 获取用户ID
     * @return 用户id
     */
    public static String getUserId(String _userId) {
        return CrashReport.getUserId();
    }

    /**
     * 添加额外的自定义信息, 如 Version, pageName 等
     * @param context 上下文
     * @param key 键值
     * @param value 值
     */
    public static void putUserData(Context context, String key, String value) {
        CrashReport.putUserData(context, key, value);
        log("putUserData key:" + key + " value:" + value);
    }

    /**
     * 获取额外自定义信息
     * @param context 上下文
     * @param key 键值
     */
    public static String getUserData(Context context, String key) {
        return CrashReport.getUserData(context, key);
    }

    /**
     * 删除额外自定义信息
     * @param context 上下文
     * @param key 键值
     */
    public static String removeUserData(Context context, String key) {
        // Logged before the removal, so the line appears even if the call that follows throws.
        log("removeUserData key:" + key);
        return CrashReport.removeUserData(context, key);
    }

    /**
     * 挂载webview与js桥信息接口
     * @param view 展示的webview容器
     * @param enable 是否允许监控到js的错误提示
     * @return 是否设置成功
     */
    public static boolean setJavascriptMonitor(WebView view, boolean enable) {
        return CrashReport.setJavascriptMonitor(view, enable);
    }

    /**
     * 错误上报接口
     * @param throwable 上报的异常信息
     */
    public static void postCatchedException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    /**
     * 上报自定义异常信息
     * @param errorType 错误的类型可以随便填, 例如："Unity Exception" / "Lua Exception"
     * @param errorMsg 错误信息, 详细的Catch到的错误内容
     * @param stack 堆栈描述信息
     * @param params 错误过程传入的参数信息
     */
    public static void postException(String errorType, String errorMsg, String stack, Map<String, String> params) {
        // The first argument is a fixed category of 4 for every report; the caller only chooses
        // the type, message, stack and params.
        CrashReport.postException(
                4,
                errorType,
                errorMsg,
                stack,
                params
        );
    }

    /**
     * 测试错误触发
     */
    public static void testCrash() {
        CrashReport.testJavaCrash();
    }

    /**
     * Android日志输出log
     * @param msg 日志内容
     */
    public static void log(String msg) {
        // With logging off this method returns at once, so message strings are still built by
        // callers but never written.
        if (!buglyLogEnable) return ;
        Log.i("PluginGedeBugly", msg);
    }

}
