// Stand-in for the commercial JIDE class com.jidesoft.wizard.LeftPane: the panel a wizard shows at
// its left side; subclasses such as the project's GraphicLeftPane paint into it.
package com.jidesoft.wizard;

import javax.swing.JPanel;

public class LeftPane extends JPanel {
}
