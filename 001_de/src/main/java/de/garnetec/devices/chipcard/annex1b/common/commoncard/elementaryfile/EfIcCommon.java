/*
 * Parses the fixed 13-byte IC elementary file: a 3-byte header, a 2-byte size, then a 4-byte IC
 * serial number and a 4-byte manufacturing reference, each read unsigned into a long. A state
 * machine walks the fields in that order and the two getters return the results.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * EfIcCommon: holds the IC elementary file data of a tachograph card.
 */
public class EfIcCommon extends EfCommon
{
	private static final int EF_ID  = 5;//0x0005;
	/**
	 * 3 + 2 + 4 + 4, so the size field must read 8.
	 */
	private static final int DATALEN  = 13;

	// Internal ID for each data element.
	private static final int ID_IC_SERIAL                  = 2;
	private static final int ID_IC_MANUFACTURING_REFERENCE = 3;

	private static final int[] datalen = {
	    3,  //FID, Checksum
	    2,  //Len
	    4,  //IC Serial Number
	    4,  //IC Manifacturing Reference
	};

	// data elements
	private long    icSerialNumber           = 0;
	private long    icManufacturingReference = 0;


	/////////////////////////////////////////////////////////////////
	// Constructor
	//
	/////////////////////////////////////////////////////////////////
	protected EfIcCommon()
	{
	}

	public static final EfIcCommon getInstance()
	{
		EfIcCommon efIc = new EfIcCommon();

		return efIc;
	}

	public int parseData(byte[] data, int parseposition) throws ParsingException {
		boolean error = false;

		if((data==null)||(data.length<DATALEN))
		{
			throw new ParsingException("DATASIZE_MISMATCH");
		}

		int state    = 0x00; // Status of parsing
			int oldstate = state;
			int position = parseposition;

			// The advance uses oldstate, so the terminal state 0xFF is never used as a datalen
			// index.
			while((state!=0xFF)&&(!error))
			{
				oldstate = state;
				switch(state)
				{
					case 0x00: // FID
						fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
						if(fid!=EF_ID) error = true;
						// There is no checksum branch; the third header byte is stepped over with
						// the FID.
						state = 0x01;
						break;
					case 0x01: // SIZE
						len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
						if((len+5)!=DATALEN) error = true;
						state = ID_IC_SERIAL;
						break;
					case ID_IC_SERIAL:
						icSerialNumber = Convert.convertUnsignedByteArrayToLong(data, position, datalen[state]);
						state = ID_IC_MANUFACTURING_REFERENCE;
						break;
					case ID_IC_MANUFACTURING_REFERENCE:
						icManufacturingReference = Convert.convertUnsignedByteArrayToLong(data, position, datalen[state]);
						state = 0xff;
						break;
				}
				position+=datalen[oldstate];
			}

		// parseposition + 13 after a full parse; an FID or size mismatch returns parseposition + 3
		// or + 5 with the data fields unchanged.
		return position;

	}

    public long getIcSerialNumber() {
		return icSerialNumber;
	}

    public long getIcManufacturingReference() {
		return icManufacturingReference;
	}


}
