package se.tortevio.eslconfig;

import java.util.Properties;

/** Settings of field data generation. */
public class ESLProperties extends Properties {
    private static final long serialVersionUID = 1L;

    /** The defaults: text longer than a segment field is cut. */
    public void loadDefaultESLProperties() {
        setProperty("truncateSegmentText", "true");
    }
}
