/*
 * Keeps the title pane's children in step with property changes on the collapsible pane. Each
 * property name is tested in turn, and the first match runs its update and leaves the handled
 * block. With guard at zero, every path, matched or not, then reaches the closing revalidate and
 * repaint of the title pane.
 */
package com.jidesoft.plaf.basic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

public class BasicCollapsiblePaneTitlePane$PropertyChangeHandler implements PropertyChangeListener {
    final /* synthetic */ BasicCollapsiblePaneTitlePane owner;

    public BasicCollapsiblePaneTitlePane$PropertyChangeHandler(BasicCollapsiblePaneTitlePane basicCollapsiblePaneTitlePane) {
        this.owner = basicCollapsiblePaneTitlePane;
    }

    /**
     * The order of the name tests does not matter, because each property name matches at most one
     * test.
     */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        int guard = BasicCollapsiblePaneTitlePane.guard;
        String propertyName = propertyChangeEvent.getPropertyName();
        boolean matches = "collapsed".equals(propertyName);
        BasicCollapsiblePaneTitlePane titlePane;
        handled: {
            if (guard == 0) {
                if (matches) {
                    // Assumes a non-null new value, since equals is called on it. Boolean.TRUE
                    // gives button type 1.
                    if (propertyChangeEvent.getNewValue().equals(Boolean.TRUE)) {
                        this.owner._collapseButton.setType(1);
                        if (guard == 0) {
                            break handled;
                        }
                    }
                    // Any value other than Boolean.TRUE, for example Boolean.FALSE, gives button
                    // type 0.
                    this.owner._collapseButton.setType(0);
                    if (guard == 0) {
                        break handled;
                    }
                }
                matches = "enabled".equals(propertyName);
            }
            if (guard == 0) {
                if (matches) {
                    // The collapse button, title label and title icon label are enabled or
                    // disabled together, following the new value.
                    if (propertyChangeEvent.getNewValue().equals(Boolean.TRUE)) {
                        this.owner._collapseButton.setEnabled(true);
                        this.owner._titleLabel.setEnabled(true);
                        this.owner._titleIconLabel.setEnabled(true);
                        if (guard == 0) {
                            break handled;
                        }
                    }
                    this.owner._collapseButton.setEnabled(false);
                    this.owner._titleLabel.setEnabled(false);
                    this.owner._titleIconLabel.setEnabled(false);
                    if (guard == 0) {
                        break handled;
                    }
                }
                matches = "style".equals(propertyName);
            }
            if (guard == 0) {
                if (matches) {
                    // A style change passes the existing collapse button back through
                    // setupCollapseButton.
                    this.owner.setupCollapseButton(this.owner._collapseButton);
                    if (guard == 0) {
                        break handled;
                    }
                }
                matches = "showExpandButton".equals(propertyName);
            }
            if (guard == 0) {
                if (matches) {
                    // Invalidates this title pane and then calls updateUI on the whole pane, a
                    // heavier refresh than the revalidate at the end.
                    this.owner.invalidate();
                    this.owner._pane.updateUI();
                    if (guard == 0) {
                        break handled;
                    }
                }
                matches = "emphasized".equals(propertyName);
            }
            if (guard == 0) {
                if (matches) {
                    this.owner.updateEmphasized();
                    if (guard == 0) {
                        break handled;
                    }
                }
                matches = "title".equals(propertyName);
            }
            if (guard == 0) {
                if (matches) {
                    titlePane = this.owner;
                    if (guard != 0) {
                        titlePane.repaint();
                        return;
                    }
                    // Title text is pushed only when the title label is a JLabel; any other
                    // component keeps its content. Because of the string concatenation, a null
                    // title becomes the text "null".
                    if (!(titlePane._titleLabel instanceof JLabel)) {
                        break handled;
                    }
                    ((JLabel) this.owner._titleLabel).setText("" + propertyChangeEvent.getNewValue());
                    if (guard == 0) {
                        break handled;
                    }
                }
                matches = "collapsible".equals(propertyName);
            }
            if (guard == 0) {
                if (matches) {
                    // collapsible, titleComponent and titleLabelComponent each end in the same
                    // full updateUI on the pane.
                    this.owner._pane.updateUI();
                    if (guard == 0) {
                        break handled;
                    }
                }
                matches = "titleComponent".equals(propertyName);
            }
            if (guard == 0) {
                if (matches) {
                    this.owner._pane.updateUI();
                    if (guard == 0) {
                        break handled;
                    }
                }
                matches = "titleLabelComponent".equals(propertyName);
            }
            if (guard == 0) {
                if (matches) {
                    this.owner._pane.updateUI();
                    if (guard == 0) {
                        break handled;
                    }
                }
                matches = "iconTextGap".equals(propertyName);
            }
            // iconTextGap, icon and the four alignment and text position names each break out of
            // layoutProperty to the shared updateTitleLabelLayout call. A name that matches none
            // of them leaves through notLayoutProperty and goes on to the titleIcon test.
            titleIconCheck: {
                notLayoutProperty: {
                    // properties that affect the layout of the title label
                    layoutProperty: {
                        if (guard == 0) {
                            if (matches) {
                                break layoutProperty;
                            }
                            matches = "icon".equals(propertyName);
                        }
                        if (guard == 0) {
                            if (matches) {
                                break layoutProperty;
                            }
                            matches = "horizontalAlignment".equals(propertyName);
                        }
                        if (guard == 0) {
                            if (matches) {
                                break layoutProperty;
                            }
                            matches = "horizontalTextPosition".equals(propertyName);
                        }
                        if (guard == 0) {
                            if (matches) {
                                break layoutProperty;
                            }
                            matches = "verticalAlignment".equals(propertyName);
                        }
                        if (guard == 0) {
                            if (matches) {
                                break layoutProperty;
                            }
                            matches = "verticalTextPosition".equals(propertyName);
                        }
                        if (guard != 0) {
                            break titleIconCheck;
                        }
                        if (!matches) {
                            break notLayoutProperty;
                        }
                    }
                    // Reached only by one of the six layout names listed above.
                    this.owner.updateTitleLabelLayout();
                    if (guard == 0) {
                        break handled;
                    }
                }
                matches = "titleIcon".equals(propertyName);
            }
            // titleIcon is the last name tested. An unrecognised name arrives here with matches
            // false and only gets the final revalidate and repaint.
            if (matches) {
                this.owner.updateTitleIcon();
            }
        }
        // Runs after each name, whether it was handled or ignored, so every property change on the
        // pane revalidates and repaints the title pane.
        this.owner.revalidate();
        titlePane = this.owner;
        titlePane.repaint();
    }
}
