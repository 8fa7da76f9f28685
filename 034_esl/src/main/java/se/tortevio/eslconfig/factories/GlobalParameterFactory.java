package se.tortevio.eslconfig.factories;

import java.util.List;
import java.util.Map;

/** The server's global parameters. */
public interface GlobalParameterFactory {
    Map<String, String> getGlobalParameterMap();

    List<String> getGlobalParameterNames();
}
