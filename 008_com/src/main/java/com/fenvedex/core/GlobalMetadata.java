/*
 * Holds the global named queries and generator descriptors, each keyed by label, plus an ordered
 * list of listener entries. write and read move all three through a byte stream in a fixed order,
 * and differsFrom compares each kind with ArrayUtil.bytesEqual.
 */
package com.fenvedex.core;

/*
 * Global metadata: named queries, value generators and listeners.
 */
public final class GlobalMetadata implements ExNode {

    /**
     * Keyed by label, so adding a second entry with the same label replaces the first; listeners
     * have no key and keep duplicates.
     */
    private final ObjectMap queries = new ObjectMap(5,1.0f);
    private final ObjectMap generators = new ObjectMap(5,1.0f);
    private final ObjectList listeners = new ObjectList(4);

    public boolean differsFrom(GlobalMetadata other) {
        boolean mod = false;
        // When this metadata holds nothing the result is false without looking at other; the
        // non-short-circuit | runs all three comparisons otherwise.
        if (!isEmpty()) {
            mod |= !ArrayUtil.bytesEqual(getGenerators(), other.getGenerators())
                    | !ArrayUtil.bytesEqual(getQueries(), other.getQueries())
                    | !ArrayUtil.bytesEqual(getListeners(), other.getListeners());
        }
        return mod;
    }

    private boolean isEmpty() {
        return queries.isEmpty() && generators.isEmpty() && listeners.isEmpty();
    }

    public void addQuery(QueryDefinition query) {
        queries.put(query.getLabel(), query);
    }

    public QueryDefinition[] getQueries() {
        QueryDefinition[] queryArray = new QueryDefinition[queries.size()];
        queries.toArray(queryArray);
        return queryArray;
    }

    public void addGenerator(GeneratorDescriptor descriptor) {
        generators.put(descriptor.getLabel(), descriptor);
    }

    public GeneratorDescriptor[] getGenerators() {
        GeneratorDescriptor[] generatorArray = new GeneratorDescriptor[generators.size()];
        generators.toArray(generatorArray);
        return generatorArray;
    }

    public void addListener(ListenerInfo listener) {
        listeners.add(listener);
    }

    public ListenerInfo[] getListeners() {
        ListenerInfo[] listenerArray = new ListenerInfo[listeners.size()];
        listeners.copyInto(listenerArray);
        return listenerArray;
    }

    public void write(ByteWriter exOut) {
        // Order is queries, generators, listeners; read consumes the sections in the same order,
        // so the two must change together.
        ComponentDescriptor.writeAll(getQueries(), exOut, true);
        ComponentDescriptor.writeAll(getGenerators(), exOut, true);
        ComponentDescriptor.writeAll(getListeners(), exOut, true);
    }

    public static GlobalMetadata read(ByteReader exIn) {
        GlobalMetadata metadata = new GlobalMetadata();
        QueryDefinition[] queries = QueryDefinition.readAll(exIn);
        // Entries go back through addQuery and addGenerator, which key them by label again, so
        // duplicate labels in the stream leave only the last one.
        for (QueryDefinition query : queries) {metadata.addQuery(query);}
        GeneratorDescriptor[] generators = GeneratorDescriptor.readAll(exIn);
        for (GeneratorDescriptor generator : generators) {metadata.addGenerator(generator);}
        ListenerInfo[] listeners = ListenerInfo.readAll(exIn);
        for (ListenerInfo listener : listeners) {metadata.addListener(listener);}
        return metadata;
    }

    public ElementNode toExn() {
        ElementNode node = new ElementNode("Global-Metadata", null);
        node.addArray("Queries", getQueries());
        node.addArray("Generators", getGenerators());
        node.addArray("Listeners", getListeners());
        return node;
    }
}
