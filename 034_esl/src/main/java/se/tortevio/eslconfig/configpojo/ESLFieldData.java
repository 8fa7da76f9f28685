package se.tortevio.eslconfig.configpojo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * What a label shows: per register (label page), the text each shown field gets and the
 * presentation it is shown with; plus whether the LED flashes and the page is inverted.
 */
public class ESLFieldData {

    /** The text of a field and the presentation that shows it. */
    public static class EslFieldPresentationInfo {
        private final String text;
        private final ESLFieldPresentation presentation;

        public EslFieldPresentationInfo(String text, ESLFieldPresentation presentation) {
            this.text = text;
            this.presentation = presentation;
        }

        public String getText() { return text; }
        public ESLFieldPresentation getPresentation() { return presentation; }

        @Override
        public String toString() {
            return text;
        }
    }

    private final Map<Integer, Map<ESLField, EslFieldPresentationInfo>> registers = new LinkedHashMap<>();
    private boolean flashLed;
    private boolean inverted;

    public void put(int register, ESLField field, EslFieldPresentationInfo info) {
        registers.computeIfAbsent(register, r -> new LinkedHashMap<>()).put(field, info);
    }

    /** Registers in the order they were filled. */
    public Set<Integer> getRegisters() {
        return registers.keySet();
    }

    /** The field data of the register; empty when it has none. */
    public Map<ESLField, EslFieldPresentationInfo> getFieldData(Integer register) {
        Map<ESLField, EslFieldPresentationInfo> m = registers.get(register);
        return m == null ? new LinkedHashMap<>() : m;
    }

    public boolean isFlashLed() { return flashLed; }
    public void setFlashLed(boolean flashLed) { this.flashLed = flashLed; }
    public boolean isInverted() { return inverted; }
    public void setInverted(boolean inverted) { this.inverted = inverted; }
}
