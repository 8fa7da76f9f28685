/*
 * Builds the Visual Designer's menu bar and its "Standard" toolbar, and defines the shared static
 * actions that both of them fire. Each action works on the project held by VisualDesigner's
 * workspace: it creates, opens or saves that project, previews its layout in a JFrame, JDialog or
 * JInternalFrame, or starts the source generation wizard. The menus and the toolbar register the
 * same action instances, so a menu item and its toolbar button always do the same thing. The
 * preview actions first fetch the project as a DOM Document, then load it into a sample container
 * and reset its docking and dockable-bar managers to their defaults.
 */
package com.jidesoft.designer;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.CommandBarFactory;
import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.templates.SampleDialog;
import com.jidesoft.templates.SampleFrame;
import com.jidesoft.templates.SamplePanel;
import com.jidesoft.wizard.WizardDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Each method is static, so callers get the bars without an instance, and no field is changed
 * after class initialization.
 */
class DesignerCommandBarFactory extends CommandBarFactory {
    public static final AbstractAction _newAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            // The workspace creates the project first, and the design frame's loadProject runs
            // only after that call returns; reversing the two would make the design view load
            // before the new project exists.
            VisualDesigner.getWorkspace().newProject();
            VisualDesigner.getDesignDockableFrame().loadProject();
        }
    };

    public static final AbstractAction _openAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            // Open follows the same two-step order as New: the workspace loads the project, then
            // the design frame reloads.
            VisualDesigner.getWorkspace().loadProject();
            VisualDesigner.getDesignDockableFrame().loadProject();
        }
    };

    public static final AbstractAction _saveAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            VisualDesigner.getWorkspace().saveProject(false);
        }
    };

    public static final AbstractAction _saveAsAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            VisualDesigner.getWorkspace().saveAsProject();
        }
    };

    /**
     * Shared by the Tools menu, the split button's main click and its "Preview in JFrame" entry.
     */
    public static final AbstractAction _previewInJFrameAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            try {
                // getProject can throw ParserConfigurationException; it is caught below, and its
                // message goes to the status bar instead of opening a frame.
                Document doc = VisualDesigner.getWorkspace().getProject();
                SampleFrame frame = new SampleFrame("Preview of initial layout designed by Visual Designer");
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                // The layout is loaded before both managers are reset, so the reset works on the
                // panes and bars that the document defined.
                frame.load(doc);
                frame.getDockingManager().resetToDefault();
                frame.getDockableBarManager().resetToDefault();
                frame.toFront();
            }
            catch (ParserConfigurationException e1) {
                VisualDesigner.setStatus("Previewing layout failed because " + e1.getLocalizedMessage());
            }
        }
    };

    public static final AbstractAction _previewInJDialogAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            try {
                Document doc = VisualDesigner.getWorkspace().getProject();
                SampleDialog dialog = new SampleDialog(VisualDesigner.getMainFrame(), "Preview of initial layout designed by Visual Designer");
                // Modal, so while the preview is open the user can't interact with the designer's
                // main frame.
                dialog.setModal(true);
                // JDialog also implements WindowConstants, so this JFrame constant is the same
                // dispose-on-close value.
                dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                dialog.load(doc);
                // Automatic initial showing is switched off for both managers before the reset.
                // After the reset, showInitial is called explicitly, and only on the docking
                // manager.
                dialog.getDockableBarManager().setShowInitial(false);
                dialog.getDockingManager().setShowInitial(false);
                dialog.getDockingManager().resetToDefault();
                dialog.getDockableBarManager().resetToDefault();
                dialog.getDockingManager().showInitial();
                dialog.toFront();
            }
            catch (ParserConfigurationException e1) {
                VisualDesigner.setStatus("Previewing layout failed because " + e1.getLocalizedMessage());
            }
        }
    };

    public static final AbstractAction _previewInInternalFrameAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            try {
                // A separate top-level JFrame hosts a desktop pane, and the preview runs inside an
                // internal frame on that desktop.
                JFrame frame = new JFrame("Preview of initial layout designed by Visual Designer");
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.setIconImage(JideIconsFactory.getImageIcon("jide/jide32.png").getImage());
                JDesktopPane desktop = new JDesktopPane();
                // pack() below sizes the frame from this preferred size, so the desktop opens at
                // 800 by 600 pixels.
                desktop.setPreferredSize(new Dimension(800, 600));
                frame.getContentPane().add(desktop);
                JInternalFrame internalFrame = new JInternalFrame("Initial Layout");
                internalFrame.setResizable(true);
                internalFrame.setMaximizable(true);
                internalFrame.setClosable(true);
                desktop.add(internalFrame);
                // The frame, desktop and internal frame already exist at this point; if getProject
                // throws, they are left built but never shown.
                Document doc = VisualDesigner.getWorkspace().getProject();
                final SamplePanel panel = new SamplePanel(internalFrame);
                internalFrame.getContentPane().add(panel);
                // The listener is attached before load, and closing the internal frame disposes
                // both of the panel's managers. Without it they would outlive the closed frame.
                internalFrame.addInternalFrameListener(new InternalFrameAdapter() {
                    public void internalFrameClosing(InternalFrameEvent e) {
                        panel.getDockingManager().dispose();
                        panel.getDockableBarManager().dispose();
                    }
                });
                // Load and reset happen before pack and setVisible, so the frame opens with the
                // designed layout already in place.
                panel.load(doc);
                panel.getDockingManager().resetToDefault();
                panel.getDockableBarManager().resetToDefault();
                frame.pack();
                frame.setVisible(true);
                frame.toFront();
            }
            catch (ParserConfigurationException e1) {
                VisualDesigner.setStatus("Previewing layout failed because " + e1.getLocalizedMessage());
            }
        }
    };

    public static AbstractAction _sourceGenAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            // A fresh SourceGenData is created on each click, so the wizard never sees values left
            // over from an earlier run.
            SourceGenData data = new SourceGenData();
            WizardDialog dialog = new SourceGenWizard(VisualDesigner.getMainFrame(), data);
            // The wizard is centred first and then shown.
            JideSwingUtilities.centerWindow(dialog);
            dialog.setVisible(true);
        }
    };


    /**
     * The container argument is used only by the look-and-feel menu. The bar can float, but it
     * can't be hidden or rearranged, and it stretches across its side. The menus are added in the
     * order File, View, Tools, look and feel.
     */
    public static CommandBar createMenuCommandBar(Container container) {
        CommandMenuBar menu = new CommandMenuBar("Menu Bar");

        menu.setInitSide(1);
        menu.setInitIndex(0);
        menu.setPaintBackground(false);
        menu.setStretch(true);
        menu.setFloatable(true);
        menu.setHidable(false);
        menu.setRearrangable(false);

        menu.add(createFileMenu());
        menu.add(createViewMenu());
        menu.add(createToolsMenu());
        menu.add(createLookAndFeelMenu(container));
        return menu;
    }

    /**
     * Builds the File menu. Its first four items call the shared project actions, and Exit calls
     * VisualDesigner.clearUp.
     */
    private static JMenu createFileMenu() {
        JideMenu menuFile = new JideMenu("File");
        menuFile.setMnemonic('F');

        // The int argument of this JMenuItem constructor is the mnemonic, so VK_N makes N this
        // item's mnemonic. The other File items use the same form.
        JMenuItem menuItemFileNew = new JMenuItem("New", KeyEvent.VK_N);
        menuItemFileNew.setIcon(DesignerIconsFactory.getImageIcon("icons/new.png"));
        menuItemFileNew.addActionListener(_newAction);
        menuFile.add(menuItemFileNew);
        JMenuItem menuItemFileOpen = new JMenuItem("Open", KeyEvent.VK_O);
        menuItemFileOpen.setIcon(DesignerIconsFactory.getImageIcon("icons/open.png"));
        menuItemFileOpen.addActionListener(_openAction);
        menuFile.add(menuItemFileOpen);
        JMenuItem menuItemFileSave = new JMenuItem("Save", KeyEvent.VK_S);
        menuItemFileSave.setIcon(DesignerIconsFactory.getImageIcon("icons/save.png"));
        menuItemFileSave.addActionListener(_saveAction);
        menuFile.add(menuItemFileSave);
        JMenuItem menuItemFileSaveAs = new JMenuItem("Save as ...", KeyEvent.VK_A);
        menuItemFileSaveAs.setIcon(DesignerIconsFactory.getImageIcon("icons/saveAs.png"));
        menuItemFileSaveAs.addActionListener(_saveAsAction);
        menuFile.add(menuItemFileSaveAs);

        menuFile.addSeparator();

        JMenuItem menuItemFileExit = new JMenuItem("Exit", KeyEvent.VK_X);
        menuItemFileExit.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                VisualDesigner.clearUp();
            }
        });
        menuFile.add(menuItemFileExit);
        return menuFile;
    }

    /**
     * Builds the View menu. Its two items bring the design and property dockable frames forward
     * through VisualDesigner. Their icons go through the constructor and their mnemonics are set
     * separately.
     */
    private static JMenu createViewMenu() {
        JideMenu menuView = new JideMenu("View");
        menuView.setMnemonic('V');

        JMenuItem menuItemViewDesign = new JMenuItem("Design", DesignerIconsFactory.getImageIcon("icons/design.png"));
        menuItemViewDesign.setMnemonic('D');
        menuItemViewDesign.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                VisualDesigner.showDesignDockableFrame();
            }
        });
        menuView.add(menuItemViewDesign);


        JMenuItem menuItemViewProperty = new JMenuItem("Property", DesignerIconsFactory.getImageIcon("icons/property.png"));
        menuItemViewProperty.setMnemonic('P');
        menuItemViewProperty.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                VisualDesigner.showPropertyDockableFrame();
            }
        });
        menuView.add(menuItemViewProperty);

        return menuView;
    }

    /**
     * Builds the Tools menu. It offers the three preview actions, a separator and then source
     * generation, and it reuses the same action objects as the toolbar's split button.
     */
    private static JMenu createToolsMenu() {
        JideMenu menuTools = new JideMenu("Tools");
        menuTools.setMnemonic('T');

        JMenuItem menuItemToolsFrame = new JMenuItem("Preview in JFrame", DesignerIconsFactory.getImageIcon("icons/preview.png"));
        menuItemToolsFrame.setMnemonic('F');
        menuItemToolsFrame.addActionListener(_previewInJFrameAction);
        menuTools.add(menuItemToolsFrame);

        JMenuItem menuItemToolsDialog = new JMenuItem("Preview in JDialog");
        menuItemToolsDialog.setMnemonic('D');
        menuItemToolsDialog.addActionListener(_previewInJDialogAction);
        menuTools.add(menuItemToolsDialog);

        JMenuItem menuItemToolsFloatingFrame = new JMenuItem("Preview in JInternalFrame");
        menuItemToolsFloatingFrame.setMnemonic('I');
        menuItemToolsFloatingFrame.addActionListener(_previewInInternalFrameAction);
        menuTools.add(menuItemToolsFloatingFrame);

        menuTools.addSeparator();

        JMenuItem menuItemToolsSourceGen = new JMenuItem("Source Generation ...", DesignerIconsFactory.getImageIcon("icons/sourcegen.png"));
        menuItemToolsSourceGen.setMnemonic('S');
        menuItemToolsSourceGen.addActionListener(_sourceGenAction);
        menuTools.add(menuItemToolsSourceGen);
        return menuTools;
    }

    /**
     * Builds a Help menu of two items, each given a mnemonic. Neither item has an action listener
     * attached.
     */
    private static JMenu createHelpMenu() {
        JideMenu menuHelp = new JideMenu("Help");
        menuHelp.setMnemonic('H');

        JMenuItem menuItemHelpTopic = new JMenuItem("Help Topic", DesignerIconsFactory.getImageIcon("icons/help.png"));
        menuItemHelpTopic.setMnemonic('H');
        menuHelp.add(menuItemHelpTopic);

        JMenuItem menuItemViewTutorial = new JMenuItem("View Tutorial (Flash Demo)");
        menuItemViewTutorial.setMnemonic('V');
        menuHelp.add(menuItemViewTutorial);

        return menuHelp;
    }

    /**
     * Builds the "Standard" toolbar: New, Open and Save buttons, a separator, a preview split
     * button and a source generation button, each wired to the matching shared action.
     */
    public static CommandBar createStandardCommandBar() {
        CommandBar bar = new CommandBar("Standard");
        bar.setInitSide(1);
        bar.setInitMode(2);
        bar.setInitIndex(1);
        AbstractButton button = createButton(DesignerIconsFactory.getImageIcon("icons/new.png"));
        button.setToolTipText("Create a new layout");
        button.addActionListener(_newAction);
        bar.add(button);

        button = createButton(DesignerIconsFactory.getImageIcon("icons/open.png"));
        button.setToolTipText("Open an existing layout");
        button.addActionListener(_openAction);
        bar.add(button);

        button = createButton(DesignerIconsFactory.getImageIcon("icons/save.png"));
        button.setToolTipText("Save current layout");
        button.addActionListener(_saveAction);
        bar.add(button);

        bar.addSeparator();

        // Container.add returns the component it was given, so the cast gets back the
        // JideSplitButton built by createSplitButton. A plain click on the button runs the JFrame
        // preview.
        JideSplitButton splitButton = (JideSplitButton) bar.add(createSplitButton(DesignerIconsFactory.getImageIcon("icons/preview.png")));
        splitButton.setToolTipText("Preview current design");
        splitButton.addActionListener(_previewInJFrameAction);

        // The drop-down part of the split button lists all three preview targets, so the JDialog
        // and JInternalFrame previews can also be reached from the toolbar.
        JMenuItem menuItemToolsFrame = new JMenuItem("Preview in JFrame");
        menuItemToolsFrame.setMnemonic('F');
        menuItemToolsFrame.addActionListener(_previewInJFrameAction);
        splitButton.add(menuItemToolsFrame);

        JMenuItem menuItemToolsDialog = new JMenuItem("Preview in JDialog");
        menuItemToolsDialog.setMnemonic('D');
        menuItemToolsDialog.addActionListener(_previewInJDialogAction);
        splitButton.add(menuItemToolsDialog);

        JMenuItem menuItemToolsFloatingFrame = new JMenuItem("Preview in JInternalFrame");
        menuItemToolsFloatingFrame.setMnemonic('I');
        menuItemToolsFloatingFrame.addActionListener(_previewInInternalFrameAction);
        splitButton.add(menuItemToolsFloatingFrame);
        bar.add(splitButton);

        // Uses the same sourcegen icon and action as the Tools menu's "Source Generation ..."
        // item.
        AbstractButton button3 = createButton(DesignerIconsFactory.getImageIcon("icons/sourcegen.png"));
        button3.setToolTipText("Source Generation ...");
        button3.addActionListener(_sourceGenAction);
        bar.add(button3);
        return bar;
    }
}
