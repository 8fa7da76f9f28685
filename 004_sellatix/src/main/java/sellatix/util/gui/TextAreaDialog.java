package sellatix.util.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Provides a quick dialog which shows text in a text area.
 *
 */

public class TextAreaDialog extends JDialog {

    private JButton okButton = new JButton("OK");
    private JTextArea textArea;
    private String msg;
    /**
     * Preferred size of the scroll pane, set from init before the panel is built.
     */
    private int width, height;
    JScrollPane areaScrollPane;
    /**
     * When true, text does not wrap and a horizontal scroll bar is always shown instead.
     */
    private boolean onlyForCFM;
	 /** Displays a text area with word wrapping in the default size.*/
    public TextAreaDialog(Frame parent, 
        String title, String msg){
	    super(parent, title, true);
        init(parent, msg, 250, 200);
	}
	
    /** Displays a text area with word wrapping in the given size.*/
    public TextAreaDialog(Frame parent, 
        String title, String msg, int width, int height){
	    super(parent, title, true);
        init(parent, msg, width, height);
    }

    /**
    * Displays a text area which can show horizontal scroll
    */
    public TextAreaDialog(Frame parent, 
        String title, String msg, int width, int height, boolean cfm){
        // The flag is set before init because getTextPanel reads it while the contents are built.
        super(parent, title, true);
        onlyForCFM = cfm;
        init(parent, msg, width, height);
    }

    // Initialization of the dialog items.
    private void init(Frame parent, String msg, int width, int height){

    addWindowListener(new WindowAdapter() {
	 	public  void windowClosing(WindowEvent e) {
		    dispose();
		}
	    });
                
        this.msg = msg;
	    this.width = width;
        this.height = height;
	    Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(getTextPanel(), BorderLayout.CENTER);
        cp.add(getButtonPanel(), BorderLayout.SOUTH);

        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /** Gets the text area of this dialog.*/
    public JTextArea getInnerTextArea(){
        return textArea;
    }

    /**
     * Creates a new text area each call and replaces textArea, so getInnerTextArea returns the one
     * from the last call.
     */
    public JScrollPane getTextPanel(){
	    textArea = new JTextArea();
	    textArea.setEditable(false); 
	    textArea.setText(msg);
	    textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        areaScrollPane = new JScrollPane(textArea);
        areaScrollPane.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        if(onlyForCFM)
        {
            textArea.setLineWrap(false);
            textArea.setWrapStyleWord(false);
            // Without line wrapping, long lines scroll sideways when needed.
            areaScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        }
	    areaScrollPane.setPreferredSize(new Dimension(width, height));
	    return areaScrollPane;
    }
	
    // Builds the panel holding the OK button.
    private JPanel getButtonPanel() {
	JPanel pan = new JPanel();
	pan.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5 ));
	okButton.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
		    dispose();
		}
	    });
	pan.add(okButton);
	return pan;
    }
}
