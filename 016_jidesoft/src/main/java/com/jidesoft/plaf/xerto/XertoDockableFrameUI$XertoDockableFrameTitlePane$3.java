/*
 * Action listener that, whenever an action fires, clears the rollover flag on the title pane's
 * second button's model, so the model stops reporting the pointer as over it.
 */
package com.jidesoft.plaf.xerto;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XertoDockableFrameUI$XertoDockableFrameTitlePane$3 implements ActionListener {
    final XertoDockableFrameUI.XertoDockableFrameTitlePane titlePane;

    XertoDockableFrameUI$XertoDockableFrameTitlePane$3(XertoDockableFrameUI.XertoDockableFrameTitlePane titlepane) {
      titlePane = titlepane;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
      titlePane.secondButton.getModel().setRollover(false);
    }
  }
