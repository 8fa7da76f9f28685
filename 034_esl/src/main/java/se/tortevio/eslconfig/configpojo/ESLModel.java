package se.tortevio.eslconfig.configpojo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.enums.ESLOrientation;
import se.tortevio.serverapi.enums.ViewType;

/**
 * A label layout (model) of a product: its views per IPF (price and LED views), its info views and
 * overlay view (for all IPFs), its timings and its split into several items (multi-item).
 */
public class ESLModel {

    /** A view and the IPF it belongs to (null: all IPFs). */
    public static class ModelView {
        private String ipf;
        private ESLView view;

        ModelView() {
        }

        ModelView(String ipf, ESLView view) {
            this.ipf = ipf;
            this.view = view;
        }

        public String getIpf() { return ipf; }
        public ESLView getView() { return view; }
    }

    /** The price views by IPF name. */
    public static class ViewsInfo {
        private final Map<String, ESLView> priceViewsPerIpf;

        ViewsInfo(Map<String, ESLView> priceViewsPerIpf) {
            this.priceViewsPerIpf = priceViewsPerIpf;
        }

        public Map<String, ESLView> getPriceViewsPerIpf() { return priceViewsPerIpf; }
    }

    private ConfigId id;
    private String name;
    private int flashOnTime;
    private int flashOffTime;
    private Integer scrollTime;
    private ESLOrientation orientation = ESLOrientation.DEGREES_0;
    private int horizontalSplits;
    private int verticalSplits;
    private int splitLineWidth;
    private boolean isDefault;
    private boolean disabled;
    private List<ModelView> views = new ArrayList<>();
    private Set<Byte> unusedPages = new TreeSet<>();
    private transient ESLProduct product;

    ESLModel() {
    }

    public ESLModel(ConfigId id, String name, int flashOnTime, int flashOffTime, int scrollTime, ESLOrientation orientation,
            int horizontalSplits, int verticalSplits, int splitLineWidth, boolean isDefault) {
        this.id = id;
        this.name = name;
        this.flashOnTime = flashOnTime;
        this.flashOffTime = flashOffTime;
        this.scrollTime = scrollTime;
        this.orientation = orientation == null ? ESLOrientation.DEGREES_0 : orientation;
        this.horizontalSplits = horizontalSplits;
        this.verticalSplits = verticalSplits;
        this.splitLineWidth = splitLineWidth;
        this.isDefault = isDefault;
    }

    public ConfigId getId() { return id; }
    public void setId(ConfigId id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getFlashOnTime() { return flashOnTime; }
    public void setFlashOnTime(int t) { this.flashOnTime = t; }
    public int getFlashOffTime() { return flashOffTime; }
    public void setFlashOffTime(int t) { this.flashOffTime = t; }
    public Integer getScrollTime() { return scrollTime; }
    public void setScrollTime(Integer t) { this.scrollTime = t; }
    public ESLOrientation getOrientation() { return orientation; }
    public void setOrientation(ESLOrientation orientation) { this.orientation = orientation; }
    public int getHorizontalSplits() { return horizontalSplits; }
    public void setHorizontalSplits(int n) { this.horizontalSplits = n; }
    public int getVerticalSplits() { return verticalSplits; }
    public void setVerticalSplits(int n) { this.verticalSplits = n; }
    public int getSplitLineWidth() { return splitLineWidth; }
    public void setSplitLineWidth(int w) { this.splitLineWidth = w; }
    public boolean isDefault() { return isDefault; }
    public void setDefault(boolean isDefault) { this.isDefault = isDefault; }
    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }
    public ESLProduct getProduct() { return product; }
    public void setProduct(ESLProduct product) { this.product = product; }

    /** A model split into parts shows one item per part. */
    public boolean isMultiItem() {
        return horizontalSplits > 0 || verticalSplits > 0;
    }

    /** The ESL type the model is for: the first type its product is connected to. */
    public ESLType getEslTypeForModel() {
        if (product == null || product.getConnectedEslTypesImmutable().isEmpty()) {
            return null;
        }
        return product.getConnectedEslTypesImmutable().get(0);
    }

    public void addView(String ipf, ESLView view) {
        views.add(new ModelView(ipf, view));
    }

    public void removeView(String ipf, ESLView view) {
        views.removeIf(mv -> mv.view == view && Objects.equals(mv.ipf, ipf));
    }

    public List<ESLView> getAllViews() {
        List<ESLView> all = new ArrayList<>();
        for (ModelView mv : views) {
            all.add(mv.view);
        }
        return all;
    }

    public List<ModelView> getModelViews() {
        return views;
    }

    public int getNumberOfViews(ViewType type) {
        int n = 0;
        for (ModelView mv : views) {
            if (mv.view.getType() == type) {
                n++;
            }
        }
        return n;
    }

    /** Whether a view of the type serves the IPF: one of that IPF, or one for all IPFs. */
    public boolean containsViewForIPF(ViewType type, String ipf) {
        return findView(type, ipf) != null;
    }

    private ESLView findView(ViewType type, String ipf) {
        ESLView common = null;
        for (ModelView mv : views) {
            if (mv.view.getType() != type) {
                continue;
            }
            if (Objects.equals(mv.ipf, ipf)) {
                return mv.view;
            }
            if (mv.ipf == null || ipf == null) {
                common = common == null ? mv.view : common;
            }
        }
        return common;
    }

    /** The price view of the IPF; with fallback the default (first) price view when it has none. */
    public ESLView getPriceView(String ipf, boolean fallbackToDefault) {
        ESLView v = findView(ViewType.PRICE, ipf);
        if (v == null && fallbackToDefault) {
            for (ModelView mv : views) {
                if (mv.view.getType() == ViewType.PRICE) {
                    return mv.view;
                }
            }
        }
        return v;
    }

    public ESLView getLedView(String ipf) {
        return findView(ViewType.LED, ipf);
    }

    public ESLView getOverlayView() {
        return findView(ViewType.OVERLAY, null);
    }

    public List<ESLView> getInfoViews() {
        List<ESLView> info = new ArrayList<>();
        for (ModelView mv : views) {
            if (mv.view.getType() == ViewType.INFO) {
                info.add(mv.view);
            }
        }
        return info;
    }

    /** IPF names that have a view of their own. */
    public Set<String> getAllIPFsInUse() {
        Set<String> ipfs = new LinkedHashSet<>();
        for (ModelView mv : views) {
            if (mv.ipf != null) {
                ipfs.add(mv.ipf);
            }
        }
        return ipfs;
    }

    public ViewsInfo getViewsInfo() {
        Map<String, ESLView> map = new LinkedHashMap<>();
        for (ModelView mv : views) {
            if (mv.view.getType() == ViewType.PRICE && mv.ipf != null) {
                map.put(mv.ipf, mv.view);
            }
        }
        return new ViewsInfo(map);
    }

    private int pageCount() {
        ESLType type = getEslTypeForModel();
        return type == null || type.getDriver() == null ? 0 : type.getDriver().getNoOfPages();
    }

    /** Whether the label has a page left for one more info view. */
    public boolean canAddMoreInfoPages() {
        setupUnusedPages();
        return !unusedPages.isEmpty();
    }

    /** Whether the label has a page left for one more scroll page of the view. */
    public boolean canAddMoreScrollPages(ESLView view) {
        setupUnusedPages();
        return !unusedPages.isEmpty();
    }

    public Set<Byte> getUnusedPages() {
        return unusedPages;
    }

    /** The label pages no view is sent to (page 0 is the price page). */
    public void setupUnusedPages() {
        unusedPages = new TreeSet<>();
        for (int p = 1; p < pageCount(); p++) {
            unusedPages.add((byte) p);
        }
        for (ModelView mv : views) {
            Integer reg = mv.view.getConfigRegister();
            if (mv.view.getType() == ViewType.INFO && reg != null) {
                for (int p = reg; p < reg + mv.view.getNumOfScrollPages(); p++) {
                    unusedPages.remove((byte) p);
                }
            }
        }
    }

    /** Works out the label pages each view takes: from its register, one per scroll page. */
    public void precalculateActualPages() {
        for (ModelView mv : views) {
            ESLView v = mv.view;
            int first = v.getType() == ViewType.INFO && v.getConfigRegister() != null ? v.getConfigRegister() : 0;
            List<Integer> pages = new ArrayList<>();
            if (v.getType() == ViewType.PRICE || v.getType() == ViewType.INFO) {
                for (int p = first; p < first + v.getNumOfScrollPages(); p++) {
                    pages.add(p);
                }
            }
            v.setActualPages(pages);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
