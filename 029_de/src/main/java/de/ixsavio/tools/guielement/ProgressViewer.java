/*
 * A small Swing dialog, modal or not, showing a description label, a progress bar and a cancel
 * button at fixed pixel positions, centred on its owner or on the screen. Callers configure range
 * and step through the ProgressViewerIf setters, then move the value with inc, dec or resetValue.
 * Each of these goes through updateDisplay, which pushes the value to the bar and rewrites its
 * text. The cancel button only hides the dialog.
 */
package de.ixsavio.tools.guielement;

import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressViewer extends JDialog implements ProgressViewerIf, ActionListener {
   
    JPanel panel = new JPanel();

    //Steuerung
    private int progress          = 0;
    //Daten
    private int minimum           = 0;
    private int maximum           = 100;
    /**
     * Amount added or subtracted by the no-argument inc and dec.
     */
    private int steps             = 1;
    private int delayBetweenSteps = 10000;
    /**
     * When non-null, replaces the numeric text on the bar while string painting is on.
     */
    private String staticText     = null;
    private boolean printString   = true;
    private boolean externalIncrement = true;
    private boolean cancelled         = false;
    
    JProgressBar progressBar = new JProgressBar();
    JLabel descriptionLabel = new JLabel();
    JButton cancelButton = new JButton();
   
    public static final int WIDTH = 360;
    public static final int HEIGHT= 109;
    
    public ProgressViewer(Frame owner, String title, boolean modal)
    {
        super(owner,title,modal);
        // Exceptions from building the layout are handed to GlobalData's showInLogViewer, so
        // construction still completes.
        try {
          jbInit();
        }
        catch(Exception e) {
          GlobalData.getInstance().showInLogViewer(e);
        }
    }
    
    public ProgressViewer(JDialog owner, String title, boolean modal)
    {
        super(owner,title,modal);
        try {
          jbInit();
        }
        catch(Exception e) {
          GlobalData.getInstance().showInLogViewer(e);
        }
          
    }
    
    private void jbInit() throws Exception
    {
        // Starts from the full screen size, replaced by the owner's bounds when there is one.
        Rectangle parentRect = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        
        //Ohne Layout zeichnen !
        this.getContentPane().setLayout(null);
        if(this.getParent() != null)
        {
            parentRect = this.getParent().getBounds();
        }
        
        // Screen insets are added to the dialog size so that the fixed-size content still fits
        // inside the window.
        int borderVertical   = Toolkit.getDefaultToolkit().getScreenInsets(this.getGraphicsConfiguration()).top + Toolkit.getDefaultToolkit().getScreenInsets(this.getGraphicsConfiguration()).bottom;
        int borderHorizontal = Toolkit.getDefaultToolkit().getScreenInsets(this.getGraphicsConfiguration()).right + Toolkit.getDefaultToolkit().getScreenInsets(this.getGraphicsConfiguration()).left;
        
        //Setzung entspricht der Mitte vom Parent
        //posX +Breite/2 (Mitte) - halbe Breite, da wir am Anfang zeichnen
        int x = (parentRect.x + (parentRect.width  - WIDTH - borderVertical) / 2);   
        // Example: an owner at (0,0) sized 1000x800 with 40 pixels of vertical insets gives y =
        // (800 - 109 - 40) / 2 = 325.
        int y = (parentRect.y + (parentRect.height - HEIGHT - borderVertical) / 2);
        
        // A negative position, for instance from an owner smaller than the dialog or placed off
        // the screen edge, falls back to centring on the screen.
        if(x < 0)
        {
            x = (Toolkit.getDefaultToolkit().getScreenSize().width - WIDTH - borderVertical) / 2;
        }
        
        if(y < 0)
        {
            y = (Toolkit.getDefaultToolkit().getScreenSize().height- HEIGHT- borderVertical) / 2;
        }
        
        this.setBounds(x, y, WIDTH + borderHorizontal, HEIGHT + borderVertical);
        this.setVisible(true);
        
        // The panel also uses absolute positions; label, bar and button are stacked at y 20, 43
        // and 69 inside it.
        panel.setBounds(0,0,WIDTH,HEIGHT-9);
        panel.setLayout(null);
        
        descriptionLabel.setBounds(new Rectangle(10, 20, 340, 20));
        
        progressBar.setBounds(new Rectangle(10, 43, 340, 20));
        
        cancelButton.setBounds(new Rectangle(130, 69, 100, 20));
        descriptionLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        descriptionLabel.setText("jLabel1");
        
        cancelButton.setText("jButton1");
        cancelButton.addActionListener(this);
        // actionPerformed matches this command string to hide the dialog.
        cancelButton.setActionCommand("CANCEL");
        
        panel.add(progressBar, null);
        panel.add(descriptionLabel, null);
        panel.add(cancelButton, null);
        
        this.getContentPane().add(panel);
        descriptionLabel.setVisible(true);
        progressBar.setVisible(true);
        cancelButton.setVisible(true);
        panel.setVisible(true);
        progressBar.setIndeterminate(false);
    }
    
    /*                          *
     *                          *
     * Interface ProgressViewerIf *
     *                          * 
     *                          */
    
    @Override
    public void setButtonText(String text)
    {
        cancelButton.setText(text);
    }
    
    @Override
    public void setDescription(String text)
    {
        descriptionLabel.setText(text);
    }
    
    @Override
    public void setMinimum(int min)
    {
        this.minimum = min;
        progressBar.setMinimum(this.minimum);
    }
    
    @Override
    public void setMaximum(int max)
    {
        this.maximum = max;
        progressBar.setMaximum(this.maximum);
    }
    
    @Override
    public void setSteps(int steps)
    {
        this.steps = steps;
    }
    
    @Override
    public void setDelayBetweenSteps(int millis)
    {
        this.delayBetweenSteps = millis;
    }
    
    @Override
    public void useTimeDelay()
    {
        this.externalIncrement = false;
    }
    
    @Override
    public void useExternalIncrement()
    {
        this.externalIncrement = true;
    }
    
    public void printProgressString(boolean print)
    {
        this.printString = print;
        // When off, updateDisplay also stops setting the bar's string.
        progressBar.setStringPainted(this.printString);
    }
    
    public void setIndeterminate(boolean indeterminate)
    {
        progressBar.setIndeterminate(indeterminate);
    }
    
    public void setStaticProgressText(String text)
    {
        this.staticText = text;
    }
    
    //Increment und Decrement
    @Override
    public void inc()
    {
        // progress itself is not clamped to the minimum or maximum; only the value shown is
        // bounded by the bar's model.
        progress = progress + steps;
        updateDisplay();
    }
    
    @Override
    public void dec()
    {
        // Example: with steps 5 and progress 3, dec leaves progress at -2.
        progress = progress - steps;
        updateDisplay();
    }
    
    @Override
    public void inc(int offset)
    {
        progress = progress + offset;
        updateDisplay();
    }
    
    @Override
    public void dec(int offset)
    {
        progress = progress - offset;
        updateDisplay();
    }
    
    @Override
    public void resetValue()
    {
        progress = 0;
        updateDisplay();
    }
    
    @Override
    public void resetProgressViewer()
    {
            // The value is reset first, so updateDisplay runs with the old text settings before
            // they return to their defaults.
            resetValue();
            
            setMinimum(0);
            setMaximum(100);
            setSteps(1);
            setDelayBetweenSteps(10000);
            useExternalIncrement();
            printProgressString(true);
            setStaticProgressText(null);
    }
    
    /*                        *
     *  nicht öffentlich      *
     *                        * 
     *                        */
    /*
     * Stellt den Fortschritt grafisch dar
     */
    private void updateDisplay()
    {
        progressBar.setValue(progress);
        
        if(printString)
        {
            if(this.staticText != null)
            {
                progressBar.setString(this.staticText);
            }
            else
            {
                // The text is the raw counter plus a percent sign, so it matches the fill only for
                // the range 0 to 100; with maximum 200 and progress 50 the bar is a quarter full
                // but shows 50 %.
                progressBar.setString(Integer.toString(progress) + " %");
            }
        }
    }
    
    /*                            *
     *  Interface ActionListener  *
     *                            * 
     *                            */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Hides rather than disposes the dialog, so it can be shown again with its current
        // settings.
        if(e.getActionCommand().equals("CANCEL"))
        {
            setVisible(false);
        }
    }
    
    public void setCancelButtonVisible(boolean visible)
    {
        cancelButton.setVisible(visible);
    }
}
