package de.garnetec.keytool.gui.helper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JComponent;

/**
 * Line chart of speed over time: the speeds (km/h) at their times (ms) are drawn as one line,
 * with the two speed boundaries as dashed lines and the first and last time below the axis.
 */
public class SpeedChart extends JComponent {

    private static final long serialVersionUID = 1L;

    private long[] times;
    private int[] speeds;
    private TimeZone timeZone = TimeZone.getDefault();
    private Stroke stroke = new BasicStroke(1.0f);
    private Color lineColor = Color.BLUE;
    private int minSpeed = 0;
    private int maxSpeed = 0;

    /**
     * @param times the times of the speeds in ms, may be null
     * @param speeds the speeds, may be null
     */
    public SpeedChart(long[] times, int[] speeds) {
        setData(times, speeds);
        setOpaque(false);
    }

    public void setData(long[] times, int[] speeds) {
        this.times = times == null ? new long[0] : times;
        this.speeds = speeds == null ? new int[0] : speeds;
        repaint();
    }

    public void setTimeZone(String timeZoneId) {
        this.timeZone = TimeZone.getTimeZone(timeZoneId);
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    /** The two speeds marked by dashed lines (e.g. the V1/V2 limits). */
    public void setSpeedBoundaries(int minSpeed, int maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        Insets insets = getInsets();
        int left = insets.left + 30;
        int top = insets.top + 5;
        int width = getWidth() - left - insets.right - 5;
        int height = getHeight() - top - insets.bottom - 20;
        if (width <= 0 || height <= 0) {
            g2.dispose();
            return;
        }
        int topSpeed = Math.max(maxSpeed, 10);
        for (int i = 0; i < speeds.length; i++) {
            topSpeed = Math.max(topSpeed, speeds[i]);
        }
        topSpeed = 10 * (1 + topSpeed / 10);
        g2.setColor(Color.GRAY);
        g2.drawLine(left, top, left, top + height);
        g2.drawLine(left, top + height, left + width, top + height);
        g2.drawString(Integer.toString(topSpeed), insets.left + 2, top + 10);
        g2.drawString("0", insets.left + 2, top + height);
        Stroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] { 4.0f }, 0.0f);
        g2.setStroke(dashed);
        int[] boundaries = { minSpeed, maxSpeed };
        for (int i = 0; i < boundaries.length; i++) {
            if (boundaries[i] > 0) {
                int y = top + height - boundaries[i] * height / topSpeed;
                g2.drawLine(left, y, left + width, y);
            }
        }
        if (speeds.length > 1 && times.length == speeds.length) {
            long start = times[0];
            long span = Math.max(1, times[times.length - 1] - start);
            g2.setStroke(stroke);
            g2.setColor(lineColor);
            for (int i = 1; i < speeds.length; i++) {
                int x1 = left + (int) ((times[i - 1] - start) * width / span);
                int x2 = left + (int) ((times[i] - start) * width / span);
                g2.drawLine(x1, top + height - speeds[i - 1] * height / topSpeed, x2, top + height - speeds[i] * height / topSpeed);
            }
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            format.setTimeZone(timeZone);
            g2.setColor(Color.GRAY);
            String end = format.format(new Date(times[times.length - 1]));
            g2.drawString(format.format(new Date(start)), left, top + height + 15);
            g2.drawString(end, left + width - g2.getFontMetrics().stringWidth(end), top + height + 15);
        }
        g2.dispose();
    }
}
