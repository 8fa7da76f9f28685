package com.fenvedex.core;

/**
 * This class performs an integrity check for database Large Object Section headers.
 */
final class SectionChecker
{
    /** The Database checker */
    private final Doctor owner;

    /** The table for storing section records */
    private TempStore sectionTable;

    /** The error groups detected during all checks */
    private ObjectList errorGroups = new ObjectList(4);

    /**
     * Creates a section verifier.
     */
    SectionChecker(Doctor owner) {
        this.owner = owner;
    }

    /**
     * Creates a temp store file for recording collected sections.
     */
    void createTable() {
        sectionTable = new TempStore(Doctor.config, true, "DoctorSection_");
    }

    /**
     * Adds a new section entry into the section table.
     *
     * @param   page        The leaf page with this section entry.
     * @param   sev         The section key.
     * @param   entryData   The section data.
     */
    void addSection(Page page, SectionValue sev, byte[] entryData) {
        // Add section table entry: sibling/section+data/page
        Value[] entry = new Value[] {
            new IntValue(page.getSiblingId()),
            new KeyedBlobValue(sev, entryData),
            new IntValue(page.getId())
        };

        // Add the new entry into the section table
        sectionTable.add(new ValueArray(entry));
    }

    /**
     * Combines leaf entries into a single complete section entry.
     */
    void groupSections() {
        // Create a byte stream from the sorted section table
        ByteStream stream = sectionTable.finish();
        try {
            int sectionCount = (int)stream.size();
            // An empty table leaves nothing to group.
            if (sectionCount == 0) {
                return;
            }

            // Load the first section group
            int i = 0;
            ObjectList group = new ObjectList(32);
            SectionEntry section = new SectionEntry(stream.getValue(i));
            SectionEntry nextSection = null;

            // Enumerate all loaded sections until end of stream
            while(i < sectionCount) {
                // Collect a full group of sections
                group.add(section);

                // Navigate next sections and add them into the group
                int j = i + 1;
                while(j < sectionCount) {
                    // Load next section into memory
                    nextSection = new SectionEntry(stream.getValue(j));
                    // The sorted stream keeps the parts of one section next to each other, so a
                    // group ends at the first part with a different key.
                    if (!nextSection.hasSameKey(section)) {
                        // The section will begin a new group
                        break;
                    }

                    // This section continues the current group
                    group.add(nextSection);
                    j++;
                }

                // Completed - copy all group sections into an array and check them
                SectionEntry[] sections = new SectionEntry[group.size()];
                group.toArray(sections);
                checkGroup(sections);

                // Advance to the next section
                group.clear();
                i = j;
                // nextSection already holds the first part of the next group, and is only read
                // again when j is still below sectionCount.
                section = nextSection;
            }
        } finally {
            stream.close();
        }
    }

    /**
     * Checks a group of sibling sections.
     */
    private void checkGroup(SectionEntry[] sections) {
        // Verify that all section groups are continuous and complete
        try {
            boolean chainContinuous = true;
            boolean sectionsChanged = false;
            for(int i = 1; i < sections.length; i++) {
                // Once a part breaks the chain, chainContinuous stays false for the rest of the
                // group.
                chainContinuous &= sections[i - 1].continuesWith(sections[i]);
                sectionsChanged |= chainContinuous && sections[i].isComplete();
            }

            // Verify that the group is valid
            SectionEntry lastSection = sections[sections.length - 1];
            // The group must end with a complete part and contain exactly the declared total of
            // parts.
            chainContinuous = chainContinuous & lastSection.isComplete() & (lastSection.sectionTotal == sections.length);
            if (!chainContinuous) {
                // This is an unchained section group
                errorGroups.add(sections);
            } else if (sectionsChanged) {
                // Combine the group sections into one data array
                byte[] data = new byte[(int)lastSection.sectionSize];
                for(SectionEntry section : sections) {
                    section.copyInto(data);
                }

                // Construct the effective section as a stream
                ByteReader reader = new ByteReader(data);
                reader.setLimit(data.length);

                // Write the combined data
                owner.sectionStore.writeSection(lastSection.pageId, sections[0].pagePointer, 0, lastSection.sectionKey, reader);
            }
        } catch(RuntimeException ex) {
            // A failed rebuild is logged and the group is reported as an error rather than
            // stopping the whole check.
            Doctor.config.getLogger("doctor").log(ex);
            errorGroups.add(sections);
        }
    }

    /**
     * Reports all large section groups with errors.
     *
     * @return  <code>true</code> if there are reported errors.
     */
    boolean reportLargeSections() {
        int count = errorGroups.size();
        if (count > 0) {
            ToolOutput.println();
            ToolOutput.println("Large Sections with Errors");
            ToolOutput.println("--------------------------");

            // Print all section entries
            for(int i = 0; i < count; i++) {
                // Print the next group
                ToolOutput.println("Group #" + (i + 1) + ":");
                SectionEntry[] sections = (SectionEntry[])errorGroups.get(i);
                for(SectionEntry section : sections) {
                    ToolOutput.println(section);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A descriptor of one section entry.
     */
    static final class SectionEntry
    {
        // Section data entry
        final int pageId;
        final int sectionIndex;
        final Value sectionKey;
        final int sectionTotal;
        final long sectionOffset;
        final long sectionSize;
        final byte[] sectionPart;
        final int pagePointer;

        /**
         * Creates a descriptor of one section entry.
         */
        SectionEntry(Value sevValue) {
            // Extract sub entries from the info value entry
            Value[] entry = ((ValueArray)sevValue).getValues();
            pageId = entry[0].toInt();
            KeyedBlobValue kbv = (KeyedBlobValue)entry[1];

            // Extract section details
            SectionValue section = (SectionValue)kbv.getKey();
            sectionKey = section.getKey();
            sectionIndex = section.getIndex();
            sectionTotal = section.getTotal();
            sectionOffset = section.getOffset();
            sectionSize = section.getLength();
            sectionPart = kbv.getData();
            pagePointer = entry[2].toInt();
        }

        /**
         * Checks if two section descriptors belong to the same group.
         */
        boolean hasSameKey(SectionEntry nextSection) {
            return pageId == nextSection.pageId && sectionKey.equals(nextSection.sectionKey);
        }

        /**
         * Determines if one section entry is the previous entry of another entry.
         */
        boolean continuesWith(SectionEntry nextSection) {
            return sectionSize == nextSection.sectionSize && sectionTotal == nextSection.sectionTotal &&
                sectionIndex + 1 == nextSection.sectionIndex &&
                sectionOffset + sectionPart.length == nextSection.sectionOffset;
        }

        /**
         * Writes this section into a given byte array.
         */
        public void copyInto(byte[] data) {
            System.arraycopy(sectionPart, 0, data, (int)sectionOffset, sectionPart.length);
        }

        /**
         * Determines if this section part reaches the end of the section.
         */
        public boolean isComplete() {
            return sectionOffset + sectionPart.length == sectionSize;
        }

        /**
         * Printable string descriptor of the current section header.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(64);
            builder.append("Page#").append(pagePointer).append(' ');
            builder.append(pageId).append(':').append(sectionKey).append(' ');
            builder.append(sectionIndex);
            builder.append('/').append(sectionTotal).append(' ');
            builder.append(sectionOffset).append('+').append(sectionPart.length);
            builder.append('/').append(sectionSize);
            return builder.toString();
        }
    }
}
