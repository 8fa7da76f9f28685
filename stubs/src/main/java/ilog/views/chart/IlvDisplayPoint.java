// Stand-in for the ILOG JViews Charts display point (commercial, not on Maven Central): one
// point of a data set as a renderer shows it, with the screen position of its top.
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;

public class IlvDisplayPoint {
    private final IlvChartRenderer renderer;
    private final IlvDataSet dataSet;
    private final int index;
    private final double xCoord;
    private final double yCoord;

    public IlvDisplayPoint(IlvChartRenderer renderer, IlvDataSet dataSet, int index, double xCoord, double yCoord) {
        this.renderer = renderer;
        this.dataSet = dataSet;
        this.index = index;
        this.xCoord = xCoord;
        this.yCoord = yCoord;
    }

    public IlvChartRenderer getRenderer() {
        return renderer;
    }

    public IlvDataSet getDataSet() {
        return dataSet;
    }

    public int getIndex() {
        return index;
    }

    public double getXData() {
        return dataSet.getXData(index);
    }

    public double getYData() {
        return dataSet.getYData(index);
    }

    public double getXCoord() {
        return xCoord;
    }

    public double getYCoord() {
        return yCoord;
    }

    public boolean equals(Object o) {
        return o instanceof IlvDisplayPoint && ((IlvDisplayPoint) o).renderer == renderer
                && ((IlvDisplayPoint) o).dataSet == dataSet && ((IlvDisplayPoint) o).index == index;
    }

    public int hashCode() {
        return System.identityHashCode(dataSet) * 31 + index;
    }
}
