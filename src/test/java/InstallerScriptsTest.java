import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.WizardContext;
import com.install4j.api.update.UpdateDescriptorEntry;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** Installer scripts of 006_part, called as the installer runtime calls them. */
class InstallerScriptsTest {

    private static InstallerContext context(boolean unattended, boolean console) {
        return context(unattended, console, new HashMap<>(), null);
    }

    private static InstallerContext context(boolean unattended, boolean console, Map<String, Object> variables,
            WizardContext wizard) {
        return (InstallerContext) Proxy.newProxyInstance(InstallerContext.class.getClassLoader(),
                new Class<?>[] {InstallerContext.class}, (proxy, method, args) -> switch (method.getName()) {
                    case "isUnattended" -> unattended;
                    case "isConsole" -> console;
                    case "getInstallationDirectory" -> new File("/opt/app");
                    case "getVariable" -> variables.get((String) args[0]);
                    case "getBooleanVariable" -> Boolean.TRUE.equals(variables.get((String) args[0]))
                            || "true".equals(variables.get((String) args[0]));
                    case "getWizardContext" -> wizard;
                    default -> null;
                });
    }

    @Test
    void updaterArgumentsFollowTheInstallerMode() throws Exception {
        I4jScript_Internal_463 script = new I4jScript_Internal_463();
        String dir = new File("/opt/app").getPath();
        assertArrayEquals(new String[] {"-q", "-wait", "20", "-dir", dir},
                (Object[]) script.evaluate(new Object[] {context(true, true), null}));
        assertArrayEquals(new String[] {"-c", "-dir", dir},
                (Object[]) script.evaluate(new Object[] {context(false, true), null}));
        assertArrayEquals(new String[] {"-dir", dir},
                (Object[]) script.evaluate(new Object[] {context(false, false), null}));
    }

    @Test
    void launcherConditionNeedsTheVariableAndAnAttendedRun() throws Exception {
        Map<String, Object> vars = new HashMap<>();
        vars.put("executeLauncherAction", Boolean.TRUE);
        I4jScript_Internal_443 script = new I4jScript_Internal_443();
        assertEquals(Boolean.TRUE, script.evaluate(new Object[] {context(false, false, vars, null), null}));
        assertEquals(Boolean.FALSE, script.evaluate(new Object[] {context(true, false, vars, null), null}));
        vars.put("executeLauncherAction", Boolean.FALSE);
        assertEquals(Boolean.FALSE, script.evaluate(new Object[] {context(false, false, vars, null), null}));
    }

    @Test
    void downloadPathJoinsTheFolderAndTheEntryFileName() throws Exception {
        UpdateDescriptorEntry entry = (UpdateDescriptorEntry) Proxy.newProxyInstance(
                UpdateDescriptorEntry.class.getClassLoader(), new Class<?>[] {UpdateDescriptorEntry.class},
                (proxy, method, args) -> "getFileName".equals(method.getName()) ? "setup.sh" : null);
        Map<String, Object> vars = new HashMap<>();
        vars.put("updaterDownloadLocation", "/tmp/dl");
        vars.put("updateDescriptorEntry", entry);
        Object path = new I4jScript_Internal_459().evaluate(new Object[] {context(false, false, vars, null), null});
        assertEquals("/tmp/dl" + File.separator + "setup.sh", path);
    }

    @Test
    void progressScreenHidesNextAndCancel() throws Exception {
        List<String> calls = new ArrayList<>();
        WizardContext wizard = (WizardContext) Proxy.newProxyInstance(WizardContext.class.getClassLoader(),
                new Class<?>[] {WizardContext.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + "=" + args[0]);
                    return null;
                });
        new I4jScript_Internal_457().evaluate(new Object[] {context(false, false, new HashMap<>(), wizard), null});
        assertEquals(List.of("setNextButtonVisible=false", "setCancelButtonVisible=false"), calls);
    }
}
