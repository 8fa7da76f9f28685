package de.garnetec.dcf.command;

import javax.swing.JPanel;

/**
 * Basic structure and information for a command.<br>
 * <br>
 * Contains the name of the command, command id, data, security mode,
 * encryption mode and GUI panel for user entries.
 */
public class Command {

	public static final int MODE_NONE = 0;
	public static final int MODE_LEVEL_ONE = 1;
	public static final int MODE_LEVEL_TWO = 2;
	
	public static final int MODE_ENCRYPTED = 0x80; 
	public static final int CRYPT_NONE = 0;
	
	int securityMode;
	int cryptMode;
	int commandId;
	byte [] data;
	String name;
	
	JPanel panel;
	
    
	/**
	 * Command with data and input panel.<br>
	 * <br>
	 * @param name long/readable name for command line
	 * @param commandId command id
	 * @param cryptMode encryption mode
	 * @param securityMode security mode or MODE NONE
	 * @param dat data
	 * @param panel panel for input data entries
	 */
	public Command(String name, int commandId, int cryptMode, int securityMode, byte [] dat, JPanel panel)
    {
    	super();
    	// Defaults are set before the setters run, so every field holds a value even if a setter
    	// is later changed to ignore its input.
    	this.securityMode = 0;
    	this.cryptMode = 128;
    	this.commandId = 0;
        this.data = new byte [0];
        this.name = "";
        this.panel = new JPanel();

    	setName(name);
    	setCommandId(commandId);
    	setSecurityMode(securityMode);
    	setCryptMode(cryptMode);
    	setData(dat);
    	this.setPanel(panel);
    }
	
	/**
	 * Set a panel which will be used for input data entries. This is optional.
	 * @param panel
	 */
	private void setPanel(JPanel panel)
	{
		this.panel  = panel;
		
	}
    /**
	 * Command with data and an empty input panel.<br>
	 *<br>
	 * @param name long/readable name for command line
	 * @param commandId command id
	 * @param cryptMode encryption mode
	 * @param securityMode security mode or MODE NONE
	 * @param dat data
	 */
    public Command(String name, int commandId, int cryptMode, int securityMode, byte [] dat)
    {
    	// crypt mode and security mode are handed on in declared order
    	this(name,commandId, cryptMode,securityMode,dat,new JPanel());
    }
   
    /**
	 * Command with data and an empty input panel.<br>
	 * <br>
	 * Instead of a byte array, String data will be accepted here .. and converted.
	 *<br>
	 * @param name long/readable name for command line
	 * @param commandId command id
	 * @param cryptMode encryption mode
	 * @param securityMode security mode or MODE NONE
	 * @param dat data
	 */
    public Command(String name, int commandId, int cryptMode, int securityMode, String dat)
    {
    	// crypt mode and security mode are handed on in declared order
    	this(name,commandId, cryptMode,securityMode,dat.getBytes(),new JPanel());
     
    }
    
    public void setName(String name)
    {
    	this.name = name;
    }
    public void setSecurityMode(int secMode)
    {
    	this.securityMode = secMode;
    }
    public void setCommandId(int commandId)
    {
    	this.commandId = commandId;
    }
    public void setCryptMode(int cryptMode)
    {
    	this.cryptMode = cryptMode;
    }
    public void setData(byte [] data)
    {
       	// Data is always stored as exactly 46 bytes, with zeros after the given bytes; for example
       	// 3 input bytes leave bytes 3..45 at 0.
       	this.data = new byte [46];
    	// More than 46 input bytes throws an IndexOutOfBoundsException, and a null array throws a
    	// NullPointerException.
    	System.arraycopy(data,0,this.data,0,data.length);
    
    }
    
    public String getName()
    {
    	return this.name;
    }
    
    public int getSecurityMode()
    {
    	return this.securityMode;
    }

    public int getCryptMode()
    {
    	return this.cryptMode;
    }
    
    public int getCommandId()
    {
    	return this.commandId;
    }
    
    /**
     * Returns the internal 46-byte array, so changes made by the caller show up in later frames.
     */
    public byte[] getData()
    {
       	return this.data;
    }
    
    /**
     * Builds a command frame in form of [command id][command encryption mode][data]
     * 
     * @return byte array with a command frame
     */
    public byte [] buildFrame()
    {
    	// 48 bytes is 2 header bytes plus the 46-byte data array from setData, so the copy loop
    	// below always stays within bounds.
    	byte [] retVal = new byte[48];
    	int i;
    	for (i = 0; i < retVal.length; i++) retVal[i] = 0;
    	// The cast keeps only the low 8 bits, so ids above 0xFF wrap; for example 0x180 is sent as
    	// 0x80.
    	retVal[0] = (byte)this.commandId;
    	// A mode of 0x80 becomes the signed byte -128 here; the bit pattern on the wire is still
    	// 0x80.
    	retVal[1] = (byte)this.cryptMode;
    	for (i =0;i < this.data.length; i++)
    	{
    		retVal[i+2] = this.data[i];
    	}
    	return retVal;
    }
    
    /**
     * The name is returned so the command reads well when shown in Swing lists and combo boxes.
     */
    public String toString()
    {
    	return this.name;
    }

    /**
     * Returns a JPanel (e.g. containing user entry fields, labels, etc.) to be used in GUI applications. 
     */
	public JPanel getPanel() {
		return this.panel;
	}

}
