/*
 * Converts between lists of DelegatingModel wrappers and the models they wrap. getUnwrappedModels
 * builds a new list with each wrapper replaced by its model. filterWrappedModels prunes a list in
 * place against a list of already unwrapped models.
 */
package sellatix.cms.model.ftg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DelegatingModelHelper {

    private DelegatingModelHelper() {
    } //Prevent instantiation

    public static List getUnwrappedModels( List aList) {
        // Null or empty input is returned itself; other input is copied, so the caller's list is
        // left unchanged and non-wrapper elements keep their positions.
        if (aList == null || aList.size() == 0) {
            return aList;
        }

        List copy = new ArrayList();
        Iterator it = aList.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof DelegatingModel) {
                copy.add(((DelegatingModel) obj).getOldIModel());
            }
            else {
                copy.add(obj);
            }
        }
        return copy;
    }

    /**
     * Removes from aList every element that is not a DelegatingModel
     * wrapping a model contained in aCompletedList.
**/
    public static void filterWrappedModels( List aList,
                                               List aCompletedList) {
        Object obj;
        // The iterator's remove is used so elements can be dropped while walking the list; aList
        // must support removal.
        Iterator listIt = aList.iterator();
        while (listIt.hasNext()) {
            obj = listIt.next();
            if (!(obj instanceof DelegatingModel &&
            aCompletedList.contains(((DelegatingModel)obj).getOldIModel()))){
                listIt.remove();
            }
        }
    }
}
