/*
 * Reads the standard JDO annotations on a type or member and turns them into calls on
 * AnnotatedType and AnnotatedMember: flags, index and fetch-group descriptors, query definitions
 * and value generators. processType handles type-level annotations and processMember handles one
 * member. Both send index and unique annotations through the shared addIndex and addUnique
 * helpers, which register descriptors on the owning type. Container annotations such as @Indices
 * or @Queries are expanded entry by entry, and a lone annotation of the same kind is processed as
 * well, so both forms can be combined on one type. All methods are static and keep no state of
 * their own.
 */
package com.fenvedex.core;

import javax.jdo.annotations.Cacheable;
import javax.jdo.annotations.Element;
import javax.jdo.annotations.Embedded;
import javax.jdo.annotations.EmbeddedOnly;
import javax.jdo.annotations.Extension;
import javax.jdo.annotations.FetchGroup;
import javax.jdo.annotations.FetchGroups;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.Index;
import javax.jdo.annotations.Indices;
import javax.jdo.annotations.Key;
import javax.jdo.annotations.NotPersistent;
import javax.jdo.annotations.NullValue;
import javax.jdo.annotations.Order;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.PersistenceModifier;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;
import javax.jdo.annotations.Queries;
import javax.jdo.annotations.Query;
import javax.jdo.annotations.Sequence;
import javax.jdo.annotations.Transactional;
import javax.jdo.annotations.Unique;
import javax.jdo.annotations.Uniques;
import javax.jdo.annotations.Value;

/**
 * Apply JDO annotations on annotated type and member metadata.
 */
public abstract class JdoAnnotations {

    public static boolean isPersistenceCapable(AnnotatedType type) {
        return type.getAnnotation(PersistenceCapable.class) != null || type.getAnnotation(EmbeddedOnly.class) != null;
    }

    /**
     * Process JDO type annotations.
     *
     * @param type the type to process.
     */
    public static void processType(AnnotatedType type) {
        {
            PersistenceCapable annotation = (PersistenceCapable) type.getAnnotation(PersistenceCapable.class);
            if (annotation != null) {

                // The identity type is cleared whenever @PersistenceCapable is present, before its
                // remaining attributes are applied.
                type.setIdentityType(null);

                // void.class is the annotation's default, so only an object-id class that is
                // explicitly given is recorded.
                if (annotation.objectIdClass() != void.class)
                    type.setObjectIdClass(annotation.objectIdClass());

                // String attributes are compared ignoring case, and a value other than the one
                // tested leaves the type unchanged. Example: detachable="TRUE" adds flag 32, while
                // detachable="yes" adds nothing.
                if (annotation.embeddedOnly().equalsIgnoreCase("true"))
                    type.setEmbeddedOnly();

                if (annotation.requiresExtent().equalsIgnoreCase("false"))
                    type.addFlags(524288); // no extent

                if (annotation.detachable().equalsIgnoreCase("true"))
                    type.addFlags(32); // detachable
            }
        }

        // @EmbeddedOnly marks the type embedded-only without needing @PersistenceCapable, so
        // either annotation is enough.
        if (type.getAnnotation(EmbeddedOnly.class) != null) {
            type.setEmbeddedOnly();
        }

        {
            Cacheable annotation = (Cacheable) type.getAnnotation(Cacheable.class);
            if (annotation != null) {
                // Only "true" and "false" are acted on; any other value, including the empty
                // string, adds neither cacheable flag.
                if ("true".equalsIgnoreCase(annotation.value()))
                    type.addFlags(4096); // cacheable
                else if ("false".equalsIgnoreCase(annotation.value()))
                    type.addFlags(8192); // not cacheable
            }
        }

        {
            Indices annotation = (Indices) type.getAnnotation(Indices.class);
            if (annotation != null) {
                Index[] indexes = annotation.value();
                for (Index index : indexes) {
                    addIndex(type, null, index);
                }
            }
            // The single @Index is handled after the @Indices container, and addIndex ignores a
            // null argument, so a missing annotation adds nothing.
            addIndex(type, null, (Index) type.getAnnotation(Index.class));
        }

        {
            Uniques annotation = (Uniques) type.getAnnotation(Uniques.class);
            if (annotation != null) {
                Unique[] values = annotation.value();
                for (Unique value : values) {
                    addUnique(type, null, value);
                }
            }
            addUnique(type, null, (Unique) type.getAnnotation(Unique.class));
        }

        {
            FetchGroups annotation = (FetchGroups) type.getAnnotation(FetchGroups.class);
            if (annotation != null) {
                FetchGroup[] groups = annotation.value();
                for (FetchGroup group : groups) {
                    addFetchGroup(type, group);
                }
            }
            // Unlike the index case, the lone fetch group and query are null-checked here because
            // addFetchGroup and addQuery read from their argument without a check.
            FetchGroup group = (FetchGroup) type.getAnnotation(FetchGroup.class);
            if (group != null) {
                addFetchGroup(type, group);
            }
        }

        {
            Queries annotation = (Queries) type.getAnnotation(Queries.class);
            if (annotation != null) {
                Query[] queries = annotation.value();
                for (Query query : queries) {
                    addQuery(type, query);
                }
            }
            Query query = (Query) type.getAnnotation(Query.class);
            if (query != null) {
                addQuery(type, query);
            }
        }

        {
            Sequence annotation = (Sequence) type.getAnnotation(Sequence.class);
            if (annotation != null) {
                // The generator name joins the type's simple class name with the sequence name, so
                // equal sequence names on different classes give distinct generator names; the
                // numeric arguments are fixed.
                String name = StringHelper.join(StringHelper.simpleName(type.getClassName()), annotation.name());
                type.addGenerator(new GeneratorDescriptor(name, 0L, 50L, annotation.factoryClass().getName()));
            }
        }
    }

    private static void addFetchGroup(AnnotatedType type, FetchGroup group) {
        String name = group.name();
        String postLoad = group.postLoad();
        // The group named default loads all unless postLoad is "false"; any other group loads all
        // only when postLoad is "true". Example: name "default" with postLoad "" gives true, name
        // "summary" with postLoad "" gives false.
        boolean loadAll = "default".equalsIgnoreCase(name) ? !"false".equalsIgnoreCase(postLoad) : "true".equalsIgnoreCase(postLoad);
        Persistent[] members = group.members();
        FetchPath[] nodes = new FetchPath[members.length];
        // The array is filled from the last index down, and each FetchPath keeps the position of
        // its @Persistent entry, pairing that entry's name with its recursion depth.
        for (int i=nodes.length; i-->0; ) {
            nodes[i] = new FetchPath(members[i].name(), members[i].recursionDepth());
        }
        type.addFetchGroup(new FetchGroupDescriptor(name, group.fetchGroups(), nodes, loadAll, false));
    }

    private static void addQuery(AnnotatedType type, Query query) {
        QueryDefinition definition = new QueryDefinition(query.name(), query.language(), query.value());
        // Non-empty unmodifiable text is stored as an option exactly as written; empty text adds
        // no option.
        if (query.unmodifiable().length() > 0)
            definition.setOption("objectdb.jdo.unmodifiable", query.unmodifiable());
        // Likewise, a non-empty unique value is passed on as given.
        if (query.unique().length() > 0)
            definition.setOption("objectdb.jdo.unique", query.unique());
        // The result class is stored by Class.getName(), so this option always holds a string, the
        // same form mapQuery reads from XML.
        if (query.resultClass() != void.class)
            definition.setOption("objectdb.jdo.resultClass", query.resultClass().getName());
        // Only extensions whose vendor name equals the tested literal, ignoring case, are copied
        // as raw key/value options; all others are dropped.
        for (Extension extension : query.extensions()) {
            if ("objectdb".equalsIgnoreCase(extension.vendorName())) {
                definition.setOption(extension.key(), extension.value());
            }
        }
        type.addQuery(definition);
    }

    public static void processMember(AnnotatedMember member) {
        PrimaryKey primaryKey = (PrimaryKey) member.getAnnotation(PrimaryKey.class);
        if (primaryKey != null)
            member.setFlag(1); // primary key

        Persistent persistent = (Persistent) member.getAnnotation(Persistent.class);
        if (persistent != null) {
            // primaryKey="true" on @Persistent marks a primary key even without @PrimaryKey; when
            // @PrimaryKey is present, the persistence modifier is not applied at all.
            if (persistent.primaryKey().equalsIgnoreCase("true"))
                member.setFlag(1); // primary key
            else if (primaryKey == null) {
                PersistenceModifier modifier = persistent.persistenceModifier();
                // Every modifier other than NONE and TRANSACTIONAL, including the unspecified
                // default, sets flag 3.
                if (modifier == PersistenceModifier.NONE)
                    member.setFlag(6); // none
                else if (modifier == PersistenceModifier.TRANSACTIONAL)
                    member.setFlag(5); // transactional
                else
                    member.setFlag(3); // persistent
            }

            // Only the first listed type is used; any further entries are ignored.
            if (persistent.types().length > 0)
                member.setFieldType(persistent.types()[0]);
            // Called whenever @Persistent exists, so every null-value setting other than EXCEPTION
            // passes false.
            member.setNullValueException(persistent.nullValue() == NullValue.EXCEPTION);
            String defaultGroup = persistent.defaultFetchGroup();
            // An empty defaultFetchGroup leaves the member's setting untouched.
            if (defaultGroup.length() > 0)
                member.setDefaultFetchGroup(defaultGroup);

            // Embedding the field itself, its elements or its values all lead to the same
            // setEmbedded call; only keys have a separate setter.
            if ("true".equalsIgnoreCase(persistent.embedded())
            ||  "true".equalsIgnoreCase(persistent.embeddedElement())
            ||  "true".equalsIgnoreCase(persistent.embeddedValue()))
                member.setEmbedded();
            if ("true".equalsIgnoreCase(persistent.embeddedKey()))
                member.setEmbeddedKey();

            if ("true".equalsIgnoreCase(persistent.dependent())
            ||	"true".equalsIgnoreCase(persistent.dependentElement())
            ||	"true".equalsIgnoreCase(persistent.dependentValue())) {
                member.setDependent(true);
            }
            if ("true".equalsIgnoreCase(persistent.dependentKey()))
                member.setDependentKey();

            // loadFetchGroup and mappedBy are passed on even when empty, since there is no length
            // check here.
            member.setRelation(2, persistent.loadFetchGroup()); // load fetch group
            member.setMappedBy(persistent.mappedBy());

            IdGeneratorStrategy strategy = persistent.valueStrategy();
            // UNSPECIFIED means no generator; any other strategy becomes a numeric code through
            // toValueStrategy and is paired with the sequence name.
            if (strategy != IdGeneratorStrategy.UNSPECIFIED) {
                member.setValueGenerator(new AutoValue(toValueStrategy(strategy), persistent.sequence()));
            }
        } else {
            // @Transactional is only checked when @Persistent is absent.
            if (member.getAnnotation(Transactional.class) != null)
                member.setFlag(5); // transactional
        }

        // @NotPersistent and @Embedded are applied after everything read from @Persistent, so
        // their calls always come last.
        if (member.getAnnotation(NotPersistent.class) != null)
            member.setFlag(6); // none

        if (member.getAnnotation(Embedded.class) != null)
            member.setEmbedded();

        {
            Element annotation = (Element) member.getAnnotation(Element.class);
            if (annotation != null) {
                if (annotation.types().length > 0)
                    member.setElementType(annotation.types()[0]);
                if ("true".equalsIgnoreCase(annotation.embedded()))
                    member.setEmbedded();
                if ("true".equalsIgnoreCase(annotation.dependent()))
                    member.setDependent(true);

                String indexName = annotation.index();
                // Index paths are the member name plus a suffix, so a field "tags" gives
                // "tags#element". unique="true" or indexed="unique" makes a unique index;
                // otherwise indexed="true" or a non-empty index name makes a plain one.
                if ("true".equalsIgnoreCase(annotation.unique()) || "unique".equalsIgnoreCase(annotation.indexed())) {
                    member.addIndex(indexName, member.getName() + "#element", true);
                } else if ("true".equalsIgnoreCase(annotation.indexed()) || indexName.length() > 0) {
                    member.addIndex(indexName, member.getName() + "#element", false);
                }
            }
        }

        {
            Key annotation = (Key) member.getAnnotation(Key.class);
            if (annotation != null) {
                if (annotation.types().length > 0)
                    member.setKeyType(annotation.types()[0]);
                if ("true".equalsIgnoreCase(annotation.dependent()))
                    member.setDependentKey();
                if ("true".equalsIgnoreCase(annotation.embedded()))
                    member.setEmbeddedKey();

                String indexName = annotation.index();
                // Same rule as for elements, with the "#key" suffix.
                if ("true".equalsIgnoreCase(annotation.unique()) || "unique".equalsIgnoreCase(annotation.indexed())) {
                    member.addIndex(indexName, member.getName() + "#key", true);
                } else if ("true".equalsIgnoreCase(annotation.indexed()) || indexName.length() > 0) {
                    member.addIndex(indexName, member.getName() + "#key", false);
                }
            }
        }

        {
            Value annotation = (Value) member.getAnnotation(Value.class);
            if (annotation != null) {
                // Map values use the same element-type, dependent and embedded setters as
                // collection elements, so @Value and @Element on one member write the same
                // settings.
                if (annotation.types().length > 0)
                    member.setElementType(annotation.types()[0]);
                if ("true".equalsIgnoreCase(annotation.dependent()))
                    member.setDependent(true);
                if ("true".equalsIgnoreCase(annotation.embedded()))
                    member.setEmbedded();

                String indexName = annotation.index();
                if ("true".equalsIgnoreCase(annotation.unique()) || "unique".equalsIgnoreCase(annotation.indexed())) {
                    member.addIndex(indexName, member.getName() + "#value", true);
                } else if ("true".equalsIgnoreCase(annotation.indexed()) || indexName.length() > 0) {
                    member.addIndex(indexName, member.getName() + "#value", false);
                }
            }
        }

        {
            Order annotation = (Order) member.getAnnotation(Order.class);
            if (annotation != null) {
                // The order's mapped-by is recorded as relation kind 3, the same kind JdoXmlMapper
                // uses for an order element.
                member.setRelation(3, annotation.mappedBy()); // order
            }
        }

        // Passing the member lets an annotation that lists no members fall back to this member's
        // name.
        addIndex(member.getOwner(), member, (Index) member.getAnnotation(Index.class));
        addUnique(member.getOwner(), member, (Unique) member.getAnnotation(Unique.class));
    }

    private static void addIndex(AnnotatedType type, AnnotatedMember member, Index index) {
        if (index != null) {

            String[] members = index.members();
            if (members.length == 0) {
                if (member == null) {
                    // A type-level index that names only columns is skipped without error; one
                    // with neither members nor columns throws an incomplete-definition error.
                    if (index.columns().length > 0) {
                        return;
                    }
                    throw ErrorMessages.incompleteDefinition.create("index '" + index.name() + '\'', " type '" + type.getClassName() + '\'').withDetail(" (no path is specified)");
                }
                // Example: @Index with no members on field "price" becomes an index over
                // {"price"}.
                members = new String[]{ member.getName() };
            }

            type.addIndex(new IndexDescriptor(index.name(), members, index.unique().equalsIgnoreCase("true")));
        }
    }

    /**
     * Resolves paths the same way as addIndex, but the descriptor is always unique, whatever the
     * annotation holds.
     */
    private static void addUnique(AnnotatedType type, AnnotatedMember member, Unique unique) {
        if (unique != null) {

            String[] members = unique.members();
            if (members.length == 0) {
                if (member == null) {
                    if (unique.columns().length > 0) {
                        return;
                    }
                    throw ErrorMessages.incompleteDefinition.create("unique " + unique.name(), type.getClassName(), "No path specified");
                }
                members = new String[]{ member.getName() };
            }

            type.addIndex(new IndexDescriptor(unique.name(), members, true));
        }
    }

    /**
     * Maps JDO strategies to numeric codes; IDENTITY and INCREMENT share code 2, as do "identity"
     * and "increment" in the XML mapper.
     */
    private static int toValueStrategy(IdGeneratorStrategy strategy) {
        switch (strategy) {
        case IDENTITY:
            return 2;
        case SEQUENCE:
            return 4;
        case UUIDSTRING:
            return 5;
        case UUIDHEX:
            return 6;
        case NATIVE:
            return 1;
        default:
            // Callers exclude UNSPECIFIED, so INCREMENT is the one case left, and that test is
            // handed to InternalException.check.
            InternalException.check(strategy == IdGeneratorStrategy.INCREMENT);
            return 2;
        }
    }

}
