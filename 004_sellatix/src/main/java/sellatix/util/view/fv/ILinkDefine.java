/*
 * Shared width, layer and color settings for links, plus the UNCHANGE_IT marker.
 */
package sellatix.util.view.fv;

import java.awt.Color;

public interface ILinkDefine {

    /* Interface values */
    public static int INTER_LNK_W = 2;

    public static int SELECT_INTER_LNK_W = 8;

    /**
     * Balloons are placed on this layer (20). The derived offsets are 21 for from-trunk links and
     * 41 for to-trunk links.
     */
    public static int INTRA_SIDE_LINK = 20; // Important:

    // must be
    // below every
    // layers
    public static int INTRA_SIDE_FROM_TRK_LINK_OFFSET = INTRA_SIDE_LINK + 1; // Important:

    // must be
    // below
    // intra_side_link
    // above cards

    public static int INTRA_SIDE_TO_TRK_LINK_OFFSET = INTRA_SIDE_FROM_TRK_LINK_OFFSET + 20;

    public static Color SELECT_DISABLE_LNK_COLOR = java.awt.Color.GRAY;

    public static Color SELECT_INTER_LNK_COLOR = java.awt.Color.GREEN;

    public static Color SELECT_INTER_STB_LNK_COLOR = new Color(0x7F00FF);

    public static int INTER_LNK_COLOR = 0;

    public static Color SELECT_UNACCEPTED_PATCHCORD_COLOR = java.awt.Color.RED;

    public static Color SELECT_INVALID_PATCHCORD_COLOR = java.awt.Color.WHITE;

    public static final int UNCHANGE_IT = -1;

    public static final int SELECT_UNACCEPTED_PATCHCORD_WIDTH = 8;

}
