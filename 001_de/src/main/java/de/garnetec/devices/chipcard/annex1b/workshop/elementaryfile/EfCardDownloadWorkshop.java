package de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile;

import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCardDownloadCommon;

/**
 * Bestimmt die Anzahl der Kalibrierungen seit dem letzten Download.
 *
 */

public class EfCardDownloadWorkshop extends  EfCardDownloadCommon {
	
	/**
	 * Fixed record size; the two count bytes sit at its end.
	 */
	private static final int DATALEN = 7; //Fixe Datenlaenge
	
	int numberOfCalibrationsSinceLastDownload = 0;
	
	private EfCardDownloadWorkshop(){	
		
	}

	public static final EfCardDownloadWorkshop getInstance(){	
		EfCardDownloadWorkshop efCardDownload = new EfCardDownloadWorkshop();
		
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
		// Big-endian unsigned 16-bit value from bytes position+5 and position+6; example:
		// 0x00 0x0A gives 10. Data shorter than position+7 bytes raises an index error.
		numberOfCalibrationsSinceLastDownload = (data[position+5] & 0xFF) << 8 | (data[position+6] & 0xFF);
		return(position+DATALEN);
		
	}

	
	public int getNumberOfCalibrationsSinceLastDownload() {
		return numberOfCalibrationsSinceLastDownload;
	}

}
