package pl.ixredex.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Zapis plików na Androida.
 * Bierze:
 *   - filename  - domyślna nazwa pliku w oknie zapisu
 *   - mimeType  - np. application/pdf
 *   - data      - treść (albo plik PDF w base64)
 *   - encoding  - "utf8" lub "base64"
 * Otwiera systemowe okno "Zapisz jako". Kiedy użytkownik wybierze miejsce,
 * odpala się saveResult z adresem wybranego pliku - dzięki temu
 * zapis odbywa się dopiero po wyborze miejsca.
 */
@CapacitorPlugin(name = "OptoSaveFile")
public class OptoSaveFilePlugin extends Plugin {

  private File tempDir() {
    File d = new File(getContext().getCacheDir(), "opto-save");
    d.mkdirs();
    // Porządki: stare, osierocone pliki usuwamy gdy są starsze niż godzina,
    // żeby cache nie puchł bez końca.
    File[] old = d.listFiles();
    if (old != null) {
      // Files modified more than 3,600,000 ms ago (one hour) are removed on every save. A save
      // left pending that long loses its temp file, and saveResult then rejects.
      long limit = System.currentTimeMillis() - 60L * 60 * 1000;
      for (File f : old) {
        if (f.lastModified() < limit) f.delete();
      }
    }
    return d;
  }

  @PluginMethod
  public void save(PluginCall call) {
    String filename = call.getString("filename", "plik.txt");
    String mimeType = call.getString("mimeType", "application/octet-stream");
    String data = call.getString("data", "");
    String encoding = call.getString("encoding", "utf8");

    byte[] bytes;
    File temp;
    try {
      if ("base64".equals(encoding)) {
        // Malformed base64 throws here and the call is rejected before any dialog opens.
        bytes = Base64.decode(data, Base64.DEFAULT);
      } else {
        bytes = data.getBytes(StandardCharsets.UTF_8);
      }
      // Treść trzymamy w pliku tymczasowym; w danych wywołania zostaje tylko jego ścieżka.
      temp = File.createTempFile("zapis-", ".tmp", tempDir());
      try (OutputStream fout = new FileOutputStream(temp)) {
        fout.write(bytes);
      }
    } catch (Exception e) {
      call.reject("Nie udalo sie przygotowac pliku: " + e.getMessage());
      return;
    }
    call.getData().remove("data");
    call.getData().put("tempPath", temp.getAbsolutePath());

    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType(mimeType);
    intent.putExtra(Intent.EXTRA_TITLE, filename);

    // "saveResult" must match the @ActivityCallback method name.
    startActivityForResult(call, intent, "saveResult");
  }

  // Rozmiar zapisanego pliku z provider-a (do kontroli spójności). -1 = nieznany.
  private long sizeOf(Uri uri) {
    try (Cursor c = getContext().getContentResolver().query(
        uri, new String[]{ OpenableColumns.SIZE }, null, null, null)) {
      if (c != null && c.moveToFirst() && !c.isNull(0)) {
        return c.getLong(0);
      }
    } catch (Exception ignored) {
      // zwracamy -1
    }
    return -1;
  }

  @ActivityCallback
  private void saveResult(PluginCall call, ActivityResult result) {
    // With no saved call there is nothing to resolve.
    if (call == null) return;
    String tempPath = call.getString("tempPath", null);
    File temp = (tempPath != null) ? new File(tempPath) : null;
    try {
      // Cancelling the dialog resolves with ok false and cancelled true instead of rejecting.
      if (result.getResultCode() != Activity.RESULT_OK
          || result.getData() == null || result.getData().getData() == null) {
        JSObject res = new JSObject();
        res.put("ok", false);
        res.put("cancelled", true);
        call.resolve(res);
        return;
      }
      Uri uri = result.getData().getData();

      if (temp == null || !temp.exists()) {
        call.reject("Nie udalo sie zapisac pliku: dane do zapisu przepadly. Sprobuj ponownie.");
        return;
      }
      long expected = temp.length();
      long written = 0;
      try (InputStream in = new FileInputStream(temp);
           OutputStream out = getContext().getContentResolver().openOutputStream(uri, "wt")) {
        if (out == null) {
          throw new Exception("Brak dostepu do wybranego miejsca.");
        }
        byte[] buf = new byte[65536];
        int n;
        while ((n = in.read(buf)) > 0) {
          out.write(buf, 0, n);
          written += n;
        }
        out.flush();
      }

      // Zapis jest kompletny, gdy skopiowano wszystkie bajty, provider nie
      // zgłasza pustego pliku (chyba że źródło jest puste), a znany rozmiar
      // u providera zgadza się ze źródłem.
      long destSize = sizeOf(uri);
      // A size of -1 (unknown) is accepted. For example, with 1000 bytes expected and 1000
      // written, a provider size of -1 or 1000 passes, while 0 or 800 fails; with 0 expected,
      // a provider size of 0 passes.
      boolean complete = written == expected
          && (destSize != 0L || expected == 0L) && (destSize <= 0L || destSize == expected);
      if (!complete) {
        call.reject("Plik zapisal sie niepoprawnie ("
            + Math.max(destSize, written) + " z " + expected
            + " bajtow). Sprobuj zapisac w innym miejscu.");
        return;
      }

      JSObject res = new JSObject();
      res.put("ok", true);
      res.put("uri", uri.toString());
      call.resolve(res);
    } catch (Exception e) {
      call.reject("Nie udalo sie zapisac pliku: " + e.getMessage());
    } finally {
      // The temp file is deleted on success, cancel and failure alike.
      if (temp != null) temp.delete();
    }
  }
}
