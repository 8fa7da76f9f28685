package com.jidesoft.grid;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * A renderer that can render icon and only icon.
 */
public class IconLabelRenderer extends BaseLabel {

    /**
     * Creates an IconLabelRenderer.
     */
    public IconLabelRenderer() {
        super();
        // Centres the icon because no text is shown beside it.
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Sets the value for the renderer. A value for this renderer should be an icon. If it's not an icon, nothing will be shown
     * when rendering.
     *
     * @param value the value object. Actually here the value should be type of Icon.
     * @see com.jidesoft.grid.BaseLabel#setValue
     */
    @Override
    public void setValue(Object value) {
        // Anything that is not an Icon clears the icon, so stale images never linger.
        setIcon(value instanceof Icon ? (Icon) value : null);
    }
}
