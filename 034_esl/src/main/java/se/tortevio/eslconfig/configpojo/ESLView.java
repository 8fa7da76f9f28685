package se.tortevio.eslconfig.configpojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.enums.ViewType;

/**
 * A view (page) of a model: its fields, its type, the label page (config register) it is sent to,
 * and the label pages it takes (one per scroll page).
 */
public class ESLView {
    private ConfigId id;
    private String name;
    private ViewType type;
    private boolean inverted;
    private Integer configRegister;
    private List<Integer> actualPages = new ArrayList<>();
    private List<ESLField> fields = new ArrayList<>();

    ESLView() {
    }

    public ESLView(ConfigId id, String name, ViewType type, boolean inverted) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.inverted = inverted;
    }

    public ESLView(String name, ViewType type) {
        this(new ConfigId(-1), name, type, false);
    }

    public ConfigId getId() { return id; }
    public void setId(ConfigId id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public ViewType getType() { return type; }
    public boolean isPriceView() { return type == ViewType.PRICE; }
    public boolean isInverted() { return inverted; }
    public void setInverted(boolean inverted) { this.inverted = inverted; }
    public Integer getConfigRegister() { return configRegister; }
    public void setConfigRegister(Integer configRegister) { this.configRegister = configRegister; }
    public List<Integer> getActualPages() { return actualPages; }
    public void setActualPages(List<Integer> actualPages) { this.actualPages = actualPages == null ? new ArrayList<>() : new ArrayList<>(actualPages); }

    public void addField(ESLField field) { fields.add(field); }
    public void removeField(ESLField field) { fields.remove(field); }
    public ESLField getField(int index) { return fields.get(index); }
    public boolean isFieldListEmpty() { return fields.isEmpty(); }
    public List<ESLField> getAllFieldsImmutable() { return Collections.unmodifiableList(fields); }

    /** Moves the field at from to position to. */
    public void reorder(int from, int to) {
        fields.add(to, fields.remove(from));
    }

    private List<ESLField> byZorder() {
        List<ESLField> sorted = new ArrayList<>(fields);
        sorted.sort(java.util.Comparator.comparingInt(ESLField::getServerSideZorder));
        return sorted;
    }

    /** Puts the field on top of all others (fields are renumbered 0.. in stacking order). */
    public void bringToFront(ESLField field) {
        move(field, Integer.MAX_VALUE);
    }

    public void sendToBack(ESLField field) {
        move(field, Integer.MIN_VALUE);
    }

    /** One step up in the stacking order. */
    public void bringForward(ESLField field) {
        move(field, 1);
    }

    public void sendBackward(ESLField field) {
        move(field, -1);
    }

    private void move(ESLField field, int step) {
        List<ESLField> order = byZorder();
        int i = order.indexOf(field);
        if (i < 0) {
            return;
        }
        order.remove(i);
        int to = step == Integer.MAX_VALUE ? order.size() : step == Integer.MIN_VALUE ? 0 : Math.max(0, Math.min(order.size(), i + step));
        order.add(to, field);
        for (int z = 0; z < order.size(); z++) {
            order.get(z).setServerSideZorder(z);
        }
    }

    /** The most presentations a scrolling field has, at least 1. */
    public int getNumOfScrollPages() {
        int pages = 1;
        for (ESLField f : fields) {
            if (f.getSegmentScroll()) {
                pages = Math.max(pages, f.getAllFieldPresentationsImmutable().size());
            }
        }
        return pages;
    }

    @Override
    public String toString() {
        return name;
    }
}
