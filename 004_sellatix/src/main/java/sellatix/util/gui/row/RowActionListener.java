/*
 * Callback that receives an action event together with the index of its row.
 */
package sellatix.util.gui.row;

import java.awt.event.ActionEvent;

public interface RowActionListener {
   public void actionPerformed(ActionEvent ae, int row);
}
