package sellatix.cms.model.event;

public class AlarmSeverity
{
	/*================== Class Fields ==================*/

	// Alarm notification codes
	private static final String[] severity = {
			"NR", "NA", "MN", "MJ", "CR", "CL"
	};


	/*================== Constructors ==================*/

	/**
	 * Hides the constructor.
	 */
	private AlarmSeverity()
	{
	}


	/*================== Class Methods ==================*/

	/**
	 * Returns the severity code for the specified severity level.
	 * @param sv severity level.
	 * @return severity code for the specified severity. 
	 */
	public static String getSeverityCode(int sv)
	{
		// An out-of-range level returns "???" instead of throwing.
		try{
		return severity[sv];
	}
	catch(Exception e){
		return "???";
	}
	}


}
