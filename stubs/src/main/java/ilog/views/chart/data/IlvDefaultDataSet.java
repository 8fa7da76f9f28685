// Stand-in for the ILOG JViews Charts default data set (commercial, not on Maven Central): a
// named series held in arrays; without x values the point indexes are the x values.
package ilog.views.chart.data;

public class IlvDefaultDataSet implements IlvDataSet {
    private final String name;
    private final double[] x;
    private final double[] y;
    private String[] dataLabels;

    public IlvDefaultDataSet(String name, double[] y) {
        this(name, null, y);
    }

    public IlvDefaultDataSet(String name, double[] x, double[] y) {
        this.name = name;
        this.x = x;
        this.y = y == null ? new double[0] : y;
    }

    public String getName() {
        return name;
    }

    public int getDataCount() {
        return y.length;
    }

    public double getXData(int idx) {
        return x == null ? idx : x[idx];
    }

    public double getYData(int idx) {
        return y[idx];
    }

    public void setDataLabels(String[] labels) {
        dataLabels = labels;
    }

    public String getDataLabel(int idx) {
        return dataLabels == null || idx >= dataLabels.length ? null : dataLabels[idx];
    }

    public Double getUndefValue() {
        return null;
    }
}
