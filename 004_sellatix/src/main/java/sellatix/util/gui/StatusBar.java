/*
 * A single shared Swing status bar keeps a main text label in the first, stretching column and
 * places extra components in columns to its right. The items list holds the order, and rebuild
 * re-adds every component from it. Text can be set from any thread: on the event thread it is
 * painted at once, and from other threads it is queued as label/text pairs that updThread applies
 * later on the event thread. The bar observes the event bus, where a component event toggles that
 * component in or out and a string event sets the main text. A Swing timer repaints a heap-usage
 * bar every two seconds, and that bar reads the Runtime memory figures each time it paints.
 */
package sellatix.util.gui;

import sellatix.util.BusEvent;
import sellatix.util.EventBus;
import sellatix.util.SDebug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * A general purpose status bar
 */
public class StatusBar extends JPanel implements Observer {
    /**
     * Main status label, kept at index 0 of items so that rebuild gives it the only non-zero
     * horizontal weight.
     */
    protected JLabel mainLabel = new JLabel();

    /**
     * Ordered components of the bar, laid out left to right by their index here.
     */
    protected ArrayList items = new ArrayList();  // components
    /**
     * Pending updates from threads other than the event thread, stored as alternating JLabel,
     * String entries and guarded by locking on the list itself.
     */
    private LinkedList labelTextList = new LinkedList();
    private LinkedList statusList = new LinkedList();
    /**
     * One constraints object shared by every add; gridy, fill and anchor set in the constructor
     * persist, while gridx and weightx are rewritten on each use.
     */
    private GridBagConstraints gc = new GridBagConstraints();
    /**
     * Drains labelTextList on the event thread; setText schedules it with invokeLater.
     */
    private Runnable updThread;

    //Need influence from timer to update memory usage status
    private Timer timer= new Timer(2000, (ActionListener)new TimerListener());

    //Display runtime memory usage
    private RunTimeMemoryBar memoryProgressBar;

    /**
     * Created lazily by instance(); the timed-removal helpers also reach the bar through it.
     */
    private static StatusBar singleton;
    
    /**
     * Returns the one bar, creating it on the first call.
     */
    public static StatusBar instance() {
        if (singleton == null) {
            singleton = new StatusBar();
        }
        return singleton;
    }
    
    private StatusBar() {

        // Layout and shared constraints must be set before mainLabel is added with them.
        setLayout(new GridBagLayout());
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.BOTH;

        gc.gridy = 0;
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.weighty = 1.0;
        gc.weightx = 1.0;

        //Define empty border for status message
        mainLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        items.add(0, mainLabel);
        add(mainLabel, gc);

        // Later adds through gc start with zero weight so they keep their preferred size; rebuild
        // resets the weights anyway.
        gc.weightx = 0.0;
        gc.weighty = 0.0;

        setPreferredSize(new Dimension(640, 22));

        updThread = new Runnable() {
            public void run() {
                synchronized (labelTextList) {
                    try {
                        // Entries are read two at a time, label then text, so a queue of [labelA,
                        // "Ready", labelB, "Busy"] sets two labels in the order the updates were
                        // made.
                        Iterator itr = labelTextList.iterator();
                        while (itr.hasNext()) {
                            ((JLabel) itr.next()).setText((String) itr.next());
                        }
                        // Cleared under the same lock so a pair added during the drain waits for
                        // the next scheduled run.
                        labelTextList.clear();
                    } catch (Exception e) {
                        // On any failure, such as a cast error, the remaining pairs are dropped so
                        // that a bad entry cannot block later updates.
                        labelTextList.clear();
                    }
                }
            }
        };
        
        // Registers for bus events published under the string form of the SubsystemStatus class;
        // they arrive in update.
        EventBus.instance().addObserver(this, SubsystemStatus.class.toString());

        //Get runtime memory usage
        memoryProgressBar = new RunTimeMemoryBar();
        // Added through addItem, so the memory bar gets the bevel border, the tooltip listener and
        // index 1, next to the main label.
        addItem((JComponent)memoryProgressBar);

        // Starts the repeating two-second ticks that drive updateMemoryUsage.
        timer.start();
    }

    // Repaints the memory usage bar on every timer tick, on the event thread
    class TimerListener implements ActionListener, Runnable
    {
        public void actionPerformed(ActionEvent e)
        {
            // Defers the repaint to a later turn of the event queue; run then calls
            // updateMemoryUsage.
            SwingUtilities.invokeLater(this);
        }

        public void run()
        {
            updateMemoryUsage();
        }
    }

    void updateMemoryUsage()
    {
        memoryProgressBar.repaint();
    }

    /**
    * Inner class (Graphics JPanel) to illustrate the runtime memory usage
    *
    * Green      : Used memory
    * Red        : Used memory is very close to max memory
    * Gray       : Allocated but free memory
    * Background : Not yet allocated, up to the max memory of the VM
    *
    * Pressing the label forces the vm to do a garbage collection
    */
    class RunTimeMemoryBar extends JPanel implements MouseListener
    {
        private JLabel label;

        public RunTimeMemoryBar()
        {
            setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            label = new JLabel();
            label.addMouseListener(this);
            add(label);
            label.setToolTipText("Click to force garbage collection.");
        }

        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);

            //Initiate to get memory value from VM
            long freeMem = Runtime.getRuntime().freeMemory();
            long totalMem = Runtime.getRuntime().totalMemory();     //Total memory currently allocated
            long maxMem = Runtime.getRuntime().maxMemory();     //Max memory could be used by vm in running time
            long usedMem = totalMem - freeMem;

            // 1048576 bytes make one MB, and integer division truncates; for example, 157286400
            // used bytes shows as 150.
            label.setText("Java Heap: " + (usedMem / 1048576)
                                                 + " of " + (maxMem / 1048576) + " MB");

            Insets margins = getInsets();
            int width = (getWidth() - (margins.left + margins.right));
            int height = (getHeight() - (margins.top + margins.bottom));
            int x = margins.left;
            // Each boundary scales the drawable width by a share of maxMem; with width 200, 50 MB
            // used, 100 MB allocated and 200 MB max, xBarEnd is left+50 and xAllocEnd is left+100.
            // The products are computed in long, so they do not overflow int before dividing.
            int xBarEnd = margins.left
                                + (int)(width * usedMem / maxMem);
            int xAllocEnd = margins.left
                                + (int)(width * totalMem / maxMem);
            int xEnd = margins.left + width;
            int y = margins.top;
            int yBarEnd = margins.top + height;

            // The ratio includes the left inset on both sides, so it only approximates used/max;
            // with left 2, width 200 and 190 of 200 MB used, it is 192/202, about 0.95, and the
            // bar turns red.
            double percentUsed = (double) xBarEnd / xEnd;
            Graphics2D g2d = (Graphics2D) g;
            // The current paint is saved so that it can be restored after the gradient fill.
            Paint storePaint = g2d.getPaint();
            //Now draw the memory bars
            if (percentUsed > .90)
            {
                //If used memory is above 90% of the maximum, draw it in red
                g2d.setPaint(
                    new GradientPaint(0.0f, 0.0f, Color.white, 0.0f,
                        height, Color.RED));
            }
            else
            {
                g2d.setPaint(
                    new GradientPaint(0.0f, 0.0f, Color.white, 0.0f,
                        height, Color.GREEN));
            }
            // The three fills run in this order, and each later one starts further right and
            // paints over whatever the earlier one drew from its own start point onward.
            g2d.fillRect(x, y, xBarEnd, yBarEnd);
            g2d.setPaint(storePaint);        

            //Draw the portion of the progress bar representing the allocated but free memory
            g2d.setColor(new Color(0x999999));
            g2d.fillRect(xBarEnd, y, xAllocEnd, yBarEnd);

            //Now draw the remainder
            g2d.setColor(getBackground());
            g2d.fillRect(xAllocEnd, y, xEnd, yBarEnd);
        }

        public void mouseClicked(MouseEvent e)
        {
            // Both clicked and pressed request a collection, so one click asks twice.
            Runtime.getRuntime().gc();
        }

        public void mousePressed(MouseEvent e)
        {
            Runtime.getRuntime().gc();
        }

        //The following three mouse functions will not be used, just keep this assign
        public void mouseReleased(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}

    }

    /**
     * Items already present are ignored; new ones go in at index 1, just right of the main label,
     * so the most recently added extra appears first.
     */
    public void addItem(JComponent comp) {
        if (!items.contains(comp)) {
            //handle edge cases of non-Label's (e.g. ProgressBar's)
            //Define border for comp
            borderizeComponent(comp);
            installListener(comp);
            items.add(1, comp);
            rebuild();
        }
    }

    /**
     * Shows the component, then a low-priority helper thread removes it about five seconds later.
     */
    public void addItemWithTimedRemoval(JComponent comp) {
        addItem(comp);
        new StatusBarManagerThread(comp).start();
    }

    /**
     * Unlike addItem, this places the component at the right end of the bar.
     */
    public void appendItem(JComponent comp) {
        if (!items.contains(comp)) {
            //handle edge cases of non-Label's (e.g. ProgressBar's)
            gc.gridx = items.size();
            //Define border for the component
            borderizeComponent(comp);
            
            installListener(comp);
            add(comp, gc);
            items.add(comp);
            rebuild();
        }
    }

    public void removeItem(JComponent comp) {
        int idx = items.indexOf(comp);
        // An index of 0 (mainLabel) or -1 (not shown) removes nothing, so the main label always
        // stays.
        if (idx > 0) {
            if (comp == mainLabel && db.on()) {
                db.println("StatusBar.removeItem attempting to remove mainLabel!");
            }
            items.remove(idx);
            remove(comp);
            rebuild();
        }
    }

    /**
    * Provide system busEvent update functions
    *
    * A component event adds the component to the bar or removes it if already shown;
    * a string event sets the main status text.
    */
    public void update(Observable observed, Object obj) {
        // Objects that are not BusEvents are ignored.
        if (obj instanceof BusEvent) {
            BusEvent busEvent = (BusEvent) obj;
            String source = (String) busEvent.getSource();
            Object event = busEvent.getEvent();
            //Watch for badly formed busEvent source
            if (source == null && event == null) {
                if (db.on()) {
                    db.println("busEvent source or event is null");
                }
                return;
            }
            if (db.on()) {
                db.println("busEvent source=" + source + ", event=" + event);
            }
            // A component that is already shown is removed, and any other component is added, so
            // repeated events toggle it.
            if (event instanceof JComponent) {
                if (items.contains(event)) {
                    removeItem((JComponent) event);
                } else {
                    addItem((JComponent) event);
                }
            } else if (event instanceof String) {
                setText((String) event);
            }
            else {
                if (db.on())
                    db.println("update:  Unknown event");
            }
        }

    }
    

    /**
     * Sets the main label from any thread through the path described below.
     */
    public void setText(String text) {
        setText(text, mainLabel);
    }
    
    /**
    * setTextWithTimedRemoval
    *
    * Sets the main text and clears it again after a few seconds.
    */
    public void setTextWithTimedRemoval(String text) {
    
        /*
        * Set the text but run a StatusBarHelper thread to remove it after x
        * seconds.
        */
        setText(text, mainLabel);

        (new Thread("StatusBarHelper") {
            // Delay in seconds before the main text is cleared.
            private final static int INTERVAL = 5;

            public void run() {
                try {
                    sleep(INTERVAL * 1000);
                }
                catch (InterruptedException e) {
                    db.finest("InterruptedException in setTextWithTimedRemoval, " + e);
                }
                // Clears whatever text is showing at that point, including text set after this
                // call.
                singleton.setText("");
            }

        }
        ).start();
        
    }
        
    public void setText(String text, JLabel label) {
        // On the event thread the label is changed and painted synchronously, so the text appears
        // even while the current handler keeps the event queue busy.
        if (SwingUtilities.isEventDispatchThread()) {
            label.setText(text);
            label.revalidate();
            Dimension size = label.getSize();
            label.paintImmediately(0, 0, size.width, size.height);
        } else {
            // The pair is appended under the lock before updThread is scheduled; a run that finds
            // the queue already drained does nothing.
            synchronized (labelTextList) {
                labelTextList.add(label);
                labelTextList.add(text);
            }
            SwingUtilities.invokeLater(updThread);
        }
    }

    private void installListener(JComponent c) {
        // Each added component gets its own listener that builds its tooltip on hover.
        c.addMouseListener(new StatusBlockMouseListener(c));
    }

    private void borderizeComponent(JComponent c) {
        // A border the component already has is kept; only borderless components get the lowered
        // bevel with two-pixel side padding.
        if (c.getBorder() == null) {
            c.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createLoweredBevelBorder()
                           , BorderFactory.createEmptyBorder(0, 2, 0, 2)));
        }
    }

    /**
    * Re-draw the status bar
    */
    protected void rebuild() {
        // Every component is removed and re-added in items order; only column 0 gets weight 1.0,
        // so the main label takes all spare width.
        removeAll();

        // Build the pane layout
        gc.weightx = 1.0;
        for (int i = 0; i < items.size(); i++) {
            gc.gridx = i;
            add((JComponent) items.get(i), gc);
            gc.weightx = 0.0;
        }
        revalidate();
    }

    /**
     * Builds the same bevel-and-padding border as borderizeComponent, with shades taken from the
     * given color.
     */
    public static Border getLoweredBevelBorder(Color color) {
        return BorderFactory.createCompoundBorder(
            BorderFactory.createBevelBorder(BevelBorder.LOWERED, color.brighter(), color.darker().darker()) ,
            BorderFactory.createEmptyBorder(0, 2, 0, 2));
    }

    private class StatusBlockMouseListener implements MouseListener {
        private JComponent comp;
        public StatusBlockMouseListener(JComponent comp) {
            this.comp = comp;
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
            // The tooltip is built fresh on each hover: the text "NET" or "CKT" selects a prefix,
            // and the colors select the state.
            if (comp instanceof JLabel) {
                JLabel label = (JLabel) comp;
                String prefix = "";
                if (label.getText().equals("NET")) {
                    prefix = "Network Discovery: ";
                }
                else if ( label.getText().equals("CKT") ){
                    prefix = "Circuit Management: ";
                }

                // Colors are compared with ==, so only the Color.green and Color.gray constants
                // themselves match; green background means Active, then gray foreground means
                // Disabled, and anything else means Enabled.
                if (label.getBackground() == Color.green) {
                    label.setToolTipText(prefix + "Active");
                }
                else if ( label.getForeground() == Color.gray ) {
                    label.setToolTipText(prefix + "Disabled");
                }
                else{
                    label.setToolTipText(prefix + "Enabled");
                }
            }
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }
    }

    private class StatusBarManagerThread extends Thread {
        private final static int INTERVAL = 5;
        JComponent comp = null;

        public StatusBarManagerThread(JComponent c) {
            super("StatusBarManagerThread");
            comp = c;
            // Runs at minimum priority, since it only sleeps and then removes one component.
            setPriority(MIN_PRIORITY);
        }

        public void run() {
            try {
                sleep(INTERVAL * 1000);
            }
            catch (InterruptedException e) {
                // If the sleep is interrupted, the interruption is only logged, and the component
                // is removed at once.
                db.finest("InterruptedException in StatusBarManagerThread::run(), " + e);
            }
            // Called from this helper thread rather than the event thread.
            StatusBar.instance().removeItem(comp);
        }
    }

    private static final SDebug db = new SDebug("StatusBar");
}
