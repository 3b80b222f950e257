/*
 * Recognizes handwriting for the JavaScript side through ML Kit Digital Ink. Each plugin method
 * first turns the optional "lang" option into a model via buildModel; modelStatus and
 * downloadModel only query or fetch that model through RemoteModelManager. recognize converts the
 * stroke array into an Ink and makes sure the model is on the device, downloading it if needed. It
 * then hands off to doRecognize, which answers the call and closes the recognizer. Nothing is kept
 * between calls.
 */
package pl.ixredex.app;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.vision.digitalink.common.RecognitionCandidate;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognition;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModel;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModelIdentifier;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognizer;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognizerOptions;
import com.google.mlkit.vision.digitalink.recognition.Ink;

import org.json.JSONArray;

/**
 * Rozpoznawanie pisma odrecznego - ML Kit Digital Ink Recognition.
 * Model pobiera sie przy pierwszym uzyciu; dalej rozpoznawanie dziala
 * na telefonie.
 *
 * "recognize" przyjmuje "strokes": tablica pociagniec, kazde pociagniecie
 * = tablica punktow [x, y, czasMs]. Zwraca "candidates" (kilka propozycji,
 * najlepsza pierwsza) i "text" (najlepsza propozycja).
 * "downloadModel" / "modelStatus": zarzadzanie modelem.
 */
@CapacitorPlugin(name = "OptoInk")
public class OptoInkPlugin extends Plugin {

  /**
   * A null or empty tag falls back to "en-US", and a null identifier (no model for that tag)
   * becomes an exception, so callers reject through their catch blocks.
   */
  private DigitalInkRecognitionModel buildModel(String langTag) throws Exception {
    String tag = (langTag == null || langTag.isEmpty()) ? "en-US" : langTag;
    DigitalInkRecognitionModelIdentifier id =
        DigitalInkRecognitionModelIdentifier.fromLanguageTag(tag);
    if (id == null) throw new Exception("Model pisma nie jest dostepny dla jezyka: " + tag);
    return DigitalInkRecognitionModel.builder(id).build();
  }

  @PluginMethod
  public void modelStatus(PluginCall call) {
    try {
      DigitalInkRecognitionModel model = buildModel(call.getString("lang"));
      RemoteModelManager.getInstance().isModelDownloaded(model)
        .addOnSuccessListener(downloaded -> {
          JSObject r = new JSObject();
          // Boolean.TRUE.equals treats a null task result as not downloaded.
          r.put("downloaded", Boolean.TRUE.equals(downloaded));
          call.resolve(r);
        })
        .addOnFailureListener(e -> call.reject("Blad sprawdzania modelu: " + e.getMessage()));
    } catch (Exception e) {
      call.reject("Blad modelu pisma: " + e.getMessage());
    }
  }

  @PluginMethod
  public void downloadModel(PluginCall call) {
    try {
      DigitalInkRecognitionModel model = buildModel(call.getString("lang"));
      RemoteModelManager.getInstance().download(model, new DownloadConditions.Builder().build())
        .addOnSuccessListener(aVoid -> {
          JSObject r = new JSObject();
          r.put("ok", true);
          call.resolve(r);
        })
        .addOnFailureListener(e -> call.reject(
            "Nie udalo sie pobrac modelu pisma (potrzebny jednorazowo internet): " + e.getMessage()));
    } catch (Exception e) {
      call.reject("Blad modelu pisma: " + e.getMessage());
    }
  }

  @PluginMethod
  public void recognize(PluginCall call) {
    final Ink ink;
    try {
      // Malformed stroke data, such as a non-array entry, a point with fewer than three values or
      // a non-numeric value, throws here and is reported as bad input.
      ink = buildInk(call.getArray("strokes"));
    } catch (Exception e) {
      call.reject("Bledne dane pisma: " + e.getMessage());
      return;
    }
    // buildInk returns null for a missing or empty stroke list, which is rejected before any model
    // work.
    if (ink == null) {
      call.reject("Brak pociagniec do rozpoznania.");
      return;
    }

    final DigitalInkRecognitionModel model;
    try {
      model = buildModel(call.getString("lang"));
    } catch (Exception e) {
      // The message from buildModel already names the unavailable tag, so it is passed on without
      // a prefix.
      call.reject(e.getMessage());
      return;
    }
    // Created before the model check so every later path can close it: doRecognize closes it once
    // recognition completes, and the failure listeners close it if the check or download fails.
    final DigitalInkRecognizer recognizer = DigitalInkRecognition.getClient(
        DigitalInkRecognizerOptions.builder(model).build());

    // Gdy modelu brakuje, pobieramy go (wymaga internetu) i od razu rozpoznajemy.
    RemoteModelManager manager = RemoteModelManager.getInstance();
    manager.isModelDownloaded(model).addOnSuccessListener(downloaded -> {
      if (Boolean.TRUE.equals(downloaded)) {
        doRecognize(recognizer, ink, call);
      } else {
        // Recognition starts only after the download succeeds, so a single call may last as long
        // as the download.
        manager.download(model, new DownloadConditions.Builder().build())
          .addOnSuccessListener(v -> doRecognize(recognizer, ink, call))
          .addOnFailureListener(e -> call.reject(
              "Nie udalo sie pobrac modelu pisma (potrzebny jednorazowo internet): " + e.getMessage()))
          .addOnFailureListener(e -> recognizer.close());
      }
    }).addOnFailureListener(e -> call.reject("Blad modelu pisma: " + e.getMessage()))
      .addOnFailureListener(e -> recognizer.close());
  }

  /**
   * Resolves with the candidate list in the recognizer's order and the first candidate as text;
   * the complete listener closes the recognizer after either success or failure.
   */
  private void doRecognize(DigitalInkRecognizer recognizer, Ink ink, PluginCall call) {
    recognizer.recognize(ink)
      .addOnSuccessListener(result -> {
        JSArray cands = new JSArray();
        for (RecognitionCandidate c : result.getCandidates()) cands.put(c.getText());
        // With no candidates, text is "" and candidates is an empty array, rather than a
        // rejection.
        String best = result.getCandidates().isEmpty() ? "" : result.getCandidates().get(0).getText();
        JSObject out = new JSObject();
        out.put("text", best);
        out.put("candidates", cands);
        call.resolve(out);
      })
      .addOnFailureListener(e -> call.reject("Rozpoznawanie nie powiodlo sie: " + e.getMessage()))
      // The recognizer is made for this one call and released once it is done.
      .addOnCompleteListener(t -> recognizer.close());
  }

  /**
   * Converts strokes shaped [[[x, y, tMs], ...], ...] into an Ink; for example
   * [[[10,20,0],[12,25,16]]] becomes one stroke of two points.
   */
  private Ink buildInk(JSArray strokes) throws Exception {
    if (strokes == null || strokes.length() == 0) return null;
    Ink.Builder builder = Ink.builder();
    for (int s = 0; s < strokes.length(); s++) {
      JSONArray stroke = strokes.getJSONArray(s);
      Ink.Stroke.Builder sb = Ink.Stroke.builder();
      for (int p = 0; p < stroke.length(); p++) {
        JSONArray pt = stroke.getJSONArray(p);
        // Coordinates are narrowed from double to float and the third value is read as a long
        // millisecond timestamp; any extra values in a point are ignored.
        sb.addPoint(Ink.Point.create((float) pt.getDouble(0), (float) pt.getDouble(1),
            pt.getLong(2)));
      }
      builder.addStroke(sb.build());
    }
    return builder.build();
  }
}
