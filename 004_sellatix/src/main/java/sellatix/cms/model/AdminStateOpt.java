/*
 * Holds one mutable integer admin state behind the IAdminStateOpt interface, and duplicate copies
 * that value into a new, separate instance.
 */
package sellatix.cms.model;

/**
* Implementation of a IAdminStateOpt.
* A set of optional properties for an administration state.
*/

public class AdminStateOpt implements IAdminStateOpt {
   protected int adminState;

   /**
    * The no-argument form leaves adminState at the int default of 0 until setAdminState is called.
    */
   public AdminStateOpt() {}

   public AdminStateOpt(int adminState) {
      this.adminState = adminState;
   }

   //------------------------------------------------------------------
   // IAdminStateOpt
   //------------------------------------------------------------------

   public IAdminStateOpt duplicate() {
      // Builds a new object from the getter's value, so a later setAdminState on either copy
      // leaves the other unchanged.
      return new AdminStateOpt(getAdminState());
   }

   //------------------------------------------------------------------
   // IAdminStateOpt Properties
   //------------------------------------------------------------------

   public int getAdminState() {
      return adminState;
   }

   public void setAdminState(int adminState) {
      this.adminState = adminState;
   }
}
