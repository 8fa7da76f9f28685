/*
 * Serializable domain profile with a name, a short level and a validity test; compareTo takes an
 * Object without implementing Comparable.
 */
package sellatix.cms.model;

import java.io.Serializable;

public interface IDomainProfileInfo extends Serializable {

 public String getDomainName();

public void setDomainName(String domainName);

public void setDomainLevel(short domainLevel);

public short getDomainLevel() ;


public boolean isValid() ;

 public int compareTo(Object object);

}
