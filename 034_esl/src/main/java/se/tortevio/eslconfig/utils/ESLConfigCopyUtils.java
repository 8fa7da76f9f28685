package se.tortevio.eslconfig.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.atomic.AtomicInteger;

import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serialization.CustomObjectMapper;
import se.tortevio.serverapi.ec.ConfigId;

/** Deep copies of configuration objects (through their JSON form). */
public final class ESLConfigCopyUtils {
    private static final CustomObjectMapper MAPPER = new CustomObjectMapper();

    private ESLConfigCopyUtils() {
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T o) {
        try {
            return (T) MAPPER.readValue(MAPPER.writeValueAsBytes(o), o.getClass());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A copy of the presentation with its rules and conversions. */
    public static <T extends ESLFieldPresentation> T createDeepCopy(T presentation) {
        return copy(presentation);
    }

    /**
     * A copy of the model (same product) where the model, its views and fields get new ids taken
     * from the counter, counting down.
     */
    public static ESLModel createDeepCopy(ESLModel model, AtomicInteger nextTempId) {
        ESLModel c = copy(model);
        c.setProduct(model.getProduct());
        c.setId(new ConfigId(nextTempId.getAndDecrement()));
        for (ESLView v : c.getAllViews()) {
            v.setId(new ConfigId(nextTempId.getAndDecrement()));
            for (ESLField f : v.getAllFieldsImmutable()) {
                f.setId(new ConfigId(nextTempId.getAndDecrement()));
            }
        }
        return c;
    }
}
