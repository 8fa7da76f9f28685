/*
 * Shows a borderless splash window sized exactly to a splash image loaded from the classpath,
 * centered and made visible by the constructor itself. The nested panel paints the image and then
 * draws a version line over it with anti-aliasing. The line reads the version label, a colon and
 * the given version, plus a viewer-mode label when the application runs in viewer mode.
 */
package com.ralnoto.pa3.application.pa3guiapplication.dialogs;

import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * <P>
 * <b>Description : </b> Splash window displayed during the launch of the application, showing the application
 * version.
 * </p>
 */
public class AppSplashScreen extends JWindow {

    private static final long serialVersionUID = 7020402090602070114L;

    /**
     * Constructor.
     */
    public AppSplashScreen(String aAppVersion) {
        ImageIcon splashImageIcon = new ImageIcon(getClass().getResource(
                "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/splash.png"));
        // ImageIcon waits for the image to load, so the width and height are known here and fix
        // every size of the window.
        Dimension size = new Dimension(splashImageIcon.getImage().getWidth(null), splashImageIcon.getImage().getHeight(
                null));
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
        setSize(size);
        getContentPane().add(new ImagePanel(splashImageIcon.getImage(), aAppVersion), 0);
        // A null reference centers the window on the screen.
        setLocationRelativeTo(null);
        setVisible(true);
        setName(this.getClass().getSimpleName());
        this.toFront();
    }

    /**
     * <P>
     * <b>Description : </b> Panel used to draw the loading window.
     * </p>
     */
    static class ImagePanel extends JPanel {
        private static final long serialVersionUID = 4911883870657505990L;
        private String m_VersionText;
        protected Image m_Image;

        /**
         * Constructor.
         *
         * @param aImg Image drawn as a background for the splash screen.
         */
        public ImagePanel(Image aImg, String aAppVersion) {
            // For example, version "1.2" gives the APP_VERSION label followed by ": 1.2".
            m_VersionText = AppStringFactory.Common.APP_VERSION + ": " + aAppVersion;
            if (Pa3Utils.isModeViewer()) {
                m_VersionText += " " + AppStringFactory.Common.VIEWER_MODE;
            }
            this.m_Image = aImg;
            Dimension size = new Dimension(aImg.getWidth(null), aImg.getHeight(null));
            setPreferredSize(size);
            setMinimumSize(size);
            setMaximumSize(size);
            setSize(size);
            // With no layout manager, children are not laid out; the panel only paints.
            setLayout(null);
        }

        @Override
        public void paintComponent(Graphics aGraphics) {
            Graphics2D graphics = (Graphics2D) aGraphics;
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics.drawImage(m_Image, 0, 0, null);
            Font font = new Font("Tahoma", Font.BOLD, 12);
            graphics.setFont(font);
            // The text baseline sits at the fixed point 28,100 in image pixels, whatever size the
            // image has.
            graphics.drawString(m_VersionText, 28, 100);
        }
    }
}
