/*
 * Runs on the event thread after the click delay and starts in-place renaming on the pane that
 * owns the listener.
 */
package de.javasoft.plaf.synthetica.filechooser;

class SyntheticaFileChooserUI$FilePane$FilePaneMouseListener$1$1 implements Runnable {
  final SyntheticaFileChooserUI$FilePane$FilePaneMouseListener$1 editThread;

  SyntheticaFileChooserUI$FilePane$FilePaneMouseListener$1$1(SyntheticaFileChooserUI$FilePane$FilePaneMouseListener$1 thread) {
    this.editThread = thread;
  }

  public void run() {
    editThread.listener.filePane.editFileName();
  }
}
