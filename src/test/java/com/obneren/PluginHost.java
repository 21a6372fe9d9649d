package com.obneren;

import com.obneren.plugin_gede_bugly.PluginGedeBuglyPlugin;
import com.obneren.plugin_gede_umeng.PluginGedeUmengPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Does the engine's part: one binding, both plugins attached to it, calls sent through its messenger. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginHost {
  /**
   * JUnit makes a new instance for each test, so every test starts with an empty messenger and
   * fresh plugins.
   */
  protected final BinaryMessenger messenger = new BinaryMessenger();
  protected final PluginGedeBuglyPlugin bugly = new PluginGedeBuglyPlugin();
  protected final PluginGedeUmengPlugin umeng = new PluginGedeUmengPlugin();
  protected FlutterPlugin.FlutterPluginBinding binding;

  @Before
  public void attach() {
    binding = new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger);
    bugly.onAttachedToEngine(binding);
    umeng.onAttachedToEngine(binding);
  }

  /**
   * This also runs after a test has detached a plugin itself, so detaching twice must be harmless.
   */
  @After
  public void detach() {
    bugly.onDetachedFromEngine(binding);
    umeng.onDetachedFromEngine(binding);
  }

  /** A call's map argument from keys and values in turn. */
  protected static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }

  /** The messages logged under a tag so far in this test. */
  protected static List<String> logs(String tag) {
    List<String> messages = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      messages.add(item.msg);
    }
    return messages;
  }

  /** Sends one call on a channel and tells its answer: "success: VALUE", "notImplemented" or the exception. */
  protected String send(String channel, String method, Object arguments) {
    StringBuilder answer = new StringBuilder();
    try {
      messenger.send(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
        @Override
        public void success(Object result) {
          answer.append("success: ").append(result);
        }

        @Override
        public void notImplemented() {
          answer.append("notImplemented");
        }
      });
    } catch (RuntimeException e) {
      answer.append(e);
    }
    return answer.toString();
  }
}
