package sellatix.cms.ui.blsr;

import sellatix.cms.model.ITdmPortModel;

/**
 * Class to represent a TDM port on a BlsrNode.
 * It is just a wrapper class for the ITdmPortModel, together with its working flag.
 */
public class BlsrPort  {

    private ITdmPortModel tdmPortModel;
    private boolean working;
    
    public BlsrPort(ITdmPortModel tpm, boolean working) {
        this.tdmPortModel = tpm;
        this.working = working;
    }
    
    /**
     * Two wrappers of null models are equal whatever their working flag. Otherwise both the model
     * and the working flag must match. hashCode is not overridden, so hash collections do not use
     * this equality.
     */
    public boolean equals(Object obj) {
        if (obj instanceof BlsrPort) {
            BlsrPort cp = (BlsrPort)obj;
            ITdmPortModel otpm = cp.getTdmPortModel();
            if (tdmPortModel == null && otpm == null) return true;
            if (tdmPortModel != null && tdmPortModel.equals(otpm) && working == cp.isWorking()) return true;
        }
        return false;
    }

	public ITdmPortModel getTdmPortModel() {
		return tdmPortModel;
	}
	public String toString(){
        String tdmStr;
        if (null != tdmPortModel){
            tdmStr = tdmPortModel.toString();
        }else{
            tdmStr = "null";
        }
        return  "BlsrPort wrapper for (ITdmPortModel="+
                tdmStr + ", working=" + working+")";
	}
	public boolean isWorking() {
		return working;
	}
    }
