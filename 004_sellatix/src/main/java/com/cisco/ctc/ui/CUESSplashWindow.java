package com.cisco.ctc.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.border.Border;

public class CUESSplashWindow extends JComponent {

	public static Color GREEN_COLOR = Color.decode("#336666");
	public static Color DARK_GREEN_COLOR = Color.decode("#003333");
	public static Color LIGHT_GREEN_COLOR = Color.decode("#699999");
	public static Color LIGHT_GREY_COLOR = Color.decode("#999999");

	protected static String CISCO_IMG_PATH = "/images/cisco-small.gif";
	protected static String PROD_IMG_PATH = "/images/mba02466_splash.jpg";
	protected static String PROD_IMG_PATH_LOGIN = "/images/ctc-gg.jpg";
	protected static String PROD_IMG_PATH_LAUNCHER = "/images/startctc-gg.jpg";

	/**
	 * This is public and mutable, and a subclass may resize it in place, which changes the size
	 * every instance reports.
	 */
	public static Dimension WINDOW_DIM = new Dimension(398, 330);
	public static Dimension PROD_NAME_DIM = new Dimension(220, 152);
	public static Dimension PHOTO_AREA_DIM = new Dimension(180, 152);
	public static Point PRODUCT_BANNER_TOP = new Point(0, 80);

	protected Image ciscoLogoImg = null;
	protected Image prodImg = null;
	protected String title = null;

	protected Thread statusThread = null;
	protected String statusMsg = null;
	private String statusTaskMsg = null;
	protected JLabel statusBar = null;

	protected String[] prodNames = null;
	protected String verNum = null;
	protected String copyrightYear = null;

	public CUESSplashWindow(String fileName, String prodName, String ver, String copyYear) {

		title = fileName;
		prodNames = formatProductName(prodName);
		// A null version becomes empty, so the painted line reads just "Version ".
		verNum = ver != null ? ver : "";
		copyrightYear = formatCopyrightYear(copyYear);
		setLayout(null);
		setBorder(createDefaultBorder());

		URL url = null;
		URL url2 = null;
		try {
			url = CUESSplashWindow.class.getResource(CISCO_IMG_PATH);
			ciscoLogoImg = Toolkit.getDefaultToolkit().getImage(url);

			// Only an exact match on this title picks the launcher image; any other title gets the
			// login image. If loading throws, the images stay null and the panes fall back to
			// empty labels.
			if (fileName.compareTo("CTC Launcher") == 0) {
				url2 = CUESSplashWindow.class.getResource(PROD_IMG_PATH_LAUNCHER);
			} else {
				url2 = CUESSplashWindow.class.getResource(PROD_IMG_PATH_LOGIN);
			}
			prodImg = Toolkit.getDefaultToolkit().getImage(url2);

		} catch (Exception e) {
		}
		// init calls overridable getters, so a subclass override must not rely on its own fields
		// being set yet.
		init();
	}

	protected void init() {
		add(createLogoImagePane());
		add(createProductImagePane());
		add(statusBar = createStatusBar());
		add(createCopyrightPane(title));
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.addRenderingHints(
			new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));

		Rectangle rect = new Rectangle(0, 70, getTopBannerDimension().width, getTopBannerDimension().height);
		g2.setColor(DARK_GREEN_COLOR);
		// This is a 10-pixel dark strip at y 70 spanning the width minus 2, which is 396 at the
		// base 398 width.
		g2.fill(
			new Rectangle(0, 70, getTopBannerDimension().width, getTopBannerDimension().height));

		// These six 1-pixel rows step upward from y 70, each starting one pixel further right and
		// one pixel narrower. At width 398, row i is drawn at x 220+i, y 70-i, with width 176-i,
		// forming a slanted edge over the photo.
		for (int i = 0; i < 6; i++)
			g2.fill(
				new Rectangle(
					getProductNameDimension().width + i,
					70 - i,
					getPreferredSize().width - getProductNameArea().width -2 - i,
					1));

		g2.setColor(GREEN_COLOR);
		g2.fill(getProductNameArea());
		g2.setColor(DARK_GREEN_COLOR);

		// The base geometry gives 80 + 152 = 232. The photo height is used only if that sum comes
		// to zero.
		int y = getProductNameArea().y + getProductNameArea().height;
		if (y == 0) {
			y = getPhotoDimension().height;
		}
		g2.fill(new Rectangle(0, y, getBottomBannerDimension().width, getBottomBannerDimension().height));

		g2.setColor(LIGHT_GREEN_COLOR);
		Font oFont = g2.getFont();
		g2.setFont(new Font("Arial", Font.BOLD, 19));
		g2.setColor(Color.white);
		// The first name line's baseline is 130 and a second line sits 25 lower, at 155.
		y = 130;
		for (int i = 0; i < prodNames.length; i++) {
			g2.drawString(prodNames[i], 18, y);
			y += 25;
		}
		g2.setFont(new Font("Arial", Font.BOLD, 12));
		// This line sits 20 pixels above the bottom banner, at y 212 in the base layout.
		g2.drawString("Version " + verNum, 21, getBottomBannerArea().y - 20);
		g2.setFont(oFont);
	}

	protected JLabel createLogoImagePane() {
		JLabel logo = null;
		try {
			logo = new JLabel(new ImageIcon(ciscoLogoImg));
		} catch (Exception e) {
			logo = new JLabel();
		}
		logo.setSize(92, 66);
		logo.setLocation(3, 3);
		return logo;
	}

	protected JLabel createProductImagePane() {
		JLabel prodImg = null;
		try {
			prodImg = new JLabel(new ImageIcon(this.prodImg));
		} catch (Exception e) {
			prodImg = new JLabel();
		}
		prodImg.setSize(getPhotoDimension());
		// The photo sits right of the name area, at (220, 80), and is 180x152.
		prodImg.setLocation(getProductNameArea().width, getProductNameArea().y);
		return prodImg;
	}

	protected JLabel createStatusBar() {
		JLabel status = new JLabel();
		status.setBackground(LIGHT_GREEN_COLOR);
		// The status bar fills the strip beside the bottom banner: at width 398 it is placed at
		// (220, 232) and is 176x26.
		status.setLocation(getBottomBannerArea().width, getBottomBannerArea().y);
		status.setSize(getStatusBarDimension());
		status.setOpaque(true);
		return status;
	}

	protected JScrollPane createCopyrightPane(String fileName) {
		JComponent container = createCopyrightContainer(fileName);
		JScrollPane aContainer = new JScrollPane(container);
		aContainer.setOpaque(false);
		aContainer.getViewport().setOpaque(false);
		aContainer.setBorder(null);
		aContainer.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		aContainer.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		aContainer.setLocation(10, getBottomBannerArea().y + getBottomBannerArea().height);
		aContainer.setSize(getPreferredSize().width - 16, 60);
		return aContainer;
	}

	protected JComponent createCopyrightContainer(String fileName) {
		String text = getCopyrightText();
		JComponent cop = new JTextArea(text, 3, 150);
		cop.setFont(new Font("Arial", Font.PLAIN, 10));
		cop.setForeground(LIGHT_GREY_COLOR);
		cop.setBackground(Color.white);
		((JTextArea) cop).setEditable(false);
		((JTextArea) cop).setWrapStyleWord(true);
		return cop;
	}

	protected String getCopyrightText() {

		String copyrightText = copyrightYear + "\n" +
			"Cisco, Cisco Systems and Cisco Systems logo are registered trademarks "+
			"of Cisco Systems, Inc.\n" +
			"and/or its affiliates in the U.S and certain other countries";
		return copyrightText;
	}

	protected String formatCopyrightYear(String copyYear) {
		return "\nCopyright \u00a9 " + copyYear + " Cisco Systems, Inc.";
	}

	/** Returns an array of product name.  The name is separated in
	 *  two lines if the name is longer than 15 characters.
	 */
	protected String[] formatProductName(String name) {
		String[] names = null;
		String pName = name != null ? name : "";
		// The split happens only for names longer than 15 characters, at the first space at or
		// after index 15. For "Alpha Beta Gamma Delta", that space is at 16, giving "Alpha Beta
		// Gamma" and "Delta". A long name with no such space stays one untrimmed line, and null
		// becomes a single empty string.
		int y = pName.length() > 15 ? pName.indexOf(" ", 15) : -1;
		if (y >= 0) {
			names = new String[2];
			names[0] = pName.substring(0, y).trim();
			names[1] = pName.substring(y, pName.length()).trim();
		} else {
			names = new String[1];
			names[0] = pName;
		}
		return names;
	}

	protected Border createDefaultBorder() {
		return BorderFactory.createLineBorder(Color.black, 2);
	}

	protected void showWindow(String fileName, String imgName) {
		// Both arguments are ignored. The container only adds, sizes and packs this component, and
		// nothing here makes it visible.
		new CUESSplashWindowContainer();
	}

	public Dimension getPreferredSize() {
		return WINDOW_DIM;
	}

	public Point getTopBannerPoint() {
		return PRODUCT_BANNER_TOP;
	}

	public Dimension getPhotoDimension() {
		return PHOTO_AREA_DIM;
	}

	public Dimension getTopBannerDimension() {
		// The strip's width follows getPreferredSize, so it also tracks any subclass's wider
		// window.
		return new Dimension(getPreferredSize().width -2, 10);
	}

	public Dimension getBottomBannerDimension() {
		return new Dimension(getProductNameDimension().width, 26);
	}

	public Rectangle getBottomBannerArea() {
		return new Rectangle(
			0,
			getProductNameArea().y + getProductNameArea().height,
			getBottomBannerDimension().width,
			getBottomBannerDimension().height);
	}

	public Dimension getProductNameDimension() {
		return PROD_NAME_DIM;
	}

	public Rectangle getProductNameArea() {
		// The rectangle copies the shared point and size, giving (0, 80, 220, 152), so changing it
		// does not alter the statics.
		return new Rectangle(PRODUCT_BANNER_TOP, getProductNameDimension());
	}

	public Dimension getStatusBarDimension() {
		return new Dimension(getPreferredSize().width - getProductNameDimension().width - 2, 26);
	}

	public void startStatus(String message) {
		final String taskMsg = message;
		// taskMsg keeps the latest message, which may be null; it becomes the reset value once
		// the dots pass 90 characters.
		statusTaskMsg = taskMsg;
		// A null message starts the dots from an empty string rather than from null.
		statusMsg = message != null ? taskMsg : "";
		// The field stays set after start, so only the first call starts the thread; later calls
		// only change the shared statusMsg and its reset value.
		if (statusThread == null) {
			statusThread = new Thread(new Runnable() {
				public void run() {
					while (true) {
						try {
							// Each second another " ." is appended and the bar's text is updated.
							// When the text passes 90 characters it drops back to the latest task
							// message.
							Thread.sleep(1000);
						} catch (InterruptedException ex) {
						}
						statusBar.setText(statusMsg = statusMsg + " .");
						if (statusMsg.length() > 90)
							statusMsg = statusTaskMsg;
					}
				}
			});
			// As a daemon, this thread does not keep the process alive. Interrupts are ignored, so
			// the loop only ends when the process does.
			statusThread.setDaemon(true);
			statusThread.start();
		}
	}

	/**
	 * Centering uses the window's preferred size, not its actual size. On a 1920x1080 screen, a
	 * 620x355 window lands at (650, 362).
	 */
	public void setCenter(Window win) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension scrSize = toolkit.getScreenSize();
		Dimension winSize = win.getPreferredSize();
		win.setLocation(
			(scrSize.width - winSize.width) / 2,
			(scrSize.height - winSize.height) / 2);

	}

	protected class CUESSplashWindowContainer extends JWindow {

		public CUESSplashWindowContainer() {
			getContentPane().setBackground(Color.white);
			// pack then sizes the window to fit this component's preferred size, which overrides
			// the setSize call before it.
			add(CUESSplashWindow.this);
			setSize(getPreferredSize());
			pack();
		}

	}

}
