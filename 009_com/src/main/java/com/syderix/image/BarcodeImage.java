/*
 * Turns an integer symbology code and a text into a barcode picture, which it can return as a
 * BufferedImage, paint onto a Graphics2D, save to a file or write to a stream. Settings live in
 * plain fields set through accessors, and many accessor names do not match the field they touch.
 * Every image-producing entry point goes through prepare, which loads the text into the
 * MarkupEncoder, creates the Barcode from BarcodeFactory, pushes settings into it (applySymbol),
 * then validates, encodes and lays it out in the LayoutBox (buildLayout), and finally paints the
 * BufferedImage (composeImage). errorMode decides whether a failure throws, returns false/null, or
 * yields a placeholder image built by renderText. The static activeCount, shared by all instances,
 * changes the outcome of many branches.
 */
package com.syderix.image;

import com.syderix.image.api.encoder.ImageEncoder;
import com.syderix.image.markup.MarkupEncoder;
import com.view.layout.LayoutBox;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.lib.core.symbols.BarcodeFactory;
import com.syderix.lib.core.symbols.codabar.CodabarBarcode;
import com.syderix.symbology.BooklandWriter;
import com.syderix.symbology.IssnWriter;
import com.syderix.symbology.ParityCode;
import com.a.a.a.g.text.ExtendedSymbol;
import com.galtevik.encode.LoopFlags;
import com.a.a.a.codec.MatrixSymbolWriter;
import com.syderix.writer.Ean13Writer;
import com.syderix.writer.StackedRowWriter;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class BarcodeImage implements Serializable, Renderable
{
    /**
     * Pixel geometry and painter for the symbol; applyLayout and buildLayout fill its size, offset
     * and origin fields, and composeImage and paintTo draw from them.
     */
    private LayoutBox layout;
    /**
     * Output of the last prepare or renderText; null until one of them succeeds, and renderImage
     * returns it directly.
     */
    private BufferedImage image;
    /**
     * Holds the loaded text, the invert/structured options and a parameter sink that applySymbol
     * feeds with numeric settings for some modes.
     */
    private MarkupEncoder encodeContext;
    /**
     * Recreated from symbologyType on every prepare or paintInto, so settings changed between
     * calls always reach a fresh symbol.
     */
    private Barcode symbol;
    /**
     * Code handed to BarcodeFactory.createBarcode; starts at -1 and is read and written through
     * getWidth and setWidth.
     */
    private int symbologyType;
    private String text;
    private String altText;
    private boolean showText;
    private boolean drawBorders;
    /**
     * Passed to setBarRatio only when the symbol's mode is 37 or 38.
     */
    private float barWidthRatio;
    /**
     * Start and stop characters are applied only for mode 0, where the symbol is cast to
     * CodabarBarcode.
     */
    private char startChar;
    private char stopChar;
    /**
     * barScale and fillBars reach the symbol only for modes 3 and 4.
     */
    private float barScale;
    private boolean fillBars;
    /**
     * Always passed to setWideRatio, whatever the mode.
     */
    private float moduleScale;
    /**
     * Despite the names, leftMargin and rightMargin become layout.originX and layout.originY in
     * applyLayout.
     */
    private float leftMargin;
    private float rightMargin;
    /**
     * Sent as the parity of a ParityCode for modes 43, 44 and 45; exposed through
     * getRotation2/setRotation2.
     */
    private int rotation;
    /**
     * Applied only when the symbol reports getAutoSize() as true.
     */
    private float barHeightRatio;
    /**
     * Converted to pixels as layout.depth in applyLayout.
     */
    private float barHeight;
    /**
     * Used only for mode 51 (Ean13Writer).
     */
    private boolean checksum;
    /**
     * Used only for mode 53 (StackedRowWriter).
     */
    private int gridSize;
    /**
     * Copied into the encoder options at the start of prepare and paintInto.
     */
    private boolean invert;
    /**
     * narrowBar, wideBar, gapWidth, guardWidth and hideGuards configure mode 101; narrowBar also
     * sets the encoding mode of 102 and the narrow bar of 103, and wideBar also feeds 103.
     */
    private int narrowBar;
    private int wideBar;
    private int gapWidth;
    private int guardWidth;
    private boolean hideGuards;
    /**
     * Extension fields apply to mode 101 only while addExtension is true; extensionPad is instead
     * the symbol index for mode 102.
     */
    private boolean addExtension;
    private int extensionMajor;
    private int extensionMinor;
    private int extensionCheck;
    private int extensionPad;
    /**
     * When true, modes 102 and 103 send padRight and padLeft packed into one parameter; mode 102
     * also sends padBottom.
     */
    private boolean usePadding;
    private int padLeft;
    private int padRight;
    private int padBottom;
    private int padTop;
    /**
     * gapScale sets the symbol field for mode 103; gapMode is sent to the sink for mode 103 only
     * when it differs from its default of 3.
     */
    private int gapScale;
    private int gapMode;
    /**
     * 1 switches prepare and paintInto into structured mode, which only symbologies 26, 102 and
     * 103 accept; 2 sends passOffset to the sink for modes 102 and 103.
     */
    private int renderPass;
    private int passOffset;
    /**
     * Picks the converter in toPixels: 1 uses scaleToPixels, 2 uses scaleFromCm, and any other
     * value uses roundToPixels.
     */
    private int unitMode;
    /**
     * Requested overall width and height before margins; only a positive remainder after
     * subtracting the margins replaces the layout size.
     */
    private float widthValue;
    private float heightValue;
    private float padding;
    /**
     * Converted without the rounding flag into layout.scale and layout.baseHeight; buildLayout
     * rejects a final value below 1 pixel.
     */
    private float xOffset;
    private float yOffset;
    /**
     * Margins become the layout's four offsets, and they are subtracted from
     * widthValue/heightValue before those are converted.
     */
    private float marginLeft;
    private float marginRight;
    private float marginTop;
    private float marginBottom;
    /**
     * Values at or below -1000 mean unset; applySymbol then keeps its default text offset of 5
     * pixels.
     */
    private float minBarWidth;
    /**
     * When a symbol exists, forces layout.scale and baseHeight to 1 in applyLayout; it is also
     * passed to layout.layout.
     */
    private boolean drawGuardLines;
    /**
     * Passed to layout.layout together with drawGuardLines.
     */
    private int borderWidth;
    /**
     * foreground and background become the layout fill and background colours; textColor becomes
     * shadowColor and borderColor becomes highlightColor.
     */
    private Color foreground;
    private Color background;
    private Color textColor;
    private Font font;
    private Color borderColor;
    /**
     * Copied into hasAddOn for the Bookland-type modes 13, 14 and 46 and the ISSN-type modes 15,
     * 16 and 47.
     */
    private boolean showDigits;
    /**
     * 1 makes failures throw LayoutException; 2 replaces the image with a renderText placeholder;
     * any other value makes callers return false or null.
     */
    private int errorMode;
    /**
     * caption, labelFont and labelColor are used only by renderText to draw the placeholder text.
     */
    private String caption;
    private Font labelFont;
    private Color labelColor;
    /**
     * Chooses the placeholder margins in renderText: 0 and 2 have their own sets, and every other
     * value uses 20/50.
     */
    private int layoutMode;
    /**
     * Set only by renderText; a positive value overrides the layout size reported by
     * getColumnWidth, getRowHeight, getLeading and getTracking.
     */
    private int fixedWidth;
    private int fixedHeight;
    /**
     * Resolution used by every unit conversion and written as JFIF density; defaults to 72.
     */
    private int dpi;
    /**
     * 0 and 2 keep the width-by-height image shape; any other value swaps the two dimensions.
     */
    private int orientation;
    /**
     * quietZoneLeft, quietZoneTop and autoSize are passed together with showText to the layout's
     * flag and inset setters.
     */
    private int quietZoneLeft;
    private int quietZoneTop;
    private boolean autoSize;
    /**
     * Scaled by dpi and unitMode, it becomes layout.labelFont and supplies the descent that
     * applySymbol subtracts from the text offset.
     */
    private Font defaultFont;
    /**
     * Caption settings consumed by composeImage and paintTo; captionPosition 1 reserves and fills
     * a band below the symbol for the text.
     */
    private boolean captionEnabled;
    private int captionRepeat;
    private String captionText;
    private Font captionFont;
    private Color captionColor;
    private int captionPosition;
    /**
     * Symbology codes accepted by setWidth; the set has gaps, for example 6, 17 and 27 to 30 are
     * not defined, and it jumps from 53 to 101.
     */
    public static final int SYMBOLOGY_0 = 0;
    public static final int SYMBOLOGY_1 = 1;
    public static final int SYMBOLOGY_2 = 2;
    public static final int SYMBOLOGY_3 = 3;
    public static final int SYMBOLOGY_4 = 4;
    public static final int SYMBOLOGY_5 = 5;
    public static final int SYMBOLOGY_7 = 7;
    public static final int SYMBOLOGY_8 = 8;
    public static final int SYMBOLOGY_9 = 9;
    public static final int SYMBOLOGY_10 = 10;
    public static final int SYMBOLOGY_11 = 11;
    public static final int SYMBOLOGY_12 = 12;
    public static final int SYMBOLOGY_13 = 13;
    public static final int SYMBOLOGY_14 = 14;
    public static final int SYMBOLOGY_15 = 15;
    public static final int SYMBOLOGY_16 = 16;
    public static final int SYMBOLOGY_18 = 18;
    public static final int SYMBOLOGY_19 = 19;
    public static final int SYMBOLOGY_20 = 20;
    public static final int SYMBOLOGY_21 = 21;
    public static final int SYMBOLOGY_22 = 22;
    public static final int SYMBOLOGY_23 = 23;
    public static final int SYMBOLOGY_24 = 24;
    public static final int SYMBOLOGY_25 = 25;
    public static final int SYMBOLOGY_26 = 26;
    public static final int SYMBOLOGY_31 = 31;
    public static final int SYMBOLOGY_32 = 32;
    public static final int SYMBOLOGY_33 = 33;
    public static final int SYMBOLOGY_34 = 34;
    public static final int SYMBOLOGY_35 = 35;
    public static final int SYMBOLOGY_36 = 36;
    public static final int SYMBOLOGY_37 = 37;
    public static final int SYMBOLOGY_38 = 38;
    public static final int SYMBOLOGY_39 = 39;
    public static final int SYMBOLOGY_40 = 40;
    public static final int SYMBOLOGY_41 = 41;
    public static final int SYMBOLOGY_42 = 42;
    public static final int SYMBOLOGY_43 = 43;
    public static final int SYMBOLOGY_44 = 44;
    public static final int SYMBOLOGY_45 = 45;
    public static final int SYMBOLOGY_46 = 46;
    public static final int SYMBOLOGY_47 = 47;
    public static final int SYMBOLOGY_48 = 48;
    public static final int SYMBOLOGY_49 = 49;
    public static final int SYMBOLOGY_50 = 50;
    public static final int SYMBOLOGY_51 = 51;
    public static final int SYMBOLOGY_52 = 52;
    public static final int SYMBOLOGY_53 = 53;
    public static final int SYMBOLOGY_101 = 101;
    public static final int SYMBOLOGY_102 = 102;
    public static final int SYMBOLOGY_103 = 103;
    
    /**
     * activeCount is read once before any field is set, so only its value at construction decides
     * whether the final increment of Barcode.activeCount happens.
     */
    public BarcodeImage() {
        final int active = BarcodeImage.activeCount;
        this.symbologyType = -1;
        this.text = "";
        this.altText = "";
        this.layout = new LayoutBox();
        this.encodeContext = new MarkupEncoder();
        this.symbol = null;
        this.image = null;
        this.drawBorders = true;
        this.barWidthRatio = 0.4f;
        this.startChar = 'A';
        this.stopChar = 'A';
        this.barScale = 1.0f;
        this.fillBars = true;
        this.moduleScale = 2.0f;
        this.leftMargin = 1.0f;
        this.rightMargin = 1.0f;
        this.rotation = 0;
        this.barHeightRatio = 0.8f;
        this.barHeight = 15.0f;
        this.checksum = false;
        this.gridSize = 2;
        this.invert = false;
        this.narrowBar = 1;
        this.wideBar = 2;
        this.gapWidth = 3;
        this.guardWidth = 5;
        this.hideGuards = false;
        this.addExtension = false;
        this.extensionMajor = 0;
        this.extensionMinor = 0;
        this.extensionCheck = 0;
        this.extensionPad = 0;
        this.usePadding = false;
        this.padLeft = 1;
        this.padRight = 1;
        this.padBottom = 0;
        this.padTop = 0;
        this.gapScale = 1;
        this.gapMode = 3;
        this.renderPass = 0;
        this.passOffset = 0;
        this.unitMode = 0;
        this.widthValue = 0.0f;
        this.heightValue = 0.0f;
        this.xOffset = 0.0f;
        this.yOffset = 0.0f;
        this.padding = 0.0f;
        this.marginBottom = 0.0f;
        this.marginTop = 0.0f;
        this.marginRight = 0.0f;
        this.marginLeft = 0.0f;
        // Sentinel below the -1000 threshold tested in applySymbol, so the default text offset is
        // used until setMaxSize changes it.
        this.minBarWidth = -10000.0f;
        this.drawGuardLines = false;
        this.borderWidth = 1;
        this.foreground = Color.BLACK;
        this.background = Color.WHITE;
        this.textColor = Color.BLACK;
        // All three text fonts use the family name from lookupTable entry 4, plain style, at 12 or
        // 24 points.
        this.font = new Font(BarcodeImage.lookupTable[4], 0, 12);
        this.borderColor = Color.BLACK;
        this.showDigits = true;
        this.errorMode = 0;
        this.caption = "";
        this.labelFont = new Font(BarcodeImage.lookupTable[4], 0, 12);
        this.labelColor = Color.BLACK;
        this.layoutMode = 1;
        this.fixedWidth = 0;
        this.fixedHeight = 0;
        this.dpi = 72;
        this.orientation = 0;
        // Default of -1 is handed to the layout unchanged through setLayoutFlags and applyInsets.
        this.quietZoneLeft = -1;
        this.quietZoneTop = 0;
        this.autoSize = true;
        this.defaultFont = new Font(BarcodeImage.lookupTable[4], 0, 24);
        this.captionEnabled = false;
        this.captionRepeat = 3;
        this.captionText = BarcodeImage.lookupTable[5];
        this.captionFont = new Font(BarcodeImage.lookupTable[4], 0, 12);
        this.captionColor = Color.RED;
        this.captionPosition = 0;
        // Runs once here so the layout holds pixel margins and origins converted from the defaults
        // before any render.
        this.applyLayout();
        // Increments the separate static counter on Barcode, not this class's activeCount.
        if (active != 0) {
            Barcode.activeCount++;
        }
    }
    
    /**
     * The boolean is forwarded unchanged to whichever UnitConverter method unitMode selects; with
     * the default unitMode 0 the value is only rounded.
     */
    private int toPixels(final float n, final boolean b) {
        if (this.unitMode == 1) {
            return UnitConverter.scaleToPixels(this.dpi, n, b);
        }
        if (this.unitMode == 2) {
            return UnitConverter.scaleFromCm(this.dpi, n, b);
        }
        return UnitConverter.roundToPixels(n, b);
    }
    
    /**
     * Example: widthValue 10 with marginLeft 1 and marginRight 1 leaves 8, so layout.width becomes
     * toPixels(8, true); with widthValue still 0 the difference is negative and layout.width is
     * left as it was. buildLayout calls this again after encoding, so positive sizes given here
     * replace whatever the layout held at that point.
     */
    private void applyLayout() {
        final float n = this.widthValue - this.marginLeft - this.marginRight;
        final float n2 = this.heightValue - this.marginTop - this.marginBottom;
        if (n > 0.0f) {
            this.layout.width = this.toPixels(n, true);
        }
        if (n2 > 0.0f) {
            this.layout.height = this.toPixels(n2, true);
        }
        this.layout.scale = this.toPixels(this.xOffset, false);
        this.layout.baseHeight = this.toPixels(this.yOffset, false);
        // Before the first prepare the symbol is null, so this forcing only applies when
        // buildLayout reruns the method.
        if (this.symbol != null && this.drawGuardLines) {
            this.layout.scale = 1;
            this.layout.baseHeight = 1;
        }
        this.layout.leftOffset = this.toPixels(this.marginLeft, true);
        this.layout.rightOffset = this.toPixels(this.marginRight, true);
        this.layout.topOffset = this.toPixels(this.marginTop, true);
        this.layout.bottomOffset = this.toPixels(this.marginBottom, true);
        this.layout.originX = this.toPixels(this.leftMargin, true);
        this.layout.originY = this.toPixels(this.rightMargin, true);
        this.layout.depth = this.toPixels(this.barHeight, true);
    }
    
    /**
     * On errorMode 2 the placeholder is written to the file but the method still returns false,
     * because b was cleared; when activeCount is nonzero it returns false without writing
     * anything.
     */
    public boolean saveAs(final String fileName) throws LayoutException {
        boolean b = true;
        try {
            if (!this.prepare()) {
                return false;
            }
        }
        catch (LayoutException ex) {
            if (this.errorMode == 1) {
                throw new LayoutException(ex.getText());
            }
            if (this.errorMode == 2) {
                b = false;
                this.renderText();
                if (BarcodeImage.activeCount != 0) {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        // A nonzero write code (unsupported suffix, the system-property condition or an I/O
        // failure) throws only on errorMode 1 and otherwise gives false.
        if (this.writeFile(fileName) != 0) {
            if (this.errorMode == 1) {
                throw new LayoutException(LayoutException.fallbackLabel);
            }
            return false;
        }
        return b;
    }
    
    /**
     * Same error handling as saveAs, but the image goes to a caller-supplied stream through
     * writeStream.
     */
    public boolean writeTo(final OutputStream outputStream) throws LayoutException {
        boolean b = true;
        try {
            if (!this.prepare()) {
                return false;
            }
        }
        catch (LayoutException ex) {
            if (this.errorMode == 1) {
                throw new LayoutException(ex.getText());
            }
            if (this.errorMode == 2) {
                b = false;
                this.renderText();
                if (BarcodeImage.activeCount != 0) {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        if (this.writeStream(outputStream) != 0) {
            if (this.errorMode == 1) {
                throw new LayoutException(LayoutException.fallbackLabel);
            }
            return false;
        }
        return b;
    }
    
    /**
     * Returns the composed image, or with errorMode 2 the placeholder from renderText; every other
     * failure yields null unless errorMode is 1.
     */
    public BufferedImage renderImage() throws LayoutException {
        try {
            if (!this.prepare()) {
                return null;
            }
        }
        catch (LayoutException ex) {
            if (this.errorMode == 1) {
                throw new LayoutException(ex.getText());
            }
            if (this.errorMode == 2) {
                this.renderText();
                if (BarcodeImage.activeCount != 0) {
                    return null;
                }
            }
            else {
                return null;
            }
        }
        return this.image;
    }
    
    /**
     * Runs the same setup as prepare but paints straight onto the caller's graphics without
     * building a BufferedImage. It uses the activeCount value captured on entry, ignores the
     * return codes of applySymbol, buildLayout and paintTo, and lets their exceptions propagate
     * unchanged.
     */
    public void paintInto(final Graphics2D graphics, final Rectangle2D bounds) throws Exception {
        final int active = BarcodeImage.activeCount;
        this.encodeContext.getOptions().setInvert(this.invert);
        // Setting renderPass for symbology 26 persists in the field, so later renders with another
        // symbology still take the structured-mode branch and are rejected.
        if (this.symbologyType == 26) {
            this.renderPass = 1;
        }
        if (this.renderPass == 1) {
            if (this.symbologyType != 26 && this.symbologyType != 102 && this.symbologyType != 103) {
                return;
            }
            this.encodeContext.getOptions().setStructuredMode(true);
            if (active != 0) {
                return;
            }
            if (!this.encodeContext.isWellFormed(this.text)) {
                return;
            }
        }
        this.encodeContext.load(this.text, this.altText);
        this.symbol = BarcodeFactory.createBarcode(this.symbologyType);
        this.applySymbol();
        this.buildLayout();
        this.paintTo(graphics, bounds);
        // After painting, the class counter is set from the captured entry value plus one, and
        // only when Barcode's own counter is nonzero.
        if (Barcode.activeCount != 0) {
            BarcodeImage.activeCount = active + 1;
        }
    }
    
    /**
     * Returns false without throwing for a structured-mode request it does not accept, so callers
     * return false or null whatever errorMode says. Every other failure becomes a LayoutException:
     * applySymbol problems carry fallbackLabel, while buildLayout and composeImage problems carry
     * fallbackName.
     */
    private boolean prepare() throws LayoutException {
        this.encodeContext.getOptions().setInvert(this.invert);
        if (this.symbologyType == 26) {
            this.renderPass = 1;
        }
        // Structured mode accepts only symbologies 26, 102 and 103, and the text must pass the
        // encoder's isWellFormed check.
        if (this.renderPass == 1) {
            if (this.symbologyType != 26 && this.symbologyType != 102 && this.symbologyType != 103) {
                return false;
            }
            this.encodeContext.getOptions().setStructuredMode(true);
            if (BarcodeImage.activeCount != 0) {
                return false;
            }
            if (!this.encodeContext.isWellFormed(this.text)) {
                return false;
            }
        }
        this.encodeContext.load(this.text, this.altText);
        this.symbol = BarcodeFactory.createBarcode(this.symbologyType);
        // Any exception here, including a ClassCastException from a mode whose symbol is not of
        // the expected class, is reported as fallbackLabel.
        try {
            if (this.applySymbol() != 0) {
                throw new LayoutException(LayoutException.fallbackLabel);
            }
        }
        catch (Exception ex) {
            throw new LayoutException(LayoutException.fallbackLabel);
        }
        // The outer catch also catches the LayoutException thrown inside and throws a new one with
        // the same label.
        try {
            if (this.buildLayout() != 0) {
                throw new LayoutException(LayoutException.fallbackName);
            }
            if (this.layout == null) {
                throw new LayoutException(LayoutException.fallbackName);
            }
        }
        catch (Exception ex2) {
            throw new LayoutException(LayoutException.fallbackName);
        }
        if (this.composeImage() != 0) {
            throw new LayoutException(LayoutException.fallbackName);
        }
        if (this.image == null) {
            throw new LayoutException(LayoutException.fallbackName);
        }
        return true;
    }
    
    /**
     * Every path returns 0, so failures show up only as exceptions. The method copies settings
     * into the freshly created symbol according to its getMode() value, casting it to the writer
     * class for that mode, and for modes 101 to 103 it also sends numeric parameters to the
     * encoder sink.
     */
    private int applySymbol() throws Exception {
        this.symbol.setClosed(this.drawBorders);
        this.symbol.setWideRatio(this.moduleScale);
        // A throwaway 100x100 image (type 1 is TYPE_INT_RGB) supplies a FontRenderContext for
        // measuring the scaled default font.
        final FontRenderContext fontRenderContext = new BufferedImage(100, 100, 1).createGraphics().getFontRenderContext();
        final LineMetrics lineMetrics = UnitConverter.scaleFont(this.defaultFont, this.dpi, this.unitMode).getLineMetrics("", fontRenderContext);
        int n = 5;
        if (this.minBarWidth > -1000.0f) {
            n = this.toPixels(this.minBarWidth, true);
        }
        // The class named by lookupTable entry 6 is loaded once and cached in loadedClass; if it
        // cannot be found, loadClass throws NoClassDefFoundError.
        final boolean isLoadedType = ((BarcodeImage.loadedClass == null) ? (BarcodeImage.loadedClass = loadClass(BarcodeImage.lookupTable[6])) : BarcodeImage.loadedClass).isInstance(this.symbol);
        // Example: with n = 5 and a descent of 2.6, (int)(2.6 + 0.5) = 3, so the text align is 2.
        if (!isLoadedType) {
            n -= (int)(lineMetrics.getDescent() + 0.5);
            this.symbol.setTextAlign(n);
        }
        // Example: n = 5, quiet zone 0.5 and yOffset of 3 pixels give (int)(0.5 * 3 + 0.9) = 2,
        // and a descent of 3 then leaves 0. When activeCount is nonzero and the symbol is not of
        // the loaded type, this second call wins, and n already had the descent removed once.
        if (isLoadedType || BarcodeImage.activeCount != 0) {
            final int n2 = n - (int)((1.0 - this.symbol.getQuietZone()) * this.toPixels(this.yOffset, true) + 0.9) - (int)(lineMetrics.getDescent() + 0.5);
            this.symbol.setTextAlign(n2);
        }
        // For modes 43 to 45 the symbol must be a ParityCode, or the cast throws
        // ClassCastException.
        if (this.symbol.getMode() == 43 || this.symbol.getMode() == 44 || this.symbol.getMode() == 45) {
            ((ParityCode)this.symbol).setParity(this.rotation);
        }
        if (this.symbol.getAutoSize()) {
            this.symbol.setHeightRatio(this.barHeightRatio);
        }
        // Modes 13, 14 and 46 cast to BooklandWriter, and modes 15, 16 and 47 cast to IssnWriter;
        // both take showDigits as hasAddOn.
        if (this.symbol.getMode() == 13 || this.symbol.getMode() == 46 || this.symbol.getMode() == 14) {
            ((BooklandWriter)this.symbol).hasAddOn = this.showDigits;
        }
        if (this.symbol.getMode() == 15 || this.symbol.getMode() == 16 || this.symbol.getMode() == 47) {
            ((IssnWriter)this.symbol).hasAddOn = this.showDigits;
        }
        if (this.symbol.getMode() == 3 || this.symbol.getMode() == 4) {
            this.symbol.setModuleWidth(this.barScale);
            this.symbol.setWrapText(this.fillBars);
        }
        // Codabar start and stop characters both default to 'A'.
        if (this.symbol.getMode() == 0) {
            ((CodabarBarcode)this.symbol).setStartChar(this.startChar);
            ((CodabarBarcode)this.symbol).setStopChar(this.stopChar);
        }
        if (this.symbol.getMode() == 51) {
            ((Ean13Writer)this.symbol).setChecksumIncluded(this.checksum);
        }
        if (this.symbol.getMode() == 53) {
            ((StackedRowWriter)this.symbol).isExtendedRange(this.gridSize);
        }
        if (this.symbol.getMode() == 38 || this.symbol.getMode() == 37) {
            this.symbol.setBarRatio(this.barWidthRatio);
        }
        // Mode 101 copies the five bar settings; without addExtension it returns here and sends
        // nothing to the sink.
        if (this.symbol.getMode() == 101) {
            ((ExtendedSymbol)this.symbol).narrowBar = this.narrowBar;
            ((ExtendedSymbol)this.symbol).wideBar = this.wideBar;
            ((ExtendedSymbol)this.symbol).gapWidth = this.gapWidth;
            ((ExtendedSymbol)this.symbol).guardWidth = this.guardWidth;
            ((ExtendedSymbol)this.symbol).hideGuards = this.hideGuards;
            if (!this.addExtension) {
                return 0;
            }
            // Example: extensionMajor 3 and extensionMinor 42 pack to 300042, which keeps both
            // values apart only while extensionMinor stays below 100000.
            final int n3 = this.extensionMajor * 100000 + this.extensionMinor;
            this.encodeContext.getSink().setParameter(2756608, n3, 0);
            this.encodeContext.getSink().setParameter(2756609, this.extensionCheck, 0);
            // With activeCount nonzero execution falls through to the later mode tests, which
            // cannot match mode 101, and ends at the final return 0.
            if (BarcodeImage.activeCount == 0) {
                return 0;
            }
        }
        // Mode 102 reuses narrowBar as the encoding mode and extensionPad as the symbol index;
        // renderPass 1 or 2 then selects which pass parameter is sent.
        if (this.symbol.getMode() == 102) {
            ((MatrixSymbolWriter)this.symbol).encodingMode = this.narrowBar;
            ((MatrixSymbolWriter)this.symbol).symbolIndex = this.extensionPad;
            if (this.renderPass == 1) {
                this.encodeContext.getSink().setParameter(2753537, 0, 0);
            }
            if (this.renderPass == 2) {
                this.encodeContext.getSink().setParameter(2753538, this.passOffset, 0);
            }
            if (!this.usePadding) {
                return 0;
            }
            // Example: padRight 2 and padLeft 1 pack to (2 << 16) + 1 = 131073, and the right
            // value occupies the upper 16 bits.
            this.encodeContext.getSink().setParameter(2756608, (this.padRight << 16) + this.padLeft, 0);
            this.encodeContext.getSink().setParameter(2756609, this.padBottom, 0);
            if (BarcodeImage.activeCount == 0) {
                return 0;
            }
        }
        // Mode 103 sends gapMode only when it is not 3, then the same pass and left/right padding
        // parameters as mode 102, but no padBottom.
        if (this.symbol.getMode() == 103) {
            ((LoopFlags)this.symbol).narrowBar = this.narrowBar;
            ((LoopFlags)this.symbol).gapScale = this.gapScale;
            ((LoopFlags)this.symbol).wideBar = this.wideBar;
            if (this.gapMode != 3) {
                this.encodeContext.getSink().setParameter(2753024, this.gapMode, 0);
            }
            if (this.renderPass == 1) {
                this.encodeContext.getSink().setParameter(2753537, 0, 0);
            }
            if (this.renderPass == 2) {
                this.encodeContext.getSink().setParameter(2753538, this.passOffset, 0);
            }
            if (!this.usePadding) {
                return 0;
            }
            this.encodeContext.getSink().setParameter(2756608, (this.padRight << 16) + this.padLeft, 0);
        }
        return 0;
    }
    
    /**
     * The steps run in a fixed order: bind the symbol, validate, then encode against the loaded
     * text; next fonts and flags, then tiles, the optional strip and borders; then colours, then
     * applyLayout to impose the user sizes, then insets and metrics, and only last the final
     * layout call. Returns 0 or throws.
     */
    private int buildLayout() throws Exception {
        this.layout.setSource(this.symbol);
        if (this.symbol.validate(this.encodeContext) != 0) {
            throw new LayoutException(LayoutException.fallbackName);
        }
        if (this.symbol.encode(this.encodeContext) != 0) {
            throw new LayoutException(LayoutException.fallbackName);
        }
        this.layout.labelFont = UnitConverter.scaleFont(this.defaultFont, this.dpi, this.unitMode);
        this.layout.valueFont = UnitConverter.scaleFont(this.font, this.dpi, this.unitMode);
        this.layout.setLayoutFlags(this.showText, this.quietZoneLeft, this.quietZoneTop, this.autoSize);
        if (this.layout.loadTiles(this.encodeContext) != 0) {
            throw new LayoutException(LayoutException.fallbackName);
        }
        // A strip is loaded only for auto-sizing symbols whose encoder trailer is non-empty.
        if (this.symbol.getAutoSize() && this.encodeContext.getTrailer().length() > 0 && this.layout.loadStrip(this.encodeContext.getSection(false)) != 0) {
            throw new LayoutException(LayoutException.fallbackName);
        }
        this.layout.loadBorders(this.encodeContext.getSection(true), this.encodeContext.getSection(false));
        this.layout.setFillColor(this.foreground);
        this.layout.setBgColor(this.background);
        this.layout.shadowColor = this.textColor;
        this.layout.highlightColor = this.borderColor;
        this.layout.applyColors();
        this.applyLayout();
        this.layout.applyInsets(this.showText, this.quietZoneLeft, this.quietZoneTop, this.autoSize);
        this.layout.applyMetrics();
        // Rejects geometry where either layout.scale or layout.baseHeight ends below one pixel,
        // reporting fallbackLabel rather than fallbackName.
        if (this.layout.scale < 1 || this.layout.baseHeight < 1) {
            throw new LayoutException(LayoutException.fallbackLabel);
        }
        this.layout.layout(this.drawGuardLines, this.borderWidth);
        return 0;
    }
    
    /**
     * Picks a random integer from 0 to 999. A captionRepeat below 2 always passes; with 3, the 334
     * multiples of 3 in that range pass. Each call draws a new number, so the two calls in
     * composeImage can disagree.
     */
    private boolean shouldDecorate() {
        final int n = (int)(Math.random() * 1000.0);
        return this.captionRepeat < 2 || n % this.captionRepeat == 0;
    }
    
    /**
     * Sizes the image from the layout plus offsets, lets the layout draw the rotated symbol, and
     * optionally paints a caption band. Any exception becomes the code 65537, which prepare turns
     * into a LayoutException.
     */
    private int composeImage() {
        try {
            int width = this.layout.width + this.layout.leftOffset + this.layout.rightOffset;
            int height = this.layout.height + this.layout.topOffset + this.layout.bottomOffset;
            int n = 0;
            // Only captionPosition 1 reserves extra room; n stays 0 otherwise, so the later band
            // fill then covers zero rows.
            if (this.captionEnabled && this.shouldDecorate() && this.captionPosition == 1) {
                final Graphics2D graphics = new BufferedImage(1, 1, 1).createGraphics();
                graphics.setFont(UnitConverter.scaleFont(this.captionFont, this.dpi, this.unitMode));
                n = graphics.getFontMetrics().getHeight();
                if (this.orientation == 0 || this.orientation == 2) {
                    height += n;
                    if (BarcodeImage.activeCount != 0) {
                        width += n;
                    }
                }
                else {
                    width += n;
                }
            }
            // Example: a 200x80 layout gives a 200x80 image for orientation 0 or 2 and an 80x200
            // image for any other orientation; a nonzero activeCount also gives 80x200 for
            // orientations 0 and 2.
            if (this.orientation == 0 || this.orientation == 2) {
                this.image = new BufferedImage(width, height, 1);
                if (BarcodeImage.activeCount != 0) {
                    this.image = new BufferedImage(height, width, 1);
                }
            }
            else {
                this.image = new BufferedImage(height, width, 1);
            }
            this.layout.setShowText(this.captionEnabled);
            this.layout.setText(this.captionText);
            this.layout.setTextFont(UnitConverter.scaleFont(this.captionFont, this.dpi, this.unitMode));
            this.layout.setTextColor(this.captionColor);
            this.layout.setBlinkRate(this.captionRepeat);
            this.layout.setTextMode(this.captionPosition);
            final Graphics2D graphics2 = this.image.createGraphics();
            this.layout.drawRotated(graphics2, this.orientation);
            // shouldDecorate is drawn again here, so a band reserved above may stay unpainted, or
            // a band may be painted over the symbol's bottom rows.
            if (this.captionEnabled && this.shouldDecorate()) {
                graphics2.setColor(this.background);
                if (this.orientation == 0 || this.orientation == 2) {
                    graphics2.fillRect(0, height - n, width, n);
                    if (BarcodeImage.activeCount != 0) {
                        graphics2.fillRect(0, width - n, height, n);
                    }
                }
                else {
                    graphics2.fillRect(0, width - n, height, n);
                }
                graphics2.setColor(this.captionColor);
                graphics2.setFont(UnitConverter.scaleFont(this.captionFont, this.dpi, this.unitMode));
                // Centres the caption horizontally with its baseline one descent above the bottom
                // edge; for example, an image 200 wide and a caption 60 wide start the text at x =
                // 70.
                if (this.captionPosition == 1) {
                    final Graphics2D graphics3 = new BufferedImage(1, 1, 1).createGraphics();
                    graphics3.setFont(UnitConverter.scaleFont(this.captionFont, this.dpi, this.unitMode));
                    final int stringWidth = graphics3.getFontMetrics().stringWidth(this.captionText);
                    int n2;
                    int n3;
                    if (this.orientation == 0 || this.orientation == 2) {
                        n2 = width / 2 - stringWidth / 2;
                        n3 = height - graphics3.getFontMetrics().getDescent();
                        if (BarcodeImage.activeCount != 0) {
                            n2 = height / 2 - stringWidth / 2;
                            n3 = width - graphics3.getFontMetrics().getDescent();
                        }
                    }
                    else {
                        n2 = height / 2 - stringWidth / 2;
                        n3 = width - graphics3.getFontMetrics().getDescent();
                    }
                    graphics2.drawString(this.captionText, n2, n3);
                }
            }
            return 0;
        }
        catch (Exception ex) {
            return 65537;
        }
    }
    
    /**
     * Fills a white rectangle at the target's origin using the layout size, swapped for
     * orientations other than 0 and 2, and ignores the size of the bounds. Then the layout draws
     * into those bounds; exceptions become 65537, which paintInto ignores.
     */
    private int paintTo(final Graphics graphics, final Rectangle2D rectangle2D) {
        try {
            final int width = this.layout.width + this.layout.leftOffset + this.layout.rightOffset;
            final int height = this.layout.height + this.layout.topOffset + this.layout.bottomOffset;
            graphics.setColor(Color.WHITE);
            if (this.orientation == 0 || this.orientation == 2) {
                graphics.fillRect((int)rectangle2D.getX(), (int)rectangle2D.getY(), width, height);
                if (BarcodeImage.activeCount != 0) {
                    graphics.fillRect((int)rectangle2D.getX(), (int)rectangle2D.getY(), height, width);
                }
            }
            else {
                graphics.fillRect((int)rectangle2D.getX(), (int)rectangle2D.getY(), height, width);
            }
            this.layout.setShowText(this.captionEnabled);
            this.layout.setText(this.captionText);
            this.layout.setTextFont(UnitConverter.scaleFont(this.captionFont, this.dpi, this.unitMode));
            this.layout.setTextColor(this.captionColor);
            this.layout.setBlinkRate(this.captionRepeat);
            this.layout.setTextMode(this.captionPosition);
            this.layout.drawRotatedAt(graphics, this.orientation, rectangle2D);
            return 0;
        }
        catch (Exception ex) {
            return 65537;
        }
    }
    
    /**
     * Accepts only names ending, case-insensitively, in the suffix from lookupTable entry 3 or
     * entry 2, and returns 65536 otherwise. It returns 1073741823 when the system property named
     * by entry 1 starts with entry 0, and also for any exception while writing.
     */
    private int writeFile(final String s) {
        if (!s.toLowerCase().endsWith(BarcodeImage.lookupTable[3]) && !s.toLowerCase().endsWith(BarcodeImage.lookupTable[2])) {
            return 65536;
        }
        if (System.getProperty(BarcodeImage.lookupTable[1]).indexOf(BarcodeImage.lookupTable[0]) == 0) {
            return 1073741823;
        }
        try {
            final File file = new File(s);
            // An existing file is deleted before being reopened for writing.
            if (file.exists()) {
                file.delete();
            }
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Names ending in the entry 2 suffix go through the JPEG ImageWriter at quality 1.0,
            // and the JFIF header records dpi in both axes with resUnits 1, which means dots per
            // inch.
            if (s.toLowerCase().endsWith(BarcodeImage.lookupTable[2])) {
                final ImageWriter imageEncoder = ImageIO.getImageWritersByFormatName("jpeg").next();
                final ImageWriteParam defaultJPEGEncodeParam = imageEncoder.getDefaultWriteParam();
                defaultJPEGEncodeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                defaultJPEGEncodeParam.setCompressionQuality(1.0f);
                final IIOMetadata metadata = imageEncoder.getDefaultImageMetadata(new ImageTypeSpecifier(this.image), defaultJPEGEncodeParam);
                final IIOMetadataNode tree = (IIOMetadataNode)metadata.getAsTree("javax_imageio_jpeg_image_1.0");
                final IIOMetadataNode jfif = (IIOMetadataNode)tree.getElementsByTagName("app0JFIF").item(0);
                jfif.setAttribute("Xdensity", Integer.toString(this.dpi));
                jfif.setAttribute("Ydensity", Integer.toString(this.dpi));
                jfif.setAttribute("resUnits", "1");
                metadata.setFromTree("javax_imageio_jpeg_image_1.0", tree);
                final ImageOutputStream imageOutput = ImageIO.createImageOutputStream(fileOutputStream);
                imageEncoder.setOutput(imageOutput);
                imageEncoder.write(null, new IIOImage(this.image, null, metadata), defaultJPEGEncodeParam);
                imageOutput.close();
                imageEncoder.dispose();
                // With activeCount nonzero the method does not return here; it reaches the entry 3
                // suffix test, then closes the stream and returns 0.
                if (BarcodeImage.activeCount == 0) {
                    fileOutputStream.close();
                    return 0;
                }
            }
            if (s.toLowerCase().endsWith(BarcodeImage.lookupTable[3])) {
                // Names ending in the entry 3 suffix are written by ImageEncoder.
                new ImageEncoder(this.image, fileOutputStream).encode();
            }
            fileOutputStream.close();
            return 0;
        }
        catch (Exception ex) {
            return 1073741823;
        }
    }
    
    /**
     * Uses the same system-property condition as writeFile and always writes with ImageEncoder; it
     * never closes the stream, which stays with the caller.
     */
    private int writeStream(final OutputStream outputStream) {
        if (System.getProperty(BarcodeImage.lookupTable[1]).indexOf(BarcodeImage.lookupTable[0]) == 0) {
            return 1073741823;
        }
        try {
            new ImageEncoder(this.image, outputStream).encode();
            return 0;
        }
        catch (Exception ex) {
            return 1073741823;
        }
    }
    
    /**
     * Builds the errorMode 2 placeholder: a white image with optional caption text, whose size it
     * records in fixedWidth and fixedHeight for the size getters.
     */
    private void renderText() {
        if (this.image != null) {
            this.image = null;
        }
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        int n4 = 0;
        int n5 = 0;
        int n6 = 0;
        final Color white = Color.WHITE;
        int n7;
        int n8;
        int n9;
        int n10;
        // n7, n8, n9 and n10 are the top, left, bottom and right margins. layoutMode 0 uses
        // 0/0/40/100 and mode 2 uses 20/0/20/100, while other modes, or any mode when activeCount
        // is nonzero, use 20/50/20/50.
        if (this.layoutMode == 0) {
            n7 = 0;
            n8 = 0;
            n9 = 40;
            n10 = 100;
            if (BarcodeImage.activeCount != 0) {
                n7 = 20;
                n8 = 50;
                n9 = 20;
                n10 = 50;
            }
        }
        else if (this.layoutMode == 2) {
            n7 = 20;
            n8 = 0;
            n9 = 20;
            n10 = 100;
            if (BarcodeImage.activeCount != 0) {
                n7 = 20;
                n8 = 50;
                n9 = 20;
                n10 = 50;
            }
        }
        else {
            n7 = 20;
            n8 = 50;
            n9 = 20;
            n10 = 50;
        }
        // Example: the default layoutMode 1 with a caption 30 pixels wide and a font 15 high with
        // descent 3 gives a 130x55 image, and the text baseline sits at (50, 32). An empty caption
        // gives a blank 100x40 image.
        int n11 = n8 + n10;
        int n12 = n7 + n9;
        int n13 = 0;
        int n14 = 0;
        if (this.caption.length() > 0) {
            final Graphics2D graphics = new BufferedImage(1, 1, 1).createGraphics();
            graphics.setFont(UnitConverter.scaleFont(this.labelFont, this.dpi, this.unitMode));
            graphics.setColor(this.labelColor);
            final int stringWidth = graphics.getFontMetrics().stringWidth(this.caption);
            n13 = graphics.getFontMetrics().getHeight();
            n14 = graphics.getFontMetrics().getDescent();
            n11 += stringWidth;
            n12 += n13;
        }
        this.image = new BufferedImage(n11, n12, 1);
        final Graphics2D graphics3 = this.image.createGraphics();
        graphics3.setColor(white);
        graphics3.fillRect(0, 0, n11, n12);
        if (this.caption.length() > 0) {
            final Graphics2D graphics4 = this.image.createGraphics();
            graphics4.setFont(UnitConverter.scaleFont(this.labelFont, this.dpi, this.unitMode));
            graphics4.setColor(this.labelColor);
            graphics4.drawString(this.caption, n8, n7 + n13 - n14);
        }
        this.fixedWidth = n11;
        this.fixedHeight = n12;
    }
    
    public void setCaptionEnabled(final boolean captionEnabled) {
        this.captionEnabled = captionEnabled;
    }
    
    /**
     * Values below 1 are clamped to 1, so shouldDecorate never divides by zero.
     */
    public void setCaptionRepeat(final int captionRepeat) {
        this.captionRepeat = ((captionRepeat > 1) ? captionRepeat : 1);
    }
    
    public void setCaptionText(final String captionText) {
        this.captionText = captionText;
    }
    
    public void setCaptionFont(final Font captionFont) {
        this.captionFont = captionFont;
    }
    
    public void setCaptionColor(final Color captionColor) {
        this.captionColor = captionColor;
    }
    
    public void setCaptionPosition(final int captionPosition) {
        this.captionPosition = captionPosition;
    }
    
    /**
     * getTitle and setTitle read and write the text that the encoder loads and encodes.
     */
    public String getTitle() {
        return this.text;
    }
    
    public void setTitle(final String text) {
        this.text = text;
    }
    
    /**
     * getAuthor and setAuthor hold the second string passed to the encoder's load call.
     */
    public String getAuthor() {
        return this.altText;
    }
    
    public void setAuthor(final String altText) {
        this.altText = altText;
    }
    
    /**
     * getWidth and setWidth return and set the symbology code, not a size.
     */
    public int getWidth() {
        return this.symbologyType;
    }
    
    public void setWidth(final int symbologyType) {
        this.symbologyType = symbologyType;
    }
    
    /**
     * showText is passed to the layout in buildLayout; it has no default assignment, so it starts
     * false.
     */
    public boolean isVisible() {
        return this.showText;
    }
    
    public void setVisible(final boolean showText) {
        this.showText = showText;
    }
    
    public boolean isDrawBorders() {
        return this.drawBorders;
    }
    
    public void setDrawBorders(final boolean drawBorders) {
        this.drawBorders = drawBorders;
    }
    
    public float getBarWidthRatio() {
        return this.barWidthRatio;
    }
    
    public void setBarWidthRatio(final float barWidthRatio) {
        this.barWidthRatio = barWidthRatio;
    }
    
    public char getStartChar() {
        return this.startChar;
    }
    
    public void setStartChar(final char startChar) {
        this.startChar = startChar;
    }
    
    public char getStopChar() {
        return this.stopChar;
    }
    
    public void setStopChar(final char stopChar) {
        this.stopChar = stopChar;
    }
    
    public float getBarScale() {
        return this.barScale;
    }
    
    public void setBarScale(final float barScale) {
        this.barScale = barScale;
    }
    
    public boolean isFillBars() {
        return this.fillBars;
    }
    
    public void setFillBars(final boolean fillBars) {
        this.fillBars = fillBars;
    }
    
    public float getModuleScale() {
        return this.moduleScale;
    }
    
    public void setModuleScale(final float moduleScale) {
        this.moduleScale = moduleScale;
    }
    
    public float getLeftMargin() {
        return this.leftMargin;
    }
    
    public void setLeftMargin(final float leftMargin) {
        this.leftMargin = leftMargin;
    }
    
    public float getRightMargin() {
        return this.rightMargin;
    }
    
    public void setRightMargin(final float rightMargin) {
        this.rightMargin = rightMargin;
    }
    
    public int getRotation2() {
        return this.rotation;
    }
    
    public void setRotation2(final int rotation) {
        this.rotation = rotation;
    }
    
    public float getBarHeightRatio() {
        return this.barHeightRatio;
    }
    
    public void setBarHeightRatio(final float barHeightRatio) {
        this.barHeightRatio = barHeightRatio;
    }
    
    public float getBarHeight() {
        return this.barHeight;
    }
    
    public void setBarHeight(final float barHeight) {
        this.barHeight = barHeight;
    }
    
    public boolean isChecksum() {
        return this.checksum;
    }
    
    public void setChecksum(final boolean checksum) {
        this.checksum = checksum;
    }
    
    public int getGridSize() {
        return this.gridSize;
    }
    
    public void setGridSize(final int gridSize) {
        this.gridSize = gridSize;
    }
    
    /**
     * isBold and setBold read and write the invert flag given to the encoder options.
     */
    public boolean isBold() {
        return this.invert;
    }
    
    public void setBold(final boolean invert) {
        this.invert = invert;
    }
    
    /**
     * getMargin, getHeight, getX and getY map to narrowBar, wideBar, gapWidth and guardWidth.
     */
    public int getMargin() {
        return this.narrowBar;
    }
    
    public void setMargin(final int narrowBar) {
        this.narrowBar = narrowBar;
    }
    
    public int getHeight() {
        return this.wideBar;
    }
    
    public void setHeight(final int wideBar) {
        this.wideBar = wideBar;
    }
    
    public int getX() {
        return this.gapWidth;
    }
    
    public void setX(final int gapWidth) {
        this.gapWidth = gapWidth;
    }
    
    public int getY() {
        return this.guardWidth;
    }
    
    public void setY(final int guardWidth) {
        this.guardWidth = guardWidth;
    }
    
    /**
     * isLocked, isEnabled and getLeft through getBottom map to hideGuards, addExtension and the
     * four extension fields.
     */
    public boolean isLocked() {
        return this.hideGuards;
    }
    
    public void setLocked(final boolean hideGuards) {
        this.hideGuards = hideGuards;
    }
    
    public boolean isEnabled() {
        return this.addExtension;
    }
    
    public void setEnabled(final boolean addExtension) {
        this.addExtension = addExtension;
    }
    
    public int getLeft() {
        return this.extensionMajor;
    }
    
    public void setLeft(final int extensionMajor) {
        this.extensionMajor = extensionMajor;
    }
    
    public int getRight() {
        return this.extensionMinor;
    }
    
    public void setRight(final int extensionMinor) {
        this.extensionMinor = extensionMinor;
    }
    
    public int getTop() {
        return this.extensionCheck;
    }
    
    public void setTop(final int extensionCheck) {
        this.extensionCheck = extensionCheck;
    }
    
    public int getBottom() {
        return this.extensionPad;
    }
    
    public void setBottom(final int extensionPad) {
        this.extensionPad = extensionPad;
    }
    
    /**
     * isFilled, getDepth, getSpacing and getPadding map to usePadding, padLeft, padRight and
     * padBottom.
     */
    public boolean isFilled() {
        return this.usePadding;
    }
    
    public void setFilled(final boolean usePadding) {
        this.usePadding = usePadding;
    }
    
    public int getDepth() {
        return this.padLeft;
    }
    
    public void setDepth(final int padLeft) {
        this.padLeft = padLeft;
    }
    
    public int getSpacing() {
        return this.padRight;
    }
    
    public void setSpacing(final int padRight) {
        this.padRight = padRight;
    }
    
    public int getPadding() {
        return this.padBottom;
    }
    
    public void setPadding(final int padBottom) {
        this.padBottom = padBottom;
    }
    
    public int getOffset() {
        return this.padTop;
    }
    
    public void setOffset(final int padTop) {
        this.padTop = padTop;
    }
    
    /**
     * getScale, getRotation, getOpacity and getLineWidth map to gapScale, gapMode, renderPass and
     * passOffset.
     */
    public int getScale() {
        return this.gapScale;
    }
    
    public void setScale(final int gapScale) {
        this.gapScale = gapScale;
    }
    
    public int getRotation() {
        return this.gapMode;
    }
    
    public void setRotation(final int gapMode) {
        this.gapMode = gapMode;
    }
    
    public int getOpacity() {
        return this.renderPass;
    }
    
    public void setOpacity(final int renderPass) {
        this.renderPass = renderPass;
    }
    
    public int getLineWidth() {
        return this.passOffset;
    }
    
    public void setLineWidth(final int passOffset) {
        this.passOffset = passOffset;
    }
    
    /**
     * getDpi and setDpi hold unitMode, the converter selector; the resolution itself is set
     * through setRows.
     */
    public int getDpi() {
        return this.unitMode;
    }
    
    public void setDpi(final int unitMode) {
        this.unitMode = unitMode;
    }
    
    /**
     * getRatio, getZoom, getWeight and getAngle map to widthValue, heightValue, xOffset and
     * yOffset.
     */
    public float getRatio() {
        return this.widthValue;
    }
    
    public void setRatio(final float widthValue) {
        this.widthValue = widthValue;
    }
    
    public float getZoom() {
        return this.heightValue;
    }
    
    public void setZoom(final float heightValue) {
        this.heightValue = heightValue;
    }
    
    public float getWeight() {
        return this.xOffset;
    }
    
    public void setWeight(final float xOffset) {
        this.xOffset = xOffset;
    }
    
    public float getAngle() {
        return this.yOffset;
    }
    
    public void setAngle(final float yOffset) {
        this.yOffset = yOffset;
    }
    
    public float getGap() {
        return this.padding;
    }
    
    public void setGap(final float padding) {
        this.padding = padding;
    }
    
    /**
     * getScaleX, getScaleY, getSkew and getMinSize map to the left, right, top and bottom margins;
     * getMaxSize maps to minBarWidth.
     */
    public float getScaleX() {
        return this.marginLeft;
    }
    
    public void setScaleX(final float marginLeft) {
        this.marginLeft = marginLeft;
    }
    
    public float getScaleY() {
        return this.marginRight;
    }
    
    public void setScaleY(final float marginRight) {
        this.marginRight = marginRight;
    }
    
    public float getSkew() {
        return this.marginTop;
    }
    
    public void setSkew(final float marginTop) {
        this.marginTop = marginTop;
    }
    
    public float getMinSize() {
        return this.marginBottom;
    }
    
    public void setMinSize(final float marginBottom) {
        this.marginBottom = marginBottom;
    }
    
    public float getMaxSize() {
        return this.minBarWidth;
    }
    
    public void setMaxSize(final float minBarWidth) {
        this.minBarWidth = minBarWidth;
    }
    
    public boolean isUnderlined() {
        return this.drawGuardLines;
    }
    
    public void setUnderlined(final boolean drawGuardLines) {
        this.drawGuardLines = drawGuardLines;
    }
    
    public int getAlignment() {
        return this.borderWidth;
    }
    
    public void setAlignment(final int borderWidth) {
        this.borderWidth = borderWidth;
    }
    
    public Color getForeground() {
        return this.foreground;
    }
    
    public void setForeground(final Color foreground) {
        this.foreground = foreground;
    }
    
    public Color getBackground() {
        return this.background;
    }
    
    public void setBackground(final Color background) {
        this.background = background;
    }
    
    /**
     * getBorderColor returns textColor, which becomes the layout shadow colour, while getHighlight
     * returns borderColor.
     */
    public Color getBorderColor() {
        return this.textColor;
    }
    
    public void setBorderColor(final Color textColor) {
        this.textColor = textColor;
    }
    
    public Font getFont() {
        return this.font;
    }
    
    public void setFont(final Font font) {
        this.font = font;
    }
    
    public Color getHighlight() {
        return this.borderColor;
    }
    
    public void setHighlight(final Color borderColor) {
        this.borderColor = borderColor;
    }
    
    public boolean isShowDigits() {
        return this.showDigits;
    }
    
    public void setShowDigits(final boolean showDigits) {
        this.showDigits = showDigits;
    }
    
    /**
     * getIndex and setIndex hold errorMode, which decides throw, placeholder or silent failure.
     */
    public int getIndex() {
        return this.errorMode;
    }
    
    public void setIndex(final int errorMode) {
        this.errorMode = errorMode;
    }
    
    public String getName() {
        return this.caption;
    }
    
    public void setName(final String caption) {
        // Ignoring null keeps caption non-null, because renderText calls length() on it without
        // checking.
        if (caption == null) {
            return;
        }
        this.caption = caption;
    }
    
    public Font getHeaderFont() {
        return this.labelFont;
    }
    
    public void setHeaderFont(final Font labelFont) {
        this.labelFont = labelFont;
    }
    
    public Color getShadowColor() {
        return this.labelColor;
    }
    
    public void setShadowColor(final Color labelColor) {
        this.labelColor = labelColor;
    }
    
    /**
     * getColumns, getRows and getCount map to layoutMode, dpi and orientation.
     */
    public int getColumns() {
        return this.layoutMode;
    }
    
    public void setColumns(final int layoutMode) {
        this.layoutMode = layoutMode;
    }
    
    public int getRows() {
        return this.dpi;
    }
    
    public void setRows(final int dpi) {
        this.dpi = dpi;
    }
    
    public int getCount() {
        return this.orientation;
    }
    
    public void setCount(final int orientation) {
        this.orientation = orientation;
    }
    
    public int getPriority() {
        return this.quietZoneTop;
    }
    
    public void setPriority(final int quietZoneTop) {
        this.quietZoneTop = quietZoneTop;
    }
    
    /**
     * isHidden returns autoSize, whose default is true.
     */
    public boolean isHidden() {
        return this.autoSize;
    }
    
    public void setHidden(final boolean autoSize) {
        this.autoSize = autoSize;
    }
    
    public Font getTitleFont() {
        return this.defaultFont;
    }
    
    public void setTitleFont(final Font defaultFont) {
        this.defaultFont = defaultFont;
    }
    
    /**
     * Reports the output width in the current unit. With unitMode 0 it returns the pixel width
     * from getColumnWidth, and modes 1 and 2 convert the same pixel count with dpi. Any other mode
     * gives 0.
     */
    public float getLeading() {
        int n = this.layout.width + this.layout.leftOffset + this.layout.rightOffset;
        if (this.fixedWidth > 0) {
            n = this.fixedWidth;
        }
        switch (this.unitMode) {
            case 0: {
                return (float)this.getColumnWidth();
            }
            case 1: {
                return UnitConverter.toUnitsFloat(this.dpi, n);
            }
            case 2: {
                return UnitConverter.toCm(this.dpi, n);
            }
            default: {
                return 0.0f;
            }
        }
    }
    
    /**
     * Same scheme as getLeading, applied to height through getRowHeight and fixedHeight.
     */
    public float getTracking() {
        int n = this.layout.height + this.layout.topOffset + this.layout.bottomOffset;
        if (this.fixedHeight > 0) {
            n = this.fixedHeight;
        }
        switch (this.unitMode) {
            case 0: {
                return (float)this.getRowHeight();
            }
            case 1: {
                return UnitConverter.toUnitsFloat(this.dpi, n);
            }
            case 2: {
                return UnitConverter.toCm(this.dpi, n);
            }
            default: {
                return 0.0f;
            }
        }
    }
    
    /**
     * A positive fixedWidth from renderText takes precedence over the layout width plus its left
     * and right offsets.
     */
    public int getColumnWidth() {
        if (this.fixedWidth > 0) {
            return this.fixedWidth;
        }
        return this.layout.width + this.layout.leftOffset + this.layout.rightOffset;
    }
    
    public int getRowHeight() {
        if (this.fixedHeight > 0) {
            return this.fixedHeight;
        }
        return this.layout.height + this.layout.topOffset + this.layout.bottomOffset;
    }
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the original as cause, so
     * callers see an unchecked error.
     */
    static Class loadClass(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
    
    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        int i = 0;
        do {
            final int key;
            // The key cycles on position modulo 5, so position 5 reuses the key of position 0.
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        } while (i < chars.length);
        // The result is interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
    
    /**
     * Public, mutable and shared by every instance; a nonzero value changes branches in the
     * constructor, the error paths, prepare, applySymbol, composeImage, paintTo, renderText and
     * writeFile.
     */
    public static int activeCount;
    /**
     * Seven decoded strings, used as the file suffixes, the system property name and prefix, the
     * font family, the default caption text and the class name tested in applySymbol.
     */
    private static final String[] lookupTable;
    /**
     * Filled on first use in applySymbol and reused afterwards.
     */
    static Class loadedClass;
    
    static {
        // Runs once at class load, before any constructor reads the font name from the table.
        final String[] strings = new String[7];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        lookupTable = strings;
    }
}
