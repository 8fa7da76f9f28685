package sellatix.cms.model;

/**
 * Optional selector attributes of a path: the higher-order UPSR attributes or none.
 * SelectorAttrsOpt holds the value.
 */
public interface ISelectorAttrsOpt {
    ISelectorAttrsOpt duplicate();
    IHoUpsrAttributes getHoUpsrAttributes();
    void setHoUpsrAttributes(IHoUpsrAttributes hoUpsrAttributes);
}
