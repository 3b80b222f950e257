/*
 * Prints caller-supplied HTML by loading it into a WebView that is never added to a layout. Once
 * the page finishes loading, it opens the system print dialog with an A4, marginless job.
 */
package pl.ixredex.app;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Plugin drukowania na Androida: renderuje HTML w ukrytym WebViewie
 * i oddaje go systemowemu oknu drukowania.
 */
@CapacitorPlugin(name = "OptoPrint")
public class OptoPrintPlugin extends Plugin {

  // Trzymamy referencje do WebView, zeby nie zostal zwolniony w trakcie drukowania.
  private android.webkit.WebView heldWebView;

  @PluginMethod
  public void printHtml(PluginCall call) {
    final String html = call.getString("html", "");
    // When jobName is absent, "IxreDex-raport" names both the print job and the adapter document.
    final String jobName = call.getString("jobName", "IxreDex-raport");

    // WebView must be created and driven on the UI thread, so all the printing work runs there.
    getActivity().runOnUiThread(() -> {
      try {
        android.webkit.WebView w = new android.webkit.WebView(getContext());
        w.setWebViewClient(new android.webkit.WebViewClient() {
          @Override
          public void onPageFinished(android.webkit.WebView v, String url) {
            try {
              android.print.PrintManager pm = (android.print.PrintManager)
                  getContext().getSystemService(android.content.Context.PRINT_SERVICE);
              android.print.PrintDocumentAdapter adapter =
                  v.createPrintDocumentAdapter(jobName);
              android.print.PrintAttributes attrs =
                  new android.print.PrintAttributes.Builder()
                  .setMediaSize(android.print.PrintAttributes.MediaSize.ISO_A4)
                  .setMinMargins(android.print.PrintAttributes.Margins.NO_MARGINS)
                  .build();
              pm.print(jobName, adapter, attrs);
              // Resolves as soon as the print dialog receives the job, not when the user finishes
              // or cancels printing.
              call.resolve();
            } catch (Exception e) {
              call.reject("Nie udalo sie otworzyc druku: " + e.getMessage());
            }
          }
        });
        // Each call overwrites the previous reference, so only the newest WebView is held.
        heldWebView = w;
        w.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
      } catch (Exception e) {
        call.reject("Blad druku: " + e.getMessage());
      }
    });
  }
}
