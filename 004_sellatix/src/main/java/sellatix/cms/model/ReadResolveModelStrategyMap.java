package sellatix.cms.model;

import sellatix.util.IReadResolveStrategy;
import sellatix.util.ReadResolveCategoryEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * The read-resolve strategies by category, model kind and strategy key (the API version the
 * model was written with). The element code registers its strategies; ModelReplacement looks
 * them up when a model is read back.
 */
public final class ReadResolveModelStrategyMap {

    private static final ReadResolveModelStrategyMap instance = new ReadResolveModelStrategyMap();

    private final Map strategies = new HashMap();

    private ReadResolveModelStrategyMap() {
    }

    public static ReadResolveModelStrategyMap getInstance() {
        return instance;
    }

    public synchronized void put(ReadResolveCategoryEnum category, ReadResolveModelEnum modelEnum,
        String strategyKey, IReadResolveStrategy strategy) {
        strategies.put(key(category, modelEnum, strategyKey), strategy);
    }

    /** @return the strategy registered under the three keys, or null */
    public synchronized IReadResolveStrategy get(ReadResolveCategoryEnum category,
        ReadResolveModelEnum modelEnum, String strategyKey) {
        return (IReadResolveStrategy) strategies.get(key(category, modelEnum, strategyKey));
    }

    private static String key(ReadResolveCategoryEnum category, ReadResolveModelEnum modelEnum, String strategyKey) {
        return category.value() + "/" + modelEnum.value() + "/" + strategyKey;
    }
}
