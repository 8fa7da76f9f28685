/*
 * Pairs a circuit end point with an integer path protection code as a mutable record, each reached
 * through a getter and setter.
 */
package sellatix.cms.model;

/**
* Implementation of a ICircuitDropInfo.
* 
*/

public class CircuitDropInfo
   implements ICircuitDropInfo
{
   protected ICircuitEnd dropPoint;
   protected int pathProt;
   
   /**
    * Leaves dropPoint null and pathProt 0 until the setters or the full constructor supply them.
    */
   public CircuitDropInfo()
   {}
   
   public CircuitDropInfo(ICircuitEnd dropPoint, int pathProt)
   {
      this.dropPoint = dropPoint;
      this.pathProt = pathProt;
   }

   //------------------------------------------------------------------
   // ICircuitDropInfo Properties
   //------------------------------------------------------------------
   
   public ICircuitEnd getDropPoint() {
      return dropPoint;
   }

   public void setDropPoint(ICircuitEnd dropPoint) {
      this.dropPoint = dropPoint;
   }

   public int getPathProt() {
      return pathProt;
   }

   public void setPathProt(int pathProt) {
      this.pathProt = pathProt;
   }
}
