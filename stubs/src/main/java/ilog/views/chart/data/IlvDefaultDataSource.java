// Stand-in for the ILOG JViews Charts default data source (commercial, not on Maven Central): a
// list of data sets, given as sets or made from arrays of y values; the x values are taken from
// the row at xSeriesIndex, or are the point indexes when it is -1.
package ilog.views.chart.data;

import java.util.ArrayList;
import java.util.List;

public class IlvDefaultDataSource implements IlvDataSource {
    private final List<IlvDataSet> sets = new ArrayList<>();

    public IlvDefaultDataSource(IlvDataSet[] sets) {
        for (IlvDataSet s : sets)
            this.sets.add(s);
    }

    public IlvDefaultDataSource(double[][] data, int xSeriesIndex, String[] seriesLabels, String[] dataLabels) {
        double[] x = xSeriesIndex < 0 ? null : data[xSeriesIndex];
        int k = 0;
        for (int i = 0; i < data.length; i++) {
            if (i == xSeriesIndex)
                continue;
            String name = seriesLabels != null && k < seriesLabels.length ? seriesLabels[k] : "Series " + k;
            IlvDefaultDataSet s = new IlvDefaultDataSet(name, x, data[i]);
            s.setDataLabels(dataLabels);
            sets.add(s);
            k++;
        }
    }

    public int getDataSetCount() {
        return sets.size();
    }

    public IlvDataSet getDataSet(int idx) {
        return sets.get(idx);
    }
}
