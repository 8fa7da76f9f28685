/*
 * Builds XML CLI requests that configure proactive protection on one DWDM controller port and
 * sends them through the inherited performAction. Each setter fills a fixed template by swapping
 * placeholder tokens for the port name from PlimPortId, a keyword pair such as trigger and
 * threshold, and a value. It then stores the request in the single slot cliCmd[0], runs it and
 * records the error flag on it. When debugging is on, it also prints the command and the response.
 * Every setter returns true when the request threw, and otherwise whatever performAction reports.
 */
package sellatix.util.tty;

import sellatix.cms.model.INodeModel;
import sellatix.util.KDebug;

import com.cisco.crs.model.PlimPortId;

import java.io.IOException;

/**
 * Configures proactive protection of a DWDM controller through the XML CLI
 * ("controller dwdm <port> proactive ...").
*/
public class CLIProactiveProtectionAction extends CLIAction { 
	
	/**
	 * Placeholder tokens that replaceAll substitutes in the templates below. A token must not
	 * occur anywhere else in a template or inside an earlier substituted value, or that spot would
	 * be rewritten too.
	 */
	private static String _PARAM_IF_ = "interface_param";
	private static String _trigger_revert_param = "trigger_param";
	private static String _window_thresh_param = "window_param";
	private static String _value = "value_param";
	private static String _enable_flag = "enable_flag";
	
	private static String PROACTIVE = "proactive";
	private static String EXEC = "<exec>";
	private static String EXEC_END = "</exec>";
	private static String SHOW ="show";
	
	/**
	 * After substitution the middle line reads, for example, controller dwdm <port> proactive
	 * revert window <value>, followed by commit and exit inside the Configuration block.
	 */
	private static String cmdProProtectionParamSet =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +  "\r\n" +
	"<Request>" +  "\r\n" +
	"<CLI>" +  "\r\n" +
	"<Configuration>" +  "\r\n" +
	"controller dwdm " + _PARAM_IF_ + " " + PROACTIVE + " " + _trigger_revert_param +" "
				      + _window_thresh_param + " " + _value + "\r\n" +
	"commit" +  "\r\n" +
	"exit" +  "\r\n" +
	"</Configuration>" +  "\r\n" +
	"</CLI>" +  "\r\n" +
	"</Request>";
	
	/**
	 * _enable_flag sits directly before controller, so it becomes either an empty prefix or the
	 * word no followed by a space.
	 */
	private static String cmdProProtectionEnable =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +  "\r\n" +
	"<Request>" +  "\r\n" +
	"<CLI>" +  "\r\n" +
	"<Configuration>" +  "\r\n" +
	_enable_flag + "controller" + " " + "dwdm" + " " + _PARAM_IF_ + " " + PROACTIVE + "\r\n" +
	"commit" +  "\r\n" +
	"exit" +  "\r\n" +
	"</Configuration>" +  "\r\n" +
	"</CLI>" +  "\r\n" +
	"</Request>";
	
	private static String showProactiveProtParams =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+  "\r\n" + 
	"<Request>" +  "\r\n" +
    "<CLI>" +  "\r\n" + 
    EXEC + "\r\n" + SHOW + " " + "controller" + " " + "dwdm" + " " + _PARAM_IF_  + " " + PROACTIVE + "\r\n" + EXEC_END + "\r\n" + 
    "</CLI>" +  "\r\n" + 
    "</Request>";
	
	/**
	 * Neither field is null-checked: the constructor calls node.getHostName() and every setter
	 * calls db.on().
	 */
	KDebug db=null;
	INodeModel node;
	
	public CLIProactiveProtectionAction(INodeModel node, KDebug db){
		super(node.getHostName());
		this.db = db;
		this.node = node;
		// Only one slot exists, and each setter call overwrites it, so its response reflects only
		// the latest command.
		cliCmd = new CLICmdRsp[1];
	}
	
	/**
	 * Sends the revert window with windowWeight inserted exactly as given; unlike the threshold
	 * setters, it does no format conversion.
	 */
	public boolean setRevertWindow(int port, String windowWeight){
		
		int ret =0;
		// Stays true if performAction throws, so an IOException or TTYException is reported
		// through the return value rather than propagated.
		boolean error = true; //if nt able to execute return error
		
		PlimPortId portId = new PlimPortId(port);
		String strPort = portId.toString();
		
		String sCmd = cmdProProtectionParamSet.replaceAll(_PARAM_IF_, strPort);
		sCmd = sCmd.replaceAll(_trigger_revert_param, "revert");
		sCmd = sCmd.replaceAll(_window_thresh_param, "window");
		sCmd = sCmd.replaceAll(_value, windowWeight);
		
		cliCmd[0] = new CLICmdRsp(sCmd, true);
		
		try{
			error = super.performAction(cliCmd[0]);
			ret = 0;
		}catch(IOException ioe){
			ret = 1;
		}catch(TTYException tte){
			ret = 1;
		}
		
		// Records the outcome on the stored command before logging, so cliCmd[0] carries the same
		// flag that is returned.
		cliCmd[0].setError(error);
		
		if(db.on()){
			db.println("Node " + node.getHostName());
			db.println(sCmd + "\n\n\n\n");
			db.println("Result :"+ cliCmd[0].getResponse());
		}
		
		return error;
	}
	
	/**
	 * Example: threshold 1E-12 produces the line controller dwdm <port> proactive trigger
	 * threshold 1 12.
	 */
	public boolean setTriggerThreshold(int port, String threshold){
		int ret =0;
		boolean error = true; //if nt able to execute return error
		
		PlimPortId portId = new PlimPortId(port);
		String strPort = portId.toString();
		
		//threshold comes in the format 1E-12 and is sent as 1 12
		threshold = getThresholdString(threshold);
		
		// If the threshold had no single E- separator, getThresholdString returned an empty
		// string, and the command line ends right after the threshold keyword.
		String sCmd = cmdProProtectionParamSet.replaceAll(_PARAM_IF_, strPort);
		sCmd = sCmd.replaceAll(_trigger_revert_param, "trigger");
		sCmd = sCmd.replaceAll(_window_thresh_param, "threshold");
		sCmd = sCmd.replaceAll(_value, threshold);
		
		cliCmd[0] = new CLICmdRsp(sCmd, true);
		
		try{
			error = super.performAction(cliCmd[0]);
			ret = 0;
		}catch(IOException ioe){
			ret = 1;
		}catch(TTYException tte){
			ret = 1;
		}
		
		cliCmd[0].setError(error);
		
		if(db.on()){
			db.println("Node " + node.getHostName());
			db.println(sCmd + "\n\n\n\n");
			db.println("Result :"+ cliCmd[0].getResponse());
		}
		
		return error;
	}
	
	/**
	 * Same flow as setRevertWindow, with the trigger keyword in place of revert.
	 */
	public boolean setTriggerWindow(int port, String windowWeight){
		int ret =0;
		boolean error = true; //if nt able to execute return error
		
		PlimPortId portId = new PlimPortId(port);
		String strPort = portId.toString();
		
		String sCmd = cmdProProtectionParamSet.replaceAll(_PARAM_IF_, strPort);
		sCmd = sCmd.replaceAll(_trigger_revert_param, "trigger");
		sCmd = sCmd.replaceAll(_window_thresh_param, "window");
		sCmd = sCmd.replaceAll(_value, windowWeight);
		
		cliCmd[0] = new CLICmdRsp(sCmd, true);
		
		try{
			error = super.performAction(cliCmd[0]);
			ret = 0;
		}catch(IOException ioe){
			ret = 1;
		}catch(TTYException tte){
			ret = 1;
		}
		cliCmd[0].setError(error);
		
		if(db.on()){
			db.println("Node " + node.getHostName());
			db.println(sCmd + "\n\n\n\n");
			db.println("Result :"+ cliCmd[0].getResponse());
		}
		
		return error;
	}
	
	/**
	 * Mirror of setTriggerThreshold using revert, with the same 1E-12 to 1 12 conversion.
	 */
	public boolean setRevertThreshold(int port, String threshold){
		int ret =0;
		boolean error = true; //if nt able to execute return error
		
		PlimPortId portId = new PlimPortId(port);
		String strPort = portId.toString();
		
		//threshold comes in the format 1E-12 and is sent as 1 12
		threshold = getThresholdString(threshold);
		
		String sCmd = cmdProProtectionParamSet.replaceAll(_PARAM_IF_, strPort);
		sCmd = sCmd.replaceAll(_trigger_revert_param, "revert");
		sCmd = sCmd.replaceAll(_window_thresh_param, "threshold");
		sCmd = sCmd.replaceAll(_value, threshold);
		
		cliCmd[0] = new CLICmdRsp(sCmd, true);
		
		try{
			error = super.performAction(cliCmd[0]);
			ret = 0;
		}catch(IOException ioe){
			ret = 1;
		}catch(TTYException tte){
			ret = 1;
		}
		
		cliCmd[0].setError(error);
		
		if(db.on()){
			db.println("Node " + node.getHostName());
			db.println(sCmd + "\n\n\n\n");
			db.println("Result :"+ cliCmd[0].getResponse());
		}
		
		return error;
	}
	
	public boolean setProactiveProtection(int port, int enable){
		int ret =0;
		boolean error = true; //if nt able to execute return error
		
		PlimPortId portId = new PlimPortId(port);
		String strPort = portId.toString();
		
		String enableFlag="";
		
		// Only 0 disables, so enable 0 sends no controller dwdm <port> proactive; any other value,
		// including a negative one, sends the line without the prefix.
		if(enable == 0){
			enableFlag = "no ";			
		}
				
		String sCmd = cmdProProtectionEnable.replaceAll(_PARAM_IF_, strPort);
		sCmd = sCmd.replaceAll(_enable_flag, enableFlag);
		
		cliCmd[0] = new CLICmdRsp(sCmd, true);
		
		try{
			error = super.performAction(cliCmd[0]);
			ret = 0;
		}catch(IOException ioe){
			ret = 1;
		}catch(TTYException tte){
			ret = 1;
		}
		
		cliCmd[0].setError(error);
		
		if(db.on()){
			db.println("Node " + node.getHostName());
			db.println(sCmd + "\n\n\n\n");
			db.println("Result :"+ cliCmd[0].getResponse());
		}
		
		return error;
	}
	
	/**
	 * The values that come from the controller are in the format 1E-12. The command
	 * expects them as mantissa and exponent separated by a space, e.g. 1 12.
	 * @param thresholdWeight threshold in the format 1E-12
	 * @return the converted threshold, or an empty string if the value is not in that format
	 */
	private String getThresholdString(String thresholdWeight){
		// Traces: 1E-12 splits into 1 and 12, giving 1 12. 1E12, 1E- and an empty string each
		// split into a single piece and return empty. 2E-3E-4 gives three pieces and also returns
		// empty. A null argument throws NullPointerException at split.
		String ret = "";
		String temp[] = thresholdWeight.split("E-");
		
		if(temp.length == 2){
			ret = temp[0]+ " " + temp[1];			
		}else
			ret = "";
		
		return ret;
	}
	
}
