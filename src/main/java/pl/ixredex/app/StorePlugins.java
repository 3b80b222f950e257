/*
 * Static registration hook called from MainActivity; its register body is empty.
 */
package pl.ixredex.app;

import com.getcapacitor.BridgeActivity;

final class StorePlugins {
  private StorePlugins() {}

  static void register(BridgeActivity activity) {
  }
}
