package de.javasoft.swing.table;

import java.awt.Component;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * <code>SliderTableCellRenderer</code> implements a cell renderer which can
 * be used to display sliders in tables.
 * @see javax.swing.JSlider
 */
public class SliderTableCellRenderer 
extends AbstractTableCellRenderer {
	private static final boolean JAVA5;
	private BoundedRangeModel sliderModel;
	
	static {
		// True only on a 1.5 runtime, where the renderer slider is refreshed on each render.
		JAVA5 = System.getProperty("java.version").startsWith("1.5.");
	}
	
	/**
	 * Creates a new instance of <code>SliderTableCellRenderer</code>.
	 * @param defaultRenderer renderer which is used if the 
	 * <code>SliderTableCellRenderer</code> does not define an other renderer
	 */
	public SliderTableCellRenderer(TableCellRenderer defaultRenderer) {
		super(defaultRenderer);
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellRenderer#
	 * createRendererComponent()
	 */
	@Override
	protected JSlider createRendererComponent() {
		JSlider slider = new JSlider();
		slider.setBorder(new EmptyBorder(0, 0, 0, 0));
		return slider;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent
	 * (javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(
			JTable t, 
			Object value, 
			boolean isSelected, 
			boolean hasFocus, 
			int row, 
			int column) { 
		Component c = 
			super.getTableCellRendererComponent(
					t, value, isSelected, hasFocus, row, column);
		
		// One pixel is added to the slider's preferred height; rows only ever grow here, never
		// shrink.
		int h = ((JSlider)rendererComponent).getPreferredSize().height + 1;
		if (t.getRowHeight(row) < h) {
			t.setRowHeight(row, h);
		}
		// On 1.5 the look and feel is reapplied to the shared slider on every render.
		if (JAVA5) ((JSlider)rendererComponent).updateUI();
		return c;
	}

	/**
	 * Sets the value which can be rendered in the slider.
	 * @param slider the slider which renders the given value
	 * @param value the value to set, must be an {@link java.lang.Integer}
	 * or a {@link javax.swing.BoundedRangeModel}
	 */
	protected void setValue(JSlider slider, Object value) {
		// A model value replaces the slider's model; any other value must be an Integer, otherwise
		// the cast throws ClassCastException.
		if (sliderModel == null) {
			sliderModel = slider.getModel();
		}
		if (value instanceof BoundedRangeModel) {
			slider.setModel((BoundedRangeModel)value);
		} else {
			slider.setModel(sliderModel);
			slider.setValue((Integer)value);
		}
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellRenderer#
	 * setValue(javax.swing.JComponent, java.lang.Object)
	 */
	@Override
	protected void setValue(JComponent rendererComponent, Object value) {
		setValue((JSlider)rendererComponent, value);
	}
	
}
