/*
 * Performs a ClassLookAndFeel switch as a Runnable, which ClassLookAndFeel.actionPerformed runs
 * directly on the event dispatch thread or posts there with invokeLater. It reads the owner's
 * flags, class name, components and full name at run time rather than copying them.
 */
package com.daltevex.lookandfeel;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Installs the L&F of a {@link ClassLookAndFeel} and refreshes its components.
 */
class LookAndFeelApplier implements Runnable {

    final ClassLookAndFeel owner;
    
    LookAndFeelApplier(ClassLookAndFeel owner) {
        this.owner = owner;
    }

    public void run() {
        // The screen menu bar property is set only when decorations are off, and nothing here
        // clears it again.
        if (!owner.isUseDecorations()) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        }
        // For owners built with decorated set, new frames and dialogs get look and feel window
        // decorations; this static setting is not reset here when another look and feel is chosen.
        if (owner.decorated) {
            JFrame.setDefaultLookAndFeelDecorated(true);
            JDialog.setDefaultLookAndFeelDecorated(true);
        }

        try {
            UIManager.setLookAndFeel(owner.className);
            if (owner.components != null) {
                for (Object each : owner.components) {
                    Component component = (Component) each;
                    SwingUtilities.updateComponentTreeUI(component);
                    // Each frame is hidden and shown again after its tree update, so it is
                    // redisplayed with the new UI delegates.
                    if (component instanceof JFrame) {
                        JFrame frame = (JFrame)component;
                        frame.setVisible(false);
                        frame.setVisible(true);
                    }
                }
            }
        } catch (UnsupportedLookAndFeelException e) {
            // Every failure, including a missing class, only prints the full name and the error,
            // and any components not yet reached stay unrefreshed.
            System.out.println("Couldn't load " + owner.fullName + " " + e);
        } catch (NoClassDefFoundError e) {
            System.out.println("Couldn't load " + owner.fullName + " " + e);
        } catch (Exception e) {
            System.out.println("Couldn't load " + owner.fullName + " " + e);
        }
    }
}
