/*
 * Holds the menu names, command strings and icon resource paths shared by the functional-view menu
 * bar and its action listener. FunctMenuBar uses one command constant as an item's text, action
 * command and map key at once, and FVActionListener matches events against the same constants.
 * Changing a value therefore changes the visible label and the command matching together.
 */
package sellatix.cms.ui.functional;

public interface IFunctMenuToolBarCommand
{
    
    /**
     * Menu names double as menuMap keys; addMenuItem(String, ...) finds its parent menu by these
     * names.
     */
    public static final String HELP_MENU = "Help"; 
    public static final String FILE_MENU = "File";

    public static final String PRINT_MENU = "Print";

    public static final String VIEW_MENU = "View";

    public static final String TOOL_MENU = "Tools";

    /**
     * Icon paths start with "/", so Class.getResource resolves them from the classpath root.
     */
    public static final String PRINT_ICON = "/ilog/views/util/print/resources/printer.gif";

    public static final String PRINT_CMD = "Print...";

    /**
     * This is the same image resource as PRINT_ICON.
     */
    public static final String PRINT_BITMAP_ICON = "/ilog/views/util/print/resources/printer.gif";

    public static final String PRINT_BITMAP_CMD = "Print to Bitmap";

    public static final String PRINT_SELECT_ICON = "/ilog/views/swing/select.gif";

    public static final String PRINT_SELECT_CMD = "Select area to print";

    /**
     * This is the same image resource as PRINT_SELECT_ICON.
     */
    public static final String PRINT_UNSELECT_ICON = "/ilog/views/swing/select.gif";

    public static final String PRINT_UNSELECT_CMD = "Clear selected area";

    public static final String FIT_TO_VIEW_ICON = "/ilog/views/swing/showall.gif";

    public static final String FIT_TO_VIEW_CMD = "Fit to View";

    public static final String EXIT_ICON = "/images/icons/Exit16.gif";

    /**
     * This equals the "Exit" literal that FVActionListener tests. Both are compile-time constants
     * and so the same interned String, which lets its == check match items built with this
     * constant.
     */
    public static final String ACTION_EXIT = "Exit";

    public static final String HELP_ABOUT_CMD = "About";

    public static final String KEYSTROKE_CMD = "Keystroke commands";

    public static final String HELP_CMD = "User Manuals";

    public static final String ACTION_FUNCTIONAL_VIEW_HELP = "Functional View";

    public static final String MAGNIFY_ICON = "/ilog/views/interactor/beans/images/IlvMagnifyInteractorColor16.gif";

    public static final String MAGNIFY_CMD = "Magnifier";

    public static final String CLOSE_NODES_ICON = "/images/icons/FVCloseAll.gif";

    public static final String CLOSE_NODES_CMD = "Close Expanded Nodes";

    public static final String RESET_ZOOM_ICON = "/images/icons/FVResetZoom.gif";

    public static final String RESET_ZOOM_CMD = "Reset Nodes Zoom";

    public static final String POWER_ICON = "/images/icons/FVPower.gif";

    public static final String POWER_CMD = "Show Power";

    public static final String PATCH_VERIFY_ICON = "/images/icons/FVPatchVerify.gif";

    public static final String PATCH_VERIFY_CMD = "Verify Patchcords";

    public static final String REFRESH_ICON = "/images/icons/FVrefresh.gif";

    public static final String REFRESH_CMD = "Refresh Power Info";

    public static final String EXPORT_TABLES_ICON = "/images/icons/export16.gif";

    public static final String EXPORT_TABLES_CMD = "Export...";  

    public static final String SPANNLOSS_ICON = "/images/icons/FVSpanLoss.gif";

    public static final String SPANNLOSS_CMD = "Show SpanLoss";
}
