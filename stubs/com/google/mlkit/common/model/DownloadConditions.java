// Stand-in for ML Kit's DownloadConditions (not served by any registry here): no conditions.
package com.google.mlkit.common.model;

public class DownloadConditions {
  public static class Builder {
    public DownloadConditions build() {
      return new DownloadConditions();
    }
  }
}
