/*
 * Drives the OptoInk plugin through the bridge as the web page would: it checks and downloads a
 * language's model, then recognizes drawn strokes. The recognizer these tests run against draws
 * the strokes and reads them with tesseract, and it counts a model as downloaded once download was
 * called for its language. The stroke constants spell words in block capitals for that reader.
 */
package pl.ixredex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class OptoInkPluginTest extends BridgeCalls {
  // Block capitals as strokes of [x, y, timeMs] points.
  private static final String HI = "[[[0,0,0],[0,100,10]],[[0,50,20],[50,50,30]],"
      + "[[50,0,40],[50,100,50]],[[85,0,60],[85,100,70]]]";
  /**
   * Spans x 0 to 255 and y 0 to 100, so the drawing is scaled by 40/100 into an image of 142 by 80
   * pixels, padding included.
   */
  private static final String LIFE = "[[[0,0,0],[0,100,10],[50,100,20]],[[85,0,30],[85,100,40]],"
      + "[[120,100,50],[120,0,60],[170,0,70]],[[120,50,80],[160,50,90]],"
      + "[[255,0,100],[205,0,110],[205,100,120],[255,100,130]],[[205,50,140],[245,50,150]]]";

  private JSONObject ink(String method, String options) throws Exception {
    return call("OptoInk", method, options);
  }

  /**
   * Only for calls that fail: getJSONObject throws when the answer holds no error object, and a
   * missing answer is null here, which throws too.
   */
  private String error(String options) throws Exception {
    return ink("recognize", options).getJSONObject("error").getString("message");
  }

  @Test
  public void downloadModelMakesTheModelDownloaded() throws Exception {
    assertFalse(ink("modelStatus", "{\"lang\":\"pl\"}").getJSONObject("data").getBoolean("downloaded"));
    assertTrue(ink("downloadModel", "{\"lang\":\"pl\"}").getJSONObject("data").getBoolean("ok"));
    assertTrue(ink("modelStatus", "{\"lang\":\"pl\"}").getJSONObject("data").getBoolean("downloaded"));
  }

  @Test
  public void recognizeDownloadsTheModelFirstAndReadsTheInk() throws Exception {
    // Sends no lang, so the plugin's default language is checked; it must start undownloaded for
    // the later check to show that recognize downloaded it.
    assertFalse(ink("modelStatus", "{}").getJSONObject("data").getBoolean("downloaded"));
    JSONObject hi = ink("recognize", "{\"strokes\":" + HI + "}").getJSONObject("data");
    assertEquals("HI", hi.getString("text"));
    assertEquals("HI", hi.getJSONArray("candidates").getString(0));
    assertTrue(ink("modelStatus", "{}").getJSONObject("data").getBoolean("downloaded"));
    JSONObject life = ink("recognize", "{\"strokes\":" + LIFE + ",\"lang\":\"en-US\"}")
        .getJSONObject("data");
    assertEquals("LIFE", life.getString("text"));
    // A stroke with no points leaves nothing to draw, so the answer is empty text with no
    // candidates rather than an error.
    JSONObject none = ink("recognize", "{\"strokes\":[[]]}").getJSONObject("data");
    assertEquals("", none.getString("text"));
    assertEquals(0, none.getJSONArray("candidates").length());
  }

  @Test
  public void recognizeRejectsBadInk() throws Exception {
    assertEquals("Brak pociagniec do rozpoznania.", error("{\"strokes\":[]}"));
    // A point of two numbers instead of three is rejected; only the start of the message is fixed.
    assertTrue(error("{\"strokes\":[[[1,2]]]}").startsWith("Bledne dane pisma: "));
    // German is expected to have no recognition model, so the plugin names the tag instead of
    // recognizing.
    assertEquals("Model pisma nie jest dostepny dla jezyka: de-DE",
        error("{\"strokes\":" + HI + ",\"lang\":\"de-DE\"}"));
  }
}
