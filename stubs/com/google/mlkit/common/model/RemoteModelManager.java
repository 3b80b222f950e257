// Stand-in for ML Kit's RemoteModelManager and the model server behind it: a model counts as
// downloaded, for the rest of the process, once download has been called for its language.
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModel;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteModelManager {
  private static final RemoteModelManager INSTANCE = new RemoteModelManager();
  private final Set<String> downloaded = ConcurrentHashMap.newKeySet();

  public static RemoteModelManager getInstance() {
    return INSTANCE;
  }

  public Task<Boolean> isModelDownloaded(DigitalInkRecognitionModel model) {
    return Tasks.forResult(downloaded.contains(model.getLanguage()));
  }

  public Task<Void> download(DigitalInkRecognitionModel model, DownloadConditions conditions) {
    downloaded.add(model.getLanguage());
    return Tasks.forResult(null);
  }
}
