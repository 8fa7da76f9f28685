package se.tortevio.eslconfig.configpojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.tortevio.serverapi.ec.ConfigId;

/** A product: the models (layouts) and the ESL types connected to it. */
public class ESLProduct {
    private ConfigId id;
    private String name;
    private List<ESLModel> models = new ArrayList<>();
    private List<ESLType> types = new ArrayList<>();

    ESLProduct() {
    }

    public ESLProduct(ConfigId id, String name) {
        this.id = id;
        this.name = name;
    }

    public ConfigId getId() { return id; }
    public String getName() { return name; }

    /** Sets the back references of models and types (after reading the product). */
    public ESLProduct link() {
        models.forEach(m -> m.setProduct(this));
        types.forEach(t -> t.setProduct(this));
        return this;
    }

    public void addEslModel(ESLModel model) {
        models.add(model);
        model.setProduct(this);
    }

    public void removeEslModel(ESLModel model) {
        models.remove(model);
    }

    /**
     * The product's own list of models, disabled ones included (they are shown greyed); callers
     * may change it.
     */
    public List<ESLModel> getAllModels() {
        return models;
    }

    /** A copy of the list of models. */
    public List<ESLModel> getAllModelsIncludingDisabled() {
        return new ArrayList<>(models);
    }

    public void addEslType(ESLType type) {
        types.add(type);
        type.setProduct(this);
    }

    public List<ESLType> getConnectedEslTypes() {
        return types;
    }

    /** The display type of the connected ESL types (of the first one), or null without types. */
    public se.tortevio.commons.enums.EslDisplayType getDisplayType() {
        return types.isEmpty() || types.get(0).getDriver() == null ? null : types.get(0).getDriver().getDisplayType();
    }

    public List<ESLType> getConnectedEslTypesImmutable() {
        return Collections.unmodifiableList(types);
    }

    @Override
    public String toString() {
        return name;
    }
}
