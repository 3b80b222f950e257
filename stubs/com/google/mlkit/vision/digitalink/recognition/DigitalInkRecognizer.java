// Stand-in for ML Kit's DigitalInkRecognizer: draws the ink's strokes on a white image and hands
// it to Debian's tesseract, read as one line of text in the model's language.
package com.google.mlkit.vision.digitalink.recognition;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.digitalink.common.RecognitionCandidate;
import com.google.mlkit.vision.digitalink.common.RecognitionResult;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public class DigitalInkRecognizer {
  private static final float HEIGHT = 40;
  private static final int PAD = 20;

  private final String language;

  DigitalInkRecognizer(String language) {
    this.language = language;
  }

  /**
   * Recognizes without checking that the model was downloaded, unlike ML Kit, whose recognizer
   * fails for a model not yet downloaded; it also gives at most one candidate and returns an
   * already completed Task, where ML Kit may give several and completes later.
   */
  public Task<RecognitionResult> recognize(Ink ink) {
    List<RecognitionCandidate> candidates = new ArrayList<>();
    try {
      BufferedImage image = draw(ink);
      if (image != null) {
        String text = tesseract(image);
        if (!text.isEmpty()) candidates.add(new RecognitionCandidate(text));
      }
    } catch (Exception e) {
      return Tasks.forException(e);
    }
    return Tasks.forResult(new RecognitionResult(candidates));
  }

  /** Holds nothing between calls: each recognize runs its own tesseract. */
  public void close() {}

  /** The ink scaled to HEIGHT px tall, or null for ink with no points. */
  private static BufferedImage draw(Ink ink) {
    float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
    for (Ink.Stroke s : ink.strokes) {
      for (Ink.Point p : s.points) {
        minX = Math.min(minX, p.x);
        minY = Math.min(minY, p.y);
        maxX = Math.max(maxX, p.x);
        maxY = Math.max(maxY, p.y);
      }
    }
    if (minX > maxX) return null;
    float scale = HEIGHT / Math.max(maxY - minY, 1);
    BufferedImage image = new BufferedImage(Math.round((maxX - minX) * scale) + 2 * PAD,
        Math.round((maxY - minY) * scale) + 2 * PAD, BufferedImage.TYPE_BYTE_GRAY);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    g.setColor(Color.BLACK);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setStroke(new BasicStroke(8, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    for (Ink.Stroke s : ink.strokes) {
      for (int i = 0; i < s.points.size(); i++) {
        Ink.Point a = s.points.get(Math.max(i - 1, 0));
        Ink.Point b = s.points.get(i);
        g.draw(new Line2D.Float(PAD + (a.x - minX) * scale, PAD + (a.y - minY) * scale,
            PAD + (b.x - minX) * scale, PAD + (b.y - minY) * scale));
      }
    }
    g.dispose();
    return image;
  }

  private String tesseract(BufferedImage image) throws Exception {
    File png = File.createTempFile("ink-", ".png");
    try {
      ImageIO.write(image, "png", png);
      Process p = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", language,
          "--psm", "7").start();
      String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
      if (p.waitFor() != 0) throw new Exception("tesseract: " + err.trim());
      return out.trim();
    } finally {
      png.delete();
    }
  }
}
