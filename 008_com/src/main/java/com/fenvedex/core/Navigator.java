/*
 * Variable reached from an owner variable through a member. Its name is the member name and its
 * description is owner.member. Its register takes the member's type and is flagged inverse when
 * the member definition is inverse. Each navigator registers with the query context to obtain a
 * slot, and its bit set holds just that slot. The use count grows as nodes are built over it, and
 * a target variable can be attached afterwards.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OType;

/**
 * A variable based on another variable and a member relationship.
 *
 */
public abstract class Navigator extends Row {
    final Variable owner;

    final AttributeRef member;

    private Variable target;

    private final int slot;

    private final BitSet2 bits;

    private int useCount;

    Navigator(QueryContext program, Variable owner, AttributeRef member) {
        super(program, member.getMemberDef().getName(), owner.getName()+'.'+member.getMemberDef().getName(), member.getType().getSysType());
        this.owner = owner;
        this.member = member;
        if(member.getMemberDef().isInverse())
            register.flagInverse();
        register.setType(member.getType());
        // The slot identifies the navigator in its log node and is the only bit set in bits.
        this.slot = program.addNavigator(this);
        this.bits = new BitSet2();
        this.bits.set(this.slot);
    }

    public final Variable getOwner() {
        return this.owner;
    }

    public final AttributeRef getMember() {
        return this.member;
    }

    @Override
    public OType getType() {
        return this.member.getType();
    }

    public final int getSlot() {
        return this.slot;
    }

    public final BitSet2 getBits() {
        return this.bits;
    }

    public final void addUse() {
        this.useCount++;
    }

    public final int getUseCount() {
        return this.useCount;
    }

    public final void setTarget(Variable target) {
        this.target = target;
    }

    public final Variable getTarget() {
        return this.target;
    }

    public DescriptorNode2 toLogNode() {
        DescriptorNode2 node = new DescriptorNode2(this.getName());
        node.put("member", this.member.getFieldName());
        node.put("memberType", this.member.getType().getName());
        node.put("id", String.valueOf(this.slot));
        return node;
    }

    @Override
    public String toString() {
        return this.owner+"."+this.getName();
    }
}
