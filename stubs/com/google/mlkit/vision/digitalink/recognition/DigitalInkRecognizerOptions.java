// Stand-in for ML Kit's DigitalInkRecognizerOptions: the model to recognise with.
package com.google.mlkit.vision.digitalink.recognition;

/**
 * Carries only the model, whose language DigitalInkRecognition.getClient passes to the recognizer
 * it builds.
 */
public class DigitalInkRecognizerOptions {
  final DigitalInkRecognitionModel model;

  private DigitalInkRecognizerOptions(DigitalInkRecognitionModel model) {
    this.model = model;
  }

  public static Builder builder(DigitalInkRecognitionModel model) {
    return new Builder(model);
  }

  public static class Builder {
    private final DigitalInkRecognitionModel model;

    Builder(DigitalInkRecognitionModel model) {
      this.model = model;
    }

    public DigitalInkRecognizerOptions build() {
      return new DigitalInkRecognizerOptions(model);
    }
  }
}
