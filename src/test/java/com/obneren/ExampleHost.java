package com.obneren;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The start: attaches both plugins and sends them the calls in a file, one a line,
 * {@code channel method [arguments in JSON]}. Run with {@code mvn -q test -Dtest=ExampleHost -Dcalls=FILE}.
 */
public class ExampleHost extends PluginHost {

  @Test
  public void run() throws Exception {
    // Routes Robolectric's Log output to stdout, so plugin and SDK log lines print among the
    // answers.
    ShadowLog.stream = System.out;
    String file = System.getProperty("calls", "example/calls.txt");
    for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      // The limit of 3 keeps the JSON argument whole despite spaces: "ch m {"a": 1}" gives "ch",
      // "m" and "{"a": 1}".
      String[] parts = line.split("\\s+", 3);
      // With only two words the call gets null arguments. Objects become maps because
      // MethodCall.argument casts its arguments to Map.
      Object arguments = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
      System.out.println(parts[0] + " " + parts[1] + " " + send(parts[0], parts[1], arguments));
    }
  }

  /** A JSON object becomes a Map, nested ones too; JSON null becomes null; other values stay. */
  private static Object toJava(Object json) throws Exception {
    if (json == JSONObject.NULL) return null;
    // Arrays stay JSONArray, and objects inside them are not converted.
    if (!(json instanceof JSONObject)) return json;
    JSONObject object = (JSONObject) json;
    Map<String, Object> map = new HashMap<>();
    for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
      String key = keys.next();
      map.put(key, toJava(object.get(key)));
    }
    return map;
  }
}
