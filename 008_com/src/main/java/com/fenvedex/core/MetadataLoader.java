package com.fenvedex.core;

public final class MetadataLoader {
	
	//********************************* Private Fields ********************************/

	private ClassResolver resources;	// Resource resolver
	private ObjectSet	  loadedPaths = new ObjectSet(11, 0.5F);
	/**
	 * The loader itself is stored as a sentinel that records a class known to have no metadata,
	 * which keeps a miss from being looked up again.
	 */
	private ObjectMap	  cache = new ObjectMap(31, 0.5F);	// this marks a missing entry
	
	// Contents
	private GlobalMetadata registry;

	//*********************************************************************************

	public MetadataLoader(ClassResolver resources, GlobalMetadata registry) {
		this.resources = resources;
		this.registry = registry;
	}	// MetadataLoader()

	//*********************************************************************************

	public XmlNode getMetadata(String cName) {
		
		Object ccd = cache.get(cName);
		if (ccd == null) {
			ccd = loadMetadata(cName);
			if (ccd == null) {
				// The miss is cached so the resources are not scanned again for this name.
				cache.put(cName, this);
				return null;
			}
		}
		if (ccd == this)
			return null;

		return (XmlNode)ccd;
	}

	private XmlNode loadMetadata(String className) {
		
		ObjectList<String> paths = new ObjectList<>(8);
		
		// Add package.jdo paths:
		addCandidatePaths(className, ".jdo", paths);

		// Look for MetaModel file:
		String[] list = paths.toArray();
		for (String p : list) {

			// Check if folder already loaded (skip it):
			if (loadedPaths.contains(p))
				continue;

			// Get next list of resources:
			ResourceEntry[] resources = this.resources.getResources(p);

			// Process next chunk of resources:
			for (ResourceEntry res : resources) {
				processResource(res);
			}
			// A path is marked loaded even when it has no resources, so every path is scanned only
			// once.
			loadedPaths.add(p);

			// Check if class already found:
			if (resources.length > 0) {
				// The class may have been registered by any resource under this path, so the cache
				// is checked after each non-empty path.
				Object ccd = cache.get(className);
				if (ccd == this) return null;
				if (ccd != null) return (XmlNode)ccd;
			}
		}

		return null;
		
	}	// loadMetadata()

	public void processResource(ResourceEntry res) {

		// Parse the metamodel resource:
		XmlDocument xmd = res.toMetadata();
		long ts = xmd.getTimestamp();	// metaModel timestamp

		xmd.load();
		
		// Add metadata to catalog:
		XmlNode root = new XmlBuilder(xmd).getRoot().findChild("jdo");
		
		// Add child classes:
		for (XmlNode pkgNode : root.getChildren("package")) {
			registerMembers(pkgNode, "class", ts);
			registerMembers(pkgNode, "interface", ts);
			String packageName = pkgNode.getAttribute("name");
			for (XmlNode seqNode : pkgNode.getChildren("sequence")) {
				String name = StringHelper.qualifyName(packageName, seqNode.getAttribute("name"));
				String classRef = StringHelper.qualifyName(packageName, seqNode.getAttribute("factory-class"));
				GeneratorDescriptor gd = new GeneratorDescriptor(name, 0L, 1L, classRef);
				registry.addGenerator(gd);
			}
		}
		for (XmlNode queryNode : root.getChildren("query")) {
			registry.addQuery(JdoXmlMapper.readQuery(queryNode));
		}
	}	// processResource()
	
	//*********************************************************************************

	private void registerMembers(XmlNode parentNode, String memberName, long ts) {

		String packageName = parentNode.getAttribute("name");
		for (XmlNode memberNode : parentNode.getChildren(memberName)) {

			// Ignore persistence-aware and non-persistent classes
			String modifier = memberNode.getAttribute("persistence-modifier");
			if ("persistence-aware".equalsIgnoreCase(modifier) || "non-persistent".equalsIgnoreCase(modifier))
				continue;

			String memberFullName = memberNode.getAttribute("name");
			if (packageName != null && packageName.length() > 0)
				memberFullName = packageName + '.' + memberFullName;
			Object xml = cache.put(memberFullName, memberNode);
			// The first real definition wins; a later duplicate is put back, and only the miss
			// sentinel may be overwritten.
			if (xml != null && xml != this) {
				cache.put(memberFullName, xml);	// Restore old value
			}
		}
	}	// registerMembers()

	private static void addCandidatePaths(String name, final String suffix, ObjectList<String> paths) {

		// Add standard package.jdo paths:
		paths.add("META-INF/package" + suffix);
		paths.add("WEB-INF/package" + suffix);

		// Add standard package.jdo paths:
		paths.add("package" + suffix);

		// Add package.jdo paths (up to the class name):
		if (name != null) {

			// Scan package name (enough folders):
			int p = -1;
			name = name.replace('.', '/');
			// Each package prefix adds a candidate path, for example "a.b.C" adds "a/package.jdo"
			// and "a/b/package.jdo".
			while ((p = name.indexOf('/', p + 1)) > 0) {
				paths.add(StringHelper.prefix(name, p) + "/package" + suffix);
			}

			// Add class specific path:
			paths.add(name + suffix);
		}
	}	// addCandidatePaths()

	//*********************************************************************************

    public QueryDefinition findNamedQuery(String queryName, String className,
    		String unitName) {
        
        ObjectList<String> paths = new ObjectList<>(8);
		
		// Add package.jdo paths:
		addCandidatePaths(className, ".jdo", paths);

		// Add orm paths:
        if (unitName != null) {
            addCandidatePaths(className, "-" + unitName + ".orm", paths);
        }

		// Add jdoquery paths:
		addCandidatePaths(className, ".jdoquery", paths);

		// Look for MetaModel file:
		String[] list = paths.toArray();
		for (String p : list) {

			// Get next list of resources:
			ResourceEntry[] resources = this.resources.getResources(p);
			// Only the first resource of each path is searched here.
			if (resources.length == 0) continue;

			// Get first resource:
			ResourceEntry res = resources[0];

			// Parse the metamodel resource:
            XmlDocument xmd = res.toMetadata();
            XmlBuilder builder = new XmlBuilder(xmd);
            XmlNode root = builder.getRoot();

			// Scan all query nodes:
            XmlNode queriesNode = root.findChild("jdoquery"); // jdoquery file
            // The root element decides the file kind: jdoquery, then orm, then jdo.
            if (queriesNode == null) {
                queriesNode = root.findChild("orm");    // orm file
            }
            if (queriesNode == null) {
            	queriesNode = root.findChild("jdo");    // jdo file
            }
            if (queriesNode == null) {
            	continue;
            }
            for (XmlNode queryNode : queriesNode.getChildren("query")) {
            	if (queryName.equals(queryNode.getAttribute("name")))
    				return JdoXmlMapper.readQuery(queryNode);
            }
    		for (XmlNode pkgNode : queriesNode.getChildren("package")) {
    			String[] members = { "class", "interface" };
    			for (String memberName : members) {
        			for (XmlNode memberNode : pkgNode.getChildren(memberName)) {
                        for (XmlNode queryNode : memberNode.getChildren("query")) {
                            if (queryName.equals(queryNode.getAttribute("name")))
                                return JdoXmlMapper.readQuery(queryNode);
                        }
                    }
                }
            }
		}

		return null;

	}	// findNamedQuery()

	//*********************************************************************************

}
