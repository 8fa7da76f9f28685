package com.velleria.util.log.abstraction;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging of the client: one logger per class; the parts of a message are joined with blanks, a
 * Throwable among them is logged with its stack trace.
 */
public class iasLog
{
    private final Logger m_iLogger;

    private iasLog(Class<?> p_iClass)
    {
        m_iLogger = Logger.getLogger(p_iClass.getName());
    }

    public static iasLog getLogger(Class<?> p_iClass)
    {
        return new iasLog(p_iClass);
    }

    public void debug(Object... p_iParts)
    {
        log(Level.FINE, p_iParts);
    }

    public void error(Object... p_iParts)
    {
        log(Level.SEVERE, p_iParts);
    }

    private void log(Level p_iLevel, Object... p_iParts)
    {
        if (!m_iLogger.isLoggable(p_iLevel))
            return;
        StringBuilder sb = new StringBuilder();
        Throwable t = null;
        for (Object o : p_iParts)
        {
            if (o instanceof Throwable && t == null)
            {
                t = (Throwable) o;
                continue;
            }
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(o);
        }
        m_iLogger.log(p_iLevel, sb.toString(), t);
    }
}
