/*
 * Manages DM label templates kept through the shared file service. Saving renders the selected
 * view's preview, packs it with the view and the default driver's screen size into a template, and
 * uploads it under the template's UUID. Listing downloads and parses every stored template, keeps
 * those that fit the current screen, and sorts templates for the matching display first; the same
 * list feeds default name suggestions. Export copies stored bytes to a local file, and import
 * parses a local file to learn its UUID before uploading the raw bytes.
 */
package se.tortevio.esl.confclient.templates;

import com.jidesoft.dialog.StandardDialog;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.basesupport.file.EslFileService;
import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.basesupport.pojo.file.FileType;
import se.tortevio.basesupport.pojo.file.FileWrapper;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.modelpanels.EslModelConfigurationPanel;
import se.tortevio.esl.confclient.modelpanels.EslModelConfigurationPanelImpl;
import se.tortevio.esl.confclient.modelpanels.EslPreviewComponent;
import se.tortevio.esl.confclient.templates.templatewizard.TemplateDialog;
import se.tortevio.esl.confclient.templates.templatewizard.WizardMultiItemPropertyFactory;
import se.tortevio.esl.confclient.view.EslConfClientPanelImpl;
import se.tortevio.esl.dmtemplates.Template;
import se.tortevio.esl.dmtemplates.exporttemplate.ExportWriter;
import se.tortevio.esl.dmtemplates.factory.ClientImageStore;
import se.tortevio.esl.dmtemplates.importtemplate.ImportReader;
import se.tortevio.esl.type.DeviceCapabilityReaderInternal;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serverapi.enums.ViewType;

public class TemplateService {

	private static final Logger log = LogManager.getLogger(TemplateService.class);
	private final EslConfClientPanelImpl.Listener mainListener;
	private final Pattern namePattern;

	public TemplateService(final EslConfClientPanelImpl.Listener mainListener) {
		this.mainListener = mainListener;
		// Matches a name ending in whitespace plus a single-digit counter in parentheses, such as
		// "Shelf_Front (3)", and captures the base name in group 1.
		namePattern = Pattern.compile("(.*)(\\s+\\((\\d)\\))");
	}

	/**
	 * Stops if no view is selected or the name dialog is cancelled, since showInputDialog returns
	 * null on cancel.
	 */
	public void saveTemplate() {
		final EslModelConfigurationPanel pane = mainListener.getEslModelConfigurationPanel();
		if (pane.getSelectedIpfView() == null)
			return;
		final ESLView view = pane.getSelectedIpfView().getIpfView().getView();
		final String templateName = getTemplateName(ClientState.getSingleton().getModelConf().getEslModel().getName(),
				view.getName());
		final String name = JOptionPane.showInputDialog("Select a name for the template:", templateName);
		if (name == null)
			return;
		final EslModelConfiguration modelConf = ClientState.getSingleton().getModelConf();
		final EslPreviewComponent pc = pane.getSelectedIpfView().getPreviewComponent();
		final BufferedImage i = pc.getViewPreview();
		// Writes the template into memory first, so the finished bytes can be uploaded as one
		// FileContentWrapper.
		try (final ByteArrayOutputStream os = new ByteArrayOutputStream()) {
			final Dimension dmScreenSize = modelConf.getDeviceCapabilities().getDefaultDriver().getDmLabelScreenResolution();
			final Template template = new Template(view, i, dmScreenSize, modelConf.getDeviceCapabilities().getDefaultDriver());
			final ExportWriter writer = new ExportWriter(new ClientImageStore());
			writer.writeView(name, template, os);
			os.flush();
			// The UUID is the stored file name, the same key that exportTemplate and
			// deleteTemplate pass to the file service.
			final FileContentWrapper bw = new FileContentWrapper(FileType.DmTemplate, template.getUuid(), "application/dm-template",
					null, null, os.toByteArray());
			final EslFileService fileService = ClientState.getSingleton().getEslFileService();
			fileService.upload(bw);
		} catch (IOException ex) {
			log.error("E110050 : Failed to save template.", ex);
		}
	}

	public void loadTemplate() {
		final StandardDialog dialog = new TemplateDialog(
				(EslModelConfigurationPanelImpl) mainListener.getEslModelConfigurationPanel(), this);
		dialog.setVisible(true);
	}

	/**
	 * Downloads and parses every template through getTemplates, so only names of templates that
	 * fit the current screen are counted.
	 */
	private List<String> getTemplateNames() {
		final List<String> templateNames = new ArrayList<>();
		for (Template t : getTemplates())
			templateNames.add(t.getView().getName());
		return templateNames;
	}

	public List<Template> getTemplates() {
		final List<Template> templateList = new ArrayList<>();
		final DeviceCapabilityReaderInternal dcr = ClientState.getSingleton().getStorageFactory().getStorage()
				.getDeviceCapabilityReader();
		final ImportReader importReader = new ImportReader(new WizardMultiItemPropertyFactory(), null, dcr);
		final EslFileService fileService = ClientState.getSingleton().getEslFileService();
		final List<FileWrapper> templateFiles = fileService.getFiles(FileType.DmTemplate, null);
		// A template that fails to read is logged and skipped, and the rest still load.
		for (FileWrapper fw : templateFiles)
			try {
				FileContentWrapper fcw = fileService.getFile(fw.getType(), fw.getName());
				Template t = importReader.readView(null, new ByteArrayInputStream(fcw.getData()));
				final Dimension currentDimension = ClientState.getSingleton().getModelConf().getDeviceCapabilities()
						.getDefaultDriver().getDmLabelScreenResolution();
				// Keeps only templates no larger than the default driver's screen in both width
				// and height.
				if (t.getDimension().height <= currentDimension.height && t.getDimension().width <= currentDimension.width)
					templateList.add(t);
			} catch (IOException ex) {
				log.error("E110049 : Failed to load template " + fw.getName(), ex);
			}
		// Puts templates whose display matches the current driver first, then orders each group by
		// view name.
		templateList.sort(new Comparator<Template>() {
			EslDriverType currentType = ClientState.getSingleton().getModelConf().getDeviceCapabilities().getDefaultDriver();

			@Override
			public int compare(Template t1, Template t2) {
				if ((sameDisplay(t1)) && !sameDisplay(t2))
					return -1;
				if (!sameDisplay(t1) && sameDisplay(t2))
					return 1;
				return t1.getView().getName().compareTo(t2.getView().getName());
			}

			// A display matches when the driver type is the same, or when the resolution and both
			// DPI values compare equal with ==.
			private boolean sameDisplay(final Template t) {
				return t.getDriverType() == currentType
						|| (t.getDriverType().getDmLabelScreenResolution() == currentType.getDmLabelScreenResolution()
								&& t.getDriverType().getXScreenDPI() == currentType.getXScreenDPI()
								&& t.getDriverType().getYScreenDPI() == currentType.getYScreenDPI());
			}
		});
		return templateList;
	}

	/**
	 * Suggests model_view with any trailing counter removed, then adds (2), (3) and so on until
	 * the name is unused. Example: "Shelf_Front (3)" becomes "Shelf_Front"; if that and
	 * "Shelf_Front (2)" are taken, the result is "Shelf_Front (3)".
	 */
	private String getTemplateName(final String modelName, final String viewName) {
		final List<String> templateNames = getTemplateNames();
		String name = modelName + "_" + viewName;
		final Matcher m = namePattern.matcher(name);
		if (m.matches())
			name = m.group(1);
		String newName = name;
		int i = 2;
		while (templateNames.contains(newName))
			newName = name + " (" + i++ + ")";
		return newName;
	}

	public void deleteTemplate(final String selectedTemplateUuid) {
		final EslFileService fileService = ClientState.getSingleton().getEslFileService();
		fileService.deleteFile(FileType.DmTemplate, selectedTemplateUuid);
	}

	/**
	 * Copies the stored template bytes to the file unchanged; an IOException is only logged.
	 */
	public void exportTemplate(final Template template, final File file) {
		try (final OutputStream os = new FileOutputStream(file)) {
			final EslFileService fileService = ClientState.getSingleton().getEslFileService();
			FileContentWrapper fcw = fileService.getFile(FileType.DmTemplate, template.getUuid());
			os.write(fcw.getData());
		} catch (IOException ex) {
			log.error("E110065 : Failed to export template.", ex);
		}
	}

	/**
	 * Reads the file twice: once to parse it for its UUID, then from a fresh stream because
	 * parsing used up the first one. If parsing fails, the error is logged and nothing is
	 * uploaded.
	 */
	public void importTemplate(final File file) {
		try (final InputStream is = new FileInputStream(file)) {
			final DeviceCapabilityReaderInternal dcr = ClientState.getSingleton().getStorageFactory().getStorage()
					.getDeviceCapabilityReader();
			final Template t = new ImportReader(new WizardMultiItemPropertyFactory(), null, dcr).readView(ViewType.PRICE, is);
			final EslFileService fileService = ClientState.getSingleton().getEslFileService();
			try (final InputStream uploadStream = new FileInputStream(file)) {
				FileContentWrapper fcw = new FileContentWrapper(FileType.DmTemplate, t.getUuid(), "application/dm-template", null,
						null, IOUtils.toByteArray(uploadStream));
				fileService.upload(fcw);
			}
		} catch (Exception ex) {
			log.error("E110066 : Failed to import template.", ex);
		}
	}

}
