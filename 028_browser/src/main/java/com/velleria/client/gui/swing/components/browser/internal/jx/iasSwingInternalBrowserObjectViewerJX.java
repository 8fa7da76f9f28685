/*
 * Wraps a JxBrowser Browser and its Swing BrowserView so the HTML container can show content,
 * navigate, run scripts and print. Requests made before the browser exists are kept in
 * Container.Value, Container.URL and RunOnceScript. parentAddNotified then calls
 * initializeInternalObjects, which replays them and registers the listeners. HTML passes through
 * local resource handling, external blocks and applySetFilter, and is then stored in
 * iasSwingJXResourceRepository while the main frame loads a fixed placeholder URL. Navigation
 * observers report link events to the container's listener, and a JavaObject placed on window lets
 * page script call back into Java on the Swing thread.
 */
package com.velleria.client.gui.swing.components.browser.internal.jx;

import com.velleria.client.gui.swing.components.browser.common.iasSwingHtmlLinkEventType;
import com.velleria.client.gui.swing.components.browser.common.resourcehandler.local.iasSwingAbstractLocalResourceHandler;
import com.velleria.client.gui.swing.components.browser.container.iasSwingHtmlBrowserContainer;
import com.velleria.client.gui.swing.components.browser.control.iasSwingBrowserHtmlControl;
import com.velleria.client.gui.swing.components.browser.internal.base.iasSwingInternalBrowserObjectViewer;
import com.velleria.client.gui.swing.components.browser.listener.iasSwingBrowserAbstractEventListener;
import com.velleria.client.gui.swing.components.browser.natives.jx.iasSwingJXLinkEvent;
import com.velleria.client.gui.swing.components.browser.util.iasSwingBrowserHTMLLinkElement;
import com.velleria.client.gui.swing.components.browser.util.iasSwingBrowserHTMLLinkExtractor;
import com.velleria.client.gui.swing.components.browser.util.iasSwingBrowserHTMLResourcElement;
import com.velleria.client.gui.swing.components.browser.util.iasSwingBrowserHTMLResourceExtractor;
import com.velleria.client.gui.swing.listeners.button.iasMenuFillMouseListener;
import com.velleria.client.gui.swing.util.iasSwingControlUtilities;
import com.velleria.client.model.components.iasControl;
import com.velleria.client.resources.iasResource;
import com.velleria.util.log.abstraction.iasLog;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.input.PressMouseCallback;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.js.JsAccessible;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.navigation.event.NavigationFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class iasSwingInternalBrowserObjectViewerJX extends iasSwingInternalBrowserObjectViewer {

	/**
	 * Null until initializeInternalObjects runs and again after disposeInternalObjects; most
	 * methods test it to decide between acting now and deferring.
	 */
	private Browser m_iBrowser;
	private BrowserView m_iBrowserView;
	/**
	 * Set only by storeCookies and checked by _navigateURL before every direct navigation.
	 */
	private StoreCookiePending m_iStoreCookiePending;

	/**
	 * Both extractors are static, so every viewer instance shares one of each, created on first
	 * use.
	 */
	private static iasSwingBrowserHTMLLinkExtractor linkExtractor;
	private static iasSwingBrowserHTMLResourceExtractor resourceExtractor;

	public static iasSwingBrowserHTMLResourceExtractor getResourceExtractor(){
		if (resourceExtractor == null)
			resourceExtractor = new iasSwingBrowserHTMLResourceExtractor();
		return resourceExtractor;
	}

	private iasSwingBrowserHTMLLinkExtractor getLinkExtractor(){
		if (linkExtractor == null)
			linkExtractor = new iasSwingBrowserHTMLLinkExtractor();
		return linkExtractor;
	}

	/**
	 * executeJS treats this exact string as a request to print the main frame instead of running
	 * it as JavaScript.
	 */
	public static final String PREDEFINED_SCRIPT_PRINT = "_print_";

	// last html passed to _setContent, used to skip setting the same content again
	private String lastSet = null;

	public iasSwingInternalBrowserObjectViewerJX(iasSwingHtmlBrowserContainer p_iContainer) {
		super(p_iContainer);
		iasLog.getLogger(getClass()).debug("iasSwingInternalBrowserObjectViewerJX.iasSwingInternalBrowserObjectViewerJX() generated");
	}

	/**
	 * With a browser this reads the live HTML of the main frame; otherwise it returns the last
	 * value given to setContent, which is null after navigateTo.
	 */
	public String getContent() {
		if (isNativeReady())
			return _getContent();
		return Container.Value;
	}

	/**
	 * Returns null when no browser exists and an empty string when no main frame is found.
	 */
	private String _getContent() {
		if (m_iBrowser == null) {
			iasLog.getLogger(getClass())
					.debug("(Browser) iasSwingInternalBrowserObjectViewerJX._getContent -> WebEngine not set.");
			return null;
		}
		// the native call:
		Frame f = getMainFrame();
		if (f != null)
			return f.html();
		return "";
	}

	public boolean isNativeReady() {
		iasLog.getLogger(getClass())
				.debug("(Browser) iasSwingInternalBrowserObjectViewerJX.isNativeReady -> " + (m_iBrowser != null));
		if (m_iBrowser != null)
			return true;
		else
			return false;
	}

	/**
	 * Clearing Container.URL makes initializeInternalObjects replay this content instead of an
	 * older navigation; returns false when the browser is not built yet, and the content is then
	 * applied later.
	 */
	public boolean setContent(String p_strContent) {
		Container.URL = null;
		Container.Value = p_strContent;
		if (m_iBrowser != null) {
			_setContent(p_strContent);
			return true;
		} else
			return false;
	}

	/**
	 * The HTML is not passed to the frame; it is kept in the repository under this frame's
	 * browser, and the frame loads a fixed URL instead.
	 */
	private void loadHtml(Frame f, String html){
		
		iasSwingJXResourceRepository.setLastSetContent(f.browser(), html);
		f.loadUrl("http://templocalhost?load-html");
	}
	
	/** Sets the html content of the main frame after applying the local resource and link filters.*/
	private boolean _setContent(String p_strHtml) {
		
		// The skip-identical check runs only when the backward-compatible defaults are off; if the
		// option "opt.setcontent.allowsame" is present, identical HTML is loaded again.
		if (iasSwingJxEngineProvider.UseDefaultOptionsForBackwardComp == false){
			
			boolean preventPossibleDoubleSet = (this.options.containsKey("opt.setcontent.allowsame") == false);			
			if (preventPossibleDoubleSet && lastSet != null && lastSet.equals(p_strHtml)){
				iasLog.getLogger(getClass()).debug("(Browser) Prevent same setting of " + p_strHtml);
				return true;
			}
		}
		// Records the caller's raw HTML before any filtering, so the next call compares against
		// unfiltered input; _navigateURL and disposeInternalObjects reset it to null.
		lastSet = p_strHtml;	
		
		// An empty string skips local resource and external block handling but still goes through
		// applySetFilter and loading.
		if (Container.Browser != null && p_strHtml.length() > 0){
			
			//local resources
			p_strHtml = Container.Browser.getLocalResourceHandler()
					.handleLocalResouce(p_strHtml, iasSwingAbstractLocalResourceHandler.OPERATION_TYPE.SET_ALLVIEWER_CONTENT);
			
			//external
			p_strHtml = handleExternalBlock(p_strHtml);
		}			
		
		p_strHtml = applySetFilter(p_strHtml);
				
		Frame f = getMainFrame();
		if (f != null){
			try {
				if (p_strHtml != null) {
					loadHtml(f, p_strHtml);
					// Each call with "opt.setcontent.regcallback" set registers one more
					// FrameLoadFinished observer, in addition to the one added by
					// _initializeListeners.
					if (iasSwingJxEngineProvider.UseDefaultOptionsForBackwardComp == false){
						if (this.options.containsKey("opt.setcontent.regcallback"))
							prepareCallbackObject();
					}
				}
			} catch (Exception e) {
				System.out.println("iasSwingInternalBrowserObjectViewerJX._setContent() ignored empty content");				
			}
		}
				
		return true;
	}

	public Component getComponent() {
		return m_iBrowserView;
	}

	/**
	 * The repository entry is dropped before close, which clears its mapped resource paths;
	 * lastSet is reset so a rebuilt browser does not skip its first content.
	 */
	protected void disposeInternalObjects() {
		iasLog.getLogger(getClass()).debug("(Browser) iasSwingInternalBrowserObjectViewerJX.disposeInternalObjects -> entered");
		if (m_iBrowser == null)
			return;
		iasSwingJXResourceRepository.browserDisposed(m_iBrowser);
		m_iBrowser.close();
		m_iBrowser = null;
		m_iBrowserView=null;
		lastSet = null;
	}

	/**
	 * Builds the browser from the shared engine, then replays pending content before a pending
	 * URL, so a URL loads last. RunOnceScript is cleared after it runs, but RunScript is kept and
	 * runs on every initialization. Listeners are registered at the end.
	 */
	protected void initializeInternalObjects() {
		
		Engine iEngine = iasSwingJxEngineProvider.getEngine();			
		m_iBrowser = iEngine.newBrowser();
		
		if (iasSwingJxEngineProvider.OverriddenUserAgent != null)
			m_iBrowser.userAgent(iasSwingJxEngineProvider.OverriddenUserAgent);
		
		m_iBrowser.settings().defaultEncoding("utf-8");
		
		m_iBrowserView = BrowserView.newInstance(m_iBrowser);
		
		if (Container.Value != null)
			_setContent(Container.Value);
		if (Container.URL != null){
			navigateTo(Container.URL);
			Container.URL = null;
		}
		if (RunOnceScript != null){
			executeJS(RunOnceScript);
			RunOnceScript = null;
		}
		if (RunScript != null){
			executeJS(RunScript);		
		}
		
		initializeListeners();
	}

	/**
	 * Hiding also shrinks the view to 0x0, and showing restores it to the container's current
	 * size.
	 */
	public void makeVisible(boolean p_bVisible) {
		if (m_iBrowserView == null)
			return;
		if (p_bVisible == false) {
			m_iBrowserView.setVisible(false);
			m_iBrowserView.setSize(0, 0);
		} else {
			m_iBrowserView.setVisible(true);
			m_iBrowserView.setSize(Container.getSize());
		}
	}

	/**
	 * Builds the browser and adds this viewer to the parent only while no browser exists; later
	 * notifications do nothing.
	 */
	public void parentAddNotified(iasSwingHtmlBrowserContainer p_iParent) {
		iasLog.getLogger(getClass())
				.debug("(Browser) iasSwingInternalBrowserObjectViewerJX.parentAddNotified -> entered");
		if (m_iBrowser == null) {
			iasLog.getLogger(getClass())
					.debug("(Browser) iasSwingInternalBrowserObjectViewerJX.parentAddNotified -> parentAddNotified, before call initialize");
			initializeInternalObjects();
			iasLog.getLogger(getClass())
					.debug("(Browser) iasSwingInternalBrowserObjectViewerJX.parentAddNotified -> parentAddNotified, after call initialize");
			p_iParent.addComponent(this);
		}
	}

	/**
	 * Unwraps the browser's main-frame Optional; needs m_iBrowser to be non-null.
	 */
	private Frame getMainFrame() {
		return m_iBrowser.mainFrame().get();
	}

	private void executePrint() {
		iasLog.getLogger(getClass()).debug("(Browser) iasSwingInternalBrowserObjectViewerJX. Call print");
		getMainFrame().print();
	}
	
	/**
	 * Without a browser the script becomes RunOnceScript, replacing any earlier deferred script,
	 * and runs once after initialization.
	 */
	public void executeJS(String p_strScript) {
		iasLog.getLogger(getClass()).debug("(Browser) iasSwingInternalBrowserObjectViewerJX.executeJS -> ExecuteJS: ", p_strScript);

		if (m_iBrowser != null) {
			iasLog.getLogger(getClass()).debug("(Browser) iasSwingInternalBrowserObjectViewerJX.executeJS -> Before execute: ", p_strScript);
			Frame f = getMainFrame();
			if (f != null){
				if (PREDEFINED_SCRIPT_PRINT.equals(p_strScript)){
					executePrint();
				}
				else
					f.executeJavaScript(p_strScript);
			}
		} else {
			iasLog.getLogger(getClass())
					.debug("(Browser) iasSwingInternalBrowserObjectViewerJX.executeJS -> Not executing because engine not ready, set runconce ",
							p_strScript);
			RunOnceScript = p_strScript;
		}
	}

	@Override
	public Object executeJSReturn(String p_strScript) {
		// A leading "return " is removed so the script is evaluated as an expression; for example
		// "return document.title" is run as "document.title".
		if (p_strScript.startsWith("return "))
			p_strScript = p_strScript.substring("return ".length());
		iasLog.getLogger(getClass()).debug("(Browser) iasSwingInternalBrowserObjectViewerJX.executeJSReturn -> ExecuteJS: ", p_strScript);

		// Stays null when the browser or frame is missing; in the first case the stripped script
		// is deferred as RunOnceScript.
		Object iRet = null;
		if (m_iBrowser != null) {
			iasLog.getLogger(getClass()).debug("(Browser) iasSwingInternalBrowserObjectViewerJX.executeJS -> Before execute: ", p_strScript);
			Frame f = getMainFrame();
			if (f != null){
				
				iRet = f.executeJavaScript(p_strScript);
			}
		} else {
			iasLog.getLogger(getClass())
					.debug("(Browser) iasSwingInternalBrowserObjectViewerJX.executeJS -> Not executing because engine not ready, set runconce ",
							p_strScript);
			RunOnceScript = p_strScript;
		}
		iasLog.getLogger(getClass()).debug("(Browser) iasSwingInternalBrowserObjectViewerJX.executeJSReturn -> Returned: ", iRet);
		return iRet;
	}

	protected void disposeListeners() {

	}

	/**
	 * Mirrors setContent: the URL replaces any pending content, and false means the navigation
	 * waits for initialization.
	 */
	public boolean navigateTo(String p_strDestination) {

		Container.URL = p_strDestination;
		Container.Value = null;
		if (m_iBrowser != null) {

			_navigateURL(p_strDestination);
			return true;
		} else
			return false;
	}

	public boolean _navigateURL(String p_strUrl) {

		// The pending cookie applies when the target contains the stored URL as a substring; for
		// example, a stored "login" matches any URL containing "login".
		if (m_iStoreCookiePending != null) {
			if (p_strUrl.indexOf(m_iStoreCookiePending.getUrl()) != -1) {
				handleSetCookies(m_iStoreCookiePending.getUrl(), m_iStoreCookiePending.getName());
			}
		}

		iasLog.getLogger(getClass()).debug("(Browser) navigate to (direct)" + p_strUrl);
		// Resetting lastSet lets a later setContent load the same HTML it loaded before this
		// navigation.
		lastSet = null;
		try {
			m_iBrowser.navigation().loadUrl(p_strUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public Object getProperty(String p_strProp) {
		return null;
	}

	public Object getNativeComponent() {
		return m_iBrowser;
	}

	public void parentRemoveNotified(iasSwingHtmlBrowserContainer p_iParent) {

	}
	
	public static String fixLink(String p_strHtml, String link){

		try{
			int firstIndex = p_strHtml.indexOf(link);
			if (firstIndex == -1)
				return p_strHtml;			
			String firstPartUntilLink = p_strHtml.substring(0, firstIndex);
			String linkWithPrefix = "http://jxbrowser/" + link;
			String remainingPartAfterLink = p_strHtml.substring(firstIndex + link.length());
			
			return firstPartUntilLink + linkWithPrefix + remainingPartAfterLink;
			
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("ERROR: iasSwingInternalBrowserObjectViewerJX.fixLink() failed for link" + link);
		}
		return p_strHtml;
	}

	/**
	 * Bare relative addresses get the prefix from fixLink, while absolute, mail and short
	 * addresses are skipped; for example, "page1" is rewritten, but "index.html" (contains ".")
	 * and "ab" (two characters) are left alone.
	 */
	protected String applySetFilter(String p_strHtml){
		
		ArrayList<iasSwingBrowserHTMLLinkElement> arryLinks = getLinkExtractor().extractHTMLLinks(p_strHtml);
		for (iasSwingBrowserHTMLLinkElement iLink: arryLinks){
			
			String strAdrs = iLink.getLinkAddress();
			if (	strAdrs.startsWith("http")
			||	strAdrs.startsWith("HTTP")
			||	strAdrs.startsWith("www")
			||	strAdrs.startsWith("WWW")
			||	strAdrs.equals("")
			||	strAdrs.startsWith("mailto")
			||	strAdrs.startsWith("MAILTO")
			||	strAdrs.startsWith("ftp")
			||	strAdrs.startsWith("FTP")
			||	strAdrs.indexOf("@") != -1
			||	strAdrs.equals("#")
			||	strAdrs.length() <= 2
			||	strAdrs.indexOf(".") != -1
			||	strAdrs.indexOf("+") != -1
			||	strAdrs.indexOf("{") != -1
			||	strAdrs.indexOf("}") != -1				
			){
				// leave absolute, mail and placeholder addresses unchanged
				continue;
			}
			
			p_strHtml = fixLink(p_strHtml, strAdrs);
		}
		
		// local file resources are mapped to ids and requested through the placeholder host
		ArrayList<iasSwingBrowserHTMLResourcElement> arryResources = getResourceExtractor().extractHTMLResources(p_strHtml);
		for (iasSwingBrowserHTMLResourcElement iRes: arryResources){
			
			String src = iRes.getLinkElement();
			iasLog.getLogger(getClass()).debug("iasSwingInternalBrowserObjectViewerJX.applySetFilter",src, iRes.getLinkElement());
			if (src.startsWith("file://")){
				
				// Every call yields a new id, so the same file gets a fresh number each time
				// content is set; String.replace then rewrites every occurrence of the path.
				String mapped = iasSwingJXResourceRepository.mapResource(m_iBrowser, src);				
				p_strHtml = p_strHtml.replace(src, ("http://templocalhost?load-image-resource="+mapped));
			}			
		}
		
		return p_strHtml;
		
	}

	/** Registers the listeners, called at the end of initializeInternalObjects.*/
	protected void initializeListeners() {
		_initializeListeners();
	}

	/**
	 * The listener is read once here, so the observers keep reporting to the one present at
	 * initialization.
	 */
	private void _initializeListeners() {

		iasSwingBrowserAbstractEventListener iEventListener = Container.BrowserEventListener;

		m_iBrowser.navigation().on(NavigationStarted.class, new Observer<NavigationStarted>() {

			@Override
			public void on(NavigationStarted event) {
				iasLog.getLogger(iasSwingInternalBrowserObjectViewerJX.class).debug("*********** JXBrowserTest.main() navi started", event,
						event.url());

				iasSwingJXLinkEvent iEvent = new iasSwingJXLinkEvent(iasSwingHtmlLinkEventType.LinkEventLocationChanging, event);
				
				// internal loads (loadHtml, mapped resources) are not reported
				if (iEvent.getLinkLocation().startsWith("data") || iEvent.getLinkLocation().startsWith("http://templocalhost")){
					return;
				}
				
				// Start events are reported only for the main frame, while finished events below
				// are reported for every frame.
				if (event.isInMainFrame()){
					iEventListener.linkEventOccured(iEvent);
				}
			}
		});
		
		m_iBrowser.navigation().on(NavigationFinished.class, new Observer<NavigationFinished>() {

			@Override
			public void on(NavigationFinished event) {
				iasLog.getLogger(iasSwingInternalBrowserObjectViewerJX.class).debug("*********** JXBrowserTest.main() navi finished", event,
						event.url());

				iasSwingJXLinkEvent iEvent = new iasSwingJXLinkEvent(iasSwingHtmlLinkEventType.LinkEventLocationChanged, event);
					iEventListener.linkEventOccured(iEvent);
				
			}});
		
		// Always registered, so page script can reach window.JavaObject after each frame load.
		prepareCallbackObject();
		
		// The right-click menu and the mouse callback are installed only when the
		// backward-compatible defaults are off.
		if (iasSwingJxEngineProvider.UseDefaultOptionsForBackwardComp == false){

			iasMenuFillMouseListener rigtMenuListener = new iasMenuFillMouseListener(m_iBrowserView, Container.getControl());
			getComponent().addMouseListener(rigtMenuListener);		
		
			m_iBrowser.set(PressMouseCallback.class, (PressMouseCallback) (PressMouseCallback.Params params) -> {

				// button number 4 opens the context menu
				if(4 == params.event().button().getNumber()){
					
					if (Container.Browser instanceof iasSwingBrowserHtmlControl){

						iasSwingBrowserHtmlControl jBrowser = Container.Browser;
						
						// Show my custom context menu.
						int x = params.event().location().x();
						int y = params.event().location().y();
						
						// A popup that is already attached is reused. Otherwise one is built from
						// the control's right-click menu, a separator is added when that menu text
						// is not empty, and the Print item is appended, so the Print item is added
						// only on that first build.
						if (jBrowser.getComponentPopupMenu() != null){
							jBrowser.getComponentPopupMenu().show(jBrowser, x,y);
						}
						else{
							iasControl control = Container.getControl();
							iasSwingControlUtilities.switchRightClickMenu(jBrowser, control);								
							
							// take the jpopup from rcmenu...
							JPopupMenu jPopupMenu = jBrowser.getComponentPopupMenu();
	
							String exisitingRCMenu = control.getRightClickMenu();
							if (!"".equals(exisitingRCMenu))
								jPopupMenu.addSeparator();							
							
							jPopupMenu.add(new PrintRCMenuItem());
							jBrowser.getComponentPopupMenu().show(jBrowser, x,y);
						}
					}

				}
				// The press is always passed on to the page, even after the menu is shown.
				return PressMouseCallback.Response.proceed();
			});		
		}						
	}


	/**
	 * After every frame load, fetches the page's window object and sets JavaObject on it, so
	 * script can call window.JavaObject.callBack("text").
	 */
	private void prepareCallbackObject(){
		
		m_iBrowser.navigation().on(FrameLoadFinished.class, event -> {
			JsObject window = (JsObject) getMainFrame().executeJavaScript("window");
			if (window != null){
				window.putProperty("JavaObject", new JavaObject(this));	
			}
		});		
	}
	
	/**
	 * Only the first argument is used, cast to String. The listener is called later on the Swing
	 * event thread through invokeLater, not on the thread that delivered the script call.
	 */
	public void callBackOccured(Object... args){
		
		if (args != null && args.length > 0){// only support string...
			
			final String strArg = (String)args[0];
			
			iasLog.getLogger(getClass()).debug("(Browser) iasSwingInternalBrowserObjectViewerJX.invoke from js ->", strArg);
			if (Container.BrowserEventListener != null){
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						Container.BrowserEventListener.javaCallBackOccured(strArg);
					}
				});
			}
		}
		
		
	}

	public static class JavaObject {
		
		iasSwingInternalBrowserObjectViewerJX jxComponent;
			
			public JavaObject(iasSwingInternalBrowserObjectViewerJX jx) {
				jxComponent = jx;
			}
			
			@JsAccessible
			public void callBack(String p_strParam) {
				jxComponent.callBackOccured(p_strParam);
			}
			
			public void dispose() {
				jxComponent = null;
			}
	}
	
	
	/** Remembers a cookie to be handled before the next navigation to the given url. */
	public void storeCookies(String url, String name) {

		m_iStoreCookiePending = new StoreCookiePending(url, name);
	}

	private void handleSetCookies(String url, String name) {
	}

	class StoreCookiePending {
		String url;
		String name;

		public StoreCookiePending(String url, String name) {
			this.url = url;
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public String getName() {
			return name;
		}
	}

	 /**
	  * Menu item labelled with the language resource text for "Print"; selecting it prints the
	  * main frame.
	  */
	 class PrintRCMenuItem extends JMenuItem implements ActionListener {

		 public PrintRCMenuItem() {
			super(iasResource.LanguageResource.getText("Print"));
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			iasLog.getLogger(getClass()).debug("(Browser) iasSwingInternalBrowserObjectViewerJX Execuite print called through default menu");
			executePrint();
		}

	}	
}
