/*
 * Turns mouse and Escape-key input on pivot field headers into drag-and-drop moves of fields
 * within a pivot table. A left press records a point, and a drag of more than two pixels captures
 * a snapshot and shadow of the pressed component. Later drags move that image and work out a drop
 * rectangle, position and target. paintFeedback draws the image and drop outline, and a release
 * then moves, relocates or removes the field. Escape cancels instead. All state lives in the
 * handler's fields and is cleared by reset after every end or cancel.
 */
package com.jidesoft.pivot;

import com.jidesoft.swing.ShadowRenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * One instance serves as the mouse, key and action listener for a table's headers. Its fields hold
 * the drag state between events.
 */
public class PivotDragHandler implements ActionListener, KeyListener, MouseListener, MouseMotionListener {
    private PivotTable table;
    /**
     * Offset of the shadow from the image, set by setShadowOffset and included in every repaint
     * rectangle.
     */
    private int shadowX;
    private int shadowY;
    /**
     * Top-left of the dragged image in table coordinates.
     */
    private int imageX;
    private int imageY;
    private boolean dragging;
    /**
     * True when the drop container under the pointer is the dragged component itself. Such a drop
     * changes nothing and shows the default cursor.
     */
    private boolean inSameComponent;
    private boolean dropAllowed;
    /**
     * Distance from the image's corner to the press point, so the image keeps its place under the
     * pointer instead of jumping to it.
     */
    private int grabOffsetX;
    private int grabOffsetY;
    private BufferedImage snapshot;
    private BufferedImage shadowImage;
    /**
     * Set by a qualifying press and cleared once the drag starts or on reset.
     */
    private boolean pressed;
    private Point pressPoint;
    private Rectangle dropRect;
    private Container dropTarget;
    /**
     * 3 means the right half or after the last component, 7 the left half, and -1 no side or an
     * empty panel.
     */
    private int dropPosition;
    
    public PivotDragHandler(PivotTable table) {
        this.table = table;
    }
    
    public void mouseClicked(MouseEvent e) { }
    /**
     * Shows the popup menu on a popup trigger. Otherwise it records a press only when field
     * dragging is enabled, the left button is used, and no press or drag is already under way.
     */
    public void mousePressed(MouseEvent e) {
        int flag = PivotNode.flag;
        boolean check = e.isPopupTrigger();
        if (flag == 0) {
            if (check) {
                Point pt = e.getPoint();
                // The event comes from a child component, so its point is converted into the
                // table's coordinate space first.
                pt = SwingUtilities.convertPoint((Component) e.getSource(), pt, table);
                table.showPopupMenu(pt);
                return;
            }
            check = table.isFieldDragEnabled();
        }
        if (flag == 0) {
            if (!check) return;
            check = SwingUtilities.isLeftMouseButton(e);
        }
        if (flag == 0) {
            if (!check) return;
            check = pressed;
        }
        if (flag == 0) {
            if (check) return;
            check = dragging;
        }
        if (check) return;
        pressed = true;
        pressPoint = e.getPoint();
        pressPoint = SwingUtilities.convertPoint((Component) e.getSource(), pressPoint, table);
    }
    
    /**
     * The popup trigger is checked again on release because some platforms report it on release
     * rather than on press. A drag in progress is finished by endDrag, which resets on its own.
     */
    public void mouseReleased(MouseEvent e) {
        int flag = PivotNode.flag;
        boolean check = e.isPopupTrigger();
        if (flag == 0) {
            if (check) {
                Point pt = e.getPoint();
                pt = SwingUtilities.convertPoint((Component) e.getSource(), pt, table);
                table.showPopupMenu(pt);
                return;
            }
            check = table.isFieldDragEnabled();
        }
        if (flag == 0) {
            if (!check) return;
            check = dragging;
        }
        if (check) {
            endDrag((Component) e.getSource());
            if (flag == 0) return;
        }
        reset();
    }
    
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    
    /**
     * The first drag event past the threshold starts the drag, and every later one only updates
     * the drop target. Example: a press at (10,10) ignores a drag to (12,12) but starts the drag
     * at (13,10).
     */
    public void mouseDragged(MouseEvent e) {
        int flag = PivotNode.flag;
        boolean check = table.isFieldDragEnabled();
        if (flag == 0) {
            if (!check) return;
            check = SwingUtilities.isLeftMouseButton(e);
        }
        if (!check) return;
        Point pt = e.getPoint();
        pt = SwingUtilities.convertPoint((Component) e.getSource(), pt, table);
        boolean active = pressed;
        if (flag == 0) {
            if (active) {
                // the drag starts once the mouse has moved more than two pixels
                if (Math.abs(pt.x - pressPoint.x) <= 2 && Math.abs(pt.y - pressPoint.y) <= 2) return;
                dragging = true;
                // The recorded press point is used, not the current one, so the grab offset
                // reflects where the user first pressed.
                startDrag((Component) e.getSource(), pressPoint);
                pressed = false;
                return;
            }
            active = dragging;
        }
        if (!active) return;
        updateDropTarget((Component) e.getSource(), pt);
    }
    
    public void mouseMoved(MouseEvent e) { }
    public void keyTyped(KeyEvent e) { }
    
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) cancelDrag();
    }
    
    public void keyReleased(KeyEvent e) { }
    
    public boolean isDragging() {
        return dragging;
    }
    
    /**
     * Places the image at the component's location converted into table coordinates and derives
     * the grab offset from the press point. Example: a component at (40,20) pressed at (55,28)
     * gives a grab offset of (15,8). The snapshot is a translucent image of the component's size.
     */
    private void startDrag(Component c, Point pt) {
        int flag = PivotNode.flag;
        Point compPt = c.getLocation();
        compPt = SwingUtilities.convertPoint(c.getParent(), compPt, table);
        imageX = compPt.x;
        imageY = compPt.y;
        grabOffsetX = pt.x - imageX;
        grabOffsetY = pt.y - imageY;
        snapshot = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(c.getWidth(), c.getHeight(), 3);
        // double buffering is switched off while the snapshot is painted
        boolean restoreBuffering = false;
        boolean buffered = c instanceof JComponent;
        if (flag == 0) {
            if (buffered) {
                buffered = c.isDoubleBuffered();
                if (buffered) {
                    restoreBuffering = true;
                    ((JComponent) c).setDoubleBuffered(false);
                }
            }
            // If painting throws, double buffering is switched back on before the error is
            // rethrown, so the component is not left unbuffered.
            try {
                c.paint(snapshot.getGraphics());
            } catch (Throwable throwable) {
                if (restoreBuffering) ((JComponent) c).setDoubleBuffered(true);
                throw throwable;
            }
            buffered = restoreBuffering;
        }
        if (buffered) ((JComponent) c).setDoubleBuffered(true);
        ShadowRenderer shadow = new ShadowRenderer(5, 0.5F, Color.BLACK);
        // The shadow image's size, not the snapshot's, bounds the repaint rectangles used later.
        shadowImage = shadow.createShadow(snapshot);
        dragging = true;
    }
    
    /**
     * Hook for subclasses to veto a drop. The default accepts every case, including a null target.
     * The result becomes dropAllowed, which paintFeedback and endDrag read.
     */
    protected boolean canDrop(Component source, Rectangle dropRect, int dropPosition, Container dropTarget) {
        return true;
    }
    
    /**
     * Moves the image with the pointer, resolves the component under the pointer to a drop
     * container and computes the drop rectangle for it. It then repaints the old and new image
     * areas and both drop rectangles.
     */
    private void updateDropTarget(Component source, Point pt) {
        int flag = PivotNode.flag;
        int oldImageX = imageX;
        int oldImageY = imageY;
        Rectangle oldDropRect = dropRect;
        imageX = pt.x - grabOffsetX;
        imageY = pt.y - grabOffsetY;
        Component c = table.findComponentAt(pt);
        Container c2 = PivotTable.getDropContainer(source, c);
        // This is decided before the viewport is unwrapped, while the line after it compares
        // against the unwrapped view.
        inSameComponent = source == c2;
        if (c2 instanceof JViewport) c2 = (Container) ((JViewport) c2).getView();
        if (source == c2) c2 = null;
        if (c2 == null) clearDropTarget();
        else {
            // A data row redirects the drop to the data field panel, and a group goes to the row
            // or column field panel depending on its axis.
            if (c2 instanceof PivotRow) {
                c2 = table.getDataFieldPanel();
            } else if (c2 instanceof PivotGroup) {
                PivotAxisInfo info = ((PivotGroup) c2).getAxisInfo();
                if (info != null) c2 = info.isRowAxis() ? table.getRowFieldPanel() : table.getColumnFieldPanel();
            }
            Rectangle r = c2.getBounds();
            // Insets are removed so the rectangle covers only the content area. Example: bounds of
            // 200x30 with 2-pixel insets give 196x26 shifted by (2,2).
            if (c2 instanceof PivotPanel) {
                Insets insets = c2.getInsets();
                r.x += insets.left;
                r.y += insets.top;
                r.width -= insets.left + insets.right;
                r.height -= insets.top + insets.bottom;
            }
            // Bounds are relative to the parent, so they are converted into table coordinates.
            r = SwingUtilities.convertRectangle(c2.getParent(), r, table);
            if (c2 instanceof PivotHeader) {
                // A header accepts the drop only when the dragged field is allowed in that
                // header's area.
                if (source instanceof PivotHeader
                        && ((PivotHeader) source).getField().isAreaAllowed(((PivotHeader) c2).getField().getAreaType())) {
                    // Example: with r.x = 100 and width 80, x = 130 gives 7 and a rectangle at x
                    // 100 of width 40. x = 150 gives 3 and a rectangle at x 140 of width 40.
                    int side = getDropSide(pt, r);
                    switch (side) {
                        case 3:
                            dropRect = new Rectangle(r.x + r.width / 2, r.y, r.width / 2, r.height);
                            dropPosition = side;
                            dropTarget = c2;
                            break;
                        case 7:
                            dropRect = new Rectangle(r.x, r.y, r.width / 2, r.height);
                            dropPosition = side;
                            dropTarget = c2;
                            break;
                        default:
                            clearDropTarget();
                    }
                } else clearDropTarget();
            } else if (c2 instanceof PivotSpacer) {
                if (c2.getComponentCount() > 0) {
                    // drop after the last component
                    Insets insets = c2.getInsets();
                    Component comp = c2.getComponent(c2.getComponentCount() - 1);
                    // The rectangle starts 2 pixels past the last component's right edge, less the
                    // left inset. It is as wide as the source prefers and as tall as that
                    // component. Example: last component x 10, width 60 and left inset 2 give an
                    // offset of 70 from r.x.
                    dropRect = new Rectangle(r.x + comp.getX() + comp.getWidth() + 2 - insets.left, r.y, source.getPreferredSize().width, comp.getHeight());
                    dropPosition = 3;
                    dropTarget = c2;
                } else clearDropTarget();
            } else if (c2 instanceof PivotPanel) {
                if (source instanceof PivotHeader
                        && ((PivotHeader) source).getField().isAreaAllowed(((PivotPanel) c2).getFieldArea())) {
                    if (c2.getComponentCount() > 0) {
                        // drop after the last component
                        Insets insets = c2.getInsets();
                        Component comp = c2.getComponent(c2.getComponentCount() - 1);
                        dropRect = new Rectangle(r.x + comp.getX() + comp.getWidth() + 2 - insets.left, r.y, source.getPreferredSize().width, comp.getHeight());
                        dropPosition = 3;
                        dropTarget = c2;
                    } else {
                        // empty panel: the whole panel is the drop area
                        dropRect = new Rectangle(r.x, r.y, Math.min(r.width, snapshot.getWidth()), r.height);
                        dropPosition = -1;
                        dropTarget = c2;
                    }
                } else clearDropTarget();
            } else clearDropTarget();
        }
        dropAllowed = canDrop(source, dropRect, dropPosition, dropTarget);
        // One repaint of the union of the old and new image areas both erases the previous image
        // and draws the new one. Example: a 50x24 shadow with offset (0,6), moving from (10,10) to
        // (20,15), repaints (10,10) to (70,45).
        Rectangle r2 = new Rectangle(oldImageX, oldImageY, shadowImage.getWidth() + shadowX, shadowImage.getHeight() + shadowY);
        Rectangle r3 = new Rectangle(imageX, imageY, shadowImage.getWidth() + shadowX, shadowImage.getHeight() + shadowY);
        table.repaint(r3.union(r2));
        Rectangle rect = oldDropRect;
        if (flag == 0) {
            // Both the old and new drop rectangles are repainted so the outline moves without
            // leaving traces.
            if (rect != null) table.repaint(oldDropRect);
            rect = dropRect;
        }
        if (rect == null) return;
        table.repaint(dropRect);
    }
    
    /**
     * Clears the cursor, target and pointer state. The snapshot and shadow images stay until the
     * next startDrag replaces them.
     */
    private void reset() {
        table.setCursor(null);
        clearDropTarget();
        imageX = 0;
        imageY = 0;
        grabOffsetX = 0;
        grabOffsetY = 0;
        pressPoint = null;
        pressed = false;
        dragging = false;
    }
    
    private void clearDropTarget() {
        dropRect = null;
        dropPosition = -1;
        dropTarget = null;
    }
    
    /**
     * Erases the image and outline by repainting their areas, then resets without moving any
     * field.
     */
    private void cancelDrag() {
        int flag = PivotNode.flag;
        if (flag == 0) {
            if (shadowImage != null) {
                if (flag == 0) {
                    if (snapshot != null) {
                        Rectangle r = new Rectangle(imageX, imageY, shadowImage.getWidth() + shadowX, shadowImage.getHeight() + shadowY);
                        table.repaint(r);
                    }
                }
            }
            if (flag == 0) {
                if (dropRect != null) table.repaint(dropRect);
            }
        }
        reset();
    }
    
    /**
     * After erasing the feedback, the drop is ignored for a non-header source, a drop onto the
     * source itself, or a drop vetoed by canDrop. A header target moves the field beside it, and a
     * panel target moves it into the panel's area. Otherwise the field is removed when
     * remove-on-drag-out is enabled or the target is a spacer.
     */
    private void endDrag(Component source) {
        int flag = PivotNode.flag;
        if (flag == 0) {
            if (shadowImage != null) {
                if (flag == 0) {
                    if (snapshot != null) {
                        Rectangle r = new Rectangle(imageX, imageY, shadowImage.getWidth() + shadowX, shadowImage.getHeight() + shadowY);
                        table.repaint(r);
                    }
                }
            }
            if (flag == 0) {
                if (dropRect != null) table.repaint(dropRect);
            }
        } else table.repaint(dropRect);
        boolean check = source instanceof PivotHeader;
        if (flag == 0) {
            if (!check) {
                reset();
                return;
            }
            check = inSameComponent;
        }
        if (check) {
            reset();
            return;
        }
        boolean allowed = dropAllowed;
        if (flag == 0) {
            if (!allowed) {
                reset();
                return;
            }
            allowed = dropTarget instanceof PivotHeader;
            if (allowed) {
                PivotHeader targetHeader = (PivotHeader) dropTarget;
                PivotHeader header = (PivotHeader) source;
                boolean leftToRight = table.getComponentOrientation().isLeftToRight();
                int position = dropPosition;
                // in a right-to-left layout the sides are swapped
                if (!leftToRight) position = dropPosition == 3 ? 7 : 3;
                switch (position) {
                    case 3:
                        table.moveField(header, targetHeader, false);
                        break;
                    case 7:
                        table.moveField(header, targetHeader, true);
                        break;
                    default:
                        break;
                }
                reset();
                return;
            }
            allowed = dropTarget instanceof PivotPanel;
            if (allowed) {
                PivotHeader header = (PivotHeader) source;
                PivotPanel panel = (PivotPanel) dropTarget;
                table.moveFieldToArea(header, panel.getFieldArea());
                reset();
                return;
            }
            allowed = table.isRemoveOnDragOut() || dropTarget instanceof PivotSpacer;
        }
        if (allowed) table.removeField((PivotHeader) source);
        reset();
    }
    
    /**
     * Places the shadow along a 90 degree angle, straight down. An offset of 6 gives shadowX 0,
     * because the tiny cosine truncates to zero, and shadowY 6.
     */
    private void setShadowOffset(double offset) {
        double angle = Math.toRadians(90.0);
        shadowX = (int) (offset * Math.cos(angle));
        shadowY = (int) (offset * Math.sin(angle));
    }
    
    /**
     * Needs startDrag to have run, since both images are read without a null check. The cursor
     * shows whether a drop is allowed, whether it would remove the field, or whether the pointer
     * is over the source. The shadow is drawn at 30% and the snapshot at 60% opacity with
     * source-over blending.
     */
    public void paintFeedback(Graphics graphics) {
        int flag = PivotNode.flag;
        Graphics2D g = (Graphics2D) graphics;
        if (flag == 0 && dropAllowed) {
            if (dropRect != null) {
                g.setColor(Color.DARK_GRAY);
                // Two nested outlines make a 2-pixel border inside dropRect. Width and height are
                // reduced by one because drawRect covers one extra pixel.
                g.drawRect(dropRect.x, dropRect.y, dropRect.width - 1, dropRect.height - 1);
                g.drawRect(dropRect.x + 1, dropRect.y + 1, dropRect.width - 3, dropRect.height - 3);
                table.setCursor(null);
            } else if (!inSameComponent) {
                table.setCursor(table.getRemoveCursor());
            } else {
                table.setCursor(null);
            }
        } else {
            table.setCursor(table.getNoDropCursor());
        }
        int imageWidth = shadowImage.getWidth();
        int imageHeight = shadowImage.getHeight();
        Composite oldComposite = g.getComposite();
        g.setComposite(AlphaComposite.getInstance(3, 0.3F));
        int x = imageX;
        int y = imageY;
        // The offset is set on every paint, so repaint rectangles computed before the first paint
        // leave out the 6-pixel shadow shift.
        setShadowOffset(6.0);
        graphics.drawImage(shadowImage, x + shadowX, y + shadowY, imageWidth, imageHeight, null);
        imageWidth = snapshot.getWidth();
        imageHeight = snapshot.getHeight();
        g.setComposite(AlphaComposite.getInstance(3, 0.6F));
        graphics.drawImage(snapshot, x, y, imageWidth, imageHeight, null);
        g.setComposite(oldComposite);
    }
    
    // 7 for the left half of the rectangle, 3 for the right half, -1 outside
    private static int getDropSide(Point pt, Rectangle r) {
        int flag = PivotNode.flag;
        boolean inside = r.contains(pt);
        if (flag == 0) {
            if (inside) {
                if (flag == 0) {
                    // The midpoint counts as the left half. Example: with r.x 100 and width 80, x
                    // = 140 gives 7 and x = 141 gives 3.
                    if (pt.x <= r.x + r.width / 2) return 7;
                    if (flag != 0) return pt.x;
                }
                if (pt.x > r.x + r.width / 2) return 3;
            }
            return -1;
        }
        return inside ? 1 : 0;
    }
    
    public void actionPerformed(ActionEvent e) {
        // The source is always cast to PivotHeader, and its field is added only when its area type
        // is -1.
        if (((PivotHeader) e.getSource()).getField().getAreaType() == -1) table.addField((PivotHeader) e.getSource());
    }
}
