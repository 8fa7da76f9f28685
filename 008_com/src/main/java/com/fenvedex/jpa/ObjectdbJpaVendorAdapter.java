package com.fenvedex.jpa;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.spi.PersistenceProvider;

import org.springframework.orm.jpa.vendor.AbstractJpaVendorAdapter;

/**
 * A convenient vendor adapter that can be used by the popular Spring Framework.
 * Usage example:
  * <pre>
 * {@code
 *   <bean id="emf" class="org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean">
 *      <property name="dataSource" ref="my.datasource"/>
 *      <property name="jpaVendorAdapter">
 *         <bean class="com.fenvedex.jpa.ObjectdbJpaVendorAdapter">
 *            <constructor-arg>
 *               <map>
 *                  <entry key="javax.persistence.jdbc.url" value="filename.odb"/>
 *               </map>
 *            </constructor-arg>
 *         </bean>
 *      </property>
 *   </bean>
 * }
 * </pre>
 */
public class ObjectdbJpaVendorAdapter extends AbstractJpaVendorAdapter {

    /**
     * getJpaPropertyMap() returns this same map, not a copy.
     */
    private final Map<String, String> m_properties = new HashMap<String, String>();

    public ObjectdbJpaVendorAdapter() {
    }

    public ObjectdbJpaVendorAdapter(String filePathOrURL) {
        this();
        // The file path or URL is passed on as the JDBC URL property.
        m_properties.put("javax.persistence.jdbc.url", filePathOrURL);
    }

    public ObjectdbJpaVendorAdapter(String filePathOrURL, String user, String password) {
        this(filePathOrURL);
        // HashMap accepts null, so a null user or password is stored as given.
        m_properties.put("javax.persistence.jdbc.user", user);
        m_properties.put("javax.persistence.jdbc.password", password);
    }

    public ObjectdbJpaVendorAdapter(Map<String, String> properties) {
        this();
        // Entries are copied into this map. A null map throws a NullPointerException.
        m_properties.putAll(properties);
    }

    /*
     * PersistenceProvider (Vendor Adapter) API
     */

    public PersistenceProvider getPersistenceProvider() {
        // A new Provider is created on each call.
        return new Provider();
    }

    public Class<? extends EntityManagerFactory> getEntityManagerFactoryInterface() {
        return EMF.class;
    }

    public Class<? extends EntityManager> getEntityManagerInterface() {
        return EMImpl.class;
    }

    public String getPersistenceProviderRootPackage() {
        return "com.fenvedex";
    }

    public Map<String, ?> getJpaPropertyMap() {
        return m_properties;
    }
}
