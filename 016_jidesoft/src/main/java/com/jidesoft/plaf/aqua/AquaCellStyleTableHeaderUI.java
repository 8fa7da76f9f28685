/*
 * Aqua table-header UI that passes painting, sizing and mouse handling to a TableHeaderUIDelegate.
 * installDefaults creates the delegate, and uninstallDefaults removes its listeners and drops it.
 * The delegate comes first from a class name that UIDefaults holds under the header's delegate
 * class ID, created by reflection with the header and renderer pane, and otherwise from
 * createDefaultHeaderUIDelegate, which subclasses override. Many guards here only run when
 * AquaJideUtils.getFlags() returns a non-null array.
 */
package com.jidesoft.plaf.aqua;

import com.apple.laf.AquaTableHeaderUI;
import com.jidesoft.grid.CellStyleTableHeader;
import com.jidesoft.plaf.DelegateTableHeaderUI;
import com.jidesoft.plaf.TableHeaderUIDelegate;
import com.jidesoft.plaf.basic.BasicCellStyleTableHeaderUIDelegate;
import com.jidesoft.utils.ReflectionUtils;
import com.jidesoft.utils.SystemInfo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;

public class AquaCellStyleTableHeaderUI extends AquaTableHeaderUI implements DelegateTableHeaderUI {
    protected TableHeaderUIDelegate delegate;

    /**
     * -1 means no column is under the mouse; setRolloverColumn compares new values against this
     * field to skip repeated updates.
     */
    private int rolloverColumn = -1;

    public static ComponentUI createUI(JComponent c) {
        return new AquaCellStyleTableHeaderUI();
    }

    @Override
    public void installDefaults() {
        // The delegate is built first, and createDelegate reads header and rendererPane. The Swing
        // BasicTableHeaderUI.installUI sets both before it calls installDefaults.
        delegate = createDelegate();
        super.installDefaults();
    }

    @Override
    public void uninstallDefaults() {
        super.uninstallDefaults();
        // Listeners are removed after the superclass uninstalls, and then the field is cleared.
        // With non-null flags, the mouse handler's null checks then skip any later events.
        delegate.uninstallAllListeners();
        delegate = null;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // With non-null flags and a delegate of another type, nothing is painted at all, not even
        // the superclass's Aqua header.
        String[] flags = AquaJideUtils.getFlags();
        if (flags != null) {
            if (!(delegate instanceof BasicCellStyleTableHeaderUIDelegate)) {
                return;
            }
        }
        ((BasicCellStyleTableHeaderUIDelegate) delegate).paint(g, c);
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // Only a BasicCellStyleTableHeaderUIDelegate under non-null flags supplies the size; every
        // other case falls back to the Aqua preferred size.
        String[] flags = AquaJideUtils.getFlags();
        if (flags != null) {
            if (delegate instanceof BasicCellStyleTableHeaderUIDelegate) {
                return ((BasicCellStyleTableHeaderUIDelegate) delegate).getPreferredSize(c);
            }
        }
        return super.getPreferredSize(c);
    }

    // Creates the delegate from the class name registered in the UIDefaults for the header.
    private TableHeaderUIDelegate createDelegateFromUIDefaults() {
        // With non-null flags, each step returns null when the header is not a
        // CellStyleTableHeader, when the UIDefaults entry is not a String, or when the reflected
        // object is not a TableHeaderUIDelegate.
        String[] flags = AquaJideUtils.getFlags();
        Object delegateClass = header;
        if (flags != null) {
            if (!(header instanceof CellStyleTableHeader)) {
                return null;
            }
            delegateClass = UIManager.getDefaults().get(((CellStyleTableHeader) header).getUIDelegateClassID());
        }
        Object instance = delegateClass;
        if (flags != null) {
            if (!(delegateClass instanceof String)) {
                return null;
            }
            // The named class needs a constructor taking (JTableHeader, CellRendererPane), which
            // receives this header and renderer pane.
            instance = ReflectionUtils.createInstance((String) delegateClass, new Class[]{JTableHeader.class, CellRendererPane.class}, new Object[]{header, rendererPane});
        }
        if (flags != null) {
            if (!(instance instanceof TableHeaderUIDelegate)) {
                return null;
            }
        }
        return (TableHeaderUIDelegate) instance;
    }

    protected TableHeaderUIDelegate createDelegate() {
        String[] flags = AquaJideUtils.getFlags();
        // A delegate named in UIDefaults wins. Only when that lookup yields null, with non-null
        // flags, is the built-in fallback used; for example, a plain JTableHeader gets
        // createDefaultHeaderUIDelegate's result.
        TableHeaderUIDelegate delegate = createDelegateFromUIDefaults();
        if (flags != null) {
            if (delegate == null) {
                delegate = createDefaultHeaderUIDelegate();
            }
        }
        return delegate;
    }

    /**
     * Override to return our own TableHeaderUIDelegate.
     */
    protected TableHeaderUIDelegate createDefaultHeaderUIDelegate() {
        // Override point for the fallback delegate; this base version builds a
        // BasicCellStyleTableHeaderUIDelegate from the header and renderer pane.
        return new BasicCellStyleTableHeaderUIDelegate(header, rendererPane);
    }

    @Override
    public TableHeaderUIDelegate getHeaderUIDelegate() {
        return delegate;
    }

    @Override
    public int getRolloverColumn() {
        return rolloverColumn;
    }

    @Override
    public void setRolloverColumn(int rolloverColumn) {
        // Under non-null flags, an unchanged value returns early. Otherwise the field is stored,
        // and before JDK 6 nothing more happens. From JDK 6 on, rolloverColumnUpdated receives the
        // old and new columns; moving from -1 to 2 passes (-1, 2).
        String[] flags = AquaJideUtils.getFlags();
        if (flags != null) {
            if (this.rolloverColumn == rolloverColumn) {
                return;
            }
        }
        int old = this.rolloverColumn;
        int updated = rolloverColumn;
        if (flags != null) {
            this.rolloverColumn = rolloverColumn;
            if (!SystemInfo.isJdk6Above()) {
                return;
            }
            updated = old;
        }
        rolloverColumnUpdated(updated, this.rolloverColumn);
    }

    @Override
    protected MouseInputListener createMouseInputListener() {
        return new MouseInputHandler();
    }

    /**
     * Click, move, enter and exit run the superclass handler first and then the delegate. Press
     * and drag go only to the delegate. With non-null flags, a missing delegate or a disabled
     * header stops the event before it reaches the delegate.
     */
    public class MouseInputHandler extends BasicTableHeaderUI.MouseInputHandler {
        @Override
        public void mouseClicked(MouseEvent e) {
            String[] flags = AquaJideUtils.getFlags();
            super.mouseClicked(e);
            if (flags != null) {
                if (delegate == null) {
                    return;
                }
            }
            if (flags != null) {
                if (!header.isEnabled()) return;
            }
            delegate.mouseClicked(e);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            String[] flags = AquaJideUtils.getFlags();
            if (flags != null) {
                if (delegate == null) {
                    return;
                }
            }
            if (flags != null) {
                if (!header.isEnabled()) return;
            }
            delegate.mousePressed(e);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            String[] flags = AquaJideUtils.getFlags();
            super.mouseMoved(e);
            if (flags != null) {
                if (delegate == null) {
                    return;
                }
            }
            if (flags != null) {
                if (!header.isEnabled()) return;
            }
            delegate.mouseMoved(e);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            String[] flags = AquaJideUtils.getFlags();
            if (flags != null) {
                if (delegate == null) {
                    return;
                }
            }
            if (flags != null) {
                if (!header.isEnabled()) return;
            }
            delegate.mouseDragged(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            String[] flags = AquaJideUtils.getFlags();
            // Release is the reverse of the others: the delegate runs first, and the superclass
            // handler always runs last, even when the delegate is skipped.
            if (flags != null) {
                if (delegate != null) {
                    if (flags != null) {
                        if (header.isEnabled()) {
                            delegate.mouseReleased(e);
                        }
                    }
                }
            }
            super.mouseReleased(e);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            String[] flags = AquaJideUtils.getFlags();
            super.mouseEntered(e);
            if (flags != null) {
                if (delegate == null) {
                    return;
                }
            }
            if (flags != null) {
                if (!header.isEnabled()) return;
            }

            delegate.mouseEntered(e);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            String[] flags = AquaJideUtils.getFlags();
            super.mouseExited(e);
            if (flags != null) {
                if (delegate == null) {
                    return;
                }
            }
            if (flags != null) {
                if (!header.isEnabled()) return;
            }
            delegate.mouseExited(e);
        }

    }
}
