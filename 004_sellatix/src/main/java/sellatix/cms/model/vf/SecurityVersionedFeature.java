package sellatix.cms.model.vf;

import sellatix.cms.model.Feature;

/** A class for checking to see if a node is security compatible.
 */
public class SecurityVersionedFeature extends sellatix.cms.model.vf.AbstractVersionedFeature {

  /** Simple constructor.*/
  public SecurityVersionedFeature() {
    // Registers under SECURITY_VERSIONING with SECURITY_6_0 as this feature's version.
    super(Feature.SECURITY_VERSIONING, SecurityVersion.SECURITY_6_0);
  }

  /** @return 0 if feature is equal to this one, 2 otherwise.
   */
  public int getCompatibility(AbstractVersionedFeature feature) {
    // Only 0 or 2 is ever returned; a feature that equals this one gives 0, and any other gives 2.
    int rc;

    // two instances of this feature can use equals to determine
    // compatibility
    if (feature.equals(this)) {
      rc = 0;
    } else {
      rc = 2;
    }
    return (rc);
  }
}
