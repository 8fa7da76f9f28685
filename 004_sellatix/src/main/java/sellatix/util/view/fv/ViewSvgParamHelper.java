/*
 * Holds static helpers that turn parameter text into numbers, each returning -1 when no value can
 * be found; the constructor only sets a static flag.
 */
package sellatix.util.view.fv;

import java.util.HashMap;

public class ViewSvgParamHelper implements IViewSvg {

	private static ViewSvgParamInfo EMPTY_INFO = new ViewSvgParamInfo();
	private static boolean inited = false;

	private static HashMap<String, IViewSvgEnum> initEnumHash(IViewSvgEnum[] enums) {
		HashMap<String, IViewSvgEnum> ret = new HashMap<String, IViewSvgEnum>();
		for (int i = 0; i < enums.length; i++) {
			ret.put(enums[i].getKey(), enums[i]);
		}
		return ret;
	}

	public ViewSvgParamHelper() {
		init();
	}

	private static void init() {
		if (inited == false) {
			inited = true;
		}
	}

	/**
	 * Any parse failure, including null or "12a", yields -1, so a result of -1 can also come from
	 * the text "-1".
	 */
	private static int getPortNum(String val) {
		int ret = -1;
		try {
			ret = Integer.parseInt(val);
		} catch (Exception ex) {
			ret = -1;
		}
		return ret;
	}

	private static int getintFromMap(String key, HashMap<String, Integer> map) {
		int ret = -1;
		if (map.containsKey(key)) {
			ret = map.get(key).intValue();
		}
		return ret;
	}

	public void dispose() {
		// The field is static, so this clears the shared value for every instance.
		EMPTY_INFO = null;
	}

}
