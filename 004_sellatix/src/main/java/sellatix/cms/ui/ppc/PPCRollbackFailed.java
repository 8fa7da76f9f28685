/*
 * Checked exception that carries only a message.
 */
package sellatix.cms.ui.ppc;

public class PPCRollbackFailed extends Exception {
  public PPCRollbackFailed(String message){
    super(message);
  }
}
