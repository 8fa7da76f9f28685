/*
 * Applies JDO XML metadata to the same AnnotatedType and AnnotatedMember model that the annotation
 * processor fills. mapType reads class-level attributes and child elements for indexes, uniques,
 * vendor extensions, queries and fetch groups. mapMembers looks up the member for each field or
 * property element and hands it to mapMember, which reads member attributes and the collection,
 * map, element, key, value and order children. Unlike the annotation path, some boolean attributes
 * here also remove a flag when given another value, so XML can undo earlier settings. Class names
 * in attributes are resolved through the given ClassResolver relative to the type.
 */
package com.fenvedex.core;

/**
 * Collect JDO XML mapping information into type and member metadata.
 */
public abstract class JdoXmlMapper {
    
    public static void mapType(AnnotatedType type, XmlNode xml, ClassResolver resolver) {
        // Resets the identity type first when an embedded-only attribute is present, so an
        // embedded-only="false" attribute leaves it cleared again.
        if (xml.getAttribute("embedded-only") != null)
            type.setIdentityType(null);

        // For interfaces, field entries in fetch groups are skipped and only property entries are
        // collected.
        boolean isInterface = type.getType().isInterface();
        String c;

        // requires-extent="false" adds the no-extent flag and any other value removes it; a
        // missing attribute leaves the flag as it was.
        if ((c = xml.getAttribute("requires-extent")) != null) {
            if ("false".equalsIgnoreCase(c)) {
                type.addFlags(524288); // no extent
            }
            else {
                type.removeFlags(524288);
            }
        }

        if ((c = xml.getAttribute("embedded-only")) != null) {
            if ("true".equalsIgnoreCase(c)) {
                type.setEmbeddedOnly();
            }
            else {
                type.setIdentityType(null);
            }
        }

        // Same rule for detachable: "true" adds the flag, and any other value that is present
        // removes it.
        if ((c = xml.getAttribute("detachable")) != null) {
            if ("true".equalsIgnoreCase(c)) {
                type.addFlags(32); // detachable
            }
            else {
                type.removeFlags(32);
            }
        }

        // Only "true" and "false" are acted on, and neither one removes the opposite flag.
        if ((c = xml.getAttribute("cacheable")) != null) {
            if ("true".equalsIgnoreCase(c)) {
                type.addFlags(4096); // cacheable
            }
            else if ("false".equalsIgnoreCase(c)) {
                type.addFlags(8192); // not cacheable
            }
        }

        if ((c = xml.getAttribute("objectid-class")) != null) {
            type.setObjectIdClass(resolver.resolve(c, type.getType()));
        }

        XmlNode[] indexes = xml.getChildren("index");
        for (XmlNode index : indexes) {
            // Field names are used when present; property names are read only when the index lists
            // no fields.
            String[] members = index.getChildAttributes("field", "name");
            if (members.length == 0)
                members = index.getChildAttributes("property", "name");
            boolean unique = "true".equalsIgnoreCase(index.getAttribute("unique"));
            type.addIndex(new IndexDescriptor(index.getAttribute("name"), members, unique));
        }
        XmlNode[] uniques = xml.getChildren("unique");
        for (XmlNode unique : uniques) {
            String[] members = unique.getChildAttributes("field", "name");
            if (members.length == 0)
                members = unique.getChildAttributes("property", "name");
            type.addIndex(new IndexDescriptor(unique.getAttribute("name"), members, true));
        }
        XmlNode[] extensions = xml.getChildren("extension");
        for (XmlNode extension : extensions) {
            // Vendor extensions with key "index" or "unique-index" add an unnamed index over the
            // single path given in value; other keys are ignored.
            if ("objectdb".equalsIgnoreCase(extension.getAttribute("vendor-name"))) {
                String key   = extension.getAttribute("key");
                String value = extension.getAttribute("value");
                if ("index".equalsIgnoreCase(key)) {
                    type.addIndex(new IndexDescriptor(null, new String[] {value}, false));
                }
                else if ("unique-index".equalsIgnoreCase(key)) {
                    type.addIndex(new IndexDescriptor(null, new String[] {value}, true));
                }
            }
        }

        XmlNode[] queries = xml.getChildren("query");
        for (XmlNode query : queries) {
            type.addQuery(mapQuery(query));
        }

        XmlNode[] groups = xml.getChildren("fetch-group");
        for (XmlNode group : groups) {
            String name = group.getAttribute("name");
            String postLoad = group.getAttribute("post-load");
            // Same rule as in JdoAnnotations: a group named "default" with no post-load attribute
            // gives true, and any other name without post-load="true" gives false.
            boolean loadAll = "default".equalsIgnoreCase(name) ? !"false".equalsIgnoreCase(postLoad) : "true".equalsIgnoreCase(postLoad);

            String[] groups2 = group.getChildAttributes("fetch-group", "name");

            NameList<FetchPath> fp = new NameList(4);
            // Fields are gathered before properties, so the fetch paths keep that order.
            if (!isInterface)
                collectFields(group, false, fp);
            collectFields(group, true, fp);
            FetchPath[] members = new FetchPath[fp.size()];
            fp.toArray(members);

            type.addFetchGroup(new FetchGroupDescriptor(name, groups2, members, loadAll, false));
        }
    }

    /**
     * Appends one FetchPath per field or property child of the group; a missing recursion-depth
     * defaults to 1, and a non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    private static void collectFields(XmlNode group, boolean properties, NameList<FetchPath> fp) {
        XmlNode[] fields = group.getChildren(properties ? "property" : "field");
        for (XmlNode field : fields) {
            String name = field.getAttribute("name");
            String depthAtr = field.getAttribute("recursion-depth");
            int depth = depthAtr != null ? Integer.parseInt(depthAtr) : 1;
            fp.add(new FetchPath(name, depth));
        }
    }

    public static void mapMembers(AnnotatedType type, XmlNode xml, boolean properties, ClassResolver resolver) {

        XmlNode[] members = xml.getChildren(properties ? "property" : "field");
        for (XmlNode memberXml : members) {
            String name = memberXml.getAttribute("name");
            // findMember is given the XML node along with the name and kind.
            AnnotatedMember member = type.findMember(name, properties, memberXml);
            mapMember(type, member, memberXml, resolver);
        }
    }

    private static void mapMember(AnnotatedType type, AnnotatedMember member, XmlNode xml, ClassResolver resolver) {
        String c;
        // primary-key="true" takes precedence; persistence-modifier is read only when it is not
        // set, and unknown modifier values are ignored.
        if ("true".equalsIgnoreCase(xml.getAttribute("primary-key"))) {
            member.setFlag(1); // primary key
        }
        else if ((c = xml.getAttribute("persistence-modifier")) != null) {
            if ("persistent".equalsIgnoreCase(c))
                member.setFlag(3);
            else if ("transactional".equalsIgnoreCase(c))
                member.setFlag(5);
            else if ("none".equalsIgnoreCase(c))
                member.setFlag(6);
        }

        if ((c = xml.getAttribute("field-type")) != null) {
            member.setFieldType(resolver.resolve(c, type.getType()));
        }
        if ((c = xml.getAttribute("null-value")) != null) {
            // Any null-value other than "exception" sets false.
            member.setNullValueException("exception".equalsIgnoreCase(c));
        }
        if ((c = xml.getAttribute("default-fetch-group")) != null) {
            member.setDefaultFetchGroup(c);
        }
        if ((c = xml.getAttribute("embedded")) != null && "true".equalsIgnoreCase(c)) {
            member.setEmbedded();
        }

        if ((c = xml.getAttribute("dependent")) != null && "true".equalsIgnoreCase(c))
            member.setDependent(true);

        if ((c = xml.getAttribute("load-fetch-group")) != null)
            member.setRelation(2, c); // load fetch group
        if ((c = xml.getAttribute("mapped-by")) != null)
            member.setMappedBy(c);


        if ((c = xml.getAttribute("value-strategy")) != null)
            member.setValueGenerator(new AutoValue(toValueStrategy(c), xml.getAttribute("sequence")));


        // Only one of collection or array is read; when both are present, collection wins.
        XmlNode collection = xml.findChild("collection");
        if (collection == null)
            collection = xml.findChild("array");
        if (collection != null) {
            if ((c = collection.getAttribute("element-type")) != null) {
                member.setElementType(resolver.resolve(c, type.getType()));
            }

            if ((c = collection.getAttribute("embedded-element")) != null && "true".equalsIgnoreCase(c)) {
                member.setEmbedded();
            }
            if ((c = collection.getAttribute("dependent-element")) != null && "true".equalsIgnoreCase(c))
                member.setDependent(true);
        }

        XmlNode map = xml.findChild("map");
        if (map != null) {
            if ((c = map.getAttribute("key-type")) != null)
                member.setKeyType(resolver.resolve(c, type.getType()));

            if ((c = map.getAttribute("embedded-key")) != null && "true".equalsIgnoreCase(c))
                member.setEmbeddedKey();

            if ((c = map.getAttribute("dependent-key")) != null && "true".equalsIgnoreCase(c))
                member.setDependentKey();


            // Map value settings use the element setters, matching the @Value handling in
            // JdoAnnotations.
            if ((c = map.getAttribute("value-type")) != null)
                member.setElementType(resolver.resolve(c, type.getType()));

            if ((c = map.getAttribute("embedded-value")) != null && "true".equalsIgnoreCase(c))
                member.setEmbedded();
            if ((c = map.getAttribute("dependent-value")) != null && "true".equalsIgnoreCase(c))
                member.setDependent(true);
        }

        // The member's own index elements and attributes index the plain member name; element, key
        // and value children get suffixed paths such as "tags#key".
        mapIndexes(type, xml, member.getName());

        XmlNode element = xml.findChild("element");
        if (element != null)
            mapIndexes(type, element, member.getName() + "#element");

        XmlNode key = xml.findChild("key");
        if (key != null) {
            mapIndexes(type, key, member.getName() + "#key");
            // The first mapped-by descendant of key is recorded as relation kind 4.
            if ((c = key.findDescendant("mapped-by")) != null)
                member.setRelation(4, c); // key
        }

        XmlNode value = xml.findChild("value");
        if (value != null)
            mapIndexes(type, value, member.getName() + "#value");

        XmlNode order = xml.findChild("order");
        if (order != null && (c = order.findDescendant("mapped-by")) != null)
            member.setRelation(3, c); // order
    }

    /**
     * Each matching source adds its own descriptor, so indexed="true" with unique="true" adds both
     * a plain and a unique index over the same path, while indexed="unique" adds only a unique
     * one.
     */
    private static void mapIndexes(AnnotatedType type, XmlNode xml, String member) {
        XmlNode index = xml.findChild("index");
        if (index != null) {
            type.addIndex(new IndexDescriptor(index.getAttribute("name"), new String[] {member}, "true".equalsIgnoreCase(index.getAttribute("unique"))));
        }

        XmlNode unique = xml.findChild("unique");
        if (unique != null) {
            type.addIndex(new IndexDescriptor(unique.getAttribute("name"), new String[] {member}, true));
        }

        if ("true".equalsIgnoreCase(xml.getAttribute("indexed"))) {
            type.addIndex(new IndexDescriptor(null, new String[] {member}, false));
        }
        if ("true".equalsIgnoreCase(xml.getAttribute("unique")) || "unique".equalsIgnoreCase(xml.getAttribute("indexed"))) {
            type.addIndex(new IndexDescriptor(null, new String[] {member}, true));
        }
    }

    static QueryDefinition mapQuery(XmlNode xml) {
        String language = xml.getAttribute("language");
        // A missing language attribute defaults to JDOQL.
        if (language == null)
            language = "JDOQL";
        QueryDefinition definition = new QueryDefinition(xml.getAttribute("name"), language, xml.getTextContent());
        String c;
        // Option values are stored as the raw attribute strings; result-class is not resolved to a
        // class here.
        if ((c = xml.getAttribute("unmodifiable")) != null)
            definition.setOption("objectdb.jdo.unmodifiable", c);
        if ((c = xml.getAttribute("unique")) != null)
            definition.setOption("objectdb.jdo.unique", c);
        if ((c = xml.getAttribute("result-class")) != null)
            definition.setOption("objectdb.jdo.resultClass", c);
        XmlNode[] extensions = xml.getChildren("extension");
        for (XmlNode extension : extensions) {
            if ("objectdb".equalsIgnoreCase(extension.getAttribute("vendor-name"))) {
                definition.setOption(extension.getAttribute("key"), extension.getAttribute("value"));
            }
        }
        return definition;
    }

    /**
     * "native" and "autoassign" share code 1, and "identity" and "increment" share code 2,
     * consistent with the annotation version.
     */
    private static int toValueStrategy(String name) {
        if ("native".equalsIgnoreCase(name))
            return 1;
        if ("autoassign".equalsIgnoreCase(name))
            return 1;
        if ("sequence".equalsIgnoreCase(name))
            return 4;
        if ("identity".equalsIgnoreCase(name))
            return 2;
        if ("uuid-string".equalsIgnoreCase(name))
            return 5;
        if ("uuid-hex".equalsIgnoreCase(name))
            return 6;

        // only "increment" is expected here
        InternalException.check("increment".equalsIgnoreCase(name));
        return 2;
    }

}
