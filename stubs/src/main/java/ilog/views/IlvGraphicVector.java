// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a growable list
// of graphic objects.
package ilog.views;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IlvGraphicVector {
    private final List<IlvGraphic> list = new ArrayList<>();

    public IlvGraphicVector() {
    }

    public void addElement(IlvGraphic g) {
        list.add(g);
    }

    public boolean removeElement(IlvGraphic g) {
        return list.remove(g);
    }

    public IlvGraphic elementAt(int i) {
        return list.get(i);
    }

    public int size() {
        return list.size();
    }

    public IlvGraphicEnumeration elements() {
        return enumerate(new ArrayList<>(list));
    }

    static IlvGraphicEnumeration enumerate(List<IlvGraphic> snapshot) {
        final Iterator<IlvGraphic> it = snapshot.iterator();
        return new IlvGraphicEnumeration() {
            public boolean hasMoreElements() {
                return it.hasNext();
            }

            public IlvGraphic nextElement() {
                return it.next();
            }
        };
    }
}
