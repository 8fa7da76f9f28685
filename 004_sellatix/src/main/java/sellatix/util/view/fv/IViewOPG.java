/*
 * A view element that reports its color, tooltip, admin status and severity, with init and
 * dispose.
 */
package sellatix.util.view.fv;

import java.awt.Color;

public interface IViewOPG {

    public Color getCurrentColor();

    public String getTooltipText();

    public int getCurrentAdminStatus();

    public int getCurrentSeverity();

    public void init();

    public void dispose();

}
