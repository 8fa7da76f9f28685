/*
 * Prints the tables of a TableScrollPane page by page as an AWT Printable, cutting the combined
 * grid into page-sized chunks of rows and columns. Each print call first moves the paging state
 * forward with advancePage until it reaches the requested page, restarting from the beginning if
 * an earlier page is requested. It then draws the optional header and footer text, the table
 * headers, and the column-header, main and column-footer bands for that chunk, clipped and
 * translated so that only the chunk's area shows. The paging fields are shared between print and
 * advancePage and are only valid when pages are requested in order or repeated. decodeString
 * supplies the PrinterException messages from a string table unpacked once in the static
 * initializer.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Printable that prints the tables of a TableScrollPane page by page.
 */
public class TableScrollPanePrintable implements Printable {
    /**
     * Source of every size, row and column value used for paging and of every table and header
     * that gets printed.
     */
    private TableScrollPane tableScrollPane;

    /**
     * Fixed at construction from tableScrollPane.l(); it is the width that FIT_WIDTH scaling
     * compares against and the starting x for right-to-left pages.
     */
    private int totalWidth;
    private JTable.PrintMode printMode;
    private MessageFormat headerFormat;
    private MessageFormat footerFormat;
    /**
     * Index of the page whose chunk is currently held in printedArea; -1 means no page has been
     * computed yet, so the first advance produces page 0.
     */
    private int pageIndex = -1;
    /**
     * Next row that advancePage will take when it starts a new band of rows; once it reaches the
     * row count, no new band can start.
     */
    private int rowIndex = 0;
    /**
     * Next column that advancePage will take; 0 means the current band of rows is finished and the
     * next advance starts a new band.
     */
    private int columnIndex = 0;

    /**
     * Area of the table, in unscaled table coordinates, that the current page shows; advancePage
     * updates it and print reads it to place, clip and frame the page.
     */
    private final Rectangle printedArea = new Rectangle(0, 0, 0, 0);
    /**
     * Clip used when painting the table headers; its height is fixed in the constructor, while its
     * x and width are set for each header segment in print.
     */
    private final Rectangle headerRect = new Rectangle(0, 0, 0, 0);
    /**
     * Reused for each page to clip drawing to the area below the page header text and above the
     * footer text.
     */
    private final Rectangle clipRect = new Rectangle(0, 0, 0, 0);
    /**
     * Both fonts are derived once from the pane's font, bold 18 point for the header text and
     * plain 12 point for the footer text.
     */
    private Font headerFont;
    private Font footerFont;

    /**
     * Filled once by the static initializer; decodeString reads an entry from here by index.
     */
    private static final String[] encodedStrings;
    /**
     * Cache of decoded messages with the same indexes as encodedStrings; an entry stays null until
     * decodeString first decodes it.
     */
    private static final String[] decodedStrings;

    // Unpacks the encoded message strings used by decodeString
    static {
        // The packed text is read as consecutive segments, and each segment becomes one entry in
        // the two-slot table.
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Length of the first segment; the length of each following segment is read from the
        // character that comes right after the previous segment.
        char partLength = '&';
        int offset = -1;
        while (true) {
            offset++;
            // offset was just moved past the length character, so the substring covers exactly the
            // partLength characters of the current segment.
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 108;
                        break;
                    case 3:
                        key = 58;
                        break;
                    case 4:
                        key = 89;
                        break;
                    case 5:
                        key = 84;
                        break;
                    default:
                        key = 70;
                        break;
                }
                // Each character is XORed with 40 combined with one of seven keys chosen by its
                // position modulo 7, so the key pattern repeats every seven characters.
                chars[pos] = (char) (chars[pos] ^ (40 ^ key));
                pos++;
            } while (pos < chars.length);
            // The result is interned, so equal decoded text shares one String instance.
            strings[count++] = new String(chars).intern();
            // Moves past the current segment; if characters remain, the next one gives the next
            // segment length and the loop's increment then skips it.
            if ((offset += partLength) < length) {
                partLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        encodedStrings = strings;
        // Starts empty, so decodeString decodes each entry lazily on its first use.
        decodedStrings = new String[2];
    }

    /**
     * Reads the total width and the header height from the pane once, so a pane that changes size
     * after construction will not be reflected in this printable's paging.
     */
    public TableScrollPanePrintable(TableScrollPane tableScrollPane, JTable.PrintMode printMode, MessageFormat headerFormat, MessageFormat footerFormat) {
        this.tableScrollPane = tableScrollPane;
        this.totalWidth = this.tableScrollPane.l();
        this.headerRect.height = this.tableScrollPane.h();
        this.printMode = printMode;
        this.headerFormat = headerFormat;
        this.footerFormat = footerFormat;
        // deriveFont keeps the pane's font family and changes only the style and size.
        this.headerFont = tableScrollPane.getFont().deriveFont(Font.BOLD, 18f);
        this.footerFont = tableScrollPane.getFont().deriveFont(Font.PLAIN, 12f);
    }

    /**
     * Computes or reuses the chunk for the requested page, then draws it, returning NO_SUCH_PAGE
     * once all rows have been given out. Text layout: header text at the top, then a gap of 8, the
     * table region, a gap of 8, and footer text at the bottom of the imageable area. Example: an
     * imageable height of 700 with header text 22 high and footer text 15 high leaves 700 - 30 -
     * 23 = 647 for the table, including its header row.
     */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // The imageable size is truncated to whole units, so later layout arithmetic is all done
        // in ints.
        int pageWidth = (int) pageFormat.getImageableWidth();
        int pageHeight = (int) pageFormat.getImageableHeight();
        if (pageWidth <= 0) {
            throw new PrinterException(decodeString(-11351, -22429));
        }

        int availableWidth = pageWidth;

        // The only format argument is the 1-based page number, so a {0} placeholder in the header
        // or footer format prints 1 for pageIndex 0.
        Object[] messageFormatArguments = new Object[]{new Integer(pageIndex + 1)};
        String headerText = null;
        if (headerFormat != null) {
            headerText = headerFormat.format(messageFormatArguments);
        }

        String footerText = null;
        if (footerFormat != null) {
            footerText = footerFormat.format(messageFormatArguments);
        }

        int availableHeight = pageHeight;

        Rectangle2D headerTextBound = null;
        // The padding of 8 is taken from the table height only when the matching text exists; a
        // missing header or footer gives up no space.
        int headerTextHeight = 0, headerTextPadding = 8;
        if (headerText != null) {
            graphics.setFont(headerFont);
            headerTextBound = graphics.getFontMetrics().getStringBounds(headerText, graphics);
            // Rounded up so the text is never given less height than its measured bounds.
            headerTextHeight = (int) Math.ceil(headerTextBound.getHeight());
            availableHeight -= headerTextHeight + headerTextPadding;
        }

        Rectangle2D footerTextBound = null;
        int footerTextHeight = 0, footerTextPadding = 8;
        if (footerText != null) {
            graphics.setFont(footerFont);
            footerTextBound = graphics.getFontMetrics().getStringBounds(footerText, graphics);
            footerTextHeight = (int) Math.ceil(footerTextBound.getHeight());
            availableHeight -= footerTextHeight + footerTextPadding;
        }

        // Header and footer text may use up the whole page; in that case nothing is left for the
        // table and printing fails.
        if (availableHeight <= 0) {
            throw new PrinterException(decodeString(-11352, -26146));
        }

        double scale = 1;
        // Only FIT_WIDTH shrinks the content, and only when it is wider than the page; narrower
        // content is printed at full size and centered. Example: a page width of 500 and a
        // totalWidth of 1000 give a scale of 0.5.
        if (printMode == JTable.PrintMode.FIT_WIDTH && totalWidth > availableWidth) {
            assert availableWidth > 0;
            assert totalWidth > 1;
            scale = (double) availableWidth / totalWidth;
        }
        assert scale > 0;

        // Printing restarted at an earlier page: recalculate the pages from the beginning
        if (this.pageIndex > pageIndex) {
            // Resets every piece of paging state so the loop below recomputes pages from page 0,
            // because the chunks depend on all of the pages before them.
            this.pageIndex = -1;
            this.rowIndex = 0;
            columnIndex = 0;
            printedArea.setBounds(0, 0, 0, 0);
            clipRect.setBounds(0, 0, 0, 0);
        }

        // Advances one page per iteration until the requested index is reached; when the same
        // index is requested again, the loop does not run and the stored printedArea is drawn
        // again.
        while (this.pageIndex < pageIndex) {
            // No rows left and no partly printed band of columns means the requested page lies
            // past the end. With zero rows this is already true for page 0.
            if (rowIndex >= tableScrollPane.getRowCount() && columnIndex == 0) {
                return Printable.NO_SUCH_PAGE;
            }
            // Page sizes are converted into unscaled table units for advancePage. Example: a page
            // width of 500 at scale 0.5 allows 1000 units of columns; the table header height is
            // subtracted before dividing, leaving the height for rows.
            int width = (int) (pageWidth / scale);
            advancePage(width, (int) ((availableHeight - headerRect.height) / scale));
            this.pageIndex++;
        }

        // From here on, all drawing is relative to the imageable origin of the page.
        Graphics2D g2d = ((Graphics2D) graphics);
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        if (footerText != null) {
            // The footer is drawn with a temporary translation that is undone right away, so the
            // header and table positions below do not depend on the footer.
            AffineTransform reset = g2d.getTransform();
            g2d.translate(0, pageHeight - footerTextHeight);
            drawAlignedString(g2d, footerText, footerTextBound, footerFont, pageWidth);
            g2d.setTransform(reset);
        }
        if (headerText != null) {
            drawAlignedString(g2d, headerText, headerTextBound, headerFont, pageWidth);
            // Moves the origin below the header text and its padding, so the clip and table that
            // follow start at y = 0 below the header.
            g2d.translate(0, headerTextHeight + headerTextPadding);
        }

        // Set the clipping area so that header is not painted into margin area
        clipRect.x = 0;
        clipRect.y = 0;
        clipRect.width = pageWidth;
        // availableHeight has already had the header and footer text heights removed, so the clip
        // stops above the footer.
        clipRect.height = availableHeight;
        g2d.clip(clipRect);

        // Center the table horizontally when it is not scaled
        if (scale == 1) {
            int tableWidth = printedArea.width;
            // Centers the chunk using its own width. Example: a page width of 500 with a
            // printedArea width of 400 gives tx = 50.
            int tx = (pageWidth - tableWidth) / 2;
            g2d.translate(tx, 0);
        }
        else {
            // At scales below 1 the content is not centered; it is shrunk from the left edge, and
            // every later coordinate is in table units.
            g2d.scale(scale, scale);
        }

        // This transform (origin, centering or scale) and this clip are the base that each segment
        // below returns to after changing both.
        AffineTransform reset = g2d.getTransform();
        Shape oldClip = g2d.getClip();
        // Running vertical offset below the base origin: first the table header height, then the
        // height of each band drawn.
        int height = 0;

        // table headers
        if (headerRect.height > 0) {
            // x is the left edge, in combined table coordinates, of the segment being examined;
            // printedArea.x is where the chunk starts in those coordinates.
            int x = 0;
            int remainingWidth = printedArea.width;
            int currentWidth = 0;
            // The header segments are tried left to right, with extents m(), n() and o(). A
            // segment is drawn if the chunk has already begun or if part of it lies to the right
            // of printedArea.x.
            JTableHeader currentTableHeader = tableScrollPane.i();
            if (currentTableHeader != null) {
                if (currentWidth > 0 || tableScrollPane.m() - (printedArea.x - x) > 0) {
                    if (currentWidth == 0) {
                        // For the first segment drawn, the chunk starts inside it. Example: with
                        // m() = 100 and printedArea.x = 60, the width is min(remainingWidth, 40),
                        // the clip starts at x = 60, and the origin moves left by 60 so that x =
                        // 60 lands on the page's left edge.
                        headerRect.width = Math.min(remainingWidth, tableScrollPane.m() - (printedArea.x - x));
                        g2d.translate(x - printedArea.x, 0);
                        headerRect.x = printedArea.x - x;
                    }
                    else {
                        // For later segments, drawing starts at their own left edge and the origin
                        // moves right by the width just drawn.
                        headerRect.width = Math.min(remainingWidth, tableScrollPane.m());
                        g2d.translate(currentWidth, 0);
                        headerRect.x = 0;
                    }
                    g2d.setClip(headerRect);
                    tableScrollPane.i().print(g2d);
                    // remainingWidth limits how much of later segments fits into the chunk;
                    // currentWidth > 0 marks that the chunk has already started.
                    remainingWidth -= headerRect.width;
                    currentWidth = headerRect.width;
                }
                else {
                    // This header lies completely left of the chunk, so its extent is added to x
                    // before the next segment is checked. Example: with printedArea.x = 150 and
                    // m() = 100, the next segment sees an offset of 50.
                    x += tableScrollPane.m();
                }
            }

            currentTableHeader = tableScrollPane.j();
            // The later segments are skipped once the chunk width is used up.
            if (currentTableHeader != null && remainingWidth > 0) {
                if (currentWidth > 0 || tableScrollPane.n() - (printedArea.x - x) > 0) {
                    if (currentWidth == 0) {
                        headerRect.width = Math.min(remainingWidth, tableScrollPane.n() - (printedArea.x - x));
                        g2d.translate(x - printedArea.x, 0);
                        headerRect.x = printedArea.x - x;
                    }
                    else {
                        headerRect.width = Math.min(remainingWidth, tableScrollPane.n());
                        g2d.translate(currentWidth, 0);
                        headerRect.x = 0;
                    }
                    g2d.setClip(headerRect);
                    tableScrollPane.j().print(g2d);
                    remainingWidth -= headerRect.width;
                    currentWidth = headerRect.width;
                }
                else {
                    x += tableScrollPane.n();
                }
            }

            currentTableHeader = tableScrollPane.k();
            if (currentTableHeader != null && remainingWidth > 0) {
                if (currentWidth > 0 || tableScrollPane.o() - (printedArea.x - x) > 0) {
                    if (currentWidth == 0) {
                        headerRect.width = Math.min(remainingWidth, tableScrollPane.o() - (printedArea.x - x));
                        g2d.translate(x - printedArea.x, 0);
                        headerRect.x = printedArea.x - x;
                    }
                    else {
                        headerRect.width = Math.min(remainingWidth, tableScrollPane.o());
                        g2d.translate(currentWidth, 0);
                        headerRect.x = 0;
                    }
                    g2d.setClip(headerRect);
                    tableScrollPane.k().print(g2d);
                    remainingWidth -= headerRect.width;
                }
            }
            // Restores the base transform and clip before moving the origin down past the header
            // row.
            g2d.setTransform(reset);
            g2d.setClip(oldClip);
            height += headerRect.height;
            g2d.translate(0, height);
        }

        // y and printedArea.y work vertically the same way x and printedArea.x work horizontally:
        // the bands have heights p(), q() and r() from top to bottom.
        int y = 0;
        int remainingHeight = printedArea.height;
        int currentHeight = 0;

        // column header tables
        if (tableScrollPane.getColumnHeaderTable() != null) {
            // A band is drawn if an earlier band was drawn or if the chunk's top lies inside it;
            // otherwise its height is added to y and the band is skipped.
            if (currentHeight > 0 || tableScrollPane.p() - (printedArea.y - y) > 0) {
                // One rectangle per band: its y and height stay fixed for all three horizontal
                // segments, while its x and width change for each segment.
                Rectangle rectangle = new Rectangle();
                if (currentHeight == 0) {
                    // For the first band drawn, the chunk may start partway down. Example: with
                    // p() = 30 and printedArea.y = 10, the height is min(remainingHeight, 20) and
                    // the clip starts at y = 10.
                    rectangle.height = Math.min(remainingHeight, tableScrollPane.p() - (printedArea.y - y));
                    rectangle.y = printedArea.y - y;
                }
                else {
                    rectangle.height = Math.min(remainingHeight, tableScrollPane.p());
                    rectangle.y = 0;
                }

                int x = 0;
                int remainingWidth = printedArea.width;
                int currentWidth = 0;
                if (currentWidth > 0 || tableScrollPane.m() - (printedArea.x - x) > 0) {
                    if (currentWidth == 0) {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.m() - (printedArea.x - x));
                        rectangle.x = printedArea.x - x;
                        if (currentHeight == 0) {
                            // The vertical shift to printedArea.y is applied only while no band
                            // has been drawn, so a band that follows one already drawn starts at
                            // its own top.
                            g2d.translate(x - printedArea.x, y - printedArea.y);
                        }
                        else {
                            g2d.translate(x - printedArea.x, 0);
                        }
                    }
                    else {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.m());
                        rectangle.x = 0;
                        g2d.translate(currentWidth, 0);
                    }
                    g2d.setClip(rectangle);
                    // If the table for this segment is null, the segment still uses its width, so
                    // the segments after it keep their positions.
                    if (tableScrollPane.getRowHeaderColumnHeaderTable() != null) {
                        tableScrollPane.getRowHeaderColumnHeaderTable().print(g2d);
                    }
                    remainingWidth -= rectangle.width;
                    currentWidth = rectangle.width;
                }
                else {
                    x += tableScrollPane.m();
                }

                if (remainingWidth > 0 && (currentWidth > 0 || tableScrollPane.n() - (printedArea.x - x) > 0)) {
                    if (currentWidth == 0) {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.n() - (printedArea.x - x));
                        rectangle.x = printedArea.x - x;
                        if (currentHeight == 0) {
                            g2d.translate(x - printedArea.x, y - printedArea.y);
                        }
                        else {
                            g2d.translate(x - printedArea.x, 0);
                        }
                    }
                    else {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.n());
                        rectangle.x = 0;
                        g2d.translate(currentWidth, 0);
                    }
                    g2d.setClip(rectangle);
                    if (tableScrollPane.getColumnHeaderTable() != null) {
                        tableScrollPane.getColumnHeaderTable().print(g2d);
                    }
                    remainingWidth -= rectangle.width;
                    currentWidth = rectangle.width;
                }
                else {
                    x += tableScrollPane.n();
                }

                if (remainingWidth > 0 && (currentWidth > 0 || tableScrollPane.o() - (printedArea.x - x) > 0)) {
                    if (currentWidth == 0) {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.o() - (printedArea.x - x));
                        rectangle.x = printedArea.x - x;
                        if (currentHeight == 0) {
                            g2d.translate(x - printedArea.x, y - printedArea.y);
                        }
                        else {
                            g2d.translate(x - printedArea.x, 0);
                        }
                    }
                    else {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.o());
                        rectangle.x = 0;
                        g2d.translate(currentWidth, 0);
                    }
                    g2d.setClip(rectangle);
                    if (tableScrollPane.getRowFooterColumnHeaderTable() != null) {
                        tableScrollPane.getRowFooterColumnHeaderTable().print(g2d);
                    }
                    remainingWidth -= rectangle.width;
                }
                else {
                    x += tableScrollPane.o();
                }

                // Reduces the height left for the lower bands in this chunk and marks that the
                // chunk has started vertically.
                remainingHeight -= rectangle.height;
                currentHeight = rectangle.height;
                // Returns to the base and moves down by the total height drawn so far, so the next
                // band starts right below this one.
                g2d.setTransform(reset);
                g2d.setClip(oldClip);
                height += currentHeight;
                g2d.translate(0, height);
            }
            else {
                // This band lies entirely above the chunk, so it is skipped and its height moves y
                // down for the next band.
                y += tableScrollPane.p();
            }
        }

        // main tables
        if (remainingHeight > 0 && tableScrollPane.getMainTable() != null) {
            // Same steps as the band above, applied to the main tables: row header, main and row
            // footer segments. It is skipped when the bands above already filled the chunk's
            // height.
            if (currentHeight > 0 || tableScrollPane.q() - (printedArea.y - y) > 0) {
                Rectangle rectangle = new Rectangle();
                if (currentHeight == 0) {
                    rectangle.height = Math.min(remainingHeight, tableScrollPane.q() - (printedArea.y - y));
                    rectangle.y = printedArea.y - y;
                }
                else {
                    rectangle.height = Math.min(remainingHeight, tableScrollPane.q());
                    rectangle.y = 0;
                }

                // Horizontal position and remaining width start over for each band, because every
                // band spans the same columns.
                int x = 0;
                int remainingWidth = printedArea.width;
                int currentWidth = 0;
                if (currentWidth > 0 || tableScrollPane.m() - (printedArea.x - x) > 0) {
                    if (currentWidth == 0) {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.m() - (printedArea.x - x));
                        rectangle.x = printedArea.x - x;
                        if (currentHeight == 0) {
                            g2d.translate(x - printedArea.x, y - printedArea.y);
                        }
                        else {
                            g2d.translate(x - printedArea.x, 0);
                        }
                    }
                    else {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.m());
                        rectangle.x = 0;
                        g2d.translate(currentWidth, 0);
                    }
                    g2d.setClip(rectangle);
                    if (tableScrollPane.getRowHeaderTable() != null) {
                        tableScrollPane.getRowHeaderTable().print(g2d);
                    }
                    remainingWidth -= rectangle.width;
                    currentWidth = rectangle.width;
                }
                else {
                    x += tableScrollPane.m();
                }

                if (remainingWidth > 0 && (currentWidth > 0 || tableScrollPane.n() - (printedArea.x - x) > 0)) {
                    if (currentWidth == 0) {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.n() - (printedArea.x - x));
                        rectangle.x = printedArea.x - x;
                        if (currentHeight == 0) {
                            g2d.translate(x - printedArea.x, y - printedArea.y);
                        }
                        else {
                            g2d.translate(x - printedArea.x, 0);
                        }
                    }
                    else {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.n());
                        rectangle.x = 0;
                        g2d.translate(currentWidth, 0);
                    }
                    g2d.setClip(rectangle);
                    if (tableScrollPane.getMainTable() != null) {
                        tableScrollPane.getMainTable().print(g2d);
                    }
                    remainingWidth -= rectangle.width;
                    currentWidth = rectangle.width;
                }
                else {
                    x += tableScrollPane.n();
                }

                if (remainingWidth > 0 && (currentWidth > 0 || tableScrollPane.o() - (printedArea.x - x) > 0)) {
                    if (currentWidth == 0) {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.o() - (printedArea.x - x));
                        rectangle.x = printedArea.x - x;
                        if (currentHeight == 0) {
                            g2d.translate(x - printedArea.x, y - printedArea.y);
                        }
                        else {
                            g2d.translate(x - printedArea.x, 0);
                        }
                    }
                    else {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.o());
                        rectangle.x = 0;
                        g2d.translate(currentWidth, 0);
                    }
                    g2d.setClip(rectangle);
                    if (tableScrollPane.getRowFooterTable() != null) {
                        tableScrollPane.getRowFooterTable().print(g2d);
                    }
                    remainingWidth -= rectangle.width;
                }
                else {
                    x += tableScrollPane.o();
                }

                remainingHeight -= rectangle.height;
                currentHeight = rectangle.height;
                g2d.setTransform(reset);
                g2d.setClip(oldClip);
                height += currentHeight;
                g2d.translate(0, height);
            }
            else {
                y += tableScrollPane.q();
            }
        }

        // column footer tables
        if (remainingHeight > 0 && tableScrollPane.getColumnFooterTable() != null) {
            // Last band: column footer tables, following the same clip and translation steps as
            // the two bands above.
            if (currentHeight > 0 || tableScrollPane.r() - (printedArea.y - y) > 0) {
                Rectangle rectangle = new Rectangle();
                if (currentHeight == 0) {
                    rectangle.height = Math.min(remainingHeight, tableScrollPane.r() - (printedArea.y - y));
                    rectangle.y = printedArea.y - y;
                }
                else {
                    rectangle.height = Math.min(remainingHeight, tableScrollPane.r());
                    rectangle.y = 0;
                }

                int x = 0;
                int remainingWidth = printedArea.width;
                int currentWidth = 0;
                if (currentWidth > 0 || tableScrollPane.m() - (printedArea.x - x) > 0) {
                    if (currentWidth == 0) {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.m() - (printedArea.x - x));
                        rectangle.x = printedArea.x - x;
                        if (currentHeight == 0) {
                            g2d.translate(x - printedArea.x, y - printedArea.y);
                        }
                        else {
                            g2d.translate(x - printedArea.x, 0);
                        }
                    }
                    else {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.m());
                        rectangle.x = 0;
                        g2d.translate(currentWidth, 0);
                    }
                    g2d.setClip(rectangle);
                    if (tableScrollPane.getRowHeaderColumnFooterTable() != null) {
                        tableScrollPane.getRowHeaderColumnFooterTable().print(g2d);
                    }
                    remainingWidth -= rectangle.width;
                    currentWidth = rectangle.width;
                }
                else {
                    x += tableScrollPane.m();
                }

                if (remainingWidth > 0 && (currentWidth > 0 || tableScrollPane.n() - (printedArea.x - x) > 0)) {
                    if (currentWidth == 0) {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.n() - (printedArea.x - x));
                        rectangle.x = printedArea.x - x;
                        if (currentHeight == 0) {
                            g2d.translate(x - printedArea.x, y - printedArea.y);
                        }
                        else {
                            g2d.translate(x - printedArea.x, 0);
                        }
                    }
                    else {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.n());
                        rectangle.x = 0;
                        g2d.translate(currentWidth, 0);
                    }
                    g2d.setClip(rectangle);
                    if (tableScrollPane.getColumnFooterTable() != null) {
                        tableScrollPane.getColumnFooterTable().print(g2d);
                    }
                    remainingWidth -= rectangle.width;
                    currentWidth = rectangle.width;
                }
                else {
                    x += tableScrollPane.n();
                }

                if (remainingWidth > 0 && (currentWidth > 0 || tableScrollPane.o() - (printedArea.x - x) > 0)) {
                    if (currentWidth == 0) {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.o() - (printedArea.x - x));
                        rectangle.x = printedArea.x - x;
                        if (currentHeight == 0) {
                            g2d.translate(x - printedArea.x, y - printedArea.y);
                        }
                        else {
                            g2d.translate(x - printedArea.x, 0);
                        }
                    }
                    else {
                        rectangle.width = Math.min(remainingWidth, tableScrollPane.o());
                        rectangle.x = 0;
                        g2d.translate(currentWidth, 0);
                    }
                    g2d.setClip(rectangle);
                    if (tableScrollPane.getRowFooterColumnFooterTable() != null) {
                        tableScrollPane.getRowFooterColumnFooterTable().print(g2d);
                    }
                    remainingWidth -= rectangle.width;
                }
                else {
                    x += tableScrollPane.o();
                }

                remainingHeight -= rectangle.height;
                currentHeight = rectangle.height;
                g2d.setTransform(reset);
                g2d.setClip(oldClip);
                height += currentHeight;
                g2d.translate(0, height);
            }
            else {
                y += tableScrollPane.r();
            }
        }

        // Leaves the base transform and clip in place, so the frame below is drawn around the
        // whole chunk.
        g2d.setTransform(reset);
        g2d.setClip(oldClip);

        // print box border
        g2d.setColor(Color.BLACK);
        // The frame covers the table header row plus the chunk's rows; at scales below 1 it is
        // drawn in scaled table units.
        g2d.drawRect(0, 0, printedArea.width, headerRect.height + printedArea.height);

        return Printable.PAGE_EXISTS;
    }

    /**
     * Draws a header or footer text, centered if it fits into the given width, otherwise aligned by the component
     * orientation.
     *
     * @param g2d      the Graphics2D context
     * @param text     the text for drawing
     * @param textSize the size of text drawing area
     * @param font     the font
     * @param width    the width of the area on which to print text
     */
    private void drawAlignedString(Graphics2D g2d, String text, Rectangle2D textSize, Font font, int width) {
        // Horizontal start of the text. Example: width 500 and text 200 wide give tx = 150; text
        // 620.3 wide in right-to-left orientation gives tx = -(621 - 500) = -121, so its right end
        // lines up with the right edge.
        int tx;
        if (textSize.getWidth() < width) {
            tx = (int) ((width - textSize.getWidth()) / 2);
        }
        else if (tableScrollPane.getComponentOrientation().isLeftToRight()) {
            tx = 0;
        }
        else {
            tx = -(int) (Math.ceil(textSize.getWidth()) - width);
        }
        // getStringBounds gives a negative y, measured from the baseline to the top of the text,
        // so its rounded-up absolute value places the baseline low enough for the text's top to
        // sit at y = 0. Example: y = -14.2 gives ty = 15.
        int ty = (int) Math.ceil(Math.abs(textSize.getY()));

        g2d.setColor(Color.BLACK);
        g2d.setFont(font);
        g2d.drawString(text, tx, ty);
    }

    /**
     * Advances the internal counters to the next chunk to paint
     *
     * @param maxWidth  the maximum width of next paint area
     * @param maxHeight the maximum height of next paint area
     */
    private void advancePage(int maxWidth, int maxHeight) {
        // Rows are always taken top to bottom; only the order in which columns are taken depends
        // on orientation.
        boolean isLeftToRight = tableScrollPane.getComponentOrientation().isLeftToRight();

        // columnIndex 0 means the last band's columns are all used up, so a new band of rows
        // starts directly below the previous one.
        if (columnIndex == 0) {
            // A new band starts at the left edge for left to right, or at the right edge
            // (totalWidth) for right to left, from which the column loop moves left.
            printedArea.x = isLeftToRight ? 0 : totalWidth;
            printedArea.y += printedArea.height;
            printedArea.width = 0;
            printedArea.height = 0;

            int count = tableScrollPane.getRowCount();
            int rowHeight = tableScrollPane.a(rowIndex);
            // Adds a(rowIndex) values until the next one would exceed maxHeight or the rows run
            // out. At least one row is always taken, even if it is taller than the page. Example:
            // values of 20 and maxHeight 70 take three rows, 60 in total, because a fourth would
            // make 80.
            do {
                printedArea.height += rowHeight;
                rowIndex++;
                if (rowIndex >= count) {
                    break;
                }
                rowHeight = tableScrollPane.a(rowIndex);
            }
            while ((printedArea.height + rowHeight <= maxHeight));
        }

        // In modes other than FIT_WIDTH, columns are split across pages the same way rows are, so
        // one band of rows can take several pages.
        if (printMode != JTable.PrintMode.FIT_WIDTH) {
            if (isLeftToRight) {
                // In left to right order, the next chunk starts where the previous one ended;
                // right after a new band, width is 0, so x stays at 0.
                printedArea.x += printedArea.width;
            }
            printedArea.width = 0;
            int count = tableScrollPane.getColumnCount();
            // Adds b(columnIndex) values until the next one would exceed maxWidth. At least one
            // column is always taken. Example: 100 each with maxWidth 250 takes two columns.
            int colWidth = tableScrollPane.b(columnIndex);
            do {
                printedArea.width += colWidth;
                if (!isLeftToRight) {
                    // In right to left order, the chunk grows leftward, so x moves left by each
                    // column taken and ends at the chunk's left edge.
                    printedArea.x -= colWidth;
                }
                columnIndex++;
                if (columnIndex >= count) {
                    // Wrapping to 0 after the last column tells the next call to start a new band
                    // of rows and tells print whether more pages exist.
                    columnIndex = 0;
                    break;
                }
                colWidth = tableScrollPane.b(columnIndex);
            }
            while (printedArea.width + colWidth <= maxWidth);
            return;
        }

        // In FIT_WIDTH mode every page shows the full width; columnIndex stays 0, so each call
        // starts a new band of rows.
        printedArea.x = 0;
        printedArea.width = totalWidth;
    }

    /**
     * Returns the message for a coded pair of arguments: the first selects a table entry and the
     * second seeds the keys used to decode it. The result is decoded once and then cached.
     */
    private static String decodeString(int i, int i2) {
        // The entry index comes from the low 16 bits of the first argument after an XOR with a
        // fixed mask.
        int index = (i ^ 0xffffd3a8) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int key;
            // The low byte of the entry's first character selects a key from a fixed 256-entry
            // table.
            switch (chars[0] & 0xff) {
                case 0: key = 67; break;
                case 1: key = 217; break;
                case 2: key = 147; break;
                case 3: key = 135; break;
                case 4: key = 181; break;
                case 5: key = 124; break;
                case 6: key = 187; break;
                case 7: key = 149; break;
                case 8: key = 223; break;
                case 9: key = 5; break;
                case 10: key = 222; break;
                case 11: key = 40; break;
                case 12: key = 126; break;
                case 13: key = 211; break;
                case 14: key = 104; break;
                case 15: key = 15; break;
                case 16: key = 118; break;
                case 17: key = 213; break;
                case 18: key = 23; break;
                case 19: key = 103; break;
                case 20: key = 167; break;
                case 21: key = 178; break;
                case 22: key = 31; break;
                case 23: key = 236; break;
                case 24: key = 255; break;
                case 25: key = 9; break;
                case 26: key = 153; break;
                case 27: key = 202; break;
                case 28: key = 133; break;
                case 29: key = 120; break;
                case 30: key = 68; break;
                case 31: key = 209; break;
                case 32: key = 99; break;
                case 33: key = 210; break;
                case 34: key = 129; break;
                case 35: key = 185; break;
                case 36: key = 190; break;
                case 37: key = 27; break;
                case 38: key = 66; break;
                case 39: key = 106; break;
                case 40: key = 168; break;
                case 41: key = 180; break;
                case 42: key = 189; break;
                case 43: key = 51; break;
                case 44: key = 7; break;
                case 45: key = 169; break;
                case 46: key = 206; break;
                case 47: key = 43; break;
                case 48: key = 115; break;
                case 49: key = 237; break;
                case 50: key = 205; break;
                case 51: key = 158; break;
                case 52: key = 110; break;
                case 53: key = 33; break;
                case 54: key = 165; break;
                case 55: key = 93; break;
                case 56: key = 0; break;
                case 57: key = 203; break;
                case 58: key = 136; break;
                case 59: key = 42; break;
                case 60: key = 38; break;
                case 61: key = 139; break;
                case 62: key = 245; break;
                case 63: key = 80; break;
                case 64: key = 49; break;
                case 65: key = 100; break;
                case 66: key = 212; break;
                case 67: key = 54; break;
                case 68: key = 170; break;
                case 69: key = 161; break;
                case 70: key = 58; break;
                case 71: key = 122; break;
                case 72: key = 37; break;
                case 73: key = 177; break;
                case 74: key = 184; break;
                case 75: key = 101; break;
                case 76: key = 95; break;
                case 77: key = 3; break;
                case 78: key = 224; break;
                case 79: key = 81; break;
                case 80: key = 194; break;
                case 81: key = 204; break;
                case 82: key = 137; break;
                case 83: key = 91; break;
                case 84: key = 113; break;
                case 85: key = 85; break;
                case 86: key = 25; break;
                case 87: key = 159; break;
                case 88: key = 48; break;
                case 89: key = 241; break;
                case 90: key = 22; break;
                case 91: key = 248; break;
                case 92: key = 123; break;
                case 93: key = 87; break;
                case 94: key = 17; break;
                case 95: key = 188; break;
                case 96: key = 78; break;
                case 97: key = 247; break;
                case 98: key = 251; break;
                case 99: key = 131; break;
                case 100: key = 162; break;
                case 101: key = 4; break;
                case 102: key = 10; break;
                case 103: key = 94; break;
                case 104: key = 250; break;
                case 105: key = 254; break;
                case 106: key = 219; break;
                case 107: key = 52; break;
                case 108: key = 97; break;
                case 109: key = 199; break;
                case 110: key = 69; break;
                case 111: key = 225; break;
                case 112: key = 154; break;
                case 113: key = 77; break;
                case 114: key = 134; break;
                case 115: key = 107; break;
                case 116: key = 76; break;
                case 117: key = 83; break;
                case 118: key = 195; break;
                case 119: key = 231; break;
                case 120: key = 215; break;
                case 121: key = 238; break;
                case 122: key = 239; break;
                case 123: key = 79; break;
                case 124: key = 116; break;
                case 125: key = 74; break;
                case 126: key = 132; break;
                case 127: key = 109; break;
                case 128: key = 253; break;
                case 129: key = 59; break;
                case 130: key = 127; break;
                case 131: key = 207; break;
                case 132: key = 151; break;
                case 133: key = 142; break;
                case 134: key = 102; break;
                case 135: key = 75; break;
                case 136: key = 175; break;
                case 137: key = 41; break;
                case 138: key = 13; break;
                case 139: key = 114; break;
                case 140: key = 243; break;
                case 141: key = 193; break;
                case 142: key = 130; break;
                case 143: key = 44; break;
                case 144: key = 145; break;
                case 145: key = 179; break;
                case 146: key = 230; break;
                case 147: key = 146; break;
                case 148: key = 18; break;
                case 149: key = 20; break;
                case 150: key = 196; break;
                case 151: key = 28; break;
                case 152: key = 61; break;
                case 153: key = 111; break;
                case 154: key = 244; break;
                case 155: key = 21; break;
                case 156: key = 36; break;
                case 157: key = 47; break;
                case 158: key = 157; break;
                case 159: key = 53; break;
                case 160: key = 232; break;
                case 161: key = 218; break;
                case 162: key = 141; break;
                case 163: key = 30; break;
                case 164: key = 172; break;
                case 165: key = 198; break;
                case 166: key = 24; break;
                case 167: key = 160; break;
                case 168: key = 182; break;
                case 169: key = 197; break;
                case 170: key = 84; break;
                case 171: key = 117; break;
                case 172: key = 166; break;
                case 173: key = 156; break;
                case 174: key = 72; break;
                case 175: key = 29; break;
                case 176: key = 55; break;
                case 177: key = 57; break;
                case 178: key = 119; break;
                case 179: key = 226; break;
                case 180: key = 216; break;
                case 181: key = 2; break;
                case 182: key = 150; break;
                case 183: key = 12; break;
                case 184: key = 229; break;
                case 185: key = 143; break;
                case 186: key = 121; break;
                case 187: key = 155; break;
                case 188: key = 8; break;
                case 189: key = 246; break;
                case 190: key = 186; break;
                case 191: key = 234; break;
                case 192: key = 108; break;
                case 193: key = 240; break;
                case 194: key = 227; break;
                case 195: key = 89; break;
                case 196: key = 128; break;
                case 197: key = 88; break;
                case 198: key = 39; break;
                case 199: key = 138; break;
                case 200: key = 201; break;
                case 201: key = 70; break;
                case 202: key = 96; break;
                case 203: key = 86; break;
                case 204: key = 163; break;
                case 205: key = 73; break;
                case 206: key = 11; break;
                case 207: key = 249; break;
                case 208: key = 228; break;
                case 209: key = 26; break;
                case 210: key = 183; break;
                case 211: key = 105; break;
                case 212: key = 56; break;
                case 213: key = 152; break;
                case 214: key = 191; break;
                case 215: key = 176; break;
                case 216: key = 92; break;
                case 217: key = 34; break;
                case 218: key = 125; break;
                case 219: key = 208; break;
                case 220: key = 14; break;
                case 221: key = 64; break;
                case 222: key = 71; break;
                case 223: key = 6; break;
                case 224: key = 1; break;
                case 225: key = 65; break;
                case 226: key = 214; break;
                case 227: key = 144; break;
                case 228: key = 235; break;
                case 229: key = 46; break;
                case 230: key = 112; break;
                case 231: key = 82; break;
                case 232: key = 233; break;
                case 233: key = 164; break;
                case 234: key = 90; break;
                case 235: key = 220; break;
                case 236: key = 63; break;
                case 237: key = 62; break;
                case 238: key = 242; break;
                case 239: key = 192; break;
                case 240: key = 173; break;
                case 241: key = 171; break;
                case 242: key = 32; break;
                case 243: key = 98; break;
                case 244: key = 19; break;
                case 245: key = 60; break;
                case 246: key = 50; break;
                case 247: key = 148; break;
                case 248: key = 35; break;
                case 249: key = 140; break;
                case 250: key = 45; break;
                case 251: key = 221; break;
                case 252: key = 200; break;
                case 253: key = 16; break;
                case 254: key = 174; break;
                default: key = 252; break;
            }

            // Each of the two low bytes of the second argument, minus the table key and wrapped
            // back into 0 to 255, becomes the starting key for one of two interleaved character
            // streams.
            int low = (i2 & 0xff) - key;
            if (low < 0) {
                low += 256;
            }

            int high = ((i2 & 0xffff) >>> 8) - key;
            if (high < 0) {
                high += 256;
            }

            // Even positions use one rolling key and odd positions the other. After each
            // character, its key is rotated right by 3 within a byte and XORed with the character
            // just produced, so every character depends on those before it.
            for (int i7 = 0; i7 < chars.length; i7++) {
                if ((i7 % 2) == 0) {
                    chars[i7] = (char) (chars[i7] ^ low);
                    low = ((low >>> 3 | low << 5) ^ chars[i7]) & 0xff;
                }
                else {
                    chars[i7] = (char) (chars[i7] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[i7]) & 0xff;
                }
            }

            // The result is stored in the cache, so later calls with the same index skip decoding,
            // whatever the second argument is.
            decodedStrings[index] = new String(chars).intern();
        }

        return decodedStrings[index];
    }
}
