package sellatix.cms.ui;

import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.topo.INetServerTrailManager;
import sellatix.cms.topo.NetServerTrailManager;
import sellatix.cms.topo.ServerTrailPrefs;
import sellatix.util.SDebug;

import java.awt.Dimension;
import java.awt.Frame;

/**
 * Creates and customizes Server trails.
 * 
 */
public class ServerTrailDialog extends WizardDialog
{
	/** Debug. */
	private static final SDebug db = new SDebug("ServerTrailDialog");
	
	/** Interface for the circuit type. */
	ICircuitType     circuitType;
	
	/** Interface for the circuit size. */
	ICircuitSize     circuitSize;
	
	/** Information for creating this circuit. */
	CircuitCreatInfo circuitInfo;
	
	/** Information on the configuration of this Server Trail. */
	ServerTrailPrefs stPrefs;
	
	/** Source Node this circuit originates from. */
	INodeModel            srcNode;
	
	/** Source endpoint. */
	INetCircuitEnd      srcEndpoint;
	
	/** Destination Node of this circuit. */
	INodeModel            dstNode;
	
	/** Destination endpoint. */
	INetCircuitEnd      dstEndpoint;
	
	/** Main title of the wizard dialog. */
	public static String TITLE       = "Server Trail Creation";
	/** Attributes title. */
	public static String ST_ATTRS   = "Attributes";
	/** Title of the Source endpoint pane. */
	public static String ST_SOURCE    = "Source";
	/** Title/label of the destination endpoint pane. */
	public static String ST_DEST    = "Destination";
	
	/** Source endpoint pane. */
	private StEndpointPane sourcePane;
	
	/** Destination endpoint pane. */
	private StEndpointPane destPane;

	/** Server Trail Manager. */
	private INetServerTrailManager netSvMgr;
	
	/**
	 * Create a new Server Trail creation dialog in the specified frame.
	 * 
	 * @param frame Frame this dialog exists within.
	 */
	public ServerTrailDialog(Frame frame)
	{
		// The dialog is built, laid out and shown entirely inside the constructor; being modal,
		// construction returns only after it closes.
		super(frame, TITLE, true, true);	
		
		netSvMgr = NetServerTrailManager.instance();
		
		int statusWidth  = 150;
		int statusHeight = 300;
		
		// The status panel size also sets the dialog size below: 150 + 400 wide and 300 + 20 high,
		// that is 550 by 320.
		addStatusPanel(new StatusPanel("/images/CTC_dialogVignette.gif",
				new Dimension(statusWidth, statusHeight)));
	
		/* Initialize dialog pages. */
		init();
		
		/* Can't go back! :) */
		setBackEnabled(false);
		
		/* Set size and position of dialog. */
		setSize(new Dimension(statusWidth + 400, statusHeight + 20));
		setLocationRelativeTo(frame);
		
		/* Show dialog. */
		setVisible(true);
	}
	
	/** Initialize dialog pages. */
	private void init() {
		// Page order is attributes, then source, then destination; handleBack compares titles with
		// these names.
		addPage(new StAttrPane(ST_ATTRS, this));
		addPage(sourcePane    = new StEndpointPane(ST_SOURCE, this, ST_SOURCE));
		addPage(destPane    = new StEndpointPane(ST_DEST, this, ST_DEST));
	}
	/**
	 * Order the creation of the Server Trail.
	 */
	protected void apply() throws Exception
	{
		// The wizard pages must have filled stPrefs and both endpoints before apply runs, since
		// none of them is checked for null here.
		stPrefs.setSrc(srcEndpoint.getNetElement());
		stPrefs.setDest(dstEndpoint.getNetElement());
		stPrefs.setSrcEntity(srcEndpoint.getEntityIndex());
		stPrefs.setDestEntity(dstEndpoint.getEntityIndex());
		// A low order trail takes its pool start from the endpoints' low order number, otherwise
		// from the high order number.
		if(stPrefs.isLoTrail()) {
			stPrefs.setSrcPoolStart(srcEndpoint.getHoLoNum());
			stPrefs.setDestPoolStart(dstEndpoint.getHoLoNum());
		} else {
			stPrefs.setSrcPoolStart(srcEndpoint.getHoNum());
			stPrefs.setDestPoolStart(dstEndpoint.getHoNum());
		}
		netSvMgr.createServerTrailLink(stPrefs);
	}
	
	protected void handleBack(String title)
	{

		// Going back to the source page drops both endpoint panes, so the endpoints chosen on them
		// are no longer shown.
		if(title.equals(ST_SOURCE)) {
			db.fine("Dispose source and destination panes.");
			sourcePane.dispose();
			destPane.dispose();
		}

		super.handleBack(title);
	}
}
