/*
 * Lays out and paints one barcode symbol as nested boxes: content inside padding inside margin,
 * plus a border box for result text. The expected order is setSource, then setLayoutFlags and
 * applyInsets to size the insets, then loadTiles, loadStrip and loadBorders to turn the source's
 * bits into cells, then applyColors, layout and a draw call. layout and the draw methods share
 * mutable state (scale, baseHeight, the four offsets and originX/originY), and each call changes
 * it further. Drawing goes to an offscreen image that rotateImage turns by quarter turns through
 * raw pixel arrays.
 */
package com.view.layout;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * width, height and backgroundColor are inherited from ViewBase; width and height hold the
 * laid-out size without offsets, and the four offsets add outer space only when drawing.
 */
public class LayoutBox extends ViewBase { 
	
        /**
         * Margin holds padding, which holds content; setOrigin and computeSize derive each inner
         * box's position and size from the outer box's edges, while borderBox is measured on its
         * own and can push the layout down.
         */
        private ContentBox contentBox = new ContentBox();
	private PaddingBox paddingBox = new PaddingBox();
        private MarginBox marginBox = new MarginBox();
        private BorderBox borderBox = new BorderBox();

        /**
         * Must be set through setSource before setLayoutFlags, loadBorders, applyMetrics or
         * layout, which call it with no null check; loadTiles and loadStrip instead return 4096
         * while it is null.
         */
        private Barcode source = null;     
        /**
         * Set by setLayoutFlags; when true, loadTiles converts the bits with toModules, and
         * loadBorders passes the flag to both symbol builders.
         */
        private boolean flipped;
	/**
	 * applyInsets picks the margin layout from verticalAlignment and the padding layout from
	 * horizontalAlignment.
	 */
	private int     verticalAlignment = 0;
	private int     horizontalAlignment = 0;
	/**
	 * When false, loadBorders returns at once, computeSize reserves no room for border text and
	 * paintContent skips the border.
	 */
	private boolean showFrame;

        public Font labelFont;
        public Color shadowColor;
        public Font valueFont;
        public Color highlightColor;

        /**
         * Multiplier on module size; applyInsets sets padding to 10 per unit, and both layout
         * paths multiply it by integer factors.
         */
        public int scale;
        /**
         * Bar height used when the source spacing is not positive, and the base for the height
         * ratio; fitContent adds to it, scaleToFit multiplies it.
         */
        public int baseHeight;

	/**
	 * Filled only by adding to them, never reset, so each layout call adds to the space left by
	 * the previous one; the draw methods add them to the image size and place the origin at left
	 * and top.
	 */
	public int     leftOffset;
	public int     rightOffset;
	public int     topOffset;
	public int     bottomOffset;

	public int     extraSpace;
	public int     minimumWidth;
	public int     minimumHeight;

	// drawing origin, also used as margin size
	public int originX;
	public int originY;
	/**
	 * Passed on to the content box in applyMetrics.
	 */
	public int depth;

	/**
	 * Copied into the boxes only by applyColors, so changing them later has no visible effect
	 * until applyColors runs again.
	 */
	public Color fillColor;
	public Color bgColor;

        private boolean showText;
	private String text;
	private Font textFont;
        private Color textColor;
	/**
	 * Values below 2 make the overlay text visible on every paint.
	 */
	private int blinkRate;     
	private int textMode;

        private static final String fontName = "".intern();

        /**
         * Defaults: frame shown, overlay text off, scale 1, bar height 80, black on white, and an
         * origin margin of 3 on each axis.
         */
        public LayoutBox() { 
		flipped = false;
		verticalAlignment = 0;
		horizontalAlignment = 0;
		showFrame = true;

                  labelFont = new Font(fontName, Font.PLAIN, 9);    
                  shadowColor = Color.BLACK;

                  valueFont = new Font(fontName, Font.PLAIN, 9);    
                  highlightColor = Color.BLACK;

		scale = 1;
		baseHeight = 80;

		leftOffset = 0;
		rightOffset = 0;
		topOffset = 0;
		bottomOffset = 0;

		extraSpace = 0;
		minimumWidth = 32;
		minimumHeight = 80;

		originX = 3;	
		originY = 3;	

		fillColor = Color.BLACK;
		bgColor = Color.WHITE;

		showText = false;
		text = "";

		textFont = new Font(fontName, Font.PLAIN, 12);
                textColor = Color.RED;
		blinkRate = 1;   
		textMode = 0;
        }
        
	/**
	 * Stores the source's resolution of each argument rather than the argument itself; the boxes
	 * change only when applyInsets runs afterwards.
	 */
	public void setLayoutFlags(boolean reversed, int horizontal, int vertical, boolean shaded){
		flipped = source.resolveFlag(reversed);
		horizontalAlignment = source.resolveStart(horizontal);
		verticalAlignment = source.resolveEnd(vertical);
		showFrame = source.resolveInvert(shaded);   
	}
	
	/**
	 * Must run before computeSize, which adds these insets. With scale 2, horizontal case 1 sets
	 * padding 20 on all sides, case 2 sets 20 on left and right only, and any other value clears
	 * it.
	 */
	public void applyInsets(boolean reversed, int horizontal, int vertical, boolean shaded){
                int width = scale * 10;
                int height = scale * 10;

                switch(horizontalAlignment) { 
                    case 1:
                            paddingBox.left = width;
                            paddingBox.right = width;
                            paddingBox.top = height;
                            paddingBox.bottom = height;
                            break;
                    case 2:
                            paddingBox.left = width;
                            paddingBox.right = width;
                            paddingBox.top = 0;
                            paddingBox.bottom = 0;
                            break;
                    default:
                            paddingBox.left = 0;
                            paddingBox.right = 0;
                            paddingBox.top = 0;
                            paddingBox.bottom = 0;
                            break;
		}
		
                // Margin uses originX and originY; the draw methods overwrite these with the left
                // and top offsets, so calling this after a draw takes its margin from those
                // offsets.
                switch(verticalAlignment) { 
                    case 1:
                            marginBox.left = originX;
                            marginBox.right = originX;
                            marginBox.top = originY;
                            marginBox.bottom = originY;
                            break;
                    case 2:
                            marginBox.left = 0;
                            marginBox.right = 0;
                            marginBox.top = originY;
                            marginBox.bottom = originY;
                            break;
                    default:
                            marginBox.left = 0;
                            marginBox.right = 0;
                            marginBox.top = 0;
                            marginBox.bottom = 0;
                            break;
		}		
	}
	
	/**
	 * Returns 0 once the source's bits are loaded, or 4096 with no source. A null or empty result
	 * from either builder leaves the previous cells in place, and a non-empty grid later makes
	 * layout choose scaleToFit.
	 */
	public int loadTiles(MarkupEncoder encoder){
            if (source == null) {	
                // no barcode assigned
		return 4096;			
            }
            
            int[] moduleBits = source.toBits(encoder);

            // Both builders below get the same converted array, so the row and the grid always
            // agree on direction.
            if (flipped) {
                moduleBits = source.toModules(moduleBits);   
            }

            // prepare bar elements
            BarElement[] bars = source.buildBars(moduleBits);	
            if ((bars != null) && (bars.length > 0)){
                contentBox.cells = new LayoutCell[bars.length];
                for (int i = 0; i < bars.length; i++) {	
                    contentBox.cells[i] = new LayoutCell();
                    contentBox.cells[i].element = bars[i];   
                }		
            }

            // prepare grid elements
            BarElement[][] grid = source.buildGrid(moduleBits);	
            if ((grid != null) && (grid.length > 0)){
                // The column count of every row is taken from the first row.
                contentBox.grid = new LayoutCell[grid.length][grid[0].length];
                for (int i = 0; i < grid.length; i++) {	
                    for (int j = 0; j < grid[i].length; j++) {	
                        contentBox.grid[i][j] = new LayoutCell();
                        contentBox.grid[i][j].element = grid[i][j];
                    }
                }
            }
            return 0;
	}	

	/**
	 * Builds the second strip of cells, which loadBorders attaches to the trailing results.
	 * Returns 0 on success, 256 when the source yields no elements, and 4096 with no source.
	 */
	public int loadStrip(int[] original){
		if (source != null)	
		{
			BarElement[] elements = source.buildSegment(original, 1);	
			if ((elements != null) && (elements.length > 0))
			{
				contentBox.bars = new LayoutCell[elements.length];
				for (int i = 0; i < elements.length; i++) {	
					contentBox.bars[i] = new LayoutCell();
                                        contentBox.bars[i].element = elements[i];
                                }    
			}
			else return 256;

			return 0;			
		}

		// no barcode assigned
		return 4096;			
	}

	/**
	 * Should run after loadTiles and loadStrip, since it links results to the cells those create.
	 * With 2 leading and 3 trailing results the array has 5 entries: indices 0 and 1 use
	 * contentBox.cells, 2 to 4 take last[j-2] and use contentBox.bars.
	 */
	public void loadBorders(int[] moduleBits, int[] referenceData){

		if (showFrame == false) return;

		BarcodeResult[] first  = source.buildSymbols(moduleBits, flipped);
		BarcodeResult[] last  = source.buildSymbolsAt(referenceData, flipped, 1);

		// If the leading set is null or empty, any earlier results stay unchanged, even when
		// trailing results exist.
		if ((first != null) && (first.length > 0)){
			if ((last != null) && (last.length > 0)){
				borderBox.results = new BarcodeResult[first.length + last.length]; 				
				
				for (int j = 0; j < first.length; j++){	
					borderBox.results[j] = first[j];
					borderBox.results[j].cells = contentBox.cells;
				} 
				
				for (int j = first.length; j < borderBox.results.length; j++){	
					borderBox.results[j] = last[j-first.length];
					borderBox.results[j].cells = contentBox.bars;
				}     	
			}

			else {
				borderBox.results = new BarcodeResult[ first.length]; 

				for (int j = 0; j <  first.length; j++){	
					borderBox.results[j] =  first[j];
					borderBox.results[j].cells = contentBox.cells;
					}  
				}
			}
	}
		

	/**
	 * Margin takes the foreground color while padding and border take the background, so a
	 * non-zero margin shows as a solid frame around the padding when painted.
	 */
	public void applyColors(){
		backgroundColor = bgColor;
		marginBox.backgroundColor = fillColor;
		paddingBox.backgroundColor = bgColor;
		contentBox.setFillColor(fillColor);
		contentBox.setBgColor(bgColor);
                
                borderBox.backgroundColor = bgColor;
                borderBox.shadowcolor = shadowColor;
                borderBox.highlightcolor = highlightColor;
        }


	/**
	 * layout calls this again after every change to scale or baseHeight so that computeSize
	 * measures current values.
	 */
	public void applyMetrics(){        
            contentBox.setScale(scale);
            
            float databarWidth = source.getSpacing();

            // a positive spacing derives the base height from the scale
            if (databarWidth > 0)
            {
                // With scale 2 and a spacing of 15 the base height is 30; a spacing of 0 or below
                // falls back to baseHeight.
                contentBox.setBaseHeight((int) (scale * databarWidth));                
            } 
            else 
            {
                contentBox.setBaseHeight(baseHeight);
            }
            
            contentBox.setShowText(source.getShowText());            
            contentBox.setWidth(source.getWideRatio());           
            contentBox.setModuleWidth(source.getModuleWidth());            
            // The product is truncated, e.g. a ratio of 0.5 with baseHeight 80 gives 40.
            contentBox.setHeightMag((int) (source.getHeightRatio() * baseHeight));
            contentBox.setDepth(depth);

            borderBox.labelFont = labelFont;
            borderBox.valueFont = valueFont;          
        }

	/**
	 * Treats the current width and height as the target size. Both paths leave width and height at
	 * the natural size and put any remainder into the offsets; symmetric 0 puts width space on the
	 * right, 2 on the left, and any other value splits it.
	 */
	public void layout(boolean magnify, int symmetric){
		// the current size is the expected size
		int current_width = width;
		int current_height = height;

                if ((contentBox.grid == null) || (contentBox.grid.length == 0)) { 
                    fitContent(magnify, symmetric, current_width, current_height); 
                } else {
                    scaleToFit(magnify, symmetric, current_width, current_height); 
                }
	}


	/**
	 * Grows the layout by an integer width factor and by extra base height. Example: target width
	 * 250 and width 100 give factor 2; if the new width is 200, the 50 left over with symmetric 1
	 * adds 25 left and 25 right.
	 */
	private void fitContent(boolean magnify, int symmetric, int expected_width, int expected_height) {

            applyMetrics();
            computeSize();

            if  (expected_width > width) {  
                if (magnify) {
                    // Integer division: a target less than twice the current width gives factor 1
                    // and no growth.
                    int factor = expected_width / width;
                    // Padding grows only horizontally while the margin grows in both directions.
                    paddingBox.scaleBy(factor, 1);
                    marginBox.scaleBy(factor, factor);
                    scale *= factor;
                    applyMetrics();
                    computeSize();                    
                }

                int diff_width = expected_width - width;

                if (symmetric == 0) { 
                    // width  difference is on the right side                
                    rightOffset += diff_width;
                }
                else if (symmetric == 2) { 
                    // width  difference is on the left side                
                    leftOffset += diff_width;                
                } else {
                    // width  difference is evenly distributed
                    leftOffset += diff_width / 2;
                    rightOffset += diff_width - diff_width / 2;
                }
            }

            if  (expected_height > height) {  
                if (magnify) {
                    // Height grows by the shortfall rather than by a factor, and the difference
                    // below is measured again after recomputing.
                    baseHeight += expected_height - height;
                    applyMetrics();
                    computeSize();                    
                }

                int diff_height = expected_height - height;

                // An odd remainder goes to the bottom, e.g. 5 gives top 2 and bottom 3.
                topOffset += diff_height / 2;
                bottomOffset += diff_height - diff_height / 2;
            }
        }
		
        /**
         * Used for grid symbols: separate integer factors for width and height are applied
         * together, and padding and margin scale in both directions. Example: target 300x200 with
         * size 100x90 gives factors 3 and 2, so scale is tripled and baseHeight doubled.
         */
        private void scaleToFit(boolean magnify, int symmetric, int expected_width, int expected_height) {

            applyMetrics();
            computeSize();
                    
            int factorWidth = 1;
            int factorHeight = 1;

            // Compute required scaling in horizontal and vertical orientation
            if (magnify) { 
                if (expected_width > width) {
                    factorWidth = expected_width / width;
                }
                if (expected_height > height) {	
                    factorHeight = expected_height / height;
                }
            }

            scale *= factorWidth;
            baseHeight *= factorHeight;
            paddingBox.scaleBy(factorWidth, factorHeight);
            marginBox.scaleBy(factorWidth, factorHeight);
            
            // Update dimensions
            applyMetrics();
            computeSize();

            // Check required change in width
            int diff_width = expected_width - width;
            // Leftover space is added only when positive, so a result larger than the target
            // changes no offset.
            if (diff_width > 0) {  
                if (symmetric == 0) { 
                    rightOffset += diff_width;
                }
                else if (symmetric == 2) { 
                    leftOffset += diff_width;
                } else {
                    // adjust symmetrically
                    leftOffset += diff_width / 2;
                    rightOffset += diff_width - diff_width / 2;
                }
            }

            // Check required change in height
            int diff_height = expected_height - height;
            if (diff_height > 0){  
                topOffset += diff_height / 2;
                bottomOffset += diff_height - diff_height / 2;
            }
	}

	/**
	 * Measures from a zero origin outward: content, then padding around it, then margin around
	 * that; width and height become the margin size. borderBox.prepare must run before its
	 * measure, which runs once the boxes are sized.
	 */
	public void computeSize(){
		// first part of layout, without offsets
		int origin = 0;
		setOrigin(origin, origin);

		contentBox.measure();
		borderBox.prepare();

		paddingBox.width = paddingBox.left + contentBox.width + paddingBox.right;
		paddingBox.height = paddingBox.top + contentBox.height + paddingBox.bottom;

		marginBox.width = marginBox.left + paddingBox.width + marginBox.right;
		marginBox.height = marginBox.top + paddingBox.height + marginBox.bottom;

		borderBox.measure();
		width = marginBox.width;
		height = marginBox.height;

		// shift down when the border reaches above the top
		if  (borderBox.bounds != null && borderBox.bounds.y < 0)
		{
			// E.g. bounds.y of -12 moves the margin to y 12 and makes the height the margin height
			// plus 12.
			int  extension = 0 - borderBox.bounds.y;

			// re-position starting point
			setOrigin(0, extension);
			contentBox.measure();
			borderBox.measure();
			height = marginBox.height + extension;
		}

		// make room for the border texts
		int  offset = 0;
		if (borderBox != null && showFrame){
			if (borderBox.results != null){
				// Only the first result's bottom edge is used; the height is raised to reach it
				// but never lowered.
				offset = borderBox.results[0].y + borderBox.results[0].height;
			}
			if (height < offset) height = offset;		
		}
        } 


	/**
	 * Each inner box starts at the outer box's position plus the outer box's leading inset; e.g.
	 * margin at (0,12) with left and top 3, and padding left 20 and top 0, puts content at
	 * (23,15).
	 */
	private void setOrigin(int x, int y) {
		marginBox.x = x;
               	marginBox.y = y;
              	paddingBox.x = marginBox.x + marginBox.left;
              	paddingBox.y = marginBox.y + marginBox.top;
              	contentBox.x = paddingBox.x + paddingBox.left; 
              	contentBox.y = paddingBox.y + paddingBox.top;
	} 


        /**
         * Degree 0 paints straight onto g; degrees 1 to 3 paint into an indexed image and draw it
         * turned by 90, 180 or 270. Any other degree maps to rotation 0, so rotateImage returns
         * null and the unrotated image is drawn.
         */
        public void drawRotated(Graphics g, int degree) {
            int symbolWidth = width + leftOffset + rightOffset;
            int symbolHeight = height + topOffset + bottomOffset;
            // Resetting the origin to the offsets is what places the symbol inside the outer
            // space.
            originX = leftOffset;
            originY = topOffset;

            // the rotation is performed on a separate origin image
            BufferedImage image_to_rotate = null;
            Graphics imageGraphic = g;

            if (degree != 0) {
                image_to_rotate = new BufferedImage(symbolWidth, symbolHeight, BufferedImage.TYPE_BYTE_INDEXED);
                imageGraphic = image_to_rotate.createGraphics();
                imageGraphic.setColor(backgroundColor); 
                // add background to the image
                imageGraphic.fillRect(0, 0, symbolWidth, symbolHeight);
            } 

            g.setColor(backgroundColor);
            // add background to the image
            imageGraphic.fillRect(0, 0, symbolWidth, symbolHeight);
            
            paintContent(imageGraphic);
            
            if (degree != 0) {
                int rotation = 0;
                if (degree == 1) { rotation = 90;  }
                if (degree == 2) { rotation = 180; }
                if (degree == 3) { rotation = 270; }

                Image rotatedImage = rotateImage(image_to_rotate, rotation, symbolWidth, symbolHeight);

		// A null result, from an interrupted or aborted grab, falls back to the unrotated image.
		if (rotatedImage == null) {
                    g.drawImage(image_to_rotate, 0, 0, null);              
                } else {
                    g.drawImage(rotatedImage, 0, 0, null);              
		}
            }
	}

    
        /**
         * Always paints offscreen, then draws at the position truncated to integers, e.g. x 10.7
         * becomes 10; degree 0 or an unknown degree draws the image unrotated.
         */
        public void drawRotatedAt(Graphics g, int degree, Rectangle2D position) {

            int symbolWidth = width + leftOffset + rightOffset;
            int symbolHeight = height + topOffset + bottomOffset;
            originX = leftOffset;
            originY = topOffset;

        // the rotation is performed on a separate origin image
        BufferedImage image_to_rotate = new BufferedImage(symbolWidth, symbolHeight, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics imageGraphic = image_to_rotate.createGraphics();

        imageGraphic.setColor(backgroundColor);
        // add background to the image
        imageGraphic.fillRect(0, 0, symbolWidth, symbolHeight);
        paintContent(imageGraphic);            

        int rotation = 0;
        if (degree == 1) { rotation = 90;  }
        if (degree == 2) { rotation = 180; }
        if (degree == 3) { rotation = 270; }

        Image rotatedImage = null;

        // Rotate the symbol    
        if (degree != 0) {
           rotatedImage = rotateImage(image_to_rotate, rotation, symbolWidth, symbolHeight);
        }   

        if (rotatedImage == null) {
            g.drawImage(image_to_rotate, (int) position.getX(), (int) position.getY(), null);              
        }
        else {
            g.drawImage(rotatedImage, (int) position.getX(), (int) position.getY(), null);              
        }
    }

/**
 * Returns null on interruption, an aborted grab, or any rotation other than 90, 180 or 270. For 90
 * and 270 the output is targetHeight wide and targetWidth tall, and the target size is first
 * clamped to the image size.
 */
protected Image rotateImage( Image image, int rotation, int targetWidth, int targetHeight) {
        
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);

        if (targetWidth > imageWidth) {
            targetWidth = imageWidth;
        }

        if (targetHeight > imageHeight) {
            targetHeight = imageHeight;
        }
        
        int[] imageDataRGB = new int[imageWidth * imageHeight];

	int[] targetData = new int[ targetWidth * targetHeight ];
	Image rotatedImage = null;

        // Create an image "grabber"
      	PixelGrabber grabber = new PixelGrabber(image, 0, 0, imageWidth, imageHeight, imageDataRGB, 0, imageWidth);

        try {
            // Grab the pixels from the image into the array
            grabber.grabPixels();
        } catch (InterruptedException e2) {
            return null;                
        }

        if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
            return null;                
        }

        // apply rotation to target array
        if ( rotation == 90 ) {
            for (int i = 0; i < targetWidth; i++) {
                for (int j = 0; j < targetHeight; j++) { 
                    // For a 4x2 image, pixel (0,0) goes to index (4-1)*2+0 = 6, which is row 3,
                    // column 0 of the 2-wide output: the bottom-left corner.
                    targetData[(targetWidth - (i + 1)) * targetHeight + j] = imageDataRGB[i + j * imageWidth];
                }
            }
		// Image array to image
            rotatedImage = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(targetHeight, targetWidth, targetData, 0, targetHeight));
	}

	if ( rotation == 180 ) {
            for (int i = 0; i < targetWidth; i++) {
                for (int j = 0; j < targetHeight; j++) { 
                    // Pixel (0,0) of a 4x2 image goes to index (2-1)*4+3 = 7, the last pixel.
                    targetData[(targetHeight - (j + 1)) * targetWidth + (targetWidth - (i + 1))] = imageDataRGB[i + j * imageWidth]; 
                }
            }
            // Image array to image
            rotatedImage = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(targetWidth, targetHeight, targetData, 0, targetWidth));
	}

	if ( rotation == 270 ) {

            for (int i = 0; i < targetWidth; i++) {
                for (int j = 0; j < targetHeight; j++) {
                    // Pixel (0,0) of a 4x2 image goes to index 2*0+1 = 1, row 0, column 1 of the
                    // 2-wide output: the top-right corner.
                    targetData[targetHeight * i + (targetHeight - (j + 1))] = imageDataRGB[i + j * imageWidth]; 
                }
            }
            // Image array to image
            rotatedImage = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(targetHeight, targetWidth, targetData, 0, targetHeight));
	}
            return rotatedImage;
    }
    
    // content on borders and margins
    private void paintContent(Graphics g) {
        // Layers are painted in order, each covering the last: background, margin, padding,
        // content, border, then text; every box position is shifted by originX and originY.
        g.setColor(backgroundColor);
        g.fillRect(originX, originY, width, height);

        // if margins are required paint background of margins
        if (marginBox.width > 0 && marginBox.height > 0) {
            g.setColor(marginBox.backgroundColor);
            g.fillRect(originX + marginBox.x, originY + marginBox.y, 
               marginBox.width, marginBox.height);
        } 
        
        // if padding is required paint background of padding
        if (paddingBox.width > 0 && paddingBox.height > 0) {

            g.setColor(paddingBox.backgroundColor);
            g.fillRect(originX + paddingBox.x, originY + paddingBox.y, 
               paddingBox.width, paddingBox.height);
        }

	// paint the content
        contentBox.paint(g, originX, originY);
        
        if (showFrame != false) {
            borderBox.paint(g, originX, originY);
        }

        // shouldBlink is consulted only when showText is set, so hidden text draws no random
        // number.
        if (showText && shouldBlink()) {
            g.setColor(textColor);
  
            // Set the font
            g.setFont(textFont);

            if (textMode == 0) {
                int x = originX + contentBox.x;
                int y = originY + contentBox.y;
                // The baseline sits 12 pixels below the content's top edge; textMode values other
                // than 0 draw nothing.
                g.drawString(text, x, y + 12);
            }
        }
    }
    
    // randomly decides whether the text is shown, once in blinkRate calls on average
    private boolean shouldBlink() {
        boolean blink = true;
        // rnd is 0 to 999; with blinkRate 3, 334 of those values are multiples of 3 and show the
        // text.
        int rnd = (int) (Math.random()*1000);
        if (blinkRate >= 2) {
            blink = (rnd % blinkRate == 0);
        }
        return blink;    
    }
       
        public Barcode getSource () {return source;}
        public void setSource (Barcode org) {source = org;}
        
	public void setFillColor (Color fill) {fillColor = fill;}

	public void setBgColor (Color bgc) {bgColor = bgc;}
        
	public void setShowText (boolean inscribed) {showText = inscribed;}

	public void setText (String describe) {text = describe;}

	public void setTextFont (Font species) {textFont = species;}
        
	public void setTextColor (Color hue) {textColor = hue;}

	/**
	 * Anything below 2 becomes 1, e.g. 0 or -5, which shouldBlink treats as always visible.
	 */
	public void setBlinkRate (int beat) {blinkRate = (beat < 2) ? 1 : beat;}
        
	public void setTextMode (int system) {textMode = system;}
}
