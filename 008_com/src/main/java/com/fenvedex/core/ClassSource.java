/*
 * Locates class files in one kind of input: a directory, a JAR or ZIP archive, or the parent class
 * loader. Each source then writes the processed bytes back out. scan reads the bytes through the
 * owning EnhancerClassLoader and registers each type with it, so a class name seen in several
 * sources is kept only from the first. Accepted types are stored in this source's map under their
 * internal name. After enhancement, writeTypes either writes to an output path or overwrites the
 * original files or archive. The forced flag decides whether scan takes everything in the input or
 * only the requested packages and class names.
 */
package com.fenvedex.core;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

abstract class ClassSource {
    
    final EnhancerClassLoader loader;
    /**
     * When set, scan takes every class in the input instead of filtering by the requested names.
     * It can only change from false to true, through markForced.
     */
    boolean forced;
    
    /**
     * Keyed by internal class name, for example a/b/C. It holds only types that the loader
     * accepted as the first registration of that name.
     */
    final ObjectMap types = new ObjectMap(21, 0.5f);
    
    
    ClassSource(EnhancerClassLoader loader, boolean forced) {
        this.loader = loader;
        this.forced = forced;
    }
    public final void markForced() {
        this.forced = true;
    }
    abstract void scan()
            throws IOException;
    /**
     * Returns the number of class files written. Without an output path, only enhanced types are
     * written back to their dump file. With one, every type, enhanced or not, is written under it.
     * For example, type a/b/C goes to outputPath/a/b/C.class.
     */
    int writeTypes(final String outputPath)
            throws Exception {
        final ClassEnhancer3[] types = new ClassEnhancer3[this.types.size()];
        this.types.copyValues(types);
        
        int count = 0;
        if (outputPath == null) {
            for (int i = 0; i < types.length; i++) {
                ClassEnhancer3 t = types[i];
                if (!t.isEnhanced()) {
                    continue;
                }
                final ArchiveLocation depot = t.getDumpFile();
                depot.writeBytes(t.getBytecode());
                count++;
            }
            return count;
        }
        
        ArchiveLocation loc = new ArchiveLocation(outputPath);
        loc.mkdirs();
        for (int i = 0; i < types.length; i++) {
            ClassEnhancer3 t = types[i];
            ArchiveLocation file = new ArchiveLocation(outputPath, t.getName() + ".class");
            ArchiveLocation par = file.getParent();
            par.mkdirs();
            file.writeBytes(t.getBytecode());
            count++;
        }
        return count;
    }
    /**
     * Adds each .class child and descends into subdirectories only when the loader is recursive.
     * Other files are ignored. It always returns true.
     */
    final boolean scanFiles(final ArchiveEntry dir) {
        final boolean recursive = loader.isRecursive();
        for (ArchiveEntry file : dir.getChildren()) {
            if (file.getPath().endsWith(".class")) {
                addFile((ArchiveLocation)file);
            } else if (recursive && file.isDirectory()) {
                scanFiles(file);
            }
        }
        return true;
    }
    final void addFile(final ArchiveLocation loc) {
        addType(loader.newType(loc.readBytes()), loc);
    }
    /**
     * Entries not ending in .class are ignored. Types read from archive entries get no dump file.
     */
    final void addZipEntry(final ZipFile zf, final ZipEntry entry)
            throws IOException {
        if (entry.getName().endsWith(".class")) {
            byte[] bytes = ClassResolver.readFully(
                    zf.getInputStream(entry), (int)entry.getSize());
            addType(loader.newType(bytes), null);
        }
    }
    /**
     * A name already registered with the loader makes registerType return false. The new type is
     * then dropped and the first one kept.
     */
    final void addType(final ClassEnhancer3 type, final ArchiveLocation file) {
        if (loader.registerType(type)) {
            types.put(type.getName(), type);
            if (file != null) {
                type.setDumpFile(file);
            }
        }
    }
    static class DirectorySource extends ClassSource {
        private final ArchiveLocation directory;
        
        DirectorySource(final EnhancerClassLoader loader,
                final ArchiveLocation directory, final boolean forced) {
            super(loader, forced);
            this.directory = directory;
        }

        /**
         * Unforced scanning resolves each requested package in internal form, for example a/b, as
         * a subdirectory. It also resolves each requested class as a single file, for example
         * a/b/C.class.
         */
        @Override
        void scan() {
            if (this.forced) {
                scanFiles(directory);
                return;
            }
            String[] pkgnms = loader.getPackageNameArray();
            for (String pkgrpath : pkgnms) {
                final ArchiveEntry childdir = directory.resolve(pkgrpath);
                if (childdir.exists() &&
                        childdir.isDirectory()) {
                    scanFiles(childdir);
                }
            }
            String[] names = loader.getClassNameArray();
            for (String cnm : names) {
                final ArchiveLocation t = (ArchiveLocation)directory.resolve(cnm + ".class");
                if (t.exists()) {
                    addFile(t);
                }
            }
        }
    }
    
    static class ArchiveSource extends ClassSource {

        private final ArchiveLocation archive;
        
        ArchiveSource(
                final EnhancerClassLoader loader,
                final ArchiveLocation archive, final boolean forced) {
            super(loader, forced);
            this.archive = archive;
        }

        @Override
        void scan() {
            try {
                final ZipFile zipfile = new ZipFile(archive.getPath());
                try {
                    // When unforced and no packages are requested, only the named classes are
                    // looked up directly. If no class names are requested either, nothing is
                    // added.
                    if (!forced && loader.getPackageNameArray().length <= 0) {
                        String[] cnms = loader.getClassNameArray();
                        for (String cnm : cnms) {
                            final ZipEntry entry = zipfile.getEntry(cnm + ".class");
                            if (entry != null) {
                                addZipEntry(zipfile, entry);
                            }
                        }
                        return;
                    }
                    Enumeration entries = zipfile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry)entries.nextElement();
                        String name = entry.getName();
                        if (!name.endsWith(".class")) {
                            continue;
                        }
                        String nm = name.substring(0, name.length() - ".class".length());
                        // Unforced enumeration keeps an entry only if its internal name, for
                        // example a/b/C from a/b/C.class, passes the loader's inclusion test.
                        if (!forced && !loader.isIncluded(nm)) {
                            continue;
                        }
                        addZipEntry(zipfile, entry);
                    }
                } finally {
                    if (zipfile != null) {
                        try {
                            zipfile.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            } catch (IOException exc) {
                // Any I/O failure while reading the archive is rethrown as an enhancement error
                // that names the archive path.
                throw ErrorMessages.invalidEnhancementJar.format(exc, archive.getPath());
            }
        }

        /**
         * The whole archive is copied, with registered types replaced by their bytes. The result
         * goes to a temp file that replaces the archive, to an output path ending in .jar or .zip,
         * or to a file with the archive's name inside the output directory. The return value
         * counts all entries copied, so any non-empty archive gives a positive count.
         */
        @Override
        int writeTypes(final String outputPath)
                throws IOException {
            
            ArchiveLocation outputFile;
            // without an output path the archive is rewritten in place through a temp file
            if (outputPath == null) {
                // With nothing registered from this archive, it is left untouched and 0 is
                // returned.
                if (types.isEmpty()) {
                    return 0;
                }
                outputFile = loader.getConfig().createTempFile("enhancer_", ".out");
            } else {
                if (EnhancerClassLoader.isArchiveName(outputPath)) {
                    outputFile = new ArchiveLocation(outputPath);
                } else {
                    outputFile = new ArchiveLocation(outputPath, archive.getName());
                    outputFile.getParent().mkdirs();
                }
            }
            
            ZipFile zipfile = null;;
            boolean copied = false;
            ZipOutputStream zos = null;
            try {
                zipfile = new ZipFile(archive.getPath());
                zos = new ZipOutputStream(new BufferedOutputStream(
                        new FileOutputStream(outputFile.getPath())));
                int count = copyEntries(zipfile, zos);
                copied = true;
                return count;
            } finally {
                if (zipfile != null) {
                    zipfile.close();
                }
                if (zos != null) {
                    zos.close();
                }
                // move temp file in, if this was the output
                if (outputPath == null && copied) {
                    archive.delete();
                    outputFile.moveTo(archive, true);
                }
            }
        }

        /**
         * Rebuilds each entry with its original extra data, comment and time. Entries matching a
         * registered type take that type's bytes. Only enhanced types get the current time, and
         * all other entries are read unchanged from the source archive.
         */
        private int copyEntries(final ZipFile zf, final ZipOutputStream zos)
                throws IOException {
            final ObjectMap types = this.types;
            int count = 0;
            Enumeration entries = zf.entries();
            final long now = SystemInfo.currentMillis();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                String name = entry.getName();
                ClassEnhancer3 e = null;
                if (name.endsWith(".class")) {
                    String inm = StringHelper.head(name, name.length() - ".class".length());
                    e = (ClassEnhancer3)types.get(inm);
                }
                
                long mts =  entry.getTime();
                byte[] bytes;
                if (e != null) {
                    bytes = e.getBytecode();
                    if (e.isEnhanced()) {
                        mts = now;
                    }
                } else {
                    bytes = ClassResolver.readFully(
                            zf.getInputStream(entry), (int)entry.getSize());
                }
                ZipEntry newEntry = new ZipEntry(name);
                newEntry.setExtra(entry.getExtra());
                newEntry.setComment(entry.getComment());
                newEntry.setTime(mts);
                newEntry.setSize(bytes.length);
                zos.putNextEntry(newEntry);
                zos.write(bytes);
                zos.closeEntry();
                count++;
            }
            return count;
        }
    }
    /**
     * Used as a fallback when the requested names were not all found in explicit sources. It is
     * never forced.
     */
    static class ClassLoaderSource extends ClassSource {
        private final ClassLoader classLoader;
        
        ClassLoaderSource(final EnhancerClassLoader loader, final ClassLoader cl) {
            super(loader, false);
            this.classLoader = cl;
        }

        @Override
        void scan()
                throws IOException {
            String[] pkgnms = loader.getPackageNameArray();
            for (String pkgnm : pkgnms) {
                // Each package in internal form is looked up as a resource. Only file: URLs that
                // point to directories are scanned, and archive hits are skipped.
                Enumeration resources = classLoader.getResources(pkgnm);
                while (resources.hasMoreElements()) {
                    URL file = (URL)resources.nextElement();
                    if (file != null && "file".equals(file.getProtocol())) {
                        final ArchiveLocation loc = new ArchiveLocation(URLDecoder.decode(
                                file.getFile(), "UTF8"));
                        if (!loc.isDirectory()) {
                            continue;
                        }
                        scanFiles(loc);
                    }
                }
            }
            String[] cnms = loader.getClassNameArray();
            for (String cnm : cnms) {
                URL cu = classLoader.getResource(cnm + ".class");
                if (cu != null) {
                    scanUrl(cu);
                }
            }
        }

        /**
         * A file: URL is added as a single class file. A jar: URL adds just the referenced entry
         * from the opened JAR. Other protocols are ignored.
         */
        private void scanUrl(final URL cu)
                throws IOException {
            final String prot = cu.getProtocol();
            if ("file".equals(prot)) {
                String file = cu.getFile();
                file = URLDecoder.decode(file, "UTF8");
                ArchiveLocation loc = new ArchiveLocation(file);
                if (loc.isDirectory()) {
                    return;
                }
                addFile(loc);
            } else if ("jar".equals(prot)) {
                JarURLConnection connection = (JarURLConnection)cu.openConnection();
                JarFile jar = connection.getJarFile();
                ZipEntry entry = connection.getJarEntry();
                addZipEntry(jar, entry);
            }
        }

    }
}
