/*
 * Shows a small popup for one task at a time, with a status icon, a two-state HTML message and
 * buttons that close it. showTask hides any popup still open, then setTask picks the icon from the
 * task's main status code and rebuilds the show and hide animations. Only then is the popup shown
 * centered. Hovering over the message switches it to the underlined HTML variant, and leaving
 * restores the plain one.
 */
package com.ixroren.wallcooler.console.history;

import com.obmevel.util.task.Status;
import com.obmevel.util.task.Task;
import com.jidesoft.alert.Alert;
import com.jidesoft.animation.CustomAnimation;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PaintPanel;
import com.ixroren.wallcooler.console.IconRegistry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Small popup message window to alert on special events. */
public class TaskAlert {
    /**
     * Both labels are filled later by setTask and HoverListener; the constructor only places them.
     */
    private JLabel iconLabel = new JLabel();
    private JLabel messageLabel = new JLabel();
    
    /**
     * Last task passed to setTask and returned by getTask; null until the first call.
     */
    private Task task = null;

    private Alert alert = new Alert();
    
    public TaskAlert(Frame owner) {
        JPanel closePane = new JPanel(new GridLayout(1, 2, 0, 0));
        closePane.add(createButton(IconRegistry.getIcon("icons/task/close", "small")));
        JideButton deleteButton = createButton(IconRegistry.getIcon("icons/task/delete", "small"));
        
        // Hides the popup at once instead of waiting for the timeout.
        deleteButton.addActionListener(new HideAlertListener());
        closePane.add(deleteButton);

        JPanel headerPanel = new JPanel(new BorderLayout(6, 6));
        headerPanel.add(iconLabel);
        headerPanel.add(closePane, BorderLayout.PAGE_END);

        JPanel topButtonPanel = new JPanel(new GridLayout(1, 1, 0, 0));
        JideButton button = createButton(IconRegistry.getIcon("icons/task/close", "small"));
        
        button.addActionListener(new HideAlertListener());
        topButtonPanel.add(button);

        // Swaps the message between plain and underlined HTML as the pointer enters and leaves.
        messageLabel.addMouseListener(new HoverListener());

        final PaintPanel bottomPanel = new PaintPanel(new BorderLayout(6, 6));
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(6, 7, 7, 7));
        bottomPanel.add(messageLabel, BorderLayout.CENTER);
        bottomPanel.add(JideSwingUtilities.createTopPanel(topButtonPanel), BorderLayout.LINE_END);
        bottomPanel.add(headerPanel, BorderLayout.LINE_START);

        // Children are made transparent so the gradient painted by bottomPanel shows through them;
        // only bottomPanel itself stays opaque.
        for (int i = 0; i < bottomPanel.getComponentCount(); i++) {
            JideSwingUtilities.setOpaqueRecursively(bottomPanel.getComponent(i), false);
        }
        bottomPanel.setOpaque(true);

        // The gradient runs top to bottom over the panel's preferred height. That height is
        // measured once, here, after all children have been added.
        bottomPanel.setBackgroundPaint(new GradientPaint(
                0, 0, new Color(231, 229, 224),
                0, bottomPanel.getPreferredSize().height, new Color(212, 208, 200)));

        alert.getContentPane().setLayout(new BorderLayout());
        alert.getContentPane().add(bottomPanel, BorderLayout.CENTER);
        alert.setOwner(owner);
        alert.setResizable(true);
        alert.setMovable(true);
        // The popup closes itself 2000 ms after showing unless a button hides it first.
        alert.setTimeout(2000);
        alert.setTransient(false);
        alert.setPopupBorder(BorderFactory.createLineBorder(new Color(10, 30, 106)));
        
    }

	/**
	 * Precondition: task is not null, since its main status is read right away. A null status
	 * counts as code -2. Code 0 picks the error icon, -1 the warning icon and -2 the ok icon; any
	 * other code leaves the icon empty, so a status with code 1 clears it. The message text does
	 * not depend on the task.
	 */
	public void setTask(Task task) {
		this.task = task;
		
		int statusCode = -2; // default icon code

		Status status = task.getMainStatus();
		if (status != null) {
			statusCode = status.getCode();
		}
	        
        ImageIcon icon = null;

        if (statusCode == 0) icon = IconRegistry.getIcon("icons/task/task_error", "medium");
        if (statusCode == -1) icon = IconRegistry.getIcon("icons/task/task_warning", "medium");
        if (statusCode == -2) icon = IconRegistry.getIcon("icons/task/task_ok", "medium");
	        
	        iconLabel.setIcon(icon);

        messageLabel.setText(buildMessage(false));

        // Show and hide animations are built anew on every call and differ only in type: 0 for
        // show and 1 for hide.
        CustomAnimation showANotificationAnimation = new CustomAnimation();
        showANotificationAnimation.setType(0);
        showANotificationAnimation.setEffect(100);
        showANotificationAnimation.setSpeed(10);
        showANotificationAnimation.setDirection(5);
        showANotificationAnimation.setSmoothness(20);
        alert.setShowAnimation(showANotificationAnimation);

        CustomAnimation hideANotificationAnimation = new CustomAnimation();
        hideANotificationAnimation.setType(1);
        hideANotificationAnimation.setEffect(100);
        hideANotificationAnimation.setSpeed(10);
        hideANotificationAnimation.setDirection(5);
        hideANotificationAnimation.setSmoothness(20);
        alert.setHideAnimation(hideANotificationAnimation);
	}

	public Task getTask() {
		return task;
	}
	
    /**
     * Returns one of two fixed HTML strings; true wraps the text in underline and blue font for
     * the hover state.
     */
    private String buildMessage(boolean underlineLink) {
        if (underlineLink) {
            return "<HTML>" +
                    "<U><FONT COLOR=BLUE><B>support@jidesoft.com</B><BR>" +
                    "RE: Alert Demo<BR>" +
                    "Hello,<BR>" +
                    "This is a sample alert demo. It will disappear after 2s.</FONT>" +
                    "<U></HTML>";
        }
        else {
            return "<HTML>" +
                    "<B>support@jidesoft.com</B><BR>" +
                    "RE: Alert Demo<BR>" +
                    "<FONT COLOR=BLUE>Hello,<BR>" +
                    "This is a sample alert demo. It will disappear after 2s.</FONT>" +
                    "</HTML>";
        }
    }

    /**
     * Zero margin keeps the icon buttons tight in their grid cells.
     */
    private static JideButton createButton(Icon icon) {
        JideButton button = new JideButton(icon);
        button.setMargin(new Insets(0, 0, 0, 0));
        return button;
    }

    class HideAlertListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            alert.hidePopupImmediately();
        }
    }

    class HoverListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            messageLabel.setText(buildMessage(true));
        }

        public void mouseExited(MouseEvent e) {
            messageLabel.setText(buildMessage(false));
        }
    }

	/**
	 * Hiding first closes any popup still showing from an earlier task before the labels change.
	 * setTask must run before showPopup so the icon and animations are already in place.
	 */
	public void showTask(Task task) {
		alert.hidePopupImmediately();
		setTask(task);
        alert.showPopup(SwingConstants.CENTER);
	}

}
