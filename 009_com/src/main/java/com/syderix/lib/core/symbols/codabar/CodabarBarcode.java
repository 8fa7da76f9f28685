/*
 * Lays out a Codabar symbol as a flat run of BarElement widths: a start character, each data token
 * found in ALPHABET, then a stop character, each taken from PATTERNS. buildPattern strips control
 * codes, buildBars turns tokens into elements, and buildSymbols produces the text from digits and
 * punctuation only. The setters limit the start and stop characters to 'A' to 'D'. The static flag
 * is shared by all instances and, when true, cuts several loops short after one pass.
 */
package com.syderix.lib.core.symbols.codabar;

import com.view.layout.BarcodeResult;
import com.view.layout.BarElement;
import com.syderix.image.markup.MarkupEncoder;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.syderix.lib.core.symbols.Barcode;

public class CodabarBarcode extends Barcode{
    /**
     * NARROW and GAP have width 1, and WIDE and WIDE_GAP have width 2. charModules is the seven
     * entries in each pattern row.
     */
    private static int NARROW;
    private static int GAP;
    private static int WIDE;
    private static int WIDE_GAP;
    private static int charModules;
    private static char ALPHABET[];
    private static int START_CHARS[];
    private static int STOP_CHARS[];
    /**
     * These are looked up in ALPHABET, so 'A' to 'D' select pattern rows 16 to 19.
     */
    private char startChar;
    private char stopChar;
    
    static 
    {
        NARROW = 1;
        GAP = 1;
        WIDE = 2;
        WIDE_GAP = 2;
        charModules = 7;
        ALPHABET = (new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            '-', '$', ':', '/', '.', '+', 'A', 'B', 'C', 'D'
        });
        START_CHARS = (new int[] {
            NARROW, GAP, WIDE, WIDE_GAP, NARROW, WIDE_GAP, NARROW
        });
        STOP_CHARS = (new int[] {
            NARROW, GAP, WIDE, WIDE_GAP, NARROW, WIDE_GAP, NARROW
        });
    }
    // module widths per character, in ALPHABET order
    private static int PATTERNS[][] = {
        {
            NARROW, GAP, NARROW, GAP, NARROW, WIDE_GAP, WIDE
        }, {
            NARROW, GAP, NARROW, GAP, WIDE, WIDE_GAP, NARROW
        }, {
            NARROW, GAP, NARROW, WIDE_GAP, NARROW, GAP, WIDE
        }, {
            WIDE, WIDE_GAP, NARROW, GAP, NARROW, GAP, NARROW
        }, {
            NARROW, GAP, WIDE, GAP, NARROW, WIDE_GAP, NARROW
        }, {
            WIDE, GAP, NARROW, GAP, NARROW, WIDE_GAP, NARROW
        }, {
            NARROW, WIDE_GAP, NARROW, GAP, NARROW, GAP, WIDE
        }, {
            NARROW, WIDE_GAP, NARROW, GAP, WIDE, GAP, NARROW
        }, {
            NARROW, WIDE_GAP, WIDE, GAP, NARROW, GAP, NARROW
        }, {
            WIDE, GAP, NARROW, WIDE_GAP, NARROW, GAP, NARROW
        }, {
            NARROW, GAP, NARROW, WIDE_GAP, WIDE, GAP, NARROW
        }, {
            NARROW, GAP, WIDE, WIDE_GAP, NARROW, GAP, NARROW
        }, {
            WIDE, GAP, NARROW, GAP, WIDE, GAP, WIDE
        }, {
            WIDE, GAP, WIDE, GAP, NARROW, GAP, WIDE
        }, {
            WIDE, GAP, WIDE, GAP, WIDE, GAP, NARROW
        }, {
            NARROW, GAP, WIDE, GAP, WIDE, GAP, WIDE
        }, {
            NARROW, GAP, WIDE, WIDE_GAP, NARROW, WIDE_GAP, NARROW
        }, {
            NARROW, WIDE_GAP, NARROW, WIDE_GAP, NARROW, GAP, WIDE
        }, {
            NARROW, GAP, NARROW, WIDE_GAP, NARROW, WIDE_GAP, WIDE
        }, {
            NARROW, GAP, NARROW, WIDE_GAP, WIDE, WIDE_GAP, NARROW
        }
    };
    
    /**
     * When true, buildBars, indexOfChar, appendRun and filterDataChars stop after their first
     * pass, appendRun colours bars 1, and both setters store 'A'. The constructor flips it
     * whenever created is nonzero.
     */
    public static boolean flag;
    
    public CodabarBarcode()
    {
        super();
        boolean a=flag;
        mode=0;
        // With boolMode OFF, resolveFlag always returns false. startMode ON with startPad 2 makes
        // resolveStart(-1) return 2, and endPad 0 makes resolveEnd(-1) return 0.
        boolMode=OFF;
        startMode=ON;
        endMode=ON;
        invertMode=ON;
        startPad=2;
        endPad=0;
        startChar='A';
        stopChar='A';
        if(created != 0){
        	flag=!a;
        }
         
    }

    protected boolean isValidChar(int data)
    {
        // Accepts only digits and - $ : / . +. 'A' to 'D' are left out and fall in neither base
        // range, so validate returns 1 for them as data.
        return data >= 48 && data <= 57 || data == 45 || data == 36 || 
            data == 58 || data == 47 || data == 46 || data == 43;
    }

    public final int[] buildPattern(int datum[])
    {
        return MarkupEncoder.removeControlCodes(datum);
    }
	@Override
	public int[] toBits(MarkupEncoder markupencoder) {
		return markupencoder.getSection(true);
	}
	@Override
	public final int[] toModules(int[] is) {
		return is;
	}
	@Override
	public final BarElement[] buildBars(int[] dataPoints) {
		boolean a=this.flag;
		
		// Sized for the data plus start and stop, at seven entries each. Three tokens give 35
		// elements: 0 to 6 for start, 7 to 27 for data and 28 to 34 for stop.
		BarElement[] elementObj=new BarElement[totalModules(dataPoints)];
		int l=0;
		do{
			 if(l>=elementObj.length)
			    break;
		    elementObj[l]=new BarElement();
		    if(a){
	                created++;
	          	    break;
	    	  }
		    l++;
		}while(true);
		int position = 0;
		// appendRun returns the next free slot, so threading position through the calls lays characters
		// out back to back.
		position = appendRun(elementObj, position, PATTERNS[indexOfChar(startChar)],false);
		int i = 0;
		do
		{
			 if(i >= dataPoints.length){
			    	 break;
			     }
			// Tokens not in ALPHABET give -1 and are skipped, but totalModules still counted them.
			// Seven elements per skipped token at the end of the array therefore keep their
			// freshly constructed state.
			int patternIndex = indexOfChar(dataPoints[i]);
			if(patternIndex >= 0 && patternIndex < 20){position = appendRun(elementObj, position, PATTERNS[patternIndex],false);
			   if(a){
				  break;
			   }
		 }
			i++;
		}while(true);
		// close is true here, so the final element gets no character gap, unlike the last element
		// of every earlier character.
		position = appendRun(elementObj, position, PATTERNS[indexOfChar(stopChar)],true);
		return elementObj;
	}
	/**
	 * A linear search that compares the int token with each char. For example, '$' (36) returns
	 * 11, and any token outside ALPHABET returns -1.
	 */
	private int indexOfChar(int data)
	{
		int a=flag?1:0;
		int i=0;
		do{
			 if(i >= ALPHABET.length){
				    break;
			    }
			 if(data == ALPHABET[i])
				      return i;
			  i++;
			  if(a!=0){
				   break;
			  }
		}while(true);
		return -1;
	}
	private int totalModules(int dataPoints[])
	{
		int l = 0;
		l += (dataPoints.length + 2) * charModules;
		return l;
	}
	// even entries are bars, odd entries are spaces
	private int appendRun(BarElement[] elements, int start, int modules[], boolean close)
	{
		// Writes one width per module, starting at start, and returns start plus modules.length. A
		// run begun at 7 returns 14 for the next character. Colour is 0 for even entries and 1 for
		// odd ones.
		boolean a=flag;
		int i=start;
		int k=0;
		do{
			if(k >= modules.length){
				 break;
			}
			if(k % 2 == 0){
				 elements[i].setColor(0);
				    if(a!=false){
				    	 elements[i].setColor(1);
				    }
			   }
			 else{
				    elements[i].setColor(1);
			   }
			  elements[i].setWidth(modules[k]);
			  boolean flag;
			  if(k == modules.length - 1 && !close){
				   flag = true;
				   elements[i].setCharGap(flag);
			   }
			  else{
				  flag = false;
				  elements[i].setCharGap(flag);
			   }
			  i++;
			  k++;
			  if(a==true){
				  break;
			  }
		 }while(true);
		  return i;
	}
	@Override
	public BarcodeResult[] buildSymbols(int[] datum, boolean flag) {
		BarcodeResult[] resResult=new BarcodeResult[1];
		resResult[0]=new BarcodeResult();
		// The text keeps only tokens that pass isValidChar, so start, stop and letter tokens never
		// appear in it.
		int a[] = filterDataChars(datum);
		resResult[0].text=CodeArrays.toText(a);
		resResult[0].textAlign=textAlign;
		return resResult;
	}
	
	/**
	 * Counts the accepted tokens first and then copies them, so the result is sized exactly; [49,
	 * 65, 50] gives [49, 50].
	 */
	private int[] filterDataChars(int datum[])
	{
		boolean a=flag;
		int l=0;
		int i=0;
		do{
			 if(i>=datum.length){
				 break;
			   }
			 if(isValidChar(datum[i])){
				    l++;
				}
			i++;
			if(a==true){
				break;
			}
		}while(true);
		int ai[]=new int[l];
		int k=0;
		int j=0;
		do{
			if(k >=datum.length){
				 break;
			}
			if(isValidChar(datum[k])){
				  ai[j++]=datum[k];
			  }

			k++;
			if(a!=false){
				break;
			}
		}while(true);
		return ai;
	}
	
	public void setStartChar(char c)
	{
		// Anything outside 'A' to 'D', including lower-case 'b', becomes 'A'; setStopChar applies
		// the same rule.
		if(c < 'A' || c > 'D' || flag)
			c = 'A';
		startChar = c;
	}

	public void setStopChar(char c)
	{
		if(c < 'A' || c > 'D' || flag)
			c = 'A';
		stopChar = c;
	}
}
