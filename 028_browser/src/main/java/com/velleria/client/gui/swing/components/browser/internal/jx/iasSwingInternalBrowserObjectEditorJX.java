/*
 * Hosts an HTML editor page in a JxBrowser view for a Swing browser container. When the parent is
 * first notified of the add, it creates a Browser from the shared engine, loads the editor file
 * and waits for it, adds the view to the parent, and exposes a JavaObject on the page's window.
 * The page calls back with "editorready", which sets EditorLoaded, pushes the container's Value
 * through JH_setData and runs any scripts queued in RunOnceScript. Until then, setContent only
 * stores the value and executeJS queues scripts. Content is read back with JH_getData, and
 * disposal closes the browser.
 */
package com.velleria.client.gui.swing.components.browser.internal.jx;

import com.velleria.client.gui.swing.components.browser.common.resourcehandler.local.iasSwingAbstractLocalResourceHandler;
import com.velleria.client.gui.swing.components.browser.container.iasSwingHtmlBrowserContainer;
import com.velleria.client.gui.swing.components.browser.editor.iasSwingBrowserEditorHandler;
import com.velleria.client.gui.swing.components.browser.internal.base.iasSwingInternalBrowserObjectEditor;
import com.velleria.client.gui.swing.listeners.common.iasControlFocusListenerLinked;
import com.velleria.util.log.abstraction.iasLog;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.js.JsAccessible;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.navigation.NavigationException;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.Component;
import java.time.Duration;

import javax.swing.SwingUtilities;

public class iasSwingInternalBrowserObjectEditorJX extends iasSwingInternalBrowserObjectEditor
{
    /**
     * Null until parentAddNotified builds it and again after disposal; isNativeReady and most page
     * calls depend on it.
     */
    private Browser                    m_iBrowser;
    private BrowserView                m_iBrowserView;
    private iasControlFocusListenerLinked m_iControlFocusListener;

    public iasSwingInternalBrowserObjectEditorJX(iasSwingHtmlBrowserContainer p_iContainer)
    {
	super(p_iContainer);
	// Runs at construction, so the editor files for the container's PurposeType are prepared
	// before initializeInternalObjects loads getEditorPath().
	iasSwingBrowserEditorHandler.prepareEditorFiles(m_iContainer.PurposeType);
    }
    
    /*
     * Stores the text of a paste into the editor iframe in window.__jxClipboardDataText__.
     */
    private void addTableCopyPasteHandler()
    {
	// The script takes the page's first iframe and, on each paste inside it, stores the pasted
	// plain text in the outer window's __jxClipboardDataText__.
	String copyhandler = "";	
	copyhandler += "const fr=document.getElementsByTagName(\"iframe\")[0];";
	copyhandler += "fr.contentWindow.addEventListener(\"paste\", function (e) { ";
	copyhandler += "window.__jxClipboardDataText__ = e.clipboardData.getData(\"text\"); ";
	copyhandler +=" });";
	// Goes through executeJS, so if EditorLoaded is still false the handler is queued in
	// RunOnceScript and installed after the editor reports ready.
	executeJS(copyhandler);
    }
    protected void initializeInternalObjects()
    {
	// The engine comes from the shared provider, while each editor gets its own Browser and view.
	Engine iEngine = iasSwingJxEngineProvider.getEngine();
	m_iBrowser = iEngine.newBrowser();
	m_iBrowserView = BrowserView.newInstance(m_iBrowser);
	
	iasLog.getLogger(this.getClass()).debug(
		"(Browser) iasSwingInternalBrowserObjectEditorJX.initializeInternalObjects -> browser engine created");
	
	String _path = getEditorPath();
	// For example, a path of "/tmp/ed/index.html" gives "file:/tmp/ed/index.html".
	String loadUrlAndWaiParam = "file:" + _path;
	iasLog.getLogger(this.getClass()).debug(
		"(Browser) iasSwingInternalBrowserObjectEditorJX.initializeInternalObjects -> loading editor at "
			+ loadUrlAndWaiParam);
	try
	{
	    // Blocks for up to ten seconds; on NavigationException the browser stays created but the
	    // editor may never send its ready callback.
	    m_iBrowser.navigation().loadUrlAndWait(loadUrlAndWaiParam, Duration.ofSeconds(10));
	    // EditorLoaded is normally still false on a first load, so the initial content usually
	    // reaches the page later through triggerEditorReady.
	    if (m_iContainer.Value != null && !m_iContainer.Value.equals("")&&EditorLoaded)
		setEditorData(this.m_iContainer.Value);
	    addTableCopyPasteHandler();
	}
	catch (NavigationException e)
	{
	    e.printStackTrace();
	    iasLog.getLogger(this.getClass()).error(e,
		    "(Browser) iasSwingInternalBrowserObjectEditorJX.initializeInternalObjects -> loading editor at "
			    + loadUrlAndWaiParam + " failed.");
	}
    }

    @Override
    protected void disposeInternalObjects()
    {
	super.disposeInternalObjects();
	iasLog.getLogger(this.getClass()).debug(
		"(Browser) iasSwingInternalBrowserObjectEditorJX.disposeInternalObjects -> entered");
	// A second dispose returns here after the superclass step.
	if (m_iBrowser == null)
	    return;
	m_iBrowser.close();
	// With the fields nulled, isNativeReady turns false and a later parentAddNotified would build
	// a new browser.
	m_iBrowser = null;
	m_iBrowserView = null;

    }

    protected void disposeListeners()
    {
	
    }


    public Component getComponent()
    {
	return m_iBrowserView;
    }

    public Object getNativeComponent()
    {
	return m_iBrowser;
    }

    

   /**
    * Bridge that the page reaches as window.JavaObject; only callBack is marked JsAccessible, and
    * it forwards the string to callBackOccured.
    */
   public static class JavaObject
    {
	iasSwingInternalBrowserObjectEditorJX jxComponent;

	public JavaObject(iasSwingInternalBrowserObjectEditorJX jx)
	{
	    jxComponent = jx;
	}

	@JsAccessible
	public void callBack(String p_strParam)
	{
	    jxComponent.callBackOccured(p_strParam);
	}

	public void dispose()
	{
	    jxComponent = null;
	}
    }

    @Override
    protected void initializeListeners()
    {
	// Obtain access to JavaScript Window object
	// to register new property.
	JsObject window = (JsObject) getMainFrame().executeJavaScript("window");
	// set the property "JavaObject"
	if (window != null)
	{
	    window.putProperty("JavaObject", new JavaObject(this));
	}
    }

    @Override
    public void callBackOccured(final Object... p_strArgs)
    {

	// Null or empty argument arrays are ignored, and only the first argument is used, as a String.
	if (p_strArgs == null || p_strArgs.length <= 0)
	    return;

	final String strArg = (String)(p_strArgs)[0];

	iasLog.getLogger(this.getClass()).debug(
		"iasSwingInternalBrowserObjectViewerJX.callBackOccured ->", strArg);

	// Every callback, "editorready" included, marks the control's value as updated.
	if (m_iContainer.getControl() != null)
	    m_iContainer.getControl().getControlValue().setUpdated();

	// "editorready" is the page's handshake; any other string goes to BrowserEventListener, posted
	// to the Swing event thread with invokeLater.
	if (strArg.equals("editorready"))
	{
	    this.triggerEditorReady();
	}
	else
	{
	    if (m_iContainer.BrowserEventListener != null)
	    {
		SwingUtilities.invokeLater(new Runnable()
		{

		    @Override
		    public void run()
		    {
			m_iContainer.BrowserEventListener.javaCallBackOccured(strArg);

		    }
		});
	    }
	}
	
    }
    
    @Override
    public void parentAddNotified(iasSwingHtmlBrowserContainer p_iParent)
    {
	iasLog.getLogger(this.getClass()).debug(
		"(Browser) SwingDJInternalBrowserObject.parentAddNotified -> entered");
	
	// Builds only on the first notification. The order matters: the page must be loaded before the
	// view is added, and initializeListeners needs the main frame.
	if(m_iBrowser == null)
	{
	    initializeInternalObjects();
	    p_iParent.addComponent(this);
	    initializeListeners();

	}


	
    }

    @Override
    public void parentRemoveNotified(iasSwingHtmlBrowserContainer p_iParent)
    {
	
    }
    
    public boolean isNativeReady()
    {
	// Checks only that the browser exists, not that the page is ready, so callers also test
	// EditorLoaded.
	if(m_iBrowser!=null)
	    return true;
	return false;
    }

    private Frame getMainFrame()
    {
	return m_iBrowser.mainFrame().get();
    }
    /*
     * Pass the filtered content to the editor via JH_setData
     */
    private Object setEditorData(String p_strContent)
    {
	// For a non-editable container nothing is sent and "" is returned, which makes setContent
	// report false.
	if (!m_iContainer.isEditable()) return "";
	
	p_strContent = performEditorSetFilter(p_strContent);	
	// Content that filters to nothing is sent as one space; for example, "\n\t" filters to "" and
	// is sent as " ".
	if(p_strContent.equals(""))
	    p_strContent = " ";
	
	// The filtered content is placed inside a single-quoted JavaScript literal, which is why the
	// filter removes line breaks and replaces quotes and backslashes with markers.
	getMainFrame().executeJavaScript("JH_setData('" + p_strContent + "');");

	return "OK";		
    }
    
    
    public void triggerEditorReady()
    {
		// Set first so the setEditorData and executeJS calls below run directly instead of being
		// queued again.
		EditorLoaded = true;
	
		if (m_iContainer.Value != null)
		{
			setEditorData(m_iContainer.Value);
		}
		if (RunOnceScript != null)
		{
			executeJS(RunOnceScript);
			// Cleared so queued scripts run only once.
			RunOnceScript = null;
		}
    }

    
    protected String performEditorSetFilter(String p_strContent)
    {
	// Trace: "x\n'y\\z" becomes "x__esc01__y__esc02__z". Quotes are replaced before the local
	// resource handler runs, and backslashes after it, so backslashes in the handler's output are
	// replaced too.
	p_strContent = p_strContent.replaceAll("\n", "");
	p_strContent = p_strContent.replaceAll("\t", "");
	p_strContent = p_strContent.replaceAll("\r", "");
	p_strContent = p_strContent.replace("'", "__esc01__");
	if(m_iContainer.Browser!=null)
	{
	    p_strContent = m_iContainer.Browser.getLocalResourceHandler().handleLocalResouce(p_strContent, iasSwingAbstractLocalResourceHandler.OPERATION_TYPE.SET_ALLEDITOR_CONTENT);
	}
	
	p_strContent = p_strContent.replace("\\", "__esc02__");
	return p_strContent;
    }

    @Override
    public String getContent()
    {
	iasLog.getLogger(this.getClass()).debug(
		"(Browser) iasSwingInternalBrowserObjectEditorJX.getContent -> "+this.m_iContainer.getControlName());
	String strRet = null;
	if(isNativeReady()&&EditorLoaded)
	{
	    // The page's current content is cached in the container's Value, so the not-ready branch
	    // can return the last value that was read.
	    strRet = (String)this.getMainFrame().executeJavaScript("JH_getData();");
	    m_iContainer.Value = strRet;
	    iasLog.getLogger(this.getClass()).debug(
		    "(Browser) iasSwingInternalBrowserObjectEditorJX.getContent -> container value set to "+strRet);
	}
	else
	{
	    iasLog.getLogger(this.getClass()).error(
		    "(Browser) iasSwingInternalBrowserObjectEditorJX.getContent -> native component not ready ");
	    if(m_iBrowser==null)
		iasLog.getLogger(this.getClass()).error(
			"(Browser) iasSwingInternalBrowserObjectEditorJX.getContent -> browser is null!");
	    else
		iasLog.getLogger(this.getClass()).error(
			"(Browser) iasSwingInternalBrowserObjectEditorJX.getContent -> browser is created, init:editorloaded:"+EditorLoaded);
	    
	    // Falls back to the cached Value, which may be null.
	    strRet = m_iContainer.Value;
	    
	    iasLog.getLogger(this.getClass()).error(
		    "(Browser) iasSwingInternalBrowserObjectEditorJX.getContent -> native component not ready, returning container value");	    
	}
	
	return strRet;
    }


    @Override
    public void makeVisible(boolean p_bDisplayed)
    {
	if(m_iBrowserView==null) 
	    return;
	// Hiding also shrinks the view to 0x0, and showing restores the container's size.
	if (!p_bDisplayed)
	{
	    m_iBrowserView .setVisible(false);
	    m_iBrowserView.setSize(0,0);
	}
	else
	{
	    m_iBrowserView.setVisible(true);
	    m_iBrowserView.setSize(m_iContainer.getSize());
	}
    }


    @Override
    public boolean setContent(String p_strHtml)
    {
	iasLog.getLogger(this.getClass()).debug(
		"(Browser) iasSwingInternalBrowserObjectEditorJX.setContent -> "+" "+p_strHtml);
	// Stored first, so content set before the editor is ready is still pushed by
	// triggerEditorReady.
	m_iContainer.Value = p_strHtml;
	Object oRet = null;
	if(m_iBrowser!=null&&EditorLoaded )
	{
	    oRet = setEditorData(p_strHtml);
	    // True only when JH_setData was actually called, which means the browser exists, the
	    // editor is loaded and the container is editable.
	    if(oRet!=null&&oRet.equals("OK"))
		return true;
	    else
		return false;
	}
	else
	    return false;
    }

    @Override
    public void executeJS(String p_strScript)
    {
	iasLog.getLogger(this.getClass()).debug(
		"(Browser) iasSwingInternalBrowserObjectEditorJX._executeJS -> executing starting :"+p_strScript);
	// Runs scripts only once the editor has reported ready.
	if(this.isNativeReady()&&EditorLoaded)
	{
	    iasLog.getLogger(this.getClass()).debug(
		    "(Browser) iasSwingInternalBrowserObjectEditorJX._executeJS -> executing on engine :"+p_strScript);
	    getMainFrame().executeJavaScript(p_strScript);
	}
	else
	{
	    // Queue the script until the editor reports ready
	    iasLog.getLogger(this.getClass()).debug(
		    "(Browser) iasSwingInternalBrowserObjectEditorJX._executeJS ->engine not ready, adding "+p_strScript);
	    if(RunOnceScript==null)
	    {
	    // Queued scripts are joined as-is: "a();" followed by "b();" becomes "a();b();".
	    RunOnceScript = p_strScript;           
	    }
	else
	    RunOnceScript+=p_strScript;
    	
	iasLog.getLogger(this.getClass()).debug(
    		"(Browser) iasSwingInternalBrowserObjectEditorJX._executeJS ->engine not ready, all run once is "+this.RunOnceScript);
	    
	}
	
    }

    @Override
    public void prepareDispose()
    {
	// Listeners are released before the browser is closed.
	disposeListeners();
	disposeInternalObjects();
	
    }

    @Override
    public void checkForContentUpdate()
    {
	if (this.isNativeReady()&&EditorLoaded)
	{
	    String strRet = null;
	    
	    // Null is passed on as null, and the not-ready branch below also reports null.
	    strRet = (String)this.getMainFrame().executeJavaScript("JH_getData();");
	  
	    if(strRet==null)
		this.m_iContainer.recentContent(null);
	    else
		this.m_iContainer.recentContent(strRet);
	}
	else
	{
		    this.m_iContainer.recentContent(null);
	}
	
    }

    @Override
    public void onFocusGained()
    {
	iasLog.getLogger(this.getClass()).debug(
		"(Browser) iasSwingInternalBrowserObjectEditorJX.onFocusGained"
			);	
    }

    @Override
    public void onFocusLost()
    {
	iasLog.getLogger(this.getClass()).debug(
		"(Browser) iasSwingInternalBrowserObjectEditorJX.onFocusLost"
			);	
    }  
    
    public Object executeJSReturn(String p_strScript)
    {
    	String value = p_strScript;
    	// Strips a leading "return " because executeJavaScript evaluates an expression; "return
    	// document.title" becomes "document.title".
    	if(p_strScript.startsWith("return "))
    		value = p_strScript.substring("return ".length());
    	iasLog.getLogger(this.getClass()).debug("(Browser) iasSwingInternalBrowserObjectViewerJX.executeJSReturn -> ExecuteJS: ", value);
    	Object iRet = null;
    	// Unlike executeJS, this needs only the browser and not EditorLoaded.
    	if(m_iBrowser!=null)
    	{
    
    		iasLog.getLogger(this.getClass()).debug("(Browser) iasSwingInternalBrowserObjectViewerJX.executeJS -> Before execute: ", value);
    		Frame f = getMainFrame();
    		if(f!=null)
    			iRet = f.executeJavaScript(value);
    
    	}
    	else
    	{
    		iasLog.getLogger(this.getClass()).debug("(Browser) iasSwingInternalBrowserObjectViewerJX.executeJS -> Not executing because engine not ready, set runconce ", value);
    		// Replaces the queue instead of appending to it, and the caller receives null.
    		RunOnceScript = value;
    	}
    	iasLog.getLogger(this.getClass()).debug("(Browser) iasSwingInternalBrowserObjectViewerJX.executeJSReturn -> Returned: ",iRet);
    	return iRet;
    }
    
    
    
}
