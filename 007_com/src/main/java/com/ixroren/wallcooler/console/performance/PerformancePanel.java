/*
 * Draws live charts of memory, thread and bandwidth use for the running console. The constructor
 * builds three placeholder panels, then pairs a bar chart with a scrolling history chart for each
 * metric and puts each pair into its panel. Nothing updates by itself: each onRefreshed call reads
 * JVM memory and thread beans and the bridges' traffic stats, then pushes one sample to each of
 * the six charts.
 */
package com.ixroren.wallcooler.console.performance;

import com.obmevel.stats.TrafficStats;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.obmevel.util.Log;
import com.ixroren.wallcooler.bridge.Bridge;
import com.ixroren.wallcooler.bridge.BridgeManager;
import com.ixroren.wallcooler.console.widgets.chart.BarChart;
import com.ixroren.wallcooler.console.widgets.chart.ScrollingLineChart;
import com.ixroren.wallcooler.console.BasePanel;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadMXBean;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class PerformancePanel extends BasePanel
{
    private ScrollingLineChart memHistory = null;
    private BarChart memChart = null;
    private ScrollingLineChart threadHistory = null;
    private BarChart threadChart = null;
    private ScrollingLineChart bandwidthHistory = null;
    private BarChart bandwidthChart = null;
    private JPanel contentPanel;
    private JPanel memPanel;
    private JPanel bandwidthPanel;
    private JPanel threadPanel;


    /**
     * initComponents must run first, because the final block gives memPanel, bandwidthPanel and
     * threadPanel their layouts and contents.
     */
    public PerformancePanel()
    {
        initComponents();

        //Memory
        double max = (Runtime.getRuntime().maxMemory()/(1024*1024))*0.7;
        memHistory = new ScrollingLineChart(2, 1000);
        memHistory.setOffset(0);
        memHistory.setScale(max);
        memHistory.setLabel(0, "Used");
        memHistory.setLabel(1, "Commit");
        memHistory.setValueFormat(new MessageFormat("{0,number,##0.0} MB"));

        memChart = new BarChart(2);
        memChart.setBaseline(0);
        memChart.setScale(max);
        memChart.setValueFormat(new MessageFormat("{0,number,##0.0} MB"));

        JPanel memSection = createSection("Mem Usage", memChart, "Mem Usage History", memHistory);

        //Bandwidth
        max = 32*1400;
        bandwidthHistory = new ScrollingLineChart(2, 1000);
        bandwidthHistory.setOffset(0);
        bandwidthHistory.setScale(max);
        bandwidthHistory.setLabel(0, "Wired");
        bandwidthHistory.setLabel(1, "Total");
        bandwidthHistory.setMode(1);   

        bandwidthChart = new BarChart(2);
        bandwidthChart.setBaseline(0);
        bandwidthChart.setScale(max);
        bandwidthChart.setMode(1);

        JPanel bandwidthSection = createSection("Bdth Usage", bandwidthChart, "Bandwidth Usage History", bandwidthHistory);

        //Threads
        max = 80;
        threadHistory = new ScrollingLineChart(2, 1000);
        threadHistory.setOffset(0);
        threadHistory.setScale(max);
        threadHistory.setLabel(0, "Live");
        threadHistory.setLabel(1, "Peak");
        threadHistory.setValueFormat(new MessageFormat("{0,number,##0}"));

        threadChart = new BarChart(2);
        threadChart.setBaseline(0);
        threadChart.setScale(max);
        threadChart.setValueFormat(new MessageFormat("{0,number,##0}"));

        JPanel threadSection = createSection("Thread Usage", threadChart, "Thread Usage History", threadHistory);


        bandwidthPanel.setLayout(new BorderLayout());
        bandwidthPanel.add(bandwidthSection, BorderLayout.CENTER);
        memPanel.setLayout(new BorderLayout());
        memPanel.add(memSection, BorderLayout.CENTER);
        threadPanel.setLayout(new BorderLayout());
        threadPanel.add(threadSection, BorderLayout.CENTER);  

    }

    /**
     * Places the bar chart in a titled panel on the WEST side and the history chart in the CENTER,
     * so the history chart gets all the remaining width. Each chart sits inside a lowered bevel.
     */
    private JPanel createSection(String title, BarChart barChart, String historyTitle, ScrollingLineChart historyChart)
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(new TitledBorder(title));
        panel.setLayout(new BorderLayout());

        JPanel usage = new JPanel();
        usage.setLayout(new BorderLayout());
        usage.setBorder(new BevelBorder(BevelBorder.LOWERED));
        usage.add(barChart, BorderLayout.CENTER);
        panel.add(usage, BorderLayout.CENTER);

        JPanel history = new JPanel();
        history.setOpaque(false);
        history.setBorder(new TitledBorder(historyTitle));
        history.setLayout(new BorderLayout());
        JPanel hp = new JPanel();
        hp.setLayout(new BorderLayout());
        hp.setBorder(new BevelBorder(BevelBorder.LOWERED));
        hp.add(historyChart, BorderLayout.CENTER);
        history.add(hp, BorderLayout.CENTER);

        JPanel c = new JPanel();
        c.setOpaque(false);
        c.setLayout(new BorderLayout());
        c.add(panel, BorderLayout.WEST);
        c.add(history, BorderLayout.CENTER);
        return c;
    }

    /**
     * Sums the zip rates and data rates for indexes 0 and 1 over all bridges, stopping at the
     * first null bridge. Bridges after a null one are not counted, and a bridge with no data store
     * adds nothing.
     */
    private void updateBandwidth()
    {
        BridgeManager rm = WallCoolerConsoleManager.getBridgeManager();
        int wire = 0;
        int bandwidth = 0;
        int count = rm.getBridgeCount();
        for(int i=0;i<count; i++)
        {
            Bridge bridge = rm.getBridgeAt(i);
            if( bridge == null)
                break;
            TrafficStats wt = bridge.getDataStore();
            if( wt != null)
            {
                wire += wt.computeZipRate(0);
                wire += wt.computeZipRate(1);
                bandwidth += wt.computeDataRate(0);
                bandwidth += wt.computeDataRate(1);
            }
        }
        double v = wire;
        double v2 = bandwidth;
        // The bar chart gets only the wired total, while the history chart gets both the wired
        // total and the overall total.
        bandwidthChart.addSamples(new double[]{v});
        bandwidthHistory.addSamples(new double[]{v, v2});
    }

    /**
     * A null thread bean skips this refresh for both thread charts.
     */
    private void updateThreads()
    {
        ThreadMXBean bean = WallCoolerConsoleManager.getEnvironment().getRuntimeMonitor().getThreadBean();
        if( bean == null )
            return;
        int peak = bean.getPeakThreadCount();
        int live = bean.getThreadCount();
        double l1 = live;
        double l2 = peak - live;
        // The bar chart gets the live count and the gap up to the peak, so the two values add up
        // to the peak: 20 live and a peak of 35 gives {20, 15}, while the history chart gets {20,
        // 35}.
        threadChart.addSamples(new double[]{l1, l2});
        threadHistory.addSamples(new double[]{live, peak});
    }

    /**
     * Adds heap and non-heap figures together and converts bytes to MB. For example, 100 MB used
     * and 256 MB committed gives bar samples {100, 156} and history samples {100, 256}.
     */
    private void updateMemory()
    {
        MemoryMXBean bean = WallCoolerConsoleManager.getEnvironment().getRuntimeMonitor().getMemoryBean();
        if (bean == null)
            return;

        MemoryUsage m_non_heap = bean.getNonHeapMemoryUsage();
        MemoryUsage m_heap = bean.getHeapMemoryUsage();
        if ( m_non_heap == null || m_heap == null )
            return;

        long allocated = m_non_heap.getCommitted()+m_heap.getCommitted();
        long used = m_heap.getUsed()+m_non_heap.getUsed();

        double a = allocated / (1024.0 * 1024.0);
        double u = used / (1024.0 * 1024.0);
        memChart.addSamples(new double[]{u, a - u});
        memHistory.addSamples(new double[]{u, a});
    }

    @Override
    protected JPanel createContent()
    {
        return contentPanel;
    }

    @Override
    protected void loadData()
    {
    }

    @Override
    public void onDataLoaded()
    {
    }

    /**
     * Updates run in a fixed order, so an exception in the memory step also skips threads and
     * bandwidth for that refresh. The failure is logged with a fixed message only, and the next
     * refresh tries again.
     */
    @Override
    public void onRefreshed()
    {
        try
        {
            updateMemory();
            updateThreads();
            updateBandwidth();
        }
        catch (Throwable t)
        {
            Log.error("PerformancePanel Update failed.");
        }
    }

    // Builds the form layout: bandwidth on top, memory and threads side by side below.
    private void initComponents()
    {
        contentPanel = new JPanel();
        // A 2x2 grid with no gaps: bandwidth spans both columns of row 0, and memory and threads
        // share row 1.
        contentPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), 0, 0, false, false));
        contentPanel.setOpaque(false);
        bandwidthPanel = new JPanel();
        bandwidthPanel.setOpaque(false);
        contentPanel.add(bandwidthPanel, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        memPanel = new JPanel();
        memPanel.setOpaque(false);
        contentPanel.add(memPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        threadPanel = new JPanel();
        threadPanel.setOpaque(false);
        contentPanel.add(threadPanel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }

}
