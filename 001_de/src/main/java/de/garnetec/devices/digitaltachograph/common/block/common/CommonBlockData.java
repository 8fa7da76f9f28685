package de.garnetec.devices.digitaltachograph.common.block.common;

/**
 *  Basisklasse f\u00FCr die verschiedenen Datenbl\u00F6cke
 */
public class CommonBlockData{
	protected static final int ID_SID=0;
    protected static final int ID_TREP=1;

    /**
     * Fixed 128-byte buffer; subclasses copy the block signature into it.
     */
    protected              byte[] signature=new byte[128];
    protected boolean			  dataParsed=false;
    protected              byte[] blockData=new byte[0];


    /**
     * Gibt an, ob für diesen Block bereits Daten geladen wurden
     *
     * @return  true wenn bereits Daten geladen wurden
     */
    public boolean hasParsedData(){
        return dataParsed;
    }


    /**
     * Liefert die Rohdaten des geparsten Blocks.
     *
     * @return Byte-Array mit Daten
     */
    public byte[] getData(){
        return blockData;
    }

    /**
     * Entfernen Sie die nachgestellten Leerzeichen in einem String.
     *
     * @param orgString Die zu bearbeitende Zeichenfolge
     * @return Die bearbeitete Zeichenfolge
     */
    protected String removeEndingWhitspaces(String orgString){
        int len=orgString.length();

        // Trailing NUL characters are stripped as well as whitespace, so zero-padded fields trim
        // to their text; an all-blank input gives "".
        while ((len>0)&&((Character.isWhitespace(orgString.charAt(len-1)))||
                         (orgString.charAt(len-1)=='\0')
                        ))
            len--;

        return orgString.substring(0,len);
    }

    /**
     * Holen Sie den Datensatz entsprechend der Signatur.
     *
     * @return Byte-Signatur des Blocks
     */
    public byte[] getSignature(){
        return signature;
    }

}
