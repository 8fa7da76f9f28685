package sellatix.cms.ui;

import sellatix.util.IObservable;

import javax.swing.JPanel;

/**
 * A controller is a node in a tree of controllers that is built with addChild and removeChild. It
 * reports view changes to observers through IObservable.
 */
public interface IViewController extends IObservable {

    /**
     * We must define toString(), else the class name is returned.
     */
    @Override
    String toString();

    /**
     * This is the view this controller owns. getCurrentView can instead return a descendant's
     * view.
     */
    ViewName getViewName();

    /** 
     * Method to return the ViewName of the current selected view
     * @return  current ViewName. May differ from the ViewName of 
     * the viewController that returns
     */
    ViewName getCurrentView();

    /**
     * change to the given view and notify observers...
     * <p>An exception is thrown if the given view cannot be enter or if 
     * the user chooses to not change.
     */
    void jumpView(ViewName view, boolean stayInViewController) 
    		throws AbstractLeavePageException, AbstractInvalidViewException;
    
    /** like jumpView(), but swallow all errors */
    void tryJumpView(ViewName view);

    /**
     * This throws when the view is not handled by this controller.
     */
    JPanel getViewPanel(ViewName view) throws AbstractInvalidViewException;
    
    // return the ViewName of the current selected child (if any)
    ViewName getSelectedView(ViewName view) throws AbstractInvalidViewException;
    
    /**
     * This can throw AbstractLeavePageException when the current page refuses to be left.
     */
    void updateViewPanel(ViewName currentView) throws AbstractInvalidViewException,
    		AbstractLeavePageException;

    /**
     * enterView is the counterpart of exitView. The view being entered is passed here after the
     * view being left has been exited.
     */
    void enterView(ViewName view) throws AbstractInvalidViewException;
    
    /** called when leaving the view to prepare whatever needs at this stage */
    void exitView(ViewName viewToLeave, ViewName viewToEnter) 
    		throws AbstractInvalidViewException, AbstractLeavePageException;

    /** Discard all the values that we might have remembered */
    void flushViewPanel(ViewName view) throws AbstractInvalidViewException;
    
    // clean up everything at the end
    void destroy();
    
    // Allows constructing the hierarchy of ViewControllers 
    void addChild(IViewController child);

    /**
     * This undoes addChild. findChild searches the children that were registered this way.
     */
    void removeChild(IViewController child);

    /**
     * The result may be null when no child handles viewName. Check before using it.
     */
    IViewController findChild(ViewName viewName); 
    
    /**
     * The root controller of the hierarchy has no parent.
     */
    IViewController getParentVC();
    
    /**
     * This method allows printing of the current panel selected in the 
     * corresponding ViewController.
     * 
     * @param printingType <code>int</code> type representing the printing
     * type.
     * 
     * @exception Exception
     */
    void printView(int printingType) throws Exception;
    
    /**
     * This method allows exporting of the current panel selected in the 
     * corresponding ViewController so that it can be saved to a file.
     * In general it behaves similarly with {@link #printView(int)}.
     * 
     * @param exportType <code>int</code> type representing the exporting
     * mechanism type.
     * 
     * @exception Exception
     * 
     */
    void exportView(int exportType) throws Exception;
    
    /**
     * This method provides access to the Tabbed View associated with the
     * current node of the tree component.
     * 
     * @return TabbedView component 
     */
    TabbedView getTabbedView();
    
    /**
     * This method provides access to the <code>TabbedView</code> component
     * associated with the currently displayed panel of the 
     * <code>ViewController</code> object. The current <code>TabbedView</code>
     * could actually be the same with the one returned by the
     * {@link #getTabbedView()} if no sub-mode of tabbed panels is being
     * employed at a certain moment of time. If sub-tab panels are used,
     * then the 'current' tab panel being displayed should be treated
     * individually.
     */
    TabbedView getCurrentTabbedView();
    
    /** method to return the previous ViewName */
    ViewName getBackView();
    
    /** method, that when present, to return the forward ViewName */
    ViewName getForwardView();
    
    /**
     * This detaches the named view. The calls above should not be made on that view after this.
     */
    void disconnect(ViewName name);    
    
    /** Method to dump the list of children ViewControllers for this one */
    void dumpHierarchy(String prefix, String parentName); 
    
    /**
     * This returns the toolkit that supplies UI resources for this controller.
     */
    public IUiToolkit getUiToolkit(); 
}
