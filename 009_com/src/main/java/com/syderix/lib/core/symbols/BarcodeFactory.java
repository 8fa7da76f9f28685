/*
 * Maps an integer symbology code to a new Barcode subclass instance through one switch. The return
 * type requires every listed class to be a Barcode, so each can be used through the base API such
 * as validate and encode. The static flag here is the shared state that Barcode reads and raises.
 */
package com.syderix.lib.core.symbols;

import com.a.a.a.g.postal.Code128AWriter;
import com.a.a.a.g.postal.Code128BWriter;
import com.a.a.a.g.postal.Code128CWriter;
import com.a.a.a.g.postal.Code128Writer;
import com.a.a.a.g.postal.Gs1128Writer;
import com.syderix.lib.core.symbols.code93.Code93ExtendedWriter;
import com.a.a.a.g.barcode.CheckDigitWriter;
import com.a.a.a.g.barcode.DigitWriter;
import com.a.a.a.g.barcode.SpacedThirteenDigitWriter;
import com.a.a.a.g.barcode.ThirteenDigitWriter;
import com.syderix.symbology.ChecksumCodeA;
import com.syderix.symbology.ChecksumCodeB;
import com.syderix.symbology.ExtensionCodeC;
import com.syderix.symbology.ExtensionCodeD;

public class BarcodeFactory {
    /**
     * A static int that starts at 0. Barcode's constructor, validate and range setters change
     * behaviour when it is nonzero, and Barcode.encode raises it once any instance has been
     * counted.
     */
    public static int flag;
    
    /**
     * Codes 6, 17 and 27 to 30 have no case, and neither do values between 54 and 59, 67 and 100
     * or above 103, so they reach default and return null; callers must check for null before use.
     * 60 to 66 (GS1 DataBar, Truncated, Stacked, Stacked Omnidirectional, Limited, Expanded,
     * Expanded Stacked) share the writers of 48 to 53.
     */
    public static Barcode createBarcode(int symbology) {
        // Every case builds a fresh instance, so options set on one returned object never carry
        // over to another. The cases are not in numeric order, so search for a code rather than
        // reading down.
        switch (symbology) {
            // Code 0 returns CodabarBarcode, whose start and stop characters both default to 'A'.
            case 0:
                return new com.syderix.lib.core.symbols.codabar.CodabarBarcode();
            case 1:
                return new com.syderix.code11.Code11Writer();
            case 2:
                return new DigitWriter();
            case 3:
                return new com.syderix.image.core.symbology.linear.Code93Writer();
            case 4:
                return new Code93ExtendedWriter();
            case 5:
                return new com.syderix.lib.core.symbols.code93.Code93ShortWriter();
            case 7:
                return new ChecksumCodeA();
            case 8:
                return new ExtensionCodeC();
            case 9:
                return new ExtensionCodeD();
            case 10:
                return new com.syderix.symbology.Ean13Writer();
            case 11:
                return new com.syderix.symbology.Ean13Addon2Writer();
            case 12:
                return new com.syderix.symbology.Ean13Addon5Writer();
            case 13:
                return new com.syderix.symbology.BooklandWriter();
            case 14:
                return new com.syderix.symbology.BooklandAddon5Writer();
            case 15:
                return new com.syderix.symbology.IssnWriter();
            case 16:
                return new com.syderix.symbology.ExtensionCodeA();
            case 18:
                return new ThirteenDigitWriter();
            case 19:
                return new CheckDigitWriter();
            // Code 102 sits between 19 and 20 here; its position has no effect on which case
            // matches.
            case 102:
                return new com.a.a.a.codec.MatrixSymbolWriter();
            case 20:
                return new com.a.a.a.g.barcode.ElevenDigitWriter();
            case 21:
                return new SpacedThirteenDigitWriter();
            case 22:
                // Codes 22 to 26 all use classes from the same imported postal package.
                return new Code128Writer();
            case 23:
                return new Code128AWriter();
            case 24:
                return new Code128BWriter();
            case 25:
                return new Code128CWriter();
            case 26:
                return new Gs1128Writer();
            // Codes 31 to 35 use classes from the postal2 package, which is separate from the
            // postal package used for 22 to 26.
            case 31:
                return new com.a.a.a.g.postal2.DigitBarcodeBase();
            case 32:
                return new com.a.a.a.g.postal2.Mod10BarcodeWriter();
            case 33:
                return new com.a.a.a.g.postal2.Mod11BarcodeWriter();
            case 34:
                return new com.a.a.a.g.postal2.DoubleMod10BarcodeWriter();
            case 35:
                return new com.a.a.a.g.postal2.Mod11Mod10BarcodeWriter();
            case 36:
                return new com.syderix.oned.PostalEncoder();
            case 37:
                return new com.syderix.oned.CheckDigitEncoder();
            case 38:
                return new com.syderix.oned.Interleaved2Of5Writer();
            case 39:
                return new com.syderix.oned.Code39Writer();
            case 40:
                return new ChecksumCodeB();
            case 41:
                return new com.syderix.symbology.ExtensionCodeE();
            case 42:
                return new com.syderix.symbology.ExtensionCodeF();
            case 43:
                return new com.syderix.symbology.ParityCode();
            case 44:
                return new com.syderix.symbology.ExtensionCodeG();
            case 45:
                return new com.syderix.symbology.FrameDecoder();
            case 46:
                return new com.syderix.symbology.BooklandAddon2Writer();
            case 47:
                return new com.syderix.symbology.ExtensionCodeB();
            // Codes 48 to 53 use the com.syderix.writer package. Codes 51 and 64 return that
            // package's Ean13Writer, not the com.syderix.symbology one used by code 10.
            case 48:
                return new com.syderix.writer.Code14Writer();
            case 49:
                return new com.syderix.writer.Code3RowWriter();
            case 50:
                return new com.syderix.writer.Code5RowWriter();
            case 51:
                return new com.syderix.writer.Ean13Writer();
            case 52:
                return new com.syderix.writer.AsciiBarcodeWriter();
            case 53:
            case 66:
                return new com.syderix.writer.StackedRowWriter();
            // Codes 60 and 61 both map to Code14Writer, so two codes yield the same class.
            case 60:
            case 61:
                return new com.syderix.writer.Code14Writer();
            case 62:
                return new com.syderix.writer.Code3RowWriter();
            case 63:
                return new com.syderix.writer.Code5RowWriter();
            case 64:
                return new com.syderix.writer.Ean13Writer();
            case 65:
                return new com.syderix.writer.AsciiBarcodeWriter();
            // Code 103 is the highest code that returns an instance; anything above it reaches
            // default.
            case 101:
                return new com.a.a.a.g.text.ExtendedSymbol();
            case 103:
                return new com.galtevik.encode.LoopFlags();
            default:
                return null;
        }
    }

}
