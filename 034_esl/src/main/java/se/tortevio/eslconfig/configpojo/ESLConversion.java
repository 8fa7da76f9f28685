package se.tortevio.eslconfig.configpojo;

import java.util.ArrayList;
import java.util.List;

import se.tortevio.eslconfig.rnc.Conversion;

/** A conversion step of a field: the conversion class (by Java class name) and its arguments. */
public class ESLConversion {
    private String clazz;
    private List<ESLConversionArgument> arguments = new ArrayList<>();

    ESLConversion() {
    }

    public ESLConversion(String clazz) {
        this.clazz = clazz;
    }

    public String getClazz() { return clazz; }
    public void setClazz(String clazz) { this.clazz = clazz; }

    public List<ESLConversionArgument> getAllArguments() {
        return arguments;
    }

    public void addArgument(ESLConversionArgument argument) {
        arguments.add(argument);
    }

    /** Sets the argument at the index, adding empty arguments up to it when needed. */
    public void setArgument(int index, ESLConversionArgument argument) {
        while (arguments.size() <= index) {
            arguments.add(new ESLConversionArgument(null, null));
        }
        arguments.set(index, argument);
    }

    /** Replaces the arguments by one empty argument per argument of the conversion. */
    public void createArguments(Conversion conversion) {
        arguments.clear();
        for (int i = 0; i < conversion.getNumArguments(); i++) {
            arguments.add(new ESLConversionArgument(null, null));
        }
    }
}
