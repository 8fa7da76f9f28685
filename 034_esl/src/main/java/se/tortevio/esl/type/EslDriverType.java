package se.tortevio.esl.type;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import se.tortevio.commons.enums.EslDisplayType;
import se.tortevio.esl.esltype.EslBorderLayout;
import se.tortevio.serverapi.enums.ESLOrientation;

/** The driver of an ESL type: what the device is and can do. */
public class EslDriverType {
    private String name;
    private int type;
    private String article;
    private EslDisplayType displayType;
    private Integer xScreenDPI;
    private Integer yScreenDPI;
    private Dimension dmLabelScreenResolution;
    private Dimension segmentLabelOverlaySize;
    private Integer noOfPages;
    private boolean freezer;
    private int screenRefreshTime;
    private int processingTime;
    private int rechargeTime;
    private ESLOrientation orientation = ESLOrientation.DEGREES_0;
    private List<Color> colorPalette = new ArrayList<>();
    private List<Integer> compatibleTypes = new ArrayList<>();
    private Set<EslFeature> features = EnumSet.noneOf(EslFeature.class);
    private String deviceFileName;
    private EslBorderLayout borderLayout;
    private boolean hideInClient;
    private ValidTimes validFlashTimes = new ValidTimes(250, 500, 1000, 2000);
    private ValidTimes validScrollTimes = new ValidTimes(1000, 1500, 2000, 3000, 4000, 5000);

    public EslDriverType() {
    }

    public EslDriverType(String name, int type, String article, EslDisplayType displayType) {
        this.name = name;
        this.type = type;
        this.article = article;
        this.displayType = displayType;
    }

    public String getName() { return name; }
    public int getType() { return type; }
    public String getArticle() { return article; }
    public EslDisplayType getDisplayType() { return displayType; }
    public Integer getXScreenDPI() { return xScreenDPI; }
    public Integer getYScreenDPI() { return yScreenDPI; }
    public Dimension getDmLabelScreenResolution() { return dmLabelScreenResolution; }
    public Dimension getSegmentLabelOverlaySize() { return segmentLabelOverlaySize; }
    public Integer getNoOfPages() { return noOfPages; }
    public boolean isFreezer() { return freezer; }
    public int getScreenRefreshTime() { return screenRefreshTime; }
    public int getProcessingTime() { return processingTime; }
    public int getRechargeTime() { return rechargeTime; }
    public ESLOrientation getOrientation() { return orientation; }
    public List<Color> getColorPalette() { return colorPalette; }
    public List<Integer> getCompatibleTypes() { return compatibleTypes; }
    public Set<EslFeature> getFeatures() { return features; }
    public String getDeviceFileName() { return deviceFileName; }
    public EslBorderLayout getBorderLayout() { return borderLayout; }
    public boolean isHideInClient() { return hideInClient; }
    public ValidTimes getValidFlashTimes() { return validFlashTimes; }
    public ValidTimes getValidScrollTimes() { return validScrollTimes; }

    public void setScreenDpi(int x, int y) {
        this.xScreenDPI = x;
        this.yScreenDPI = y;
    }

    public void setDmLabelScreenResolution(Dimension d) { this.dmLabelScreenResolution = d; }
    public void setSegmentLabelOverlaySize(Dimension d) { this.segmentLabelOverlaySize = d; }
    public void setNoOfPages(int n) { this.noOfPages = n; }
    public void setFreezer(boolean freezer) { this.freezer = freezer; }
    public void setTimes(int screenRefresh, int processing, int recharge) {
        this.screenRefreshTime = screenRefresh;
        this.processingTime = processing;
        this.rechargeTime = recharge;
    }
    public void setOrientation(ESLOrientation orientation) { this.orientation = orientation; }
    public void setDeviceFileName(String deviceFileName) { this.deviceFileName = deviceFileName; }
    public void setBorderLayout(EslBorderLayout borderLayout) { this.borderLayout = borderLayout; }

    /** Whether the type has the feature; the barcode (may be null) names one label of the type. */
    public boolean hasFeature(EslFeature feature, Object barcode) {
        return features.contains(feature);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EslDriverType && ((EslDriverType) o).type == type && Objects.equals(((EslDriverType) o).name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }

    @Override
    public String toString() {
        return name + " " + type;
    }
}
