package de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts;

/**
 * This class currently simply inherits from the EventsAndFaults class, as
 * the fields for each part are identical.
 */
public class VuFaultRecord
extends EventsAndFaults
{

}
