/*
 * Serves as the formatted text field inside the date combo box editor. On Metal it adds 4 pixels
 * to both its preferred and minimum heights. It routes key events among the editor, the combo box
 * and the popup month view. When the popup is hidden, Up and Down commit the typed date, let the
 * combo box handle the key, and then copy the month view selection back into the text. When the
 * popup is visible, pressed keys go to the month view; otherwise Enter commits and notifies the
 * action listeners.
 */
package de.javasoft.swing.plaf.datecombobox;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JFormattedTextField;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * This is the text field which is used as editor text field in the date combo box.
 */
class DateComboBoxEditorTextField extends JFormattedTextField
{
    private static final long serialVersionUID = 1888278314272092430L;
    /**
     * Gives access to the combo box and popup, and to the editor's commit and setItem methods.
     */
    final DateComboBoxEditor  owner;

    /**
     * Constructor.
     *
     * @param owner The associated editor.
     */
    DateComboBoxEditorTextField(final DateComboBoxEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize()
    {
        final Dimension dim = super.getPreferredSize();

        if (UIManager.getLookAndFeel() instanceof MetalLookAndFeel)
        {
            // This applies only under Metal; preferred and minimum sizes are both enlarged so
            // layouts see the same height.
            dim.height += 4;
        }

        return dim;
    }

    @Override
    public Dimension getMinimumSize()
    {
        final Dimension dim = super.getMinimumSize();

        if (UIManager.getLookAndFeel() instanceof MetalLookAndFeel)
        {
            dim.height += 4;
        }

        return dim;
    }
    @Override
    protected void processKeyEvent(KeyEvent e)
    {
        final boolean                 dcbIsVisible = owner.dateComboBox.isPopupVisible();
        // Matches only when ALT_MASK is the sole modifier, so Alt+Shift+Down does not qualify.
        final boolean altDown = (e.getKeyCode() == KeyEvent.VK_DOWN)
                              && ((e.getModifiers() == KeyEvent.ALT_MASK));

        if (altDown)
        {
            // Rebuilds the event with no modifiers, so Alt+Down follows the plain Down path below.
            e = new KeyEvent(e.getComponent(), e.getID(), e.getWhen(), 0,
                             e.getKeyCode(), e.getKeyChar());
        }

        if (((e.getKeyCode() == KeyEvent.VK_DOWN) || (e.getKeyCode() == KeyEvent.VK_UP)) && !dcbIsVisible)
        {
            // Commits before forwarding, so the combo box acts on the date as typed.
            owner.commit();                                 // commit currently written required date

            owner.dateComboBox.processKeyEvent(e);

            final DateComboBoxMonthView monthView = (DateComboBoxMonthView) owner.popup.getMonthView();

            // If a date is selected afterwards, the text is reset from it and the month view
            // scrolls to it.
            if (!monthView.isSelectionEmpty())
            {
                owner.setItem(monthView.getSelection().first());
                monthView.ensureDateVisible();
            }
        }
        else
        {
            // Delegate keys to combobox (hide popup on escape or enter).
            if (((e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    || ((e.getKeyCode() == KeyEvent.VK_ENTER))) && dcbIsVisible)
            {
                // dcbIsVisible was captured before this hide, so a pressed Enter or Escape still
                // reaches the month view below.
                owner.dateComboBox.hidePopup();
            }

            // Delegate other keys to the JXMonthView.
            if (dcbIsVisible && (e.getID() == KeyEvent.KEY_PRESSED))
            {
                ((DateComboBoxMonthView) owner.popup.getMonthView()).processKeyEvent(e);
            }
            else
            {
                if ((e.getKeyCode() == KeyEvent.VK_ENTER) && (e.getID() == KeyEvent.KEY_PRESSED))
                {
                    // Listeners are notified only when the commit changed the selection.
                    if (owner.commit())
                    {
                        owner.actionPerformed();
                    }

                    if (!owner.popup.getMonthView().isSelectionEmpty())
                    {
                        owner.setItem(owner.popup.getMonthView().getSelection().first());
                    }
                }

                // Keys not sent to the month view still get normal text-field handling, so typing
                // edits the text.
                super.processKeyEvent(e);
            }
        }
    }
}
