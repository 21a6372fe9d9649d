/*
 * Tests the Bugly plugin from two sides: calls sent on its channel through the messenger that
 * PluginHost attaches, and direct BuglyUtils calls. Results are checked through CrashReport
 * getters, through lines under the plugin's own log tag, or through lines the SDK writes under
 * "CrashReport". The SDK's lines come from its own threads, so they are polled until they appear.
 * Plugin log lines read through logs() are those ShadowLog has collected in the current test.
 */
package com.obneren.plugin_gede_bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.obneren.PluginHost;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PluginGedeBuglyPluginTest extends PluginHost {
  private static final String CHANNEL = "plugin_gede_bugly";
  private static final String APP_ID = "test-app-id";
  private Context context;

  /** The SDK keeps its first init for the whole sandbox: it is always this one, in debug mode. */
  @Before
  public void initSdk() {
    // The same Robolectric application that PluginHost hands the plugins in their binding, so the
    // SDK and the plugin share one context.
    context = RuntimeEnvironment.getApplication();
    // The third argument is the log switch: javaCallersReachTheSdk finds "init appId:test-app-id
    // logEnable:true" in the plugin's log, which this call wrote.
    BuglyUtils.init(context, APP_ID, true);
  }

  private static List<String> pluginLog() {
    return logs("PluginGedeBugly");
  }

  /** The SDK reports on its own threads: waits up to ten seconds for its log line. */
  private static void awaitSdkLog(String text) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      // The log list is fetched again on each pass, so SDK lines written since the last pass are
      // seen.
      for (String message : logs("CrashReport")) {
        if (message.contains(text)) return;
      }
      Thread.sleep(100);
    }
    fail("the SDK logged no line with " + text);
  }

  @Test
  public void attachHandsTheChannelItsHandlerAndDetachRemovesIt() {
    // A "success" answer proves attach set a handler for the channel; without one the stub
    // messenger answers notImplemented.
    assertEquals("success: Android " + Build.VERSION.RELEASE, send(CHANNEL, "getPlatformVersion", null));
    bugly.onDetachedFromEngine(binding);
    // After detach the messenger holds no handler under this channel name, so it answers
    // notImplemented itself.
    assertEquals("notImplemented", send(CHANNEL, "getPlatformVersion", null));
  }

  @Test
  public void initPutsTheGivenFieldsIntoTheStrategy() {
    assertEquals("success: true", send(CHANNEL, "init", map("appId", "app-1", "logEnable", true,
        "deviceId", "device-1", "deviceModel", "model-1", "appChannel", "channel-1",
        "appVersion", "1.0.1", "packageName", "com.example.one", "reportDelay", 5000)));
    // The last plugin log line is the strategy dump that init wrote, one "key=value" entry per
    // field.
    String line = pluginLog().get(pluginLog().size() - 1);
    for (String entry : new String[] {"appId=app-1", "logEnable=true", "deviceId=device-1",
        "deviceModel=model-1", "appChannel=channel-1", "appVersion=1.0.1",
        "packageName=com.example.one", "reportDelay=5000"}) {
      assertTrue(line, line.contains(entry));
    }
  }

  @Test
  public void initDefaultsMissingValuesAndLeavesOutMissingFields() {
    assertEquals("success: true", send(CHANNEL, "init", map("logEnable", true)));
    String line = pluginLog().get(pluginLog().size() - 1);
    // The regex needs "appId=" to be followed straight by a comma or brace: a missing appId is
    // printed with no value at all. Missing deviceId and deviceModel print as null instead.
    assertTrue(line, line.matches("init \\{.*appId=[,}].*"));
    assertTrue(line, line.contains("deviceId=null"));
    assertTrue(line, line.contains("deviceModel=null"));
    assertTrue(line, line.contains("reportDelay=0"));

    // The count is taken before this init. Equal counts afterwards show that an init without
    // logEnable logs neither its own line nor the later BuglyUtils.log line.
    int lines = pluginLog().size();
    assertEquals("success: true", send(CHANNEL, "init", map("appId", "app-2")));
    BuglyUtils.log("logged while off");
    assertEquals(lines, pluginLog().size());
  }

  @Test
  public void sceneTagAndUserIdReachTheSdkAndNullIsSkipped() {
    assertEquals("success: true", send(CHANNEL, "setUserSceneTag", 7));
    assertEquals("success: true", send(CHANNEL, "setUserId", "user-7"));
    assertEquals(7, CrashReport.getUserSceneTagId(context));
    assertEquals("user-7", CrashReport.getUserId());

    // Null arguments still answer true but change nothing: the scene tag stays 7 and the user id
    // stays "user-7".
    assertEquals("success: true", send(CHANNEL, "setUserSceneTag", null));
    assertEquals("success: true", send(CHANNEL, "setUserId", null));
    assertEquals(7, CrashReport.getUserSceneTagId(context));
    // getUserId is given a null context here and still returns the stored id.
    assertEquals("user-7", BuglyUtils.getUserId(null));
  }

  @Test
  public void userDataIsStoredAndRemovedAndNeedsAKey() {
    assertEquals("success: true", send(CHANNEL, "putUserData", map("key", "page", "value", "home")));
    assertEquals("home", CrashReport.getUserData(context, "page"));
    assertEquals("home", BuglyUtils.getUserData(context, "page"));
    assertEquals("success: true", send(CHANNEL, "removeUserData", "page"));
    assertNull(CrashReport.getUserData(context, "page"));

    // A put without a key and a remove with null both answer true but leave the SDK's user data
    // count as it was.
    int keys = CrashReport.getUserDatasSize(context);
    assertEquals("success: true", send(CHANNEL, "putUserData", map("value", "no key")));
    assertEquals("success: true", send(CHANNEL, "removeUserData", null));
    assertEquals(keys, CrashReport.getUserDatasSize(context));
  }

  @Test
  public void postExceptionIsReportedWithCategoryFour() throws InterruptedException {
    assertEquals("success: true", send(CHANNEL, "postException", map("errorType", "Dart Exception",
        "errorMsg", "bad state", "stack", "main.dart:12", "params", map("screen", "home"))));
    // The report is made on SDK threads, so its log line is awaited rather than checked at once.
    awaitSdkLog("Unity Crash Happen");
  }

  @Test
  public void unknownMethodIsNotImplemented() {
    assertEquals("notImplemented", send(CHANNEL, "unknownMethod", null));
  }

  @Test
  public void javaCallersReachTheSdk() throws InterruptedException {
    assertTrue(pluginLog().contains("init appId:" + APP_ID + " logEnable:true"));
    assertEquals(APP_ID, CrashReport.getAppID());

    BuglyUtils.setIsDevelopmentDevice(context, true);
    BuglyUtils.setDeviceId(context, "device-9");
    BuglyUtils.setDeviceModel(context, "model-9");
    BuglyUtils.setAppChannel(context, "channel-9");
    BuglyUtils.setAppVersion(context, "9.0");
    BuglyUtils.setAppPackage(context, "com.example.nine");
    assertEquals("device-9", CrashReport.getDeviceID(context));
    assertEquals("channel-9", CrashReport.getAppChannel());
    assertEquals("9.0", CrashReport.getAppVer());
    // The package name is read back through a fresh UserStrategy built on the same context.
    assertEquals("com.example.nine", new CrashReport.UserStrategy(context).getAppPackageName());
    // The model and the development-device flag are only visible in SDK log lines, which arrive
    // later.
    awaitSdkLog("new:model-9");
    awaitSdkLog("This is a development device.");

    WebView webView = new WebView(context);
    assertTrue(BuglyUtils.setJavascriptMonitor(webView, true));
    // Robolectric's WebView shadow exposes the JavaScript interface the monitor registered under
    // this name.
    assertNotNull(shadowOf(webView).getJavascriptInterface("exceptionUploader"));

    BuglyUtils.postCatchedException(new IllegalStateException("caught-9"));
    awaitSdkLog("CRASH TYPE: JAVA_CATCH");
    // testCrash throws on the calling thread, so the test catches its RuntimeException.
    assertThrows(RuntimeException.class, BuglyUtils::testCrash);
  }
}
