/*
 * Builds, once per mapped-by relationship, the text of a query that finds the owning entities
 * whose mappedBy member refers to a given object. The query runs through an executor, with a
 * result kind chosen from the declared member type. The constructor throws if the declared type
 * has no metadata or lacks the mappedBy member. Multi mode also selects the joined inverse side
 * and matches with IN; single mode compares with =.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OMember;
import com.fenvedex.spi.OType;

import java.util.List;

public final class InvMemberQuery
{
    private final AttributeRef ref;
    private boolean multi;

    private final QueryDescriptor query;
    private final int resultKind;

    //  Initialization:

    InvMemberQuery(final AttributeRef ref, boolean multi)
    {
        this.ref = ref;
        this.multi = multi;

        final MemberDef mdf = ref.getMemberDef();

        final OType type = ref.getType();
        final EntityType uty = (EntityType)ref.getDeclaredType();

        final String entityName = uty.getEntityName();

        final String mappedBy = mdf.getMappedBy();
        final ClassMetadata metadata = uty.getMetadata();
        if ( metadata == null )
        {
            throw ErrorMessages.unsupportedType.create(mdf.getType().getName(), mdf.getName()).appendMessage(" - non entity type");
        }
        final OMember member = metadata.findMember(mappedBy);

        if ( member == null )
            throw ErrorMessages.memberNotFoundInType.create(mappedBy, entityName).appendMessage(" (mapped by " + this + ")");

        StringBuilder sb = new StringBuilder(128);

        sb.append("SELECT $$owner");
        if ( multi )
            sb.append(", $$inv");
        if ( mdf.getMapKey() != null )
            sb.append(", $$owner.").append(mdf.getMapKey());

        sb.append(" FROM ").append(entityName).append(" $$owner");

        // E.g. single mode, entity Order, mappedBy customer of entity type gives SELECT $$owner
        // FROM Order $$owner WHERE $$owner.customer = ?1. Otherwise the member is joined, giving
        // JOIN $$owner.customer $$inv WHERE $$inv = ?1, or in ?1 in multi mode.
        if ( ! multi && member.getType().isEntity() )
        {
            sb.append(" WHERE $$owner.").append(mappedBy).append(" = ?1");
        }
        else
        {
            sb.append(" JOIN $$owner.").append(mappedBy);
            sb.append(" $$inv");

            sb.append(" WHERE $$inv ");
            sb.append(multi ? "in" : "=");
            sb.append(" ?1");
        }

        if ( mdf.getOrderBy() != null )
        {
            // Every comma gets an owner prefix after it; e.g. a,b becomes $$owner.a,$$owner.b.
            sb.append(" ORDER BY $$owner.").append(mdf.getOrderBy().replace(",", ",$$owner."));
        }

        query = new QueryDescriptor(sb.toString());
        // Only multi queries ask for distinct results, since the join can match one owner through
        // several elements.
        query.distinct = multi;

        // Result Kind:

        if ( type.isCollection() )
            resultKind = List.class.isAssignableFrom(type.getSysType()) ? 3 : 4;
        else if ( type.isMap() )
            resultKind = 5;
        else
            resultKind = 2;
    }

    //  Execute:

    public Object execute(AbstractQueryExecutor executor, Object inv)
    {
        // resultKind is 3 for a List-typed collection, 4 for any other collection, 5 for a map and
        // 2 otherwise.
        return executor.execute(query, inv, resultKind);
    }

    //  Printing:

    public String toString()
    {
        StringBuilder b = new StringBuilder(64);

        b.append(multi ? "[Multi]" : "[Single]").append(" ");
        b.append(query);

        return b.toString();
    }
}
