package se.tortevio.eslconfig.configpojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.enums.FieldPresentationType;

/**
 * A field of a view: its presentations, in order. A segment field with segment scroll shows its
 * presentations one per scroll page; otherwise the first presentation whose rules hold is shown.
 * The link order picks the item of a multi-item label (0: the main item).
 */
public class ESLField {
    private ConfigId id;
    private FieldPresentationType type;
    private int linkOrder;
    private int serverSideZorder;
    private boolean flashing;
    private List<ESLFieldPresentation> presentations = new ArrayList<>();

    ESLField() {
    }

    public ESLField(ConfigId id, FieldPresentationType type, int linkOrder) {
        this.id = id;
        this.type = type;
        this.linkOrder = linkOrder;
    }

    public ESLField(FieldPresentationType type) {
        this(new ConfigId(-1), type, 0);
    }

    public ConfigId getId() { return id; }
    public void setId(ConfigId id) { this.id = id; }
    public FieldPresentationType getType() { return type; }
    public int getLinkOrder() { return linkOrder; }
    public int getServerSideZorder() { return serverSideZorder; }
    public void setServerSideZorder(int z) { this.serverSideZorder = z; }
    public boolean isFlashing() { return flashing; }
    public void setFlashing(boolean flashing) { this.flashing = flashing; }

    /** Segment fields with more than one presentation scroll through them. */
    public boolean getSegmentScroll() {
        return type == FieldPresentationType.Segment && presentations.size() > 1;
    }

    /** The device field a segment field shows in, or null for other fields. */
    public SegmentFieldName getDriverFieldName() {
        for (ESLFieldPresentation p : presentations) {
            if (p instanceof ESLSegmentFieldPresentation) {
                return ((ESLSegmentFieldPresentation) p).getDriverFieldName();
            }
        }
        return null;
    }

    public void addPresentation(ESLFieldPresentation p) { presentations.add(p); }
    public void addPresentation(int index, ESLFieldPresentation p) { presentations.add(Math.min(index, presentations.size()), p); }
    public ESLFieldPresentation getPresentation(int index) { return presentations.get(index); }
    public ESLFieldPresentation removePresentation(int index) { return presentations.remove(index); }
    public boolean isPresentationsEmpty() { return presentations.isEmpty(); }
    public List<ESLFieldPresentation> getAllFieldPresentationsImmutable() { return Collections.unmodifiableList(presentations); }

    /** The presentation of the scroll page; the last one when the page is past the end. */
    public ESLFieldPresentation getPresentationWithScrollAdjustment(int scrollPage) {
        if (presentations.isEmpty()) {
            return null;
        }
        return presentations.get(Math.max(0, Math.min(scrollPage, presentations.size() - 1)));
    }

    @Override
    public String toString() {
        return "Field " + id + " " + type;
    }
}
