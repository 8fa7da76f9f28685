package com.jidesoft.combobox;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;

/**
 * A utility class that provides many support methods for ComboBoxModelWrapper.
 */
public class ComboBoxModelWrapperUtils {
    /**
     * Gets the actual index. The index is converted through each ComboBoxModelWrapper in the chain until a model of
     * the desired type is reached.
     *
     * @param index               index at the combo box.
     * @param desiredClassType    the desired type. It can be any ComboBoxModelWrapper. If there is no such
     *                            ComboBoxModelWrapper, it will return -1.
     * @param actualComboBoxModel the actual combobox model to start with.
     */
    public static <E> int getActualIndexAt(ComboBoxModel<E> actualComboBoxModel, int index, Class<?> desiredClassType) {
        if (desiredClassType.isAssignableFrom(actualComboBoxModel.getClass())) {
            return index;
        }
        else if (actualComboBoxModel instanceof ComboBoxModelWrapper) {
            int actualIndex = ((ComboBoxModelWrapper<E>)actualComboBoxModel).getActualIndexAt(index);
            return getActualIndexAt(((ComboBoxModelWrapper<E>)actualComboBoxModel).getActualModel(), actualIndex, desiredClassType);
        }
        else {
            return -1;
        }
    }

    /**
     * Gets the actual index. When given an index that's in the outermost ComboBoxModel, the method will get the actual
     * index  of the underlying actual ComboBoxModel.
     *
     * @param index              index at the combo box
     * @param actualComboBoxModel the actual model
     */
    public static <E> int getActualIndexAt(ComboBoxModel<E> actualComboBoxModel, int index) {
        if (actualComboBoxModel instanceof ComboBoxModelWrapper) {
            int actualIndex = ((ComboBoxModelWrapper<E>)actualComboBoxModel).getActualIndexAt(index);
            return getActualIndexAt(
                    ((ComboBoxModelWrapper<E>)actualComboBoxModel).getActualModel(),
                    actualIndex);
        }
        else {
            return index;
        }
    }

    /**
     * Gets the index in one ComboBoxModelWrapper, called startModelWrapper. Only the ComboBoxModelWrappers in the
     * chain before startModelWrapper take part in the conversion.
     *
     * @param actualComboBoxModel the model to start the chain with.
     * @param startModelWrapper   the model wrapper where users start getting the index.
     * @param index               the index to convert
     */
    public static <E> int getIndexAt(ComboBoxModel<E> actualComboBoxModel, ComboBoxModel<E> startModelWrapper, int index) {
        int actualIndex = index;

        List<ComboBoxModel<E>> modelWrappers = new ArrayList<ComboBoxModel<E>>();
        ComboBoxModel<E> temp = actualComboBoxModel;
        while (temp instanceof ComboBoxModelWrapper) {
            modelWrappers.add(temp);
            temp = ((ComboBoxModelWrapper<E>) temp).getActualModel();
            if (temp == startModelWrapper) {
                break;
            }
        }

        for (int i = modelWrappers.size() - 1; i >= 0; i--) {
            actualIndex = ((ComboBoxModelWrapper<E>) modelWrappers.get(i)).getIndexAt(actualIndex);
        }
        return actualIndex;
    }

    /**
     * Gets the index through all the ComboBoxModelWrappers in the chain, down to the actual underlying model.
     *
     * @param actualComboBoxModel the model to start the chain with.
     * @param index               the index to convert
     */
    public static <E> int getIndexAt(ComboBoxModel<E> actualComboBoxModel, int index) {
        int actualIndex = index;

        List<ComboBoxModel<E>> modelWrappers = new ArrayList<ComboBoxModel<E>>();
        ComboBoxModel<E> temp = actualComboBoxModel;
        while (temp instanceof ComboBoxModelWrapper) {
            modelWrappers.add(temp);
            temp = ((ComboBoxModelWrapper<E>) temp).getActualModel();
        }

        for (int i = modelWrappers.size() - 1; i >= 0; i--) {
            actualIndex = ((ComboBoxModelWrapper<E>) modelWrappers.get(i)).getIndexAt(actualIndex);
        }
        return actualIndex;
    }

    /**
     * Gets the actual ComboBoxModel. A ComboBoxModel such as SortListModel or FilterListModel is a wrapper of another
     * ComboBoxModel. This method is to get the last ComboBoxModel, which is the real ComboBoxModel that has the real
     * data.
     *
     * @param actualComboBoxModel the model
     * @param desiredClassType  the desired class type. We will stop till the last ComboBoxModel is a desired type.
     */
    public static <E> ComboBoxModel<E> getActualComboBoxModel(ComboBoxModel<E> actualComboBoxModel, Class<?> desiredClassType) {
        while (actualComboBoxModel != null) {
            if (desiredClassType == null) {
                return actualComboBoxModel;
            }
            else if (desiredClassType.isAssignableFrom(actualComboBoxModel.getClass())) {
                return actualComboBoxModel;
            }
            else if (actualComboBoxModel instanceof ComboBoxModelWrapper) {
                return getActualComboBoxModel(((ComboBoxModelWrapper<E>)actualComboBoxModel).getActualModel(), desiredClassType);
            }
            else {
                return null;
            }
        }
        return null;
    }
}
