/*
 * Stores the choices collected by the source generation wizard: which managers to include, which
 * container kind to generate, the package and class names, and whether to add a main method. The
 * defaults are both managers, a frame container and main generation on.
 */
package com.jidesoft.designer;

/**
 * The bean that the wizard will use to store the input from user.
 */
class SourceGenData {
    public static final int MANAGER_DOCKABLE_FRAME_ONLY = 1;
    public static final int MANAGER_DOCKABLE_BAR_ONLY = 2;
    public static final int MANAGER_BOTH = 3;
    /**
     * Holds one of the MANAGER_ constants; setManager does not check the range.
     */
    private int _manager = MANAGER_BOTH;

    public static final int CONTAINER_FRAME = 1;
    public static final int CONTAINER_DILAOG = 2;
    public static final int CONTAINER_PANEL = 3;
    /**
     * Holds one of the CONTAINER_ constants; setContainer accepts any int.
     */
    private int _container = CONTAINER_FRAME;

    /**
     * Both names stay null until the source code page stores its text fields.
     */
    private String _packageName;
    private String _className;

    private boolean _generateMain = true;

    public int getContainer() {
        return _container;
    }

    public void setContainer(int container) {
        _container = container;
    }

    public int getManager() {
        return _manager;
    }

    public void setManager(int manager) {
        _manager = manager;
    }

    public String getPackageName() {
        return _packageName;
    }

    public void setPackageName(String packageName) {
        _packageName = packageName;
    }

    public String getClassName() {
        return _className;
    }

    public void setClassName(String className) {
        _className = className;
    }

    public boolean isGenerateMain() {
        return _generateMain;
    }

    public void setGenerateMain(boolean generateMain) {
        _generateMain = generateMain;
    }
}
