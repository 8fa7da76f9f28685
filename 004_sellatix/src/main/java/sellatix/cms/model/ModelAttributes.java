package sellatix.cms.model;

import sellatix.util.SDebug;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds a map from short attribute name to field for one model class, from the fields returned by
 * that class's static getAttrFields(Class) method.
 */
public class ModelAttributes {
    public ModelAttributes(Class clas) {
        this.clas = clas;
        
        Field[] fields = null;
        try {
            // Looked up by reflection and invoked statically with the class itself as the only
            // argument. Any failure is logged and leaves the map empty.
            fields = (Field[]) clas.getMethod("getAttrFields", 
                OneClassArgTypeArray).invoke(null, clas);
        } catch (IllegalAccessException e) {
            db.println(clas.getName() + 
                ".getAttrFields method is supposed to be public access");
        } catch (NoSuchMethodException e) {
            db.println(clas.getName() + 
                ".getAttrFields method is supposed to be exist in Model.java");
        } catch (InvocationTargetException e) {
            db.println(clas.getName() + ".getAttrFields method error: " + e);
        }
        
        // A failed lookup leaves fields null, which is treated as no fields, so size() returns 0.
        int len = fields == null ? 0 : fields.length;
        for (int i = 0; i < len; i++) {
            Field field = fields[i];
            // Only fields whose declared type implements IValue become attributes. Other fields
            // are skipped.
            if (ModelReflectionUtil.doesImplement(field.getType(), IValue.class)) {
                // The key comes from the field's type name, not the field's own name. Two fields
                // of the same type map to one key, and the later field replaces the earlier one.
                String fqName = getName(field);
                String attrName = getNonFQName(fqName);
                this.fields.put(attrName, new Data(field, fqName));
            }
        }
    }
    
    public int size() {
        return fields.size();
    }

    private static String getName(Field field) {
        return field.getType().getName();
    }
  
    /**
     * Get non-fully-qualified tag name from class or field name.
     *
     * @param fqName fully qualified name (e.g. pkg.Model$Attr$Name)
     * @return non-fully qualified name (e.g. Attr.Name)
     */
    public static String getNonFQName(String fqName) {
        // Drops everything up to the first '$' and turns the remaining '$' into '.', so
        // "pkg.Model$Attr$Name" becomes "Attr.Name". A name with no '$' is returned unchanged,
        // because indexOf gives -1 and substring(0) keeps the whole string.
        return fqName.substring(fqName.indexOf('$') + 1).replace('$', '.');
    }
  
    /**
     * Returns an Iterator on the names of the known attributes.
     *
     * @return an Iterator on the attribute names
     */
    public Iterator getAttributeNames() {
        return fields.keySet().iterator();
    }
  
    /**
     * Return true if an attribute with the given name is known
     *
     * @param attrName the attribute name we're looking for
     * @return true if the attribute name is known
     */
    public boolean hasAttributeName(String attrName) {
        // Values are never null, so a null from get means the name is unknown.
        return fields.get(attrName) != null;
    }

    /**
     * Return the named model attribute. Returns null if there is no
     * attribute having the given name
     *
     * @param attrName is the attribute name.
     * @return a model attribute object matching the given name
     */
    public Object getAttributeByName(Model model, String attrName) {
        // The model argument only supplies the value. The field is looked up by name alone.
        Field field = getField(model, attrName);
        
        Object value = null;
        try {
            if (field != null) {
                value = model.getAttrFieldValue(field);
            }
        } catch (Exception e) {
            // Exceptions from reading the value are swallowed, so null can mean an unknown name, a
            // null value or a failed read.
            if (db.on()) log(e);
        }
        return value;
    }
    
    /**
     * Return the fully-qualified name of the given model's attribute.
     */
    public String getFQAttributeName(Model model, String attrName) {
        Data data = (Data) fields.get(attrName);
        // Returns an empty string, not null, for an unknown name.
        return data == null ? "" : data.getFQName();
    }

    public Field getField(Model model, String attrName) {
        Data data = (Data) fields.get(attrName);
        return data == null ? null : data.getField();
    }


    protected void log(String msg) {
        db.print("(" + clas.getName() + ") " + msg);
    }
    
    protected void log(String msg, String s) {
        log("/ " + msg + " " + s);
    }
    
    protected void log(Exception e) {
        log("exception: " + e.getMessage());
        db.printStackTrace(e);
    }
    
    private static SDebug db = new SDebug("ModelAttributes");
    
    protected final Class clas;
    private HashMap fields = new HashMap();
    
    private final static Class[] OneClassArgTypeArray = {Class.class};
}
