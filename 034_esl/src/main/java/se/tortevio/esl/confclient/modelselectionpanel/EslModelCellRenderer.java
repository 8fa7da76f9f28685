/*
 * Draws each table cell holding an EslModelConfiguration as a freshly built panel: the model name
 * with a status dot, a large preview image, and an HTML tooltip. The tooltip lists the driver
 * name, the connected types and articles, and for DM displays the resolution and DPI. Selected
 * cells use an ImagePanel whose green-arrow background is chosen by the preview's height.
 * Rendering also sets that row's height to fit the preview.
 */
package se.tortevio.esl.confclient.modelselectionpanel;

import com.jidesoft.grid.EditorContext;
import com.jidesoft.icons.IconsFactory;

import java.awt.Component;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

import se.tortevio.commons.enums.EslDisplayType;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.commons.ImagePanel;
import se.tortevio.esl.confclient.image.EslImageClientImpl;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.eslconfig.configpojo.ESLProduct;
import se.tortevio.eslconfig.configpojo.ESLType;

@SuppressWarnings("all")
class EslModelCellRenderer implements TableCellRenderer {

	static final EditorContext CONTEXT = new EditorContext("Context");

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The cast requires that the column hold EslModelConfiguration values; any other value
		// throws ClassCastException.
		EslModelConfiguration modelConf = (EslModelConfiguration) value;
		return createCellComponent(isSelected, modelConf, table, row, column);
	}

	private JPanel createCellComponent(boolean isSelected, EslModelConfiguration modelConf, JTable table, int row, int column) {

		ImageIcon icon = getIconImage(modelConf);

		JPanel p;
		if (isSelected) {

			ImageIcon greenArrow;
			// The arrow matches the preview height: a 120-px preview takes the 170-170 arrow, a
			// 90-px one the 170-130 arrow, and 75 px or less the 170-100 arrow.
			if (icon.getIconHeight() > 105) {
				greenArrow = IconsFactory.getImageIcon(getClass(), "/images/green-arrow-170-170.png");
			} else if (icon.getIconHeight() > 75) {
				greenArrow = IconsFactory.getImageIcon(getClass(), "/images/green-arrow-170-130.png");
			} else {
				greenArrow = IconsFactory.getImageIcon(getClass(), "/images/green-arrow-170-100.png");
			}

			p = new ImagePanel(greenArrow.getImage());
			p.setLayout(new MigLayout());

		} else {
			p = new JPanel(new MigLayout());
		}
		// Disabled takes precedence over default, so a disabled default model shows the gray dot.
		if (modelConf.getEslModel().isDisabled()) {
			p.add(new JLabel(modelConf.getEslModel().getName(), IconsFactory.getImageIcon(getClass(), "/images/gray-dot.png"), SwingConstants.CENTER), "align left,wrap");
		} else if (modelConf.getEslModel().isDefault()) {
			p.add(new JLabel(modelConf.getEslModel().getName(), IconsFactory.getImageIcon(getClass(), "/images/green-dot.png"), SwingConstants.CENTER), "align left,wrap");
		} else {
			p.add(new JLabel(modelConf.getEslModel().getName()), "align left,wrap");
		}
		// Each render resizes its own row to the preview height plus 40; for example, a 100-px
		// icon gives a 140-px row.
		table.setRowHeight(row, icon.getIconHeight() + 40);
		p.add(new JLabel(icon), "span 2");

		String[] types;
		String[] articles;

		// Types and articles come from the product's connected ESL types in list order, with
		// matching indexes; without a product both are empty, and the tooltip shows blank Type and
		// Article lines.
		ESLProduct product = modelConf.getEslModel().getProduct();
		if (product != null) {
			List<ESLType> eslTypes = product.getConnectedEslTypesImmutable();
			types = new String[eslTypes.size()];
			articles = new String[eslTypes.size()];
			int i = 0;
			for (ESLType t : eslTypes) {
				types[i] = Integer.toString(t.getDriver().getType());
				articles[i] = t.getDriver().getArticle();
				i++;
			}
		} else {
			types = new String[0];
			articles = new String[0];
		}

		// Driver name and DM size come from the configuration's default driver, not from the
		// connected types listed above.
		EslDriverType mainDriver = modelConf.getDeviceCapabilities().getDefaultDriver();
		String text = "<html>Driver name: " + mainDriver.getName() + "<br>Type: " + StringUtils.join(types, ",") + "<br>Article: " + StringUtils.join(articles, ",");
		if (mainDriver.getDisplayType() == EslDisplayType.DM) {
			text += "<br>Size: " +mainDriver.getDmLabelScreenResolution().width+"x"+mainDriver.getDmLabelScreenResolution().height
					+ "px, " + mainDriver.getXScreenDPI() + "x" +mainDriver.getYScreenDPI()+ "dpi";
		}
		if (modelConf.getEslModel().isDefault()) {
			text += "<br>Is default Model for the types specified above.";
		}
		if (modelConf.getEslModel().isDisabled()) {
			text += "<br>Is disabled";
		}
		text += "</html>";
		p.setToolTipText(text);
		return p;
	}

	private ImageIcon getIconImage(EslModelConfiguration modelConf) {
		DeviceCapabilities deviceCapabilities = modelConf.getDeviceCapabilities();
		ImageIcon icon = EslImageClientImpl.getLargeIcon(deviceCapabilities, modelConf.getEslModel());
		// When no large preview is available, a generic unknown-type image is used, so the height
		// checks above always have an icon.
		if (icon == null) {
			icon = IconsFactory.getImageIcon(getClass(), "/images/preview-unknown-esl-type.png");
		}
		return icon;
	}
}
