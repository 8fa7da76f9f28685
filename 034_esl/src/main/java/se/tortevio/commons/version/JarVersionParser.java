package se.tortevio.commons.version;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import se.tortevio.basesupport.pojo.general.VersionEntry;

/** Versions of the jars on the class path, read from their manifests. */
public final class JarVersionParser {
    private JarVersionParser() {
    }

    public static List<VersionEntry> getVersions() {
        List<VersionEntry> versions = new ArrayList<>();
        for (String path : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!path.endsWith(".jar")) {
                continue;
            }
            try (JarFile jar = new JarFile(path)) {
                Manifest mf = jar.getManifest();
                String version = mf == null ? null : mf.getMainAttributes().getValue("Implementation-Version");
                if (version != null) {
                    versions.add(new VersionEntry(new File(path).getName(), version));
                }
            } catch (IOException e) {
                // not a readable jar: no version
            }
        }
        return versions;
    }
}
