/*
 * Finds resource links and declared charsets in HTML with two regular expressions. The constructor
 * compiles both patterns into static fields shared by all instances, so getCharset and
 * extractHTMLResources need an instance created first, and extractCharset needs the constructor or
 * testCharset to have run. main and the test methods print matches for sample strings.
 */
package com.velleria.client.gui.swing.components.browser.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class iasSwingBrowserHTMLResourceExtractor
{
    private final static String pattern  = "src\\s*=\\s*\"(.+?)\"";
    /**
     * Case-sensitive: it matches a meta tag not opening with name= or value=, optionally skips to
     * content=, then captures the text before charset= (group 1) and the name up to whitespace, a
     * quote, '/' or '>' (group 2). For '<meta content="text/html; charset=windows-1254"
     * http-equiv=Content-Type>', group 1 is 'text/html' and group 2 is 'windows-1254'.
     */
    private final static String patten_charset  = "<meta(?!\\s*(?:name|value)\\s*=)(?:[^>]*?content\\s*=[\\s\"']*)?([^>]*?)[\\s\"';]*charset\\s*=[\\s\"']*([^\\s\"'/>]*)";
    
    private static Pattern p = null;
    private static Pattern pcs = null;
    
    public iasSwingBrowserHTMLResourceExtractor() {
        p = Pattern.compile(pattern);
        pcs = Pattern.compile(patten_charset);
    }
    public String getCharset(String html) 
    {
    	Matcher mcs = pcs.matcher(html);
    	// Only the first match counts; null means no meta tag declares a charset.
    	if (mcs.find() && mcs.groupCount() >= 2) 
        {
    		return mcs.group(2);
        }
    	return null;
    }
    

    public static void main(String[] args)
    {
        testCharset();
    }
    
    
    private static void testRes() 
    {
    	String s1 = "<html><body><script></script><img src=\"file://c:/TEMP/1.png\">gdfgdgdfgdf</img><img src=\"file://c:/TEMP/1.png\">gdfgdgdfgdf</img><img src=\"file://c:/TEMP/2.png\">gdfgdgdfgdf</img><img src=\"file://c:/TEMP/3.png\"></body></html>";
        String s2 = "<html><a href=\"http://www.google.com\">deneme</a></html>";
        String sp = "src\\s*=\\s*\"(.+?)\"";
        p = Pattern.compile(sp);
        
        Matcher m = p.matcher(s1);
        while (m.find()) 
        {
        	String whole = m.group(0);
        	String value = m.group(1);
        	String extra = "";
        	
        	System.out.println("iasSwingBrowserHTMLResourceExtractor.main()" + whole + " " + value + " " + extra);
        }
            
    }

    private static void testCharset() 
    {
    	 String html = "<meta content=\"text/html; charset=windows-1254\" http-equiv=Content-Type>";
         pcs = Pattern.compile(patten_charset);
         Matcher m = pcs.matcher(html);
         while (m.find()) 
         {
         	String whole = m.group(0);
         	String value = m.group(1);
         	String charset = m.group(2);
         	System.out.println("iasSwingBrowserHTMLResourceExtractor.main()" + whole + "|" + value + "|" + charset);
         }
    }
    
    /**
     * Prints every match and always returns an empty string.
     */
    public static String extractCharset(String html) 
    {
    	Matcher m = pcs.matcher(html);
    	while (m.find()) 
    	{
    		String whole = m.group(0);
    		String value = m.group(1);
    		String extra = "";
    		
        	System.out.println("iasSwingBrowserHTMLResourceExtractor.main()" + whole + " " + value + " " + extra);
    	}
    	return "";
    }
    
    /**
     * Extract direct resource links in html source
     * Commonly <@type src="..."></@type> is used. This method collects them.
     * Not suitable for href="..", type attributes.
     * */
    public ArrayList<iasSwingBrowserHTMLResourcElement> extractHTMLResources(String sourceHtml)
    {
        ArrayList<iasSwingBrowserHTMLResourcElement> elements = new ArrayList<iasSwingBrowserHTMLResourcElement>();
        Matcher m = p.matcher(sourceHtml);
        while (m.find()) 
        {
        	String src = m.group(0);
        	String linkElem = m.group(1);
            iasSwingBrowserHTMLResourcElement res = new iasSwingBrowserHTMLResourcElement();
            res.setLinkAddress(src);
            res.setLinkElement(linkElem);
            elements.add(res);
        }
        return elements;
    }
}
