/*
 * Value holder for one fetch path string and its depth, written to and read back from a byte
 * stream and shown as an element node or a log descriptor.
 */
package com.fenvedex.core;

/*
 * A fetch group component that holds a fetch path and its depth.
 */
public final class FetchPath extends ComponentDescriptor {

    public static final FetchPath[] EMPTY = new FetchPath[0];

    private final String path;
    private final int depth;

    public FetchPath(String path, int depth) {
        this.path = path;
        this.depth = depth;
    }

    public String getPath() {
        return path;
    }

    public int getDepth() {
        return depth;
    }

    @Override
    public void writeTo(ByteWriter exOut, boolean global) {
        // The layout is marker byte, path, marker byte, depth; readOne skips the two marker bytes
        // at the same positions, so both methods must change together.
        exOut.writeByte(0);
        exOut.writeString(path);
        exOut.writeByte(0);
        exOut.writeInt(depth);
    }

    private static FetchPath readOne(ByteReader exIn) {
        exIn.skip(1);
        String path = exIn.readString();
        exIn.skip(1);
        int depth = exIn.readInt();
        return new FetchPath(path, depth);
    }

    static FetchPath[] readAll(ByteReader exIn) {
        // Expects an int count ahead of the entries; a count of 0 yields a new empty array rather
        // than EMPTY.
        int count = exIn.readInt();
        FetchPath[] paths = new FetchPath[count];
        for (int i = 0; i < count; i++) {
            paths[i] = FetchPath.readOne(exIn);
        }
        return paths;
    }

    public ElementNode toExn() {
        return new ElementNode(path, depth);
    }

    @Override
    public DescriptorNode2 describe() {
        DescriptorNode2 node = new DescriptorNode2("fetchPath");
        node.addAttribute("path", path);
        node.addAttribute("depth", String.valueOf(depth));
        return node;
    }
}
