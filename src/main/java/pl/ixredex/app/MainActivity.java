/*
 * Registers the app's plugins, then starts the Capacitor bridge; registration must run before
 * super.onCreate so the bridge sees them.
 */
package pl.ixredex.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    registerPlugin(OptoPrintPlugin.class);
    registerPlugin(OptoInkPlugin.class);
    registerPlugin(OptoSaveFilePlugin.class);
    StorePlugins.register(this);
    super.onCreate(savedInstanceState);
  }
}
