// Stand-in for the ILOG JViews Charts data set (commercial, not on Maven Central): one named
// series of x/y points, with optional point labels and a value that marks a missing point.
package ilog.views.chart.data;

public interface IlvDataSet {
    String getName();

    int getDataCount();

    double getXData(int idx);

    double getYData(int idx);

    /** The label of point idx, or null. */
    String getDataLabel(int idx);

    /** A y value equal to this one marks a point that is not drawn; null when every value is drawn. */
    Double getUndefValue();
}
