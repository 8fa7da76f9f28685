/*
 * Waits 250 ms after a single click. If no later click has cleared the listener's singleClick
 * flag, it schedules renaming on the event thread.
 */
package de.javasoft.plaf.synthetica.filechooser;

import javax.swing.SwingUtilities;

class SyntheticaFileChooserUI$FilePane$FilePaneMouseListener$1 extends Thread {
  final SyntheticaFileChooserUI$FilePane$FilePaneMouseListener listener;

  SyntheticaFileChooserUI$FilePane$FilePaneMouseListener$1(SyntheticaFileChooserUI$FilePane$FilePaneMouseListener mouseListener) {
    super();
    this.listener = mouseListener;
  }

  @Override
  public void run() {
    try {
      // An interrupt only ends the wait early; the flag is still checked.
      Thread.sleep(250L);
    } catch (InterruptedException exc) {
    }
    if (listener.singleClick)
      SwingUtilities.invokeLater(new SyntheticaFileChooserUI$FilePane$FilePaneMouseListener$1$1(this));
  }
}
