/*
 * Restricts what can be typed or pasted into text components to ASCII letters, digits,
 * underscores, whitespace and hyphens. keyTyped consumes each invalid character typed in a
 * descendant of the source component, and keyPressed rewrites clipboard text on Ctrl+V or
 * Shift+Insert so that only the valid runs remain. Rejected input raises a shared balloon tooltip
 * placed from the PositionProvider's coordinates, which is flipped above the field near the screen
 * bottom; Backspace, Escape and valid input hide it.
 */
package com.ralnoto.pa3.application.pa3guiapplication.listeners;

import com.ralnoto.pa3.frm.dialogs.Pa3ToolTipDialog;
import com.ralnoto.pa3.frm.resources.Pa3StringFactory;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class AppTypeListener extends KeyAdapter
{
    private JComponent          m_SourceComponent   = null;
    private PositionProvider    m_PositionProvider  = null; 
    
    /**
     * Whole strings must consist of one or more word characters, whitespace or hyphens; for
     * example, "run_1 a-b" matches, while "a.b" and the empty string do not.
     */
    private static Pattern      m_Pattern = Pattern.compile("[\\w\\s-]+");
    
    public AppTypeListener(JComponent aSourceComponent,
                           PositionProvider aPositionProvider)
    {
        m_SourceComponent = aSourceComponent;
        m_PositionProvider = aPositionProvider;
    }
    
    @Override
    public void keyTyped(KeyEvent e)
    {
        // ignore Tab and any modifiers other than SHIFT (so that the ~ can be entered)
        if ( e.getKeyChar() == KeyEvent.VK_TAB ||
            ((e.getModifiers() & ~(InputEvent.SHIFT_MASK + InputEvent.BUTTON1_MASK)) > 0))
        {
            return;
        }

        if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE)
        {
            Pa3ToolTipDialog balloon = Pa3ToolTipDialog.getInstance();
            if (balloon.isVisible())
            {
                balloon.hide();
            }
            return;
        }
        
        // Only keys from descendants of the source component are checked, and isAncestorOf is
        // false for the source component itself.
        if (m_SourceComponent == null || m_PositionProvider == null ||
            !m_SourceComponent.isAncestorOf((Component)e.getSource()))
        {
            return;
        }
        
        if (!validateInput(String.valueOf(e.getKeyChar())))
        {
            // Consuming the event keeps the invalid character out of the field.
            e.consume();
        }
    }
 
    @Override
    public void keyPressed(KeyEvent e)
    {
        // The clipboard is rewritten here so that a paste that follows reads the filtered text;
        // the system clipboard keeps the filtered copy afterwards.
        if ((e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) ||
            (e.isShiftDown()   && e.getKeyCode() == KeyEvent.VK_INSERT))
        {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor))
            {
                try
                {
                    String data = clipboard.getData(DataFlavor.stringFlavor).toString();
                    if (data != null)
                    {
                        if (!validateInput(data))
                        {
                            StringSelection s = new StringSelection(filterOut(data));
                            clipboard.setContents(s, s);
                        }
                    }
                }
                catch (UnsupportedFlavorException | IOException ex)
                {
                    Logger.getLogger(AppTypeListener.class).error(Pa3Utils.exceptionToString(ex));
                }
            }
        }
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            Pa3ToolTipDialog balloon = Pa3ToolTipDialog.getInstance();
            balloon.hide();
        }
    }
    
    private boolean validateInput(String aText)
    {
        Pa3ToolTipDialog balloon = Pa3ToolTipDialog.getInstance();
        if (!isValid(aText) && !aText.equals("\u007F")) /* \u007F is the "delete" character code */
        {
            // While the balloon is already shown, another invalid input only extends its timeout
            // and does not move it.
            if (balloon.isVisible())
            {
                balloon.resetTimeout();
                return false;
            }
            balloon.setSourceComponent(m_SourceComponent);
            balloon.setText(Pa3StringFactory.Message.NAME_CONTAINS_WRONG_CHARACTERS);
            balloon.setTimeout(10000);
            int x = m_PositionProvider.getX();
            int y = m_PositionProvider.getY();

            int ssh = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight();
            int csh = (int)m_SourceComponent.getLocationOnScreen().getY();
            // Places the balloon above the field when fewer than 100 px remain below it; for
            // example, a 1080 px screen, a component at 900 and y of 120 leave 60 px, so y becomes
            // y minus the provider's height.
            if (ssh - (csh + y) < 100)
            {
                y = m_PositionProvider.getY() - m_PositionProvider.getHeight();
                balloon.setPosition(Pa3ToolTipDialog.TOOLTIP_POSITION.TOP);
            }
            else
            {
                balloon.setPosition(Pa3ToolTipDialog.TOOLTIP_POSITION.BOTTOM);
            }
            balloon.setXY(x, y);
            balloon.showBalloon();

            return false;
        }
        // Valid input, and also the delete character, hides any balloon.
        balloon.hide();
        return true;
    }

    public static boolean isValid(String aString)
    {
        if (aString != null)
        {
            Matcher m = m_Pattern.matcher(aString);
            return m.matches();
        }
        return false;
    }
    
    private static String filterOut(String aSource)
    {
        if (aSource == null)
        {
            return "";
        }
        if (isValid(aSource))
        {
            return aSource;
        }
        Matcher m = m_Pattern.matcher(aSource);
        int currentPos = 0;
        StringBuilder sb = new StringBuilder();
        
        while (currentPos < aSource.length() && m.find(currentPos))
        {
            sb.append(m.group());
            // The greedy match ended at a character that does not match, so searching from one
            // past the end skips that character; for example, "a.b/c" yields "a", "b" and "c" and
            // returns "abc".
            currentPos = m.end() + 1;
        }
        
        return sb.toString();
    }
    
    /**
     * Supplies the balloon position, with y taken relative to the source component's top on the
     * screen.
     */
    public interface PositionProvider
    {
        int getX();
        int getY();
        int getHeight();
        int getWidth();
    }
}
