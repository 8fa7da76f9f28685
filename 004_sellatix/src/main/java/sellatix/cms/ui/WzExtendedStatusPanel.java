/*
 * Status panel variant that can empty its stack or keep only one entry.
 */
package sellatix.cms.ui;

import javax.swing.JPanel;

public class WzExtendedStatusPanel extends WzStatusPanel {

  public WzExtendedStatusPanel() {
    super(true);
  }

  public WzExtendedStatusPanel(int iMaxNumberToHold) {
    super(true);
    componentStack.setSize(iMaxNumberToHold);
    this.componentStack.clear();
  }


  public void clearAllInfo() {
    componentStack.clear();
  }

  /**
   * Walks downward so that removals don't shift indexes not yet visited.
   */
  public void clearAllExcept(int iIndexToHold) {

    for (int i = componentStack.size() - 1; i >= 0; i--) {
      if (i != iIndexToHold) {
        JPanel component = (JPanel)componentStack.remove(i);
      }
    }

    redoLayout();
  }


}
