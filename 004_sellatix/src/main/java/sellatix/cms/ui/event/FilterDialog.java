/*
 * Modal dialog that holds one FilterPropertySheet for the given filter. It is parented to the
 * frame that contains the owner pane, sized 525 by 330 and centred on that frame.
 */
package sellatix.cms.ui.event;

import sellatix.cms.model.event.EventFilter;
import sellatix.cms.ui.AbstractPane;

import javax.swing.JDialog;

public class FilterDialog extends JDialog {
    
    public FilterDialog(AbstractPane owner, EventFilter af, String title) {
        super(javax.swing.JOptionPane.getFrameForComponent(owner), title, true);
                
        // Closing the window disposes the dialog.
        this.addWindowListener( new java.awt.event.WindowAdapter() {
           public void windowClosing( java.awt.event.WindowEvent e ) {
              dispose();
           }
        });

        getContentPane().add(new FilterPropertySheet(this, af));
        this.setSize(new java.awt.Dimension(525, 330));
        this.setLocationRelativeTo(javax.swing.JOptionPane.
                getFrameForComponent(owner));
    }
}
