package sellatix.cms.model;

import sellatix.cms.model.event.EventInfo;

import java.util.ArrayList;

/** An interface that defines alarms associated with the
 * native/network decoders. 
 */
public interface IAlarmDecoderDefs {

    /**
     * Decoder hooks for alarms; isDwdmCircuiImpacted tells whether the given event affects a DWDM
     * circuit.
     */
    public IAlarmDecoderDefs getAlarmDecoderDef();
    public boolean isDwdmCircuiImpacted(EventInfo m_event);
    public ArrayList<Integer> getDwdmNetLinkAlarms();
}
