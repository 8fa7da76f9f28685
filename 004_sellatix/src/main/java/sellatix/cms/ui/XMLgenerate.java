/*
 * Builds a modal dialog that lists the network elements able to export XML, then writes the ticked
 * ones into one DOM document and saves it to a file. generateXML creates the document's "network"
 * root, adds one checkbox per compatible element in collection order, and shows the dialog.
 * actionPerformed then handles the checkboxes, Select All, Cancel and OK. On OK it copies the
 * checkbox states into check and walks the element iterator again. Each ticked node model adds its
 * info to the shared document, and one status line per node goes to the log file. The document is
 * then serialized to the chosen XML file. Checkbox slots and check entries match compatible
 * elements only through their shared order, so both passes must filter with the same test.
 */
package sellatix.cms.ui;

import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.INodeType;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.ExtensionFileFilter;
import sellatix.util.gui.PersistentFileChooserPanel;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.DOMSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// This dialogue box shows the list of nodes from which one should choose a node
// for which xml should be genrated

public class XMLgenerate extends AbstractPane implements ActionListener{

    private JButton OKbutton;
    private JButton CancelButton;
    private JButton HelpButton;
    /**
     * Starts as the count of all network elements and sizes both arrays with one spare slot.
     * generateXML then overwrites it with the count of compatible elements, which bounds every
     * loop over CheckBoxList and check.
     */
    private int len=Network.instance().getAllElements().size();
    /**
     * Slot i holds the checkbox for the i-th compatible element in iteration order; slots at len
     * and beyond stay null.
     */
    private JCheckBox[] CheckBoxList=new JCheckBox[len+1];
    private JCheckBox SelectAll=new JCheckBox("Select All");
    /**
     * 1 where the matching checkbox was ticked when OK was pressed, 0 otherwise, indexed like
     * CheckBoxList.
     */
    private int[] check=new int[len+1];
    private INetElement ne=null;
    /**
     * Created in generateXML but only advanced in the OK handler, so the export pass walks the
     * collection from its start in the same order the checkboxes were built.
     */
    private Iterator itr;
    /**
     * One document shared by every exported node; node models append into it and it is serialized
     * once at the end.
     */
    private Document xmldoc=new DocumentImpl();
    private JDialog XmlDialog=new JDialog();
    private String fileName=null;
    private String logname=null;
    private JPanel NodeChoserPanelInner,ButtonsPanel,SelectXmlPanel,SelectLogPanel;

    private PersistentFileChooserPanel setupFile,setupLog;

    private static final SDebug db = new NetworkViewController.RvcDebug();

/* Function to create XML file.
   It displays the list of compatible nodes and then creates XML for selected nodes. */
    public void generateXML()
    {
        // The root is appended first so the document has a document element for the final
        // serialization to start from.
        Element xmlRoot=xmldoc.createElement("network");
        xmldoc.appendChild(xmlRoot);

        Collection cc=Network.instance().getAllElements();
        itr=cc.iterator();
        INodeModel nm;
        // Only a temporary value; it is replaced by the compatible-node count once the checkbox
        // loop finishes.
        len=cc.size()+1;

        // Because the dialog is modal, the setVisible call at the end blocks until OK or Cancel
        // disposes it.
        XmlDialog.setModal(true);
        XmlDialog.setTitle("Export Network Information into XML");
        XmlDialog.setResizable(false);
        XmlDialog.setBounds(600,350,550,400);

        NodeChoserPanelInner=new JPanel();
        NodeChoserPanelInner.setLayout(new BoxLayout(NodeChoserPanelInner,BoxLayout.Y_AXIS));

        SelectAll.setBackground(Color.WHITE);
        // Added before the node checkboxes so Select All stays the top row.
        NodeChoserPanelInner.add(SelectAll,NodeChoserPanelInner);


// populating node checkboxes. Showing only those nodes on which xml export is compatable

        Iterator it=cc.iterator();
        // Counts only compatible elements, so checkbox i belongs to the i-th element that passes
        // the test below.
        int i=0;
        while (it.hasNext())
        {
            ne=(INetElement)it.next();
            nm=ne.getNodeModel().getDelegate();
            // The OK handler repeats this exact test to keep its slot counter in step; changing
            // one copy without the other would pair checkboxes with the wrong nodes.
            if( Feature.provides(nm, Feature.XML_GENERATE) && nm.getPackageTypeStr().equals(INodeType.PACKAGE_TYPES[3]) )
            {
                CheckBoxList[i]=new JCheckBox(ne.getName());
                CheckBoxList[i].setBackground(Color.WHITE);
                CheckBoxList[i].setAlignmentX(Component.LEFT_ALIGNMENT);
                NodeChoserPanelInner.add(CheckBoxList[i],NodeChoserPanelInner);
                // Node checkboxes fall into the last else branch of actionPerformed, which updates
                // OK and Select All.
                CheckBoxList[i].addActionListener(this);
                i++;
            }

        }
        len=i;

        // With no compatible nodes, Select All is hidden and OK can never become enabled.
        if(len==0)
        { SelectAll.setVisible(false);

        }

        // Allows 25 px per node row plus one row for Select All; for example, 4 nodes give 125 px.
        // Once this exceeds the 175 px panel, the scroll pane scrolls.
        NodeChoserPanelInner.setBounds(0,0,550,len*25+25);

        NodeChoserPanelInner.setPreferredSize(new Dimension(100,len*25+25));

        JScrollPane sp=new JScrollPane(NodeChoserPanelInner);
        NodeChoserPanelInner.setBackground(Color.WHITE);

        JPanel NodeChooserPanel=new JPanel();
        NodeChooserPanel.setLayout(new GridLayout(1,1));
        NodeChooserPanel.setBounds(6,5,530,175);
        NodeChooserPanel.add(sp);
        NodeChooserPanel.setBorder(BorderFactory.createTitledBorder("Select Nodes to Export to XML (only compatible nodes in the network are shown)"));

        XmlDialog.add(NodeChooserPanel);

// choose xml file name from combo box.
        SelectXmlPanel=new JPanel(new FlowLayout(FlowLayout.LEFT,1,1) );
        SelectXmlPanel.setBorder(BorderFactory.createTitledBorder("Export XML to"));
        setupFile=new PersistentFileChooserPanel(null,true,"","",10);
        setupFile.setFileFilter(new ExtensionFileFilter("xml","XML files"));
        setupFile.initCombo();
        setupFile.setEditable(false);
        SelectXmlPanel.add(setupFile);
        SelectXmlPanel.setBounds(6,185,530,70);

// choose log file name from combo box.
        SelectLogPanel=new JPanel(new FlowLayout(FlowLayout.LEFT,1,1) );
        SelectLogPanel.setBorder(BorderFactory.createTitledBorder("Save Log to"));
        setupLog=new PersistentFileChooserPanel(null,true,"","",10);
        setupLog.setFileFilter(new ExtensionFileFilter("log","Log files"));
        setupLog.initCombo();
        setupLog.setEditable(false);
        SelectLogPanel.add(setupLog);
        SelectLogPanel.setBounds(6,260,530,70);

        SelectAll.addActionListener(this);


        ButtonsPanel=new JPanel();
        ButtonsPanel.setLayout(new BoxLayout(ButtonsPanel,BoxLayout.X_AXIS));
        OKbutton=new JButton(" OK ");
        CancelButton=new JButton("Cancel");

        CSHelpID helpID = getHelpID();
        HelpButton=new JButton("Help");
        ButtonsPanel.add(Box.createHorizontalGlue());
        ButtonsPanel.add(OKbutton);
        ButtonsPanel.add(Box.createHorizontalStrut(2));
        ButtonsPanel.add(CancelButton);
        ButtonsPanel.add(Box.createHorizontalStrut(2));
        if(helpID!=null)
            ButtonsPanel.add(new CSHelpButton(helpID));
        // OK stays disabled until at least one node checkbox is ticked.
        OKbutton.setEnabled(false);

        ButtonsPanel.setBounds(6,325,530,50);

        XmlDialog.add(SelectXmlPanel);
        XmlDialog.add(SelectLogPanel);
        XmlDialog.add(ButtonsPanel);
        OKbutton.addActionListener(this);
        CancelButton.addActionListener(this);
        HelpButton.addActionListener(this);

        // The dialog's content pane keeps its default BorderLayout, so each add takes the centre
        // slot and only the last one is laid out. Adding this hidden panel last leaves the earlier
        // panels at the bounds set on them above.
        JPanel DummyPanel=new JPanel();
        DummyPanel.setVisible(false);
        XmlDialog.add(DummyPanel);
        XmlDialog.setVisible(true);

    }



    /**
     * Dispatches on the event source; any source other than OK, Cancel or Select All is treated as
     * a node checkbox.
     */
    public void actionPerformed(ActionEvent event)
    {
        Object source=event.getSource();
        if( source==OKbutton)
        {
            // An empty name from either chooser shows an error and returns with the dialog still
            // open, so the user can correct it.
            fileName=setupFile.getSelectedFileName();
            logname=setupLog.getSelectedFileName();

        // error message if log file or xml file name not specified.
            if(fileName.equals(""))
            {
                ErrorMsg.displayDetailed(XmlDialog,NEMC.EID_XML_NAME_NULL,"");

                return;

            }

            if(logname.equals(""))
            {
                ErrorMsg.displayDetailed(XmlDialog,NEMC.EID_LOG_NAME_NULL,"");

                return;

            }


            // States are copied before dispose so the export below no longer needs the dialog's
            // components.
            for(int i=0;i<len;i++)
            {
                if(CheckBoxList[i].isSelected()==true)
                {
                    check[i]=1;
                }
                else
                {
                    check[i]=0;
                }
            }
            // Disposing the modal dialog unblocks the setVisible call in generateXML; the export
            // below still runs inside this event handler.
            XmlDialog.dispose();

        // xml file name should have .xml extension
            int i=0;
            // Extensions are added only when missing; for example, "net" becomes "net.xml" while
            // "run.log" is left unchanged.
            if(!fileName.endsWith(".xml"))
                fileName+=".xml";
            if(!logname.endsWith(".log"))
                logname+=".log";

            INodeModel nm=null;
            try
            {
                FileWriter fw=new FileWriter(logname);
                BufferedWriter xfw=new BufferedWriter(fw);

        // for each selected node add info to xml using node model and write status in log file.
                while(itr.hasNext())
                {
                    ne=(INetElement)itr.next();

                    // An uninitialised compatible node is logged as failed only if its slot is
                    // ticked. It still uses up its slot, so i is advanced.
                    if(!(ne.isInited()))
                    {
                        nm=ne.getNodeModel().getDelegate();
                        if( Feature.provides(nm, Feature.XML_GENERATE) && nm.getPackageTypeStr().equals(INodeType.PACKAGE_TYPES[3]) )
                        {
                            if(check[i]==1)
                            {
                                xfw.write("Exporting node "+ne.getName()+"\n");
                                xfw.write("Failed. Node not initialised\n");

                            }
                            i++;
                        }
                        continue;
                    }

                    nm=ne.getNodeModel().getDelegate();
                    if( Feature.provides(nm, Feature.XML_GENERATE) && nm.getPackageTypeStr().equals(INodeType.PACKAGE_TYPES[3]) )
                    {
                        // An unticked compatible node takes up its slot but writes nothing to the
                        // log.
                        if(check[i]==0)
                        {
                            i++;
                            continue;
                        }
                        xfw.write("Exporting node "+ne.getName()+"\n");
                        // The node model adds its info to the shared document; it runs only for
                        // initialised, ticked, compatible nodes.
                        nm.getNodeInfo(xmldoc);
                        i++;
                        xfw.write("Success\n");
                    }

                }
                xfw.close();

            }
            catch(IOException e)
            {
                // An IOException during logging is printed only when debugging is on, and the XML
                // file is still written below.
                if(db.on())
                    db.printStackTrace(e);
            }

// serialize the xml doc to file
            try
            {
                String dtdName="mp-schema.dtd";
                FileOutputStream xmlFOS=new FileOutputStream(fileName);
                // ISO-8859-1 output with one-space indenting. The doctype has only a system id, so
                // the file declares mp-schema.dtd.
                OutputFormat of=new OutputFormat("XML","ISO-8859-1",true);
                of.setIndent(1);
                of.setIndenting(true);
                of.setDoctype(null,dtdName);
                XMLSerializer serializer=new XMLSerializer(xmlFOS,of);
                DOMSerializer ds=serializer.asDOMSerializer();
                // Serialization starts from the "network" root, so everything the node models
                // added under it is written out.
                ds.serialize(xmldoc.getDocumentElement());
                xmlFOS.close();
            }
            catch(FileNotFoundException e)
            {
                 if(db.on())
                    db.printStackTrace(e);
            }
            catch(IOException e)
            {
                 if(db.on())
                    db.printStackTrace(e);
            }

        }
        else if(source==CancelButton)
        {
            // Cancel closes the dialog without writing either file.
            XmlDialog.dispose();
        }
        else if(source==SelectAll)
        {
            // Ticks or clears every node checkbox to match Select All, and enables OK only when
            // all are ticked.
            boolean checkAll=false;
            int i=0;
            if(SelectAll.isSelected())
            {
                checkAll=true;
            }
            for(i=0;i<len;i++)
            {
                CheckBoxList[i].setSelected(checkAll);
            }

            OKbutton.setEnabled(checkAll);

        }
        else
        {
            // Recomputes both flags over the first len boxes. For example, with 2 of 3 ticked, OK
            // is enabled and Select All is cleared. This branch runs only from a node checkbox, so
            // len is at least 1 and index 0 exists.
            boolean CheckAll=CheckBoxList[0].isSelected();
            boolean atlist1=CheckBoxList[0].isSelected();



      // OK button enabled if atlist one node is selected.
            for(int i=1;i<len;i++)
            {
                atlist1=atlist1 || CheckBoxList[i].isSelected();
                CheckAll=CheckAll && CheckBoxList[i].isSelected();
            }
            OKbutton.setEnabled(atlist1);

            if(CheckAll==true)
            SelectAll.setSelected(true);
            else
            SelectAll.setSelected(false);


        }
    }



    public void leavingPage() throws Exception
    {

        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void enteringPage() throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void refresh() throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Read by generateXML to decide whether a context-help button is added to the button row.
     */
    public CSHelpID getHelpID() {
        return NetCSHelpConst.XMLgenerate;
    }

    /**
     * Only the superclass is set up here; the dialog is built when generateXML is called.
     */
    public XMLgenerate() {
        super("abstractpane");
    }
}
