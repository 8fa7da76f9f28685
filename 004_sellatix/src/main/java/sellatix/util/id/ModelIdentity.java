package sellatix.util.id;

import sellatix.util.INameValue;

/**
 * ModelIdentity is the base class for network model ids.
 * <p>
 * <code>{ <br>
 * &nbsp; new ModelIdentity('CompositeCounter',1),<br>
 * &nbsp; new ModelIdentity(new NameValue('CompositeCounter,1))<br>
 * }</code><br>
 * &nbsp; are equivalent ids.
 */
public class ModelIdentity extends AbstractModelIdentity {
	public static final String MODEL_TYPE = "MODEL_TYPE";
	public static final String TINDEX = "TINDEX";
	
	public static final StringIdentity MY_ID = new StringIdentity(ModelIdentity.class.getName());
	
	ModelIdentity(String modelType, int index) {
		// Both the two-argument forms and the INameValue form build the same three attributes in
		// the same order, which is why the class comment calls them equivalent ids.
		this(new String[] { "COMP_TYPE", MODEL_TYPE, TINDEX }, new IIdentity[] { MY_ID, new StringIdentity(modelType),
		        new IntIdentity(index) });
	}
	
	ModelIdentity(String modelType, Integer index) {
		// A null index is treated as 0 rather than failing.
		this(modelType, index == null ? 0 : index.intValue());
	}
	
	ModelIdentity(String modelType, String index) {
		// A non-numeric index string throws NumberFormatException from Integer.parseInt.
		this(modelType, Integer.parseInt(index));
	}
	
	ModelIdentity(INameValue nameValue) {
		// The name becomes the model type and the value goes through the String index constructor,
		// so a non-numeric value fails there.
		this(nameValue.getName(), nameValue.getValue());
	}

	ModelIdentity(IIdentity modelType, IIdentity index) {
		this(new String[] { "COMP_TYPE", MODEL_TYPE, TINDEX }, new IIdentity[] { MY_ID, modelType, index });
	}
	
	ModelIdentity(String[] attributes, IIdentity[] values) {
		super(attributes,values);
	}	
	
	/**
	 * It returns the value of the MODEL_TYPE attribute.
	 * 
	 * @return String
	 * @see NetwideModelIdentity
	 */
	@Override
	public String getModelType() {
		// The cast holds only when MODEL_TYPE was set from a StringIdentity; the IIdentity
		// constructor accepts any identity type.
		return ((StringIdentity) getId(MODEL_TYPE)).getValue();
	}
	
	/**
	 * Returns the value of the TINDEX attribute.
	 */
	@Override
	public int getIndex() {
		// The cast holds only when TINDEX was set from an IntIdentity.
		return ((IntIdentity) getId(TINDEX)).getValue();
	}	
	
}
