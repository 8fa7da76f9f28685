/*
 * Labels a channel number, shows it as "Channel #n", and orders labels by ascending channel.
 */
package sellatix.util;

/**
 * A label identifying a channel number.
 */
public class LambdaLabel
implements ILabel {
    private int channel;
    
    public LambdaLabel(int channel) {
        this.channel = channel;
    }
    
    public int getChannel() { return channel; }
    
    public String prettyString() {
        return "Channel #" + channel;
    }
    
    public int compareTo(Object o2) {
    	if (o2 instanceof LambdaLabel){
    		LambdaLabel ul = (LambdaLabel)o2;

    		if (this.getChannel() < ul.getChannel()){
            	return -1;
            }
        	else if (this.getChannel() > ul.getChannel()){
        		return 1;
        	}
            else { // equality
            	return 0;
            }
    	}
    	else {
    		// Any argument that is not a LambdaLabel, null included, sorts this label first,
    		// whichever side it is on.
    		return -1;
    	}
    	
    }
}
