package se.tortevio.eslconfig.configpojo;

import se.tortevio.serverapi.ec.EslMultiItemProperty;

/** A presentation that shows a value: a fixed (hard) value or an item property. */
public interface DataSourceAccess {
    String getHardValue();

    void setHardValue(String hardValue);

    EslMultiItemProperty getMultiProp();

    void setMultiProp(EslMultiItemProperty multiProp);
}
