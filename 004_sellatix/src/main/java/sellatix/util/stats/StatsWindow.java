package sellatix.util.stats;

import sellatix.util.KDebug;

/**
 * Debug command hook for the CTC CORBA traces window
 */
public class StatsWindow {
  /**
   * Eager singleton. Loading this class also calls StatsMgr.instance() to get the debug hook.
   */
  private static final StatsWindow _instance = new StatsWindow();

  private static final KDebug dbg = StatsMgr.instance().getDebug();
  
  /**
   * StatsFrame appends the boot debug name to this on first instance creation, so it is not final.
   */
  protected static String statsWindowName = "CTC CORBA Traces";
  protected static final String BOOT_DEBUG_NAME = "boot.debug.name";
  
  private StatsWindow() {
  }
  
  /**
   * Initialise: registers the "display" debug command.
   */
  public void init() {
    // Registers this object's display() as the "display" debug command.
    dbg.addCommand(this, "display", "Display the CTC CORBA traces window");
  }

  /**
   * Display the CTC CORBA traces window.
   */
  public final void display() {
    StatsFrame.instance().display();
  }
  
  /**
   * Get singleton instance
   */
  public static StatsWindow instance() {
    return _instance;
  }
}
