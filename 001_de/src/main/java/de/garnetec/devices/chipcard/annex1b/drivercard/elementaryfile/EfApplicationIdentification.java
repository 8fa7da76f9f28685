/*
 * Reads the application identification file. Its layout is a 5-byte header (2-byte file id, one
 * flag byte, 2-byte length) followed by 10 bytes holding seven fields, among them the record
 * counts and sizes that DriverCardData uses to parse other files. parseData runs a state machine
 * whose state number indexes datalen, so after each state the read position advances by that
 * state's field width. getInstance returns a new object, and its getters return 0 until parseData
 * has read the fields.
 */
package de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

public class EfApplicationIdentification extends EfApplicationIdentificationCommon {

	private int typeOfTachographCardId        = 0; 
	private int cardStructureVersion          = 0;
	private int noOfEventsPerType             = 0;
	private int noOfFaultsPerType             = 0;
	private int activityStructureLength       = 0;
	private int noOfCardVehicleRecords        = 0;
	private int noOfCardPlaceRecords          = 0;

	private static final int EF_ID     = 0x0501;
	/**
	 * Expected total byte count including the header. It starts at 15 for the up-front size check
	 * and is set to 15 or 133 once the flag byte is known.
	 */
	private int DATALEN = 15; // default without checksum

	private static final int ID_TYPE_OF_TACHOGRAPH_CARD_ID = 2;
	private static final int ID_CARD_STRUCTURE_VERSION = 3;
	private static final int ID_NO_OF_EVENTS_PER_TYPE = 4;
	private static final int ID_NO_OF_FAULTS_PER_TYPE = 5;
	private static final int ID_ACTIVITY_STRUCTURE_LENGTH = 6;
	private static final int ID_NO_OF_CARD_VEHICLE_RECORDS = 7;
	private static final int ID_NO_OF_PLACE_RECORDS = 8;
	private static final int ID_END = 9;



	/**
	 * Byte width consumed by each state, indexed by state number: 3 and 2 for the header, then 1,
	 * 2, 1, 1, 2, 2, 1 for the seven fields, giving 15 in total. The trailing 0 belongs to ID_END.
	 */
	private static final int[] datalen = {3,2,1,2,1,1,2,2,1,0};
	
	private EfApplicationIdentification() {


	}
	
	public final static EfApplicationIdentification getInstance()
	{
		EfApplicationIdentification efApplicationIdentification = new EfApplicationIdentification();
		
		return efApplicationIdentification;
		
	}
	
	
	public int parseData(byte[] data, int parseposition) throws ParsingException 
	{
		boolean error = false;
		int state = 0, oldstate = 0;
		int position = parseposition;
		boolean checksum = false; // is set when checksum is present.
		
		// The size check uses the whole array length, not the bytes remaining after parseposition.
		if (data == null || data.length < DATALEN)
		{ 
			throw new ParsingException("DATASIZE_MISMATCH"); 
		}


		
		while (state != ID_END && ! error )
		{
			oldstate = state;
			switch (state)
			{
			case 0: //Fid 
				fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
				if (fid != EF_ID)
					error = true;
				
				// The byte after the file id is a flag. The value 0x01 selects the checksum
				// layout, where only the length is checked and the body is skipped.
				if  (data[position+2] == 0x01)
				{
				  checksum = true;	
				}
	
				state = 1;
				break;
			case 1:// len
			case 254:// len after checksum
			    len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
			    
	       
			    if (checksum){
			      DATALEN = 133;
			    } else {
			      DATALEN = 15;
			    }
			    
				// len excludes the 5 header bytes. Without the flag it must be 10 (10+5=15); with
				// the flag it must be 128 (128+5=133). Any other value makes parseData throw.
				if (len + 5 != DATALEN)
					error = true;

				if  (checksum)
				{
				  state = 253;
				} else {
				  state = 2;
				}
			    
				break;

			// Skips the len-byte body. Setting oldstate to ID_END makes the advance below add
			// datalen[9]=0. In this layout all seven fields stay 0.
			case 253:
			    position += len;
                oldstate = ID_END;
			    state = ID_END;
				break;

			case ID_TYPE_OF_TACHOGRAPH_CARD_ID:
				typeOfTachographCardId = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_STRUCTURE_VERSION;
				break;
			
			case ID_CARD_STRUCTURE_VERSION:
				cardStructureVersion = Convert.convertUnsignedByteArrayToInt(data, position, datalen[state]);
				state = ID_NO_OF_EVENTS_PER_TYPE;
				break;

			case ID_NO_OF_EVENTS_PER_TYPE:
				noOfEventsPerType = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_NO_OF_FAULTS_PER_TYPE;
				break;
				
			case ID_NO_OF_FAULTS_PER_TYPE:
				noOfFaultsPerType = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_ACTIVITY_STRUCTURE_LENGTH;
				break;
				
			case ID_ACTIVITY_STRUCTURE_LENGTH:
				// oldstate equals state at this point, so datalen[oldstate] is datalen[6] and 2
				// bytes are read.
				activityStructureLength = Convert.convertUnsignedByteArrayToInt(data, position, datalen[oldstate]);
				state = ID_NO_OF_CARD_VEHICLE_RECORDS;
				break;

			case ID_NO_OF_CARD_VEHICLE_RECORDS:
				noOfCardVehicleRecords = Convert.convertUnsignedByteArrayToInt(data, position, datalen[oldstate]);
				state = ID_NO_OF_PLACE_RECORDS;
				break;

			case ID_NO_OF_PLACE_RECORDS:
				noOfCardPlaceRecords = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_END;
				break;

			default: 

				break;
			}
		
			
			// A wrong file id or length sets error and ends parsing with a ParsingException.
			position += datalen[oldstate];
			// The throw comes in the same iteration that sets error, so a wrong file id or length
			// always ends in a ParsingException rather than a partial return.
			if (error)
			{
				throw new ParsingException("FILE_ID_OR_LENGTH_MISMATCH");
			}

			
		}
		// Returns the offset just past the file: parseposition+15, or parseposition+5+len when the
		// flag is set.
		return position;	
		
		
	}


	public int getTypeOfTachographCardId() {
		return typeOfTachographCardId;
	}


	public int getCardStructureVersion() {
		return cardStructureVersion;
	}


	public int getNoOfEventsPerType() {
		return noOfEventsPerType;
	}


	public int getNoOfFaultsPerType() {
		return noOfFaultsPerType;
	}


	public int getActivityStructureLength() {
		return activityStructureLength;
	}


	public int getNoOfCardVehicleRecords() {
		return noOfCardVehicleRecords;
	}


	public int getNoOfCardPlaceRecords() {
		return noOfCardPlaceRecords;
	}


}
