/*
 * Checks that starting MainActivity registers the three plugins under their bridge names, so calls
 * naming OptoPrint, OptoInk or OptoSaveFile reach these classes.
 */
package pl.ixredex.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainActivityTest extends BridgeCalls {
  @Test
  public void startRegistersThePluginsByName() {
    assertEquals(OptoPrintPlugin.class, bridge.getPlugin("OptoPrint").getInstance().getClass());
    assertEquals(OptoInkPlugin.class, bridge.getPlugin("OptoInk").getInstance().getClass());
    assertEquals(OptoSaveFilePlugin.class, bridge.getPlugin("OptoSaveFile").getInstance().getClass());
  }
}
