/*
 * Maps row indexes through chains of ComboBoxModelWrapper layers, where each wrapper exposes an
 * inner model through getActualModel. The getActualIndexAt methods walk from the outer model
 * inward and translate the index at each layer. The getIndexAt methods gather the wrappers from
 * the outside in, then apply each wrapper's getIndexAt from the innermost one outward.
 * getActualComboBoxModel finds the first model in the chain that is of a given class.
 */
package com.jidesoft.combobox;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;

public class ComboBoxModelWrapperUtils {
    public static int getActualIndexAt(ComboBoxModel comboBoxModel, int index, Class<?> clazz) {
        // The walk stops at the first model of the requested class, and the index is returned in
        // that model's terms.
        if (clazz.isAssignableFrom(comboBoxModel.getClass())) return index;
        else if (comboBoxModel instanceof ComboBoxModelWrapper) {
            int actualIndex = ((ComboBoxModelWrapper) comboBoxModel).getActualIndexAt(index);
            return getActualIndexAt(((ComboBoxModelWrapper) comboBoxModel).getActualModel(), actualIndex, clazz);
        }
        // A base model that is not of the class means no match, which returns -1.
        return -1;
    }

    public static int getActualIndexAt(ComboBoxModel comboBoxModel, int index) {
        if (comboBoxModel instanceof ComboBoxModelWrapper) {
            int actualIndex = ((ComboBoxModelWrapper) comboBoxModel).getActualIndexAt(index);
            return getActualIndexAt(((ComboBoxModelWrapper) comboBoxModel).getActualModel(), actualIndex);
        }
        // A model that is not a wrapper is the base, so the index already refers to it.
        return index;
    }

    public static int getIndexAt(ComboBoxModel comboBoxModel, ComboBoxModel actualComboBoxMode, int index) {
        List<ComboBoxModel> models = new ArrayList<ComboBoxModel>();
        while (comboBoxModel instanceof ComboBoxModelWrapper) {
            models.add(comboBoxModel);
            comboBoxModel = ((ComboBoxModelWrapper) comboBoxModel).getActualModel();
            // The loop stops once the target is reached, so the target's own mapping is never
            // applied. If the target is not in the chain, the walk runs down to the base.
            if (comboBoxModel == actualComboBoxMode) break;
        }
        // For A wrapping B, with B wrapping the base, models is [A, B], and the index goes through
        // B.getIndexAt and then A.getIndexAt.
        for (int i = models.size() - 1; i >= 0; i--) {
            index = ((ComboBoxModelWrapper) models.get(i)).getIndexAt(index);
        }
        return index;
    }

    public static int getIndexAt(ComboBoxModel comboBoxModel, int index) {
        List<ComboBoxModel> models = new ArrayList<ComboBoxModel>();
        while (true) {
            if (comboBoxModel instanceof ComboBoxModelWrapper) models.add(comboBoxModel);
            else break;
            comboBoxModel = ((ComboBoxModelWrapper) comboBoxModel).getActualModel();
        }
        for (int i = models.size() - 1; i >= 0; i--) {
            index = ((ComboBoxModelWrapper) models.get(i)).getIndexAt(index);
        }
        return index;
    }

    public static ComboBoxModel getActualComboBoxModel(ComboBoxModel model, Class<?> clazz) {
        while (model != null) {
            // A null class matches the outermost model.
            if (clazz == null) return model;
            if (clazz.isAssignableFrom(model.getClass())) return model;
            if (!(model instanceof ComboBoxModelWrapper)) return null;
            // The recursive call returns either the matching model or null, so the next pass of
            // the loop either returns that model or ends with null.
            model = getActualComboBoxModel(((ComboBoxModelWrapper) model).getActualModel(), clazz);
        }
        return null;
    }
}
