/*
 * Renders the file pane's tree nodes, each of which must be a FileNode. The label shows the file
 * system's display name for the node's file, with an icon from getIcon. That icon comes either
 * from the platform FileSystemView or from the file chooser, depending on a flag in the owning UI.
 * It is brightened when the file is in the cut buffer. The leaf, open and closed icon getters
 * return the icon of the tree's currently selected node, falling back to the defaults only when
 * nothing is selected.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeCellRenderer;

class SyntheticaFileChooserUI$FilePane$TreeRenderer extends DefaultTreeCellRenderer {

    SyntheticaFileChooserUI$FilePane$TreeRenderer(SyntheticaFileChooserUI$FilePane sfcui$FilePane) {
        filePane = sfcui$FilePane;
    }

    @Override
    public Component getTreeCellRendererComponent
    (JTree treev, Object value, boolean sel, boolean expanded,
     boolean leaf, int row, boolean hasFocus) {

        // The superclass call sets colors, font and a default icon. The text and icon are then
        // overwritten. A value that is not a FileNode throws ClassCastException.
        super.getTreeCellRendererComponent
	    (treev, value, sel, expanded, leaf, row, hasFocus);

        File node = ((SyntheticaFileChooserUI$FilePane$FileNode) value).getFile();
        setText(fsv.getSystemDisplayName(node));
        setIcon(getIcon(node));

	return this;
    }

    @Override
    public Icon getLeafIcon() {
        // This uses the icon of the selected path's last node, not the node being painted.
        if (filePane.tree.getSelectionPath() == null)
            return super.getLeafIcon();
        return getIcon(((SyntheticaFileChooserUI$FilePane$FileNode) filePane.tree.getSelectionPath().
            getLastPathComponent()).getFile());
    }

    @Override
    public Icon getOpenIcon() {
        if (filePane.tree.getSelectionPath() == null)
            return super.getOpenIcon();
        return getIcon(((SyntheticaFileChooserUI$FilePane$FileNode) filePane.tree.getSelectionPath().
            getLastPathComponent()).getFile());
    }

    @Override
    public Icon getClosedIcon() {
        if (filePane.tree.getSelectionPath() == null)
            return super.getClosedIcon();
        return getIcon(((SyntheticaFileChooserUI$FilePane$FileNode) filePane.tree.getSelectionPath().
            getLastPathComponent()).getFile());
    }

    private Icon getIcon(File node) {
        Icon icon = null;
        // useSystemFileIcons switches between the platform's icon and JFileChooser.getIcon, which
        // goes through the chooser's file view.
        if (filePane.this$0.useSystemFileIcons)
            icon = fsv.getSystemIcon(node);
        else
            icon = filePane.this$0.getFileChooser().getIcon(node);
        
        // files in the cut buffer are shown with a brightened icon
        if (filePane.this$0.cutBuffer.contains(node))
            icon = filePane.this$0.createBrightIcon(icon);
        return icon;
    }

    /**
     * The platform FileSystemView is fetched once per renderer and used for both display names and
     * system icons.
     */
    private FileSystemView fsv = FileSystemView.getFileSystemView();
    final SyntheticaFileChooserUI$FilePane filePane;

}
