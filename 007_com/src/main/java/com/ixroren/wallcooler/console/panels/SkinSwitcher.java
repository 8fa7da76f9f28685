/*
 * Applies one of three color schemes to the console's main window. The first call also does a
 * one-time setup: system look and feel, decorated frames and dialogs, and the JIDE extension.
 * Later calls return early when the window's stored panel index already equals the requested skin.
 * Otherwise the index is updated and the window is hidden while the painter, tray icon and
 * dockable bars are refreshed; the whole switch is timed.
 */
package com.ixroren.wallcooler.console.panels;

import com.obmevel.util.Log;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.office2003.Office2003Painter;
import com.ixroren.wallcooler.console.MainFrame;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class SkinSwitcher
{
    public static final int SKIN_NORMAL = 0;
    public static final int SKIN_METALLIC = SKIN_NORMAL + 1;
    public static final int SKIN_GRAY = SKIN_NORMAL + 2;

    public static final int SKIN_DEFAULT = SKIN_NORMAL;
    public static final int SKIN_NONE = -1;

    /**
     * Guards the one-time setup; it is only read and written inside the synchronized setSkin.
     */
    private static boolean initialized = false;

    public static synchronized void setSkin(int skin)
    {
        if(!initialized)
        {
            // Set before the try, so a failing setLookAndFeel is never retried; its exceptions are
            // only printed and setup continues.
            initialized = true;
            try
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            catch(ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            catch(InstantiationException e)
            {
                e.printStackTrace();
            }
            catch(IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch(UnsupportedLookAndFeelException e)
            {
                e.printStackTrace();
            }
            JFrame.setDefaultLookAndFeelDecorated(true);
            JDialog.setDefaultLookAndFeelDecorated(true);

            LookAndFeelFactory.installJideExtension(3);
        }

        MainFrame mw = WallCoolerConsoleManager.getInstance().getMainWindow();
        // The window's panel index holds the current skin, so repeating the same value does
        // nothing.
        if(mw.getPanelIndex() == skin)
            return;

        mw.setPanelIndex(skin);
        // Shown again only after the component tree is updated.
        mw.getRootPane().setVisible(false);
        mw.setIgnoreRepaint(true);

        // Unmatched values, such as SKIN_NONE (-1), keep NormalColor; for example, skin 2 gives
        // "Gray".
        String name = "NormalColor";
        if(skin == SKIN_NORMAL)
        {
            name = "NormalColor";
        }
        else if(skin == SKIN_METALLIC)
        {
            name = "Metallic";
        }
        else if(skin == SKIN_GRAY)
        {
            name = "Gray";
        }

        long beginMillis = Log.startTimer("UpdateSkin: " + skin);

        mw.getContentPane().setIgnoreRepaint(true);

        Office2003Painter painter = (Office2003Painter) Office2003Painter.getInstance();
        painter.setColorName(name);

        mw.updateTrayIcon();
        com.jidesoft.action.DockableBarManager dw = mw.getDockableBarManager();
        dw.updateComponentTreeUI();

        mw.setIgnoreRepaint(false);
        mw.getRootPane().setVisible(true);

        Log.stopTimer("UpdateSkin: " + skin, beginMillis);
    }
}
