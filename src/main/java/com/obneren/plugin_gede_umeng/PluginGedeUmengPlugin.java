/*
 * Exposes the Umeng analytics helpers in UmUtils to Flutter over the channel "plugin_gede_umeng".
 * onAttachedToEngine keeps the application context and registers this handler, so it must run
 * before any call. onMethodCall maps each method name onto one UmUtils call, reading either a
 * single bare argument or named keys. Each handled call is answered once with res, which stays
 * true except for getPlatformVersion; unknown names get notImplemented instead.
 */
package com.obneren.plugin_gede_umeng;

import android.content.Context;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/** PluginGedeUmengPlugin */
public class PluginGedeUmengPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  private MethodChannel channel;
  /**
   * Application context reused by every UmUtils call that needs a Context; null until
   * onAttachedToEngine runs.
   */
  private Context context;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    context = flutterPluginBinding.getApplicationContext();
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "plugin_gede_umeng");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Default reply for every handled case; only getPlatformVersion overwrites it, with a string.
    Object res = true;
    switch (call.method) {
      case "getPlatformVersion":
        res = "Android " + Build.VERSION.RELEASE;
        break;
      case "setLogEnable":
        // The argument is a bare boolean; this cast unboxes it, so a null argument throws
        // NullPointerException. UmUtils.setLogEnable returns early when the flag is unchanged.
        UmUtils.setLogEnable((boolean) call.arguments);
        break;
      case "preInit":
        UmUtils.preInit(
                context,
                call.<String>argument("appKey"),
                call.<String>argument("channel")
        );
        break;
      case "init":
        UmUtils.init(
                context,
                call.<String>argument("androidAppkey"),
                call.<String>argument("channel"),
                UMConfigure.DEVICE_TYPE_PHONE,
                call.<String>argument("pushSecret")
        );
        break;
      case "submitPolicyGrantResult":
        UmUtils.submitPolicyGrantResult(
                context,
                (boolean) call.arguments
        );
        break;
      case "setProcessEvent":
        UmUtils.setProcessEvent((boolean) call.arguments);
        break;
      case "enableImsiCollection":
        UmUtils.enableImsiCollection((boolean) call.arguments);
        break;
      case "enableIccidCollection":
        UmUtils.enableIccidCollection((boolean) call.arguments);
        break;
      case "enableImeiCollection":
        UmUtils.enableImeiCollection((boolean) call.arguments);
        break;
      case "enableWiFiMacCollection":
        UmUtils.enableWiFiMacCollection((boolean) call.arguments);
        break;
      case "setPageCollectionManual":
        // Two method names map onto one helper, so the page mode comes from the method name rather
        // than from an argument.
        UmUtils.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        break;
      case "setPageCollectionAuto":
        UmUtils.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        break;
      case "onKillProcess":
        UmUtils.onKillProcess(context);
        break;
      case "onProfileSignIn":
        onProfileSignIn(call);
        break;
      case "onProfileSignOff":
        UmUtils.onProfileSignOff();
        break;
      case "userProfileMobile":
        UmUtils.userProfileMobile((String) call.arguments);
        break;
      case "userProfileEMail":
        UmUtils.userProfileEMail((String) call.arguments);
        break;
      case "userProfile":
        UmUtils.userProfile(
                call.<String>argument("key"),
                call.argument("value")
        );
        break;
      case "onPageStart":
        UmUtils.onPageStart((String) call.arguments);
        break;
      case "onPageEnd":
        UmUtils.onPageEnd((String) call.arguments);
        break;
      case "onResume":
        UmUtils.onResume(context);
        break;
      case "onPause":
        UmUtils.onPause(context);
        break;
      case "onEvent":
        UmUtils.onEventObject(
                context,
                call.<String>argument("eventId"),
                call.<Map<String, Object>>argument("map")
        );
        break;
      case "reportError":
        UmUtils.reportError(context, (String) call.arguments);
        break;
      default:
        result.notImplemented();
        // Returning here skips the success call below, so an unknown method is answered only by
        // notImplemented.
        return;
    }
    result.success(res);
  }

  /**
   * 登录用户。传入了 provider 时带上 provider 一起上报，否则只上报 id。
   * @param call 回调返回的参数
   */
  private void onProfileSignIn(MethodCall call) {
    // Both keys are optional: a missing provider selects the one-argument sign-in, and a missing
    // id is forwarded as null.
    String provider = call.<String>argument("provider");
    String userId = call.<String>argument("id");
    if (provider != null) {
      UmUtils.onProfileSignIn(provider, userId);
    } else {
      UmUtils.onProfileSignIn(userId);
    }
  }

}
