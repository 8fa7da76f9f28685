package com.ralnoto.pa3.frm.dialogs;

import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.ShadowSettings;
import com.jidesoft.tooltip.ShadowStyle;
import com.jidesoft.tooltip.shadows.LeftBottomBackward;
import com.jidesoft.tooltip.shadows.PerspectiveShadow;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Singleton balloon tooltip shown relative to a source component.<br>
 */

public final class Pa3ToolTipDialog extends BalloonTip {
	/**
	 * Serialization identifier of the balloon class; only relevant if instances are serialized.
	 */
	private static final long serialVersionUID = 6543203079939567899L;
	
	private static Pa3ToolTipDialog m_Instance = null;
	// --- message dialogu.
	private BalloonTip m_BallonTip = null;
	// --- timer used for hiding message dialog.
	private Timer m_Timer;
	// --- border of the balloon-dialog.
	private transient RoundedRectangularBalloonShape m_Shape = new RoundedRectangularBalloonShape();
	// --- shadow of the balloon-dialog.
	private transient ShadowStyle m_ShadowStyle = new LeftBottomBackward();
	
	// --- constants definition ---------------------------------------------------------------
	// --- position of the tooltip dialog.
	public static enum TOOLTIP_POSITION {
		TOP(SwingConstants.TOP), BOTTOM(SwingConstants.BOTTOM), LEFT(
				SwingConstants.LEFT), RIGHT(SwingConstants.RIGHT);

		private int m_Value;

		TOOLTIP_POSITION(int aNewValue) {
			m_Value = aNewValue;
		}

		public int getValue() {
			return m_Value;
		}
	};

	// --- variable definitions ---------------------------------------------------------------
	private ImageIcon m_Logo = null;

	private TOOLTIP_POSITION m_Position = TOOLTIP_POSITION.BOTTOM;
	private String m_Text = null;
	private JComponent m_SourceComponent = null;
	private List<JComponent> m_ExcludedComponents = null;
	private int m_TimeoutMs = 0;
	private int m_X = -1;
	private int m_Y = -1;

	/**
	 * Created lazily on the first call and shared afterwards. There is no locking, so call this
	 * from one thread, normally the Swing event thread.
	 */
	public static Pa3ToolTipDialog getInstance() {
		if (m_Instance == null) {
			m_Instance = new Pa3ToolTipDialog();
		}
		return m_Instance;
	}

	private Pa3ToolTipDialog() {
		// Create a listener for our timer
		ActionListener taskPerformer = new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				hide();
			}
		};
		// Init the timer with the listener
		m_Timer = new Timer(m_TimeoutMs, taskPerformer);
		
		setFocusable(false);
	}
	
	/**
	 * Set logo for the message dialog.
	 * @param aLogoPath path to the logo stored in resources.
	 */
	public Pa3ToolTipDialog setLogo(String aLogoPath) {
		if (aLogoPath != null) {
			try {
			// getResource() returns null when the path is not found, and ImageIcon then throws
			// NullPointerException. That is caught below and leaves no logo. A null path leaves
			// the current logo unchanged.
			m_Logo = new ImageIcon(String.class.getClass().getResource(aLogoPath));
			} catch (NullPointerException e) {
				m_Logo = null;
			}
		}
		
		return this;
	}
	
	/**
	 * Set source component for the message dialog. Dialog is then showed relative to this component.
	 * @param aSourceComponent source component.
	 */
	public void setSourceComponent(JComponent aSourceComponent) {
		m_SourceComponent = aSourceComponent;
	}

	/**
	 * Set position of the message dialog.
	 * @param aPosition position - <i>top, bottom, left, right</i> of the source component.
	 */
	public void setPosition(TOOLTIP_POSITION aPosition) {
		m_Position = aPosition;
	}
	
	/**
	 * Set text to be displayed.
	 * @param aText text to be displayed.
	 */
	public void setText(String aText) {
		m_Text = aText;
	}
	
	/**
	 * Set logo image.
	 * @param aLogo logo image to be displayed.
	 */
	public Pa3ToolTipDialog setLogo(ImageIcon aLogo) {
		m_Logo = aLogo;
		return this;
	}
	
	/**
	 * Set timeout for the message dialog hide. It is not set, dialog stays shown until it is hidden
	 * by {@link #hide()} method.
	 * @param aTimeoutMs time out in [ms].
	 */
	public Pa3ToolTipDialog setTimeout(int aTimeoutMs) {
		// 0 is allowed and means the balloon is not hidden automatically.
		if (aTimeoutMs < 0) {
			throw new IllegalArgumentException("incorrect parameters");
		}
		
		m_TimeoutMs = aTimeoutMs;
		return this;
	}
	
	/**
	 * Adjust x, y position of the message dialog relative to the top-left corner
	 * of the source component.
	 * @param aX adjustment along the x-axis.
	 * @param aY adjustment along the y-axis.
	 */
	public Pa3ToolTipDialog setXY(int aX, int aY) {
		// -1 is the "not set" marker, so it is the lowest accepted value.
		if ((aX < -1) || (aY < -1)) {
			throw new IllegalArgumentException("incorrect parameters");
		}
		
		m_X = aX;
		m_Y = aY;
		
		return this;
	}
	
	public Pa3ToolTipDialog setExcludedComponents(List<JComponent> aList) {
		m_ExcludedComponents = aList;
		return this;
	}
	
	/**
	 * Show balloon dialog.
	 * @return status of the command.
	 */
	public Pa3Constants.PA3_STATUS showBalloon() {
		// Both a source component and a text are required; the logo is optional.
		if ((m_SourceComponent == null) || (m_Text == null)) {
			return Pa3Constants.PA3_STATUS.STATUS_FAIL;
		}
		
		// Hides any previous balloon and stops its timer, so only one balloon is shown at a time.
		hide();
		
		m_BallonTip = new BalloonTip(setContent()) {
			private static final long serialVersionUID = 7020402333060070112L;

			protected void customizePopup(JidePopup aJidePopup) {
	            super.customizePopup(aJidePopup);
	            aJidePopup.setPopupType(2);
	            aJidePopup.putClientProperty("windowOpaque", false);
				// The excluded components are read when the popup is customised, so set them
				// before calling showBalloon().
				if (m_ExcludedComponents != null) {
					for (Component component : m_ExcludedComponents) {
						aJidePopup.addExcludedComponent(component);
					}
				}
	        }
			
		};
		
		setSettings();
		
		// Both coordinates must be set. If either is -1, the balloon is placed at x 0 and half the
		// source height, for example y 20 for a component 40 pixels high.
		if ((m_X != -1) && (m_Y != -1)) {
			m_BallonTip.show(m_SourceComponent, m_X, m_Y);
		} else {
			m_BallonTip.show(m_SourceComponent, 0, m_SourceComponent.getSize().height / 2);
		}
		
		// The timeout applies to this show only. It is reset to 0 afterwards, so the next balloon
		// stays up unless setTimeout() is called again.
		if (m_TimeoutMs != 0) {
			m_Timer.setInitialDelay(m_TimeoutMs);
			m_Timer.start();
			m_TimeoutMs = 0;
		}
		
		return Pa3Constants.PA3_STATUS.STATUS_OK;
	}
	
	/**
	 * Hide ballon dialog.
	 */
	@Override
	public void hide() {
		// Acts only on a balloon that is still visible. Clearing the reference makes isVisible()
		// report false from then on.
		if ((m_BallonTip != null) && (m_BallonTip.isVisible())) {
			m_BallonTip.hide();
			m_BallonTip = null;
		}
		// stop timer, also when the balloon was already closed by a click outside it
		m_Timer.stop();
	}
	
	/** Set settings of the balloon dialog. */
	private void setSettings() {
		ShadowSettings ss = m_BallonTip.getShadowSettings();
		ss.setColor(Color.BLACK);
		ss.setOpacity(0.25f);
		
		// Shape settings are reapplied on every show because a new BalloonTip is built each time.
		// The shape object itself is shared between shows.
		m_Shape.setArrowLeftRatio(0.45d);
		m_Shape.setArrowRightRatio(0.45d);
		m_Shape.setVertexPosition(0.5d);
		m_Shape.setBalloonSizeRatio(0.85d);
		m_Shape.setCornerSize(5);
		// set position of ballon dialog relative to source component
		m_Shape.setPosition(m_Position.getValue());
		m_BallonTip.setBalloonShape(m_Shape);

		((PerspectiveShadow)m_ShadowStyle).setXRatio(0.95d);
		((PerspectiveShadow)m_ShadowStyle).setYRatio(0.6d);
		m_BallonTip.setShadowStyle(m_ShadowStyle);
	}
	
	/**
	 * The logo goes in the centre and the text in the page-end slot, so the text always sits below
	 * the logo. The panel is not opaque, so the balloon background shows through.
	 */
	private JPanel setContent() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		if (m_Logo != null) {
			panel.add(new JLabel(m_Logo));
		}
		if (m_Text != null) {
			panel.add(new JLabel(m_Text), BorderLayout.PAGE_END);
		}
		panel.setOpaque(false);

		return panel;
	}
	
	/**
	 * Check if balloon dialog is visible in the panel.
	 * @return <i>true</i> if ballon dialog is visible in the panel - <i>false</i> otherwise.
	 */
	@Override
	public boolean isVisible() {
		return (m_BallonTip != null && m_BallonTip.isVisible());
	}
	
	/**
	 * Return logo picture.
	 */
	public ImageIcon getLogo() {
		return m_Logo;
	}
	
	/**
	 * Restart internal counter associated with hide of the
	 * tooltip window.
	 */
	public void resetTimeout() {
		// Cancels any pending hide and starts counting again, using the last initial delay that
		// was set.
		m_Timer.restart();
	}
}
