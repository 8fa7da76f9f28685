/*
 * Converts HO UPSR attributes into STS UPSR attributes. A value already of the STS type passes
 * through; otherwise its SF BER level, SD BER level, reversion and switch-on-PDI-P settings are
 * copied into a new StsUpsrAttributes.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.IHoUpsrAttributes;
import sellatix.cms.model.IStsUpsrAttributes;

public class IStsUpsrAttributesFactory {
    
    public static IStsUpsrAttributes create(IHoUpsrAttributes aUpsrAttr) {
        IStsUpsrAttributes upsrAttr;
        if (aUpsrAttr == null) {
            upsrAttr = null;
        }
        else if (aUpsrAttr instanceof IStsUpsrAttributes) {
            upsrAttr = (IStsUpsrAttributes)aUpsrAttr;
        }
        else {
            upsrAttr = new StsUpsrAttributes(
                    aUpsrAttr.getUpsrSfBerLevel(),
                    aUpsrAttr.getUpsrSdBerLevel(),
                    aUpsrAttr.getUpsrReversion(),
                    aUpsrAttr.getUpsrSwitchOnPdiP());
        }
        return upsrAttr;
    }

    public static IStsUpsrAttributes[] create(IHoUpsrAttributes[] aUpsrAttr) {
        // A null array gives an empty result; each element is converted separately, so null
        // elements stay null.
        int len = aUpsrAttr == null ? 0 : aUpsrAttr.length;
        IStsUpsrAttributes[] v = new IStsUpsrAttributes[len];

        for (int i = 0; i < len; ++i) {
            v[i] = create(aUpsrAttr[i]);
        }
        return v;
    }
    
    // util-like class should not have an instance
    private IStsUpsrAttributesFactory() {}
}
