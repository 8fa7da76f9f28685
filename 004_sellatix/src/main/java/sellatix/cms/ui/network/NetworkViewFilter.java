package sellatix.cms.ui.network;

import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.INetLink;
import sellatix.util.matcher.AbstractMatcher;
import sellatix.util.matcher.LongFieldMatcher;
import sellatix.util.matcher.StringFieldMatcher;

import java.util.ArrayList;

/**
 * Holds name-tagged matchers; a node or link passes when any matcher of its own kind matches, or
 * when no matcher of that kind is set.
 */
public class NetworkViewFilter {

	private ArrayList matcherList = new ArrayList();
	private NodeAccessor nodeAccessor = new NodeAccessor();
	private LinkAccessor linkAccessor = new LinkAccessor();
	private static final String NODE_TYPE_MATCHER = "NodeTypeMatcher";
	private static final String LINK_CLASS_MATCHER = "LinkClassMatcher";

	/**
	 * Matches a node model object with filter settings.  
	 * @param nodeModel the node model object to be matched to filter settings.  
	 * @return true if the node should be viewable.  
	 */
	public synchronized boolean doesMatch(INodeModel nodeModel) {
		boolean bRet = false;
		int nMatchableCount = 0;
		// Note that each matcher only deals with nodes of type that match its name; 
		// for example, LinkClassMatcher should only deal with link objects.  
		// So we should not match a node object using this matcher. 
		// But we should make sure that there should be at least one matcher 
		// which can be used to match the given node object.   
		if(nodeModel == null)
			return bRet;
		
		AbstractMatcher matcher = null; 
		int n = this.matcherList.size();
		for(int i=0; i<n; i++) {
			matcher = (AbstractMatcher)this.matcherList.get(i);
			// Matchers are picked by name, so only matchers made by createNodeTypeMatcher (or with
			// the same name) take part here.
			if(matcher.getName().equals(NODE_TYPE_MATCHER)) { //find a nodeTypeMatcher; 
				nMatchableCount++; //we have a matcher that can be used to match current node 
				if(matcher.doesMatch(nodeModel)) { //does match
					bRet = true;
					break;
				}
			}
		}

		// With no matcher of this kind the filter lets everything through rather than hiding
		// everything.
		if(nMatchableCount == 0) //the filter is not set for node-type-matching 
			bRet = true;

		return bRet;
	}
	
	/**
	 * Matches a Link object with filter settings.  
	 * @param link the link object to be matched to filter settings.  
	 * @return true if the link should be viewable.  
	 */
	public synchronized boolean doesMatch(INetLink link) {
		boolean bRet = false; //default: NOT a match
		
		int nMatchableCount = 0;
		// Note that each matcher only deals with objects of the kind its name names; 
		// so we should not match a link object using a node matcher. 
		// But we need to make sure that there should be at least one matcher 
		// which can be used to match the given link object.   
		if(link == null)
			return bRet;
		
		AbstractMatcher matcher = null; 
		int n = this.matcherList.size();
		for(int i=0; i<n; i++) {
			matcher = (AbstractMatcher)this.matcherList.get(i);
			if(matcher.getName().equals(LINK_CLASS_MATCHER)) { //find a matcher that can be used to match  netlink nodes; 
				nMatchableCount++; //we have a matcher which can be used to match current link 
				if(matcher.doesMatch(link)) { //does match
					bRet = true;
					break;
				}
			}
		}

		if(nMatchableCount == 0) //the filter is not set for link-class-matching 
			bRet = true;

		return bRet;
	}
	
	/**
	 * Add a matcher to the matcher-list.  
	 * @param matcher the matcher object to add to the list.   
	 */
	public synchronized void addMatcher(AbstractMatcher matcher) {
		this.matcherList.add(matcher);
	}
	
	/**
	 * Remove all matchers which were previously added to the matcher-list.  
	 */
	public synchronized void removeAllMatchers() {
		this.matcherList.clear();
	}
	
	public AbstractMatcher createNodeTypeMatcher(int nodeType) {
		LongFieldMatcher nTypeMatcher = null;
		nTypeMatcher = new LongFieldMatcher(NODE_TYPE_MATCHER, (long)nodeType, (new NodeTypeAccessor()), null);
		return nTypeMatcher;
	}
	
	public AbstractMatcher createLinkClassMatcher(String linkClass) {
		StringFieldMatcher lcMatcher = null;
		// The 1 and false are passed to StringFieldMatcher as they stand.
		lcMatcher = new StringFieldMatcher(LINK_CLASS_MATCHER, linkClass, 1, false, (new LinkClassAccessor()), null);
		return lcMatcher;
	}
	
	/**
	 * Inner Class: NodeTypeAccessor
	 */
	protected class NodeTypeAccessor implements LongFieldMatcher.IAccessor {
		/* (non-Javadoc)
		 * @see sellatix.util.matcher.LongFieldMatcher.IAccessor#getAttribute(java.lang.Object)
		 */
		public long getAttribute(Object arg0) {
			// A null node or a failing lookup yields type 0 through NodeAccessor rather than an
			// exception.
			return nodeAccessor.getNodeType((INodeModel)arg0);
		}
	}
	/**
	 * Inner Class: LinkClassAccessor
	 */
	protected class LinkClassAccessor implements StringFieldMatcher.IAccessor {
		/* (non-Javadoc)
		 * @see sellatix.util.matcher.StringFieldMatcher.IAccessor#getAttribute(java.lang.Object)
		 */
		public String getAttribute(Object arg0) {
			return linkAccessor.getLinkClass((INetLink)arg0);
		}
	}

}
