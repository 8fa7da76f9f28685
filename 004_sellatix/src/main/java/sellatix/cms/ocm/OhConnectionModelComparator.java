/*
 * Orders overhead connection models by four rules in turn. Nulls come first, and a termination
 * sorts before a cross-connect. Models on different node models are ordered by node id, and models
 * on the same node model by index.
 */
package sellatix.cms.ocm;

import sellatix.cms.model.IOhConnectionModel;
import sellatix.cms.model.IOhTermModel;
import sellatix.cms.model.IOhXconModel;

import java.util.Comparator;

public class OhConnectionModelComparator implements Comparator {

  @Override
  public int compare(Object arg0, Object arg1) {
    if (arg0 == null && arg1 == null) {
      return 0;
    }
    else if (arg0 == null) {
      return -1;
    }
    else if (arg1 == null) {
      return 1;
    }
    
    IOhConnectionModel a = (IOhConnectionModel)arg0;
    IOhConnectionModel b = (IOhConnectionModel)arg1;
    
    int rv;
    
    if (a instanceof IOhTermModel && b instanceof IOhXconModel) {
      return -1;
    }
    else if (a instanceof IOhXconModel && b instanceof IOhTermModel) {
      return 1;
    }
    
    if (!a.getNodeModel().equals(b.getNodeModel())) {
      // The sign of the difference gives the order; for node ids 7 and 3 the result is 4, so a
      // sorts after b.
      rv  = ((a.getNodeModel().getNodeId()) - (b.getNodeModel().getNodeId()));
      return rv;
    }
    else {
      rv = a.getIndex() - b.getIndex();
      return rv;     
    }

  }
  
}
