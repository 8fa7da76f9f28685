package com.jidesoft.wizard;

import java.awt.Color;

/**
 * GraphicWizardPage is a WizardPage which shows no banner pane. Depending on the wizard style it adds its
 * title and description to the page and uses its own background color.
 */
public class GraphicWizardPage extends DefaultWizardPage {

    private final static String colorKey;

    static {
        // the key is stored encoded and decoded once when the class is loaded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (25 ^ mask));
        }
        colorKey = new String(chars).intern();
    }

    /**
     * Creates a GraphicWizardPage with specified title.
     *
     * @param title the title
     */
    public GraphicWizardPage(String title) {
        this(title, "");
    }

    /**
     * Creates a GraphicWizardPage with specified title and description.
     *
     * @param title       the title
     * @param description the description
     */
    public GraphicWizardPage(String title, String description) {
        super(title, description);
    }

    public boolean showBannerPane() {
        return false;
    }

    public int getLeftPaneItems() {
        if (WizardStyle.getStyle() == 3) {
            return super.getLeftPaneItems();
        }
        return 2;
    }

    /**
     * Adds title and description to the WizardPage
     */
    protected void addHeader() {
        if (WizardStyle.getStyle() == 0) {
            addTitle(getTitle());
            if (getDescription() == null || getDescription().trim().length() <= 0) {
                return;
            }
            addText(getDescription());
        }
    }

    public Color getBackground() {
        if (WizardStyle.getStyle() == 2 || WizardStyle.getStyle() == 3) {
            return super.getBackground();
        }
        else {
            return WizardStyle.getColor(colorKey);
        }
    }

}
