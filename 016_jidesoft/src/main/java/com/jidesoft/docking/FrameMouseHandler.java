package com.jidesoft.docking;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class FrameMouseHandler extends MouseInputAdapter implements SwingConstants {
    private int pressX;
    private int pressY;
    private int dragOffsetX;
    private int dragOffsetY;
    private static Rectangle componentBounds;
    private int dragMode;
    private boolean dragging = false;
    private boolean dragging2;
    private int dragThreshold = 16;
    private DockableFrame frame;
    private FrameContainer frameContainer;
    private boolean containerChanged;
    private JComponent component;
    private Object dragData;
    private DockingManager dockingManager;
    private Rectangle[] frameBounds;
    private boolean dragging3 = false;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '9';
        int offset = -1;
        int seed = 48;
        boolean lastTable = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // each chunk is XOR-ed with the table seed and a 7-value rolling key
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 97;
                        break;
                    case 1:
                        key = 15;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 84;
                        break;
                    case 4:
                        key = 54;
                        break;
                    case 5:
                        key = 35;
                        break;
                    default:
                        key = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                // the next chunk's length is stored right before it
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastTable) {
                break;
            }
            // switch to the second packed table
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0018';
            offset = -1;
            seed = 79;
            lastTable = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[11];
    }

    public FrameMouseHandler(DockableFrame frame) {
        this.frame = frame;
        component = this.frame;
    }

    public FrameMouseHandler(FrameContainer frameContainer) {
        this.frameContainer = frameContainer;
        component = this.frameContainer;
    }

    private void updateTargetFromEvent(MouseEvent mouseEvent) {
        if (frameContainer == null || frameContainer.getTabCount() <= 0) {
            // no frame container with tabs, in this case the component itself must be Dockable
            if (!(component instanceof Dockable)) {
                throw filterException(new IllegalStateException(decodeString(18473, 13736)));
            }
            dockingManager = ((Dockable) component).getDockingManager();
        } else {
            // there is a frame container. See if the mouse cursor is pointed at a tab. It's the target.
            Component orgSourceAfterDrag = (Component) mouseEvent.getSource();
            Point frameContainerPoint = SwingUtilities.convertPoint(orgSourceAfterDrag, mouseEvent.getPoint(), frameContainer);
            int tempTabIndex = frameContainer.getTabAtLocation(frameContainerPoint.x, frameContainerPoint.y);
            if (tempTabIndex != -1) {
                frame = (DockableFrame) frameContainer.getComponentAt(tempTabIndex);
                dockingManager = frame.getDockingManager();
            } else {
                // not pointed at a tab
                dockingManager = frameContainer.getFrame(0).getDockingManager(); // all frames share the same
                // docking manager, so any one of them will do
                frame = frameContainer.getSelectedFrame();
            }
        }
    }
}
