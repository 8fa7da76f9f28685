/*
 * Provides a two-tab panel for editing HTML text. The HTML tab holds a word-wrapping text area,
 * and the Preview tab shows that text rendered in a JLabel. The preview is refreshed only by
 * setText and when the Preview tab is selected, not while typing.
 */
package sellatix.util.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

public class HtmlLabelEditor extends JPanel implements ChangeListener {
	private JTextArea textArea;
	private JLabel label;
	/**
	 * The tabs sit above the content.
	 */
	private JTabbedPane tp = new JTabbedPane(SwingConstants.TOP);
	private UScrollPane editPanel;
	private UScrollPane previewPanel;

	public HtmlLabelEditor() {
		super(new BorderLayout());
		textArea = new JTextArea();
		textArea.setEditable(true);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setBorder(BorderFactory.createLoweredBevelBorder());
		editPanel = new UScrollPane(textArea);
		// Horizontal scrolling is off so long lines wrap at the viewport width.
		editPanel.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		tp.add("HTML", editPanel);

		label = new JLabel();
		label.setVerticalAlignment(SwingConstants.CENTER);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		previewPanel = new UScrollPane(label);
		previewPanel.setBorder(BorderFactory.createEtchedBorder());

		tp.add("Preview", previewPanel);
		tp.addChangeListener(this);

		add(tp);
	}

	public String getText() {
		return textArea.getText();
	}

	public void setText(String s) {
		textArea.setText(s);
		updateLabel();
	}

	public void setEditable(boolean b) {
		textArea.setEditable(b);
	}

	/**
	 * Listeners see edits in the text area directly, even while the preview is stale.
	 */
	public void addDocumentListener(DocumentListener documentListener) {
		textArea.getDocument().addDocumentListener(documentListener);
	}

	private void updateLabel() {
		// The prefix makes JLabel render the text as HTML: <b>Hi</b> is shown as <html><b>Hi</b>.
		label.setText("<html>" + textArea.getText());
	}

	public void stateChanged(ChangeEvent ce) {
		// called when the tabs are changed
		if (tp.getSelectedComponent() == previewPanel) {
			updateLabel();
		}
	}

}
