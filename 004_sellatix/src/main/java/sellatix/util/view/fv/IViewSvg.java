/*
 * Gathers the shared constants of the SVG functional views: default colors, font styles,
 * coordinates and sizes, popup command captions, resource paths, grapher key prefixes, SVG tag
 * names with their integer codes, port position and direction codes, and MPO flags. Five nested
 * enums name the SVG images for labels, generic shapes, ports, general shapes and cards. They all
 * implement IViewSvgEnum, so callers can handle any of them through one type. Each getFromInt
 * indexes values() directly by ordinal, so an index outside an enum's range throws
 * ArrayIndexOutOfBoundsException.
 */
package sellatix.util.view.fv;

import java.awt.Color;
import java.awt.Font;

public interface IViewSvg {

    // default domain colors
    public static final Color SVG_DOMAIN_BCK_COLOR = Color.WHITE;
    /**
     * Root and foreground colors for domain drawings; the foreground matches the white background
     * color above.
     */
    public static final Color SVG_DOMAIN_ROOT_COLOR = Color.LIGHT_GRAY;
    public static final Color SVG_DOMAIN_FG_COLOR = Color.WHITE;
    public static final Color SVG_DOMAIN_FONT_COLOR = Color.BLACK;

    // default fonts
    public static final int SVG_DOMAIN_FONT_PLAIN_STYLE = Font.PLAIN;

    /**
     * Carries a space on both sides, so it can sit between a name and a value without extra
     * separators.
     */
    public static final String SVG_DOMAIN_SIDE_NAME = " Side : ";
    public static final int SVG_DOMAIN_FONT_BLD_STYLE = Font.BOLD;

    // default coordinates
    public static final float SVG_DOMAIN_X_DEFAULT = 0;
    /**
     * ViewAlarmGrapher.initDefaultPos passes SVG_DOMAIN_X_DEFAULT as both x and its third argument
     * and SVG_DOMAIN_Y_DEFAULT as y; the offsets, width and height are the matching spacing and
     * size defaults.
     */
    public static final float SVG_DOMAIN_X_OFF_DEFAULT = 200;
    public static final float SVG_DOMAIN_Y_DEFAULT = 860;
    public static final float SVG_DOMAIN_Y_OFF_DEFAULT = 250;
    public static final float SVG_DOMAIN_W_DEFAULT = 900;
    public static final float SVG_DOMAIN_H_DEFAULT = 800;

    // expansion offset for prot name label
    public static final float SVG_PROT_OFFSET = 30;

    public static final float SVG_CARD_H_DEFAULT = 216;
    /**
     * Derived at compile time as 216 / 2 = 108, in float arithmetic, so changing the full height
     * also moves the half height.
     */
    public static final float SVG_CARD_HALF_H_DEFAULT = SVG_CARD_H_DEFAULT / 2;

    public static final float SVG_TXP_Y_OFF_DEFAULT = 50;
    public static final float SVG_TXP_WIDTH = 25;
    public static final float SVG_TXP_HEIGHT = 140;
    public static final float SVG_PSM_HEIGHT = 80;

    public static final float SVG_MPO_X_OFF_DEFAULT = 5;

    /**
     * Appended to the enum constant name by getSvgFileName in the generic, port and card enums.
     */
    public static final String SVG_EXTENSION = ".svg";

    //      minimum svg graph id length
    static final int MIN_SVG_ID_LEN = 9;

    public static final String DEFAULT_CARD_LABEL_GROUP = "ZoomLabel_Group";
    public static final String DEFAULT_CARD_LABEL_ELEMENT = "ZoomLabel_Element";
    public static final String DEFAULT_RECT_ID = "DEFAULT_RECT_ID";
    public static final String DEFAULT_LABEL_ID = "DEFAULT_LABEL_ID";

    // commands
    public static final String CMD_ROTATE_LEFT = "Rotate Left";
    public static final String CMD_ROTATE_RIGHT = "Rotate Right";
    /**
     * Popup command captions; being plain display strings, each one must stay unique so a chosen
     * command can be told apart.
     */
    public static final String CMD_CARD_JUMP_VIEW = "Open Card";
    public static final String CMD_CARD_FLIP_H = "Horizontal flip";
    public static final String CMD_CARD_FLIP_V = "Vertical flip";

    public static final String CMD_SIDE_UP = "Open Side";
    public static final String CMD_SIDE_DOWN = "Close Side";
    public static final String CMD_VIEW_AUTO_LAYOUT = "Perform AutoLayout";
    public static final String CMD_VIEW_AUTO_PATCH = "Perfom Auto Patch";
    public static final String CMD_VIEW_DEL_SIDE = "Delete Side";
    public static final String CMD_PORT_MPO_CONNECT = "Create MPO";
    public static final String CMD_VIEW_FIT = "Fit to View";
    public static final String CMD_VIEW_UP = "Close Node";
    public static final String CMD_BAND_VIEW_UP = "Close Patch Panel";
    public static final String CMD_VIEW_CREATE_SIDE = "add Side";
    public static final String CMD_VIEW_SEL = "Select";
    public static final String CMD_VIEW_CREATE = "Create patch";
    public static final String CMD_VIEW_CREATE_DEFAULT = "Default patch";
    public static final String CMD_VIEW_ZOOM_IN = "Zoom In";
    public static final String CMD_VIEW_ZOOM_OUT = "Zoom Out";
    public static final String CMD_VIEW_GO_TO_NET_FV = "Go Back to Network FV";

    // tokens
    public static final String SEP_TOK = " ";
    public static final String OPEN_TOK = "(";
    public static final String CLOSE_TOK = ")";

    public static final String CMD_CARD_DELETE = "Delete";

    public static final String CMD_DOMAIN_DOWN = "Open Node";
    public static final String CMD_BAND_DOMAIN_DOWN = "Open Patch Panel";

    /**
     * getSvgFullPath joins this prefix with the file name, so SvgCardShape.TXP resolves to
     * "images/svg/fv/TXP.svg".
     */
    public static final String SVG_PATH = "images/svg/fv/";
    /**
     * Resource path of the SVG 1.0 DTD file.
     */
    public static final String SVG_DTD = "images/svg/svg10.dtd";

    /**
     * Key prefixes for graphers; ViewAlarmGrapher.createKey puts FUNCTION_DOMAIN_NAME and a dot
     * before a parameter key.
     */
    public static final String FUNCTION_DOMAIN_NAME = "FunctDomainGrapher";
    public static final String PP_MESH_NAME = "FunctPPmashGrapher";
    public static final String FUNCTION_BAND_DOMAIN_NAME = "FunctBandDomainGrapher";
    public static final String FUNCTION_BAND_CARD_NAME = "FunctBandCardGrapher";
    public static final String FUNCTION_BAND_PORT_NAME = "FunctBandPortGraphic";
    /**
     * Built by plain concatenation with no separator, giving
     * "FunctBandPortGraphicCARD_PORT-BAND-".
     */
    public static final String FUNCTION_BAND_PORT_NAME_FULL = FUNCTION_BAND_PORT_NAME + "CARD_PORT-BAND-";
    public static final String VIEW_ALARM_GRAPHER_NAME = "AlarmGrapher";

    // generic svg image names
    public static final String SVG_GENERAL_DEG8 = "DEGREE_8";
    public static final String SVG_GENERAL_DEG4 = "DEGREE_4";
    public static final String SVG_GENERAL_DEG4_NEW = "DEGREE_4_NEW";
    public static final String SVG_NODE_NAME = "NODE_NAME";
    public static final String SVG_SIDE_NAME = "SIDE_NAME";
    public static final String SVG_SOURCE = "SOURCE";
    public static final String SVG_DESTINATION = "DESTINATION";
    public static final String SVG_BIDIRECTIONAL = "BIDIRECTIONAL";

    // generic svg image types
    public static final int SVG_GENERAL_UNK_TYP = 0;
    public static final int SVG_GENERAL_DEG8_TYP = 1;
    public static final int SVG_GENERAL_WXC_SIDE_TYP = 2;
    public static final int SVG_GENERAL_FIBER_SIDE_TYP = 3;
    public static final int SVG_GENERAL_AD_SIDE_TYP = 4;
    public static final int SVG_GENERAL_CLI_DOMAIN_TYP = 5;
    public static final int SVG_GENERAL_BAND_CARD_X_TYP = 6;
    public static final int SVG_GENERAL_ALARM = 9;
    public static final int SVG_GENERAL_PATCH_PANEL = 10;
    public static final int SVG_NFV_GENERAL_ALARM = 11;
    public static final int SVG_NFV_NODE_NAME_TYP = 12;
    public static final int SVG_SIDE_NAME_TYP = 13;
    public static final int SVG_NFV_SOURCE_TYP = 14;
    public static final int SVG_NFV_DESTINATION_TYP = 15;
    public static final int SVG_GENERAL_DEG4_TYP = 16;
    public static final int SVG_GENERAL_DEG4NEW_TYP = 17;
    public static final int SVG_NFV_BIDIRECTIONAL_TYP = 18;

    // card parsing
    public static final String SVG_DELIMITER = "-";

    // port tags found from svg xml
    public static final String SVG_COM_PORT = "COM";
    public static final String SVG_EXP_PORT = "EXP";
    public static final String SVG_CHAN_PORT = "CHAN";
    public static final String SVG_BAND_PORT = "BAND";
    public static final String SVG_OSC_PORT = "OSC";
    public static final String SVG_LINE_PORT = "LINE";
    public static final String SVG_DROP_PORT = "DROP";
    public static final String SVG_SIDE_PORT = "SIDE";
    public static final String SVG_ADD_PORT = "ADD";
    public static final String SVG_DC_PORT = "DC";
    public static final String SVG_TRNK_PORT = "TRNK";

    // port types
    public static final int SVG_COM_PORT_TYP = 1;
    public static final int SVG_EXP_PORT_TYP = 2;
    public static final int SVG_CHAN_PORT_TYP = 3;
    public static final int SVG_BAND_PORT_TYP = 4;
    public static final int SVG_SIDE_PORT_TYP = 5;
    public static final int SVG_OSC_PORT_TYP = 6;
    public static final int SVG_LINE_PORT_TYP = 7;
    public static final int SVG_DROP_PORT_TYP = 8;
    public static final int SVG_ADD_PORT_TYP = 9;
    public static final int SVG_DC_PORT_TYP = 10;
    public static final int SVG_TRNK_PORT_TYP = 11;

    // port direction names
    public static final String SVG_IN_PORT = "RX";
    public static final String SVG_OUT_PORT = "TX";

    // port direction types
    public static final int SVG_IN_PORT_TYP = 1;
    public static final int SVG_OUT_PORT_TYP = 2;

    // svg xml tags
    public static final String SVG_CARD_LABEL = "CARD_LABEL";
    public static final String SVG_CARD_PORT = "CARD_PORT";
    public static final String SVG_CARD_BCKG = "CARD_BCKG";
    public static final String SVG_FIBER = "SIDE_PORT";
    public static final String SVG_SIDE_LABEL = "SIDE_LABEL";
    public static final String SVG_MPO_PORT = "MPO_PORT";
    public static final String SVG_PORT_LABEL = "PORT_LABEL";

    // alarms
    public static final String SVG_ALARM_BALLOON = "ALARM_BALLOON";

    // svg tags to be used in parsing ===========================================
    // tag ordinal
    public static final int SVG_UNK = -1;
    public static final int SVG_CARD_PORT_TYP = 1;
    public static final int SVG_CARD_LABEL_TYP = 2;
    public static final int SVG_CARD_BCKG_TYP = 3;
    public static final int SVG_FIBER_TYP = 4;
    public static final int SVG_SIDE_LABEL_TYP = 5;
    public static final int SVG_MPO_PORT_TYP = 6;
    public static final int SVG_PORT_LABEL_TYP = 7;

    // port position
    public static final int SVG_PORT_POS_UNK = -1;
    public static final int SVG_PORT_POS_TOP = 0;
    public static final int SVG_PORT_POS_RIGHT = 1;
    public static final int SVG_PORT_POS_BUTTOM = 2;
    public static final int SVG_PORT_POS_LEFT = 3;
    public static final int SVG_PORT_SIZE = 1;

    // default param type
    public static final int PROP_CARDPOS = 1;
    public static final int PROP_SIDEPOS = 2;
    public static final int PROP_PPMASHPOS = 3;

    // side view id
    public static final int SIDE_UNK = -1000;

    // vertical card offsets
    public static final int OTS_CARD_Y_DELTA = 300;
    public static final int ADD_DROP_CARD_Y_DELTA = 600;

    // mpo link direction flags
    public static final int MPO_LINK_RX = 256;
    public static final int MPO_LINK_TX = 512;

    // used for label caption
    public static final int MPO_EVEN = 16;
    public static final int MPO_ODD = 0;
    
    public static final String EVEN_STR = "-EVEN";
    public static final String ODD_STR = "-ODD";

    // label types ==============================================================
    public enum SvgLabelEnum implements IViewSvgEnum {
        LABEL_UNK("UNK"),
        LABEL_SIDE("LABEL_SIDE"),
        LABEL_CARD("CARD_LABEL"),
        LABEL_PORT("PORT_LABEL");

        private final String name;

        SvgLabelEnum(String name) {
            this.name = name;
        }

        public String toString() {
            return this.name;
        }

        @Override
        public String getSvgFileName() {
            return this.name;
        }

        @Override
        public String getSvgFullPath() {
            return this.name;
        }

        /**
         * values() returns a new array on every call, and an index outside 0 to 3 throws
         * ArrayIndexOutOfBoundsException.
         */
        static public SvgLabelEnum getFromInt(int index) {
            return values()[index];
        }

        @Override
        public IViewSvgEnum[] getValues() {
            return values();
        }

        @Override
        public String getKey() {
            return name;
        }

        @Override
        public int getOrdinal() {
            return ordinal();
        }
    }

    // generic svg image types ==================================================
    public enum SvgGenericShape implements IViewSvgEnum {
        UNK,
        DEGREE_8,
        WXC_SIDE,
        FIBER_SIDE,
        AD_SIDE,
        CLI_DOMAIN,
        BAND_SIDE,
        BAND_CARD_X,
        BAND_MPO,
        ALARM,
        PATCH_PANEL,
        NFV_ALARM,
        NODE_NAME,
        SIDE_NAME,
        SOURCE,
        DESTINATION,
        DEGREE_4,
        DEGREE_4_NEW,
        BIDIRECTIONAL;

        public String getSvgFileName() {
            return name() + SVG_EXTENSION;
        }

        public String getSvgFullPath() {
            return SVG_PATH + getSvgFileName();
        }

        /**
         * Looks up a constant by ordinal, so inserting a constant anywhere but the end changes
         * what every stored integer resolves to.
         */
        static public SvgGenericShape getFromInt(int index) {
            return values()[index];
        }

        @Override
        public IViewSvgEnum[] getValues() {
            return values();
        }

        @Override
        public String getKey() {
            return this.name();
        }

        @Override
        public int getOrdinal() {
            return ordinal();
        }
    }

    // port svg image types
    public static enum SvgPortShape implements IViewSvgEnum {
        UNK,
        COM,
        EXP,
        CH,
        OSC,
        LINE,
        DROP,
        SIDE,
        ADD,
        DC,
        MPO,
        PPMASH,
        BAND,
        FIBER;

        public String getSvgFileName() {
            return name() + SVG_EXTENSION;
        }

        public String getSvgFullPath() {
            return SVG_PATH + getSvgFileName();
        }

        static public SvgPortShape getFromInt(int index) {
            return values()[index];
        }

        @Override
        public IViewSvgEnum[] getValues() {
            return values();
        }

        @Override
        public String getKey() {
            return this.name();
        }

        @Override
        public int getOrdinal() {
            return ordinal();
        }
    }

    // general image types ======================================================
    public enum SvgGeneralEnum implements IViewSvgEnum {
        GENERAL_UNK("UNK"),
        GENERAL_DEG8("DEGREE_8"),
        GENERAL_WXC_SIDE("WXC_SIDE"),
        GENERAL_FIBER_SIDE("FIBER_SIDE"),
        GENERAL_AD_SIDE("AD_SIDE"),
        GENERAL_CLI_DOMAIN("CLI_DOMAIN"),
        GENERAL_BAND_CARD_X("BAND_X");

        private final String name;

        SvgGeneralEnum(String name) {
            this.name = name;
        }

        public String toString() {
            return this.name;
        }

        @Override
        public String getSvgFileName() {
            return this.name;
        }

        @Override
        public String getSvgFullPath() {
            return this.name;
        }

        static public SvgGeneralEnum getFromInt(int index) {
            return values()[index];
        }

        @Override
        public IViewSvgEnum[] getValues() {
            return values();
        }

        @Override
        public String getKey() {
            return name;
        }

        @Override
        public int getOrdinal() {
            return ordinal();
        }

    }

    // card svg image types =====================================================
    public enum SvgCardShape implements IViewSvgEnum {
        UNK,
        PRE,
        BST,
        WSS32,
        WSS40,
        OSCM,
        OSC_CSM,
        DMX32,
        MMU,
        WXC,
        DMX40,
        MUX40,
        MUX32,
        OPT_AMP,
        TXP,
        TXPP,
        MXPP,
        MXP,
        GE_XP,
        ADM_10G,
        OPT_RAMP,
        PSM,
        PSM_TXP,
        OTU2_XP_TXP,
        OTU2_XP_REGEN,
        OTU2_XP_MIXED,
        OTU2_XP_SPLITTER,
        OTU2_XP_FEC,
        AD_1C,
        AD_2C,
        AD_4C,
        SMR1_40_C,
        SMR2_40_C,
        SMR1_80_C,
        TDCU,
        DEGREE_8,
        MD_40_PASSIVE,
        DEGREE_4,
        DEGREE_4_NEW,
        OPT_AMP_C,
        BST_AMP,
        PASSIVE_MD_ID_50,
        TNC,
        WXC80;

        public String getSvgFileName() {
            return name() + SVG_EXTENSION;
        }

        public String getSvgFullPath() {
            return SVG_PATH + getSvgFileName();
        }

        static public SvgCardShape getFromInt(int index) {
            return values()[index];
        }

        @Override
        public String getKey() {
            return this.name();
        }

        @Override
        public IViewSvgEnum[] getValues() {
            return values();
        }

        @Override
        public int getOrdinal() {
            return ordinal();
        }
    }

    // common interface
    public interface IViewSvgEnum {

        String getSvgFullPath();

        String getKey();

        IViewSvgEnum[] getValues();

        String getSvgFileName();

        int getOrdinal();
    }
}
