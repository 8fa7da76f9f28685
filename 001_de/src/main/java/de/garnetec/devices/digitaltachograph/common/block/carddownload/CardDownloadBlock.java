package de.garnetec.devices.digitaltachograph.common.block.carddownload;

import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.common.CommonBlockData;

/**
 *
 * Diese Klasse benutzt um das Kartedownload-Block zu parsen
 * Ein Kartedownload-Block besteht aus 3 byte
 * 1 byte SID
 * 1 byte Datatype
 * 1 byte Downloadrequested
 *
 */
public class CardDownloadBlock extends CommonBlockData{
/**
 * ID des Kartedownload-Daten
 * @label SID
 */
     private static final int    SID = 0x76;

/**
 * ID des Block-Inhalts: Kartedownload-Inhalt
 * @label TREP
 */
     private static final int    TREP = 0x06;

    /**
     * Zustand, der das Ende des Parsens signalisiert
     */
     private static final int    ID_END           = 0x03;

    /**
     * Zustand fuer das Downloadrequested-Byte
     */
     private static final int    ID_DOWNLOAD_REQUESTED = 0x02;

     /**
      * One length per state: SID, TREP and the download-requested byte.
      */
     private final int[]  dataLen          = {1, 1, 1};
     private       int    MIN_EXPECTED_DATASIZE=1;

 /**
  * L\u00E4dt Karte heruntergeladene Bloecke aus der gegebenen
  * Byte Array beginnend null
  *
  * @param data Die Bytes, die einen full Overview-Block darstellen
  * @param startpos Wo man sich im Byte-Array befindet
  * @return die Position im Byte-Array nach den geparsten Daten
  */
     public int parseData(byte[] data, int startpos) throws ParsingException{
        int   pos       = startpos,
              state     = 0,
              oldState  = state;

         dataParsed = false;

        // This check uses the whole array length, not the bytes left after startpos.
        if ((data==null)||(data.length<MIN_EXPECTED_DATASIZE))
            throw new ParsingException("DATASIZE_MISMATCH");

        while (state != ID_END) {
            oldState = state;

            // Fails when the single byte for the current state lies past the end of data.
            if (pos + dataLen[state] > data.length) {
                throw new ParsingException("DATASIZE_MISMATCH");
            }

            switch (state) {
                case ID_SID:
                    if (data[pos] != SID) {
                        throw new ParsingException("WRONG_SID_FOR_OVERVIEWBLOCK");
                    }
                    state = ID_TREP;
                    break;
                case ID_TREP:
                    if (data[pos] != TREP) {
                        throw new ParsingException("WRONG_TREP_FOR_OVERVIEWBLOCK");
                    }
                    state = ID_DOWNLOAD_REQUESTED;
                    break;
                case ID_DOWNLOAD_REQUESTED:
                    state = ID_END;
                    break;
                default:
            }
            // Advances by the length of the state just handled, not the state that follows.
            pos += dataLen[oldState];
        }
        // blockData keeps a copy of exactly the bytes consumed, here 3 when all bytes are
        // present.
        blockData = new byte[pos-startpos];
        System.arraycopy(data,startpos,blockData,0,pos-startpos);

        // Stays false whenever an exception was thrown above, so hasParsedData reports only
        // completed parses.
        dataParsed = true;

        return pos;
     }
}
