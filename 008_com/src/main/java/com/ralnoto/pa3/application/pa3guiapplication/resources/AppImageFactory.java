/*
 * Holds the classpath locations of the application's images as string constants, grouped by the
 * screen area that uses them, and turns any such location into a Swing icon on request. Callers
 * pick a constant from one of the nested interfaces and pass it to getImageIcon, which loads the
 * image through this class's class loader. Only the welcome-screen constant depends on runtime
 * state: it is fixed from the viewer-mode check when its interface is first initialized.
 */
package com.ralnoto.pa3.application.pa3guiapplication.resources;

import com.ralnoto.pa3.frm.utils.Pa3Utils;

import javax.swing.ImageIcon;

/**
 * Groups the path constants and the single loading method; it has no instance state, so callers
 * use its nested constants and static method directly.
 */
public class AppImageFactory {
	/*
	 * 
	 * Inner interface to hold the Strings on Application images
	 * 
	 */
	public interface AppCommon {
	    /**
	     * Interface fields are implicitly public static final, so each path is a compile-time
	     * constant, and any class implementing the interface can use these names unqualified.
	     */
	    String IMAGE_SPLASH = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/splash.png";
        String IMAGE_ABOUT = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/AboutBanner.png";
        String IMAGE_FILTER_CLEAR = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/filter_clear_left.png";
        String IMAGE_FILTER_NOK = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/filter_nok.png";
        String IMAGE_FILTER_OK = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/filter_ok_32x32.png";
        /**
         * Unlike its neighbours, this value is not a compile-time constant, so it is computed
         * once, when AppCommon is first initialized. The viewer image is chosen when
         * Pa3Utils.isModeViewer() is true at that moment; a later change of mode does not alter
         * the stored path.
         */
        String IMAGE_WELCOME_SCREEN = (Pa3Utils.isModeViewer())? "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/WelcomeScreenViewer.png" : "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/WelcomeScreen.png";
        String IMAGE_OVERALL_RESULT_FAIL = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/overall_result_fail.png";
        String IMAGE_OVERALL_RESULT_INCONC = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/overall_result_inconclusive.png";
        String IMAGE_OVERALL_RESULT_PASS = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/overall_result_pass.png";
        String IMAGE_OVERALL_RESULT_ERROR = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/overall_result_error.png";
        String IMAGE_ADD_RESULTS = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/add_results.png";
        String IMAGE_RESULTS = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/results.png";
	}

	/*
	 * 
	 * Inner interface to hold the Strings on Application images
	 * 
	 */
	public interface AppToolBar {
		/**
		 * Paths for the small toolbar icons; all of them resolve into the toolbar images folder,
		 * not the common one.
		 */
		String IMAGE_SEARCH_SMALL = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/toolbar/search-small.png";

		String IMAGE_SEARCH_PREV_SMALL = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/toolbar/prev-small.png";

		String IMAGE_SEARCH_NEXT_SMALL = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/toolbar/next-small.png";

		String IMAGE_SEARCH_LOCK_SMALL = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/toolbar/lock-small.png";

		String IMAGE_PIN_UNLOCK_SMALL = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/toolbar/pin-unlock-small.png";

		String IMAGE_PIN_LOCK_SMALL = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/toolbar/pin-lock-small.png";
	}

	/*
	 * 
	 * Inner interface to hold the Strings on Application images for View Manager
	 * Panel
	 * 
	 */
	public interface AppViewManager {
		/**
		 * Paths for the buttons and markers of the view manager panel, held under the viewmanager
		 * images folder.
		 */
		String IMAGE_DUPLICATE_VIEW = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/viewmanager/copy_layout.png";

		String IMAGE_REMOVE_VIEW = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/viewmanager/delete_the_selected_view.png";

		String IMAGE_SAVE_VIEW = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/viewmanager/warning.png";

		String IMAGE_LOCK_VIEW = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/viewmanager/locked_view.png";

		String IMAGE_INSTANCE_VIEW = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/viewmanager/instance.png";
	}

	/*
	 * 
	 * Inner interface to hold the Strings on Application images on Custom Title Bar
	 * 
	 */
	public interface AppTitleIcons {
		/**
		 * These title-bar icons are stored in the common folder, even though they form their own
		 * group here.
		 */
		String IMAGE_VIEW_MANAGER = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/view_manager_icon.png";

		String IMAGE_VIEW_DETAILED = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/detailed_window_icon.png";

		String IMAGE_RESULTS_VIEW_MANAGER = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/results_view_manager_icon.png";
	}

	/*
	 * 
	 * Inner interface to hold the Strings on Application images on Custom buttons
	 * present on the Panel
	 * 
	 */
	public interface AppCustomButtons {

		/**
		 * Each custom title button has a plain image and an active image, which a caller can swap
		 * between to show the button's state.
		 */
		String IMAGE_CLOSE = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_title_close.png";

		String IMAGE_CLOSE_ACTIVE = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_title_close_active.png";

		String IMAGE_LOCKED = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_title_locked.png";

		String IMAGE_LOCKED_ACTIVE = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_title_locked_active.png";

		String IMAGE_UNLOCKED = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_title_unlocked.png";

		String IMAGE_UNLOCKED_ACTIVE = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_title_unlocked_active.png";

		String IMAGE_MAXIMISE = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_title_maximise.png";

		String IMAGE_MAXIMISE_ACTIVE = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_title_maximise_active.png";

		String IMAGE_RESTORE = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_title_restore.png";

		String IMAGE_RESTORE_ACTIVE = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_title_restore_active.png";

		/**
		 * The spinner arrows come in locked and unlocked forms for each direction, giving four
		 * images in all.
		 */
		String IMAGE_SPINNER_UP_LOCKED = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_up_locked.png";

		String IMAGE_SPINNER_UP_UNLOCKED = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_up_unlocked.png";

		String IMAGE_SPINNER_DOWN_LOCKED = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_down_locked.png";

		String IMAGE_SPINNER_DOWN_UNLOCKED = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_down_unlocked.png";
	}


    /**
     * Two status-bar images held under the statusbar folder, one named for manual mode and one for
     * auto mode.
     */
    public interface AppStatusBar {
        String IMAGE_MANUAL = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/statusbar/green_status_bar.png";

        String IMAGE_AUTO = "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/statusbar/red_status_bar.png";
    }

	/**
	 * Accepts any path string, not only the constants above; the constants begin with a slash, so
	 * Class.getResource resolves them from the classpath root rather than relative to this class's
	 * package.
	 */
	public static ImageIcon getImageIcon(String aPath) {
		// A new ImageIcon is built on every call, so nothing is cached between calls. When no
		// resource matches the path, getResource returns null, and that null goes straight to the
		// ImageIcon constructor.
		return new ImageIcon(AppImageFactory.class.getResource(aPath));
	}

}
