package sellatix.cms.model;

/**
 * One model update as the model observer relays it: the model and its update type (a
 * ModelUpdateType value).
 */
public class ModelUpdate {

    private final Model model;
    private final Integer updateType;

    public ModelUpdate(Model model, Integer updateType) {
        this.model = model;
        this.updateType = updateType;
    }

    public Model getModel() {
        return model;
    }

    public Integer getUpdateType() {
        return updateType;
    }

    public String toString() {
        return "ModelUpdate[" + model + ", " + updateType + "]";
    }
}
