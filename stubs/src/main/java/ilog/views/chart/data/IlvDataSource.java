// Stand-in for the ILOG JViews Charts data source (commercial, not on Maven Central): the data
// sets a chart shows.
package ilog.views.chart.data;

public interface IlvDataSource {
    int getDataSetCount();

    IlvDataSet getDataSet(int idx);
}
