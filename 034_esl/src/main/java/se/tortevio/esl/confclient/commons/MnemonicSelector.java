/*
 * Assigns each string a mnemonic key code from its uppercased first letter, and each letter goes
 * to one string only.
 */
package se.tortevio.esl.confclient.commons;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MnemonicSelector {
	private Map<String, Integer> mnemonicMap = new HashMap<>();
	private Set<Integer> mnemonicSet = new HashSet<>();

	public MnemonicSelector(Set<String> strings) {
		for (String s : strings) {
			if(!s.isEmpty()) {
				int charCode = (int) Character.toUpperCase((s.charAt(0)));
				// Set iteration order decides which of two strings starting with S keeps the
				// letter; the other, like any empty or unknown string, gets 0 from getMnemonic.
				if (!mnemonicSet.contains(charCode)) {
					mnemonicSet.add(charCode);
					mnemonicMap.put(s, charCode);
				}
			}
		}
	}

	public int getMnemonic(String s) {
		assert s != null;
		Integer result = mnemonicMap.get(s);
		if(result == null) return 0;
		else return result;
	}
}
