package se.tortevio.eslconfig.factories;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.Set;

import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLProduct;
import se.tortevio.eslconfig.configpojo.ESLType;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.ec.IRKeyButtonEntry;

/**
 * The whole ESL configuration of a server: products (with their models, views, fields and ESL
 * types), the IPFs and the IR key configuration. The id maps are built from the products on
 * each call.
 */
public class ESLConfig {
    private List<ESLProduct> products = new ArrayList<>();
    private Set<IPFEntry> ipfs = new LinkedHashSet<>();
    private List<IRKeyButtonEntry> irKeyConfig = new ArrayList<>();

    public List<ESLProduct> getProducts() {
        products.forEach(ESLProduct::link);
        return products;
    }

    public Set<IPFEntry> getIpfs() { return ipfs; }
    public List<IRKeyButtonEntry> getIrKeyConfig() { return irKeyConfig; }

    public Map<ConfigId, ESLProduct> getCiToESLProduct() {
        Map<ConfigId, ESLProduct> map = new LinkedHashMap<>();
        for (ESLProduct p : getProducts()) {
            map.put(p.getId(), p);
        }
        return map;
    }

    public Map<ConfigId, ESLModel> getCiToESLModel() {
        Map<ConfigId, ESLModel> map = new LinkedHashMap<>();
        for (ESLProduct p : getProducts()) {
            for (ESLModel m : p.getAllModelsIncludingDisabled()) {
                map.put(m.getId(), m);
            }
        }
        return map;
    }

    public Map<ConfigId, ESLType> getCiToESLType() {
        Map<ConfigId, ESLType> map = new LinkedHashMap<>();
        for (ESLProduct p : getProducts()) {
            for (ESLType t : p.getConnectedEslTypesImmutable()) {
                map.put(t.getId(), t);
            }
        }
        return map;
    }

    public Map<ConfigId, ESLField> getCiToESLField() {
        Map<ConfigId, ESLField> map = new LinkedHashMap<>();
        for (ESLModel m : getCiToESLModel().values()) {
            for (ESLView v : m.getAllViews()) {
                for (ESLField f : v.getAllFieldsImmutable()) {
                    map.put(f.getId(), f);
                }
            }
        }
        return map;
    }

    /** The product an ESL type (type id) is connected to, or null. */
    public ESLProduct getProduct(int eslTypeId) {
        for (ESLProduct p : getProducts()) {
            for (ESLType t : p.getConnectedEslTypesImmutable()) {
                if (t.getEslTypeId() == eslTypeId) {
                    return p;
                }
            }
        }
        return null;
    }
}
