package se.tortevio.basesupport.pojo.prc;

/** Item properties every server has. */
public enum SystemDefinedItemProperty {
    ITEMID, NAME, SIC_NUMBER, PFI_UPDATE_TIME;

    public ItemPropertyId getDefaultItemPropertyId() {
        return new ItemPropertyId(name(), this == SIC_NUMBER ? ItemPropertyId.ItemPropertySourceType.SIC
                : ItemPropertyId.ItemPropertySourceType.ITEM);
    }
}
