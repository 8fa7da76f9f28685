/*
 * Stand-in for J2PrinterWorks com.pridarel.j2printerworks.J2FlowPrinter: prints a list of flowables
 * one after the other; a flowable that does not fit goes on with the rest of it on the next page.
 */
package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class J2FlowPrinter extends J2Pageable {
    private final List<Flowable> flowables = new ArrayList<>();
    private int current;
    private int usedWidth;
    private int usedHeight;

    public void addFlowable(Flowable flowable) {
        flowables.add(flowable);
    }

    public void clearFlowables() {
        flowables.clear();
        current = 0;
    }

    public List<Flowable> getFlowables() {
        return new ArrayList<>(flowables);
    }

    public void printFlowable(Graphics g, int width, int height, int pageWidth, int pageHeight) {
        int y = 0;
        usedWidth = 0;
        while (current < flowables.size()) {
            Flowable f = flowables.get(current);
            int available = height - y;
            Graphics part = g == null ? null : g.create(0, y, width, Math.max(0, available));
            f.printFlowable(part, width, Math.max(0, available), pageWidth, pageHeight);
            if (part != null) {
                part.dispose();
            }
            y += f.usedY();
            usedWidth = Math.max(usedWidth, f.usedX());
            boolean finished = f.doneX() && f.doneY();
            boolean stuck = !finished && y == 0 && f.usedX() == 0 && available >= pageHeight;
            if (finished || stuck) {
                // a flowable that cannot use even a whole empty page is skipped
                current++;
                if (current < flowables.size()) {
                    flowables.get(current).resetFlowable();
                }
                if (f instanceof PageEject && f.usedY() > 0) {
                    break;
                }
            } else {
                break;
            }
        }
        usedHeight = y;
    }

    public int usedX() {
        return usedWidth;
    }

    public int usedY() {
        return usedHeight;
    }

    public boolean doneX() {
        return true;
    }

    public boolean doneY() {
        return current >= flowables.size();
    }

    public void resetFlowable() {
        current = 0;
        usedWidth = 0;
        usedHeight = 0;
        if (!flowables.isEmpty()) {
            flowables.get(0).resetFlowable();
        }
    }
}
