/*
 * Decodes dash-separated parameter strings from SVG files into ViewSvgParamInfo objects. Three
 * enums list the accepted element types, port types and directions. A static block indexes each
 * enum by its display name, and getSvgParamInfo looks tokens up in those maps. The first token
 * picks the element type, and that type decides which further tokens are read.
 */
package sellatix.util.view.fv;

import sellatix.util.view.fv.helper.FunctException;

import java.util.HashMap;
import java.util.StringTokenizer;

public class ViewSvgDecoderHelper {
	public static interface ISvgEnum {
		public String toString();
	}

	public static enum SvgTypeEnum implements ISvgEnum {
		UNK("UNK"), CARD_BCKG("CARD_BCKG"), CARD_PORT("CARD_PORT"), SIDE_PORT("SIDE_PORT"), MPO_PORT("MPO_PORT"),
		// Labels
		CARD_LABEL("CARD_LABEL"), SIDE_LABEL("SIDE_LABEL"), PORT_LABEL("PORT_LABEL"), ICON_LABEL("ICON_LABEL"),
		ALARM_LABEL("ALARM_LABEL"), CARD_NAME_LABEL("CARD_NAME_LABEL"), CARD_LABEL_HF("CARD_LABEL_HF"),
		CARD_LABEL_VF("CARD_LABEL_VF"), CARD_EXTRA_LABEL("CARD_EXTRA_LABEL"),
		// Lines
		WORK_SELECT_LINE("WORK_SELECT_LINE"), PROT_SELECT_LINE("PROT_SELECT_LINE"),
		// ViewWdm
		EXTRA_ICON("EXTRA_ICON"), CARD_FUNCTIONAL_VIEW("CARD_FUNCTIONAL_VIEW"),
		// Pin For ViewMpoLink
		PIN("PIN"),
		// Connection message
		ALARM_BALLOON("ALARM_BALLOON");

		private final String name;

		private SvgTypeEnum(String name) {
			this.name = name;
		}

		/**
		 * Maps an ordinal to a constant, so reordering the constants changes the result. An id
		 * outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
		 */
		public static SvgTypeEnum getFromInt(int id) {
			return SvgTypeEnum.values()[id];
		}

		@Override
		public String toString() {
			return this.name;
		}
	}

	public static enum SvgTypePortEnum implements ISvgEnum {
		/**
		 * Tokens use the short display names, not the constant names: "LINE" gives LINE_PORT and
		 * "TRNKP" gives TRNK_PORT_PROT.
		 */
		UNK("UNK"), SIDE_PORT("SIDE"), COM_PORT("COM"), EXP_PORT("EXP"), CHAN_PORT("CHAN"), BAND_PORT("BAND"),
		OSC_PORT("OSC"), LINE_PORT("LINE"), DROP_PORT("DROP"), ADD_PORT("ADD"), DC_PORT("DC"),
		// Communication
		TRNK_PORT("TRNK"), TRNK_PORT_PROT("TRNKP"), ILNK_PORT("ILNK"), ILK_PORT("ILK"),
		// For ViewWdm Port
		WORK("W"), PROTECT("P"), 
		/* Amplifiers : RAMAN, EAD, AD */
		RAMAN("RAMAN"),EAD("EAD"),AD("AD");

		private final String name;

		private SvgTypePortEnum(String name) {
			this.name = name;
		}

		public static SvgTypePortEnum getFromInt(int id) {
			return SvgTypePortEnum.values()[id];
		}

		@Override
		public String toString() {
			return this.name;
		}
	}

	public static enum SvgTypeDirEnum implements ISvgEnum {
		UNK("UNK"), TX("TX"), RX("RX");

		private final String name;

		private SvgTypeDirEnum(String name) {
			this.name = name;
		}

		public static SvgTypeDirEnum getFromInt(int id) {
			return SvgTypeDirEnum.values()[id];
		}

		@Override
		public String toString() {
			return this.name;
		}
	}

	/**
	 * Keyed by each constant's toString; filled once in the static block and only read afterwards.
	 */
	private static HashMap<String, ISvgEnum> types = new HashMap<String, ISvgEnum>();
	private static HashMap<String, ISvgEnum> ports = new HashMap<String, ISvgEnum>();
	private static HashMap<String, ISvgEnum> dirs = new HashMap<String, ISvgEnum>();
	public final static String SVG_PARAM_DELIMITER = "-";

	private static void addAllEnums(HashMap<String, ISvgEnum> svgMap, ISvgEnum[] enums) {
		for (ISvgEnum e : enums) {
			svgMap.put(e.toString(), e);
		}
	}

	static {
		addAllEnums(types, SvgTypeEnum.values());
		addAllEnums(ports, SvgTypePortEnum.values());
		addAllEnums(dirs, SvgTypeDirEnum.values());
	}

	public static ViewSvgParamInfo getSvgParamInfo(String allParamString) throws FunctException {
		ViewSvgParamInfo ret = null;

		// StringTokenizer drops empty tokens, so "CARD_PORT--3" yields only CARD_PORT and 3, and 3
		// is then tried as a port type and rejected.
		StringTokenizer tkz = new StringTokenizer(allParamString, SVG_PARAM_DELIMITER);

		// An empty or all-dash string has no tokens, so null is returned.
		if (tkz.hasMoreElements()) {
			ret = new ViewSvgParamInfo();

			String strType = tkz.nextToken();
			String strPort = null;
			String strDir = null;
			int numId = 0;

			if (types.containsKey(strType)) {
				// The cast holds because types is filled only from SvgTypeEnum.values().
				ret.setSvgTyp((SvgTypeEnum) types.get(strType));
			} else {
				throw new FunctException("Wrong SVG Type in the SVG file");
			}

			// CARD_LABEL_HF and CARD_LABEL_VF have no case here, so they fall to default, which
			// throws.
			switch (ret.getSvgTyp()) {
			case CARD_BCKG:
			case CARD_NAME_LABEL:
			case CARD_EXTRA_LABEL:
			case CARD_LABEL:
			case ALARM_LABEL:
			case SIDE_LABEL:
			case WORK_SELECT_LINE:
			case PROT_SELECT_LINE:
			case EXTRA_ICON:
			case CARD_FUNCTIONAL_VIEW:
			case ALARM_BALLOON:
				break;
			case ICON_LABEL:
			case CARD_PORT:
			case SIDE_PORT:
			case MPO_PORT:
			case PIN:
				// expected tokens: port type, numeric id, direction
				if (tkz.hasMoreTokens()) {
					strPort = tkz.nextToken();
					if (ports.containsKey(strPort)) {
						ret.setSvgPortTyp((SvgTypePortEnum) ports.get(strPort));
					} else {
						throw new FunctException("Wrong SVG Port in the SVG file");
					}
				} else {
					ViewManager.addToLog(ViewSvgDecoderHelper.class, "Error no port type");
				}

				if (tkz.hasMoreTokens()) {
					numId = Integer.parseInt(tkz.nextToken());
					ret.setSvgNumId(numId);
				} else {
					ViewManager.addToLog(ViewSvgDecoderHelper.class, "Error no num id");
				}

				if (tkz.hasMoreTokens()) {
					strDir = tkz.nextToken();
					if (dirs.containsKey(strDir)) {
						ret.setSvgDir((SvgTypeDirEnum) dirs.get(strDir));
					} else {
						throw new FunctException("Wrong SVG Dir in the SVG file");
					}
				} else {
					ViewManager.addToLog(ViewSvgDecoderHelper.class, "Error no direction");
				}

				break;
			case PORT_LABEL:
				// Needs a second token holding an integer; without one the tokenizer throws
				// NoSuchElementException.
				numId = Integer.parseInt(tkz.nextToken());
				ret.setSvgNumId(numId);
				break;
			case UNK:
				break;
			default:
				throw new FunctException("Wrong SVG Component in the SVG file");
			}
		}
		return ret;
	}
}
