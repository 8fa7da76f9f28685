/*
 * Reads JPA annotations from classes and their members and copies what they declare onto the
 * project's metadata objects (AnnotatedType, AnnotatedMember), turning enum values into booleans
 * and integer codes or flags along the way. isManagedType and applyClassAnnotations work on a
 * type, applyMemberAnnotations on one member at a time, and the private helpers turn queries,
 * generation strategies and cascade sets into the forms those setters take. Generators declared on
 * a member are stored on the member's declaring type, so members write into shared type state.
 * Each annotation is looked up separately, so a member may receive settings from several of them
 * in one pass.
 */
package com.fenvedex.core;

import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ExcludeDefaultListeners;
import javax.persistence.ExcludeSuperclassListeners;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.MapKeyEnumerated;
import javax.persistence.MapKeyTemporal;
import javax.persistence.MappedSuperclass;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.QueryHint;
import javax.persistence.SequenceGenerator;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

/**
 * Utilities to apply JPA relevant annotations on
 * entity classes and their members.
 */
public abstract class JpaAnnotations
{
    /**
     * Checks if a class is managed by the JPA.
     *
     * @return true if it is managed class.
     */
    public static boolean isManagedType(AnnotatedType type) {
        // Returns true as soon as one of Entity, MappedSuperclass or Embeddable is present; a type
        // with none of the three is not managed.
        if (type.getAnnotation(Entity.class) != null) {
            return true;
        }
        if (type.getAnnotation(MappedSuperclass.class) != null) {
            return true;
        }
        if (type.getAnnotation(Embeddable.class) != null) {
            return true;
        }
        return false;
    }

    /**
     * Copies annotation properties from a class to its type metadata.
     */
    public static void applyClassAnnotations(AnnotatedType type) {
        // ac counts how many of the three type kinds are present. Each one found is applied to the
        // type before the check, so on a conflict the type is already partly updated when the
        // error is thrown.
        int ac = 0;
        Entity entity = type.getAnnotation(Entity.class);
        if (entity != null) {
            type.setEntityName(entity.name());
            ac++;
        }
        if (type.getAnnotation(Embeddable.class) != null) {
            type.markEmbeddable();
            ac++;
        }
        if (type.getAnnotation(MappedSuperclass.class) != null) {
            type.markMappedSuperclass();
            ac++;
        }
        // Example: a class with both @Entity and @Embeddable gives ac == 2, and the error detail
        // names both annotation classes.
        if (ac > 1) {
            throw ErrorMessages.conflictingTypeModifiers.format(type.getName()).
                    withDetail(describeAnnotations(type, Entity.class, Embeddable.class, MappedSuperclass.class));
        }
        // Cacheable(true) adds flag value 4096 and Cacheable(false) adds 8192. A class without the
        // annotation gets neither, so "not declared" stays distinct from an explicit false.
        Cacheable cache = type.getAnnotation(Cacheable.class);
        if (cache != null) {
            if (cache.value()) {
                type.addFlags(4096);
            } else {
                type.addFlags(8192);
            }
        }
        IdClass ic = type.getAnnotation(IdClass.class);
        if (ic != null) {
            type.setIdClass(ic.value());
        }
        // Both the NamedQueries container and a standalone NamedQuery are read. The container's
        // entries are added first, then the single query.
        NamedQueries namedQueries = type.getAnnotation(NamedQueries.class);
        if (namedQueries != null) {
            for (NamedQuery query : namedQueries.value()) {
                addNamedQuery(type, query);
            }
        }
        NamedQuery q = type.getAnnotation(NamedQuery.class);
        if (q != null) {
            addNamedQuery(type, q);
        }
        TableGenerator tbl = type.getAnnotation(TableGenerator.class);
        if (tbl != null) {
            type.addGenerator(new GeneratorDescriptor(tbl.name(), tbl.initialValue(), tbl.allocationSize(), null));
        }
        // The sequence generator's initial value is stored one lower than declared, while the
        // table generator's is kept as is: initialValue 1 gives 0 for a sequence and 1 for a
        // table.
        SequenceGenerator seq = type.getAnnotation(SequenceGenerator.class);
        if (seq != null) {
            type.addGenerator(new GeneratorDescriptor(seq.name(), seq.initialValue() - 1, seq.allocationSize(), null));
        }
        if (type.getAnnotation(ExcludeDefaultListeners.class) != null) {
            type.addFlags(65536);
        }
        if (type.getAnnotation(ExcludeSuperclassListeners.class) != null) {
            type.addFlags(131072);
        }
        EntityListeners listeners = type.getAnnotation(EntityListeners.class);
        if (listeners != null) {
            type.setListeners(listeners.value());
        }
    }

    /**
     * Tags the query text with the language "JPQL" and copies its hints in declared order before
     * registering it on the type.
     */
    private static void addNamedQuery(AnnotatedType type, NamedQuery nq) {
        QueryDefinition qd = new QueryDefinition(nq.name(), "JPQL", nq.query());
        for (QueryHint hint : nq.hints()) {
            qd.addHint(hint.name(), hint.value());
        }
        type.addQuery(qd);
    }

    /**
     * Copies annotation properties from a member to its metamodel.
     */
    public static void applyMemberAnnotations(AnnotatedMember member) {
        // Each annotation below is checked on its own and the calls run in the order written. When
        // two blocks both call setEager, setTargetClass or setCascade, the later block's call is
        // made last.
        int ac = 0;
        Id id = member.getAnnotation(Id.class);
        if (id != null) {
            member.addFlags(1);
            ac++;
        }
        Embedded emb = member.getAnnotation(Embedded.class);
        if (emb != null) {
            member.markEmbedded();
        }
        // EmbeddedId adds the same flag value 1 as Id and also marks the member embedded.
        if (member.getAnnotation(EmbeddedId.class) != null) {
            member.addFlags(1);
            member.markEmbedded();
            ac++;
        }
        if (member.getAnnotation(Transient.class) != null) {
            member.addFlags(6);
            ac++;
        }
        if (member.getAnnotation(Version.class) != null) {
            member.addFlags(2);
            ac++;
        }
        // STRING gives true and ORDINAL gives false; the same rule holds for MapKeyEnumerated.
        Enumerated en = member.getAnnotation(Enumerated.class);
        if (en != null) {
            member.setEnumeratedString(en.value() == EnumType.STRING);
        }
        MapKeyEnumerated m1 = member.getAnnotation(MapKeyEnumerated.class);
        if (m1 != null) {
            member.setMapKeyEnumeratedString(m1.value() == EnumType.STRING);
        }
        // DATE gives (true, false), TIME gives (false, true) and TIMESTAMP gives (false, false);
        // MapKeyTemporal follows the same rule.
        Temporal tt = member.getAnnotation(Temporal.class);
        if (tt != null) {
            member.setTemporal(tt.value() == TemporalType.DATE, tt.value() == TemporalType.TIME);
        }
        MapKeyTemporal m2 = member.getAnnotation(MapKeyTemporal.class);
        if (m2 != null) {
            member.setMapKeyTemporal(m2.value() == TemporalType.DATE, m2.value() == TemporalType.TIME);
        }
        // The strategy enum becomes an integer code through generationStrategyCode, and the
        // generator name is passed on as declared.
        GeneratedValue genValue = member.getAnnotation(GeneratedValue.class);
        if (genValue != null) {
            member.setGeneratedValue(new AutoValue(generationStrategyCode(genValue.strategy()), genValue.generator()));
        }
        // optional = false in the annotation becomes required = true on the member.
        Basic b = member.getAnnotation(Basic.class);
        if (b != null) {
            member.markBasic();
            member.setEager(b.fetch() == FetchType.EAGER);
            member.setRequired(!b.optional());
            ac++;
        }
        ElementCollection ec = member.getAnnotation(ElementCollection.class);
        if (ec != null) {
            member.markEmbedded();
            member.setTargetClass(ec.targetClass());
            member.setEager(ec.fetch() == FetchType.EAGER);
            ac++;
        }
        OneToOne one_1 = member.getAnnotation(OneToOne.class);
        if (one_1 != null) {
            member.markOneToOne();
            member.setTargetClass(one_1.targetEntity());
            member.setCascade(cascadeFlags(one_1.cascade()));
            member.setEager(one_1.fetch() == FetchType.EAGER);
            member.setRequired(!one_1.optional());
            member.setMappedBy(one_1.mappedBy());
            try {
                member.setOrphanRemoval(one_1.orphanRemoval());
            } catch (NoSuchMethodError ex) {
                // OK - attribute missing in older JPA versions
            }
            ac++;
        }
        OneToMany one_n = member.getAnnotation(OneToMany.class);
        if (one_n != null) {
            member.markOneToMany();
            // void.class is the annotation's default for targetEntity, so the target is set only
            // when it is given. OneToOne and ManyToOne, by contrast, pass their target to
            // setTargetClass every time.
            if (one_n.targetEntity() != void.class) {
                member.setTargetEntity(one_n.targetEntity());
            }
            member.setCascade(cascadeFlags(one_n.cascade()));
            member.setEager(one_n.fetch() == FetchType.EAGER);
            member.setMappedBy(one_n.mappedBy());
            try {
                member.setOrphanRemoval(one_n.orphanRemoval());
            } catch (NoSuchMethodError ex) {
                // OK - attribute missing in older JPA versions
            }
            ac++;
        }
        ManyToOne n_one = member.getAnnotation(ManyToOne.class);
        if (n_one != null) {
            member.markManyToOne();
            member.setTargetClass(n_one.targetEntity());
            member.setCascade(cascadeFlags(n_one.cascade()));
            member.setEager(n_one.fetch() == FetchType.EAGER);
            member.setRequired(!n_one.optional());
            ac++;
        }
        ManyToMany many = member.getAnnotation(ManyToMany.class);
        if (many != null) {
            member.markManyToMany();
            if (many.targetEntity() != void.class) {
                member.setTargetEntity(many.targetEntity());
            }
            member.setCascade(cascadeFlags(many.cascade()));
            member.setEager(many.fetch() == FetchType.EAGER);
            member.setMappedBy(many.mappedBy());
            ac++;
        }
        // OrderBy uses sort key kind 3 and MapKey uses kind 4. When both are present, both calls
        // are made and the MapKey call comes last.
        OrderBy ord = member.getAnnotation(OrderBy.class);
        if (ord != null) {
            member.setSortKey(3, ord.value());
        }
        MapKey mapKey = member.getAnnotation(MapKey.class);
        if (mapKey != null) {
            member.setSortKey(4, mapKey.name());
        }
        // Generators declared on a member are registered on its declaring type, with the same
        // minus-one adjustment for sequences as at type level.
        TableGenerator tbl = member.getAnnotation(TableGenerator.class);
        if (tbl != null) {
            member.getDeclaringType().addGenerator(new GeneratorDescriptor(tbl.name(), tbl.initialValue(), tbl.allocationSize(), null));
        }
        SequenceGenerator seq = member.getAnnotation(SequenceGenerator.class);
        if (seq != null) {
            member.getDeclaringType().addGenerator(new GeneratorDescriptor(seq.name(), seq.initialValue() - 1, seq.allocationSize(), null));
        }
        // Column is recorded only when unique is true; a non-unique Column is ignored here. The
        // explicit name and the member's default column name are both passed.
        Column col = member.getAnnotation(Column.class);
        if (col != null && col.unique()) {
            member.setColumn(col.name(), member.defaultColumnName(), true);
        }
    }

    /**
     * Maps IDENTITY to 2, TABLE to 3, SEQUENCE to 4 and AUTO to 1. Any other value reaches the
     * requireTrue check in the default branch.
     */
    private static int generationStrategyCode(GenerationType strategy) {
        switch (strategy) {
            case IDENTITY:
                return 2;
            case TABLE:
                return 3;
            case SEQUENCE:
                return 4;
            default:
                InternalException.requireTrue(strategy == GenerationType.AUTO);
                return 1;
        }
    }

    /**
     * ORs the flag of each cascade type. For example, {PERSIST, MERGE} gives 65536 | 131072 =
     * 196608, and an empty array gives 0.
     */
    private static int cascadeFlags(CascadeType[] cascades) {
        int flags = 0;
        for (CascadeType cascade : cascades) {
            flags |= cascadeFlag(cascade);
        }
        return flags;
    }

    /**
     * ALL returns 16711680, which is 0xFF0000; it contains every single bit used here (0x10000
     * through 0x100000), so ORing ALL with any other type still gives ALL. A constant not matched
     * by the switch reaches the DETACH check and gets 1048576.
     */
    public static int cascadeFlag(CascadeType cascade) {
        switch (cascade) {
            case PERSIST:
                return 65536;
            case MERGE:
                return 131072;
            case REMOVE:
                return 262144;
            case REFRESH:
                return 524288;
            case ALL:
                return 16711680;
        }
        try {
            InternalException.requireTrue(cascade == CascadeType.DETACH);
        } catch (NoSuchMethodError ex) {
            // OK - DETACH missing in older JPA versions
        }
        return 1048576;
    }

    /**
     * Generates annotations description details.
     *
     * @param element     The element having multiple annotations.
     * @param annotations The annotations.
     * @return a readable String describing the annotations.
     */
    private static String describeAnnotations(AnnotatedElement element, Class... annotations) {
        // Only annotations present on the element are listed. Example: Entity and Embeddable
        // present gives " (javax.persistence.Entity, javax.persistence.Embeddable)".
        StringBuilder sb = new StringBuilder(64);
        for (Class ann : annotations) {
            if (element.getAnnotation(ann) != null) {
                sb.append(sb.length() == 0 ? " (" : ", ");
                sb.append(ann.getName());
            }
        }
        sb.append(')');
        return sb.toString();
    }
}
