// Stand-in for the commercial JIDE class com.jidesoft.alert.Alert: a popup notification (a
// JidePopup) shown at a place on the screen, with show and hide animations; its timeout hides it.
package com.jidesoft.alert;

import com.jidesoft.animation.CustomAnimation;
import com.jidesoft.popup.JidePopup;

public class Alert extends JidePopup {
    private CustomAnimation showAnimation;
    private CustomAnimation hideAnimation;

    public Alert() {
        super();
    }

    public CustomAnimation getShowAnimation() { return showAnimation; }
    public void setShowAnimation(CustomAnimation a) { showAnimation = a; }
    public CustomAnimation getHideAnimation() { return hideAnimation; }
    public void setHideAnimation(CustomAnimation a) { hideAnimation = a; }
}
