package pl.ixredex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.getcapacitor.Bridge;
import com.getcapacitor.MessageHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Starts MainActivity as Android does and posts calls as the web page posts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeCalls {
  private static final String ANSWER = "window.Capacitor.fromNative(";
  private int callbacks;
  protected MainActivity activity;
  protected Bridge bridge;

  @Before
  public void start() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    bridge = activity.getBridge();
  }

  protected ShadowWebView webView() {
    return shadowOf(bridge.getWebView());
  }

  /** Runs the plugins' thread and the main thread, three rounds, for work handed between them. */
  protected void idle() {
    for (int i = 0; i < 3; i++) {
      for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
    }
  }

  /** Posts the call to the androidBridge interface; returns its answer, or null if none came. */
  protected JSONObject call(String plugin, String method, String options) throws Exception {
    return answer(post(plugin, method, options));
  }

  protected String post(String plugin, String method, String options) throws Exception {
    String id = "cb" + ++callbacks;
    MessageHandler handler = (MessageHandler) webView().getJavascriptInterface("androidBridge");
    handler.postMessage(new JSONObject().put("callbackId", id).put("pluginId", plugin)
        .put("methodName", method).put("options", new JSONObject(options)).toString());
    return id;
  }

  /** The answer to that call, once all that it started has run; null if none came. */
  protected JSONObject answer(String id) throws Exception {
    idle();
    String js = webView().getLastEvaluatedJavascript();
    if (js == null || !js.startsWith(ANSWER)) return null;
    JSONObject answer = new JSONObject(js.substring(ANSWER.length(), js.length() - 1));
    return id.equals(answer.getString("callbackId")) ? answer : null;
  }
}
