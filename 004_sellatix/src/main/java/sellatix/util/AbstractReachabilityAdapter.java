package sellatix.util;

import java.util.Collection;

/**  
  * Base class that captures common implemenation code across implementations
  * of the {@link IReachabilityAdapter} interface.
  */
public abstract class AbstractReachabilityAdapter implements IReachabilityAdapter {
   /**
    * The root is fixed for the adapter's lifetime; getRootNode is final so subclasses cannot
    * replace it.
    */
   protected AbstractReachabilityAdapter(Object root) {
      this.root = root;
   }

   public final Object getRootNode() { return root; }

   public abstract Collection<? extends Object> getReachableNeighbors(Object node);

   public abstract String getNodeLabel(Object node);

   public String getLinkLabel(Object from, Object to) { return null; }

   public String getGraphTitle() { return "Object Reachability Graph"; }

   private final Object root;
}
