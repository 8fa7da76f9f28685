/*
 * Extends the grid table so that each rendered cell, cell editor and cell border picks up a
 * CellStyle merged from several places: a CellStyleSource, a CellStyleProvider, each
 * CellStyleSource2 model with styles on in the wrapped model chain, and a row style. getCellStyle
 * fills a shared scratch list through collectStyles, merges it so later entries win, and clears it
 * again. Before a renderer component is restyled, its original colors, font, border, icon,
 * alignments, text and tool tip are saved in instance fields, and applyRendererStyle writes them
 * back; most of those fields are filled only while empty, so each apply needs its restore before
 * the next cell's originals can be recorded. Registered CellStyleListeners hear about each apply
 * and restore, and paintComponent fills the area below the last row with row colors when styling
 * is on.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import com.jidesoft.swing.AlignmentSupport;
import com.jidesoft.utils.CallbackList;
import com.jidesoft.utils.Platform;

public class StyledTable extends BaseGridTable {

    // Styles are collected from the CellStyleSource first, then from the CellStyleProvider.
    // Styles collected later override earlier ones when merged.
    private CellStyleProvider styleProvider;
    private CellStyleSource styleSource;

    /**
     * Holds CellStyleListener objects; each entry is cast when notified, and a null list means no
     * listener is called at all.
     */
    private List styleListeners;

    // Values saved before a style was applied; they are restored in applyRendererStyle.
    // The CellStyle.EMPTY_* constants and "AN_EMPTY_STRING" stand for a saved null.
    private Color background = null;
    private Color foreground = null;
    private Color selectedBackground = null;
    private Color selectedForeground = null;
    private Font font = null;
    private Border border = null;
    private Icon icon = null;
    /**
     * For the int fields, -1 means nothing is saved; any other value is the component's own
     * setting, to be put back on restore.
     */
    private int horizontalAlignment = -1;
    private int verticalAlignment = -1;
    private int horizontalTextPosition = -1;
    private int verticalTextPosition = -1;
    /**
     * Unlike the icon and alignment fields, text and tool tip are read again on every apply, so a
     * second apply before a restore replaces the saved value.
     */
    private String text = null;
    private String toolTipText = null;

    /**
     * Read through isStyleEnabled; when false, no filler rows are painted below the table, and
     * getRowBackground returns the table background for rows outside the row count.
     */
    private boolean styleEnabled = true;

    /**
     * Appended last in collectStyles, so any value it sets overrides the same value from the
     * source, the provider and the model chain.
     */
    private CellStyle rowStyle;

    /**
     * Scratch list shared by collectStyles and getCellStyle; it is locked, filled, merged and
     * cleared within one getCellStyle call, so it is empty between calls.
     */
    protected final List cellStyleCache = new CallbackList(new ArrayList(), new StyleListChangeHandler(this));

    public StyledTable() {
        super();
    }

    public StyledTable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }

    public StyledTable(TableModel dm) {
        super(dm);
    }

    public StyledTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    @SuppressWarnings({"unchecked"})
    public StyledTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
    }

    public StyledTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
    }

    public StyledTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
    }

    /**
     * Returns the table model itself when it supplies styles; otherwise GridUtils.findModel is
     * asked for a CellStyleSource2 inside it, and collectStyles starts its chain walk from the
     * result.
     */
    public TableModel getStyledModel() {
        TableModel model = getModel();
        if (model instanceof CellStyleSource2) {
            return model;
        }
        else {
            return GridUtils.findModel(model, CellStyleSource2.class);
        }
    }

    /**
     * Steps one level down the style chain: for a TableModelWrapper, the search restarts from its
     * actual model; any other model gives null, which ends the loops in collectStyles and
     * shouldPaintRows.
     */
    public TableModel unwrapStyledModel(TableModel model) {
        if (model instanceof TableModelWrapper) {
            return GridUtils.findModel(
                    ((TableModelWrapper) model).getActualModel(), CellStyleSource2.class);
        }
        else {
            return null;
        }
    }

    /**
     * Paints the base border first and then the style's overlay border on top of it, across the
     * whole rectangle, so the overlay stays visible; cells with no style or no overlay border keep
     * only the base border.
     */
    @Override
	public void paintCellBorder(Graphics g, Component comp, int modelRow, int modelColumn, Rectangle rect) {
        super.paintCellBorder(g, comp, modelRow, modelColumn, rect);
        CellStyle cellStyle = getCellStyle(modelRow, modelColumn);
        if (cellStyle == null) {
            return;
        }
        final Border b = cellStyle.getOverlayBorder();
        if (b == null) {
            return;
        }
        b.paintBorder(this, g, rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Overrides the method in JTable to paint the cells using the styles of each individual cell.
     *
     * @param renderer  the renderer to be used
     * @param row       the row in view
     * @param column    the column in view
     * @return the component painted
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // applyCellStyle passes selected as false, so the real selection state is checked inside
        // and picks between normal and selection colors.
        return applyCellStyle(row, column, super.prepareRenderer(renderer, row, column));
    }

    /**
     * Applies the cell style, taking the cell as selected, to the component prepared by the base table.
     *
     * @param renderer the renderer to use
     * @param row      the row to render
     * @param column   the column to render
     * @return styled renderer
     */
    @SuppressWarnings("PMD.LongVariable")
    @Override
    Component styleRenderer(TableCellRenderer renderer, int row, int column) {
        // Passes selected as true, so the style's selection background and foreground are used
        // whatever the table's selection state is.
        final Component component = super.styleRenderer(renderer, row, column);

        CellStyle cellStyle = getCellStyle(row, column);
        if (cellStyle != null) {
            applyStyleWithSelection(row, column, component, cellStyle, true);
        }

        return component;
    }

    /**
     * Overrides the method in JTable to style the cell editor of each individual cell.
     *
     * @param editor  the editor used for a cell
     * @param row     the row to be edited
     * @param column  the column to be edited
     * @return the component prepared
     */
    @SuppressWarnings({"PMD.ClassCastExceptionWithToString"})
    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        // A null editor component is returned unchanged without any style lookup.
        final Component component = super.prepareEditor(editor, row, column);
        if (component != null) {
            return applyEditorStyle(row, column, component);
        }
        return component;
    }

    /**
     * Restores the values that were saved on the component before a cell style was applied, notifies the style
     * listeners and then calls the base table.
     *
     * @param renderer  the renderer used for the cell
     * @param row       the row in view index
     * @param column    the column in view index
     * @param component the component generated by renderer
     * @param selected  True if the cell at <code>row</code> and <code>column</code> is selected.
     */
    @SuppressWarnings({"PMD.CollapsibleIfStatements", "PMD.MissingBreakInSwitch", "deprecation", "PMD.UnnecessaryReturn"})
    @Override
    void applyRendererStyle(TableCellRenderer renderer, int row, int column, Component component, boolean selected) {
		// When the renderer returns a ComponentProvider with a non-null inner component, the
		// colors, font and border go back on both the inner and the outer component; icon,
		// alignment, text and tool tip go only on the inner one. A provider whose inner component
		// is null is treated like a plain component.
		Component subComponent = component;
		boolean styleSubComponent = false;
        if (component instanceof ComponentProvider) {
            subComponent = ((ComponentProvider) component).getComponent();
            if (subComponent != null) {
                styleSubComponent = true;
            }
            else {
                subComponent = component;
            }
        }

        // The passed flag or the table's own selection decides which saved color pair is used,
        // matching the choice made when the style was applied.
        boolean cellSelected = selected;
        if (!cellSelected) {
            if (isCellSelected(row, column)) {
                cellSelected = true;
            }
        }

        // For a selected cell the saved selection colors are not written back; the colors are set
        // to null, so by the usual AWT rule the component reports its parent's colors until the
        // renderer sets new ones.
        if (cellSelected) {
            // this will set the color for the component renderer returns and also its subcomponent
            if (selectedBackground != null) {
                subComponent.setBackground(null);
                if (styleSubComponent) {
                    component.setBackground(null);
                }
                selectedBackground = null;
            }
            // this will set the color for the component renderer returns and also its subcomponent
            if (selectedForeground != null) {
                subComponent.setForeground(null);
                if (styleSubComponent) {
                    component.setForeground(null);
                }
                selectedForeground = null;
            }
        }
        else {
            // CellStyle.EMPTY_COLOR marks a background that was null when saved, so restoring it
            // sets null again; the saved foreground is written back as it was stored.
            if (background != null) {
                subComponent.setBackground(((background == CellStyle.EMPTY_COLOR) ? null : background));
                if (styleSubComponent) {
                    component.setBackground(((background == CellStyle.EMPTY_COLOR) ? null : background));
                }
                background = null;
            }
            // this will set the color for the component renderer returns and also its subcomponent
            if (foreground != null) {
                subComponent.setForeground(foreground);
                if (styleSubComponent)
                    component.setForeground(foreground);
                foreground = null;
            }
        }
        // Font and border are restored whatever the selection state, and each saved field is reset
        // to its empty marker so the next apply records fresh originals.
        if (font != null) {
            subComponent.setFont(((font == CellStyle.EMPTY_FONT) ? null : font));
            if (styleSubComponent) {
                component.setFont(((font == CellStyle.EMPTY_FONT) ? null : font));
            }
            font = null;
        }
        // Borders are set only on JComponent instances; on any other component the saved border is
        // still cleared.
        if (border != null) {
            if (subComponent instanceof JComponent) {
                ((JComponent) subComponent).setBorder(((border == CellStyle.EMPTY_BORDER) ? null : border));
            }
            if (styleSubComponent && component instanceof JComponent) {
                ((JComponent) component).setBorder(((border == CellStyle.EMPTY_BORDER) ? null : border));
            }
            border = null;
        }

        // Icon, alignments, text positions and text are restored by the same component-type test
        // used when they were saved: JLabel, then AbstractButton, then JTextField, which only has
        // horizontal alignment and text.
        if ((subComponent instanceof JLabel)) {
            if (icon != null) {
                ((JLabel) subComponent).setIcon(((icon == CellStyle.EMPTY_ICON) ? null : icon));
                icon = null;
            }
            if (horizontalAlignment != -1) {
                ((JLabel)subComponent).setHorizontalAlignment(horizontalAlignment);
                horizontalAlignment = -1;
            }
            if (verticalAlignment != -1) {
                ((JLabel)subComponent).setVerticalAlignment(verticalAlignment);
                verticalAlignment = -1;
            }
            if (horizontalTextPosition != -1) {
                ((JLabel)subComponent).setHorizontalTextPosition(horizontalTextPosition);
                horizontalTextPosition = -1;
            }
            if (verticalTextPosition != -1) {
                ((JLabel)subComponent).setVerticalTextPosition(verticalTextPosition);
                verticalTextPosition = -1;
            }
            if (text != null) {
                ((JLabel)subComponent).setText("AN_EMPTY_STRING".equals(text) ? null : text);
                text = null;
            }
        }
        else if (subComponent instanceof AbstractButton) {
            // Same restoration as for a label, through the AbstractButton setters.
            if (icon != null) {
                ((AbstractButton) subComponent).setIcon(((icon == CellStyle.EMPTY_ICON) ? null : icon));
                icon = null;
            }
            if (horizontalAlignment != -1) {
                ((AbstractButton)subComponent).setHorizontalAlignment(horizontalAlignment);
                horizontalAlignment = -1;
            }
            if (verticalAlignment != -1) {
                ((AbstractButton)subComponent).setVerticalAlignment(verticalAlignment);
                verticalAlignment = -1;
            }
            if (horizontalTextPosition != -1) {
                ((AbstractButton)subComponent).setHorizontalTextPosition(horizontalTextPosition);
                horizontalTextPosition = -1;
            }
            if (verticalTextPosition != -1) {
                ((AbstractButton)subComponent).setVerticalTextPosition(verticalTextPosition);
                verticalTextPosition = -1;
            }
            if (text != null) {
                ((AbstractButton)subComponent).setText("AN_EMPTY_STRING".equals(text) ? null : text);
				text = null;
            }
        }
        else if (subComponent instanceof JTextField) {// only horizontal alignment
            if (horizontalAlignment != -1) {
                ((JTextField)subComponent).setHorizontalAlignment(horizontalAlignment);
                horizontalAlignment = -1;
            }
            if (text != null) {
                ((JTextField)subComponent).setText("AN_EMPTY_STRING".equals(text) ? null : text);
                text = null;
            }
        }

        // The saved tool tip is cleared only when it could be written back, so on a non-JComponent
        // it stays for a later call.
        if (toolTipText != null) {
            if (subComponent instanceof JComponent) {
                ((JComponent)subComponent).setToolTipText("AN_EMPTY_STRING".equals(toolTipText) ? null : toolTipText);
                toolTipText = null;
            }
        }

        // Listeners get the outer component, not the inner one from a ComponentProvider, and they
        // run after every restore, before the base table's own handling.
        if (styleListeners != null) {
            for (Object styleListener : styleListeners) {
                ((CellStyleListener) styleListener).styleRestored(row, column, component);
            }
        }

        // The base table runs after the restore, so its handling sees the component with its
        // original values back in place.
        super.applyRendererStyle(renderer, row, column, component, selected);
    }

    /**
     * Looks up the merged style for the view cell and styles the component in place; cells with no
     * style leave the component untouched.
     */
    protected Component applyCellStyle(int row, int column, Component component) {
        CellStyle cellStyle = getCellStyle(row, column);
        if (cellStyle != null) {
            applyStyle(row, column, component, cellStyle);
        }
        return component;
    }

    /**
     * Merges styles in list order, so a later style's non-null or non -1 value replaces an earlier
     * one. For example, if the source gives a red background and a bold font style and the
     * provider gives a blue background, the result has a blue background and a bold font style.
     */
    protected static CellStyle mergeStyles(List cellStyles) {
        if (cellStyles == null) {
            return null;
        }
        if (cellStyles.size() == 0) {
            return null;
        }
        // A single style is returned as the same instance, not a merged copy; null or empty input
        // gives null.
        if (cellStyles.size() == 1) {
            return (CellStyle) cellStyles.get(0);
        }
        else {
            // Null entries in the list are skipped, and each property is copied only when it is
            // set, so unset values never clear ones set earlier.
            CellStyle newStyle = new CellStyle();
            for (Object cellStyle1 : cellStyles) {
                CellStyle cellStyle = (CellStyle) cellStyle1;
                if (cellStyle == null) {
                    continue;
                }
                Color color = cellStyle.getBackground();
                if (color != null) {
                    newStyle.setBackground(color);
                }
                color = cellStyle.getForeground();
                if (color != null) {
                    newStyle.setForeground(color);
                }
                Border border = cellStyle.getBorder();
                if (border != null) {
                    newStyle.setBorder(border);
                }
                // -1 marks an unset font style or alignment, which is why each int property is
                // compared with -1 rather than zero.
                int i = cellStyle.getFontStyle();
                if (i != -1) {
                    newStyle.setFontStyle(i);
                }
                Font font = cellStyle.getFont();
                if (font != null) {
                    newStyle.setFont(font);
                }
                i = cellStyle.getHorizontalAlignment();
                if (i != -1) {
                    newStyle.setHorizontalAlignment(i);
                }
                i = cellStyle.getHorizontalTextPosition();
                if (i != -1) {
                    newStyle.setHorizontalTextPosition(i);
                }
                Icon icon = cellStyle.getIcon();
                if (icon != null) {
                    newStyle.setIcon(icon);
                }
                color = cellStyle.getSelectionBackground();
                if (color != null) {
                    newStyle.setSelectionBackground(color);
                }
                color = cellStyle.getSelectionForeground();
                if (color != null) {
                    newStyle.setSelectionForeground(color);
                }
                String s = cellStyle.getText();
                if (s != null) {
                    newStyle.setText(s);
                }
                s = cellStyle.getToolTipText();
                if (s != null) {
                    newStyle.setToolTipText(s);
                }
                i = cellStyle.getVerticalAlignment();
                if (i != -1) {
                    newStyle.setVerticalAlignment(i);
                }
                i = cellStyle.getVerticalTextPosition();
                if (i != -1) {
                    newStyle.setVerticalTextPosition(i);
                }
            }
            // The merged style is a fresh object, so changing it does not touch any of the
            // collected styles.
            return newStyle;
        }
    }

    /**
     * Applies the style to the Component based on actual row and column number.
     *
     * @param component component to decorate
     * @param cellStyle cell style to apply
     */
    protected void applyStyle(int row, int column, Component component, CellStyle cellStyle) {
        applyStyleWithSelection(row, column, component, cellStyle, false);
    }

    /**
     * Compares each style value with the component's current one, saves the component's original
     * value into the matching field if that field is still empty, and then sets the style value,
     * so applyRendererStyle can undo it later.
     */
    @SuppressWarnings({"PMD.CollapsibleIfStatements", "PMD.MissingBreakInSwitch", "deprecation"})
    private void applyStyleWithSelection(int row, int column, Component component, CellStyle cellStyle, boolean selected) {
		Component subComponent = component;
		boolean styleSubComponent = false;
        // As in applyRendererStyle, colors, font and border go on both the inner and the outer
        // component of a ComponentProvider; the type-specific properties go on the inner one only.
        if (component instanceof ComponentProvider) {
            subComponent = ((ComponentProvider) component).getComponent();
            if (subComponent != null) {
                styleSubComponent = true;
            }
            else {
                subComponent = component;
            }
		}

        // A cell the table reports as selected is styled with selection colors even when the
        // caller passed false.
        if (!selected) {
            if (isCellSelected(row, column)) {
                selected = true;
			}
		}

        Color newBackground, newForeground;

        // Selected cells take only the style's selection colors and other cells only its normal
        // colors; a null color in that pair leaves the component's color as it is.
        if (selected) {
            newBackground = cellStyle.getSelectionBackground();
            newForeground = cellStyle.getSelectionForeground();
        }
        else {
            newBackground = cellStyle.getBackground();
            newForeground = cellStyle.getForeground();
        }

        // A color is set when it differs from either the inner or the outer component's color, so
        // both end up with the same value.
        if (newBackground != null) {
            if (!newBackground.equals(subComponent.getBackground()) || !newBackground.equals(component.getBackground())) {
                // The original is saved only while the field is empty; a null original is stored
                // as CellStyle.EMPTY_COLOR so it differs from "nothing saved".
                if (selected) {
                    if (selectedBackground == null) {
                        selectedBackground = subComponent.getBackground();
                        if (selectedBackground == null) {
                            selectedBackground = CellStyle.EMPTY_COLOR;
                        }
                    }
                }
                else if (background == null) {
                    background = subComponent.getBackground();
                    if (background == null) {
                        background = CellStyle.EMPTY_COLOR;
                    }
                }

                subComponent.setBackground(newBackground);
                if (styleSubComponent) {
                    component.setBackground(newBackground);
                }
            }
        }

        // Unlike the background, a null foreground is saved as null, so the field stays empty and
        // a later apply may save again.
        if (newForeground != null) {
            if (!newForeground.equals(subComponent.getForeground()) || !newForeground.equals(component.getForeground())) {
                if (selected) {
                    if (selectedForeground == null) {
                        selectedForeground = subComponent.getForeground();
                    }
                }
                else if (foreground == null) {
                    foreground = subComponent.getForeground();
                }

                subComponent.setForeground(newForeground);
                if (styleSubComponent) {
                    component.setForeground(newForeground);
                }
            }
        }

        // An explicit font wins over a font style: the font style is used only when the style has
        // no font or the font already matches on both components.
        if (cellStyle.getFont() != null && (!cellStyle.getFont().equals(subComponent.getFont()) || !cellStyle.getFont().equals(component.getFont()))) {
            if (font == null) {
                font = subComponent.getFont();
                if (font == null) {
                    font = CellStyle.EMPTY_FONT;
                }
            }
            subComponent.setFont(cellStyle.getFont());
            if (styleSubComponent) {
                component.setFont(cellStyle.getFont());
            }
        }
        else if (cellStyle.getFontStyle() != -1) {
            // A component with no font counts as plain (style 0), so a bold style (1) on a
            // font-less component still enters this branch but derives nothing, since there is no
            // font to derive from.
            if (cellStyle.getFontStyle() != (subComponent.getFont() == null ? 0 : subComponent.getFont().getStyle())) {
                // the style is only derived when no font has been saved yet
                Font derivedFont = null;
                Font itemFont = null;
                if (font == null) {
                    font = subComponent.getFont();
                    itemFont = font;
                    if (font == null) {
                        font = CellStyle.EMPTY_FONT;
                    }
                }
                if (itemFont != null) {
                    derivedFont = itemFont.deriveFont(cellStyle.getFontStyle());
                    subComponent.setFont(derivedFont);
                    if (styleSubComponent) {
                        component.setFont(derivedFont);
                    }
                }
            }
        }

        // Borders are applied only to a JComponent, and the original border is saved before any
        // change, with a null border stored as CellStyle.EMPTY_BORDER.
        if (cellStyle.getBorder() != null) {
            if (subComponent instanceof JComponent) {
                if (border == null) {
                    border = ((JComponent) subComponent).getBorder();
                    if (border == null) {
                        border = CellStyle.EMPTY_BORDER;
                    }
                }
                // The inner component's border is set only when it differs, while the outer
                // component of a provider always gets the style's border.
                if (!cellStyle.getBorder().equals(((JComponent) subComponent).getBorder())) {
                    ((JComponent) subComponent).setBorder(cellStyle.getBorder());
                }
                if (styleSubComponent) {
                    if (component instanceof JComponent) {
                        ((JComponent) component).setBorder(cellStyle.getBorder());
                    }
                }
            }
        }

        // Only properties the component type supports are applied; a JLabel takes icon, both
        // alignments, both text positions and text, each saved first so it can be restored.
        if (subComponent instanceof JLabel) {
            if (cellStyle.getIcon() != null) {
                if (icon == null) {
                    icon = ((JLabel) subComponent).getIcon();
                    if (icon == null) {
                        icon = CellStyle.EMPTY_ICON;
                    }
                }
                ((JLabel)subComponent).setIcon(cellStyle.getIcon());
            }
            if (cellStyle.getHorizontalAlignment() != -1) {
                if (horizontalAlignment == -1) {
                    horizontalAlignment = ((JLabel)subComponent).getHorizontalAlignment();
                }
                ((JLabel)subComponent).setHorizontalAlignment(cellStyle.getHorizontalAlignment());
            }
            if (cellStyle.getVerticalAlignment() != -1) {
                if (verticalAlignment == -1) {
                    verticalAlignment = ((JLabel)subComponent).getVerticalAlignment();
                }
                ((JLabel)subComponent).setVerticalAlignment(cellStyle.getVerticalAlignment());
            }
            if (cellStyle.getHorizontalTextPosition() != -1) {
                if (horizontalTextPosition == -1) {
                    horizontalTextPosition = ((JLabel)subComponent).getHorizontalTextPosition();
                }
                ((JLabel)subComponent).setHorizontalTextPosition(cellStyle.getHorizontalTextPosition());
            }
            if (cellStyle.getVerticalTextPosition() != -1) {
                if (verticalTextPosition == -1) {
                    verticalTextPosition = ((JLabel)subComponent).getVerticalTextPosition();
                }
                ((JLabel)subComponent).setVerticalTextPosition(cellStyle.getVerticalTextPosition());
            }
            // A null original text is saved as "AN_EMPTY_STRING" so it can be told apart from an
            // empty saved field and restored as null.
            if (cellStyle.getText() != null) {
                text = ((JLabel)subComponent).getText();
                if (text == null) {
                    text = "AN_EMPTY_STRING";
                }
                ((JLabel)subComponent).setText(cellStyle.getText());
            }
        }
        else if (subComponent instanceof AbstractButton) {
            if (cellStyle.getIcon() != null) {
                if (icon == null) {
                    icon = ((AbstractButton) subComponent).getIcon();
                    if (icon == null) {
                        icon = CellStyle.EMPTY_ICON;
                    }
                }
                ((AbstractButton)subComponent).setIcon(cellStyle.getIcon());
            }
            if (cellStyle.getHorizontalAlignment() != -1) {
                if (horizontalAlignment == -1) {
                    horizontalAlignment = ((AbstractButton)subComponent).getHorizontalAlignment();
                }
                ((AbstractButton)subComponent).setHorizontalAlignment(cellStyle.getHorizontalAlignment());
            }
            if (cellStyle.getVerticalAlignment() != -1) {
                if (verticalAlignment == -1) {
                    verticalAlignment = ((AbstractButton)subComponent).getVerticalAlignment();
                }
                ((AbstractButton)subComponent).setVerticalAlignment(cellStyle.getVerticalAlignment());
            }
            if (cellStyle.getHorizontalTextPosition() != -1) {
                if (horizontalTextPosition == -1) {
                    horizontalTextPosition = ((AbstractButton)subComponent).getHorizontalTextPosition();
                }
                ((AbstractButton)subComponent).setHorizontalTextPosition(cellStyle.getHorizontalTextPosition());
            }
            if (cellStyle.getVerticalTextPosition() != -1) {
                if (verticalTextPosition == -1) {
                    verticalTextPosition = ((AbstractButton)subComponent).getVerticalTextPosition();
                }
                ((AbstractButton)subComponent).setVerticalTextPosition(cellStyle.getVerticalTextPosition());
            }
            if (cellStyle.getText() != null) {
                text = ((AbstractButton)subComponent).getText();
                if (text == null) {
                    text = "AN_EMPTY_STRING";
                }
                ((AbstractButton)subComponent).setText(cellStyle.getText());
            }
        }
        // only handle horizontal alignment
        else if (subComponent instanceof JTextField) {
            // A JTextField takes only horizontal alignment and text from the style.
            if (cellStyle.getHorizontalAlignment() != -1) {
                if (horizontalAlignment == -1) {
                    horizontalAlignment = ((JTextField)subComponent).getHorizontalAlignment();
                }
                ((JTextField)subComponent).setHorizontalAlignment(cellStyle.getHorizontalAlignment());
            }
            if (cellStyle.getText() != null) {
                text = ((JTextField)subComponent).getText();
                if (text == null) {
                    text = "AN_EMPTY_STRING";
                }
                ((JTextField)subComponent).setText(cellStyle.getText());
            }
        }
        else if (subComponent instanceof AlignmentSupport) {
            // An AlignmentSupport component takes only the two alignments; its saved values are
            // not written back by applyRendererStyle, which has no AlignmentSupport branch.
            if (cellStyle.getHorizontalAlignment() != -1) {
                if (horizontalAlignment == -1) {
                    horizontalAlignment = ((AlignmentSupport)subComponent).getHorizontalAlignment();
                }
                ((AlignmentSupport)subComponent).setHorizontalAlignment(cellStyle.getHorizontalAlignment());
            }
            if (cellStyle.getVerticalAlignment() != -1) {
                if (verticalAlignment == -1) {
                    verticalAlignment = ((AlignmentSupport)subComponent).getVerticalAlignment();
                }
                ((AlignmentSupport)subComponent).setVerticalAlignment(cellStyle.getVerticalAlignment());
            }
        }

        // The tool tip is replaced only on a JComponent, with a null original saved as
        // "AN_EMPTY_STRING".
        if (cellStyle.getToolTipText() != null && subComponent instanceof JComponent) {
            toolTipText = ((JComponent)subComponent).getToolTipText();
            if (toolTipText == null) {
                toolTipText = "AN_EMPTY_STRING";
            }
            ((JComponent)subComponent).setToolTipText(cellStyle.getToolTipText());
        }

        // Listeners receive the outer component and the merged style after all properties are set.
        if (styleListeners != null) {
            for (Object styleListener : styleListeners) {
                ((CellStyleListener) styleListener).styleApplied(row, column, component, cellStyle);
            }
        }
    }

    /**
     * Editors are styled through applyBaseStyle, which saves nothing, so editor changes are not
     * undone by applyRendererStyle.
     */
    protected Component applyEditorStyle(int row, int column, Component component) {
        CellStyle cellStyle = getCellStyle(row, column);
        if (cellStyle != null) {
            applyBaseStyle(row, column, component, cellStyle);
        }
        return component;
    }

    /**
     * Get CellStyle for the cell at row and column. The row and column parameters are the view (coordinates, not model.
     * Use <code>{@link JTable#convertRowIndexToModel}</code> or <code>{@link JTable#convertColumnIndexToModel}</code>
     * depending on your need.
     *
     * @param row the view index of the row.
     * @param column the view index of the column.
     *
     * @return the CellStyle for cell at row and column.
     */
    public CellStyle getCellStyle(int row, int column) {
        // Takes view indices; the returned style is either the single collected style itself or a
        // new merged one, and null when no place gives a style.
        CellStyle result;
        // The lock keeps two callers from mixing their collected styles in the shared list between
        // collecting, merging and clearing.
        synchronized (cellStyleCache) {
            CellStyle mergedStyle = null;
            collectStyles(row, column);
            if (cellStyleCache != null) {
                mergedStyle = mergeStyles(cellStyleCache);
                // Clearing here keeps the list empty for the next cell, so styles of one cell
                // never leak into the merge of another.
                cellStyleCache.clear();
            }
            result = mergedStyle;
        }
        return result;
    }

    /**
     * Called in getCellStyle() to collect a list of CellStyle to be merged. Subclass can override this method to
     * provide its own CellStyle collecting logic.
     *
     * @param row the view index of the row.
     * @param column the view index of the column.
     */
    protected void collectStyles(int row, int column) {
        // The order of adding sets the precedence in mergeStyles: source, then provider, then each
        // styled model in the chain from outermost inward, then the row style, with later entries
        // winning.
        CellStyleSource source = getStyleSource();
        if (source != null) {
            CellStyle cellStyle = source.getCellStyleAt(this, row, column);
            if (cellStyle != null) {
                cellStyleCache.add(cellStyle);
            }
        }

        CellStyleProvider provider = getCellStyleProvider();
        if (provider != null) {
            // The source is given the table and view indices, while the provider is given the
            // table model and indices converted to model coordinates.
            CellStyle cellStyle = provider.getCellStyleAt(getModel(), convertRowIndexToModel(row), convertColumnIndexToModel(column));
            if (cellStyle != null) {
                cellStyleCache.add(cellStyle);
            }
        }

        // The model column is converted once here and reused for every model in the chain below.
        int modelColumn = convertColumnIndexToModel(column);

        // Walks down the wrapped models; models with styles turned off are skipped but still
        // unwrapped, so styled models deeper in the chain are reached.
        TableModel itemModel = getStyledModel();
        while (itemModel != null) {
            if (itemModel instanceof CellStyleSource2 && ((CellStyleSource2) itemModel).isCellStyleOn()) {
                // The row and the column are first converted to model indices.
                int mappedRow = GridUtils.getActualRowAt(getModel(), convertRowIndexToModel(row), itemModel);
                int mappedColumn = GridUtils.getActualColumnAt(getModel(), modelColumn, itemModel);
                // stop collecting once the cell cannot be mapped into this model
                if (mappedRow == -1 || mappedColumn == -1) {
                    break;
                }
                CellStyle cellStyle = ((CellStyleSource2) itemModel).getCellStyleAt(mappedRow, mappedColumn);
                if (cellStyle != null) {
                    cellStyleCache.add(cellStyle);
                }
            }
            // A model that is not a TableModelWrapper yields null here and ends the walk.
            itemModel = unwrapStyledModel(itemModel);
        }
        // The row style is added only where shouldApplyRowStyle allows it for this cell, and being
        // last it overrides all earlier styles.
        CellStyle rowStyle1 = getRowStyle();
        if (rowStyle1 != null && shouldApplyRowStyle(row, column)) {
            cellStyleCache.add(rowStyle1);
        }
    }

    /**
     * Sets the style's values directly on the editor component without saving originals; the
     * selection colors are always used, since no selection check is made.
     */
    protected void applyBaseStyle(int row, int column, Component component, CellStyle cellStyle) {
        if (cellStyle.getSelectionBackground() != null) {
            component.setBackground(cellStyle.getSelectionBackground());
        }
        if (cellStyle.getSelectionForeground() != null) {
            component.setForeground(cellStyle.getSelectionForeground());
        }
        // As for renderers, an explicit font wins over a font style, and a font style is derived
        // only when the component has a font.
        if (cellStyle.getFont() != null) {
            component.setFont(cellStyle.getFont());
        }
        else if (cellStyle.getFontStyle() != -1) {
            Font itemFont = component.getFont();
            if (itemFont != null) {
                itemFont = itemFont.deriveFont(cellStyle.getFontStyle());
                component.setFont(itemFont);
            }
        }

        // only handle border
        if (cellStyle.getBorder() != null && component instanceof JComponent) {
            ((JComponent) component).setBorder(cellStyle.getBorder());
        }

        // only handle icon and alignment
        if (component instanceof JLabel) {
            if (cellStyle.getIcon() != null) {
                ((JLabel) component).setIcon(cellStyle.getIcon());
            }
            if (cellStyle.getHorizontalAlignment() != -1) {
                ((JLabel) component).setHorizontalAlignment(cellStyle.getHorizontalAlignment());
            }
            if (cellStyle.getVerticalAlignment() != -1) {
                ((JLabel) component).setVerticalAlignment(cellStyle.getVerticalAlignment());
            }
        }
        else if (component instanceof AbstractButton) {
            if (cellStyle.getIcon() != null) {
                ((AbstractButton) component).setIcon(cellStyle.getIcon());
            }
            if (cellStyle.getHorizontalAlignment() != -1) {
                ((AbstractButton) component).setHorizontalAlignment(cellStyle.getHorizontalAlignment());
            }
            if (cellStyle.getVerticalAlignment() != -1) {
                ((AbstractButton) component).setVerticalAlignment(cellStyle.getVerticalAlignment());
            }
        }
            // only handle horizontal alignment
        else if (component instanceof JTextField) {
            if (cellStyle.getHorizontalAlignment() != -1) {
                ((JTextField) component).setHorizontalAlignment(cellStyle.getHorizontalAlignment());
            }
        }
        else if (component instanceof AlignmentSupport) {
            if (cellStyle.getHorizontalAlignment() != -1) {
                ((AlignmentSupport) component).setHorizontalAlignment(cellStyle.getHorizontalAlignment());
            }
            if (cellStyle.getVerticalAlignment() != -1) {
                ((AlignmentSupport) component).setVerticalAlignment(cellStyle.getVerticalAlignment());
            }
        }

        // Listeners are told through editorStyleApplied, separately from the renderer
        // notifications.
        if (styleListeners != null) {
            for (Object styleListener : styleListeners) {
                ((CellStyleListener) styleListener).editorStyleApplied(row, column, component, cellStyle);
            }
        }
    }


    /**
     * Gets the cell style provider. If the provider is not null, it will be used to style the cells.
     *
     * @return the provider.
     */
    public CellStyleProvider getCellStyleProvider() {
        return styleProvider;
    }

    /**
     * Sets the cell style provider and repaints the table.
     * <p/>
     * If the provider is not null, it will be used to style the cells.
     *
     * @param styleProvider the style provider.
     */
    public void setCellStyleProvider(CellStyleProvider styleProvider) {
        this.styleProvider = styleProvider;
        // Repainting makes every visible cell look up its style again through the new provider.
        repaint();
    }

    /**
     * Gets the CellStyleSource which is used to decide the cell style.
     *
     * @return the CellStyleSource used by StyledTable.
     */
    public CellStyleSource getStyleSource() {
        return styleSource;
    }

    /**
     * Gets the row style. If the row style is not null, it is added to the styles of the cells it applies to.
     *
     * @return the row style.
     */
    public CellStyle getRowStyle() {
        return rowStyle;
    }

    public boolean isStyleEnabled() {
        return styleEnabled;
    }

    /**
     * Paints the table.
     *
     * @param g graphics to draw the component.
     */
    @Override
    protected void paintComponent(Graphics g) {
        // Filler rows are painted after the base table, so they only cover the clip area below the
        // last row.
        super.paintComponent(g);
        if (shouldPaintRows()) {
            paintRowBackgrounds(g);
        }
    }

    /**
     * Checks if it should paint the backgrounds of the rows below the last row.
     * <br>
     * The following conditions must be true.
     * <ul>
     * <li>Style is enabled.
     * <li>Table's fillsViewportHeight property is true, where the platform supports it.
     * <li>A CellStyleSource2 in the model chain has its cell styles on, or the cell style provider or the style source
     * supplies alternating row colors.
     * </ul>
     *
     * @return true we should paint row backgrounds.
     */
    protected boolean shouldPaintRows() {
        // All three groups of conditions must hold: styling enabled, the viewport-height
        // condition, and at least one styling place that gives row colors.
        boolean result = false;
        if (isStyleEnabled()) {
            // Passes when the platform lacks fillsViewportHeight, or when it has it and the
            // property is true.
            if (!Platform.supportsFillsViewportHeight() || getFillsViewportHeight()) {
                // The chain is walked only through CellStyleSource2 models, and any one with cell
                // styles on is enough.
                TableModel itemModel = GridUtils.findModel(getModel(), CellStyleSource2.class);
                while (itemModel instanceof CellStyleSource2) {
                    if (((CellStyleSource2) itemModel).isCellStyleOn()) {
                        result = true;
                        break;
                    }
                    itemModel = unwrapStyledModel(itemModel);
                }
                // Without a styled model, an AlternatingRowColors provider or an
                // AlternatingTableRowColors source also turns the filler painting on.
                if (!result) {
                    result = getCellStyleProvider() instanceof AlternatingRowColors;
                    if (!result) {
                        result = getStyleSource() instanceof AlternatingTableRowColors;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Paints the backgrounds of the rows below the last row of the table.
     *
     * @param g graphics to paint
     */
    private void paintRowBackgrounds(Graphics g) {
        // Fills bands of one row height from just below the last row down to the bottom of the
        // clip, coloring each band as if it were the next row index.
        final Rectangle r = g.getClipBounds();
		int y;
		// Start below the last row that is available
        int numRows = getRowCount();
        y = r.y;
        // For 5 rows of height 16 starting at y 0, the last cell is at y 64 with height 16, so
        // filling starts at y 81; with no rows it starts at the clip's top.
        if (numRows > 0) {
            final Rectangle cellRect = getCellRect(numRows - 1, 0, false);
            y = cellRect.y + cellRect.height + 1;
        }
        // Every filler band uses the table's default row height, not any per-row height.
        int height = getRowHeight();

        // Finish painting remaining rows
        while (y < r.y + r.height) {
            final int bottom = y + height;

            // numRows keeps counting past the real rows, so the alternating colors continue the
            // pattern: after 5 rows, the first band uses row index 5.
            g.setColor(getRowBackground(numRows));
            g.fillRect(r.x, y, r.width, bottom - (this instanceof RowGapped ? 1 : 0));

            // Advance
            y = bottom;
            numRows++;
        }
    }

    /**
     * Picks a row color from the source's alternating colors first, then the provider's, then the
     * first cell style of a StyledCellModel, and finally the table background.
     */
    Color getRowBackground(int row) {
        // The plain table background is returned only for a row outside the table while styling is
        // disabled; with styling on, rows past the end still get alternating colors.
        if ((row < 0 || row >= getRowCount()) && !isStyleEnabled()) {
            return getBackground();
        }

        Color[] colors;
        // The color cycles by index: with two colors, row 5 gives 5 % 2 = 1, the second color; a
        // null or empty array falls through to the next check.
        if (getStyleSource() instanceof AlternatingTableRowColors) {
            colors = ((AlternatingTableRowColors) getStyleSource()).getColors();
            if (colors != null) {
                if (colors.length >= 1) {
                    return colors[row % colors.length];
                }
            }
        }
        // The provider's colors are used only if the source gave none, with the same cycling.
        if (getCellStyleProvider() instanceof AlternatingRowColors) {
            colors = ((AlternatingRowColors) getCellStyleProvider()).getColors();
            if (colors != null) {
                if (colors.length >= 1) {
                    return colors[row % colors.length];
                }
            }
        }

        // A StyledCellModel gives the background of the style at cell 0, 0 for every row, and only
        // when the model has rows and that style is not null.
        if (getModel() instanceof StyledCellModel) {
            StyledCellModel model = (StyledCellModel) getModel();
            CellStyle cellStyle = getModel().getRowCount() > 0 ? model.getCellStyleAt(0, 0) : null;
            if (cellStyle != null) {
                return cellStyle.getBackground();
            }
        }

        // Default when no styling place supplies a row color.
        return getBackground();
    }
}
