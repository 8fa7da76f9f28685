// Stand-in for at.jta.Regor, the Windows registry library (at.jta, not on Maven Central). The
// real class reaches the Windows registry; this one keeps the keys in memory, loaded from the
// text file named by the system property "at.jta.registry" (none: an empty registry). One entry
// per line, "<root>\<key path>" for a key or "<root>\<key path>|<value name>|<value>" for a value,
// e.g. HKEY_LOCAL_MACHINE\SOFTWARE\Vendor\Product|InstallDirectory|C:\Product
package at.jta;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Regor {
    public static final int HKEY_CLASSES_ROOT = 0x80000000;
    public static final int HKEY_CURRENT_USER = 0x80000001;
    public static final int HKEY_LOCAL_MACHINE = 0x80000002;

    private static final Map<Integer, String> ROOTS = Map.of(HKEY_CLASSES_ROOT, "HKEY_CLASSES_ROOT",
            HKEY_CURRENT_USER, "HKEY_CURRENT_USER", HKEY_LOCAL_MACHINE, "HKEY_LOCAL_MACHINE");

    /** Key path (lower case) to its values; key names keep their case in {@link #names}. */
    private final Map<String, Map<String, String>> keys = new LinkedHashMap<>();
    private final Map<String, String> names = new TreeMap<>();

    public Regor() throws RegistryErrorException {
        String file = System.getProperty("at.jta.registry");
        if (file == null) {
            return;
        }
        try {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                if (line.isBlank()) {
                    continue;
                }
                String[] parts = line.split("\\|", 3);
                Map<String, String> values = addKey(parts[0].trim());
                if (parts.length == 3) {
                    values.put(parts[1].toLowerCase(), parts[2]);
                }
            }
        } catch (IOException e) {
            throw new RegistryErrorException(e.getMessage());
        }
    }

    private Map<String, String> addKey(String path) {
        Map<String, String> values = null;
        String sofar = null;
        for (String part : path.split("\\\\")) {
            sofar = sofar == null ? part : sofar + "\\" + part;
            names.putIfAbsent(sofar.toLowerCase(), sofar);
            values = keys.computeIfAbsent(sofar.toLowerCase(), k -> new LinkedHashMap<>());
        }
        return values;
    }

    private Key open(String path) {
        return keys.containsKey(path.toLowerCase()) ? new Key(names.get(path.toLowerCase())) : null;
    }

    /** Opens a key below a root; null when it does not exist. */
    public Key openKey(int root, String path) throws RegistryErrorException {
        String rootName = ROOTS.get(root);
        if (rootName == null) {
            throw new RegistryErrorException("Unknown root key " + root);
        }
        return open(rootName + "\\" + path);
    }

    /** Opens a subkey of an open key; null when it does not exist. */
    public Key openKey(Key key, String path) throws RegistryErrorException {
        return open(key.path + "\\" + path);
    }

    /** The value as the registry returns it: the bytes with a closing NUL; null when missing. */
    public byte[] readValue(Key key, String valueName) throws RegistryErrorException {
        Map<String, String> values = keys.get(key.path.toLowerCase());
        if (values == null) {
            throw new RegistryErrorException("Key not open: " + key.path);
        }
        String value = values.get(valueName.toLowerCase());
        if (value == null) {
            return null;
        }
        byte[] text = value.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[text.length + 1];
        System.arraycopy(text, 0, data, 0, text.length);
        return data;
    }

    /** Names of the direct subkeys. */
    public List<String> listKeys(Key key) throws RegistryErrorException {
        String prefix = key.path.toLowerCase() + "\\";
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> e : names.entrySet()) {
            String rest = e.getKey().startsWith(prefix) ? e.getKey().substring(prefix.length()) : null;
            if (rest != null && !rest.isEmpty() && rest.indexOf('\\') < 0) {
                list.add(e.getValue().substring(prefix.length()));
            }
        }
        return list;
    }

    public void closeKey(Key key) throws RegistryErrorException {
        if (key == null) {
            throw new RegistryErrorException("No key to close");
        }
    }

    /** A value's bytes as text, up to the first NUL. */
    public static String parseValue(byte[] data) {
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, StandardCharsets.UTF_8);
    }
}
