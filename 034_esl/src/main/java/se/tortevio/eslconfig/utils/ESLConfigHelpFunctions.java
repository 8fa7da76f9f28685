package se.tortevio.eslconfig.utils;

import se.tortevio.eslconfig.configpojo.ESLModel;

public final class ESLConfigHelpFunctions {
    private ESLConfigHelpFunctions() {
    }

    /** Saved on the server: its id is a server id (temporary ids are negative). */
    public static boolean isPersisted(ESLModel model) {
        return model.getId() != null && model.getId().getId() > 0;
    }
}
