/*
 * Builds class-path resource paths for the application's symbols and loads those paths into Swing
 * ImageIcon objects. Each symbol has one image file per size, and a grayed call switches to a
 * parallel gray tree. Every symbol getter indexes a String array by one of the ID_ICON_SIZE
 * constants and puts the root from getBasePath in front, which yields an absolute resource name
 * that getIcon can read. getIcon turns such a path into an ImageIcon and keeps it in iconCache,
 * keyed by the exact path string. The single instance from getInstance owns that cache, so all
 * callers share the loaded icons, while the path getters read only static final arrays.
 */
package de.garnetec.keytool.gui;

import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Resource Class which provides access to all application symbols
 */
public class IconHandling {
	
	/**
	 * These are column indices into the per-symbol arrays, from S=0 to XXL=4. Each getter puts its
	 * imageSize straight into an array subscript without a range check. On a five-entry array, a
	 * value such as 5 or -1 therefore throws ArrayIndexOutOfBoundsException.
	 */
	public static final int ID_ICON_SIZE_S = 0;
	/**
	 * M=1 selects the second entry. In arrays such as okIcons, the first two entries both name the
	 * 20x20 file, so S and M return the same path there.
	 */
	public static final int ID_ICON_SIZE_M = 1;	
	/**
	 * L=2 selects the third entry, which names a 24x24 file in every one-dimensional array here.
	 * In the two-dimensional breach tables, the third column names a 32x32 file instead.
	 */
	public static final int ID_ICON_SIZE_L = 2;
	/**
	 * XL=3 selects the fourth entry. In driverIcons that is 01_fahrerkarte/32x32.png, but in
	 * breachIcons it is verstoss_rt_48x48.png, because the breach columns start one size higher,
	 * at 20x20.
	 */
	public static final int ID_ICON_SIZE_XL = 3;
	/**
	 * XXL=4 is the last index of a five-entry array, so getDriver(ID_ICON_SIZE_XXL, false) ends in
	 * 01_fahrerkarte/48x48.png.
	 */
	public static final int ID_ICON_SIZE_XXL = 4;
	
	/**
	 * Entries are relative to the root from getBasePath and have to stay in ascending size order,
	 * because an entry's position is its size constant. Here index 0 names the 16x16 file and
	 * index 4 names the 48x48 file.
	 */
	private static final String[] driverIcons = {"01_fahrerkarte/16x16.png",
			                                     "01_fahrerkarte/20x20.png",
			                                     "01_fahrerkarte/24x24.png",
			                                     "01_fahrerkarte/32x32.png",
			                                     "01_fahrerkarte/48x48.png"};
		
	/**
	 * Same folder as driverIcons, with an archiviert_ prefix, and read by getDriverArchived. A
	 * grayed call only finds a file if the gray tree holds these same relative names.
	 */
	private static final String[] driverArchivedIcons = {"01_fahrerkarte/archiviert_16x16.png",
			                                             "01_fahrerkarte/archiviert_20x20.png",
			                                             "01_fahrerkarte/archiviert_24x24.png",
			                                             "01_fahrerkarte/archiviert_32x32.png",
			                                             "01_fahrerkarte/archiviert_48x48.png"};
		
	/**
	 * Counterpart of driverArchivedIcons with a nicht_archiviert_ prefix, read by
	 * getDriverNotArchived. It lists all five sizes, from 16x16 to 48x48.
	 */
	private static final String[] driverNotArchivedIcons = {"01_fahrerkarte/nicht_archiviert_16x16.png",
			                                                "01_fahrerkarte/nicht_archiviert_20x20.png",
			                                                "01_fahrerkarte/nicht_archiviert_24x24.png",
			                                                "01_fahrerkarte/nicht_archiviert_32x32.png",
			                                                "01_fahrerkarte/nicht_archiviert_48x48.png"};
		
	/**
	 * Relative names under 02_behoerdenkarte, returned by getAuthority with the chosen root in
	 * front. S gives the 16x16 file and XXL the 48x48 file.
	 */
	private static final String[] authorityIcons = {"02_behoerdenkarte/16x16.png",
			                                        "02_behoerdenkarte/20x20.png",
			                                        "02_behoerdenkarte/24x24.png",
			                                        "02_behoerdenkarte/32x32.png",
			                                        "02_behoerdenkarte/48x48.png"};
		
	private static final String[] authorityArchivedIcons = {"02_behoerdenkarte/archiviert_16x16.png",
			                                                "02_behoerdenkarte/archiviert_20x20.png",
			                                                "02_behoerdenkarte/archiviert_24x24.png",
			                                                "02_behoerdenkarte/archiviert_24x24.png",
			                                                "02_behoerdenkarte/archiviert_48x48.png"};
		
	private static final String[] authorityNotArchivedIcons = {"02_behoerdenkarte/nicht_archiviert_16x16.png",
			                                                   "02_behoerdenkarte/nicht_archiviert_20x20.png",
			                                                   "02_behoerdenkarte/nicht_archiviert_24x24.png",
			                                                   "02_behoerdenkarte/nicht_archiviert_24x24.png",
			                                                   "02_behoerdenkarte/nicht_archiviert_48x48.png"};
		
		/**
		 * Relative names under 03_werkstattkarte, returned by getWorkshop. Each size constant has
		 * its own file, from 16x16 to 48x48.
		 */
		private static final String[] workshopIcons = {"03_werkstattkarte/16x16.png",
			                                               "03_werkstattkarte/20x20.png",
			                                               "03_werkstattkarte/24x24.png",
			                                               "03_werkstattkarte/32x32.png",
			                                               "03_werkstattkarte/48x48.png"};
		
	private static final String[] workshopArchivedIcons = {"03_werkstattkarte/archiviert_16x16.png",
			                                                   "03_werkstattkarte/archiviert_20x20.png",
			                                                   "03_werkstattkarte/archiviert_24x24.png",
			                                                   "03_werkstattkarte/archiviert_24x24.png",
			                                                   "03_werkstattkarte/archiviert_48x48.png"};
		
	private static final String[] workshopNotArchivedIcons = {"03_werkstattkarte/nicht_archiviert_16x16.png",
			                                                      "03_werkstattkarte/nicht_archiviert_20x20.png",
			                                                      "03_werkstattkarte/nicht_archiviert_24x24.png",
			                                                      "03_werkstattkarte/nicht_archiviert_24x24.png",
			                                                      "03_werkstattkarte/nicht_archiviert_48x48.png"};
		
	/**
	 * Relative names under 04_unternehmenskarte, returned by getCompany. There is one distinct
	 * file per size constant, from 16x16 to 48x48.
	 */
	private static final String[] companyIcons = {"04_unternehmenskarte/16x16.png",
			                                          "04_unternehmenskarte/20x20.png",
			                                          "04_unternehmenskarte/24x24.png",
			                                          "04_unternehmenskarte/32x32.png",
			                                          "04_unternehmenskarte/48x48.png"};
		
	private static final String[] companyArchivedIcons = {"04_unternehmenskarte/archiviert_16x16.png",
			                                                  "04_unternehmenskarte/archiviert_20x20.png",
			                                                  "04_unternehmenskarte/archiviert_24x24.png",
			                                                  "04_unternehmenskarte/archiviert_24x24.png",
			                                                  "04_unternehmenskarte/archiviert_48x48.png"};
		
	private static final String[] companyNotArchivedIcons = {"04_unternehmenskarte/nicht_archiviert_16x16.png",
			                                                     "04_unternehmenskarte/nicht_archiviert_20x20.png",
			                                                     "04_unternehmenskarte/nicht_archiviert_24x24.png",
			                                                     "04_unternehmenskarte/nicht_archiviert_24x24.png",
			                                                     "04_unternehmenskarte/nicht_archiviert_48x48.png"};
		
	/**
	 * The vehicle symbols share the 05_massenspeicherdownload folder. Their variants differ only
	 * by file name prefix: lkw_, lkw_archiviert_, lkw_nicht_archiviert_, lkw_quick_ and lkw_plus_.
	 * Each of the eight vehicle arrays covers all five sizes, from 16x16 to 48x48.
	 */
	private static final String[] vehicleIcons = {"05_massenspeicherdownload/lkw_16x16.png",
			                                          "05_massenspeicherdownload/lkw_20x20.png",
			                                          "05_massenspeicherdownload/lkw_24x24.png",
			                                          "05_massenspeicherdownload/lkw_32x32.png",
			                                          "05_massenspeicherdownload/lkw_48x48.png"};
		
	private static final String[] vehicleArchivedIcons = {"05_massenspeicherdownload/lkw_archiviert_16x16.png",
			                                                  "05_massenspeicherdownload/lkw_archiviert_20x20.png",
			                                                  "05_massenspeicherdownload/lkw_archiviert_24x24.png",
			                                                  "05_massenspeicherdownload/lkw_archiviert_32x32.png",
			                                                  "05_massenspeicherdownload/lkw_archiviert_48x48.png"};
		
	private static final String[] vehicleNotArchivedIcons = {"05_massenspeicherdownload/lkw_nicht_archiviert_16x16.png",
			                                                     "05_massenspeicherdownload/lkw_nicht_archiviert_20x20.png",
			                                                     "05_massenspeicherdownload/lkw_nicht_archiviert_24x24.png",
			                                                     "05_massenspeicherdownload/lkw_nicht_archiviert_32x32.png",
			                                                     "05_massenspeicherdownload/lkw_nicht_archiviert_48x48.png"};
		
	/**
	 * The archived quick variant uses the lkw_quick_gn files. For example,
	 * getVehicleArchivedQuick(ID_ICON_SIZE_L, false) ends in
	 * 05_massenspeicherdownload/lkw_quick_gn_24x24.png.
	 */
	private static final String[] vehicleArchivedQuickIcons = {"05_massenspeicherdownload/lkw_quick_gn_16x16.png",
			                                                       "05_massenspeicherdownload/lkw_quick_gn_20x20.png",
			                                                       "05_massenspeicherdownload/lkw_quick_gn_24x24.png",
			                                                       "05_massenspeicherdownload/lkw_quick_gn_32x32.png",
			                                                       "05_massenspeicherdownload/lkw_quick_gn_48x48.png"};
		
	/**
	 * The not-archived quick variant uses the lkw_quick_rt files, the counterpart of the gn files
	 * in vehicleArchivedQuickIcons.
	 */
	private static final String[] vehicleNotArchivedQuickIcons = {"05_massenspeicherdownload/lkw_quick_rt_16x16.png",
			                                                          "05_massenspeicherdownload/lkw_quick_rt_20x20.png",
			                                                          "05_massenspeicherdownload/lkw_quick_rt_24x24.png",
			                                                          "05_massenspeicherdownload/lkw_quick_rt_32x32.png",
			                                                          "05_massenspeicherdownload/lkw_quick_rt_48x48.png"};
		
	/**
	 * Read by getVehicleSva. The Sva variants map to the lkw_plus files, and the archived and
	 * not-archived Sva arrays below add their suffix after lkw_plus_.
	 */
	private static final String[] vehicleSvaIcons = {"05_massenspeicherdownload/lkw_plus_16x16.png",
			                                             "05_massenspeicherdownload/lkw_plus_20x20.png",
			                                             "05_massenspeicherdownload/lkw_plus_24x24.png",
			                                             "05_massenspeicherdownload/lkw_plus_32x32.png",
			                                             "05_massenspeicherdownload/lkw_plus_48x48.png"};
		
	private static final String[] vehicleSvaArchivedIcons = {"05_massenspeicherdownload/lkw_plus_archiviert_16x16.png",
			                                                     "05_massenspeicherdownload/lkw_plus_archiviert_20x20.png",
			                                                     "05_massenspeicherdownload/lkw_plus_archiviert_24x24.png",
			                                                     "05_massenspeicherdownload/lkw_plus_archiviert_32x32.png",
			                                                     "05_massenspeicherdownload/lkw_plus_archiviert_48x48.png"};
		
	private static final String[] vehicleSvaNotArchivedIcons = {"05_massenspeicherdownload/lkw_plus_nicht_archiviert_16x16.png",
			                                                        "05_massenspeicherdownload/lkw_plus_nicht_archiviert_20x20.png",
			                                                        "05_massenspeicherdownload/lkw_plus_nicht_archiviert_24x24.png",
			                                                        "05_massenspeicherdownload/lkw_plus_nicht_archiviert_32x32.png",
			                                                        "05_massenspeicherdownload/lkw_plus_nicht_archiviert_48x48.png"};
		
	/**
	 * The four signature arrays have no 16x16 file: indices 0 and 1 both name the 20x20 file, so
	 * ID_ICON_SIZE_S and ID_ICON_SIZE_M give the same path.
	 */
	private static final String[] signatureNotOkIcons = {"06_signature/nicht_ok_20x20.png",
			                                                 "06_signature/nicht_ok_20x20.png",
			                                                 "06_signature/nicht_ok_24x24.png",
			                                                 "06_signature/nicht_ok_32x32.png",
			                                                 "06_signature/nicht_ok_48x48.png"};
		
	private static final String[] signatureOkIcons = {"06_signature/ok_20x20.png",
			                                              "06_signature/ok_20x20.png",
			                                              "06_signature/ok_24x24.png",
			                                              "06_signature/ok_32x32.png",
			                                              "06_signature/ok_48x48.png"};
		
	private static final String[] signatureUnknownIcons = {"06_signature/unbekannt_20x20.png",
			                                                   "06_signature/unbekannt_20x20.png",
			                                                   "06_signature/unbekannt_24x24.png",
			                                                   "06_signature/unbekannt_32x32.png",
			                                                   "06_signature/unbekannt_48x48.png"};
		
	/**
	 * Read by getSignatureNotDefined. Its files carry the undefined_ prefix, which keeps them
	 * apart from the unbekannt_ files that signatureUnknownIcons hands to getSignatureUnknown.
	 */
	private static final String[] signatureUndefinedIcons = {"06_signature/undefined_20x20.png",
			                                                     "06_signature/undefined_20x20.png",
			                                                     "06_signature/undefined_24x24.png",
			                                                     "06_signature/undefined_32x32.png",
			                                                     "06_signature/undefined_48x48.png"};
		
	private static final String[] folderOpenIcons = {"07_datenbloecke/geoeffnet_16x16.png",
			                                             "07_datenbloecke/geoeffnet_20x20.png",
			                                             "07_datenbloecke/geoeffnet_24x24.png",
			                                             "07_datenbloecke/geoeffnet_24x24.png",
			                                             "07_datenbloecke/geoeffnet_48x48.png"};
		
	private static final String[] folderClosedIcons = {"07_datenblocke/16x16.png",
			                                               "07_datenblocke/20x20.png",
			                                               "07_datenblocke/24x24.png",
			                                               "07_datenblocke/24x24.png",
			                                               "07_datenblocke/48x48.png"};
		
	/**
	 * Like the other arrays that begin with two 20x20 entries, S here resolves to
	 * 08_funktionen/archivieren_20x20.png, the same file as M.
	 */
	private static final String[] functionArchiveIcons = {"08_funktionen/archivieren_20x20.png",
			                                                  "08_funktionen/archivieren_20x20.png",
			                                                  "08_funktionen/archivieren_24x24.png",
			                                                  "08_funktionen/archivieren_32x32.png",
			                                                  "08_funktionen/archivieren_48x48.png"};
		
	private static final String[] functionAddProfileIcons = {"08_funktionen/form_green_add_16x16.png",
			                                                     "08_funktionen/form_green_add_24x24.png",
			                                                     "08_funktionen/form_green_add_24x24.png",
			                                                     "08_funktionen/form_green_add_32x32.png",
			                                                     "08_funktionen/form_green_add_48x48.png"};
		
	private static final String[] functionDelProfileIcons = {"08_funktionen/form_red_delete_16x16.png",
			                                                     "08_funktionen/form_red_delete_24x24.png",
			                                                     "08_funktionen/form_red_delete_24x24.png",
			                                                     "08_funktionen/form_red_delete_32x32.png",
			                                                     "08_funktionen/form_red_delete_48x48.png"};
		
	private static final String[] functionPrintIcons = {"08_funktionen/drucken_20x20.png",
			                                                "08_funktionen/drucken_20x20.png",
			                                                "08_funktionen/drucken_24x24.png",
			                                                "08_funktionen/drucken_32x32.png",
			                                                "08_funktionen/drucken_48x48.png"};
		
	private static final String[] functionConfigIcons = {"08_funktionen/einstellungen_20x20.png",
			                                                 "08_funktionen/einstellungen_20x20.png",
			                                                 "08_funktionen/einstellungen_24x24.png",
			                                                 "08_funktionen/einstellungen_32x32.png",
			                                                 "08_funktionen/einstellungen_48x48.png"};
		
	private static final String[] functionExitIcons = {"08_funktionen/exit_20x20.png",
			                                               "08_funktionen/exit_20x20.png",
			                                               "08_funktionen/exit_24x24.png",
			                                               "08_funktionen/exit_32x32.png",
			                                               "08_funktionen/exit_48x48.png"};
		
	private static final String[] functionExportIcons = {"08_funktionen/exportieren_20x20.png",
			                                                 "08_funktionen/exportieren_20x20.png",
			                                                 "08_funktionen/exportieren_24x24.png",
			                                                 "08_funktionen/exportieren_32x32.png",
			                                                 "08_funktionen/exportieren_48x48.png"};
		
	/**
	 * Here the repeated entry is the 16x16 file: S and M both give kennwort_aendern_16x16.png, and
	 * L jumps to 24x24. Most of the following 08_funktionen arrays repeat 16x16 the same way, but
	 * functionUpdateIcons lists five distinct sizes.
	 */
	private static final String[] functionPasswordChangeIcons = {"08_funktionen/kennwort_aendern_16x16.png",
			                                                         "08_funktionen/kennwort_aendern_16x16.png",
			                                                         "08_funktionen/kennwort_aendern_24x24.png",
			                                                         "08_funktionen/kennwort_aendern_32x32.png",
			                                                         "08_funktionen/kennwort_aendern_48x48.png"};
		
	private static final String[] functionRebuildConfigIcons = {"08_funktionen/konfiguration_erzeugen_16x16.png",
			                                                        "08_funktionen/konfiguration_erzeugen_16x16.png",
			                                                        "08_funktionen/konfiguration_erzeugen_24x24.png",
			                                                        "08_funktionen/konfiguration_erzeugen_32x32.png",
			                                                        "08_funktionen/konfiguration_erzeugen_48x48.png"};
		
	private static final String[] functionStoreConfigIcons = {"08_funktionen/konfiguration_speichern_16x16.png",
			                                                      "08_funktionen/konfiguration_speichern_16x16.png",
			                                                      "08_funktionen/konfiguration_speichern_24x24.png",
			                                                      "08_funktionen/konfiguration_speichern_32x32.png",
			                                                      "08_funktionen/konfiguration_speichern_48x48.png"};
		
	/**
	 * Unlike its neighbours, this array names a distinct file for every size, from
	 * Updater_16x16.png to Updater_48x48.png. The capital U is part of the resource name passed to
	 * getResourceAsStream.
	 */
	private static final String[] functionUpdateIcons = {"08_funktionen/Updater_16x16.png",
			                                                 "08_funktionen/Updater_20x20.png",
			                                                 "08_funktionen/Updater_24x24.png",
			                                                 "08_funktionen/Updater_32x32.png",
			                                                 "08_funktionen/Updater_48x48.png"};
		
	private static final String[] functionExecuteCommandIcons = {"08_funktionen/script_ausfuehren_16x16.png",
			                                                         "08_funktionen/script_ausfuehren_16x16.png",
			                                                         "08_funktionen/script_ausfuehren_24x24.png",
			                                                         "08_funktionen/script_ausfuehren_32x32.png",
			                                                         "08_funktionen/script_ausfuehren_48x48.png"};
		
	private static final String[] functionDeleteLogFileIcons = {"08_funktionen/logfile_loeschen_16x16.png",
			                                                        "08_funktionen/logfile_loeschen_16x16.png",
			                                                        "08_funktionen/logfile_loeschen_24x24.png",
			                                                        "08_funktionen/logfile_loeschen_32x32.png",
			                                                        "08_funktionen/logfile_loeschen_48x48.png"};
		
	private static final String[] functionDeleteIcons = {"08_funktionen/loeschen_16x16.png",
			                                                 "08_funktionen/loeschen_16x16.png",
			                                                 "08_funktionen/loeschen_24x24.png",
			                                                 "08_funktionen/loeschen_32x32.png",
			                                                 "08_funktionen/loeschen_48x48.png"};
		
	private static final String[] functionDeleteDownloadFileIcons = {"08_funktionen/dateien_loeschen_16x16.png",
			                                                             "08_funktionen/dateien_loeschen_16x16.png",
			                                                             "08_funktionen/dateien_loeschen_24x24.png",
			                                                             "08_funktionen/dateien_loeschen_32x32.png",
			                                                             "08_funktionen/dateien_loeschen_48x48.png"};
		
	/**
	 * Every 09_laufwerke array except workshopkeyIcons starts at 20x20 and repeats that file at
	 * index 1, so S and M share a file. workshopkeyIcons is the only array in this folder that
	 * starts at 16x16.
	 */
	private static final String[] archiveOkIcons = {"09_laufwerke/archivierung_erfolgreich_20x20.png",
			                                            "09_laufwerke/archivierung_erfolgreich_20x20.png",
			                                            "09_laufwerke/archivierung_erfolgreich_24x24.png",
			                                            "09_laufwerke/archivierung_erfolgreich_32x32.png",
			                                            "09_laufwerke/archivierung_erfolgreich_48x48.png"};
		
	private static final String[] archiveNokIcons = {"09_laufwerke/archivierung_nicht_erfolgreich_20x20.png",
			                                             "09_laufwerke/archivierung_nicht_erfolgreich_20x20.png",
			                                             "09_laufwerke/archivierung_nicht_erfolgreich_24x24.png",
			                                             "09_laufwerke/archivierung_nicht_erfolgreich_32x32.png",
			                                             "09_laufwerke/archivierung_nicht_erfolgreich_48x48.png"};
		
	/**
	 * This lives in 09_laufwerke, a different folder from authorityIcons in 02_behoerdenkarte, and
	 * is reached through getAuthorityCard rather than getAuthority.
	 */
	private static final String[] authorityCardIcons = {"09_laufwerke/behoerdenkarte_20x20.png",
			                                                "09_laufwerke/behoerdenkarte_20x20.png",
			                                                "09_laufwerke/behoerdenkarte_24x24.png",
			                                                "09_laufwerke/behoerdenkarte_32x32.png",
			                                                "09_laufwerke/behoerdenkarte_48x48.png"};
		
	private static final String[] authorityCardArchivedIcons = {"09_laufwerke/behoerdenkarte_archiviert_20x20.png",
			                                                        "09_laufwerke/behoerdenkarte_archiviert_20x20.png",
			                                                        "09_laufwerke/behoerdenkarte_archiviert_24x24.png",
			                                                        "09_laufwerke/behoerdenkarte_archiviert_32x32.png",
			                                                        "09_laufwerke/behoerdenkarte_archiviert_48x48.png"};
		
	private static final String[] authorityCardNotArchivedIcons = {"09_laufwerke/behoerdenkarte_nicht_archiviert_20x20.png",
			                                                           "09_laufwerke/behoerdenkarte_nicht_archiviert_20x20.png",
			                                                           "09_laufwerke/behoerdenkarte_nicht_archiviert_24x24.png",
			                                                           "09_laufwerke/behoerdenkarte_nicht_archiviert_32x32.png",
			                                                           "09_laufwerke/behoerdenkarte_nicht_archiviert_48x48.png"};
		
	private static final String[] dtcoIcons = {"09_laufwerke/dtco_20x20.png",
			                                       "09_laufwerke/dtco_20x20.png",
			                                       "09_laufwerke/dtco_24x24.png",
			                                       "09_laufwerke/dtco_32x32.png",
			                                       "09_laufwerke/dtco_48x48.png"};
		
	private static final String[] downloadkeyIcons = {"09_laufwerke/downloadkey_20x20.png",
			                                              "09_laufwerke/downloadkey_20x20.png",
			                                              "09_laufwerke/downloadkey_24x24.png",
			                                              "09_laufwerke/downloadkey_32x32.png",
			                                              "09_laufwerke/downloadkey_48x48.png"};
		
	private static final String[] tisCompactAetrIcons = {"09_laufwerke/TIS_Compact_AETR_20x20.png",
			                                                 "09_laufwerke/TIS_Compact_AETR_20x20.png",
			                                                 "09_laufwerke/TIS_Compact_AETR_24x24.png",
			                                                 "09_laufwerke/TIS_Compact_AETR_32x32.png",
			                                                 "09_laufwerke/TIS_Compact_AETR_48x48.png"};
		
	private static final String[] tisCompactIIIIcons = {"09_laufwerke/TIS_Compact_III_20x20.png",
			                                                "09_laufwerke/TIS_Compact_III_20x20.png",
			                                                "09_laufwerke/TIS_Compact_III_24x24.png",
			                                                "09_laufwerke/TIS_Compact_III_32x32.png",
			                                                "09_laufwerke/TIS_Compact_III_48x48.png"};
		
	/**
	 * This array and the two after it back getDriverCard, getDriverCardArchived and
	 * getDriverCardNotArchived, which read 09_laufwerke files. getDriver and its variants read
	 * 01_fahrerkarte instead.
	 */
	private static final String[] driveCardDeviceIcons = {"09_laufwerke/fahrerkarte_20x20.png",
			                                                  "09_laufwerke/fahrerkarte_20x20.png",
			                                                  "09_laufwerke/fahrerkarte_24x24.png",
			                                                  "09_laufwerke/fahrerkarte_32x32.png",
			                                                  "09_laufwerke/fahrerkarte_48x48.png"};
		
	private static final String[] driveCardArchivedDeviceIcons = {"09_laufwerke/fahrerkarte_archiviert_20x20.png",
			                                                          "09_laufwerke/fahrerkarte_archiviert_20x20.png",
			                                                          "09_laufwerke/fahrerkarte_archiviert_24x24.png",
			                                                          "09_laufwerke/fahrerkarte_archiviert_32x32.png",
			                                                          "09_laufwerke/fahrerkarte_archiviert_48x48.png"};
		
	private static final String[] driveCardNotArchivedDeviceIcons = {"09_laufwerke/fahrerkarte_nicht_archiviert_20x20.png",
			                                                             "09_laufwerke/fahrerkarte_nicht_archiviert_20x20.png",
			                                                             "09_laufwerke/fahrerkarte_nicht_archiviert_24x24.png",
			                                                             "09_laufwerke/fahrerkarte_nicht_archiviert_32x32.png",
			                                                             "09_laufwerke/fahrerkarte_nicht_archiviert_48x48.png"};
		
	private static final String[] hardDiskIcons = {"09_laufwerke/festplatte_20x20.png",
			                                           "09_laufwerke/festplatte_20x20.png",
			                                           "09_laufwerke/festplatte_24x24.png",
			                                           "09_laufwerke/festplatte_32x32.png",
			                                           "09_laufwerke/festplatte_48x48.png"};
		
	private static final String[] sdCardIcons = {"09_laufwerke/sd_karte_20x20.png",
			                                         "09_laufwerke/sd_karte_20x20.png",
			                                         "09_laufwerke/sd_karte_24x24.png",
			                                         "09_laufwerke/sd_karte_32x32.png",
			                                         "09_laufwerke/sd_karte_48x48.png"};
		
	private static final String[] tisCompactIcons = {"09_laufwerke/tis_compact_20x20.png",
			                                             "09_laufwerke/tis_compact_20x20.png",
			                                             "09_laufwerke/tis_compact_24x24.png",
			                                             "09_laufwerke/tis_compact_32x32.png",
			                                             "09_laufwerke/tis_compact_48x48.png"};

	private static final String[] inspectionkeyIcons = {"09_laufwerke/inspectionkey_20x20.png", 
                                                            "09_laufwerke/inspectionkey_20x20.png", 
														    "09_laufwerke/inspectionkey_24x24.png",
														    "09_laufwerke/inspectionkey_32x32.png", 
														    "09_laufwerke/inspectionkey_48x48.png"};
	
	/**
	 * Starts at 16x16 and names each size once, so S and M give different files here. The capital
	 * W in each name is part of the resource name looked up.
	 */
	private static final String[] workshopkeyIcons = {"09_laufwerke/Workshopkey_16x16.png", 
		                                                  "09_laufwerke/Workshopkey_20x20.png", 
														  "09_laufwerke/Workshopkey_24x24.png",
														  "09_laufwerke/Workshopkey_32x32.png", 
														  "09_laufwerke/Workshopkey_48x48.png"};
	
	private static final String[] companyCardIcons = {"09_laufwerke/unternehmenskarte_20x20.png",
			                                              "09_laufwerke/unternehmenskarte_20x20.png",
			                                              "09_laufwerke/unternehmenskarte_24x24.png",
			                                              "09_laufwerke/unternehmenskarte_32x32.png",
			                                              "09_laufwerke/unternehmenskarte_48x48.png"};
		
	private static final String[] companyCardArchivedIcons = {"09_laufwerke/unternehmenskarte_archiviert_20x20.png",
			                                                      "09_laufwerke/unternehmenskarte_archiviert_20x20.png",
			                                                      "09_laufwerke/unternehmenskarte_archiviert_24x24.png",
			                                                      "09_laufwerke/unternehmenskarte_archiviert_32x32.png",
			                                                      "09_laufwerke/unternehmenskarte_archiviert_48x48.png"};
		
	private static final String[] companyCardNotArchivedIcons = {"09_laufwerke/unternehmenskarte_nicht_archiviert_20x20.png",
			                                                         "09_laufwerke/unternehmenskarte_nicht_archiviert_20x20.png",
			                                                         "09_laufwerke/unternehmenskarte_nicht_archiviert_24x24.png",
			                                                         "09_laufwerke/unternehmenskarte_nicht_archiviert_32x32.png",
			                                                         "09_laufwerke/unternehmenskarte_nicht_archiviert_48x48.png"};
		
	private static final String[] workshopCardIcons = {"09_laufwerke/werkstattkarte_20x20.png",
			                                               "09_laufwerke/werkstattkarte_20x20.png",
			                                               "09_laufwerke/werkstattkarte_24x24.png",
			                                               "09_laufwerke/werkstattkarte_32x32.png",
			                                               "09_laufwerke/werkstattkarte_48x48.png"};
		
	private static final String[] workshopCardArchivedIcons = {"09_laufwerke/werkstattkarte_archiviert_20x20.png",
			                                                       "09_laufwerke/werkstattkarte_archiviert_20x20.png",
			                                                       "09_laufwerke/werkstattkarte_archiviert_24x24.png",
			                                                       "09_laufwerke/werkstattkarte_archiviert_32x32.png",
			                                                       "09_laufwerke/werkstattkarte_archiviert_48x48.png"};
		
	private static final String[] workshopCardNotArchivedIcons = {"09_laufwerke/werkstattkarte_nicht_archiviert_20x20.png",
			                                                          "09_laufwerke/werkstattkarte_nicht_archiviert_20x20.png",
			                                                          "09_laufwerke/werkstattkarte_nicht_archiviert_24x24.png",
			                                                          "09_laufwerke/werkstattkarte_nicht_archiviert_32x32.png",
			                                                          "09_laufwerke/werkstattkarte_nicht_archiviert_48x48.png"};
		
	/**
	 * Most 10_module arrays start at 20x20 and repeat it for M. The exceptions are
	 * detailedSpeedIcons and the three card reader arrays, which list distinct files from 16x16
	 * through 48x48.
	 */
	private static final String[] reportIcons = {"10_module/berichte_20x20.png",
			                                         "10_module/berichte_20x20.png",
			                                         "10_module/berichte_24x24.png",
			                                         "10_module/berichte_32x32.png",
			                                         "10_module/berichte_48x48.png"};
		
	private static final String[] reportDriverIcons = {"10_module/berichte_fahrerberichte_20x20.png",
			                                               "10_module/berichte_fahrerberichte_20x20.png",
			                                               "10_module/berichte_fahrerberichte_24x24.png",
			                                               "10_module/berichte_fahrerberichte_32x32.png",
			                                               "10_module/berichte_fahrerberichte_48x48.png"};
		
	private static final String[] reportVehicleIcons = {"10_module/berichte_fahrzeugbericht_20x20.png",
			                                                "10_module/berichte_fahrzeugbericht_20x20.png",
			                                                "10_module/berichte_fahrzeugbericht_24x24.png",
			                                                "10_module/berichte_fahrzeugbericht_32x32.png",
			                                                "10_module/berichte_fahrzeugbericht_48x48.png"};

	/**
	 * Read by getSettings. It shares the einstellungen base name with functionConfigIcons, but
	 * lives in 10_module instead of 08_funktionen.
	 */
	private static final String[] settingsIcons = {"10_module/einstellungen_20x20.png",
                                                       "10_module/einstellungen_20x20.png",
                                                       "10_module/einstellungen_24x24.png",
                                                       "10_module/einstellungen_32x32.png",
                                                       "10_module/einstellungen_48x48.png"};

	
	private static final String[] calendarIcons = {"10_module/kalender_20x20.png",
			                                           "10_module/kalender_20x20.png",
			                                           "10_module/kalender_24x24.png",
			                                           "10_module/kalender_32x32.png",
			                                           "10_module/kalender_48x48.png"};
		
	private static final String[] calendarArchiveIcons = {"10_module/kalender_archivieren_20x20.png",
			                                                  "10_module/kalender_archivieren_20x20.png",
			                                                  "10_module/kalender_archivieren_24x24.png",
			                                                  "10_module/kalender_archivieren_32x32.png",
			                                                  "10_module/kalender_archivieren_48x48.png"};
		
	private static final String[] calendarCopyIcons = {"10_module/kalender_kopieren_20x20.png",
			                                               "10_module/kalender_kopieren_20x20.png",
			                                               "10_module/kalender_kopieren_24x24.png",
			                                               "10_module/kalender_kopieren_32x32.png",
			                                               "10_module/kalender_kopieren_48x48.png"};
		
	private static final String[] calendarDeleteIcons = {"10_module/kalender_loeschen_20x20.png",
			                                                 "10_module/kalender_loeschen_20x20.png",
			                                                 "10_module/kalender_loeschen_24x24.png",
			                                                 "10_module/kalender_loeschen_32x32.png",
			                                                 "10_module/kalender_loeschen_48x48.png"};
		
	private static final String[] calendarMoveIcons = {"10_module/kalender_verschieben_20x20.png",
			                                               "10_module/kalender_verschieben_20x20.png",
			                                               "10_module/kalender_verschieben_24x24.png",
			                                               "10_module/kalender_verschieben_32x32.png",
			                                               "10_module/kalender_verschieben_48x48.png"};
		
	private static final String[] configurationIcons = {"10_module/konfiguration_20x20.png",
			                                                "10_module/konfiguration_20x20.png",
			                                                "10_module/konfiguration_24x24.png",
			                                                "10_module/konfiguration_32x32.png",
			                                                "10_module/konfiguration_48x48.png"};
		
	/**
	 * Read by getCalibration; no getter with toolbox in its name exists.
	 */
	private static final String[] toolboxIcons = {"10_module/toolbox_20x20.png",
			                                          "10_module/toolbox_20x20.png",
			                                          "10_module/toolbox_24x24.png",
			                                          "10_module/toolbox_32x32.png",
			                                          "10_module/toolbox_48x48.png"};
		
	private static final String[] configurationDefaultIcons = {"10_module/konfiguration_default_20x20.png",
			                                                       "10_module/konfiguration_default_20x20.png",
			                                                       "10_module/konfiguration_default_24x24.png",
			                                                       "10_module/konfiguration_default_32x32.png",
			                                                       "10_module/konfiguration_default_48x48.png"};
		
	private static final String[] configurationVehicleIcons = {"10_module/konfiguration_fahrzeug_20x20.png",
			                                                       "10_module/konfiguration_fahrzeug_20x20.png",
			                                                       "10_module/konfiguration_fahrzeug_24x24.png",
			                                                       "10_module/konfiguration_fahrzeug_32x32.png",
			                                                       "10_module/konfiguration_fahrzeug_48x48.png"};
		
	private static final String[] configurationVehicleAddIcons = {"10_module/konfiguration_fahrzeug_hinzufuegen_20x20.png",
			                                                          "10_module/konfiguration_fahrzeug_hinzufuegen_20x20.png",
			                                                          "10_module/konfiguration_fahrzeug_hinzufuegen_24x24.png",
			                                                          "10_module/konfiguration_fahrzeug_hinzufuegen_32x32.png",
			                                                          "10_module/konfiguration_fahrzeug_hinzufuegen_48x48.png"};
		
	private static final String[] configurationVehicleDeleteIcons = {"10_module/konfiguration_fahrzeug_loeschen_20x20.png",
			                                                             "10_module/konfiguration_fahrzeug_loeschen_20x20.png",
			                                                             "10_module/konfiguration_fahrzeug_loeschen_24x24.png",
			                                                             "10_module/konfiguration_fahrzeug_loeschen_32x32.png",
			                                                             "10_module/konfiguration_fahrzeug_loeschen_48x48.png"};
		
	private static final String[] configurationResetIcons = {"10_module/konfiguration_reset_20x20.png",
			                                                     "10_module/konfiguration_reset_20x20.png",
			                                                     "10_module/konfiguration_reset_24x24.png",
			                                                     "10_module/konfiguration_reset_32x32.png",
			                                                     "10_module/konfiguration_reset_48x48.png"};
		
	private static final String[] reminderIcons = {"10_module/reminder_20x20.png",
			                                           "10_module/reminder_20x20.png",
			                                           "10_module/reminder_24x24.png",
			                                           "10_module/reminder_32x32.png",
			                                           "10_module/reminder_48x48.png"};
		
	private static final String[] reminderNextDaysIcons = {"10_module/reminder_demnaechst_20x20.png",
			                                                   "10_module/reminder_demnaechst_20x20.png",
			                                                   "10_module/reminder_demnaechst_24x24.png",
			                                                   "10_module/reminder_demnaechst_32x32.png",
			                                                   "10_module/reminder_demnaechst_48x48.png"};
		
	private static final String[] reminderTodayIcons = {"10_module/reminder_heute_20x20.png",
			                                                "10_module/reminder_heute_20x20.png",
			                                                "10_module/reminder_heute_24x24.png",
			                                                "10_module/reminder_heute_32x32.png",
			                                                "10_module/reminder_heute_48x48.png"};
		
	private static final String[] reminderOverdueIcons = {"10_module/reminder_ueberfaellig_20x20.png",
			                                                  "10_module/reminder_ueberfaellig_20x20.png",
			                                                  "10_module/reminder_ueberfaellig_24x24.png",
			                                                  "10_module/reminder_ueberfaellig_32x32.png",
			                                                  "10_module/reminder_ueberfaellig_48x48.png"};
		
	private static final String[] supportIcons = {"10_module/support_20x20.png",
			                                          "10_module/support_20x20.png",
			                                          "10_module/support_24x24.png",
			                                          "10_module/support_32x32.png",
			                                          "10_module/support_48x48.png"};
		
	private static final String[] supportNetViewerIcons = {"10_module/support_netviewer_20x20.png",
			                                                   "10_module/support_netviewer_20x20.png",
			                                                   "10_module/support_netviewer_24x24.png",
			                                                   "10_module/support_netviewer_32x32.png",
			                                                   "10_module/support_netviewer_48x48.png"};
		
	private static final String[] supportFilesIcons = {"10_module/supportdateien_20x20.png",
			                                               "10_module/supportdateien_20x20.png",
			                                               "10_module/supportdateien_24x24.png",
			                                               "10_module/supportdateien_32x32.png",
			                                               "10_module/supportdateien_32x32.png",
			                                               "10_module/supportdateien_48x48.png"};
		
	private static final String[] tisWebIcons          = {"10_module/tis_web_20x20.png",
			                                                  "10_module/tis_web_20x20.png",
			                                                  "10_module/tis_web_24x24.png",
			                                                  "10_module/tis_web_32x32.png",
			                                                  "10_module/tis_web_48x48.png"};

	private static final String[] tisWebLogonIcons     = {"10_module/tis_web_anmelden_20x20.png",
        	 													"10_module/tis_web_anmelden_20x20.png",
        	 													"10_module/tis_web_anmelden_24x24.png",
        	 													"10_module/tis_web_anmelden_32x32.png",
        	 													"10_module/tis_web_anmelden_48x48.png"};

	private static final String[] tisWebViewIcons      = {"10_module/tis_web_betrachten_20x20.png",
        	 													"10_module/tis_web_betrachten_20x20.png",
        	 													"10_module/tis_web_betrachten_24x24.png",
        	 													"10_module/tis_web_betrachten_32x32.png",
        	 													"10_module/tis_web_betrachten_48x48.png"};

	/**
	 * Unlike tisWebIcons, these names have no underscore before the size, so M resolves to
	 * 10_module/tis_web_uebertragen20x20.png.
	 */
	private static final String[] tisWebTransmitIcons     = {"10_module/tis_web_uebertragen20x20.png",
	 													   	   "10_module/tis_web_uebertragen20x20.png",
	 													       "10_module/tis_web_uebertragen24x24.png",
	 													       "10_module/tis_web_uebertragen32x32.png",
	 													       "10_module/tis_web_uebertragen48x48.png"};

	
	private static final String[] viewerIcons = {"10_module/viewer_20x20.png",
                                                     "10_module/viewer_20x20.png",
                                                     "10_module/viewer_24x24.png",
                                                     "10_module/viewer_32x32.png",
                                                     "10_module/viewer_48x48.png"};
	
	private static final String[] infringementIcons     = {"10_module/verstossmodul_20x20.png",
	    	                                               "10_module/verstossmodul_20x20.png",
                                                           "10_module/verstossmodul_24x24.png",
                                                           "10_module/verstossmodul_32x32.png",
                                                           "10_module/verstossmodul_48x48.png"};

	/**
	 * These names also lack an underscore before the size, so M resolves to
	 * 10_module/verstossmodul_betrachten20x20.png, while infringementIcons uses
	 * verstossmodul_20x20.png.
	 */
	private static final String[] infringementViewIcons = {"10_module/verstossmodul_betrachten20x20.png",
                                                               "10_module/verstossmodul_betrachten20x20.png",
                                                               "10_module/verstossmodul_betrachten24x24.png",
                                                               "10_module/verstossmodul_betrachten32x32.png",
                                                               "10_module/verstossmodul_betrachten48x48.png"};

	private static final String[] infringementEvaluateIcons = {"10_module/verstossmodul_evaluieren_20x20.png",
                                                                   "10_module/verstossmodul_evaluieren_20x20.png",
                                                                   "10_module/verstossmodul_evaluieren_24x24.png",
                                                                   "10_module/verstossmodul_evaluieren_32x32.png",
                                                                   "10_module/verstossmodul_evaluieren_48x48.png"};
	
	/**
	 * Read by getDetailedSpeed. It lists the graph files for all five sizes, so S is 16x16 here
	 * while most 10_module symbols start at 20x20.
	 */
	private static final String[] detailedSpeedIcons = {"10_module/graph_16x16.png",
			                                                "10_module/graph_20x20.png",
			                                                "10_module/graph_24x24.png", 
                                                            "10_module/graph_32x32.png",
                                                            "10_module/graph_48x48.png"};

	
	/**
	 * The 11_symbole arrays use both layouts. errorIcons, okIcons, hintIcons and warningIcons
	 * repeat 20x20 for S and M, while collapseIcons and informationIcons begin at 16x16.
	 */
	private static final String[] errorIcons = {"11_symbole/fehler_20x20.png",
			                                        "11_symbole/fehler_20x20.png",
			                                        "11_symbole/fehler_24x24.png",
			                                        "11_symbole/fehler_32x32.png",
			                                        "11_symbole/fehler_48x48.png"};
		
	private static final String[] okIcons = {"11_symbole/ok_20x20.png",
			                                     "11_symbole/ok_20x20.png",
			                                     "11_symbole/ok_24x24.png",
			                                     "11_symbole/ok_32x32.png",
			                                     "11_symbole/ok_48x48.png"};
		
	private static final String[] expandIcons = {"11_symbole/expand_16x16.png",
			                                         "11_symbole/expand_20x20.png",
			                                         "11_symbole/expand_24x24.png",
			                                         "11_symbole/expand_48x48.png",
			                                         "11_symbole/expand_32x32.png"};
		
	private static final String[] collapseIcons = {"11_symbole/collapse_16x16.png",
			                                           "11_symbole/collapse_20x20.png",
			                                           "11_symbole/collapse_24x24.png",
			                                           "11_symbole/collapse_32x32.png",
			                                           "11_symbole/collapse_48x48.png"};
		
	private static final String[] hintIcons = {"11_symbole/hinweis_20x20.png",
			                                       "11_symbole/hinweis_20x20.png",
			                                       "11_symbole/hinweis_24x24.png",
			                                       "11_symbole/hinweis_32x32.png",
			                                       "11_symbole/hinweis_48x48.png"};
		
	private static final String[] informationIcons = {"11_symbole/information_16x16.png",
			                                              "11_symbole/information_20x20.png",
			                                              "11_symbole/information_24x24.png",
			                                              "11_symbole/information_32x32.png",
			                                              "11_symbole/information_48x48.png"};
		
	private static final String[] warningIcons = {"11_symbole/warnung_20x20.png",
			                                          "11_symbole/warnung_20x20.png",
			                                          "11_symbole/warnung_24x24.png",
			                                          "11_symbole/warnung_32x32.png",
			                                          "11_symbole/warnung_48x48.png"};
	
	/**
	 * A two-dimensional table, indexed first by breach count and then by size. Row n holds the
	 * verstoss_n files for n from 0 to 10, eleven rows in all. The columns begin at 20x20, so S
	 * gives 20x20, M 24x24, L 32x32 and XL 48x48. getBreachIconCnt caps the row index at 10.
	 */
	private static final String[][] breachIconCountIcons = {{"11_symbole/verstoss_0_20x20.png",
	                                                         "11_symbole/verstoss_0_24x24.png",
        	                                                 "11_symbole/verstoss_0_32x32.png",
        	                                                 "11_symbole/verstoss_0_48x48.png", 
        	                                                 "11_symbole/verstoss_0_32x32.png"},
    	                                                   
        	                                                {"11_symbole/verstoss_1_20x20.png",
        	                                                 "11_symbole/verstoss_1_24x24.png",
        	                                                 "11_symbole/verstoss_1_32x32.png",
        	                                                 "11_symbole/verstoss_1_48x48.png", 
        	                                                 "11_symbole/verstoss_1_32x32.png"},
        	                                                 
            	                                            {"11_symbole/verstoss_2_20x20.png",
                	                                         "11_symbole/verstoss_2_24x24.png",
                    	                                     "11_symbole/verstoss_2_32x32.png",
                        	                                 "11_symbole/verstoss_2_48x48.png", 
                        	                                 "11_symbole/verstoss_2_32x32.png"},
                        	                                 
                            	                            {"11_symbole/verstoss_3_20x20.png",
                                	                         "11_symbole/verstoss_3_24x24.png",
                                    	                     "11_symbole/verstoss_3_32x32.png",
                                        	                 "11_symbole/verstoss_3_48x48.png", 
                                        	                 "11_symbole/verstoss_3_32x32.png"},
                                        	                 
                                            	            {"11_symbole/verstoss_4_20x20.png",
                                                	         "11_symbole/verstoss_4_24x24.png",
                                                    	     "11_symbole/verstoss_4_32x32.png",
                                                        	 "11_symbole/verstoss_4_48x48.png", 
                                                        	 "11_symbole/verstoss_4_32x32.png"},
                                                        	 
                                                            {"11_symbole/verstoss_5_20x20.png",
                                                         	 "11_symbole/verstoss_5_24x24.png",
                                                         	 "11_symbole/verstoss_5_32x32.png",
                                                         	 "11_symbole/verstoss_5_48x48.png", 
                                                         	 "11_symbole/verstoss_5_32x32.png"},
                                                         	 
                                                            {"11_symbole/verstoss_6_20x20.png",
                                                        	 "11_symbole/verstoss_6_24x24.png",
                                                        	 "11_symbole/verstoss_6_32x32.png",
                                                        	 "11_symbole/verstoss_6_48x48.png", 
                                                        	 "11_symbole/verstoss_6_32x32.png"},
                                                        	 
                                                            {"11_symbole/verstoss_7_20x20.png",
                                                        	 "11_symbole/verstoss_7_24x24.png",
                                                        	 "11_symbole/verstoss_7_32x32.png",
                                                        	 "11_symbole/verstoss_7_48x48.png", 
                                                        	 "11_symbole/verstoss_7_32x32.png"},
                                                        	 
                                                            {"11_symbole/verstoss_8_20x20.png",
                                                        	 "11_symbole/verstoss_8_24x24.png",
                                                        	 "11_symbole/verstoss_8_32x32.png",
                                                        	 "11_symbole/verstoss_8_48x48.png", 
                                                        	 "11_symbole/verstoss_8_32x32.png"},
                                                        	 
                                                            {"11_symbole/verstoss_9_20x20.png",
                                                        	 "11_symbole/verstoss_9_24x24.png",
                                                        	 "11_symbole/verstoss_9_32x32.png",
                                                        	 "11_symbole/verstoss_9_48x48.png", 
                                                        	 "11_symbole/verstoss_9_32x32.png"},
                                                        	 
                                                            {"11_symbole/verstoss_10_20x20.png",
                                                        	 "11_symbole/verstoss_10_24x24.png",
                                                        	 "11_symbole/verstoss_10_32x32.png",
                                                        	 "11_symbole/verstoss_10_48x48.png", 
                                                        	 "11_symbole/verstoss_10_32x32.png"},
	                                               };

	/**
	 * Rows here stand for states rather than counts. Row 0 holds the verstoss_rt files for
	 * getBreachIcon, row 1 the verstoss_0 files for getNoBreachIcon, and row 2 the verstoss_bl
	 * files for getBreachGroupingIcon. For S to XL, row 1 names the same files as row 0 of
	 * breachIconCountIcons, and in every row XXL repeats the 48x48 file.
	 */
	private static final String[][] breachIcons          = {{"11_symbole/verstoss_rt_20x20.png", 
		                                                     "11_symbole/verstoss_rt_24x24.png",
	    	                                                 "11_symbole/verstoss_rt_32x32.png",
	        	                                             "11_symbole/verstoss_rt_48x48.png",
	            	                                         "11_symbole/verstoss_rt_48x48.png" },
	              
                                                           {"11_symbole/verstoss_0_20x20.png",
                                                            "11_symbole/verstoss_0_24x24.png",
                                                    	    "11_symbole/verstoss_0_32x32.png",
                                                        	"11_symbole/verstoss_0_48x48.png",
                                                        	"11_symbole/verstoss_0_48x48.png" },

                                                		   {"11_symbole/verstoss_bl_20x20.png",
                                                		    "11_symbole/verstoss_bl_24x24.png",
                                                		    "11_symbole/verstoss_bl_32x32.png",
                                                		    "11_symbole/verstoss_bl_48x48.png",
                                                		    "11_symbole/verstoss_bl_48x48.png" },
	                                          };
	
	/**
	 * Same row layout as breachIcons, for the quick variants: row 0 is verstoss_quick_rt, row 1
	 * verstoss_quick_gn and row 2 verstoss_quick_bl. XXL again repeats the 48x48 file. The getters
	 * with a Quick suffix select rows 0, 1 and 2.
	 */
	private static final String[][] breachIconQuickIcons = {{"11_symbole/verstoss_quick_rt_20x20.png",
		                                                     "11_symbole/verstoss_quick_rt_24x24.png",
	                                                         "11_symbole/verstoss_quick_rt_32x32.png",
	                                                         "11_symbole/verstoss_quick_rt_48x48.png",
	                                                         "11_symbole/verstoss_quick_rt_48x48.png" },

                                                            {"11_symbole/verstoss_quick_gn_20x20.png",
	                                                         "11_symbole/verstoss_quick_gn_24x24.png",
                                                        	 "11_symbole/verstoss_quick_gn_32x32.png",
                                                        	 "11_symbole/verstoss_quick_gn_48x48.png",
                                                        	 "11_symbole/verstoss_quick_gn_48x48.png" },

                                                            {"11_symbole/verstoss_quick_bl_20x20.png",
	                                                         "11_symbole/verstoss_quick_bl_24x24.png",
                                                        	 "11_symbole/verstoss_quick_bl_32x32.png",
                                                        	 "11_symbole/verstoss_quick_bl_48x48.png",
                                                        	 "11_symbole/verstoss_quick_bl_48x48.png" }
	                                         };
	
	/**
	 * Read by getApplicationIcon. It lists a distinct file for every size under 12_applikation.
	 */
	private static final String[] applicationIcons = {"12_applikation/applikation_16x16.png",
		                                              "12_applikation/applikation_20x20.png",
	                                                  "12_applikation/applikation_24x24.png",
	                                                  "12_applikation/applikation_32x32.png",
	                                                  "12_applikation/applikation_48x48.png" };

	
	/**
	 * The three card reader arrays sit in 10_module and each cover 16x16 through 48x48.
	 * getCardReaderDisabled, getCardReaderOK and getCardReaderNOK choose between the Inaktiv, OK
	 * and NOK files.
	 */
	private static final String[] cardReaderDisabledIcons = {"10_module/CardReader_Inaktiv_16x16.png",
		                                                     "10_module/CardReader_Inaktiv_20x20.png",
	                                                         "10_module/CardReader_Inaktiv_24x24.png",
	                                                         "10_module/CardReader_Inaktiv_32x32.png",
	                                                         "10_module/CardReader_Inaktiv_48x48.png" };

	private static final String[] cardReaderOkIcons       = {"10_module/CardReader_OK_16x16.png",
                                                             "10_module/CardReader_OK_20x20.png",
                                                             "10_module/CardReader_OK_24x24.png",
                                                             "10_module/CardReader_OK_32x32.png",
                                                             "10_module/CardReader_OK_48x48.png" };

	private static final String[] cardReaderNokIcons      = {"10_module/CardReader_NOK_16x16.png",
                                                             "10_module/CardReader_NOK_20x20.png",
                                                             "10_module/CardReader_NOK_24x24.png",
                                                             "10_module/CardReader_NOK_32x32.png",
                                                             "10_module/CardReader_NOK_48x48.png" };

	/**
	 * Created eagerly during class initialization, which the JVM runs once per class loader.
	 * getInstance therefore needs no locking, and every caller receives the object that holds
	 * iconCache.
	 */
	private final static IconHandling instance = new IconHandling();
	
	private final String resourcePathPrefix = "/de/garnetec/keytool/resources/symbols/";
	
	/**
	 * Maps a resource path string to the ImageIcon loaded from it. getIcon adds an entry only
	 * after a successful load with cacheIt true, and no shown code removes entries, so a cached
	 * icon stays for the life of the instance. Keys compare as strings, so the normal and gray
	 * paths of one symbol are separate entries. Hashtable rejects null keys and null values.
	 */
	Hashtable iconCache = new Hashtable();
	
	/**
	 * private Construtor, cause singleton.
	 */
	private IconHandling() {
	}
	
	/**
	 * Public method to get the IconHandling instance of this class
	 * 
	 * @return - the one and only instance
	 */
	public final static IconHandling getInstance() {
		// Returns the eagerly built object. Repeated calls yield the same instance, so icons
		// cached through one caller are reused by all the others.
		return (instance);
	}

	/**
	 * For example, getApplicationIcon(ID_ICON_SIZE_XL, true) returns the gray root from
	 * getBasePath followed by 12_applikation/applikation_32x32.png.
	 */
	public String getApplicationIcon(final int imageSize,
			                         final boolean grayed){
		return getBasePath(grayed) + applicationIcons[imageSize];
	}
	
	
	/**
	 * Pairs with getArchiveOK. For S the path ends in archivierung_nicht_erfolgreich_20x20.png,
	 * the same file as for M.
	 */
	public String getArchiveNOK(final int imageSize,
			                    final boolean grayed){
		return getBasePath(grayed) + archiveNokIcons[imageSize];
	}
	
	
	/**
	 * With ID_ICON_SIZE_L and grayed false, the result is the normal root followed by
	 * 09_laufwerke/archivierung_erfolgreich_24x24.png.
	 */
	public String getArchiveOK(final int imageSize,
			                   final boolean grayed){
		return getBasePath(grayed) + archiveOkIcons[imageSize];
	}


	
	/**
	 * Returns a path only and opens no file. A missing image therefore shows up later as null from
	 * getIcon, not as an error here.
	 */
	public String getAuthority(final int imageSize,
			                   final boolean grayed){
		return getBasePath(grayed) + authorityIcons[imageSize];
	}
	
	
	/**
	 * Reads authorityArchivedIcons. The grayed flag changes only the root and never the relative
	 * file name.
	 */
	public String getAuthorityArchived(final int imageSize,
			                           final boolean grayed){
		return getBasePath(grayed) + authorityArchivedIcons[imageSize];
	}
	
	
	/**
	 * Uses the 09_laufwerke card file, not the 02_behoerdenkarte symbol from getAuthority. S and M
	 * both end in behoerdenkarte_20x20.png.
	 */
	public String getAuthorityCard(final int imageSize,
			                       final boolean grayed){
		return getBasePath(grayed) + authorityCardIcons[imageSize];
	}
	
	
	/**
	 * For XXL the path ends in 09_laufwerke/behoerdenkarte_archiviert_48x48.png.
	 */
	public String getAuthorityCardArchived(final int imageSize,
			                               final boolean grayed){
		return getBasePath(grayed) + authorityCardArchivedIcons[imageSize];
	}
	
	
	/**
	 * Counterpart of getAuthorityCardArchived, returning the nicht_archiviert files from the same
	 * 09_laufwerke folder.
	 */
	public String getAuthorityCardNotArchived(final int imageSize,
			                                  final boolean grayed){
		return getBasePath(grayed) + authorityCardNotArchivedIcons[imageSize];
	}
	
	
	/**
	 * Reads authorityNotArchivedIcons under 02_behoerdenkarte. Compare
	 * getAuthorityCardNotArchived, which reads 09_laufwerke.
	 */
	public String getAuthorityNotArchived(final int imageSize,
			                              final boolean grayed){
		return getBasePath(grayed) + authorityNotArchivedIcons[imageSize];
	}

	
	/**
	 * Builds the root folder that every getter puts in front of its relative file name. For
	 * example, grayed=false gives "/de/garnetec/keytool/resources/symbols/" and grayed=true gives
	 * "/de/garnetec/keytool/resources/symbols_gray/". The gray tree has to contain the same relative
	 * file names as the normal tree.
	 */
	public String getBasePath(final boolean grayed){
		String retVal = "/de/garnetec/keytool/resources/symbols";
		if (grayed) retVal = retVal+"_gray";
		// The slash is added here because no relative entry begins with one, so the joined path
		// has exactly one separator between the root and the folder.
		return retVal+"/";
	}

	
	/**
	 * getCalendar(ID_ICON_SIZE_S, false) and getCalendar(ID_ICON_SIZE_M, false) return the same
	 * path, ending in 10_module/kalender_20x20.png.
	 */
	public String getCalendar(final int imageSize,
			                  final boolean grayed){
		return getBasePath(grayed) + calendarIcons[imageSize];
	}
	
	
	/**
	 * Returns kalender_archivieren paths. imageSize selects the array entry and grayed selects the
	 * root.
	 */
	public String getCalendarArchive(final int imageSize,
			                         final boolean grayed){
		return getBasePath(grayed) + calendarArchiveIcons[imageSize];
	}
	
	
	/**
	 * For L the relative part is 10_module/kalender_kopieren_24x24.png.
	 */
	public String getCalendarCopy(final int imageSize,
			                      final boolean grayed){
		return getBasePath(grayed) + calendarCopyIcons[imageSize];
	}
	
	
	/**
	 * Same size layout as the other calendar getters, returning kalender_loeschen files.
	 */
	public String getCalendarDelete(final int imageSize,
			                        final boolean grayed){
		return getBasePath(grayed) + calendarDeleteIcons[imageSize];
	}
	
	
	/**
	 * Returns kalender_verschieben paths, and XL gives the 32x32 file.
	 */
	public String getCalendarMove(final int imageSize,
			                      final boolean grayed){
		return getBasePath(grayed) + calendarMoveIcons[imageSize];
	}
	
	
	/**
	 * The card reader getters have a real 16x16 file, so S here ends in
	 * 10_module/CardReader_Inaktiv_16x16.png.
	 */
	public String getCardReaderDisabled(final int imageSize,
            final boolean grayed){
	return getBasePath(grayed) + cardReaderDisabledIcons[imageSize];
	}
	
	
	/**
	 * Returns the CardReader_NOK path for the requested size. grayed true switches to the gray
	 * tree, which has to contain that file as well.
	 */
	public String getCardReaderNOK(final int imageSize,
             final boolean grayed){
	return getBasePath(grayed) + cardReaderNokIcons[imageSize];
	}
	
	/**
	 * With grayed false and ID_ICON_SIZE_XXL, the result ends in
	 * 10_module/CardReader_OK_48x48.png.
	 */
	public String getCardReaderOK(final int imageSize,
            final boolean grayed){
	return getBasePath(grayed) + cardReaderOkIcons[imageSize];
	}
	
	/**
	 * Returns collapse_ paths from 11_symbole, which list 16x16 through 48x48 in ascending order.
	 */
	public String getCollapse(final int imageSize,
			                  final boolean grayed){
		return getBasePath(grayed) + collapseIcons[imageSize];
	}
	
	
	/**
	 * Reads the 04_unternehmenskarte symbol, so S gives 04_unternehmenskarte/16x16.png.
	 */
	public String getCompany(final int imageSize,
			                 final boolean grayed){
		return getBasePath(grayed) + companyIcons[imageSize];
	}
	
	
	/**
	 * Reads companyArchivedIcons, the archiviert_ files in 04_unternehmenskarte.
	 */
	public String getCompanyArchived(final int imageSize,
			                         final boolean grayed){
		return getBasePath(grayed) + companyArchivedIcons[imageSize];
	}
	
	
	/**
	 * The card variant lives in 09_laufwerke, where S and M both give unternehmenskarte_20x20.png.
	 */
	public String getCompanyCard(final int imageSize,
			                     final boolean grayed){
		return getBasePath(grayed) + companyCardIcons[imageSize];
	}
	
	
	/**
	 * For L the path ends in 09_laufwerke/unternehmenskarte_archiviert_24x24.png.
	 */
	public String getCompanyCardArchived(final int imageSize,
			                             final boolean grayed){
		return getBasePath(grayed) + companyCardArchivedIcons[imageSize];
	}
	
	
	/**
	 * Same pattern as getCompanyCardArchived, using the nicht_archiviert files.
	 */
	public String getCompanyCardNotArchived(final int imageSize,
			                                final boolean grayed){
		return getBasePath(grayed) + companyCardNotArchivedIcons[imageSize];
	}
	
	
	/**
	 * Reads companyNotArchivedIcons in 04_unternehmenskarte, not the 09_laufwerke card files.
	 */
	public String getCompanyNotArchived(final int imageSize,
			                            final boolean grayed){
		return getBasePath(grayed) + companyNotArchivedIcons[imageSize];
	}
	
	
	/**
	 * Returns konfiguration_ paths from 10_module; S and M share the 20x20 file.
	 */
	public String getConfiguration(final int imageSize,
			                       final boolean grayed){
		return getBasePath(grayed) + configurationIcons[imageSize];
	}
	
	
	/**
	 * For XXL the path ends in 10_module/konfiguration_default_48x48.png.
	 */
	public String getConfigurationDefault(final int imageSize,
			                              final boolean grayed){
		return getBasePath(grayed) + configurationDefaultIcons[imageSize];
	}
	
	
	/**
	 * Returns konfiguration_reset files, with the same size layout as the other configuration
	 * getters.
	 */
	public String getConfigurationReset(final int imageSize,
			                            final boolean grayed){
		return getBasePath(grayed) + configurationResetIcons[imageSize];
	}
	
	
	/**
	 * Returns konfiguration_fahrzeug files, and L gives the 24x24 one.
	 */
	public String getConfigurationVehicle(final int imageSize,
			                              final boolean grayed){
		return getBasePath(grayed) + configurationVehicleIcons[imageSize];
	}
	
	
	/**
	 * Returns konfiguration_fahrzeug_hinzufuegen files. The add and delete getters differ only in
	 * that suffix.
	 */
	public String getConfigurationVehicleAdd(final int imageSize,
			                                 final boolean grayed){
		return getBasePath(grayed) + configurationVehicleAddIcons[imageSize];
	}
	
	
	/**
	 * Returns konfiguration_fahrzeug_loeschen files; grayed selects only the root.
	 */
	public String getConfigurationVehicleDelete(final int imageSize,
			                                    final boolean grayed){
		return getBasePath(grayed) + configurationVehicleDeleteIcons[imageSize];
	}
	
	
	/**
	 * One of the few 10_module getters where S yields a 16x16 file, namely
	 * 10_module/graph_16x16.png.
	 */
	public String getDetailedSpeed(final int imageSize,
			                       final boolean grayed){
		return getBasePath(grayed) + detailedSpeedIcons[imageSize];
	}
	
	
	/**
	 * S and M both give 09_laufwerke/downloadkey_20x20.png.
	 */
	public String getDownloadkey(final int imageSize,
			                     final boolean grayed){
		return getBasePath(grayed) + downloadkeyIcons[imageSize];
	}
	
	
	/**
	 * For example, getDriver(ID_ICON_SIZE_M, true) gives the gray root followed by
	 * 01_fahrerkarte/20x20.png.
	 */
	public String getDriver(final int imageSize,
			                final boolean grayed){
		return getBasePath(grayed) + driverIcons[imageSize];
	}
	
	
	/**
	 * Reads driverArchivedIcons in 01_fahrerkarte. Compare getDriverCardArchived, which reads
	 * 09_laufwerke.
	 */
	public String getDriverArchived(final int imageSize,
			                        final boolean grayed){
		return getBasePath(grayed) + driverArchivedIcons[imageSize];
	}
	
	
	/**
	 * Returns the nicht_archiviert_ file. All five sizes exist, so S ends in
	 * nicht_archiviert_16x16.png.
	 */
	public String getDriverNotArchived(final int imageSize,
			                           final boolean grayed){
		return getBasePath(grayed) + driverNotArchivedIcons[imageSize];
	}
	
	
	/**
	 * Reads driveCardArchivedDeviceIcons, so S gives
	 * 09_laufwerke/fahrerkarte_archiviert_20x20.png.
	 */
	public String getDriverCardArchived(final int imageSize,
			                            final boolean grayed){
		return getBasePath(grayed) + driveCardArchivedDeviceIcons[imageSize];
	}
	
	
	/**
	 * Reads driveCardDeviceIcons, the 09_laufwerke counterpart of getDriver.
	 */
	public String getDriverCard(final int imageSize,
			                    final boolean grayed){
		return getBasePath(grayed) + driveCardDeviceIcons[imageSize];
	}
	
	
	/**
	 * Reads driveCardNotArchivedDeviceIcons, the fahrerkarte_nicht_archiviert files.
	 */
	public String getDriverCardNotArchived(final int imageSize,
			                               final boolean grayed){
		return getBasePath(grayed) + driveCardNotArchivedDeviceIcons[imageSize];
	}
	
	
	/**
	 * Returns paths from dtcoIcons in 09_laufwerke, where S and M share the 20x20 file.
	 */
	public String getDTCO(final int imageSize,
			              final boolean grayed){
		return getBasePath(grayed) + dtcoIcons[imageSize];
	}
	
	
	/**
	 * Returns fehler_ files from 11_symbole, and XL gives the 32x32 one.
	 */
	public String getError(final int imageSize,
			               final boolean grayed){
		return getBasePath(grayed) + errorIcons[imageSize];
	}
	
	
	public String getExpand(final int imageSize,
			                final boolean grayed){
		return getBasePath(grayed) + expandIcons[imageSize];
	}
	
	
	public String getFolderClosed(final int imageSize,
			                      final boolean grayed){
		return getBasePath(grayed) + folderClosedIcons[imageSize];
	}
	
	
	public String getFolderOpen(final int imageSize,
			                      final boolean grayed){
		return getBasePath(grayed) + folderOpenIcons[imageSize];
	}
	
	
	/**
	 * Returns archivieren files from 08_funktionen; S and M both give the 20x20 file.
	 */
	public String getFunctionArchive(final int imageSize,
			                         final boolean grayed){
		return getBasePath(grayed) + functionArchiveIcons[imageSize];
	}
	
	
	/**
	 * Reads functionAddProfileIcons, the form_green_add files, and is the counterpart of
	 * getFunctionDelProfile.
	 */
	public String getFunctionAddProfile(final int imageSize,
			                                final boolean grayed){
		return getBasePath(grayed) + functionAddProfileIcons[imageSize];
	}
	
	/**
	 * Reads functionDelProfileIcons, the form_red_delete files.
	 */
	public String getFunctionDelProfile(final int imageSize,
            final boolean grayed){
     return getBasePath(grayed) + functionDelProfileIcons[imageSize];
  }
	
	
	/**
	 * Returns einstellungen files from 08_funktionen, which are separate from the 10_module
	 * einstellungen files returned by getSettings.
	 */
	public String getFunctionConfig(final int imageSize,
			                        final boolean grayed){
		return getBasePath(grayed) + functionConfigIcons[imageSize];
	}
	
	
	/**
	 * Returns loeschen files; S and M both give loeschen_16x16.png.
	 */
	public String getFunctionDelete(final int imageSize,
			                        final boolean grayed){
		return getBasePath(grayed) + functionDeleteIcons[imageSize];
	}
	
	
	/**
	 * Returns logfile_loeschen files, with the same 16x16 repeat at S and M.
	 */
	public String getFunctionDeleteLogFile(final int imageSize,
			                               final boolean grayed){
		return getBasePath(grayed) + functionDeleteLogFileIcons[imageSize];
	}
	
	
	/**
	 * Returns dateien_loeschen files, and L gives dateien_loeschen_24x24.png.
	 */
	public String getFunctionDeleteDownloadFile(final int imageSize,
			                                    final boolean grayed){
		return getBasePath(grayed) + functionDeleteDownloadFileIcons[imageSize];
	}
	
	
	/**
	 * Returns script_ausfuehren files; S and M give the 16x16 one.
	 */
	public String getFunctionExecuteCommand(final int imageSize,
			                                final boolean grayed){
		return getBasePath(grayed) + functionExecuteCommandIcons[imageSize];
	}
	
	
	/**
	 * Returns exit files; S and M both give exit_20x20.png.
	 */
	public String getFunctionExit(final int imageSize,
			                      final boolean grayed){
		return getBasePath(grayed) + functionExitIcons[imageSize];
	}
	
	
	/**
	 * Returns exportieren files, and XXL gives exportieren_48x48.png.
	 */
	public String getFunctionExport(final int imageSize,
			                        final boolean grayed){
		return getBasePath(grayed) + functionExportIcons[imageSize];
	}
	
	
	/**
	 * Returns kennwort_aendern files, whose layout is described at functionPasswordChangeIcons.
	 */
	public String getFunctionPasswordChange(final int imageSize,
			                                final boolean grayed){
		return getBasePath(grayed) + functionPasswordChangeIcons[imageSize];
	}
	
	
	/**
	 * Returns drucken files; S and M share the 20x20 file.
	 */
	public String getFunctionPrint(final int imageSize,
			                       final boolean grayed){
		return getBasePath(grayed) + functionPrintIcons[imageSize];
	}
	
	
	/**
	 * Returns konfiguration_erzeugen from 08_funktionen, not the 10_module konfiguration files.
	 */
	public String getFunctionRebuildConfig(final int imageSize,
			                               final boolean grayed){
		return getBasePath(grayed) + functionRebuildConfigIcons[imageSize];
	}
	
	
	/**
	 * Returns konfiguration_speichern files; S and M share the 16x16 file.
	 */
	public String getFunctionStoreConfig(final int imageSize,
			                             final boolean grayed){
		return getBasePath(grayed) + functionStoreConfigIcons[imageSize];
	}
	
	
	/**
	 * Returns Updater files, one distinct file per size.
	 */
	public String getFunctionUpdate(final int imageSize,
			                        final boolean grayed){
		return getBasePath(grayed) + functionUpdateIcons[imageSize];
	}
	
	
	/**
	 * Returns festplatte files from 09_laufwerke; S and M share the 20x20 file.
	 */
	public String getHardDisk(final int imageSize,
			                  final boolean grayed){
		return getBasePath(grayed) + hardDiskIcons[imageSize];
	}
	
	
	/**
	 * Returns hinweis files from 11_symbole; S and M share the 20x20 file.
	 */
	public String getHint(final int imageSize,
			              final boolean grayed){
		return getBasePath(grayed) + hintIcons[imageSize];
	}
	
    /**
     * Overload that always caches. A second call with the same path returns the same ImageIcon
     * object without reading the resource again.
     */
    public ImageIcon getIcon(String url) {
        return getIcon(url, true);
    }
    
    /**
     * Loads url as a class-path resource and returns it as an ImageIcon. It returns null when the
     * resource is absent or reading fails. url is meant to be a path from the getters above;
     * getIcon(getOK(ID_ICON_SIZE_L, false)), for instance, loads 11_symbole/ok_24x24.png from the
     * normal tree.
     */
    public ImageIcon getIcon(String url, boolean cacheIt) {
        // The cache is checked before cacheIt is looked at, so a call with cacheIt false still
        // returns a previously cached icon. A null url makes Hashtable.get throw
        // NullPointerException here, outside the try block, so the exception reaches the caller.
        ImageIcon imageIcon = (ImageIcon) iconCache.get(url);
        
        if (imageIcon != null) {
            return imageIcon;
       }
        
       try {
           // The leading slash that getBasePath supplies makes Class.getResourceAsStream treat the
           // name as absolute from the class-path root, not relative to this class's package.
           InputStream in = getClass().getResourceAsStream(url);
           // A missing resource yields null without any log entry and is not cached, so every
           // later call for the same path repeats the lookup.
           if (in == null) 
              return null;
           
           // The stream is read in chunks until its end, and the icon is built from all bytes read.
           ByteArrayOutputStream buf = new ByteArrayOutputStream();
           byte chunk[] = new byte[4096];
           int n;
           // read may return fewer bytes than the chunk holds. For a 10,000-byte file the loop
           // could write 4096, 4096 and then 1808 bytes before read returns -1.
           while ((n = in.read(chunk)) != -1)
              buf.write(chunk, 0, n);
           in.close();
           // toByteArray returns an array sized exactly to what was written, 10,000 bytes in the
           // example above.
           byte image[] = buf.toByteArray();
           // The icon is built from the in-memory bytes, after the stream has already been closed.
           imageIcon = new ImageIcon(image);
           // The new icon is stored only when cacheIt is true. With false, each call reads the
           // resource again and returns a new ImageIcon.
           if (cacheIt)
              iconCache.put(url, imageIcon);
           
           return imageIcon;
       }
       catch (Exception e) {
           // Any Exception raised while reading or building the icon is passed to GlobalData's
           // showInLogViewer. The method then falls through to return null, and nothing is added
           // to the cache.
           GlobalData.getInstance().showInLogViewer(e);
       }
       return null;
   }  	
	
	/**
	 * Returns information files from 11_symbole, which have a distinct file per size starting at
	 * 16x16.
	 */
	public String getInformation(final int imageSize,
			                     final boolean grayed){
		return getBasePath(grayed) + informationIcons[imageSize];
	}
	
	
    /**
     * Returns verstossmodul files; S and M share the 20x20 file.
     */
    public String getInfringement(final int imageSize,
        final boolean grayed){
    return getBasePath(grayed) + infringementIcons[imageSize];
    }
	
	
	/**
	 * Returns verstossmodul_evaluieren files, whose names keep the underscore before the size.
	 */
	public String getInfringementEvaluate(final int imageSize,
			                              final boolean grayed){
		return getBasePath(grayed) + infringementEvaluateIcons[imageSize];
	}
	
	
    /**
     * Returns the verstossmodul_betrachten files, whose names have no underscore before the size.
     */
    public String getInfringementView(final int imageSize,
    final boolean grayed){
    return getBasePath(grayed) + infringementViewIcons[imageSize];
    }
    
	
	/**
	 * Returns ok files from 11_symbole, which are separate from the 06_signature ok files returned
	 * by getSignatureOk.
	 */
	public String getOK(final int imageSize,
			            final boolean grayed){
		return getBasePath(grayed) + okIcons[imageSize];
	}
	
	
	/**
	 * Returns reminder files from 10_module; the three getters below add demnaechst, ueberfaellig
	 * or heute to the name.
	 */
	public String getReminder(final int imageSize,
			                  final boolean grayed){
		return getBasePath(grayed) + reminderIcons[imageSize];
	}
	
	
	/**
	 * Reads reminderNextDaysIcons, the reminder_demnaechst files.
	 */
	public String getReminderNextDays(final int imageSize,
			                          final boolean grayed){
		return getBasePath(grayed) + reminderNextDaysIcons[imageSize];
	}
	
	
	/**
	 * Reads reminderOverdueIcons, the reminder_ueberfaellig files.
	 */
	public String getReminderOverdue(final int imageSize,
			                         final boolean grayed){
		return getBasePath(grayed) + reminderOverdueIcons[imageSize];
	}
	
	
	/**
	 * Reads reminderTodayIcons, the reminder_heute files; XL gives the 32x32 one.
	 */
	public String getReminderToday(final int imageSize,
			                       final boolean grayed){
		return getBasePath(grayed) + reminderTodayIcons[imageSize];
	}
	
	
	/**
	 * Returns berichte files. The driver and vehicle report getters below extend that base name.
	 */
	public String getReport(final int imageSize,
			                final boolean grayed){
		return getBasePath(grayed) + reportIcons[imageSize];
	}
	
	
	/**
	 * Returns berichte_fahrerberichte files; S and M share the 20x20 file.
	 */
	public String getReportDriver(final int imageSize,
			                      final boolean grayed){
		return getBasePath(grayed) + reportDriverIcons[imageSize];
	}
	
	
	/**
	 * Returns berichte_fahrzeugbericht files, and L gives the 24x24 one.
	 */
	public String getReportVehicle(final int imageSize,
			                       final boolean grayed){
		return getBasePath(grayed) + reportVehicleIcons[imageSize];
	}
	
	
	/**
	 * Returns sd_karte files from 09_laufwerke; S and M share the 20x20 file.
	 */
	public String getSDCard(final int imageSize,
			                final boolean grayed){
		return getBasePath(grayed) + sdCardIcons[imageSize];
	}
    
    /**
     * Reads settingsIcons, the einstellungen files in 10_module.
     */
    public String getSettings(final int imageSize,
            final boolean grayed){
    return getBasePath(grayed) + settingsIcons[imageSize];
    }
	
    /**
     * Reads signatureUndefinedIcons, so the files carry the undefined_ prefix.
     */
    public String getSignatureNotDefined(final int imageSize,
                final boolean grayed){
    return getBasePath(grayed) + signatureUndefinedIcons[imageSize];
    }
    
    /**
     * Returns nicht_ok files from 06_signature; S and M both give nicht_ok_20x20.png.
     */
    public String getSignatureNotOk(final int imageSize,
    final boolean grayed){
    return getBasePath(grayed) + signatureNotOkIcons[imageSize];
    }

    /**
     * Returns ok files from 06_signature, which are distinct from the 11_symbole ok files of
     * getOK.
     */
    public String getSignatureOk(final int imageSize,
    final boolean grayed){
    return getBasePath(grayed) + signatureOkIcons[imageSize];
    }
	
    /**
     * Reads signatureUnknownIcons, the unbekannt_ files.
     */
    public String getSignatureUnknown(final int imageSize,
    final boolean grayed){
    return getBasePath(grayed) + signatureUnknownIcons[imageSize];
    }

	/**
	 * Returns support files from 10_module; S and M share the 20x20 file.
	 */
	public String getSupport(final int imageSize,
			                 final boolean grayed){
		return getBasePath(grayed) + supportIcons[imageSize];
	}
	
	
	public String getSupportFiles(final int imageSize,
			                      final boolean grayed){
		return getBasePath(grayed) + supportFilesIcons[imageSize];
	}
	
	
	/**
	 * Returns support_netviewer files, and XXL gives the 48x48 one.
	 */
	public String getSupportNetViewer(final int imageSize,
			                          final boolean grayed){
		return getBasePath(grayed) + supportNetViewerIcons[imageSize];
	}
	
	
	/**
	 * Reads tisCompactIcons in 09_laufwerke, whose file names are all lower case.
	 */
	public String getTisCompact(final int imageSize,
			                    final boolean grayed){
		return getBasePath(grayed) + tisCompactIcons[imageSize];
	}
	
	
	/**
	 * Reads tisCompactIIIIcons; S and M share the 20x20 file.
	 */
	public String getTisCompactIII (final int imageSize,
                    final boolean grayed){
     return getBasePath(grayed) + tisCompactIIIIcons[imageSize];
    }
    
    
    /**
     * Reads tisCompactAetrIcons, the last of the three arrays of this family, all in 09_laufwerke.
     */
    public String getTisCompactAETR (final int imageSize,
                    final boolean grayed){
     return getBasePath(grayed) + tisCompactAetrIcons[imageSize];
    }
    
    
    
	/**
	 * Returns tis_web files from 10_module, with the usual underscore before the size.
	 */
	public String getTisWeb(final int imageSize,
            final boolean grayed){
return getBasePath(grayed) + tisWebIcons[imageSize];
}

	/**
	 * Returns tis_web_anmelden files; S and M share the 20x20 file.
	 */
	public String getTisWebLogon(final int imageSize,
			final boolean grayed){
		return getBasePath(grayed) + tisWebLogonIcons[imageSize];
	}
	
	/**
	 * Reads tisWebTransmitIcons, whose names have no underscore before the size.
	 */
	public String getTisWebTransmit(final int imageSize,
            final boolean grayed){
		return getBasePath(grayed) + tisWebTransmitIcons[imageSize];
	}

	/**
	 * Returns tis_web_betrachten files, and L gives the 24x24 one.
	 */
	public String getTisWebView(final int imageSize,
			final boolean grayed){
		return getBasePath(grayed) + tisWebViewIcons[imageSize];
	}

	
	/**
	 * Returns the lkw_ files, so S ends in 05_massenspeicherdownload/lkw_16x16.png.
	 */
	public String getVehicle(final int imageSize,
			                 final boolean grayed){
		return getBasePath(grayed) + vehicleIcons[imageSize];
	}
	
	
	/**
	 * Returns the lkw_archiviert_ files for all five sizes.
	 */
	public String getVehicleArchived(final int imageSize,
			                         final boolean grayed){
		return getBasePath(grayed) + vehicleArchivedIcons[imageSize];
	}
	
	
	/**
	 * Returns the lkw_nicht_archiviert_ files for all five sizes.
	 */
	public String getVehicleNotArchived(final int imageSize,
			                            final boolean grayed){
		return getBasePath(grayed) + vehicleNotArchivedIcons[imageSize];
	}
	
	
	/**
	 * Returns the lkw_quick_gn files.
	 */
	public String getVehicleArchivedQuick(final int imageSize,
			                              final boolean grayed){
		return getBasePath(grayed) + vehicleArchivedQuickIcons[imageSize];
	}
	
	
	/**
	 * Returns the lkw_quick_rt files, the not-archived quick counterpart.
	 */
	public String getVehicleNotArchivedQuick(final int imageSize,
			                                 final boolean grayed){
		return getBasePath(grayed) + vehicleNotArchivedQuickIcons[imageSize];
	}
	
	
	/**
	 * Returns the lkw_plus files, and XL gives lkw_plus_32x32.png.
	 */
	public String getVehicleSva(final int imageSize,
			                    final boolean grayed){
		return getBasePath(grayed) + vehicleSvaIcons[imageSize];
	}
	
	
	/**
	 * Returns the lkw_plus_archiviert files.
	 */
	public String getVehicleSvaArchived(final int imageSize,
			                            final boolean grayed){
		return getBasePath(grayed) + vehicleSvaArchivedIcons[imageSize];
	}
	
	
	/**
	 * Returns the lkw_plus_nicht_archiviert files.
	 */
	public String getVehicleSvaNotArchived(final int imageSize,
			                               final boolean grayed){
		return getBasePath(grayed) + vehicleSvaNotArchivedIcons[imageSize];
	}
	
    /**
     * Returns viewer files from 10_module; S and M share the 20x20 file.
     */
    public String getViewer(final int imageSize,
            final boolean grayed){
    return getBasePath(grayed) + viewerIcons[imageSize];
    }

	
	/**
	 * Returns warnung files from 11_symbole; S and M share the 20x20 file.
	 */
	public String getWarning(final int imageSize,
                             final boolean grayed){
		return getBasePath(grayed) + warningIcons[imageSize];
	}
	
	
	/**
	 * Returns 03_werkstattkarte files. Compare getWorkshopCard, which reads 09_laufwerke.
	 */
	public String getWorkshop(final int imageSize,
			                  final boolean grayed){
		return getBasePath(grayed) + workshopIcons[imageSize];
	}
	
	
	/**
	 * Reads workshopArchivedIcons, the archiviert_ files in 03_werkstattkarte.
	 */
	public String getWorkshopArchived(final int imageSize,
			                          final boolean grayed){
		return getBasePath(grayed) + workshopArchivedIcons[imageSize];
	}
	
	
	/**
	 * Returns werkstattkarte files from 09_laufwerke; S and M share the 20x20 file.
	 */
	public String getWorkshopCard(final int imageSize,
			                      final boolean grayed){
		return getBasePath(grayed) + workshopCardIcons[imageSize];
	}
	
	
	/**
	 * Returns werkstattkarte_archiviert files, and XXL gives the 48x48 one.
	 */
	public String getWorkshopCardArchived(final int imageSize,
			                              final boolean grayed){
		return getBasePath(grayed) + workshopCardArchivedIcons[imageSize];
	}
	
	
	/**
	 * Returns werkstattkarte_nicht_archiviert files from 09_laufwerke.
	 */
	public String getWorkshopCardNotArchived(final int imageSize,
			                                 final boolean grayed){
		return getBasePath(grayed) + workshopCardNotArchivedIcons[imageSize];
	}
	
	
	/**
	 * Reads workshopNotArchivedIcons, the nicht_archiviert_ files in 03_werkstattkarte.
	 */
	public String getWorkshopNotArchived(final int imageSize,
			                             final boolean grayed){
		return getBasePath(grayed) + workshopNotArchivedIcons[imageSize];
	}
	
    /**
     * Chooses the count row first and the size column second. For example,
     * getBreachIconCnt(ID_ICON_SIZE_M, false, 3) ends in 11_symbole/verstoss_3_24x24.png.
     */
    public String getBreachIconCnt(final int imageSize,
            final boolean grayed, int noOfBreaches){
            // Counts above 10 share the last row: 15 becomes 10, giving verstoss_10 files.
            // Negative counts are not raised, so -1 throws ArrayIndexOutOfBoundsException.
            int idx = noOfBreaches <= 10 ? noOfBreaches : 10;
    // Rows must be indexed before columns, because the table is laid out as
    // breachIconCountIcons[count][size].
    return getBasePath(grayed) + breachIconCountIcons[idx][imageSize];
    }
    
    public String getBreachIcon(final int imageSize,
            final boolean grayed){
            // Row 0 of breachIcons holds the verstoss_rt files, so S gives verstoss_rt_20x20.png.
            return getBasePath(grayed) + breachIcons[0][imageSize];
    }
    
    public String getBreachIconQuick(final int imageSize,
            final boolean grayed){
        // Row 0 of breachIconQuickIcons holds the verstoss_quick_rt files.
        return getBasePath(grayed) + breachIconQuickIcons[0][imageSize];
    }
    
    public String getNoBreachIcon(final int imageSize,
            final boolean grayed){
            // Row 1 of breachIcons holds the verstoss_0 files, which are the same files as
            // breachIconCountIcons row 0 for S to XL.
            return getBasePath(grayed) + breachIcons[1][imageSize];
    }
    
    public String getNoBreachIconQuick(final int imageSize,
            final boolean grayed){
            // Row 1 of breachIconQuickIcons holds the verstoss_quick_gn files.
            return getBasePath(grayed) + breachIconQuickIcons[1][imageSize];
    }
    
    public String getBreachGroupingIcon(final int imageSize,
            final boolean grayed){
            // Row 2 of breachIcons holds the verstoss_bl files; XL and XXL both give the 48x48
            // one.
            return getBasePath(grayed) + breachIcons[2][imageSize];
    }
    
    public String getBreachGroupingIconQuick(final int imageSize,
            final boolean grayed){
            // Row 2 of breachIconQuickIcons holds the verstoss_quick_bl files.
            return getBasePath(grayed) + breachIconQuickIcons[2][imageSize];
    }

	/**
	 * Returns inspectionkey files from 09_laufwerke; S and M share the 20x20 file.
	 */
	public String getInspectionkey(final int imageSize,
			             final boolean grayed){
		return getBasePath(grayed) + inspectionkeyIcons[imageSize];
	}

	
	/**
	 * Reads workshopkeyIcons, the only 09_laufwerke array with a 16x16 file, so S ends in
	 * Workshopkey_16x16.png.
	 */
	public String getWorkshopkey(final int imageSize,
            final boolean grayed){
	return getBasePath(grayed) + workshopkeyIcons[imageSize];
}

    /**
     * Reads toolboxIcons, so L ends in 10_module/toolbox_24x24.png.
     */
    public String getCalibration(final int imageSize,
            final boolean grayed){
    return getBasePath(grayed) + toolboxIcons[imageSize];
    }

}
