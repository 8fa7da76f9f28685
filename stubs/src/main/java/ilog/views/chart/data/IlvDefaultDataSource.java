// Stand-in for the ILOG JViews Charts default data source (commercial, not on Maven Central):
// data sets made from arrays of y values; the x values are taken from the row at xSeriesIndex, or
// are the point indexes when it is -1.
package ilog.views.chart.data;

public class IlvDefaultDataSource implements IlvDataSource {
    private final double[][] data;
    private final int xSeriesIndex;
    private final String[] seriesLabels;
    private final String[] dataLabels;

    public IlvDefaultDataSource(double[][] data, int xSeriesIndex, String[] seriesLabels, String[] dataLabels) {
        this.data = data;
        this.xSeriesIndex = xSeriesIndex;
        this.seriesLabels = seriesLabels;
        this.dataLabels = dataLabels;
    }

    public int getDataSetCount() {
        return xSeriesIndex < 0 ? data.length : data.length - 1;
    }
}
