// Stand-in for ML Kit's DigitalInkRecognitionModel: the model of one language.
package com.google.mlkit.vision.digitalink.recognition;

public class DigitalInkRecognitionModel {
  private final DigitalInkRecognitionModelIdentifier id;

  private DigitalInkRecognitionModel(DigitalInkRecognitionModelIdentifier id) {
    this.id = id;
  }

  public static Builder builder(DigitalInkRecognitionModelIdentifier id) {
    return new Builder(id);
  }

  /** The tesseract language (ISO 639-2) that this model reads. */
  public String getLanguage() {
    return id.language;
  }

  public static class Builder {
    private final DigitalInkRecognitionModelIdentifier id;

    Builder(DigitalInkRecognitionModelIdentifier id) {
      this.id = id;
    }

    public DigitalInkRecognitionModel build() {
      return new DigitalInkRecognitionModel(id);
    }
  }
}
