/*
 * Checks that OptoPrint loads the given HTML into a WebView it holds, waits for the page to load,
 * then hands a print job to PrintManager. A Robolectric shadow replaces PrintManager.print and
 * records the job name and attributes in static fields, which the test reads once the answer has
 * come. printWhenLoaded plays the WebView engine's part by calling onPageFinished itself, so the
 * order is: post, no answer, page loaded, answer.
 */
package pl.ixredex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Config(shadows = OptoPrintPluginTest.SystemPrintService.class)
public class OptoPrintPluginTest extends BridgeCalls {
  /** Records the job as the system print service would receive it. */
  @Implements(PrintManager.class)
  public static class SystemPrintService {
    /**
     * Static, so values from an earlier job remain until the next print call overwrites them.
     */
    static String jobName;
    static PrintAttributes attributes;

    @Implementation
    protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attrs) {
      jobName = name;
      attributes = attrs;
      // Returns no job; the assertions below still expect success.
      return null;
    }
  }

  private JSONObject printWhenLoaded(String options, String html) throws Exception {
    String id = post("OptoPrint", "printHtml", options);
    // Nothing may be answered before the page has loaded.
    assertNull(answer(id));
    // Reads the plugin's private field heldWebView by reflection, so renaming that field breaks
    // this test.
    WebView hidden = ReflectionHelpers.getField(bridge.getPlugin("OptoPrint").getInstance(), "heldWebView");
    assertEquals(html, shadowOf(hidden).getLastLoadDataWithBaseURL().data);
    // The WebView engine's part: the page has loaded.
    shadowOf(hidden).getWebViewClient().onPageFinished(hidden, "about:blank");
    return answer(id);
  }

  @Test
  public void printHtmlSendsAnA4JobWithNoMarginsWhenThePageHasLoaded() throws Exception {
    JSONObject answer = printWhenLoaded(
        "{\"html\":\"<h1>Raport</h1>\",\"jobName\":\"Zamowienie-7\"}", "<h1>Raport</h1>");
    assertTrue(answer.getBoolean("success"));
    assertEquals("Zamowienie-7", SystemPrintService.jobName);
    assertEquals(PrintAttributes.MediaSize.ISO_A4, SystemPrintService.attributes.getMediaSize());
    assertEquals(PrintAttributes.Margins.NO_MARGINS, SystemPrintService.attributes.getMinMargins());

    // Without jobName the job takes the default name IxreDex-raport.
    assertTrue(printWhenLoaded("{\"html\":\"<p>2</p>\"}", "<p>2</p>").getBoolean("success"));
    assertEquals("IxreDex-raport", SystemPrintService.jobName);
  }
}
