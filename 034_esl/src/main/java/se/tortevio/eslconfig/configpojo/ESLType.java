package se.tortevio.eslconfig.configpojo;

import se.tortevio.esl.type.EslDriverType;
import se.tortevio.serverapi.ec.ConfigId;

/** An ESL type connected to a product: labels of this type show the product's models. */
public class ESLType {
    private ConfigId id;
    private int eslTypeId;
    private EslDriverType driver;
    private boolean supportsPreloading;
    private transient ESLProduct product;

    ESLType() {
    }

    public ESLType(ConfigId id, int eslTypeId, ESLProduct product, EslDriverType driver) {
        this.id = id;
        this.eslTypeId = eslTypeId;
        this.product = product;
        this.driver = driver;
    }

    public ConfigId getId() { return id; }
    public int getEslTypeId() { return eslTypeId; }
    public EslDriverType getDriver() { return driver; }
    public ESLProduct getProduct() { return product; }
    void setProduct(ESLProduct product) { this.product = product; }

    /** Info pages follow the price page. */
    public int getFirstInfoPage() { return 1; }

    public int getNoOfInfoPages() {
        return driver == null ? 0 : Math.max(0, driver.getNoOfPages() - 1);
    }

    /** Whether labels of the type get preloaded timed updates; the barcode (may be null) names one label. */
    public boolean supportsPreloading(Object barcode) {
        return supportsPreloading;
    }

    public void setSupportsPreloading(boolean supportsPreloading) {
        this.supportsPreloading = supportsPreloading;
    }

    @Override
    public String toString() {
        return String.valueOf(eslTypeId);
    }
}
