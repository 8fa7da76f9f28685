package sellatix.cms.model;

/**
 * An immutable record of a roll mode together with the error that made the roll fail.
 */
public class PathFailedRoll implements IPathFailedRoll {
    private int rollMode;
    private int rollError;
    
    /**	Creates an IPathFailedRoll object. 
	 * 	@param rollMode One of the integers in ICmsRoll.
	 * 	@param rollError One of the integers in IPathFailedRollParams.
	 * 	@see	ICmsRoll
	 */
    public PathFailedRoll(int rollMode, int rollError) {
        this.rollMode = rollMode;
        this.rollError = rollError;
    }		
		
	public int getRollMode() { return rollMode; }
	
	public int getRollError() { return rollError; }
}
