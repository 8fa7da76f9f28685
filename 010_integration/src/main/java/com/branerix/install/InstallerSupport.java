package com.branerix.install;

import com.branerix.install.utils.LogFile;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The installer's variables and state as the install units see them. Variables are referenced as
 * $NAME$ inside values; an unknown variable stands for "".
 */
public class InstallerSupport
{
    private static final Pattern VAR = Pattern.compile("\\$([A-Za-z0-9_]+)\\$");

    private final Map<String, String> m_variables = new HashMap<String, String>();
    private InstallUnit m_currentIU;
    private String m_statusText = "";

    public InstallerSupport(InstallUnit currentIU)
    {
        m_currentIU = currentIU;
    }

    /**
     * Resolves a variable name, or a text holding $NAME$ references, to its value with all
     * references replaced.
     */
    public String substitute(String s)
    {
        if (s == null) return "";
        String text = s.indexOf('$') < 0 ? "$" + s + "$" : s;
        return resolve(text, 0);
    }

    private String resolve(String text, int depth)
    {
        Matcher m = VAR.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            String value = m_variables.get(m.group(1));
            if (value == null) value = "";
            else if (depth < 10) value = resolve(value, depth + 1);
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public void setVariable(String name, String value)
    {
        m_variables.put(name, value);
    }

    public InstallUnit getCurrentIU()
    {
        return m_currentIU;
    }

    public void setCurrentIU(InstallUnit iu)
    {
        m_currentIU = iu;
    }

    public void setProgressStatusText(String text)
    {
        m_statusText = text;
        LogFile.Log("Status: " + text, 0);
    }

    public String getProgressStatusText()
    {
        return m_statusText;
    }
}
