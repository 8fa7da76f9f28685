package sellatix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A fixed list of words; a word's position in it stands for the word in compact encodings.
 */
public class Dictionary {

    private final Map<String, Integer> positions = new HashMap<String, Integer>();

    public Dictionary(String[] words) {
        for (int i = words.length - 1; i >= 0; i--)
            positions.put(words[i], Integer.valueOf(i));
    }

    /** @return the word's (first) position in the list, or -1 if it is not in it */
    public int getWordPosition(String word) {
        Integer pos = positions.get(word);
        return pos == null ? -1 : pos.intValue();
    }
}
