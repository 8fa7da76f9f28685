package com.fenvedex.core;

/**
 * Applies updates to the B-trees of a storage.
 */
public final class BTreeUpdateTask extends Task {

	private final PageSession storage;
	private TaskExecutor executor;
	private final IndexFactory lockFile;

	// the tree descriptors, copied before the first change:
	private IntObjectMap trees;
	private final int[] treeIds;
	private TempStore writeTask;
	private final ByteStream largeTask;
	private final LockList largeSource;
	private TempStore largeUpdate;
	private LongObjectMap largeValues;
	private ObjectList errors;


	//------------------------------------------------------------------------------
	//--- constructors
	//------------------------------------------------------------------------------


	/**
	 * Initialization constructor.
	 */
	public BTreeUpdateTask(final PageSession storage) {
		super(null, 50L);

		this.storage = storage;
		trees = storage.getState().getTrees();
		executor = storage.getEnvironment().getExecutor();
		lockFile = null;

		treeIds = null;
		largeTask = null;
		largeSource = null;

		// add all the internal trees:
		addTree(new BTreeDescriptor(-1, "@types", 1, true, true, true));
		addTree(new BTreeDescriptor(-2, "@roots", 1, true, false, true));
		addTree(createLogTree());
		addTree(new BTreeDescriptor(-5, "@large", 1, true, true, true));
	}


	public static BTreeDescriptor createLogTree(){
		return new BTreeDescriptor(-51, "@log", 1, false, true, true);
	}


	/**
	 * Constructor with a stream of updates, tree descriptors to add and trees to clean.
	 */
	public BTreeUpdateTask(final PageSession storage, final ByteStream largeTask,
		final BTreeDescriptor[] descriptors, final int[] treeIds, final int[] pageIndexes) {

		super(null, 50L);
		this.storage = storage;
		trees = storage.getState().getTrees();
		executor = storage.getEnvironment().getExecutor();
		lockFile = null;

		// Page indexes are written before the trees map is copied, in the constructor itself
		// rather than in execute.
		if (pageIndexes != null) {
			storage.writePageIndexes(pageIndexes);
		}

		final IntObjectMap current;
		current = this.storage.getState().getTrees();
		// Copies the map at once, so execute always rebuilds and installs a new state for this
		// constructor.
		trees = new IntObjectMap(current);

		this.treeIds = treeIds;

		if (descriptors != null) {
			for (final BTreeDescriptor descriptor : descriptors) {
				addTree(descriptor);
			}
		}

		this.largeTask = largeTask;
		largeSource = null;
	}


	/**
	 * Constructor with a lock file and a list of update streams.
	 */
	public BTreeUpdateTask(final PageSession storage, final IndexFactory lockFile,
		final LockList lockList) {

		super(null, 50L);
		this.storage = storage;
		trees = storage.getState().getTrees();
		executor = storage.getEnvironment().getExecutor();
		this.lockFile = lockFile;

		treeIds = null;
		largeTask = null;
		largeSource = lockList;
	}


	//------------------------------------------------------------------------------
	//--- execution
	//------------------------------------------------------------------------------


	@Override
	public final void execute() {
		if (largeTask != null) {
			applyTask(largeTask);
		}

		if (largeSource != null) {
			final ByteStream[] streams = largeSource.toArray();
			for (final ByteStream stream : streams) {
				applyTask(stream);
			}
		}

		// Raised priority after the initial streams, before the lock list and large values are
		// applied.
		setPriority(1);

		// apply all the updates in the lock list:
		if (lockFile != null) {
			final LockList locks = lockFile.getLocks();
			if (locks != null) {
				for (final ByteStream stream : locks.toArray()) {
					// Empty streams are skipped so they do not create root pages for their trees.
					if (stream.size() > 0L) {
						applyTask(stream);
					}
				}
				setPriority(1);
			}
		}

		// save all large values of this task:
		if (largeUpdate != null || (largeValues != null && !largeValues.isEmpty())) {
			if (largeUpdate == null) {
				largeUpdate = new TempStore(storage.getEnvironment(), true, "UpdateTask_Large1_");
			}

			// write all the new large values:
			if (largeValues != null) {
				final LongObjectMap.Entry[] entries = new LongObjectMap.Entry[largeValues.size()];
				largeValues.toArray(entries);
				final ExpandableByteArray buffer = new ExpandableByteArray(256);
				for (final LongObjectMap.Entry entry : entries) {
					buffer.reset(0);
					((Value)entry.value).write(buffer);

					final PartUpdate update;
					update = new PartUpdate(1, new LongValue(entry.key), 0L, buffer.toByteArray());
					largeUpdate.addUpdate(update, storage.getFile().getNextId(), false);
				}
			}

			final ByteStream stream = largeUpdate.toByteStream();

			// large values are written to tree -5:
			try {
				stream.setType(-5);
				applyTask(stream);
			} finally {
				stream.close();
			}
		}

		// if the trees map was replaced or trees were cleaned, write the descriptors
		// and install a new state:
		final StoreState state = storage.getState();

		// Runs after all data streams because rebuildTrees writes the descriptors whose root pages
		// may have been changed by those streams.
		if (trees != state.getTrees() || treeIds != null) {
			rebuildTrees();

			storage.setState(new StoreState(storage.getFile(),
					state.getRootPointer(), state.getRootPage(), trees));
		}

		// Collected errors are thrown only after all updates are applied and the new state is
		// installed.
		throwErrors();
	}


	@Override
	public void cleanup() {
		// close the temporary stores and release the locks:
		if (writeTask != null) {
			writeTask.close();
		}

		if (lockFile != null) {
			lockFile.release();
		}

		if (largeUpdate != null) {
			largeUpdate.close();
		}
	}


	//------------------------------------------------------------------------------
	//--- internal methods
	//------------------------------------------------------------------------------


	private void applyTask(final ByteStream stream) {
		final int treeId = stream.getTreeId();
		BTreeDescriptor tree = (BTreeDescriptor) trees.get(treeId);
		if (tree == null) {
			throw ErrorMessages.unexpectedDatabaseState.create("BTree " + treeId + " is not found");
		}

		final int rootPage = tree.getRootPage();
		final PageSession session = storage;
		final Page page;
		// A tree with no root page gets one on first use: missing slots are allocated on a copy of
		// the descriptor, and the copy replaces the original through addTree.
		if (rootPage < 0) {
			// the tree has no root page yet, so allocate one:
			final BTreeDescriptor copy;
			copy = tree.copy();

			if (copy.getPageSlot() < 0) {
				copy.setPageSlot(session.allocateSpace(false));
			}

			if (copy.getObjectSlot() < 0) {
				copy.setObjectSlot(session.allocateSpace(false));
			}

			page = session.allocatePage();
			page.open();
			page.setTreeId(treeId);
			page.close();

			btreeRootSet(copy, page, session);

			addTree(copy);
			tree = copy;
		} else {
			// load the root page from the file:
			page = session.loadPage(rootPage);
		}

		// For trees with positive ids, any leading value in the stream is reported as a duplicate
		// primary key.
		if (treeId > 0) {
			final Value value = stream.readValue();
			if (value != null) {
				throw ErrorMessages.duplicatePrimaryKeyInstance.create(
							tree.getName(), ((BTreeOperation)value).getKeyObject().toString());
			}
		}

		// apply the updates in a separate task:
		final UpdateRootTask rootTask;
		rootTask = new UpdateRootTask(BTreeUpdateTask.this, session, lockFile, tree, page, stream);
		executor.submit(rootTask);
	}


	// sets the new root page of the tree and marks its page slot:
	private static void btreeRootSet(final BTreeDescriptor tree, final Page page, final PageSession session) {
		tree.setRootPage(page.getId());
		session.getRootPage().setInt(tree.getPageSlot(), 1);
	}


	/**
	 * Writes the tree descriptors to tree 0, after cleaning the trees listed in treeIds.
	 */
	private void rebuildTrees() {
		writeTask = new TempStore(storage.getEnvironment(), true, "UpdateTask_BTree_");

		// cleanup trees:
		if (treeIds != null && !skipDirty) {
			// Each listed tree has its entry in tree 0 erased and its pages deleted; descriptors
			// are then rewritten from the trees map.
			for (final int i : treeIds) {
				final BTreeDescriptor tree = (BTreeDescriptor) trees.lookup(i);

				// erase all data of this tree:
				writeTask.add(new PartUpdate(4, new IntValue(i), 0L, null));

				if (tree != null) {
					final int rootPage = tree.getRootPage();
					if (rootPage > 0) {
						(new PageDeleteTask(BTreeUpdateTask.this, storage, rootPage)).execute();
					}
					trees.remove(i);
				}
			}
		}

		final ExpandableByteArray buffer = new ExpandableByteArray(256);
		final BTreeDescriptor[] descriptors = new BTreeDescriptor[trees.size()];
		trees.toArray(descriptors);
		for (final BTreeDescriptor tree : descriptors) {
			buffer.reset(0);
			tree.write(buffer);

			final PartUpdate update;
			update = new PartUpdate(3, IntValue.of(tree.getId()), 0L, buffer.buffer(), buffer.size());
			writeTask.add(update);
		}

		final ByteStream stream = writeTask.toByteStream();

		stream.setType(0);
		try {
			applyTask(stream);
		} finally {
			stream.close();
		}
	}


	public static boolean skipDirty = false;


	public final void addTree(final BTreeDescriptor tree) {
		// copy the shared map before the first change:
		final IntObjectMap map = storage.getState().getTrees();
		if (trees == map) {
			trees = new IntObjectMap(map);
		}

		trees.put(tree.getId(), tree);
		((Store)storage.getFile()).refresh();
	}


	/**
	 * Save given value in the large values map and return a new ID.
	 */
	public final long addValue(final Value val) {
		long id;
		synchronized (storage) {
			final Page page = storage.getRootPage();
			// The counter at offset 20 of the root page holds the last assigned id; the lock on
			// storage keeps ids unique across concurrent callers.
			id = page.readLong(20) + 1;
			page.writeLong(20, id);
			if (largeValues == null) {
				largeValues = new LongObjectMap(11, 0.5f);
			}
			largeValues.put(id, val);
		}
		return id;
	}


	/**
	 * Mark the given value ID to be deleted with this update.
	 */
	public final void markLarge(final long id) {
		synchronized (storage) {
			// a value added by this task needs no delete:
			if (largeValues != null) {
				if (largeValues.lookup(id) != null) {
					return;
				}
			}

			if (largeUpdate == null) {
				largeUpdate = new TempStore(storage.getEnvironment(), true, "UpdateTask_Large2_");
			}

			largeUpdate.addUpdate(new PartUpdate(4,
					new LongValue(id), 0L, null), storage.getFile().getNextId(), true);
		}
	}


	/**
	 * Sets the value of the given large value reference.
	 */
	public final void resolveValue(final LargeValueRef ref) {
		ref.setValue(getValue(ref.getId()));
	}


	public long addLargeValue(final long id) {
		return addValue(getValue(id));
	}


	private Value getValue(final long id) {
		Value val;
		synchronized (storage) {
			// get the value added by this task, or load it from the file:
			val = null;
			if (largeValues != null) {
				val = (Value) largeValues.get(id);
			}

			if (val == null) {
				// Falls back to the stored value as of the session's previous id; a missing value
				// fails the internal check.
				val = ((Store)storage.getFile()).loadValue(id, storage.getPreviousId());
			}
			InternalException.check(val != null);
		}
		return val;
	}



	//------------------------------------------------------------------------------
	//--- error messages
	//------------------------------------------------------------------------------


	void addError(final int type, final Value value, final long id1, final long id2) {
		if (errors == null) {
			errors = new ObjectList(4);
		}

		errors.add(new ValueArray(new Value[] {new IntValue(type), value, new LongValue(id1), new LongValue(id2)}));
	}


	/**
	 * Throws the collected errors, if any.
	 */
	private void throwErrors() {
		if (errors != null) {
			final ValueArray[] arr = new ValueArray[errors.size()];
			errors.toArray(arr);
			throw ErrorMessages.optimisticLockFailed.create().withDetails(arr);
		}
	}
}
