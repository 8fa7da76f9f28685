/*
 * Lazily builds one shared JxBrowser Engine and serves pages and images from memory through an
 * HTTP request interceptor. The first getEngine call sets the license property and reads the
 * work-mode system property. From it, the call picks the rendering mode and sets the Chromium,
 * logging and crash-dump properties, then creates the engine with the interceptor, autoplay and
 * the AAC and H.264 features; later calls return the cached instance. The interceptor answers
 * '?load-html' requests with the HTML that iasSwingJXResourceRepository holds for the requesting
 * browser, encoded in the charset its meta tag declares. It answers 'load-image-resource' requests
 * with the bytes of a file the repository names. Two public static fields carry work-mode options
 * out to other code.
 */
package com.velleria.client.gui.swing.components.browser.internal.jx;

import com.velleria.util.iasSystem;
import com.velleria.util.log.abstraction.iasLog;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.ProprietaryFeature;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.HttpStatus;
import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.util.Locale;

public class iasSwingJxEngineProvider
{
    private final static String BUILD = "20240821_01";
    private final static String ENGINE = "7.22";

    /**
     * Keeps the license property from being set more than once; once _engine exists, the early
     * return is taken before this flag is even checked.
     */
    private static boolean keySet = false;
    /**
     * Cached engine: null until the first getEngine call finishes Engine.newInstance, then
     * returned as is on every later call.
     */
    private static Engine _engine = null;

    /**
     * Set to true by getEngine when the work mode contains 'useDefaultOptionsForBackwardComp';
     * nothing here ever resets it to false.
     */
    public static boolean UseDefaultOptionsForBackwardComp = false;
    /**
     * Text between '<agent>' and '</agent>' in the work mode, or null when that tag is absent;
     * getEngine only stores it, and the engine options built here do not use it.
     */
    public static String OverriddenUserAgent = null;
    
    private static String fixCharset(String cs) 
    {
    	try 
    	{
    		"test".getBytes(cs);
    	}
    	catch(UnsupportedEncodingException usce) 
    	{
    		return "utf-8";
    	}
    	//Replace Turkish dotless/dotted I with the ASCII letters
    	if (cs.indexOf("\u0131") != -1)
    		cs = cs.replace("\u0131", "i");
    	if (cs.indexOf("\u0130") != -1)
    		cs = cs.replace("\u0130", "I");
    	
    	return cs;
    }

    /**
     * Returns the shared engine, building it on the first call; every property write and work-mode
     * option is applied before Engine.newInstance, and repeated calls skip all of it.
     */
    public static Engine getEngine()
    {
        if(_engine != null){
            return _engine;
        }
        
        if(keySet == false){
            String key = "YOUR_JXBROWSER_LICENSE_KEY";
            System.setProperty("jxbrowser.license.key",key);
            keySet = true;
        }

        //interceptor
        InterceptUrlRequestCallback interceptCallBack = params -> 
        {
            // Registered below for the HTTP scheme only, so it sees every http request; a URL
            // matching neither marker is handed on with proceed().
            UrlRequest req = params.urlRequest();
            String url = req.url();
            
            if(url.endsWith("?load-html"))
            {
            	// The requesting browser keys the lookup, so each browser is served its own stored
            	// HTML.
            	String content = iasSwingJXResourceRepository.getContent((Browser)req.browser().get());
            	byte[] bytes = null;
            	try 
            	{
            		// Lowercasing with Locale.ENGLISH lets the case-sensitive meta pattern match,
            		// e.g. '<META CONTENT="text/html; charset=windows-1254">' yields
            		// 'windows-1254'; only detection uses the lowercased copy, the original
            		// content is encoded. A missing declaration falls back to utf-8.
            		String cs = iasSwingInternalBrowserObjectViewerJX.getResourceExtractor().getCharset(content.toLowerCase(Locale.ENGLISH));
            		if(cs == null) 
            		{
            			cs = "utf-8";
            		}
            		else 
            		{
            			cs = fixCharset(cs);
            		}
            		bytes = content.getBytes(cs);
            	}
            	catch(Exception e) 
            	{
            		e.printStackTrace();
            	}
                // Status is always 200 with plain text/html; the detected charset only shapes the
                // bytes and is not put into the header.
                UrlRequestJob job = params.newUrlRequestJob(UrlRequestJob.Options.newBuilder(HttpStatus.OK)
                                                                                 .addHttpHeader(HttpHeader.of("Content-Type", "text/html"))
                                                                                 .build());
                job.write(bytes);
                job.complete();  
                return InterceptUrlRequestCallback.Response.intercept(job);
            }
            else if(url.indexOf("load-image-resource") != -1)
            {
                // The file parameter is everything after the last '=', e.g.
                // '...load-image-resource?file=a.png' gives 'a.png'.
                int n = url.lastIndexOf("=");
                String fileparam = url.substring(n+1);
                String path = iasSwingJXResourceRepository.getResourceFile((Browser)req.browser().get(), fileparam);
                // The first seven characters of the repository's path are dropped and the
                // remainder is opened as a local file.
                File f = new File(path.substring(7));
                UrlRequestJob job = params.newUrlRequestJob(UrlRequestJob.Options.newBuilder(HttpStatus.OK)
                                                                                 .addHttpHeader(HttpHeader.of("Content-Type", "image/*"))
                                                                                 .build());
                if(f.exists()){
                    byte[] bytes = null;
                    try 
                    {
                        bytes = Files.readAllBytes(f.toPath());
                    }
                    catch(IOException ioe)
                    {
                        ioe.printStackTrace();
                    }
                    job.write(bytes);
                }
                job.complete();  
                return InterceptUrlRequestCallback.Response.intercept(job);
            }
            return InterceptUrlRequestCallback.Response.proceed();
        };

        //GPU or SOFTWARE
        String strBrowserWorkMode = System.getProperty("com.velleria.client.browser.workmode");
        String osInfo = new StringBuilder("osName: ").append(iasSystem.getOSName())
        										     .append(" osVersion:").append(iasSystem.getOSVersion())
        										     .append(" osArch:").append(iasSystem.getOSArchitecture()).toString();

        System.out.println(new StringBuilder("iasSwingJxEngineProvider.getEngine() OS information >").append(osInfo).toString());

        // Off-screen rendering is the default and stays unless the work mode contains 'hwmode'.
        RenderingMode rm = RenderingMode.OFF_SCREEN;

        // The work mode is one free-form string tested for substrings, so options combine: 'hwmode
        // debug chromiumpath:resources' selects hardware acceleration, DEBUG logging and the
        // RESOURCES/jxbrowser Chromium directory at once.
        if(strBrowserWorkMode != null){
            System.out.println(new StringBuilder("iasSwingJxEngineProvider.getEngine() Browserwork mode:").append(strBrowserWorkMode).toString());
            if(strBrowserWorkMode.indexOf("hwmode") != -1){
                System.out.println(new StringBuilder("iasSwingJxEngineProvider.getEngine() Hardware acceleration activated.").toString());
                rm = RenderingMode.HARDWARE_ACCELERATED;
            }
            if(strBrowserWorkMode.indexOf("debug") != -1){
                System.out.println("iasSwingJxEngineProvider.getEngine() DEBUG activated");
                System.setProperty("jxbrowser.logging.level", "DEBUG");
            }

            // The three chromiumpath checks run in this order and each overwrites
            // jxbrowser.chromium.dir, so when several are present 'resources' beats 'user.dir',
            // which beats 'user.home'.
            if(strBrowserWorkMode.indexOf("chromiumpath:user.home") != -1){
                String uh = iasSystem.getUserHome();
                System.out.println(new StringBuilder("iasSwingJxEngineProvider.getEngine() set chromiumpath to ").append(uh).toString());
                System.setProperty("jxbrowser.chromium.dir",uh);
            }

            if(strBrowserWorkMode.indexOf("chromiumpath:user.dir") != -1){
                String ud = iasSystem.getUserDirectory();
                System.out.println(new StringBuilder("iasSwingJxEngineProvider.getEngine() set chromiumpath to ").append(ud).toString());
                System.setProperty("jxbrowser.chromium.dir",ud);
            }

            if(strBrowserWorkMode.indexOf("chromiumpath:resources") != -1){
                String fs = iasSystem.getFileSeperator();
                
                String ur = new StringBuilder().append(iasSystem.getUserHome())
                							   .append(fs)
                							   .append("RESOURCES")
                							   .append(fs)
                							   .append("jxbrowser").toString();
                System.out.println(new StringBuilder("iasSwingJxEngineProvider.getEngine() set chromiumpath to ").append(ur).toString());
                System.setProperty("jxbrowser.chromium.dir",ur);
            }

            // Crash dumps go to a crashdump subfolder of the same user-home RESOURCES/jxbrowser
            // directory that 'chromiumpath:resources' uses.
            if(strBrowserWorkMode.indexOf("crashdump:resources") != -1){
                String fs = iasSystem.getFileSeperator();
                
                String cd = new StringBuilder().append(iasSystem.getUserHome())
				   								 .append(fs)
				   								 .append("RESOURCES")
				   								 .append(fs)
				   								 .append("jxbrowser")
				   								 .append(fs)
				   								 .append("crashdump").toString();
                System.out.println(new StringBuilder("iasSwingJxEngineProvider.getEngine() set crashdump dir to ").append(cd).toString());
                System.setProperty("jxbrowser.crash.dump.dir",cd);
            }
            
            if(strBrowserWorkMode.indexOf("useDefaultOptionsForBackwardComp") != -1){
                System.out.println("iasSwingJxEngineProvider.getEngine() Using default options for backward compatibility.");
                UseDefaultOptionsForBackwardComp = true;
            }

            // Only the first '<agent>' and the first '</agent>' count, e.g. 'hwmode
            // <agent>X/1</agent>' stores 'X/1'.
            if(strBrowserWorkMode.indexOf("<agent>") != -1){
                int agentStart = strBrowserWorkMode.indexOf("<agent>") + "<agent>".length();
                int agentEnd = strBrowserWorkMode.indexOf("</agent>");
                OverriddenUserAgent = strBrowserWorkMode.substring(agentStart,agentEnd);
                System.out.println(new StringBuilder("iasSwingJxEngineProvider.getEngine() Overriding user agent:").append(OverriddenUserAgent).toString());
            }

        }
        iasLog.getLogger(iasSwingJxEngineProvider.class).debug("(Browser) iasSwingJxEngineProvider.initializeInternalObjects -> Entered with rendering mode ",
        																																						   new StringBuilder(rm.toString()).append(" ").
        																																						   append(BUILD).
        																																						   append(" engine: ").
        																																						   append(ENGINE).toString());
        // All work-mode properties above are written before this call; the interceptor is bound to
        // the HTTP scheme only.
        _engine = Engine.newInstance(EngineOptions.newBuilder(rm)
        										  .addScheme(Scheme.HTTP,interceptCallBack)
        										  .enableAutoplay()
        										  .enableProprietaryFeature(ProprietaryFeature.AAC)
        										  .enableProprietaryFeature(ProprietaryFeature.H_264)
        						                  .build());
        iasLog.getLogger(iasSwingJxEngineProvider.class).debug("(Browser) iasSwingJxEngineProvider.initializeInternalObjects -> Engine generated ", _engine.toString());

        System.out.println(new StringBuilder("iasSwingJxEngineProvider.getEngine() Engine generated build:").append(BUILD).append(" jx vers:").append(ENGINE).toString());

        //Check that the indicator class for key events still exists in this JxBrowser version
        try 
        {
        	// A missing class only prints a warning; the engine is returned either way.
        	Class.forName("com.teamdev.jxbrowser.view.swing.internal.Graphics2dRenderWidget");
        }
        catch(Exception cnfe) 
        {
        	System.err.println("JXBROWSER [WARNING] Indicator class for key events changed/not found, check JxBrowser version package structure> com.teamdev.jxbrowser.view.swing.internal.Graphics2dRenderWidget");
        }
        return _engine;
    }
}
