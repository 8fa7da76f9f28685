/*
 * Remote CMS/General reference type: GeneralOperations methods plus CORBA object behavior.
 */
package sellatix.cms.idl.CMS;

import org.omg.CORBA.portable.IDLEntity;

public interface General extends GeneralOperations, org.omg.CORBA.Object, IDLEntity {}
