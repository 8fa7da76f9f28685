/*
 * Builds a test frame with a UToolBar at its top holding three buttons; each click adds a new
 * button, labelled with a running count, to the toolbar's left user, right user or right system
 * area, chosen by which button was clicked.
 */
package sellatix.util.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

class UToolBarTest extends JFrame implements ActionListener {

  UToolBar tb = new UToolBar();
  JButton left = new JButton("Left");
  JButton rightUser = new JButton("RightUser");
  JButton rightSys = new JButton("RightSys");

  UToolBarTest() {
    super("UToolBarTest");
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tb, BorderLayout.NORTH);
    tb.add(left);
    tb.add(rightUser);
    tb.add(rightSys);
    left.addActionListener(this);
    rightUser.addActionListener(this);
    rightSys.addActionListener(this);
  }

  /**
   * One counter serves all three buttons, so labels share one sequence: clicking Left then
   * RightSys yields "L1" then "RS2".
   */
  int cyclic = 0;

  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    cyclic++;
    if (obj == left) tb.add(new JButton("L" + cyclic), UToolBar.LEFT_USER_AREA);
    else if (obj == rightUser) tb.add(new JButton("RU" + cyclic), UToolBar.RIGHT_USER_AREA);
    else if (obj == rightSys) tb.add(new JButton("RS" + cyclic), UToolBar.RIGHT_SYSTEM_AREA);
  }
}
