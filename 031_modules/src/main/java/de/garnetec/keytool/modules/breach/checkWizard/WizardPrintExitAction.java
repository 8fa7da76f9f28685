/*
 * Swing action that ends the check wizard by turning the collected page data into a JasperReports
 * PDF, saving it and then showing it in a viewer. It asks the wizard to close its current page,
 * reads the wizard's print data table, fills the BreachReport template through a BreachDataSource,
 * exports the PDF to the calibration report folder and finally disposes the wizard. Only the
 * three-argument constructor sets downloadData, which supplies the logo folder parameter.
 */
package de.garnetec.keytool.modules.breach.checkWizard;

import de.ixsavio.tools.jasper.JasperTools;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.modules.breach.resources.TranslationBreach;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.view.JasperViewer;

public class WizardPrintExitAction extends AbstractAction {
	private static final long serialVersionUID = -4595243035835983745L;

	protected CheckWizard wizard;
	private DownloadDataIf downloadData;
	
	public WizardPrintExitAction(CheckWizard wizard)
	{
		this.wizard = wizard;
	}

	public WizardPrintExitAction(String name, CheckWizard wizard, DownloadDataIf downloadData)
	{
		super(name);
		this.wizard = wizard;
		this.downloadData = downloadData;
	}

	public WizardPrintExitAction(String name, Icon icon, CheckWizard wizard)
	{
		super(name, icon);
		this.wizard = wizard;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		wizard.closeCurrentPage();

		Hashtable wizardData = wizard.getPrintData();

		// The wizard is disposed once the report is written, so a failure below leaves the wizard
		// open and is reported to the user.
		try {
			// Parameters the template reads: the breach translation bundle, its locale and the
			// folder passed as VDO_LOGO_DIR.
			Map parameters = new HashMap();
			parameters.put("REPORT_RESOURCE_BUNDLE", TranslationBreach.getBundle());
			parameters.put("REPORT_LOCALE", TranslationBreach.getBundle().getLocale());
			parameters.put("VDO_LOGO_DIR", downloadData.getPropFolder());
			BreachDataSource data = new BreachDataSource(wizardData);
			// The template path is the prop folder string with BreachReport appended directly,
			// with no separator added.
			JasperReport jasperReport = JasperTools.getReport(wizard.getDownloadData().getPropFolder() + "BreachReport");
		    // Adjusts the report fonts using the Windows font folder and the default locale
		    // string, for example de_DE.
		    JasperTools.modifyFontProperties(jasperReport, wizard.getDownloadData().getPropFolder(), "C:\\Windows\\Fonts\\", Locale.getDefault().toString());
		    JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport,parameters,data);
			// The overview time is multiplied by 1000 because Date takes milliseconds, e.g.
			// 1000000000 becomes 1000000000000.
			long downloadTime = wizard.getBreachChecking().getDeviceMaster().getOverview().getCurrentDateTime() *1000l;
			DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
			String vrn = wizard.getBreachChecking().getDeviceMaster().getOverview().getVrn();
			String vin = wizard.getBreachChecking().getDeviceMaster().getOverview().getVin();
			String time = df.format(new Date(downloadTime));
			// The name has the form INS_<vrn>_<yyyyMMdd_HHmm>_<vin>.pdf inside the calibration
			// report folder.
			String fileName = wizard.getDownloadData().getCalibrationReportFolder() +"INS_"+vrn+"_"+time+"_"+vin+".pdf";
			// A '?' in the plate or VIN would otherwise end up in the file name, and Windows does
			// not allow it there.
			fileName = fileName.replace('?','_');
		    JRExporter exporter = new JRPdfExporter();
		    	exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
		    	exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, "cp1253");
		    	exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, fileName);
		    exporter.exportReport();
		    wizard.dispose();

		    // The false argument stops the application from exiting when the user closes the
		    // viewer.
		    JasperViewer.viewReport(jasperPrint,false);
		}catch (Exception e1 ){
			e1.printStackTrace();
			JOptionPane.showMessageDialog(null, e1.toString(), null, JOptionPane.ERROR_MESSAGE);
		} catch (Error e1 ){
			e1.printStackTrace();
			JOptionPane.showMessageDialog(null, e1.toString(), null, JOptionPane.ERROR_MESSAGE);
		}
	}
}
