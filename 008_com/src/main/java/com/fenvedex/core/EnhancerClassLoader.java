/*
 * Gathers the inputs of one enhancement run and serves as the class loader for the metadata
 * builder. It records the given paths as one ClassSource per path, and the requested class and
 * package names in internal form. initialize then builds a URL loader over all source paths and
 * creates the metadata builder from the persistence unit. It scans every source, and registerType
 * removes each found name from the rejected sets. If names remain after the sources are scanned,
 * the parent loader is searched too. Names still missing after that raise an error. enhanceAll and
 * checkOverrides must follow initialize, because they use the types and the source array it
 * builds.
 */
package com.fenvedex.core;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;

public final class EnhancerClassLoader extends ClassLoader {
    
    private final Enhancer enhancer;
    
    /** the parent loader used by the enhancer */
    private ClassLoader parentLoader;
    private EntityMetadataBuilder enhancementContext;
    
    /**
     * One source per path string. getSource reuses an existing entry instead of creating a second
     * one.
     */
    private final ObjectMap sourcesByPath = new ObjectMap(11, 0.5f);
    private ClassSource[] sources;
    private final ClassSource loaderSource;
    
    private String persistenceUnit;
    
    /** true if enhancing all subfolders recursively */
    private boolean recursive;
    
    /** the output path of the enhanced files */
    private String outputPath;
    
    /** the set of package names to enhance */
    private final ObjectSet packageNames = new ObjectSet(11, 0.5f);
    private String[] packageNameArray;
    /**
     * Holds the requested package names not yet matched by any registered type. It is rebuilt from
     * packageNames in initialize.
     */
    private ObjectSet rejectedClassNames = new ObjectSet(11, 0.5f);
    
    /**
     * Maps internal name to enhancer. The first type registered under a name wins.
     */
    private final ObjectMap types = new ObjectMap(31, 0.5f);
    
    /** the set of class names to enhance */
    private final ObjectSet classNames = new ObjectSet(11, 0.5f);
    private String[] classNameArray;
    /**
     * Null until initialize, so types registered earlier, for example single class files given on
     * the command line, are not checked off against it.
     */
    private ObjectSet rejectedNames;


    EnhancerClassLoader(final Enhancer enhancer, ClassLoader parent) {
        // The parent passed to super is null, so classes the bootstrap loader does not find are
        // resolved through findClass, which uses parentLoader.
        super(null);
        this.enhancer = enhancer;
        if (parent == null) {
            parent = TypeHelper.getContextClassLoader2();
        }
        this.parentLoader = parent;
        this.loaderSource = new ClassSource.ClassLoaderSource(this, parent);
    }

    public void setPersistenceUnit(final String name) {
        this.persistenceUnit = name;
    }

    void enableRecursion() {
        this.recursive = true;
    }

    void setOutputPath(final String path) {
        this.outputPath = path;
    }

    int addPath(final String path) {
        ArchiveLocation loc = new ArchiveLocation(path);
        
        boolean pattern = (path.indexOf("?") >= 0 || path.indexOf("*") >= 0);
        if (pattern) {
            ArchiveLocation parent = loc.getParent();
            if (parent != null) {
                return addMatchingPaths(parent, loc.getName().toLowerCase().toCharArray());
            }
        }
        if (!loc.exists()) {
            return 0;
        }
        
        addFile(loc, true);
        return 1;
    }

    private int addMatchingPaths(final ArchiveEntry dir, final char[] pattern) {
        int count = 0;
        for (ArchiveEntry sub : dir.getChildren()) {
            // When recursive, directories are only descended and never matched themselves. When
            // not recursive, a directory whose name matches is added as a source.
            if (sub.isDirectory() && recursive) {
                count += addMatchingPaths(sub, pattern);
            } else if (StringHelper.matchesPattern(sub.getName().toLowerCase().toCharArray(), 0, pattern, 0, '*', '?')) {
                addFile((ArchiveLocation)sub, true);
                count++;
            }
        }
        return count;
    }

    /**
     * 
     * @param cnm the name of a class, or of a package followed by ".*"
     * @return true if the class name has been added, or false if it is invalid
     */
    public boolean addClassName(String cnm) {
        // The package part before .* and a full class name must each be a qualified Java name.
        // They are stored in internal form, for example a/b.
        if (cnm.endsWith(".*")) {
            String pkg = StringHelper.packageOf(cnm);
            if (isQualifiedName(pkg)) {
                packageNames.add(StringHelper.internalName(pkg));
                return true;
            }
        } else {
            if (isQualifiedName(cnm)) {
                classNames.add(StringHelper.internalName(cnm));
                return true;
            }
        }
        return false;
    }

    /**
     * Splits at each dot and requires every segment to be a Java identifier. For example, a.b1.C
     * passes and 1a.b fails.
     */
    private static boolean isQualifiedName(final String cnm) {
        int end = cnm.indexOf('.');
        if (end < 0) {
            return isJavaIdentifier(cnm);
        }
        
        return isJavaIdentifier(StringHelper.head(cnm, end))
                && isQualifiedName(StringHelper.tail(cnm, end + 1));
    }

    private static boolean isJavaIdentifier(final String id) {
        if (!Character.isJavaIdentifierStart(id.charAt(0))) {
            return false;
        }
        for(int i = 1, cnt = id.length(); i < cnt; i++) {
            if (!Character.isJavaIdentifierPart(id.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    
    void addFile(final ArchiveLocation loc, final boolean forced) {
        if (!loc.exists()) {
            throw ErrorMessages.fileNotFound.format(loc.getPath());
        }
        
        final String path = loc.getPath();
        // Directories and .jar or .zip paths become sources. A .class file is read to learn its
        // internal name, and the file is attached to a source as a type.
        if (loc.isDirectory() || path.endsWith(".jar") || path.endsWith(".zip")) {
            getSource(loc, forced);
        } else if (path.endsWith(".class")) {
            final ClassFile reader = new ClassFile(loc.readBytes());
            final String inm = reader.getInternalName();
            String pathInPackage = path.replace('\\', '/');
            pathInPackage = StringHelper.head(pathInPackage, pathInPackage.length() - ".class".length());
            // If the path ends with the class's internal name, the prefix is the class root. For
            // example, /out/a/b/C.class with name a/b/C gives root /out/. An empty root creates no
            // source, so the file is not added.
            if (pathInPackage.endsWith(inm)) {
                ClassSource src = null;
                String root = StringHelper.head(pathInPackage, pathInPackage.length() - inm.length());
                if (root.length() > 0) {
                    src = getSource(new ArchiveLocation(root), false);
                }
                if (src != null) {
                    src.addType(newTypeFromReader(reader), loc);
                }
            } else {
                // A class whose path does not mirror its package is attached to a source for its
                // containing directory.
                ArchiveLocation parent = loc.getParent();
                final ClassSource src = getSource(parent, false);
                if (src != null) {
                    src.addType(newTypeFromReader(reader), loc);
                }
            }
        } else {
            throw ErrorMessages.invalidEnhancementFileType.format(loc.getPath());
        }
    }

    private ClassSource getSource(final ArchiveLocation loc, final boolean forced) {
        ClassSource src = (ClassSource)sourcesByPath.get(loc.getPath());
        if (src != null) {
            // A forced request for an already known path upgrades that source to forced.
            if (forced) {
                src.markForced();
            }
            return src;
        }
        
        if (loc.isDirectory()) {
            src = new ClassSource.DirectorySource(this, loc, forced);
        } else {
            // a JAR or ZIP archive
            src = new ClassSource.ArchiveSource(this, loc, forced);
        }
        sourcesByPath.put(loc.getPath(), src);
        return src;
    }

    void initialize()
            throws IOException {
        final int initialSize = sourcesByPath.size();
        // When paths were registered during argument parsing, classes and the persistence unit are
        // resolved through a URL loader over them, chained to the original parent.
        ClassLoader lastParentLoader = initialSize == 0?
                parentLoader : createUrlLoader();
        
        final PersistenceUnit u;
        if (persistenceUnit == null) {
            u = new PersistenceUnit("default");
        } else {
            u = PersistenceUnitRegistry.instance.getUnit(lastParentLoader, persistenceUnit);
        }
        enhancementContext = new EntityMetadataBuilder(
                enhancer.getConfig(), u, this);
        
        // The unit's class names and archives are added unforced. Any new paths make the URL
        // loader be rebuilt over all sources.
        if (persistenceUnit != null) {
            String[] cnms = enhancementContext.getClassNames();
            for (String cnm : cnms) {
                this.addClassName(cnm);
            }
            ArchiveLocation[] files = u.getJarLocations();
            for (ArchiveLocation loc : files) {
                addFile(loc, false);
            }
        }
        
        if (sourcesByPath.size() > initialSize) {
            this.parentLoader = createUrlLoader();
        } else {
            this.parentLoader = lastParentLoader;
        }
        
        this.sources = new ClassSource[sourcesByPath.size()];
        sourcesByPath.copyValues(sources);
        packageNameArray = new String[packageNames.size()];
        
        packageNames.copyTo(packageNameArray);
        // Both rejected sets start as copies of the requests. Scanning removes found names, and
        // whatever remains is missing.
        rejectedClassNames = new ObjectSet(packageNames);
        
        classNameArray = new String[classNames.size()];
        classNames.copyTo(classNameArray);
        rejectedNames = new ObjectSet(classNames);
        
        for (int i = 0; i < sources.length; i++) {
            ClassSource source = sources[i];
            source.scan();
        }
        // The parent-loader source is scanned only when some requested name is still missing.
        // Missing class names are reported before missing packages, and only the first of each is
        // named.
        if (!rejectedClassNames.isEmpty() || !rejectedNames.isEmpty()) {
            loaderSource.scan();
            if (!rejectedNames.isEmpty()) {
                throw ErrorMessages.typeNotFoundByEnhancer.format(
                        StringHelper.dottedName((String)rejectedNames.first()));
            }
            if (!rejectedClassNames.isEmpty()) {
                throw ErrorMessages.packageNotFoundByEnhancer.format(
                        StringHelper.dottedName((String)rejectedClassNames.first()));
            }
        }
    }


    void enhanceAll(
            final boolean aware, final ObjectList persistentTypes,
            final ObjectList nonPersistentTypes) {
        ClassEnhancer3[] types = getTypes();
        for (int i = 0; i < types.length; i++) {
            ClassEnhancer3 type = types[i];
            String cnm = StringHelper.dottedName(type.getName());
            try {
                // Types are enhanced with auto false. Any failure is rethrown with the dotted
                // class name and stops the run.
                if (type.enhance(enhancementContext, aware, false)) {
                    if (type.getType().isPersistable()) {
                        persistentTypes.add(cnm);
                    } else {
                        nonPersistentTypes.add(cnm);
                    }
                }
            } catch (Throwable e) {
                throw ErrorMessages.classFileProcessingFailed.format(e, cnm);
            }
        }
    }

    /**
     * Builds a loader over every registered source path, each turned into a file URL, with the
     * current parentLoader as parent.
     */
    private ClassLoader createUrlLoader()
            throws IOException {
        final int srcCount = sourcesByPath.size();
        final String[] paths = new String[srcCount];
        sourcesByPath.copyKeys(paths);
        final URL[] urls = new URL[srcCount];
        for (int i = 0; i < srcCount; i++) {
            File f = new File(paths[i]);
            URI uri = f.toURI();
            urls[i] = uri.toURL();
        }
        return new URLClassLoader(urls, parentLoader);
    }

    ClassEnhancer3[] getTypes() {
        ClassEnhancer3[] t = new ClassEnhancer3[types.size()];
        types.copyValues(t);
        return t;
    }

    /**
     * Writes every source, including the parent-loader one, and counts the sources that wrote
     * something. Each archive rewrite replaces the output file, so two or more writers aimed at
     * one .jar or .zip output path raise an error after writing.
     */
    void checkOverrides()
            throws Exception {
        int overridenCount = 0;
        
        for (int i = 0; i < sources.length; i++) {
            ClassSource source = sources[i];
            if (source.writeTypes(outputPath) > 0) {
                overridenCount++;
            }
        }
        if (loaderSource.writeTypes(outputPath) > 0) {
            overridenCount++;
        }
        if (overridenCount >= 2 && isArchiveName(outputPath)) {
            final ParametrizedText m = ErrorMessages.invalidEnhancerArgument.format("-d");
            throw m.append("'" + outputPath + "' is overridden");
        }
    }


    public Config getConfig() {
        return enhancer.getConfig();
    }

    public boolean isRecursive() {
        return recursive;
    }

    String[] getPackageNameArray() {
        return packageNameArray;
    }

    String[] getClassNameArray() {
        return classNameArray;
    }

    /**
     * Accepts an exact requested class, or a class whose immediate package was requested.
     * Enclosing packages further up are checked only when recursive. For example, with package a
     * requested, a/b/C is included only when recursive.
     */
    boolean isIncluded(String inm) {
        if (classNames.contains(inm)) {
            return true;
        }
        while ((inm = StringHelper.packageOf(inm)) != null) {
            if (packageNames.contains(inm)) {
                return true;
            }
            if (!recursive) {
                return false;
            }
        }
        return false;
    }

    ClassEnhancer3 newType(final byte[] bytecode) {
        final ClassFile reader = new ClassFile(bytecode);
        return newTypeFromReader(reader);
    }

    ClassEnhancer3 newTypeFromReader(final ClassFile reader) {
        return new ClassEnhancer3(reader);
    }

    public boolean registerType(final ClassEnhancer3 type) {
        String inm = type.getName();
        // A duplicate name restores the earlier type and returns false, so the first registration
        // wins.
        ClassEnhancer3 existing = (ClassEnhancer3)types.put(inm, type);
        if (existing != null) {
            types.put(inm, existing);
            return false;
        }
        // Registering a/b/C removes a/b/C from the missing class names, and a/b and a from the
        // missing packages.
        if (rejectedNames != null) {
            rejectedNames.remove(inm);
            while ((inm = StringHelper.packageOf(inm)) != null) {
                rejectedClassNames.remove(inm);
            }
        }
        return true;
    }

    @Override
    protected Class findClass(final String cnm)
            throws ClassNotFoundException {
        // Delegates entirely to parentLoader, which initialize may have replaced with the URL
        // loader over the sources.
        return parentLoader.loadClass(cnm);
    }

    @Override
    protected URL findResource(final String name) {
        return this.parentLoader.getResource(name);
    }
    
    @Override
    protected Enumeration<URL> findResources(final String name)
            throws IOException {
        return this.parentLoader.getResources(name);
    }

    /**
     * Null, a path without a dot, and any other suffix give false. The suffix test ignores case,
     * so out/Lib.JAR gives true.
     */
    static boolean isArchiveName(final String path) {
        if (path == null) {
            return false;
        }
        int lpp = path.lastIndexOf('.');
        if (lpp < 0) {
            return false;
        }
        String suffix = StringHelper.tail(path, lpp + 1).toLowerCase();
        return "jar".equals(suffix) || "zip".equals(suffix);
    }
    
}
