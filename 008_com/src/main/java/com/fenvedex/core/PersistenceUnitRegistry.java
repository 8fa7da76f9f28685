/*
 * Keeps, for each class loader, the persistence units defined by the META-INF/persistence.xml
 * files that loader can see. One shared instance is a hash table of LoaderEntry nodes keyed by
 * loader identity. Each entry holds its loader only weakly and parses all units when it is
 * created. getUnit finds or creates the entry under the table lock and then looks up the unit by
 * name, creating a bare unit for names that look like database file names.
 */
package com.fenvedex.core;

import java.lang.ref.WeakReference;

import javax.persistence.spi.PersistenceUnitInfo;

public final class PersistenceUnitRegistry extends HashTableBase {
    public static PersistenceUnitRegistry instance = new PersistenceUnitRegistry();

    private PersistenceUnitRegistry() {
        super(1, 5.0f);
    }


    @Override
    protected HashEntry[] newBuckets(int count) {
        // Buckets are typed as LoaderEntry so getEntry can cast chain heads directly.
        return new LoaderEntry[count];
    }


    public PersistenceUnitInfoImpl getUnit(ClassLoader ldr, String name) {
        LoaderEntry res = this.getEntry(ldr);
        PersistenceUnitInfoImpl unit = res.findUnit(name);
        if (unit == null) {
            // The loader's class name is added to the message.
            throw Messages.persistenceUnitNotFound.create(name).appendText(" (by " + ldr.getClass().getName() + ')');
        }
        return unit;
    }


    private LoaderEntry getEntry(ClassLoader ldr) {
        synchronized (this) {
            int hash = ldr.hashCode();
            // Masking the sign bit keeps the slot non-negative for a negative hash code before the
            // modulo.
            int slot = (hash & 0x7fffffff) % this.buckets.length;

            LoaderEntry entry = (LoaderEntry) this.buckets[slot];
            while (entry != null) {
                // Identity comparison, so two distinct loaders never share an entry.
                if (entry.loaderRef.get() == ldr) {
                    return entry;
                }
                entry = entry.next;
            }

            // The entry is created, and the loader's persistence.xml files are parsed, while the
            // lock is held, so concurrent first requests for one loader build it only once.
            entry = new LoaderEntry(ldr);
            super.addEntry(entry, false);
            return entry;
        }
    }

    public static boolean isObjectDbName(String name) {
        
        // Any name with this scheme prefix qualifies outright.
        if (name.startsWith("objectdb:")) {
            return true;
        }
        
        int sp = name.indexOf(';');
        // Text after the first ';' is ignored, so "data/test.odb;user=a" is judged by
        // "data/test.odb" and qualifies.
        String key = sp < 0 ? name : StringHelper.truncate(name, sp);
        
        return key.endsWith(".objectdb") || key.endsWith(".odb"); 
    }

    
    static final class LoaderEntry implements HashEntry {

        /**
         * A weak reference, so the registry does not keep a loader alive; isAlive reports when the
         * loader has been collected.
         */
        final WeakReference loaderRef;
        private final int loaderHash;
        LoaderEntry next;

        private final ObjectMap units = new ObjectMap(5, 0.5f);

        
        LoaderEntry(ClassLoader ldr) {
            this.loaderRef = new WeakReference(ldr);
            // The hash is stored so hashCode stays stable after the loader has been collected.
            this.loaderHash = ldr.hashCode();

            ClassResolver res = new ClassResolver(ldr);
            
            ResourceEntry[] files = res.findResources("META-INF/persistence.xml");
            if (files != null) {
                for (ResourceEntry file : files) {
                    this.loadUnits(file, res);
                }
            }
        }

        private void loadUnits(ResourceEntry file, ClassResolver resourceLoader) {
            XmlDocument xml = file.getXmlDocument();
            xml.validatePersistence();

            XmlBuilder builder = new XmlBuilder(xml);
            
            XmlNode root = builder.build().findChild("persistence");
            // The root's version attribute becomes the schema version of every unit in the file.
            String version = root.getAttribute("version");  
            XmlNode[] units = root.getChildren("persistence-unit"); 
            for (XmlNode unitRoot: units) {
                PersistenceUnitInfo unitInfo = new PersistenceUnitInfoImpl(file, unitRoot, resourceLoader, version); 
                // A unit name defined again, in the same file or a later one, replaces the earlier
                // unit.
                this.units.put(unitInfo.getPersistenceUnitName(), unitInfo);
            }
        }


        PersistenceUnitInfoImpl findUnit(String name) {
            PersistenceUnitInfoImpl unit = (PersistenceUnitInfoImpl) this.units.get(name);
            // A unit created here is cached, so later lookups return the same object.
            if (unit == null && PersistenceUnitRegistry.isObjectDbName(name)) {
                unit = new PersistenceUnitInfoImpl(name);
                this.units.put(name, unit);
            }
            return unit;
        }


        
        @Override
        public boolean equals(Object o) {
            // Entries are equal when they point to the same loader; two entries whose loaders have
            // both been collected also compare equal.
            return this.loaderRef.get() == ((LoaderEntry) o).loaderRef.get();
        }
        
        @Override
        public int hashCode() {
            return this.loaderHash;
        }

        public void setNext(HashEntry hle) {
            this.next = (LoaderEntry) hle;
        }

        public HashEntry getNext() {
            return this.next;
        }

        public boolean isAlive() {
            return this.loaderRef.get() != null;
        }
    }
}
