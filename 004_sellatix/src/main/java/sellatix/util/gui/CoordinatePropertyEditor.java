package sellatix.util.gui;

import sellatix.util.CoordinateElement;
import sellatix.util.SDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This editor is a combination editor for the 3 sub properties of a coordinate property.
 * Used for latitude or longitude properties.
 */
public class CoordinatePropertyEditor extends AbstractPropertyEditor
	implements PropertyChangeListener
{
	public static int LATITUDE = 0;
	public static int LONGITUDE = 1;

	private static int LATITUDE_DEGREE_SIZE = 2;
	private static int LONGITUDE_DEGREE_SIZE = 3;
	private static int MINUTE_SIZE = 2;
	private static int SECOND_SIZE = 5;

	private JComboBox dirCombo = new JComboBox();

	/**
	 * Set only while setValue() pushes a parsed value into the combo, so that the combo listener
	 * does not mark the editor dirty for a programmatic change.
	 */
	private boolean fromSetValue = false;

	private SpinPropertyEditor degEdit, minEdit;

	private int type, degreeSize;


	/**
	 * Editor of type coordinate
	 */
	public CoordinatePropertyEditor(String label, int type)
	{
		super();
		JLabel l = new JLabel(label + " ");
		this.type = type;

		if (type == LATITUDE)
			degreeSize = LATITUDE_DEGREE_SIZE;
		else
			degreeSize = LONGITUDE_DEGREE_SIZE;

		this.setLayout(new BorderLayout());

		if (label != null && label.length() > 0)
		{
			this.add(l, BorderLayout.WEST);
		}
		if (type == LATITUDE)
		{
			dirCombo.addItem("N");
			dirCombo.addItem("S");
			degEdit =
				new SpinPropertyEditor(" ", "deg.", 1, /* min*/ 0, /* max */ 90);
		} else
		{
			dirCombo.addItem("E");
			dirCombo.addItem("W");
			degEdit =
				new SpinPropertyEditor(" ", "deg.", 1, /* min*/ 0, /* max */
					180);
		}
		minEdit = new SpinPropertyEditor(" ", "min.", 1,/* min*/ 0, /* max */
			59);
		degEdit.setEditorSize(4);
		minEdit.setEditorSize(3);

		JPanel pan2 = new JPanel(new BorderLayout());
		{
			JPanel tmpPan = new JPanel(new BorderLayout());
			tmpPan.add(dirCombo, BorderLayout.NORTH);
			// to make it have correct size
			tmpPan.add(new JLabel(" "), BorderLayout.SOUTH);

			pan2.add(tmpPan, BorderLayout.WEST);
		}
		pan2.add(degEdit, BorderLayout.CENTER);
		pan2.add(minEdit, BorderLayout.EAST);

		this.add(pan2, BorderLayout.CENTER);

		dirCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Only user changes of the direction mark the editor dirty; degree and minute
				// changes are reported by the spin editors' own dirty flags.
				if (!fromSetValue)
					setDirty(true);
			}
		});
	}

	public JPanel makePanel(Component comp, String label)
	{
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.add(new JLabel(label));
		p.add(comp);
		return p;
	}

	public boolean onValidate()
	{
		return degEdit.onValidate() && minEdit.onValidate();
	}

	/**
	 * Gets the value of of this editor as a string (a double), which is the same as toDoubleValue().
	 * To have a string that is a concatenation of the three "spin pieces", use getValueEx() instead.
	 */
	public Object getValue()
	{
		return String.valueOf(toDoubleValue());
	}

	/**
	 * Gets the value of of this editor as a string -- it is a combination as
	 * a concatenation of the three "spin pieces".
	 */
	public Object getValueEx()
	{
		// Layout is direction, degrees padded to 2 (latitude) or 3 (longitude) digits, minutes
		// padded to 2, then 5 zero second digits; e.g. latitude N, 5 deg, 7 min gives
		// "N050700000".
		String combo = (String) dirCombo.getSelectedItem();
		String deg;
		if (type == LATITUDE)
			deg = combo + padZero((String) degEdit.getValue(),
				LATITUDE_DEGREE_SIZE);
		else
			deg = combo + padZero((String) degEdit.getValue(),
				LONGITUDE_DEGREE_SIZE);

		// always have zero seconds
		String min = deg + padZero((String) minEdit.getValue(), MINUTE_SIZE);
		return min + padZero("", SECOND_SIZE);
	}

	/**
	 * Pads with leading zeros only; a string already at or over requiredSize is returned
	 * unchanged, and "" with size 5 gives "00000".
	 */
	private String padZero(String str, int requiredSize)
	{
		String newStr = "";
		int d = requiredSize - str.length();
		for (int i = 0; i < d; i++)
			newStr += "0";
		return newStr + str;
	}

	/**
	 * Sets the value of the editor: either a double given as a string, or a string that is
	 * a concatenation of the three "spin pieces" -- the same format as returned by getValueEx().
	 */
	public void setValue(Object obj)
	{
		String value = (String) obj;
		if (value == null || value.length() == 0)
		{
			degEdit.setValue("0");
			minEdit.setValue("0");
			return;
		}
		try
		{
			// A numeric value is first turned into the canonical string form, so both inputs are
			// split by the same fixed positions below.
			if (isDoubleValue(value))
			{
				value = toStringValue(Double.valueOf((String) obj));
			}
		} catch (Exception e)
		{
			return;
		}

		// one direction char + degree char(s) + 2 minute chars.
		int len = value.length();
		// Values too short to hold direction, degrees and minutes are ignored and leave the editor
		// unchanged; seconds are never read.
		if (type == LATITUDE && len < 1 + LATITUDE_DEGREE_SIZE + MINUTE_SIZE)
			return;
		else if (type == LONGITUDE &&
			len < 1 + LONGITUDE_DEGREE_SIZE + MINUTE_SIZE)
			return;

		// Guards the combo listener so loading a value does not count as a user edit.
		fromSetValue = true;
		dirCombo.setSelectedItem(String.valueOf(value.charAt(0)));
		// Fields are fixed width; for longitude "E1230500000" yields degrees "123" and minutes
		// "05".
		degEdit.setValue(value.substring(1, 1 + degreeSize));
		minEdit.setValue(value.substring(1 + degreeSize,
			1 + degreeSize + MINUTE_SIZE));
		fromSetValue = false;
	}

	private boolean isDoubleValue(String value)
	{
		try
		{
			@SuppressWarnings("unused")
			double d = Double.valueOf(value).doubleValue();
			return true;
		} catch (Exception e)
		{
			return false;
		}
	}

	public boolean isDirty()
	{
		return super.isDirty() || degEdit.isDirty() || minEdit.isDirty();
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		dirCombo.setEnabled(b);
		degEdit.setEnabled(b);
		minEdit.setEnabled(b);
	}

	/**
	 * Returns signed decimal degrees, negative for south and west; e.g. S 45 deg 30 min gives
	 * -45.5.
	 */
	public double toDoubleValue()
	{
		double res = 0.0;
		int dir = 1; // premultiply this number with 1 or -1 based on direction
		String dirStr = (String) dirCombo.getSelectedItem();
		if (dirStr.equals("S") || dirStr.equals("W"))
			dir = -1;

		String degStr = (String) degEdit.getValue();
		String minStr = (String) minEdit.getValue();
		try
		{
			res += new Double(degStr).doubleValue();
			res += (new Double(minStr).doubleValue()) / 60;
		} catch (Exception e)
		{
			db.println("Exception in toDoubleValue(); degStr=" + degStr +
				", minStr=" + minStr + " " + e);
		}

		return (res * dir);
	}


	/**
	 * Converts from a double to canonical string value
	 */
	public String toStringValue(double value)
	{
		return CoordinateElement.toStringValue(value, type);
	}

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		super.addPropertyChangeListener(l);
		// Subeditor events reach our own listeners only through propertyChange(), which refires
		// them; each call adds this editor to the subeditors again.
		degEdit.addPropertyChangeListener(this);
		minEdit.addPropertyChangeListener(this);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		degEdit.removePropertyChangeListener(this);
		minEdit.removePropertyChangeListener(this);
		super.removePropertyChangeListener(l);
	}

	// if a property changes in our subeditors (ie a spin editor) we
	// rethrow it in order to make it visible for our own listeners
	public void propertyChange(PropertyChangeEvent e)
	{
		if (e.getSource() instanceof AbstractPropertyEditor)
			firePropertyChange(); // rethrow
	}

	//
	// STATIC STUFF
	//

	private static final SDebug db = new SDebug("CoordinatePropertyEditor");
}
