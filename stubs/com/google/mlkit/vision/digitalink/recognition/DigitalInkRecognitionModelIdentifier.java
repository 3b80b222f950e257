// Stand-in for ML Kit's DigitalInkRecognitionModelIdentifier: a language for which Debian's
// tesseract has data (tesseract --list-langs).
package com.google.mlkit.vision.digitalink.recognition;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

public class DigitalInkRecognitionModelIdentifier {
  final String language;

  private DigitalInkRecognitionModelIdentifier(String language) {
    this.language = language;
  }

  /** Null when tesseract has no data for the tag's language; throws for an unknown code. */
  public static DigitalInkRecognitionModelIdentifier fromLanguageTag(String tag) throws Exception {
    String language = Locale.forLanguageTag(tag).getISO3Language();
    if (language.isEmpty()) return null;
    Process p = new ProcessBuilder("tesseract", "--list-langs").redirectErrorStream(true).start();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      // The first line is a heading, then one language a line.
      if (r.lines().skip(1).noneMatch(language::equals)) return null;
    }
    return new DigitalInkRecognitionModelIdentifier(language);
  }
}
