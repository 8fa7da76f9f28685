/*
 * Supplies the application's localized interface text from the resource bundle whose base name is
 * app_resources. The static block builds the first bundle when the class is initialized.
 * setLanguage later replaces that bundle and passes the locale on to the framework string factory.
 * Each nested interface holds implicitly static final String fields, and these are read from
 * whatever bundle is current when that interface is first initialized. Java initializes an
 * interface only once, so the fields keep those values for the rest of the run, and setLanguage
 * must run before any field of an interface is read if that interface is to show the new locale.
 */
package com.ralnoto.pa3.application.pa3guiapplication.resources;

import com.ralnoto.pa3.frm.resources.Pa3StringFactory;
import com.ralnoto.pa3.frm.utils.Pa3I18nBundle;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.util.Locale;

/**
 * All state and members are static; callers use setLanguage and the nested interfaces without
 * creating an instance.
 */
public class AppStringFactory
{
   /**
    * Holds the locale last passed to setLanguage. It starts as English, but the static block does
    * not pass it to the bundle, so it does not choose the locale of the first bundle.
    */
   private static Locale  m_CurrentLocale = Locale.ENGLISH;
   /**
    * Every nested interface reads this during its own initialization. Reading it first triggers
    * initialization of this class, where the static block replaces the null, so the interfaces see
    * the bundle the block built.
    */
   private static Pa3I18nBundle m_Bundle = null;

   /**
    * This is a compile-time constant, so it is ready before the static block runs. Both bundle
    * constructions use it, so a language change reloads the same base name.
    */
   private static final String BASE_FILE_NAME = "app_resources";

   static {
      // Uses the constructor that takes no locale, so Pa3I18nBundle decides which locale this
      // first bundle resolves.
      m_Bundle = new Pa3I18nBundle(BASE_FILE_NAME);
   }

   /**
    * Reloads the application bundle for the given locale and switches the framework strings too.
    */
   public static void setLanguage(Locale aLocale)
   {
      // The field is stored before the bundle is rebuilt because the next line reads it back as
      // the bundle's locale.
      m_CurrentLocale = aLocale;
      // Only interfaces not yet initialized pick up the new bundle; any interface already read
      // keeps the strings of the bundle it was built from.
      m_Bundle = new Pa3I18nBundle(BASE_FILE_NAME, m_CurrentLocale);
      // Forwards the same locale so framework strings follow the application strings; this runs
      // after the application bundle has been replaced.
      Pa3StringFactory.setLanguage(aLocale);
   }

   /**
    * General window titles and application labels. Most keys here match the field names;
    * LAYOUT_COPY reads COMMON_LAYOUT_COPY and APP_VERSION reads COMMON_APP_VERSION.
    */
   public interface Common
   {
      String LAYOUT_COPY = m_Bundle.getMsgs().getString("COMMON_LAYOUT_COPY") ; //$NON-NLS-1$
      String FRAME_DETAILED_WINDOW_TITLE = m_Bundle.getMsgs().getString("FRAME_DETAILED_WINDOW_TITLE") ; //$NON-NLS-1$
      String FRAME_VIEW_MANAGER_TITLE = m_Bundle.getMsgs().getString("FRAME_VIEW_MANAGER_TITLE") ; //$NON-NLS-1$
      String FRAME_RESULT_VIEW_TITLE = m_Bundle.getMsgs().getString("FRAME_RESULT_VIEW_TITLE") ; //$NON-NLS-1$
      String FRAME_VIEW_MANAGER_TOOLTIP = m_Bundle.getMsgs().getString("FRAME_VIEW_MANAGER_TOOLTIP") ; //$NON-NLS-1$
      String FAME_APP_TITLE = m_Bundle.getMsgs().getString("FAME_APP_TITLE") ; //$NON-NLS-1$
      String VIEWER_MODE = m_Bundle.getMsgs().getString("VIEWER_MODE"); //$NON-NLS-1$
      String APP_VERSION = m_Bundle.getMsgs().getString("COMMON_APP_VERSION") ; //$NON-NLS-1$
      String APP_LOADING_DB = m_Bundle.getMsgs().getString("APP_LOADING_DB"); //$NON-NLS-1$
   }

   /**
    * Toolbar labels and tooltips. Keys carry the TOOLBAR_ prefix, but not always followed by the
    * field name, so search the resource file by the key string.
    */
   public interface ToolBar
   {
      String DUPLICATE_VIEW_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_DUPLICATE_VIEW_TOOLTIP") ;
      String REMOVE_VIEW = m_Bundle.getMsgs().getString("TOOLBAR_REMOVE_VIEW") ;
      String REMOVE_VIEW_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_REMOVE_VIEW_TOOLTIP") ;
      String OPEN_CONTEXT_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_OPEN_CONTEXT_TOOLTIP") ;
      String SEARCH_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_SEARCH_TOOLTIP") ;
      String SEARCH_TEXT = m_Bundle.getMsgs().getString("TOOLBAR_SEARCH_TEXT") ;
      String FIND_NEXT_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_FIND_NEXT_TOOLTIP") ;
      String FIND_PREV_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_FIND_PREV_TOOLTIP") ;
      /**
       * The field is named MASTER_LOCK_TOOLTIP but reads the key TOOLBAR_LOCK_TOOLTIP.
       */
      String MASTER_LOCK_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_LOCK_TOOLTIP") ;
      String LOCK_DW_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_LOCK_DW_TOOLTIP") ;
      String NEW_VIEW = m_Bundle.getMsgs().getString("TOOLBAR_NEW_VIEW") ;
      /**
       * The field is named PLUGIN_PREF_TOOLTIP but reads the key TOOLBAR_SETTINGS_PLUGIN_TOOLTIP.
       */
      String PLUGIN_PREF_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_SETTINGS_PLUGIN_TOOLTIP") ;
      String FILTER_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_FILTER_TOOLTIP") ;
      String FOCUS_TIME_MESSAGE = m_Bundle.getMsgs().getString("TOOLBAR_FOCUS_TIME_MESSAGE") ;
      String DAYS_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_DAYS_TOOLTIP") ;
      String HOURS_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_HOURS_TOOLTIP") ;
      String MINUTES_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_MINUTES_TOOLTIP") ;
      String SECONDS_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_SECONDS_TOOLTIP") ;
      String MILLIS_TOOLTIP = m_Bundle.getMsgs().getString("TOOLBAR_MILLIS_TOOLTIP") ;
      String OPEN_LINKED_TOOLTIP= m_Bundle.getMsgs().getString("TOOLBAR_OPEN_LINKED_TOOLTIP");
   }

   /**
    * User messages, with keys mostly prefixed MESSAGE_. The field EXT_COMMAND_ISEMPTY reads the
    * key MESSAGE_COMMAND_ISEMPTY.
    */
   public interface Message
   {
      String SELECT_VIEW_DUPLICATE = m_Bundle.getMsgs().getString("MESSAGE_SELECT_VIEW_DUPLICATE") ; //$NON-NLS-1$
      String SELECT_VIEW_DELETE = m_Bundle.getMsgs().getString("MESSAGE_SELECT_VIEW_DELETE") ; //$NON-NLS-1$
      String SAVE_LAYOUT = m_Bundle.getMsgs().getString("MESSAGE_SAVE_LAYOUT") ; //$NON-NLS-1$
      String INCORRECT_VIEW_NAME = m_Bundle.getMsgs().getString("MESSAGE_INCORRECT_VIEW_NAME") ; //$NON-NLS-1$
      String RELATED_WINDOW_LOCKED = m_Bundle.getMsgs().getString("MESSAGE_RELATED_WINDOW_LOCKED") ; //$NON-NLS-1$
      String RELATED_WINDOW_UNLOCKED = m_Bundle.getMsgs().getString("MESSAGE_RELATED_WINDOW_UNLOCKED") ; //$NON-NLS-1$
      String DELETE_VIEW_CONFIRMATION = m_Bundle.getMsgs().getString("MESSAGE_DELETE_VIEW_CONFIRMATION") ; //$NON-NLS-1$
      String NO_DATA_VIEW = m_Bundle.getMsgs().getString("MESSAGE_NO_DATA_VIEW"); //$NON-NLS-1$
      /**
       * Pa3Utils.isModeViewer() is checked once, when Message is first initialized. If it returns
       * true, MESSAGE_LICENSE_EXCEPTION_VIEWER is looked up; otherwise MESSAGE_LICENSE_EXCEPTION
       * is. Because the conditional operator evaluates only the chosen branch, this line never
       * requests the other key.
       */
      String LICENSE_ERROR = Pa3Utils.isModeViewer() ? m_Bundle.getMsgs().getString("MESSAGE_LICENSE_EXCEPTION_VIEWER"):m_Bundle.getMsgs().getString("MESSAGE_LICENSE_EXCEPTION"); //$NON-NLS-1$
      String EXT_COMMAND_ISEMPTY = m_Bundle.getMsgs().getString("MESSAGE_COMMAND_ISEMPTY"); //$NON-NLS-1$
      String INCORRECT_LICENSE_PARAMETER = m_Bundle.getMsgs().getString("MESSAGE_INCORRECT_LICENSE_PARAMETER"); //$NON-NLS-1$
      String INCORRECT_VIEWER_PARAMETER = m_Bundle.getMsgs().getString("MESSAGE_INCORRECT_VIEWER_PARAMETER"); //$NON-NLS-1$
      /**
       * Same one-time viewer-mode choice: MESSAGE_INCORRECT_PATH_PARAMETER_VIEWER in viewer mode,
       * else MESSAGE_INCORRECT_PATH_PARAMETER. A mode read at initialization is not revisited
       * later.
       */
      String INCORRECT_PATH_PARAMETER = Pa3Utils.isModeViewer() ?  m_Bundle.getMsgs().getString("MESSAGE_INCORRECT_PATH_PARAMETER_VIEWER") : m_Bundle.getMsgs().getString("MESSAGE_INCORRECT_PATH_PARAMETER") ; //$NON-NLS-1$
      String CREATING_VIEW_ERROR = m_Bundle.getMsgs().getString("MESSAGE_CREATING_VIEW_ERROR") ;
      String MESSAGE_UNABLE_OPEN_HELP = m_Bundle.getMsgs().getString("MESSAGE_UNABLE_OPEN_HELP"); //$NON-NLS-1$
      String MESSAGE_EXPORT_FAILED = m_Bundle.getMsgs().getString("MESSAGE_EXPORT_FAILED"); //$NON-NLS-1$
      String MESSAGE_EXPORT_INVALID_FILE = m_Bundle.getMsgs().getString("MESSAGE_EXPORT_INVALID_FILE"); //$NON-NLS-1$
      String MESSAGE_EXPORT_CANCEL = m_Bundle.getMsgs().getString("MESSAGE_EXPORT_CANCEL"); //$NON-NLS-1$
      String MESSAGE_GO_TO_CAPTURE = m_Bundle.getMsgs().getString("MESSAGE_GO_TO_CAPTURE") ;
      String MESSAGE_GO_TO_USERMODE = m_Bundle.getMsgs().getString("MESSAGE_GO_TO_USERMODE") ;
   }

   /**
    * Dialog titles, settings page names and button labels, with keys prefixed DIALOG_. Reading any
    * one of these fields initializes the whole interface, so every key below is looked up at that
    * moment.
    */
   public interface Dialog
   {
      String MODULE = m_Bundle.getMsgs().getString("DIALOG_MODULE") ;
      String TYPE = m_Bundle.getMsgs().getString("DIALOG_TYPE") ;
      String VERSION = m_Bundle.getMsgs().getString("DIALOG_VERSION") ;
      String SETTINGS_TITLE = m_Bundle.getMsgs().getString("DIALOG_SETTINGS_TITLE") ; //$NON-NLS-1$
      String SETTINGS_GENERAL = m_Bundle.getMsgs().getString("DIALOG_SETTINGS_GENERAL") ; //$NON-NLS-1$
      String SETTINGS_GUI = m_Bundle.getMsgs().getString("DIALOG_SETTINGS_GUI") ; //$NON-NLS-1$
      String SETTINGS_PLUGINS = m_Bundle.getMsgs().getString("DIALOG_SETTINGS_PLUGINS") ; //$NON-NLS-1$
      String SETTINGS_ACCESS = m_Bundle.getMsgs().getString("DIALOG_SETTINGS_ACCESS") ; //$NON-NLS-1$
      String SETTINGS_TOOLBAR = m_Bundle.getMsgs().getString("DIALOG_SETTINGS_TOOLBAR") ;
      String SETTINGS_STATUS_BAR = m_Bundle.getMsgs().getString("DIALOG_SETTINGS_STATUS_BAR") ;
      String SETTINGS_DEV_TOOLS = m_Bundle.getMsgs().getString("DIALOG_SETTINGS_DEV_TOOLS") ;
      /**
       * FATAL_ERROR, EXIT_ON_EXCEPTION and LICENSE_ERROR_TITLE each pick a _VIEWER key variant
       * when Pa3Utils.isModeViewer() returns true during Dialog initialization.
       */
      String FATAL_ERROR = Pa3Utils.isModeViewer() ? m_Bundle.getMsgs().getString("DIALOG_FATAL_ERROR_VIEWER") : m_Bundle.getMsgs().getString("DIALOG_FATAL_ERROR") ;
      String EXIT_ON_EXCEPTION = Pa3Utils.isModeViewer() ? m_Bundle.getMsgs().getString("DIALOG_EXIT_ON_EXCEPTION_VIEWER") : m_Bundle.getMsgs().getString("DIALOG_EXIT_ON_EXCEPTION") ; //$NON-NLS-1$
      String BTN_CLOSE = m_Bundle.getMsgs().getString("DIALOG_BTN_CLOSE") ; //$NON-NLS-1$
      String BTN_CLOSE_GROUP = m_Bundle.getMsgs().getString("DIALOG_BTN_CLOSE_GROUP") ;
      String BTN_LOCK = m_Bundle.getMsgs().getString("DIALOG_BTN_LOCK") ;
      String BTN_UNLOCK = m_Bundle.getMsgs().getString("DIALOG_BTN_UNLOCK") ;
      String BTN_DETAILS = m_Bundle.getMsgs().getString("DIALOG_BTN_DETAILS") ;
      String OPEN_LOG_TITLE = m_Bundle.getMsgs().getString("DIALOG_OPEN_LOG_TITLE") ; //$NON-NLS-1$
      String IMPORT_LOG_TITLE = m_Bundle.getMsgs().getString("DIALOG_IMPORT_LOG_TITLE") ; //$NON-NLS-1$
      String EXPORT_LOG_TITLE = m_Bundle.getMsgs().getString("DIALOG_EXPORT_LOG_TITLE") ; //$NON-NLS-1$
      /**
       * The field names end in _TEXT, but the keys are DIALOG_IMPORT_BUTTON and
       * DIALOG_EXPORT_BUTTON.
       */
      String IMPORT_BUTTON_TEXT = m_Bundle.getMsgs().getString("DIALOG_IMPORT_BUTTON") ; //$NON-NLS-1$
      String EXPORT_BUTTON_TEXT = m_Bundle.getMsgs().getString("DIALOG_EXPORT_BUTTON") ; //$NON-NLS-1$
      String OPEN_FILE_FILTER = m_Bundle.getMsgs().getString("DIALOG_OPEN_FILE_FILTER") ; //$NON-NLS-1$
      String USERPREF_DEFAULT_LAYOUT = m_Bundle.getMsgs().getString("DIALOG_USERPREF_DEFAULT_LAYOUT") ;
      String USERPREF_EXTLINKAPP = m_Bundle.getMsgs().getString("DIALOG_USERPREF_EXTLINKAPP") ;
      String USERPREF_NAME = m_Bundle.getMsgs().getString("DIALOG_USERPREF_NAME") ;
      String USERPREF_NAMESPACE = m_Bundle.getMsgs().getString("DIALOG_USERPREF_NAMESPACE") ;
      String USERPREF_COMMANDLINE = m_Bundle.getMsgs().getString("DIALOG_USERPREF_COMMANDLINE") ;
      String USERPREF_BTN_APPLY = m_Bundle.getMsgs().getString("DIALOG_USERPREF_BTN_APPLY") ;
      String USERPREF_INVALID_LAYOUT_NAME = m_Bundle.getMsgs().getString("DIALOG_USERPREF_INVALID_LAYOUT_NAME") ;
      String USERPREF_INVALID_DATAKEYITEM = m_Bundle.getMsgs().getString("DIALOG_USERPREF_INVALID_DATAKEYITEM") ;
      String LICENSE_ERROR_TITLE = Pa3Utils.isModeViewer()?m_Bundle.getMsgs().getString("DIALOG_LICENSE_ERROR_TITLE_VIEWER") :m_Bundle.getMsgs().getString("DIALOG_LICENSE_ERROR_TITLE") ; //$NON-NLS-1$
      String BTN_EXIT = m_Bundle.getMsgs().getString("DIALOG_BTN_EXIT") ; //$NON-NLS-1$
      String BTN_CONTINUE = m_Bundle.getMsgs().getString("DIALOG_BTN_CONTINUE") ; //$NON-NLS-1$
   }

   /**
    * Main menu item labels; every key is the field name prefixed with MAIN_MENU_, for example SAVE
    * reads MAIN_MENU_SAVE.
    */
   public interface MainMenu
   {
      String SAVE = m_Bundle.getMsgs().getString("MAIN_MENU_SAVE") ;
      String AUTO_SAVE = m_Bundle.getMsgs().getString("MAIN_MENU_AUTO_SAVE") ;
      String FILE = m_Bundle.getMsgs().getString("MAIN_MENU_FILE") ; //$NON-NLS-1$
      String EDIT = m_Bundle.getMsgs().getString("MAIN_MENU_EDIT") ; //$NON-NLS-1$
      String COPY = m_Bundle.getMsgs().getString("MAIN_MENU_COPY") ; //$NON-NLS-1$
      String SELECT_ALL = m_Bundle.getMsgs().getString("MAIN_MENU_SELECT_ALL");
      String OPEN = m_Bundle.getMsgs().getString("MAIN_MENU_OPEN") ; //$NON-NLS-1$
      String IMPORT = m_Bundle.getMsgs().getString("MAIN_MENU_IMPORT") ; //$NON-NLS-1$
      String START_CAPTURE = m_Bundle.getMsgs().getString("MAIN_MENU_START_CAPTURE");
      String STOP_CAPTURE = m_Bundle.getMsgs().getString("MAIN_MENU_STOP_CAPTURE");
      String PREF = m_Bundle.getMsgs().getString("MAIN_MENU_PREF") ; //$NON-NLS-1$
      String EXPORT = m_Bundle.getMsgs().getString("MAIN_MENU_EXPORT") ; //$NON-NLS-1$
      String EXIT = m_Bundle.getMsgs().getString("MAIN_MENU_EXIT") ; //$NON-NLS-1$
      String HELP = m_Bundle.getMsgs().getString("MAIN_MENU_HELP") ; //$NON-NLS-1$
      String HELP_DOC = m_Bundle.getMsgs().getString("MAIN_MENU_HELP_DOC") ; //$NON-NLS-1$
      String ABOUT = m_Bundle.getMsgs().getString("MAIN_MENU_ABOUT") ; //$NON-NLS-1$
      String VIEW = m_Bundle.getMsgs().getString("MAIN_MENU_VIEW") ; //$NON-NLS-1$
      String BOOKMARKS = m_Bundle.getMsgs().getString("MAIN_MENU_BOOKMARKS") ; //$NON-NLS-1$
      String ADD_RESULT_FOLDER = m_Bundle.getMsgs().getString("MAIN_MENU_ADD_RESULT_FOLDER") ; //$NON-NLS-1$
   }

   /**
    * Status bar labels; every key is the field name prefixed with STATUS_BAR_.
    */
   public interface StatusBar
   {
      String MODE = m_Bundle.getMsgs().getString("STATUS_BAR_MODE") ;
      String MANUAL = m_Bundle.getMsgs().getString("STATUS_BAR_MANUAL") ;
      String AUTO = m_Bundle.getMsgs().getString("STATUS_BAR_AUTO") ;
      String LOG = m_Bundle.getMsgs().getString("STATUS_BAR_LOG") ;
      String USER_CONTROL = m_Bundle.getMsgs().getString("STATUS_BAR_USER_CONTROL") ;
      String CAPTURE_MODE = m_Bundle.getMsgs().getString("STATUS_BAR_CAPTURE_MODE") ;
   }

   /**
    * Layout manager labels, mostly under LAYOUT_MGR_ keys. The last four fields read MESSAGE_ keys
    * instead, so they sit under the message key names in the resource file.
    */
   public interface LayoutManager
   {
      String LAYOUT_DEFAULT = m_Bundle.getMsgs().getString("LAYOUT_MGR_DEFAULT") ; //$NON-NLS-1$
      String LAYOUT_NEW = m_Bundle.getMsgs().getString("LAYOUT_MGR_NEW") ; //$NON-NLS-1$
      String LAYOUT = m_Bundle.getMsgs().getString("LAYOUT_MGR_LAYOUT") ; //$NON-NLS-1$
      String LAYOUT_ADD = m_Bundle.getMsgs().getString("LAYOUT_MGR_ADD") ; //$NON-NLS-1$
      String LAYOUT_REMOVE = m_Bundle.getMsgs().getString("LAYOUT_MGR_REMOVE") ; //$NON-NLS-1$
	  /**
	   * This line is indented with a tab while its neighbours use spaces; the value is looked up
	   * like the others.
	   */
	  String LAYOUT_SAVE = m_Bundle.getMsgs().getString("LAYOUT_MGR_SAVE") ; //$NON-NLS-1$
      /**
       * The field name says UNABLE_REMOVE_DEFAULT, and the key it reads is
       * MESSAGE_DEFAULT_LAYOUT_CANNOT_BE_REMOVED.
       */
      String LAYOUT_UNABLE_REMOVE_DEFAULT = m_Bundle.getMsgs().getString("MESSAGE_DEFAULT_LAYOUT_CANNOT_BE_REMOVED") ; //$NON-NLS-1$
      String LAYOUT_UNABLE_CREATE = m_Bundle.getMsgs().getString("MESSAGE_DEFAULT_LAYOUT_UNABLE_CREATE") ; //$NON-NLS-1$
      String LAYOUT_UNABLE_CREATE_VIEW = m_Bundle.getMsgs().getString("MESSAGE_DEFAULT_LAYOUT_UNABLE_CREATE_VIEW") ;
      String LAYOUT_UNABLE_SAVE = m_Bundle.getMsgs().getString("MESSAGE_LAYOUT_CANNOT_BE_SAVED") ;
   }

   /**
    * Texts for log import progress and cancellation, under LOGIMPORT_ keys.
    */
   public interface LogImport
   {
      /**
       * Returned exactly as the bundle stores it; any placeholders inside are filled in by the
       * caller, not here.
       */
      String COUNTER_FORMAT_STRING = m_Bundle.getMsgs().getString("LOGIMPORT_COUNTER_FORMAT_STRING") ; //$NON-NLS-1$
      String CANCEL_WINDOW_MESSAGE = m_Bundle.getMsgs().getString("LOGIMPORT_CANCEL_WINDOW_MESSAGE") ; //$NON-NLS-1$
      String CANCEL_WINDOW_TITLE = m_Bundle.getMsgs().getString("LOGIMPORT_CANCEL_WINDOW_TITLE") ;//$NON-NLS-1$
      String DB_INCOMPATIBLE_MESSAGE = m_Bundle.getMsgs().getString("LOGIMPORT_DB_INCOMPATIBLE_MESSAGE") ;//$NON-NLS-1$
   }

   /**
    * Filter panel borders and tooltips. These keys carry no shared prefix and differ from the
    * field names, so BASIC_TITLE reads BASIC_FILTER_TITLE_BORDER.
    */
   public interface FilterPanel
   {
      String BASIC_TITLE = m_Bundle.getMsgs().getString("BASIC_FILTER_TITLE_BORDER");
      String BASIC_TITLE_INCORRECT_SYNTAX = m_Bundle.getMsgs().getString("BASIC_FILTER_TITLE_BORDER_INCORRECT_SYNTAX");
      String ADVANCED_TITLE = m_Bundle.getMsgs().getString("ADVANCED_FILTER_TITLE_BORDER");
      /**
       * The field APPLY_FILTER_OK reads the tooltip key APPLY_FILTER_BUTTON_OK_TOOLTIP.
       */
      String APPLY_FILTER_OK = m_Bundle.getMsgs().getString("APPLY_FILTER_BUTTON_OK_TOOLTIP");
      String DELETE_BASIC = m_Bundle.getMsgs().getString("DELETE_BASIC_TOOLTIP");
      String DELETE_ADVANCED = m_Bundle.getMsgs().getString("DELETE_ADVANCED_TOOLTIP");
   }
}
