/*
 * Turns one node's PPT readings into a two-series chart model: power and threshold per port,
 * plotted against port positions 1 to n. The constructor does all the work once. It reads the
 * power values, thresholds and interface ids from the IPptData, resolves each port in the node's
 * entity table to build a multi-line point label, and tracks the value range. The getters then
 * only hand back the stored arrays. Raw readings are in tenths and are divided by 10 on storage,
 * except a threshold equal to THRESHOLD_NOT_AVAILABLE, which is kept as that sentinel so the data
 * sets can report it as undefined.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IOpticsPortModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IPptData;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.WrongPortType;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.InetUtil;
import sellatix.util.KDebug;
import sellatix.util.gui.DefaultChartDataModel;

import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;

import java.awt.Color;

/** Data model for the chart of PPT data
 * @see DefaultChartDataModel
 * @see ChartDataModel
 */
class PptChartDataModel extends DefaultChartDataModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Row 0 holds power and row 1 holds threshold, each indexed like ports; the row order matches
	 * seriesLabels.
	 */
	private double[][] yvalues;
	private double[] xvalues;
	private String labels[];
	/**
	 * Series names by index; getDataSource also uses them as the data set names.
	 */
	private String seriesLabels[] = {"Power","Threshold"};
	/**
	 * Axis range in the same scaled units as yvalues, covering power and every available
	 * threshold; getMax and getMin pad it before use.
	 */
	private double min,max;
	private KDebug db;
	private int[] ports;
	/**
	 * Marker for a port with no threshold, compared against the raw thresholds and stored as-is,
	 * not divided by 10, in yvalues[1].
	 */
	public static final double THRESHOLD_NOT_AVAILABLE = -1E6;
	    
	class PptDataSet extends IlvDefaultDataSet {
		
		private static final long serialVersionUID = 1L;

		public PptDataSet( String string, double[] y ) {
			super(string,y);
		}
		
		/**
		 * Reports the sentinel as this data set's undefined value, so threshold points stored as
		 * THRESHOLD_NOT_AVAILABLE count as missing rather than as a very low reading.
		 */
		public Double getUndefValue() {
			return Double.valueOf(THRESHOLD_NOT_AVAILABLE);
		}
	}

	/** @param pptData the ppt data results
	 *  @param db KDebug object
	 */
	public PptChartDataModel( IPptData pptData, KDebug db ) {
		super();
		this.db = db;
		// The three arrays are read as parallel: index ix in each refers to the same port, and the
		// length of ports sets the count.
		long[] myYValues = pptData.getPowerValues();
		long[] thresholds = pptData.getThresholds();
		ports = pptData.getInterfaceIds();
		int count = ports.length;
		yvalues = new double[2][count];
		xvalues = new double[count];
		labels = new String[count];

		// Seeded from the first raw power value, so at least one reading is needed; both bounds
		// stay in tenths until the final division.
		max = min = myYValues[0];
		// The node is found by its dotted IP string, and its entity table is then used to resolve
		// every port id.
		INetElement ne = Network.instance().findNetElemByIp(InetUtil.makeDottedString(pptData.getNodeIp()));
		for( int ix = 0; ix < count; ++ix ) {
			xvalues[ix] = ix + 1; // Start from 1, not 0
			// Raw tenths to display units, e.g. -153 becomes -15.3.
			yvalues[0][ix] = myYValues[ix]/10.0;
			try {
				StringBuffer buff = new StringBuffer();
				IPortModel pm = (IPortModel)ne.getNodeModel().getEntityTable().getEntityModelByIndex(ports[ix]);
				// On multishelf nodes the shelf id prefixes the label, e.g. shelf 2, slot 3, port
				// 1 gives 2/s3/p1 on the first line, with the equipment label on the next.
				if( ne.getNodeModel().isMultishelf() )
					buff.append(pm.getShelfId() + "/");
				buff.append(String.format("s%d/p%d\n", pm.getSlot(), pm.getPortNum()[0]));
				buff.append(String.format("%s\n", pm.getParent().getEqLabel()));
				// Only optical ports get a third label line with the port type; if that lookup
				// fails, the label keeps its first two lines.
				if( pm instanceof IOpticsPortModel) {
					IOpticsPortModel opm = (IOpticsPortModel)pm;
					try {
						buff.append(opm.getOptPortTypeString());
					} catch (NoSuchEquipment e1) {
						if( db.on )
							db.println(String.format("NoSuchInterface in PptChartDataModel - port 0x%x", ports[ix]));
					} catch (WrongPortType e1) {
						if( db.on )
							db.println(String.format("WrongPortType in PptChartDataModel - port 0x%x", ports[ix]));
					}
				}
				labels[ix] = buff.toString();
			} catch (AbstractCmsNoSuchEntityException e) {
				if( db.on() )
					db.println( String.format("Port 0x%x not found in PptChartDataModel", ports[ix]) );
				// Unresolved port: the label falls back to the id in hex, e.g. 6699 shows as
				// 0x1a2b.
				labels[ix] = String.format("0x%x", ports[ix]);
			}
			// An else-if is enough because both bounds start from the first reading, so a value
			// above max cannot also be below min.
			if( myYValues[ix] > max )
				max = myYValues[ix];
			else if( myYValues[ix] < min )
				min = myYValues[ix];
			// Missing thresholds are left out of the range so the sentinel does not stretch the
			// axis.
			if( thresholds[ix] != PptChartDataModel.THRESHOLD_NOT_AVAILABLE ) {
				yvalues[1][ix] = thresholds[ix]/10.0;
				if(thresholds[ix] > max)
					max = thresholds[ix];
				else if (thresholds[ix] < min)
					min = thresholds[ix];
			} else {
				yvalues[1][ix] = PptChartDataModel.THRESHOLD_NOT_AVAILABLE;
			}
		}
		// Scaled once at the end, e.g. a raw range of -200 to -100 becomes -20.0 to -10.0.
		max /= 10.0;
		min /= 10.0;
	}
	
	/* (non-Javadoc)
	 * @see sellatix.util.gui.ChartDataModel#getNumSeries()
	 */
	public int getNumSeries() {
		return 2;
	}
	
	/* (non-Javadoc)
	 * @see sellatix.util.gui.ChartDataModel#getPointLabels()
	 */
	public String[] getPointLabels() {
		return labels;
	}

	/* (non-Javadoc)
	 * @see sellatix.util.gui.ChartDataModel#getSeriesLabels()
	 */
	public String[] getSeriesLabels() {
		return seriesLabels;
	}

	/* (non-Javadoc)
	 * @see sellatix.util.gui.ChartDataModel#getXSeries(int)
	 */
	public double[] getXSeries(int isSerie) {
		return xvalues;
	}
	
	/* (non-Javadoc)
	 * @see sellatix.util.gui.ChartDataModel#getYSeries(int)
	 */
	public double[] getYSeries(int isSerie) {
		// Any other index gets an empty array rather than an exception.
		if( isSerie == 0 || isSerie == 1 ) // Two series allowed
			return yvalues[isSerie];
		return new double[0];
	}
	
	/* (non-Javadoc)
	 * @see sellatix.util.gui.ChartDataModel#getMax()
	 */
	public double getMax() {
		// Pads the top by 10% of the range, e.g. min -20 and max -10 give -9. When all values are
		// equal, max + |max| is used instead, e.g. -5 gives 0.
		if( max != min )
			return max + 0.1 * (max - min);
		else
			return max + Math.abs(max);
	}
	
	/* (non-Javadoc)
	 * @see sellatix.util.gui.ChartDataModel#getMin()
	 */
	public double getMin() {
		// Mirror of getMax: min -20 and max -10 give -21, and a flat -5 gives -10.
		if( max != min )
			return min - 0.1 * (max - min);
		else 
			return max - Math.abs(max);
	}
	
	/** @return the array of interface ids with the pptData set
	 */
	public int[] getPortIds() {
		return ports;
	}
	
	/* (non-Javadoc)
	 * @see sellatix.util.gui.ChartDataModel#getStyles()
	 */
	public IlvStyle[] getStyles() {
         // A new array on each call; index 0 colours power and index 1 colours threshold,
         // following the series order.
         IlvStyle[] styles = new IlvStyle[2];
         styles[0] = new IlvStyle( Color.CYAN );
         styles[1] = new IlvStyle( Color.GRAY );
         return styles;
	}

	/* (non-Javadoc)
	 * @see sellatix.util.gui.ChartDataModel#getDataSource()
	 */
	public IlvDataSource getDataSource() {
		// Both data sets share the same point labels, so a port's label shows on either series.
		PptDataSet[] sets = new PptDataSet[2];
		sets[0] = new PptDataSet(this.seriesLabels[0], yvalues[0]);
		sets[1] = new PptDataSet(this.seriesLabels[1], yvalues[1]);
		sets[0].setDataLabels(this.getPointLabels());
		sets[1].setDataLabels(this.getPointLabels());
		return new IlvDefaultDataSource(sets);
	}
}
