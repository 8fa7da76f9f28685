/*
 * Converts row indexes and looks up models along chains of ListModelWrapper, each of which exposes
 * its inner model and maps rows both ways. The getActualIndexAt forms walk inward, remapping the
 * index at each wrapper. The getIndexAt forms collect the chain and map back outward, innermost
 * wrapper first. The getActualListModel forms return a model rather than an index, and a static
 * guard set on class load gates all these paths.
 */
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;

public class ListModelWrapperUtils {

    /**
     * Returns index unchanged when the model itself is of the given type; otherwise each wrapper
     * maps the index inward and the search recurses, giving -1 once a non-wrapper model fails to
     * match.
     */
    public static <E> int getActualIndexAt(ListModel<E> model, int index, Class<?> type) {
        int probeValue = probe();
        int flag = type.isAssignableFrom(model.getClass()) ? 1 : 0;
        if(probeValue == 0) {
          if(flag != 0)
            return index;
          flag = model instanceof ListModelWrapper ? 1 : 0;
        }
        if(probeValue == 0) {
          if(flag != 0) {
            index = ((ListModelWrapper)model).getActualIndexAt(index);
            return getActualIndexAt(((ListModelWrapper)model).getActualModel(), index, type);
          }
          flag = -1;
        }
        return flag;
    }

    /**
     * Same inward walk as the type-based overload, but stops on the identical target instance
     * (compared with ==), not an equal model; gives -1 if the chain ends without reaching it.
     */
    public static <E> int getActualIndexAt(ListModel<E> model, int index, ListModel<E> targetModel) {
        int guardValue = getGuard();
        if(guardValue != 0) {
          if(model == targetModel)
            return index;
        }
        int flag = model instanceof ListModelWrapper ? 1 : 0;
        if(guardValue != 0) {
          if(flag != 0) {
            index = ((ListModelWrapper)model).getActualIndexAt(index);
            return getActualIndexAt(((ListModelWrapper)model).getActualModel(), index, targetModel);
          }
          flag = -1;
        }
        return flag;
    }

    /**
     * Maps index through every wrapper down to the innermost model; a model that is not a wrapper
     * returns index as is.
     */
    public static <E> int getActualIndexAt(ListModel<E> model, int index) {
        int guardValue = getGuard();
        int flag = model instanceof ListModelWrapper ? 1 : 0;
        if(guardValue != 0) {
          if(flag != 0)
            return getActualIndexAt(((ListModelWrapper)model).getActualModel(), ((ListModelWrapper)model).getActualIndexAt(index));
          flag = index;
        }
        return flag;
    }

    public static <E> int getIndexAt(ListModel<E> model, ListModel<E> actualModel, int index) {
        int guardValue = getGuard();
        List<ListModel> wrappers = new ArrayList<>();
        while(model instanceof ListModelWrapper) {
          wrappers.add(model);
          model = ((ListModelWrapper)model).getActualModel();
          // Stops before the target is added, so actualModel's own mapping is not applied; if it
          // never appears, the walk runs to the innermost model.
          if(model == actualModel)
            break;
        }
        int result = index;
        // Wrappers are listed outer to inner, so walking back from the last converts outward: for
        // A wrapping B wrapping C with actualModel C, the list is [A, B] and the result is
        // A.getIndexAt(B.getIndexAt(index)).
        int position = wrappers.size() - 1;
        while(position >= 0) {
          int indexAt = ((ListModelWrapper)wrappers.get(position)).getIndexAt(result);
          if(guardValue == 0)
            return indexAt;
          result = indexAt;
          position--;
          if(guardValue == 0)
            break;
        }
        return result;
    }

    /**
     * Like the overload above but with no stopping model: every wrapper in the chain is collected
     * and applied from innermost outward.
     */
    public static <E> int getIndexAt(ListModel<E> model, int index) {
        int guardValue = getGuard();
        List<ListModel> wrappers = new ArrayList<>();
        int flag;
        while(true) {
          if(model instanceof ListModelWrapper) {
            flag = wrappers.add(model) ? 1 : 0;
            if(guardValue == 0)
              break;
            model = ((ListModelWrapper)model).getActualModel();
            if(guardValue != 0)
              continue;
          }
          flag = index;
          break;
        }
        int result = flag;
        int position = wrappers.size() - 1;
        while(position >= 0) {
          int indexAt = ((ListModelWrapper)wrappers.get(position)).getIndexAt(result);
          if(guardValue == 0)
            return indexAt;
          result = indexAt;
          position--;
          if(guardValue == 0)
            break;
        }
        return result;
    }

    /**
     * A null type matches the first non-null model; otherwise returns the outermost model
     * assignable to type, unwrapping as needed, or null when none matches or model is null.
     */
    public static <E> ListModel<E> getActualListModel(ListModel<E> model, Class<?> type) {
        int guardValue = getGuard();
        while(model != null) {
          if(guardValue != 0) {
            if(type == null)
              return model;
          }
          boolean matches = type.isAssignableFrom(model.getClass());
          ListModel next;
          resolve: {
            if(guardValue != 0) {
              if(matches)
                return model;
              next = model;
              if(guardValue == 0)
                break resolve;
              matches = next instanceof ListModelWrapper;
            }
            if(!matches)
              return null;
            next = getActualListModel(((ListModelWrapper)model).getActualModel(), type);
          }
          model = next;
          if(guardValue == 0)
            return null;
        }
        return null;
    }

    /**
     * Unwraps until a model that is not a ListModelWrapper is found; null input gives null.
     */
    public static <E> ListModel<E> getActualListModel(ListModel<E> model) {
        int guardValue = getGuard();
        do {
          if(model == null)
            return null;
          if(guardValue == 0)
            return model;
          if(!(model instanceof ListModelWrapper))
            break;
          model = getActualListModel(((ListModelWrapper)model).getActualModel());
        } while(guardValue != 0);
        return model;
    }
static {
        // Static fields start at zero, so this sets guard to 111 when the class loads.
        if(getGuard() == 0)
          setGuard(111);
    }

    public static void setGuard(int i) {
          guard = i;
    }

    public static int getGuard() {
          return guard;
    }

    public static int probe() {
          if(getGuard() == 0)
            return 21;
          else
            return 0;
    }

    /**
     * True while guard is non-zero (the normal paths run).
     */
    public static boolean isNormalMode() {
          return probe() == 0;
    }

    // Control flag consulted by the methods above; set to 111 when the class is loaded.
    private static int guard;
}
