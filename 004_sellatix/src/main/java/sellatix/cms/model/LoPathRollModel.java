package sellatix.cms.model;

/**
 * A roll operation for a low order circuit.
 *
 */
public class LoPathRollModel extends PathRollModel implements ILoPathRollModel {

   /**
    * The roll number, circuit id and hours and minutes go to the superclass; only the from and to
    * paths are kept here.
    */
   public LoPathRollModel(ILoDefModel rollFromPath, ILoDefModel rollToPath, int rollNumber, ICircuitId circuitId, short hrs, short mins) {
      super(rollNumber, circuitId, hrs, mins);
      this.rollFromPath = rollFromPath;
      this.rollToPath = rollToPath;
   }

   /**
    * Gets the path to be rolled from.
    *
    * @return
    */
   public ILoDefModel getRollFromPath() {
      return rollFromPath;
   }

   /**
    * Gets the path to be rolled to.
    *
    * @return
    */
   public ILoDefModel getRollToPath() {
      return rollToPath;
   }
   private ILoDefModel rollFromPath;
   private ILoDefModel rollToPath;
}
