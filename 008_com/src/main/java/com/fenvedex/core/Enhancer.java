/*
 * Command-line front end for class enhancement. run parses the arguments into the
 * EnhancerClassLoader and calls initialize to find classes. It then calls enhanceAll to collect
 * enhanced names into the two lists, checkOverrides to write results, and printSummary to report.
 * With no arguments it only prints a header text from a resource. Any failure in the pipeline is
 * reported and sets the exit code to 1.
 */
package com.fenvedex.core;

/**
 * The ObjectDB enhancer.
 */
public final class Enhancer
        extends AbstractQuery {

    private final EnhancerClassLoader classLoader;

    private boolean noAware;

    private boolean noVerbose;

    private boolean noMessage;

    /**
     * Filled by EnhancerClassLoader.enhanceAll with the dotted names of classes that were
     * enhanced, split by persistability.
     */
    private ObjectList persistableTypes = new ObjectList(64);
    private ObjectList nonPersistableTypes = new ObjectList(16);

    /**
     * Stays 0 unless run catches a failure.
     */
    private int exitCode;

    
    public Enhancer(final ClassLoader loader) {
        super(Config.defaults(null));
        this.classLoader = new EnhancerClassLoader(this, loader);
    }

    
    /**
     * Main of the ObjectDB enhancer.
     * 
     * @param args The arguments for enhancing list of classes and JAR files.
     */
    public void run(final String... args) {
        if (args.length == 0) {
            final String s = StringHelper.readResource(
                    "META-INF/enhancer.txt", getClass().getClassLoader());
            // Replaces the <$year> and <$version> placeholders in the resource text before
            // printing.
            final String header = s.replaceAll("\\<\\$year\\>", SystemInfo.copyrightYear)
                    .replaceAll("\\<\\$version\\>", SystemInfo.productVersion);
            StringHelper.printLine(header);
            return;
        }
        try {
            parseArgs(args);
            classLoader.initialize();
            classLoader.enhanceAll(!noAware,
                    persistableTypes, nonPersistableTypes);
            classLoader.checkOverrides();
            printSummary();
        } catch (Throwable exc) {
            ErrorReporter.report(exc, getResources().getString("tools.enhancer"));
            exc.printStackTrace();
            exitCode = 1;
        }
    }

    private void parseArgs(final String[] args) {
        String arg;
        for(int i = 0, cnt = args.length; i < cnt; i++) {
            arg = args[i];
            // A non-option argument is tried first as a file, directory or wildcard path. If
            // nothing matches, it is tried as a class name or a package name ending in .*. If both
            // fail, an error is thrown. An empty argument falls into the option branch and is
            // rejected.
            if (arg.length() > 0 && arg.charAt(0) != '-') {
                if (classLoader.addPath(arg) == 0) {
                    if (!classLoader.addClassName(arg)) {
                        throw ErrorMessages.noFilesForEnhancement.format(arg);
                    }
                }
            } else {
                // Options are matched without regard to case. -pu, -cp and -d consume the
                // following argument.
                final String oa = arg.toLowerCase();
                if (oa.equals("-pu")) {
                    i++;
                    if (i >= cnt) {
                        final ParametrizedText m = ErrorMessages.invalidEnhancerArgument.format("-pu");
                        throw m.append(" with no persistence unit name");
                    }
                    classLoader.setPersistenceUnit(args[i]);
                } else if (oa.equals("-cp")) {
                    i++;
                    if (i >= cnt) {
                        final ParametrizedText m = ErrorMessages.invalidEnhancerArgument.format("-cp");
                        throw m.append(" with no classpath");
                    }
                    String[] extclasspath = StringHelper.splitAny(args[i], ArchiveLocation.PATH_SEPARATOR);
                    for (String s : extclasspath) {
                        // Classpath entries are registered unforced, so only requested packages
                        // and classes are taken from them.
                        classLoader.addFile(new ArchiveLocation(s), false);
                    }
                } else if (oa.equals("-d")) {
                    i++;
                    if (i >= cnt) {
                        final ParametrizedText m = ErrorMessages.invalidEnhancerArgument.format("-d");
                        throw m.append(" with no target output path");
                    }
                    classLoader.setOutputPath(args[i]);
                } else if (oa.equals("-s")) {
                    classLoader.enableRecursion();
                } else if (oa.equals("-noaware")) {
                    noAware = true;
                } else if (oa.equals("-noverbose")) {
                    noVerbose = true;
                } else if (oa.equals("-nomessage")) {
                    noMessage = true;
                } else {
                    throw ErrorMessages.invalidEnhancerArgument.format(arg);
                }
            }
        }
    }

    private void printSummary() {
        // Nothing is printed with -nomessage or when no type was enhanced.
        if (noMessage || persistableTypes.isEmpty() && nonPersistableTypes.isEmpty()) {
            return;
        }
        StringHelper.print('[' + SystemInfo.productTitle);
        if (config.isOem()) {
            StringHelper.print(" OEM");
        }
        StringHelper.printLine(" Enhancer]");
        printTypes("persistable", persistableTypes);
        printTypes("NON persistable", nonPersistableTypes);
        StringHelper.printLine("");
    }

    private void printTypes(final String persistability, final ObjectList list) {
        if (list.isEmpty()) {
            return;
        }
        final int ptcount = list.size();
        // For example, a single type prints "1 persistable type has been enhanced:". -noverbose
        // keeps the count line but drops the list, which is otherwise sorted in place.
        StringHelper.printLine(ptcount + " " + persistability + (ptcount == 1? " type has" : " types have") + " been enhanced:");
        if (!noVerbose) {
            list.sort();
            for (int i = 0; i < ptcount; i++) {
                StringHelper.printLine("    " + list.get(i));
            }
        }
    }

    public int getExitCode() {
        return exitCode;
    }

}
