/*
 * Converts HO path definitions into STS path definitions. A definition that is already of the STS
 * type is returned as is, an old-model adapter yields its wrapped model, and anything else is
 * rebuilt as a new StsPathDefModel from its pool, path width and starting HO number.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IStsPathDefModel;
import sellatix.util.IHoNum;

public class IStsPathDefModelFactory {
    
    public static IStsPathDefModel create(IHoPathDefModel aDef) {
        IStsPathDefModel def;
        if (aDef == null) {
            def = null;
        }
        else if (aDef instanceof IStsPathDefModel) {
            def = (IStsPathDefModel)aDef;
        }
        else if (aDef instanceof OldStsPathDefModelAdapter) {
            // it is an old-model so return the wrapped object
            def = ((OldStsPathDefModelAdapter)aDef).getOldModel();
        }
        else {
            // With no starting HO the start number defaults to 0.
            short startHoNum = 0;
            IHoNum startingHo = aDef.getStartingHo();
            if (startingHo != null) {
                startHoNum = startingHo.getIdlHoNum();
            }
            IPoolModel pool = aDef.getPool();
            // A pool held in an old-model adapter is unwrapped so the new definition refers to the
            // underlying pool.
            if (pool != null && pool instanceof OldPoolModelAdapter) {
                pool = ((OldPoolModelAdapter)pool).getOldModel();
            }
            def = new StsPathDefModel(pool, aDef.getPathWidth(), startHoNum);
        }
        return def;
    }
    
    public static IStsPathDefModel[] create(IHoPathDefModel[] aDef) {
        // A null array yields an empty array, not null; null elements map to null entries.
        int len = (aDef != null) ? aDef.length : 0;
        IStsPathDefModel[] defs = new IStsPathDefModel[len];
        for (int i = 0; i < len; ++i) {
            defs[i] = create(aDef[i]);
        }
        return defs;
    }
    
    // util-like class should not have an instance
    private IStsPathDefModelFactory() {}
}
