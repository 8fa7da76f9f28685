import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.install4j.api.context.InstallerContext;
import java.io.File;
import java.lang.reflect.Proxy;
import org.junit.jupiter.api.Test;

/** Installer scripts of 006_part, called as the installer runtime calls them. */
class InstallerScriptsTest {

    private static InstallerContext context(boolean unattended, boolean console) {
        return (InstallerContext) Proxy.newProxyInstance(InstallerContext.class.getClassLoader(),
                new Class<?>[] {InstallerContext.class}, (proxy, method, args) -> switch (method.getName()) {
                    case "isUnattended" -> unattended;
                    case "isConsole" -> console;
                    case "getInstallationDirectory" -> new File("/opt/app");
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
}
