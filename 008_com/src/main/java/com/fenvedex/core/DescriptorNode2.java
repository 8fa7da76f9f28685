/*
 * Builds a small element tree and renders it through toString as indented XML-style text. Children
 * and attributes are kept as singly linked lists with head and tail pointers, so each append is
 * constant time and output follows insertion order. The copy constructor rebuilds a node's
 * attributes and its whole subtree as new node objects.
 */
package com.fenvedex.core;

/**
 * A simple element tree node with attributes, printable as XML.
 */

public final class DescriptorNode2 {

    private String name;

    /**
     * Head of the attribute list; attrs2 is the tail that appendAttribute extends.
     */
    private Attribute attrs1;

    private Attribute attrs2;

    private DescriptorNode2 parent;

    /**
     * Head of the child list, linked through each child's next field, with child2 as the tail.
     */
    private DescriptorNode2 child1;

    private DescriptorNode2 child2;

    private DescriptorNode2 next;

    public DescriptorNode2(String name) {
        this.name = name;
    }

    /**
     * The copy has no parent and is a new root; each child copy is attached to it by appendChild.
     */
    public DescriptorNode2(DescriptorNode2 s) {
        name = s.name;

        for (Attribute a = s.attrs1; a != null; a = a.next) {
            setAttribute(a.name, a.value);
        }

        for (DescriptorNode2 c = s.child1; c != null; c = c.next) {
            DescriptorNode2 clone = new DescriptorNode2(c);
            appendChild(clone);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public DescriptorNode2 addChild(String name) {
        DescriptorNode2 child = new DescriptorNode2(name);
        appendChild(child);
        return child;
    }

    public void appendChild(DescriptorNode2 child) {
        child.parent = this;
        if (child1 == null) {
            child2 = child;
            child1 = child;
        } else {
            child2.next = child;
            child2 = child;
        }
    }

    /**
     * Values are stored as text from String.valueOf, so null becomes "null". A repeated name is
     * appended again rather than replaced, and both copies print.
     */
    public void setAttribute(String name, Object val) {
        Attribute attr = new Attribute(name, String.valueOf(val));
        appendAttribute(attr);
    }

    public void setAttribute(String name, boolean b) {
        Attribute attr = new Attribute(name, String.valueOf(b));
        appendAttribute(attr);
    }

    public void setAttribute(String name, long l) {
        Attribute attr = new Attribute(name, String.valueOf(l));
        appendAttribute(attr);
    }

    private void appendAttribute(Attribute attr) {
        if (attrs1 == null) {
            attrs2 = attr;
            attrs1 = attr;
        } else {
            attrs2.next = attr;
            attrs2 = attr;
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(256);
        writeElement(sb, 0);
        return sb.toString();
    }

    private void writeElement(StringBuilder sb, int offset) {
        // Example: node a with attribute x=1 and one child b prints <a x="1">, then <b /> at
        // offset 4, then </a>, each ended by EOL.
        StringHelper.indent(sb, offset);
        sb.append('<').append(name);
        for (Attribute a = attrs1; a != null; a = a.next) {
            sb.append(' ').append(a.name).append("=\"").append(a.value).append('"');
        }
        if (child1 == null) { // singular element
            sb.append(" />").append(ByteWriter.EOL);
        } else {
            sb.append(">").append(ByteWriter.EOL);
            offset += 4;
            for (DescriptorNode2 child = child1; child != null; child = child.next) {
                child.writeElement(sb, offset);
            }
            offset -= 4;
            StringHelper.indent(sb, offset);
            sb.append("</").append(name).append('>').append(ByteWriter.EOL);
        }
    }

    public DescriptorNode2 getParent() {
        return parent;
    }

    public DescriptorNode2 getFirstChild() {
        return child1;
    }

    /**
     * Returns the first direct child with that name, in insertion order, or null; grandchildren
     * are not searched.
     */
    public DescriptorNode2 findChild(String name) {
        for (DescriptorNode2 n = child1; n != null; n = n.next) {
            if (name.equals(n.getName())) {
                return n;
            }
        }
        return null;
    }

    static final class Attribute {

        String name;

        String value;

        Attribute next;

        public Attribute(String name_, String value_) {
            this.name = name_;
            this.value = value_;
        }

    }

}
