/*
 * Tests the Umeng plugin through its channel. Most calls must answer true and leave an exact line
 * last under the plugin's log tag. Some tests also check UMConfigure state, such as the debug log
 * flag and the init status. Because the log switch persists from test to test, each test first
 * turns it on; otherwise log lines would be missing and assertSent would read the wrong last line
 * or fail on an empty log.
 */
package com.obneren.plugin_gede_umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.obneren.PluginHost;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class PluginGedeUmengPluginTest extends PluginHost {
  private static final String CHANNEL = "plugin_gede_umeng";

  /** The log switch outlives a test: each one starts with it on. */
  @Before
  public void logOn() {
    // The answer is ignored here; setLogEnableSwitchesBothLogsAndSkipsARepeat checks what this
    // call does.
    send(CHANNEL, "setLogEnable", true);
  }

  private static List<String> pluginLog() {
    return logs("AndroidUmengPlugin");
  }

  /** Sends a call, which must answer true and leave the given line last in the plugin's log. */
  private void assertSent(String method, Object arguments, String logLine) {
    assertEquals("success: true", send(CHANNEL, method, arguments));
    // With the log on, the call itself writes the expected line. An empty log would make get(size
    // - 1) throw.
    List<String> log = pluginLog();
    assertEquals(logLine, log.get(log.size() - 1));
  }

  @Test
  public void attachHandsTheChannelItsHandlerAndDetachRemovesIt() {
    assertEquals("success: Android " + Build.VERSION.RELEASE, send(CHANNEL, "getPlatformVersion", null));
    umeng.onDetachedFromEngine(binding);
    assertEquals("notImplemented", send(CHANNEL, "getPlatformVersion", null));
  }

  @Test
  public void setLogEnableSwitchesBothLogsAndSkipsARepeat() {
    assertTrue(UMConfigure.isDebugLog());
    int lines = pluginLog().size();
    // Setting true again when the switch is already on adds no line.
    assertEquals("success: true", send(CHANNEL, "setLogEnable", true));
    assertEquals(lines, pluginLog().size());

    // Setting false turns off both UMConfigure's debug log and the plugin's log. Neither this call
    // nor the onPageStart after it adds a line, so the count stays equal.
    assertEquals("success: true", send(CHANNEL, "setLogEnable", false));
    assertFalse(UMConfigure.isDebugLog());
    assertEquals("success: true", send(CHANNEL, "onPageStart", "Quiet"));
    assertEquals(lines, pluginLog().size());

    // Turning logging back on is logged, so the line appears once the switch is on again.
    assertSent("setLogEnable", true, "setLogEnable: true");
    assertTrue(UMConfigure.isDebugLog());
  }

  @Test
  public void initCallsReachTheSdkAndMaskThePushSecret() {
    assertSent("preInit", map("appKey", "key-1", "channel", "store"), "preInit appKey:key-1 channel:store");
    assertSent("submitPolicyGrantResult", true, "submitPolicyGrantResult:true");
    // The push secret is printed as *** rather than its value.
    assertSent("init", map("androidAppkey", "key-1", "channel", "store", "pushSecret", "secret-1"),
        "init appKey:key-1 channel:store pushSecret:***");
    assertTrue(UMConfigure.getInitStatus());
    // A missing pushSecret prints as null rather than as the mask.
    assertSent("init", map("androidAppkey", "key-1", "channel", "store"),
        "init appKey:key-1 channel:store pushSecret:null");
    assertSent("setProcessEvent", true, "setProcessEvent:true");
  }

  @Test
  public void collectionSwitchesArePassedOn() {
    assertSent("enableImsiCollection", false, "enableImsiCollection flag:false");
    assertSent("enableIccidCollection", false, "enableIccidCollection flag:false");
    assertSent("enableImeiCollection", true, "enableImeiCollection flag:true");
    assertSent("enableWiFiMacCollection", false, "enableWiFiMacCollection flag:false");
  }

  @Test
  public void pagesAndLifecycleArePassedOn() {
    // The manual and auto calls take no argument and log the mode as MANUAL or AUTO.
    assertSent("setPageCollectionManual", null, "setPageCollectionMode:MANUAL");
    assertSent("onPageStart", "Home", "onPageStart pageName:Home");
    assertSent("onPageEnd", "Home", "onPageEnd pageName:Home");
    assertSent("setPageCollectionAuto", null, "setPageCollectionMode:AUTO");
    assertSent("onResume", null, "onResume");
    assertSent("onPause", null, "onPause");
  }

  @Test
  public void profileCallsArePassedOnWithAndWithoutProvider() {
    assertSent("onProfileSignIn", map("provider", "WB", "id", "user-1"), "onProfileSignIn provider:WB id:user-1");
    // Without a provider, the log line leaves out the provider field entirely.
    assertSent("onProfileSignIn", map("id", "user-2"), "onProfileSignIn id:user-2");
    assertSent("onProfileSignOff", null, "onProfileSignOff");
    assertSent("userProfileMobile", "13800000000", "userProfileMobile mobile:13800000000");
    assertSent("userProfileEMail", "a@example.com", "userProfileEMail email:a@example.com");
    assertSent("userProfile", map("key", "level", "value", 3), "userProfile key:level value:3");
  }

  @Test
  public void onEventSendsAFilledMapAsAttributesAndOtherwiseThePlainEvent() {
    // Each of the three calls logs onEventObject, with the map printed as given: {item=coin} here,
    // {} when the map is empty, and null when it is absent.
    assertSent("onEvent", map("eventId", "buy", "map", map("item", "coin")), "onEventObject eventId:buy map:{item=coin}");
    assertSent("onEvent", map("eventId", "open", "map", map()), "onEventObject eventId:open map:{}");
    assertSent("onEvent", map("eventId", "close"), "onEventObject eventId:close map:null");
  }

  @Test
  public void errorsAndKillProcessArePassedOn() {
    assertSent("reportError", "broken", "reportError error:broken");
    assertSent("onKillProcess", null, "onKillProcess");
  }

  @Test
  public void unknownMethodIsNotImplemented() {
    // This notImplemented comes from the plugin's own handler, which is still attached, unlike
    // after detach.
    assertEquals("notImplemented", send(CHANNEL, "unknownMethod", null));
  }
}
