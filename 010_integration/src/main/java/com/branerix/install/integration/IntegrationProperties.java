/*
 * Names this unit's installer variables. The property map holds only INTEGRATION_ID, mapped to
 * itself, and each call builds a new Properties.
 */
package com.branerix.install.integration;

import com.branerix.install.base.BaseProperties;

import java.util.Properties;

public class IntegrationProperties extends BaseProperties
{
    public static final String INTEGRATION_ID = "INTEGRATION_ID";
    public static final String U_CONFIGURL = "INTEGRATION_U_CONFIGURL"; 
    
    @Override
    public Properties getPropertiesMap() 
    {
        return definePropertiesMap();
    }

    public static Properties definePropertiesMap()
    {
        Properties h = new Properties();
        h.put(INTEGRATION_ID, INTEGRATION_ID);
        return h;
    }
}
