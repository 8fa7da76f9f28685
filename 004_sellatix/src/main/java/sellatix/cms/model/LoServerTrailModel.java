/*
 * Holds the source and destination ends of a low order server trail and returns the start and end
 * path of each, or null when that end was given as null. Both ends also go to the superclass
 * constructor.
 */
package sellatix.cms.model;

public class LoServerTrailModel extends ServerTrailModel {

    public LoServerTrailModel(ILoServerTrailEnd srcEnd, ILoServerTrailEnd dstEnd) {
        super(srcEnd, dstEnd);
        // Stored again with the low order type so the getters below can call getTrailStart and
        // getTrailEnd.
        srcTrailEnd = srcEnd;
        dstTrailEnd = dstEnd;
    }

    public ILoDefModel getSrcTrailStart() {
        if (srcTrailEnd != null) {
            return srcTrailEnd.getTrailStart();
        }
        return null;
    }

    public ILoDefModel getSrcTrailEnd() {
        if (srcTrailEnd != null) {
            return srcTrailEnd.getTrailEnd();
        }
        return null;
    }

    public ILoDefModel getDstTrailStart() {
        if (dstTrailEnd != null) {
            return dstTrailEnd.getTrailStart();
        }
        return null;
    }

    public ILoDefModel getDstTrailEnd() {
        if (dstTrailEnd != null) {
            return dstTrailEnd.getTrailEnd();
        }
        return null;
    }

    protected ILoServerTrailEnd srcTrailEnd;
    protected ILoServerTrailEnd dstTrailEnd;
}
