package com.obneren.plugin_gede_umeng;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class UmUtils {

    /**
     * Starts false, so nothing is logged and the SDK log switch is untouched until
     * setLogEnable(true) is called.
     */
    private static boolean logEnable;

    /**
     * 调试日志打印，状态未变化时直接返回
     * @param flag 是否允许调试
     */
    public static void setLogEnable(boolean flag) {
        // Repeating the current value skips the SDK call; because the field starts false, an early
        // setLogEnable(false) never reaches UMConfigure.
        if (logEnable == flag) return ;
        logEnable = flag;
        UMConfigure.setLogEnabled(flag);
        log("setLogEnable: " + flag);
    }

    /**
     * 预初始化
     */
    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.preInit(context, appKey, channel);
        log("preInit appKey:" + appKey + " channel:" + channel);
    }

    /**
     * 友盟统计分析SDK最基础的初始化接口
     * @param context   应用程序上下文
     * @param appKey    在友盟注册的应用程序的Key
     * @param channel   发布渠道名称
     * @param type      设备类型
     * @param pushSecret    Push消息加密密钥
     */
    public static void init(Context context, String appKey, String channel, int type, String pushSecret) {
        UMConfigure.init(context, appKey, channel, type, pushSecret);
        // The push secret itself is never logged; only whether it was null or masked as asterisks.
        log("init appKey:" + appKey + " channel:" + channel + " pushSecret:" + (pushSecret == null ? null : "***"));
    }

    /**
     * 提交用户是否同意隐私协议的结果
     *
     * @param flag 为true允许采集,为false不允许采集
     */
    public static void submitPolicyGrantResult(Context context, boolean flag) {
        UMConfigure.submitPolicyGrantResult(context, flag);
        log("submitPolicyGrantResult:" + flag);
    }

    /**
     * 设置统计进程内多次调用Application的 onCreate方法。
     *
     * @param flag 是否在统计进程内多次调用 Application 的 onCreate方法
     */
    public static void setProcessEvent(boolean flag) {
        UMConfigure.setProcessEvent(flag);
        log("setProcessEvent:" + flag);
    }

    /**
     * 友盟可统计录入IMSI
     * @param enable 为true:允许录入IMSI ，为false:禁止录入IMSI
     */
    public static void enableImsiCollection(boolean enable) {
        UMConfigure.enableImsiCollection(enable);
        log("enableImsiCollection flag:" + enable);
    }

    /**
     * 友盟可统计录入IccID
     * @param enable 为true:允许录入iccID ，为false:禁止录入iccID
     */
    public static void enableIccidCollection(boolean enable) {
        UMConfigure.enableIccidCollection(enable);
        log("enableIccidCollection flag:" + enable);
    }

    /**
     * 控制IMEI录入
     * @param enable 为true:允许获取IMEI，为false:不允许获取IMEI
     */
    public static void enableImeiCollection(boolean enable) {
        UMConfigure.enableImeiCollection(enable);
        log("enableImeiCollection flag:" + enable);
    }

    /**
     * 控制Wifi Mac地址是否获取
     * @param enable 为true:允许获取Wifi Mac地址，为false:不允许获取Wifi Mac地址
     */
    public static void enableWiFiMacCollection(boolean enable) {
        UMConfigure.enableWiFiMacCollection(enable);
        log("enableWiFiMacCollection flag:" + enable);
    }

    /**
     * 设置页面统计采集模式
     * @param pageMode  PageMode.AUTO 自动采集 / PageMode.MANUAL 手动调用 onPageStart 与 onPageEnd
     */
    public static void setPageCollectionMode(MobclickAgent.PageMode pageMode) {
        MobclickAgent.setPageCollectionMode(pageMode);
        log("setPageCollectionMode:" + pageMode);
    }

    /**
     * 结束进程并结束统计
     * @param context 应用程序上下文
     */
    public static void onKillProcess(Context context) {
        MobclickAgent.onKillProcess(context);
        log("onKillProcess");
    }

    /**
     * 登录用户
     * @param provider 账号来源
     * @param userId 用户id
     */
    public static void onProfileSignIn(String provider, String userId) {
        MobclickAgent.onProfileSignIn(provider, userId);
        log("onProfileSignIn provider:" + provider + " id:" + userId);
    }

    /**
     * 登录用户
     */
    public static void onProfileSignIn(String userId) {
        MobclickAgent.onProfileSignIn(userId);
        log("onProfileSignIn id:" + userId);
    }

    /**
     * 退出
     */
    public static void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
        log("onProfileSignOff");
    }

    /**
     * 用户注册手机号
     * @param mobile 手机号
     */
    public static void userProfileMobile(String mobile) {
        MobclickAgent.userProfileMobile(mobile);
        log("userProfileMobile mobile:" + mobile);
    }

    /**
     * 用户注册邮箱
     * @param mail 邮箱
     */
    public static void userProfileEMail(String mail) {
        MobclickAgent.userProfileEMail(mail);
        log("userProfileEMail email:" + mail);
    }

    /**
     * 用户标签
     * @param key 键
     * @param value 值
     */
    public static void userProfile(String key, Object value) {
        MobclickAgent.userProfile(key, value);
        log("userProfile key:" + key + " value:" + value);
    }

    /**
     * 页面统计开始，与onPageEnd配对使用
     * @param pageName 页面名称
     */
    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
        log("onPageStart pageName:" + pageName);
    }

    /**
     * 页面统计结束，与onPageStart配对使用
     * @param pageName 页面名称，与onPageStart传入的参数一致
     */
    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
        log("onPageEnd pageName:" + pageName);
    }

    /**
     * 页面生命周期统计 onResume
     * @param context 上下文
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
        log("onResume");
    }

    /**
     * 页面生命周期统计 onPause
     * @param context 上下文
     */
    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
        log("onPause");
    }

    /**
     * 记录事件，map 为空时只记录事件id
     * @param eventId 事件唯一识别码
     * @param map 参数信息
     */
    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        // A null or empty map falls back to the plain event call, so only maps with at least one
        // entry are sent as attributes.
        if (null != map && !map.isEmpty()) {
            MobclickAgent.onEventObject(context, eventId, map);
        } else {
            MobclickAgent.onEvent(context, eventId);
        }
        // Logs the original map, so an empty map shows as {} and a missing one as null.
        log("onEventObject eventId:" + eventId + " map:" + map);
    }

    /**
     * 上报错误信息
     * @param context 用户上下文
     * @param error   错误内容
     */
    public static void reportError(Context context, String error) {
        MobclickAgent.reportError(context, error);
        log("reportError error:" + error);
    }

    /**
     * A no-op while logEnable is false; Logcat output uses a fixed tag.
     */
    public static void log(String msg) {
        if (!logEnable) return ;
        Log.i("AndroidUmengPlugin", msg);
    }

}
