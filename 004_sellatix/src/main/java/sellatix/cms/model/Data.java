/*
 * Value object whose equality and hash cover both the reflected field and the name, so it can
 * serve as a set or map key.
 */
package sellatix.cms.model;

import java.lang.reflect.Field;

// Pairs a reflected field with a fully qualified name.
class Data {
    private Field field;
    private String fqname;

    public Data( Field field, String fqname) {
        this.field = field;
        this.fqname = fqname;
    }

    public Field getField() {
        return field;
    }

    public String getFQName() {
        return fqname;
    }
    
    /**
     * Dereferences both fields of this object, so neither may be null.
     */
    public boolean equals(Object obj) {
        boolean check = (obj != null) && (obj instanceof Data);
        if( check) {
            Data data = (Data) obj;
            check = field.equals(data.field) && fqname.equals(data.fqname);
        }
        return check;
    }
    
    public int hashCode(){
        return field.hashCode()+17*fqname.hashCode();
    }
}
