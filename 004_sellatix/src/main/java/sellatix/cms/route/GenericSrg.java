package sellatix.cms.route;

public class GenericSrg implements ISrg {

	public static final int DEFAULT_SRLG_TYPE=1;
	private int srlgType = DEFAULT_SRLG_TYPE;
	private Object value;
	
	public GenericSrg(Object value){
		this.value = value;
	}
	
	public Object getValue(){
		return value;
	}
	
	/**
	 * Equality depends only on the value, not on srlgType. hashCode is derived from the value to match.
	 */
	public boolean equals(Object o){
		if (o instanceof GenericSrg){
			GenericSrg srg = (GenericSrg) o;
			if (this.getValue().equals(srg.getValue())){
				return true;
			}			
		}
		return false;
	}
	
	public int hashCode(){
		return value == null ? 0 : value.hashCode();
	}
	
	public String prettyString(){
		// The cast requires the value to be a String; any other type throws ClassCastException.
		return "Generic SRG / SRLG: " + "VAL. =" + (String) getValue() + "Type = "+ srlgType;
	}
}
