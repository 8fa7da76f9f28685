/*
 * Builds a diagnostic ElementNode tree for one page, read against a snapshot. The root is titled
 * by page id and kind (marked, saved slot page, or free) and holds the header, a description, a
 * raw dump of the data and then content that depends on the kind. For marked pages, each entry is
 * decoded by dispatching on the page's flags and reference id to a reader for that entry layout,
 * with a dump of its bytes and position. Failures are caught at page and at entry level and added
 * as exception nodes, so a partial tree is still returned.
 */
package com.fenvedex.core;

public final class PageDumper
{

	private final Page  page;
	
	private final Snapshot  snapshot;
	
	public PageDumper(Page  page, Snapshot  snapshot) {
		this.page = page;
		this.snapshot = snapshot;
	}

	
	public ElementNode toExn() {
		ElementNode mainNode = new ElementNode("Page", null);
		try {
			StringBuilder nodeName = new StringBuilder(32);
			nodeName.append(page.getId());
			// Marked pages show their reference id and flags, and saved pages "(Slots)"; any other
			// page must be free, or requireTrue fails and the catch below records it.
			if (page.isMarked()) {
				nodeName.append(" (")
					.append(page.getRefId())
						.append("|").append(page.getFlags()).append(")");
			}
			else if (page.isSaved()) {
				nodeName.append(" (Slots)");
			}
			else {
				InternalException.requireTrue(page.isFree());
				nodeName.append(" (Free)");
			}
			mainNode.setValue(nodeName.toString());

			mainNode.addChild(page.headerInfo());
			
			mainNode.addChild(page.describe());

			// The whole page is dumped before the per-entry breakdown.
			mainNode.addChild(DataEncoder.dump("Dump", null, page.getData()));
			
			if (page.isMarked()) {
				int entryCount = page.getEntryCount();
				for (int i = 0; i < entryCount; i++) {
					mainNode.addChild(entryNode(i));
				}
			}
			else if (page.isSaved()) {
				mainNode.addChild(slotList());
			}
			else {
				InternalException.requireTrue(page.isFree());
				mainNode.addChild(new ElementNode("Free", "No Content"));
			}
		} 
		catch (Throwable cause) { 
			// A failure ends the walk but keeps the nodes built so far.
			mainNode.addChild(ExnFactory.exceptionNode(cause));
		}
		return mainNode;
	}
	
	private ElementNode slotList() {
		// Each slot is a 4-byte int, so the gap between the first two slot offsets gives the
		// count: offsets 0 and 40 give 10 slots.
		int entryCount = (page.getSlotOffset(1) - page.getSlotOffset(0)) / 4;
		
		ElementNode[] slotNodes = new ElementNode[entryCount];
		for (int i=0; i<entryCount; i++) {
			slotNodes[i] = new ElementNode(String.valueOf(i), String.valueOf(page.readInt(i)));
		}
		return new ElementNode("Slots", String.valueOf(entryCount), slotNodes);
	}

	private ElementNode entryNode(int i) {	
		// The entry index serves as both name and value.
		ElementNode entryNode = new ElementNode(Integer.valueOf(i), i);
		try {
			entryNode.addChild(positionNode(i));
			entryNode.addChild(DataEncoder.dump("Dump", null, page.getData(), page.getSlotOffset(i), page.getSlotOffset(i+1)));
			entryContent(i, entryNode);
		}
		catch (Throwable cause) {
			// Errors are caught per entry, so one bad entry does not stop the rest.
			entryNode.addChild(ExnFactory.exceptionNode(cause));
		}
		return entryNode;
	}

	private ElementNode positionNode(int i) {
		// Table-of-contents positions count back from the end of the data, 2 bytes per entry: for
		// 4096 bytes and entry 3, the end is 4090 and the start 4088.
		int posTocEnd = page.getData().length - (i<<1);
		int posToc = posTocEnd-2;
		int posEntry = page.getSlotOffset(i);
		int posEntryEnd = page.getSlotOffset(i+1);
		return new ElementNode("Position", posEntry + " -> " + posEntryEnd,
				new ElementNode("Toc-Pos", posToc), 
				new ElementNode("Toc-End-Pos", posTocEnd), 
				new ElementNode("Entry-Pos", posEntry),
				new ElementNode("Entry-End-Pos", posEntryEnd));
	}

	private void entryContent(int i, ElementNode content) {
		ByteReader input = new ByteReader(page.getData());
		input.setSnapshot(snapshot);
		// readRange sets the reader to entry i; arrayEntry and multiEntry then read until nothing
		// remains.
		page.readRange(input, i);
		// Flags take priority over refId. The reserved check runs before the specific negative
		// ids, so any id it accepts goes to multiEntry, and an id matching no case must be 0.
		if (page.getFlags() > 0) {
			entityEntry(content, input);
		}
		else {
			int refId = page.getRefId();
			if (refId > 0) {
				primaryEntry(content, input);
			}
			else if (BTreeDescriptor.isReserved(refId)) {
				multiEntry(content, input);
			}
			else if (refId == -1) {
				typeEntry(content, input);
			}
			else if (refId == -2) {
				rootEntry(content, input); 
			}
			else if (refId == -51) {
				arrayEntry(content, input);
			}
			else if (refId == -5) {
				largeEntry(content, input);
			}
			else {
				InternalException.requireTrue(refId == 0);
				btreeEntry(content, input);
			}
		}
	}
	
	private void entityEntry(ElementNode entryNode, ByteReader input) {
		Value val = ValueUtil.readValue(input);
		// An entity entry holds a key value followed by the id of the page it points to.
		int dataPage = input.readPageId();
		entryNode.setValue(val + " -> Page " + dataPage);
		entryNode.addChild(val.describe().withName("Key"));
		entryNode.addChild(ExnFactory.pageNode("Page", dataPage));		
	}
	
	private void btreeEntry(ElementNode entryNode, ByteReader input) {
		int sectionOffset = (int)readSectionOffset(input);
		BTreeDescriptor descriptor = BTreeDescriptor.read(input);
		// The section offset read first must equal the id of the descriptor that follows it.
		InternalException.requireTrue(descriptor.getId() == sectionOffset);
		entryNode.setValue(sectionOffset + " -> BTree " + descriptor.getName());
		entryNode.addChild(descriptor.describe());		
	}
	
	private void typeEntry(ElementNode entryNode, ByteReader input) {
		int typeId = (int)readSectionOffset(input);
		// A positive id only links to the type; otherwise a zero flag and global metadata follow.
		if (typeId > 0) { 
			entryNode.setValue(typeId + " -> Type #" + typeId);
			entryNode.addChild(ExnFactory.typeNode("Type", typeId));
		}
		else {
			InternalException.requireTrue(input.readFlag() == 0);
			GlobalMetadata mdata = GlobalMetadata.read(input);
			entryNode.setValue(typeId + " -> Metadata");
			entryNode.addChild(mdata.toExn());
		}
	}

	private static void rootEntry(ElementNode entryNode, ByteReader input)
	{
		Value val = ValueUtil.readValue(input);
		String description = "Root Content";
		entryNode.setValue(val + " -> Root");
		entryNode.addChild(new ElementNode(val, description, val.describe().withName("Name")));
	}

	private static void arrayEntry(ElementNode entryNode, ByteReader input)
	{
		Value key = ValueUtil.readValue(input);
		entryNode.setValue(key);
		// After the key, value arrays follow until the entry is used up, each becoming its own
		// child container.
		while (input.remaining() > 0) {
			addArrayElements(entryNode, (ValueArray)ValueUtil.readValue(input));
		}
	}

	public static void addArrayElements(ElementNode   parentNode, ValueArray   array) {
		ElementNode container = new ElementNode(null, (Object)null);
		parentNode.addChild(container);
		// The array holds name / value pairs:
		Value[] elements = array.getValues();
		// Expects an even number of values, with names at even indexes and values at odd ones; an
		// "Event" value's text names the container.
		for (int i = 0; i < elements.length; i += 2) {
			String name = elements[i].getText();
			Value elem = elements[i + 1];
			ElementNode elemNode = elem.describe();
			elemNode.withName(name);
			container.addChild(elemNode);
			if ("Event".equals(name)) {
				container.withName(elem.getText());
			}
		}
	}

	private void largeEntry(ElementNode entryNode, ByteReader input) {
		long id = readSectionOffset(input);
		entryNode.setValue("Large#" + id);
		entryNode.addChild("ID", id);
		entryNode.addChild(ExnFactory.largeNode("Real-Value", id));
	}
	
	private void primaryEntry(ElementNode entryNode, ByteReader input) {
		// The ints read before and after the key are passed to range as the start and end of the
		// key's byte dump.
		int n2Pos = input.readInt();
		Value keyField = ValueUtil.readValue(input);
		int n1Pos = input.readInt();
		ElementNode fieldNode = keyField.describe().withName("Key");
		fieldNode.addChild(range(n2Pos, n1Pos));
		entryNode.addChild(fieldNode);

		entryNode.setValue(keyField + " -> Primary Data");
		entryNode.addChild(ExnFactory.entityNode(page.getRefId(), keyField));
	}

	private void multiEntry(ElementNode entryNode, ByteReader input) {
		StringBuilder entryList = new StringBuilder(64);

		int n2 = input.readInt();
		Value keyValue = ValueUtil.readValue(input);
		int n1 = input.readInt();
		
		ElementNode keyNode = keyValue.describe().withName("Key");
		keyNode.addChild(range(n2, n1));
		entryNode.addChild(keyNode);

		// The summary shows the key, the first reference, and "..." only when more bytes follow
		// it, such as "k -> r0..." for several references.
		entryList.append(keyValue.toString()).append(" -> ");
		int refIndex = 0;
		// Each reference is read like the key, as an int, a value and an int, and gets a child
		// named by its index.
		while (input.remaining() > 0) {
			n2 = input.readInt();
			Value refValue = ValueUtil.readValue(input);
			if (refIndex == 0) {
				entryList.append(refValue);
				if (input.remaining() > 0) {
					entryList.append("...");
				}
			}
			
			n1 = input.readInt();
			ElementNode refNode = refValue.describe().withName(refIndex);
			refNode.addChild(range(n2, n1));
			entryNode.addChild(refNode);
			
			refIndex ++;
		}
		entryNode.setValue(entryList.toString());
	}

	private long readSectionOffset(ByteReader input) {
		// Unwraps the section key value to its long content.
		return SectionValue.unwrapKey(ValueUtil.readValue(input)).getValue();
	}

	private ElementNode range(int start, int end) {
		return DataEncoder.dump("Dump", null, page.getData(), start, end);
	}

}
