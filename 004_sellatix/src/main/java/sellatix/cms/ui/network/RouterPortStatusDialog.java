/*
 * Dialog that runs a CLI show-controller query for one node and controller and shows the router's
 * text output read-only. Close and Export buttons sit below it. The node and controller names
 * travel to the superclass as a Pair, and initContentPane reads them back from its argument: the
 * first names the target of the action, the second is the query key. Export writes the displayed
 * text to a file the user picks.
 */
package sellatix.cms.ui.network;

import sellatix.cms.ui.UiToolkit;
import sellatix.util.KEMC;
import sellatix.util.KErrorMsg;
import sellatix.util.Pair;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.PersistentFileChooserDialog;
import sellatix.util.gui.UDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.tty.CLIShowControllerDwdmAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Shows the router port status for the given router and port. If the
 * operation fails, a message is shown instead of the router output.
 */
class RouterPortStatusDialog extends UDialog implements ActionListener {
    private JButton closeButton;
    private JButton exportButton;
    private JPanel buttonPanel;
    private final static String TITLE_PREFIX = "Port status for ";
    private JTextArea text; 
    private UScrollPane scroll;

    // Export to file path..
    private static final String EXPORT_PATH = "ctc";
    private static final String EXPORT_PROP = "export.file.path";

    public RouterPortStatusDialog(String nodeName, String controllerName) {
	// The title is built from the controller name only, while the Pair carries both names for
	// initContentPane.
	super(UiToolkit.instance().getApplicationFrame(), TITLE_PREFIX + controllerName,
		false, new Pair(nodeName, controllerName));
    }

    protected void initContentPane(JPanel pane, Object argument) {
        Pair pair = (Pair)argument;
        CLIShowControllerDwdmAction action = 
            new CLIShowControllerDwdmAction((String)pair.getFirst());
 
        String output = "";
        output = action.get((String)pair.getSecond());

        // An empty reply is replaced by a readable message, so the text area never opens blank.
        if ("".equals(output))
            output = "Unable to retreive router port status";

        text = new JTextArea(output);
        text.setEditable(false);
        // Line wrapping is off so the router's column layout stays intact; the scroll pane handles
        // wide lines.
        text.setLineWrap(false);
        scroll = new UScrollPane(text);

        scroll.setPreferredSize(new Dimension(400, 400));
        pane.add(scroll, BorderLayout.CENTER);

        closeButton = new JButton("Close");
        closeButton.addActionListener(this);
        exportButton = new JButton("Export");
        exportButton.addActionListener(this);
        buttonPanel = new JPanel();
        buttonPanel.add(closeButton); buttonPanel.add(exportButton);
        pane.add(buttonPanel, BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent e) {
	     //Export button
	    if(e.getSource() == exportButton) {
	    	 File f = PersistentFileChooserDialog.getFileUseChooser(
			    UiToolkit.instance().getApplicationFrame(),
			    (byte) 2,
			    EXPORT_PATH, EXPORT_PROP,
			    null);
		
			  // A null file from the chooser ends the action without writing anything.
			  if(f != null) {
			      if (f.exists()) {
				  boolean continueDialog = SellatixDialog.yesNoDialog(
						      UiToolkit.instance().getApplicationFrame(), 
						      "The file " + f.getAbsolutePath() + " already exists." +
						      "\nDo you want to replace it?", "File Export");
				  // Declining the overwrite prompt leaves the existing file as it was.
				  if (continueDialog == false) 
					  return;
			      }//f.exists
			      try {
					     //save to local file.
					     BufferedWriter bw = new BufferedWriter(new FileWriter(f));
					     bw.write(text.getText());
					     bw.close(); 
					  //report exception
				  }catch (IOException exp) {
			    	  	// The error dialog shows the absolute path of the file that could not be
			    	  	// written.
			    	  	String em = KErrorMsg.getString(KEMC.EID_FILE_SAVE_EXCEPTION_PARAM_1, f.getAbsolutePath());
			    	  	SellatixDialog.errorDialog(UiToolkit.instance().getApplicationFrame(), em);
	 			  }
			  }
	  }
	    
	    else if(e.getSource() == closeButton) {
		dispose();
	  }
    }

    /**
     * Checks that a file can be written by creating it and writing "test" into it, so any existing
     * content is replaced. On any exception it shows the save error and returns false. The finally
     * block closes the writer on both paths.
     */
    protected  boolean isValidFileName(String fName){
	 	 
	  FileWriter fWriter = null;
	  try{
	 	 fWriter = new FileWriter(fName);
	 	 fWriter.write("test");
	 	 fWriter.flush();
	 	 return true;
	  }catch(Exception e){
	 	String em = KErrorMsg.getString(KEMC.EID_FILE_SAVE_EXCEPTION_PARAM_1, fName);
	  	SellatixDialog.errorDialog(UiToolkit.instance().getApplicationFrame(), em);	
	 	 return false;
	   }finally{
	 	  try{
	 	 	 if(fWriter!=null) 
	 	 		fWriter.close();
	 	  }catch(IOException e){}
	     }//end of finally
	}//isValidFileName
}
