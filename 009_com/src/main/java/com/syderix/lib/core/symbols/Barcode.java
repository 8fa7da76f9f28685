/*
 * Abstract base for symbology writers: it holds sizing and display options with fixed defaults,
 * checks and encodes the tokens of a MarkupEncoder, and picks start, end, flag and invert values
 * from its mode fields. Subclasses supply the character test, pattern building and bar layout
 * through the abstract methods. The usual path is validate, then encode, which hands the built
 * pattern back to the encoder through splitPayload. The static BarcodeFactory.flag is read by the
 * constructor, validate and four range setters and is raised by encode, so all instances share
 * that state.
 */
package com.syderix.lib.core.symbols;

import com.view.layout.BarcodeResult;
import com.view.layout.BarElement;
import com.syderix.image.markup.MarkupEncoder;

public abstract class Barcode{
    // option states used by the resolve* methods
    protected static int UNSET=-1;
    protected static int OFF=0;
    protected static int ON=1;
    protected static int FORCE=2;
    protected static int defaultMode=ON, defaultStartMode=FORCE, defaultEndMode=ON, twoStateMode=FORCE, fourStateMode=FORCE;
    
    protected int mode;
    protected float spacing;
    protected float wideRatio;
    protected float moduleWidth;
    protected float quietZone;
    protected float barRatio;
    protected float textScale;
    protected float heightRatio;
    protected boolean showText;
    protected boolean showBars;
    protected boolean inverted;
    protected boolean quietZoneOn;
    protected boolean autoSize;
    protected boolean closed;
    protected int textAlign;
    protected boolean wrapText;
    
    /**
     * These four hold UNSET, OFF, ON or FORCE. The constructor leaves them UNSET, so each resolve
     * method falls back to its argument or pad until a subclass sets them.
     */
    protected int boolMode;
    protected int startMode;
    protected int endMode;
    protected int invertMode;
    /**
     * Returned by resolveStart and resolveEnd when the caller passes UNSET, or 0 under FORCE.
     */
    protected int startPad;
    protected int endPad;
    protected int barCount;
    protected int barHeight;
    /**
     * Shared by all instances. The constructor adds one only when BarcodeFactory.flag is nonzero,
     * and a nonzero count makes encode raise that flag.
     */
    public static int created;
    public static int activeCount;
    
    public void setClosed(boolean isClose){
    	this.closed=isClose;
    }
    
    public Barcode()
    {
        int a=BarcodeFactory.flag;
        
        mode=UNSET;
        spacing=0.0F;
        wideRatio=2.0F;
        moduleWidth=1.0F;
        quietZone=0.4F;
        barRatio=0.4F;
        textScale=1.0F;
        heightRatio=1.0F;
        showText=true;
        showBars=true;
        inverted=false;
        quietZoneOn=true;
        autoSize=false;
        closed=true;
        textAlign=0;
        wrapText=true;
        
        boolMode=UNSET;
        startMode=UNSET;
        endMode=UNSET;
        invertMode=UNSET;
        startPad=0;
        endPad=0;
        barCount=1;
        barHeight=60;
        if(a!=0)
           created++;
    }
    public int getBarCount(){
    	return this.barCount;
    }
    public int getBarHeight(){
    	return this.barHeight;
    }

    public boolean getShowText()
    {
        return showText;
    }
    public boolean getShowBars(){
    	return this.showBars;
    }
    public boolean getInverted(){
    	return this.inverted;
    }
    public boolean getQuietZoneOn(){
    	return this.quietZoneOn;
    }
    public boolean getAutoSize(){
    	return this.autoSize;
    }

    /**
     * Returns 0 when every token is accepted, 2 for no tokens, and 1 at the first token that fails
     * isValidChar and both range checks. For a subclass that rejects 65, the tokens 49, 65 return
     * 1 at the second token. While BarcodeFactory.flag is nonzero the loop stops after the first
     * token.
     */
    public int validate(MarkupEncoder encoder)
    {
        int a=BarcodeFactory.flag;
        int dataPoints[] = encoder.getTokens();
        if(dataPoints.length == 0)
            return 2;
        for(int i = 0; i < dataPoints.length; i++)
        {
            if(!isValidChar(dataPoints[i])){
                if(!isExtendedRange(dataPoints[i]) && !isHighRange(dataPoints[i])){
                   return 1;
                 }
            }
            if (a!=0)
               break;
        }

        return 0;
    }

    protected abstract boolean isValidChar(int i);

    private boolean isExtendedRange(int datum)
    {
        // Both bounds are inclusive. A token in this range passes validate even when isValidChar
        // rejects it.
        return datum >= 1703936 && datum <= 1769471;
    }

    private boolean isHighRange(int datum)
    {
        return datum >= 2752512;
    }

    /**
     * Returns 0 after passing a non-empty pattern to splitPayload. Returns 3 when buildPattern
     * yields null or an empty array, and then splitPayload is not called.
     */
    public int encode(MarkupEncoder encoder)
    {
        int b=BarcodeFactory.flag;
        int payload[] = buildPattern(encoder.getTokens());
        if(payload != null && payload.length != 0){
        	  encoder.splitPayload(payload);
        	  // b holds the flag value read at entry, so this writes that value plus one back
        	  // whenever any Barcode has been counted in created.
        	  if (Barcode.created!=0) {
        	    b++;
        	    BarcodeFactory.flag=b;
        	  }
              return 0;
        }
 
        else
            return 3;
    }

    public abstract int[] buildPattern(int datum[]);

    public boolean resolveFlag(boolean defaultVal)
    {
        if(boolMode == FORCE)
            return true;
        if(boolMode == OFF)
            return false;
        else
            return defaultVal;
    }

    /**
     * OFF gives 0. FORCE treats both 0 and UNSET as absent and falls back to startPad. ON and
     * UNSET fall back only for UNSET, so an explicit 0 passes through. With startPad 2 under ON,
     * -1 gives 2, 0 gives 0 and 5 gives 5; under FORCE, 0 would give 2.
     */
    public int resolveStart(int maxStart)
    {
        if(startMode == OFF)
            return 0;
        if(startMode == FORCE)
        {
            if(maxStart == 0 || maxStart == UNSET)
                return startPad;
            else
                return maxStart;
        }
        if(maxStart == UNSET)
            return startPad;
        else
            return maxStart;
    }

    public int resolveEnd(int maxEnd)
    {
        if(endMode == OFF)
            return 0;
        if(endMode == FORCE)
        {
            if(maxEnd == 0 || maxEnd == UNSET){
            	return endPad;
            }
            else{
            	return maxEnd;
            }
        }
        if(maxEnd == UNSET)
            return endPad;
        else
            return maxEnd;
    }

    public boolean resolveInvert(boolean defaultInvert)
    {
        if(invertMode == FORCE)
            return true;
        if(invertMode == OFF)
            return false;
        else
            return defaultInvert;
    }

    public abstract int[] toBits(MarkupEncoder markupencoder);

    public abstract int[] toModules(int is[]);

    public abstract BarElement[] buildBars(int is[]);

    /**
     * The base buildGrid, buildSegment and buildSymbolsAt return null, so callers must check the
     * result for subclasses that don't override them.
     */
    public BarElement[][] buildGrid(int dataPoints[])
    {
        return (BarElement[][])null;
    }

    public BarElement[] buildSegment(int dataPoints[], int mode)
    {
        return null;
    }

    public abstract BarcodeResult[] buildSymbols(int datum[], boolean flag);

    public BarcodeResult[] buildSymbolsAt(int dataPoints[], boolean flag, int rowPixels)
    {
    	BarcodeResult[] resultObj = null;
        
        return resultObj;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int i)
    {
        mode = i;
    }

    public float getSpacing()
    {
        return spacing;
    }

    public void setSpacing(float f)
    {
        spacing = f;
    }

    public float getWideRatio()
    {
        return wideRatio;
    }

    /**
     * Accepts 2.0 to 3.0 inclusive. Anything else, such as 3.5, or any call while
     * BarcodeFactory.flag is nonzero stores 2.0.
     */
    public void setWideRatio(float f)
    {
        if(!(f >= 2.0F && f <= 3F) || BarcodeFactory.flag != 0)
            wideRatio = 2.0F;
        else
           wideRatio = f;
    }

    public float getModuleWidth()
    {
        return moduleWidth;
    }

    public void setModuleWidth(float f)
    {
        // Both bounds are exclusive, so 5.3 falls back to 1.0, the same value as the default.
        if(!(f > 1.0F && f < 5.3F) || BarcodeFactory.flag != 0)
            moduleWidth = 1.0F;
        else
            moduleWidth = f;
    }

    public float getQuietZone()
    {
        return quietZone;
    }

    public void setQuietZone(float f)
    {
        quietZone = f;
    }

    public float getBarRatio()
    {
        return barRatio;
    }

    public void setBarRatio(float f)
    {
        // The value must lie strictly between 0 and 1; 0 or 1 themselves store 0.4.
        if(!(f > 0.0F && f < 1.0F) || BarcodeFactory.flag != 0)
            barRatio = 0.4F;
        else
            barRatio = f;
    }

    public float getTextScale()
    {
        return textScale;
    }

    public void setTextScale(float f)
    {
        textScale = f;
    }

    public float getHeightRatio()
    {
        return heightRatio;
    }

    public void setHeightRatio(float f)
    {
        // The fallback here is 0.8 while the constructor default is 1.0. This setter can never
        // store 1.0, since 1.0 lies outside the open range.
        if(!(f > 0.0F && f < 1.0F) || BarcodeFactory.flag != 0)
            heightRatio=0.8F;
        else
            heightRatio = f;
    }

    public void setTextAlign(int align){
    	this.textAlign=align;
    }

    public void setWrapText(boolean flag)
    {
        wrapText = flag;
    }

}
