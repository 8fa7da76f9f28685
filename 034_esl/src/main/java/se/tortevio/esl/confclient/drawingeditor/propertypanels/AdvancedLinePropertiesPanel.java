/*
 * Edits a line's start and end points through four integer fields arranged as a Metrics panel.
 * Typing in a field parses it into the matching coordinate of P1 or P2 and reports a SCROLL_PAGE
 * data modification. updateProperties copies the current points back into the fields with
 * ignoreEvents set, so those setText calls do not re-enter action. init builds the fields before
 * setDrawComponent refreshes them; reversing that order would leave the fields null.
 */
package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import com.jidesoft.swing.JideTitledBorder;

import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentLine;
import se.tortevio.esl.image.shapes.DrawShapeLine;

public class AdvancedLinePropertiesPanel extends JPanel {
	private JTextField p1X;
	private JTextField p1Y;
	private JTextField p2X;
	private JTextField p2Y;
	private DrawComponentLine drawComponent;
	/**
	 * While true, action returns at once; this is set only during updateProperties.
	 */
	private boolean ignoreEvents;


	AdvancedLinePropertiesPanel(DrawComponentLine drawComponent) {
		super(new MigLayout());
		init(drawComponent);
	}

	/**
	 * Replaces the edited line and immediately shows its points.
	 */
	void setDrawComponent(DrawComponentLine drawComponent) {
		this.drawComponent = drawComponent;
		updateProperties();
	}


	private void init(DrawComponentLine drawComponent) {
		add(getMetricsPanel());
		setBorder(new JideTitledBorder(""));
		setDrawComponent(drawComponent);
	}


	/**
	 * Fills the fields from the shape's current P1 and P2 under the ignoreEvents guard.
	 */
	public void updateProperties() {
		ignoreEvents = true;
		p1X.setText(Integer.toString(drawComponent.getDrawShape().getP1().x));
		p1Y.setText(Integer.toString(drawComponent.getDrawShape().getP1().y));
		p2X.setText(Integer.toString(drawComponent.getDrawShape().getP2().x));
		p2Y.setText(Integer.toString(drawComponent.getDrawShape().getP2().y));
		ignoreEvents = false;
	}

	/**
	 * Two rows: "Start" with P1's x and y, then "End" with P2's x and y.
	 */
	private JPanel getMetricsPanel() {
		JLabel positionLabel = new JLabel("Start");
		JLabel sizeLabel = new JLabel("End");

		p1X = new JTextField(5);
		p1Y = new JTextField(5);
		p2X = new JTextField(5);
		p2Y = new JTextField(5);

		((PlainDocument) p1X.getDocument()).setDocumentFilter(new IntegerFilter());
		((PlainDocument) p1Y.getDocument()).setDocumentFilter(new IntegerFilter());
		((PlainDocument) p2X.getDocument()).setDocumentFilter(new IntegerFilter());
		((PlainDocument) p2Y.getDocument()).setDocumentFilter(new IntegerFilter());

		// The command strings here must match the cases in action.
		p1X.getDocument().addDocumentListener(new TextDocumentListener("x1"));
		p1Y.getDocument().addDocumentListener(new TextDocumentListener("y1"));
		p2X.getDocument().addDocumentListener(new TextDocumentListener("x2"));
		p2Y.getDocument().addDocumentListener(new TextDocumentListener("y2"));

		JPanel metricsPanel = new JPanel(new MigLayout());
		metricsPanel.setBorder(new TitledBorder("Metrics"));
		metricsPanel.add(positionLabel);
		metricsPanel.add(p1X);
		metricsPanel.add(p1Y, "wrap");
		metricsPanel.add(sizeLabel);
		metricsPanel.add(p2X);
		metricsPanel.add(p2Y, "wrap");

		return metricsPanel;
	}

	/**
	 * Ignores events that leave a field empty, so a field cleared mid-edit is never parsed as an
	 * empty string.
	 */
	private class TextDocumentListener implements DocumentListener {
		private String command;

		private TextDocumentListener(String command) {
			this.command = command;
		}

		public void insertUpdate(DocumentEvent e) {
			if (e.getDocument().getLength() > 0) action(command);
		}

		public void removeUpdate(DocumentEvent e) {
			if (e.getDocument().getLength() > 0) action(command);
		}

		public void changedUpdate(DocumentEvent e) {
			if (e.getDocument().getLength() > 0) action(command);
		}
	}


	/**
	 * The edit is written into the Point objects returned by getP1 and getP2, and no further call
	 * is made on the shape. For example, typing 12 in the end-x field sets p2.x to 12 and leaves
	 * the other three coordinates unchanged.
	 */
	private void action(String command) {
		if (ignoreEvents) return;
		DrawShapeLine drawShape = drawComponent.getDrawShape();
		Point p1 = drawShape.getP1();
		Point p2 = drawShape.getP2();
		switch (command) {
			case "x1":
				p1.x = Integer.parseInt(p1X.getText());
				break;
			case "y1":
				p1.y = Integer.parseInt(p1Y.getText());
				break;
			case "x2":
				p2.x = Integer.parseInt(p2X.getText());
				break;
			case "y2":
				p2.y = Integer.parseInt(p2Y.getText());
				break;
		}
		// Reported after every edit, with stateChange true.
		ClientState.getSingleton().getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE, true);
	}

}
