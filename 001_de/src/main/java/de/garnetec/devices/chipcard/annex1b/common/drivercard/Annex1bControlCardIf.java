/*
 * Control-card contract: on top of CardDataInterface it adds parsing from a byte array at an
 * offset, with an int result, and a parsed-data flag.
 */
package de.garnetec.devices.chipcard.annex1b.common.drivercard;

import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;

public interface Annex1bControlCardIf extends CardDataInterface
{

    public int parseData(byte[] downloadData, int parseposition)

        throws ParsingException;

    @Override
    public void setData(byte[] data);

    public boolean hasParsedData();
}
