/*
 * Builds a panel of titled groups from a flat array in which each String opens a new titled group
 * and the JComponents or JComponent arrays after it become that group's members. Each group is
 * laid out as a single column or single row and placed in a GridBagLayout, one after another
 * either downward or rightward. The group being filled is held in pane and its members in al until
 * the next String or the end of the array closes it. The PACKED and SCROLLABLE bits then
 * optionally wrap the result.
 */
package sellatix.util.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A quick and easy way to automatically lay out an array of titled groups of JComponents
 *
 */

public class LayoutHelper {

    public static final int TOP_BOTTOM = 0;
    public static final int LEFT_RIGHT = 1;
    public static final int PACKED = 2;
    public static final int SCROLLABLE = 4;
	
	private LayoutHelper ()
	{
	}

    public static JComponent createGrid ( String title, int mode, Object[] c )
    {
        //build the layout...
        JComponent ret = new JPanel(new GridBagLayout());
        JPanel pane = null;
        ArrayList al = new ArrayList();

        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(1,1,1,1), 0, 0);

        // Only the LEFT_RIGHT bit matters here: RELATIVE on gridx puts each group to the right of
        // the previous one, and RELATIVE on gridy stacks each group below the previous one.
        boolean leftright = (mode&LEFT_RIGHT) == LEFT_RIGHT;
        if (leftright)
            gbc.gridx = GridBagConstraints.RELATIVE;
        else
            gbc.gridy = GridBagConstraints.RELATIVE;
	    
        //then put the things where they belong,
        // in columns on top of each other (mode == TOP_BOTTOM) or
        // in rows side by side (mode == LEFT_RIGHT)...
        for(int i=0; i<c.length; i++)
        {
            if (c[i] instanceof JComponent)
            {
                if ( pane != null )
                    al.add(c[i]);
            }
            else if (c[i] instanceof JComponent[])
            {
                JComponent[] jc = (JComponent[]) c[i];
                for (int x=0; x<jc.length; x++)
                    al.add(jc[x]);
            }

            // This runs before the String branch below, so a new title first closes the group
            // collected so far. For example, {"A", b1, b2, "B", b3} gives group A with two members
            // and weight 2, then group B with one member and weight 1.
            if ( (c[i] instanceof String) || (i == c.length - 1) )
            {
                int size = al.size();
                if ( pane != null && size > 0 )
                {
                    if (mode == LEFT_RIGHT)
                    {
                        // Weighting by member count gives larger groups a proportionally larger
                        // share of any extra space.
                        gbc.weightx = size;
                        pane.setLayout(new GridLayout(1, size));
                    }
                    else
                    {
                        gbc.weighty = size;
                        pane.setLayout(new GridLayout(size, 1));
                    }

                    for (int x=0; x<size; x++)
                        pane.add((JComponent)al.get(x));
                    
                    ret.add(pane, gbc);
                }
            }

            if ( c[i] instanceof String )
            {
                pane = new JPanel();
                pane.setBorder(BorderFactory.createTitledBorder((String)c[i]));
                al.clear();
            }
        }	    
	    
	    if ( title != null )
	        ret.setBorder(BorderFactory.createTitledBorder(title));
	    
	    // Putting the grid at WEST or NORTH of a BorderLayout keeps it at its preferred size along
	    // the stacking direction instead of stretching it to fill.
	    if ( (mode&PACKED) != 0 )
	    {
	        JPanel jp = new JPanel(new BorderLayout());
	        jp.add(ret, leftright?BorderLayout.WEST:BorderLayout.NORTH);
	        ret = jp;
	    }
	    
	    if ( (mode&SCROLLABLE) != 0 )
	        ret = new UScrollPane ( ret );
	    
        return ret;
    }
}
