/*
 * Bridges the Flutter channel "plugin_gede_bugly" to the Bugly crash-report helpers in BuglyUtils.
 * onAttachedToEngine keeps the application context and installs this object as the channel
 * handler, so it must run before any call arrives. onMethodCall then routes each method name to a
 * private helper that reads the arguments, calls BuglyUtils and replies true. init gathers
 * optional settings into a CrashReport.UserStrategy before starting Bugly, while the other helpers
 * read either named keys or one bare value. Method names it does not know get notImplemented.
 */
package com.obneren.plugin_gede_bugly;

import android.content.Context;
import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/** PluginGedeBuglyPlugin */
public class PluginGedeBuglyPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;
  /**
   * Application context taken from the engine binding and passed to every BuglyUtils call that
   * needs a Context; it stays null until onAttachedToEngine runs.
   */
  private Context context;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    context = flutterPluginBinding.getApplicationContext();
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "plugin_gede_bugly");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // Only the handler is cleared; channel and context keep their values, and calls sent after
    // this are no longer dispatched to this object.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "getPlatformVersion":
        // Replies with the OS release string, for example "Android 13", instead of true.
        result.success("Android " + Build.VERSION.RELEASE);
        break;
      case "init":
        init(call, result);
        break;
      case "setUserSceneTag":
        setUserSceneTag(call, result);
        break;
      case "putUserData":
        putUserData(call, result);
        break;
      case "removeUserData":
        removeUserData(call, result);
        break;
      case "postException":
        postException(call, result);
        break;
      case "setUserId":
        setUserId(call, result);
        break;
      default:
        result.notImplemented();
    }
  }

  /**
   * 初始化bugly崩溃捕获
   * @param call 回调返回的参数
   * @param result 结果是否处理成功
   */
  private void init(MethodCall call, MethodChannel.Result result) {
    // The strategy is created first so that each optional setting below is applied only when Dart
    // supplied that key; absent keys leave the strategy's own defaults in place.
    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);

    String appId = call.<String>argument("appId");
    // A missing appId is turned into an empty string before it reaches Bugly, so Bugly never
    // receives null here.
    if (appId == null) appId = "";

    Boolean logEnable = call.<Boolean>argument("logEnable");
    // With no flag sent, logging stays off: BuglyUtils.log prints nothing and Bugly is started
    // with false.
    if (logEnable == null) logEnable = false;

    String deviceId = call.<String>argument("deviceId");
    if (deviceId != null) {
      strategy.setDeviceID(deviceId);
    }
    String deviceModel = call.<String>argument("deviceModel");
    if (deviceModel != null) {
      strategy.setDeviceModel(deviceModel);
    }
    String appChannel = call.<String>argument("appChannel");
    if (appChannel != null) {
      strategy.setAppChannel(appChannel);
    }
    String appVersion = call.<String>argument("appVersion");
    if (appVersion != null) {
      strategy.setAppVersion(appVersion);
    }
    String packageName = call.<String>argument("packageName");
    if (packageName != null) {
      strategy.setAppPackageName(packageName);
    }
    Integer reportDelay = call.<Integer>argument("reportDelay");
    if (reportDelay != null) {
      // The Integer is unboxed here, which is why the null check above is needed.
      strategy.setAppReportDelay(reportDelay);
    }

    BuglyUtils.init(context, appId, logEnable, strategy);
    // The reply is true once BuglyUtils.init returns; nothing from Bugly's result is passed back.
    result.success(true);
  }

  /**
   * 设置场景tag
   * @param call 回调返回的参数
   * @param result 结果是否处理成功
   */
  private void setUserSceneTag(MethodCall call, MethodChannel.Result result) {
    // The argument is the bare int, not a map; a null tag skips the call but still replies true,
    // and a non-integer value throws ClassCastException on this cast.
    Integer tag = (Integer) call.arguments;
    if (tag != null) {
      BuglyUtils.setUserSceneTag(context, tag);
    }
    result.success(true);
  }

  /**
   * 设置用户id
   * @param call 回调返回的参数
   * @param result 结果是否处理成功
   */
  private void setUserId(MethodCall call, MethodChannel.Result result) {
    // userId arrives as a bare string; null skips the call but Dart still gets true.
    String userId = (String) call.arguments;
    if (userId != null) {
      BuglyUtils.setUserId(userId);
    }
    result.success(true);
  }

  /**
   * 添加错误上报相关参数信息
   * @param call 回调返回的参数
   * @param result 结果是否处理成功
   */
  private void putUserData(MethodCall call, MethodChannel.Result result) {
    String key = call.<String>argument("key");
    // A non-string value from Dart fails with ClassCastException; a null value is passed on
    // unchanged.
    String value = call.<String>argument("value");
    if (key != null) {
      BuglyUtils.putUserData(context, key, value);
    }
    result.success(true);
  }

  /**
   * 删除错误上报相关参数信息
   * @param call 回调返回的参数
   * @param result 结果是否处理成功
   */
  private void removeUserData(MethodCall call, MethodChannel.Result result) {
    // key arrives as a bare string; the value returned by BuglyUtils.removeUserData is dropped, so
    // Dart only ever sees true.
    String key = (String) call.arguments;
    if (key != null) {
      BuglyUtils.removeUserData(context, key);
    }
    result.success(true);
  }

  /**
   * 上报错误异常信息
   * @param call 回调返回的参数
   * @param result 结果是否处理成功
   */
  private void postException(MethodCall call, MethodChannel.Result result) {
    String errorType = call.<String>argument("errorType");
    String errorMsg = call.<String>argument("errorMsg");
    String stack = call.<String>argument("stack");
    Map<String, String> params = call.<Map<String, String>>argument("params");
    // Missing keys arrive as null and are passed through unchanged; BuglyUtils fixes the category
    // argument to 4.
    BuglyUtils.postException(errorType, errorMsg, stack, params);
    result.success(true);
  }
}
