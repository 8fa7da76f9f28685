/*
 * Builds an HTML report of PPT results for one circuit: a header stamped with the current time,
 * the circuit name and type, then one section per direction. Each direction is a list of IPptData
 * with one entry per node. formatPath turns each node into a table of optical ports with power and
 * threshold, titled by the path's first and last node names. The constructor stores the inputs,
 * and htmlFormat does the work; it can be called repeatedly, each call taking a fresh date.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IOpticsPortModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IPptData;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.WrongPortType;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.InetUtil;
import sellatix.util.KDebug;

import java.util.Date;
import java.util.List;

/**
 * Formats a PPT report in HTML.
 */
class PptFormatter {

	private List<IPptData> fwdResult;
	private List<IPptData> revResult;
	/**
	 * Placeholder in HEADER; String.replace swaps every occurrence, so the date appears in both
	 * the page title and the h2 heading.
	 */
	private static final String DATE = "_DATE_";
	private static final String TITLE = "Exported Data - PPT - " + DATE;
	private static final String HEADER = "<html><head><title>"+TITLE+"</title></head><body><center><h2>"+TITLE+"</h2></center>";
	/**
	 * Placeholders in PATH_TITLE, filled by formatPath with the first and last node names.
	 */
	private static final String FROM = "_FROM_";
	private static final String TO = "_TO_";
	private static final String PATH_TITLE = "<center><h3>From " + FROM + " to " + TO + "</h3></center>";
	private String src, dst;
	private KDebug db;
	private INetCircuit ckt;
	
	/**
	 * Produces HTML tables from the PPT data of a path, one per node.
	 * @param data The PPT data of the path.
	 * @return The path title followed by the tables. 
	 */
	private String formatPath( List<IPptData> data ) {
		StringBuffer buff = new StringBuffer();
		// ne1 keeps the first node seen and ne2 ends as the last, giving the From/To title; a
		// one-node path names the same node twice. The list must be non-empty because the title
		// dereferences both.
		INetElement ne1 = null, ne2 = null;
		for( IPptData pd : data ) {
			INetElement ne = Network.instance().findNetElemByIp(
					InetUtil.makeDottedString(pd.getNodeIp()));
			if( ne1 == null )
				ne1 = ne;
			ne2 = ne;
			buff.append(String.format("<center><h4>%s</h4></center>", ne.getName()));
			
			buff.append("<center><table border=1 cellspacing=0 cellpadding=2>");
			buff.append("<tr><td><strong>Shelf</strong></td><td><strong>Slot</strong></td>" +
					"<td><strong>Port</strong></td>" +
					"<td><strong>Card type</strong></td>" +
					"<td><strong>"+
					"Port Type"+
					"</strong></td>" +
					"<td><strong>Power (dBm)</strong></td>"+
					"<td><strong>Threshold (dBm)</strong></td></tr>");
			// Parallel arrays indexed by port position.
			int[] portIds = pd.getInterfaceIds();
			long[] values = pd.getPowerValues();
			long[] threshs = pd.getThresholds();
			int portCount = portIds.length;
			for( int ix = 0; ix<portCount; ++ix ) {
				try {
					IPortModel pm = (IPortModel)ne.getNodeModel().getEntityTable().getEntityModelByIndex(portIds[ix]);
					// Only optical ports produce a row; other port types are skipped without a log
					// line.
					if( pm instanceof IOpticsPortModel) {
						IOpticsPortModel opm = (IOpticsPortModel)pm;
						// Power always shows two decimals (-153 gives -15.30), while threshold
						// goes through String.valueOf (-180 gives -18.0) or becomes N/A for the
						// sentinel.
						buff.append(String.format("<tr><td>%d</td><td>%d</td><td>%d</td><td>%s</td><td>%s</td><td>%.2f</td><td>%s</td></tr>",
								pm.getShelfId(), 
								pm.getSlot(), 
								pm.getPortNum()[0],
								pm.getParent().getEqLabel(), 
								opm.getOptPortTypeString(),
								values[ix]/10.0, 
								threshs[ix] == PptChartDataModel.THRESHOLD_NOT_AVAILABLE ? "N/A" : String.valueOf(threshs[ix]/10.0)));
					}
				} catch (AbstractCmsNoSuchEntityException e) {
					// A failed lookup drops only that row, and the loop continues with the next
					// port.
					if( db.on() )
						db.println("PptFormatter: AbstractCmsNoSuchEntityException");		
				} catch (NoSuchEquipment e) {
					if( db.on() )
						db.println("PptFormatter: NoSuchEquipment");
				} catch (WrongPortType e) {
					if( db.on() )
						db.println("PptFormatter: WrongPortType");
				}
			}
			buff.append("</table></center>");
		}
		// The title is built after the loop, because the last node is known only then, but it is
		// placed before the tables.
		String headerTitle = PATH_TITLE.replace(FROM, ne1.getName());
		headerTitle = headerTitle.replace(TO, ne2.getName());
		return headerTitle + buff.toString();
	}
	
	/**
	 * @param ckt The circuit.
	 * @param fwdResult PPT data of the forward direction.
	 * @param revResult PPT data of the reverse direction.
	 * @param db Debug object.
	 */
	public PptFormatter( INetCircuit ckt, List<IPptData> fwdResult, 
			List<IPptData> revResult, KDebug db ) {
		this.ckt = ckt;
		this.fwdResult = fwdResult;
		this.revResult = revResult;
		this.db = db;
		// Taken from the forward result only when it has data, as htmlFormat also checks it for
		// null and empty.
		if( fwdResult != null && fwdResult.size() > 0 ) {
			this.src = InetUtil.makeDottedString(this.fwdResult.get(0).getNodeIp());
			this.dst = InetUtil.makeDottedString(this.fwdResult.get(this.fwdResult.size()-1).getNodeIp());		
		}
	}
	
	/**
	 * @return The report as an HTML string.
	 */
	public String htmlFormat() {
		// The timestamp is taken on each call.
		StringBuffer buff = new StringBuffer( HEADER.replace(DATE, new Date().toString()) );
		buff.append("<center><p><b>Circuit name: </b>" + this.ckt.getCircuitName() + "<br>");
		buff.append("<b> Circuit type: </b>" + this.ckt.getCircuitTypeObj().getProtocolIndepCktTypeStr() + "</p></center>");
		// Each direction is emitted only when it has data, so formatPath never receives an empty
		// list; forward comes before reverse.
		if( fwdResult != null && fwdResult.size() > 0 )
			buff.append( formatPath( this.fwdResult ) );
		if( revResult != null && revResult.size() > 0 )
			buff.append( formatPath( this.revResult ) );
		buff.append("</body></html>");
		return buff.toString();
	}
}
