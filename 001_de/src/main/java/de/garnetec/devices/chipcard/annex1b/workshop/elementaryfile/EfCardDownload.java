package de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile;

import de.garnetec.devices.chipcard.common.EfCommon;

/**
 * Bestimmt die Anzahl der Kalibrierungen seit dem letzten Download.
 *
 */

public class EfCardDownload extends EfCommon {
	
	/**
	 * Fixed record size; bytes 5 and 6 hold the count.
	 */
	private static final int DATALEN = 7; //Fixe Datenlaenge
	int numberOfCalibrationsSinceLastDownload = 0;
	
	private EfCardDownload(){	
		
	}

	public static final EfCardDownload getInstance(){	
		EfCardDownload efCardDownload = new EfCardDownload();
		
		return efCardDownload;
	}

	/**
	 * Die Daten des EF_CardDownload in ein Objekt parsen.
	 * @param data:     Datenfeld mit dem kompletten Datensatz
	 * @param position: Position innerhalb des Datenfelds, hinter der die
	 * 					zu bearbeitenden Daten beginnen.
	 * @return Position innerhalb des Datenfelds hinter dem Datensatz
	 */
	public int parseData(byte[] data, int position){
		// Reads bytes 5 and 6 counted from position; example: 0x01 0x02 gives 258.
		numberOfCalibrationsSinceLastDownload = (data[position+5] & 0xFF) << 8 | (data[position+6] & 0xFF);
		return(position+DATALEN);
		
	}
	
	public int getNumberOfCalibrationsSinceLastDownload() {
		return numberOfCalibrationsSinceLastDownload;
	}

}
