/*
 * Converts LO definitions into VT definitions. VT definitions pass through and old-model adapters
 * yield their wrapped model; any other definition is rebuilt as a VtDefModel from its LO number
 * fields, its ADIT model and that ADIT's node model. The array form converts element by element.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IVtAditModel;
import sellatix.cms.model.IVtDefModel;
import sellatix.util.ILoNum;

public class IVtDefModelFactory {
    
    public static IVtDefModel create(ILoDefModel aDef) {
        IVtDefModel def;
        if (aDef == null) {
            def = null;
        }
        else if (aDef instanceof IVtDefModel) {
            def = (IVtDefModel)aDef;
        }
        else if (aDef instanceof OldVtDefModelAdapter) {
            // it is an old-model so return the wrapped object
            def = ((OldVtDefModelAdapter)aDef).getOldModel();
        }
        else {
            ILoNum loNum = aDef.getLoNum();
            int pathWidth = 0;
            short groupNum = 0;
            short numInGroup = 0;
            // Without an LO number, path width, group number and number in group all default to 0.
            if (loNum != null) {
                pathWidth = loNum.getLoPathWidth();
                groupNum = loNum.getIdlGroupNum();
                numInGroup = loNum.getIdlNumInGroup();
            }
            ILoAditModel loAdit = aDef.getLoAdit();
            // The node model is read from the ADIT model whether or not that ADIT is an old
            // adapter.
            INodeModel ftg = loAdit == null ? null : loAdit.getNodeModel();
            IVtAditModel vtAdit = null;
            // Only an ADIT held in an OldVtAditModelAdapter is passed on; any other ADIT leaves
            // vtAdit null, though its node model is still used.
            if (loAdit != null && loAdit instanceof OldVtAditModelAdapter) {
                vtAdit = ((OldVtAditModelAdapter)loAdit).getOldModel();
            }
            def = new VtDefModel(ftg, vtAdit, groupNum, numInGroup, pathWidth);
        }
        return def;
    }

    public static IVtDefModel[] create(ILoDefModel[] aDef) {
        // Null input gives an empty array rather than null.
        int len = (aDef == null) ? 0 : aDef.length;
        IVtDefModel[] w = new IVtDefModel[len];

        for (int i = 0; i < len; ++i) {
            w[i] = create(aDef[i]);
        }
        return w;
    }
    
    // util-like class should not have an instance
    private IVtDefModelFactory() {}
}
