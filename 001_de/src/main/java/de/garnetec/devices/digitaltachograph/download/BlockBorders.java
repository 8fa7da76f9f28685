/*
 * Holds one block's start border, end border and type, set in the constructor and read back
 * through the getters, while the constants give the type ids.
 */
package de.garnetec.devices.digitaltachograph.download;

class BlockBorders
{
	public static final int ID_SEVEN_DAY_SPEED_RECORDING = 25;
	public static final int ID_OVERVIEW_BORDER = 0x0001;
	public static final int ID_ACTIVITIES_BORDER = 0x0002;
	public static final int ID_EVENTS_AND_FAULTS_BORDER = 0x0003;
	public static final int ID_DETAILED_SPEED_BORDER = 0x0004;
	public static final int ID_TECHNICAL_DATA_BORDER = 0x0005;
	public static final int ID_CARD_DOWNLOAD_BORDER = 0x0006;
	public static final int ID_DATA_SPEED_PROFILES_BORDER = 17;
	public static final int ID_HIGH_RESOLUTION_SPEED_BORDER = 18;
	public static final int ID_DATA_REVOLUTION_PROFILES_BORDER = 19;
	public static final int ID_ADDITIONAL_INPUT_STATES_BORDER = 20;
	public static final int ID_TRACE_BUFFER_ENTRY_BORDER = 21;
	public static final int ID_ADDITIONAL_INPUT_STATES_AND_ODOMETER_BORDER = 22;
	public static final int ID_ADDITIONAL_DATA_AT_VEHICLE_STOP = 24;
	
	/**
	 * These fields are package-private, so classes in this package can change the values directly.
	 * Nothing checks that start is not after end or that the type is one of the constants.
	 */
	int startBorder = 0;
	int endBorder = 0;
	int borderType = 0;
	
	public BlockBorders(int start, int end, int bordertype){
		startBorder = start;
		endBorder = end;
		borderType = bordertype;
	}

	public int getStartBorder(){
		return startBorder;
	}

	public int getEndBorder(){
		return endBorder;
	}

	public int getBorderType(){
		return borderType;
	}

}
