/*
 * A Layer-2 line that also reports its L1 port list as ints.
 */
package sellatix.cms.model;

public interface IXPL2ChannelGroupModel extends IXPLLayer2LineModel {

    public int[] getL1PortList();
    
}
