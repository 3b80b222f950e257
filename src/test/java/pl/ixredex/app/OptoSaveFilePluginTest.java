/*
 * Tests the OptoSaveFile plugin's save call, which opens the system Save-as dialog
 * (ACTION_CREATE_DOCUMENT) and writes the decoded data to the document the user picks. save plays
 * the user's part: it checks the dialog's title and type, returns a picked file URI or a cancel to
 * the activity, and then reads the answer. The cases cover utf8 and base64 data, a cancelled
 * dialog together with the removal of old temp files, and base64 that fails before any dialog
 * opens.
 */
package pl.ixredex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class OptoSaveFilePluginTest extends BridgeCalls {
  /** Saves through the "Save as" dialog, where the user picks the file or cancels (null). */
  private JSONObject save(String options, String filename, String mimeType, File picked)
      throws Exception {
    String id = post("OptoSaveFile", "save", options);
    // The plugin waits for the dialog's result, so no answer may have come yet.
    assertNull(answer(id));
    ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_CREATE_DOCUMENT, dialog.intent.getAction());
    assertEquals(filename, dialog.intent.getStringExtra(Intent.EXTRA_TITLE));
    assertEquals(mimeType, dialog.intent.getType());
    // Delivers the result as the dialog would: RESULT_OK with the file's URI as data, or
    // RESULT_CANCELED with no data.
    shadowOf(activity).receiveResult(dialog.intent,
        picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
        picked == null ? null : new Intent().setData(Uri.fromFile(picked)));
    return answer(id).getJSONObject("data");
  }

  @Test
  public void saveWritesThePickedDocument() throws Exception {
    // A file in the app's own files directory, reached by a file URI, plays the document the user
    // picks.
    File picked = new File(activity.getFilesDir(), "raport.txt");
    JSONObject data = save("{\"filename\":\"raport.txt\",\"mimeType\":\"text/plain\","
        + "\"data\":\"Zażółć\",\"encoding\":\"utf8\"}", "raport.txt", "text/plain", picked);
    assertTrue(data.getBoolean("ok"));
    assertEquals(Uri.fromFile(picked).toString(), data.getString("uri"));
    assertArrayEquals("Zażółć".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(picked.toPath()));

    // Saving again to the same file: afterwards it must hold exactly %PDF-, so the earlier text is
    // replaced, not appended to.
    save("{\"filename\":\"a.pdf\",\"mimeType\":\"application/pdf\",\"data\":\"JVBERi0=\","
        + "\"encoding\":\"base64\"}", "a.pdf", "application/pdf", picked);
    assertEquals("%PDF-", new String(Files.readAllBytes(picked.toPath()), StandardCharsets.UTF_8));
  }

  @Test
  public void cancelledDialogAnswersCancelledAndTempFilesGo() throws Exception {
    File temp = new File(activity.getCacheDir(), "opto-save");
    temp.mkdirs();
    File old = new File(temp, "old.tmp");
    File recent = new File(temp, "recent.tmp");
    old.createNewFile();
    recent.createNewFile();
    // Back-dates old.tmp by 61 minutes while recent.tmp stays new; after the save only recent.tmp
    // may remain in cache/opto-save.
    old.setLastModified(System.currentTimeMillis() - 61 * 60 * 1000);
    // No mimeType is given, so the dialog is expected to use application/octet-stream.
    JSONObject data = save("{\"filename\":\"x.txt\",\"data\":\"x\"}", "x.txt",
        "application/octet-stream", null);
    assertFalse(data.getBoolean("ok"));
    assertTrue(data.getBoolean("cancelled"));
    assertArrayEquals(new String[] {"recent.tmp"}, temp.list());
  }

  @Test
  public void badBase64IsRejectedBeforeTheDialog() throws Exception {
    // Five base64 characters cannot be decoded, so the plugin must fail while preparing the file.
    JSONObject answer = call("OptoSaveFile", "save", "{\"data\":\"QUJDR\",\"encoding\":\"base64\"}");
    assertTrue(answer.getJSONObject("error").getString("message")
        .startsWith("Nie udalo sie przygotowac pliku: "));
    // No dialog was started, so the failure came before the Save-as step.
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
  }
}
