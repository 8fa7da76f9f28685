/*
 * Metadata record for one value generator: name, initial value, allocation size, optional factory
 * name, and the slot index once assigned. writeTo and readOne define its binary form, and readAll
 * reads a counted list of them. Equality depends on name and factory, ordering on name alone.
 */
package com.fenvedex.core;

/*
 * An entry in the global metadata describing a value generator.
 */
public final class GeneratorDescriptor extends ComponentDescriptor implements Comparable {

    /**
     * Shared zero-length result that readAll returns for an empty list.
     */
    public static final GeneratorDescriptor[] EMPTY = new GeneratorDescriptor[0];

    private final String name;
    private final long initialValue;
    private final long allocSize;
    private final String factory;

    /**
     * -1 until setSlotIx is called; readOne restores the value that was written.
     */
    private int slotIx = -1;

    public GeneratorDescriptor(String name, long initialValue, long size, String factory) {
        this.name = name;
        this.initialValue = initialValue;
        this.allocSize = size;
        this.factory = factory;
    }

    @Override
    public String getLabel() {
        return name;
    }

    public long getInitialValue() {
        return initialValue;
    }

    public long getAllocSize() {
        return allocSize;
    }

    public String getFactory() {
        return factory;
    }

    public void setSlotIx(int slotIx) {
        this.slotIx = slotIx;
    }

    public int getSlotIx() {
        return slotIx;
    }

    @Override
    public void writeTo(ByteWriter exOut, boolean global) {
        // Writes a leading marker byte, then the fields, then a 2-byte zero pad. readOne skips 1
        // byte before the fields and 2 bytes after them.
        exOut.writeByte(0);

        exOut.writeString(name);
        exOut.writeLong(initialValue);
        exOut.writeLong(allocSize);
        exOut.writeString(factory);
        exOut.writeShort(0);

        // Non-global writes store -1 instead of the slot, so reading such output gives a
        // descriptor with slot -1.
        exOut.writeInt(global?slotIx:-1);
    }

    private static GeneratorDescriptor readOne(ByteReader exIn) {
        exIn.skip(1);

        String name = exIn.readString();
        long initialValue = exIn.readLong();
        long allocSize = exIn.readLong();
        String factory = exIn.readString();

        exIn.skip(2);

        int slotIx = exIn.readInt();

        GeneratorDescriptor descriptor = new GeneratorDescriptor(name, initialValue, allocSize, factory);
        descriptor.setSlotIx(slotIx);
        return descriptor;
    }

    public static GeneratorDescriptor[] readAll(ByteReader exIn) {
        int count = exIn.readInt();
        // A zero count returns the shared EMPTY array instead of allocating one.
        if (count != 0) {
            GeneratorDescriptor[] descriptors = new GeneratorDescriptor[count];
            for (int i = 0; i < count; i++) {
                descriptors[i] = GeneratorDescriptor.readOne(exIn);
            }
            return descriptors;
        } else {
            return GeneratorDescriptor.EMPTY;
        }
    }

    public int compareTo(Object other) {
        // Natural order is by name alone, so sorting places descriptors in String.compareTo order
        // of their names.
        return name.compareTo(((GeneratorDescriptor) other).name);
    }

    @Override
    public boolean equals(Object other) {
        GeneratorDescriptor gnd = (GeneratorDescriptor) other;
        // Initial value, allocation size and slot index are not compared; ArrayUtil.deepEquals is
        // applied to the factory names, which may be null.
        return name.equals(gnd.name) && ArrayUtil.deepEquals(factory, gnd.factory);
    }

    public ElementNode toExn() {
        ElementNode node = new ElementNode("Fetch-Group", name);
        node.addTo("Name", name);
        node.addTo("Initial-Value", initialValue);
        node.addTo("Alloc-Size", allocSize);
        if (factory != null) {
            node.addTo("Factory", factory);
        }
        // The slot index is included even while it is still -1.
        node.addTo("Slot-Ix", slotIx);
        return node;
    }

    @Override
    public DescriptorNode2 describe() {
        DescriptorNode2 node = new DescriptorNode2("generator");
        node.addAttribute("name", name);
        node.addAttribute("initialValue", Long.valueOf(initialValue));
        node.addAttribute("size", Long.valueOf(allocSize));
        if (factory != null) {
            node.addAttribute("factory", factory);
        }
        node.addAttribute("slotIx",slotIx);
        return node;
    }
}
