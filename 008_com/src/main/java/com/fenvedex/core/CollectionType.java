/*
 * Describes a parameterized collection type: a container class, an element type and an optional
 * comparator. It also converts instances to and from their serialized form. New instances come
 * from a trackable prototype, and only sorted sets receive the comparator. readStrictly picks
 * lazy, eager or embedded-stack reading from the reader's settings. writeStrictly writes either
 * still-pending raw bytes or a size followed by the element array. Variants with another element
 * type or comparator are obtained from the type manager.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OMember;
import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OType;
import com.fenvedex.spi.OVisitor;
import com.fenvedex.spi.OWriter;
import com.fenvedex.spi.TrackableSysType;
import com.fenvedex.spi.Tracker;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;

// Represents collection types with an element type and an optional comparator.
public final class CollectionType extends ContainerType {

    /**
     * The class code selects the container class. The final argument 7 is passed unchanged to
     * ContainerType.
     */
    public CollectionType(TypeManager tym, int classCode, OType elementType, Comparator comparator) {
        super(tym, TypeCodes.classOf(classCode), null, elementType, comparator, 7);
    }

    @Override
    public String getName() {
        // Names take the form of the container name followed by the element name in angle
        // brackets, for example X<Y>.
        return super.getName() + '<' + this.elementType.getName() + '>';
    }

    @Override
    public String getShortName() {
        return StringHelper.toShortName(super.getName()) + '<' + this.elementType.getShortName() + '>';
    }

    /**
     * Returns this when the element type is already the same instance. Otherwise the type manager
     * supplies the type for the same container class and comparator with the new element class.
     */
    public CollectionType withElementType(OType type) {
        if (this.elementType == type) {
            return this;
        }
        ParameterizedSysType est = new ParameterizedSysType(containerClass, null, type.getSysType(), this.comparator);
        return (CollectionType) typeManager.getParameterizedType(est);
    }

    /**
     * Only a SortedSet with a non-null comparator of its own yields a different type; every other
     * object keeps this type.
     */
    public CollectionType withComparatorOf(Object obj) {
        if (obj instanceof SortedSet) {
            Comparator comp = ((SortedSet)obj).comparator();
            if (comp != null) {
                ParameterizedSysType est = new ParameterizedSysType(containerClass, null, this.elementType.getSysType(), comp);
                return (CollectionType) typeManager.getParameterizedType(est);
            }
        }
        return this; // keeps current container-type
    }

    @Override
    public Object newInstance() {
        return newTrackable();
    }

    private TrackableSysType newTrackable() {
        // The comparator is used only when the container class is a SortedSet; other containers
        // ignore it.
        if (this.comparator != null && SortedSet.class.isAssignableFrom(containerClass)) {
            return prototype.__odbNewInstanceWithComparator(this.comparator);
        }
        return prototype.__odbNewInstance();
    }

    @Override
    public void visitRefs(Object obj, OVisitor visitor, int depth) {
        // When the visitor skips pending content and the instance still holds unread content, its
        // elements are not visited.
        if (visitor.shouldSkipPendingContent() && obj instanceof TrackableSysType
         && ((TrackableSysType)obj).__odbGetContent() != null) {
            return;
        }
        Collection coll = (Collection)obj;
        // Collections of fewer than 10 elements are iterated directly. Larger ones are first
        // copied with toArray and visited from that array. Null elements are skipped either way.
        if (coll.size() < 10) {
            for (Object o : coll) {
                if (o != null)
                    visitor.visit(o);
            }
        }
        else {
            for (Object o : coll.toArray()) {
                if (o != null)
                    visitor.visit(o);
            }
        }
    }

    @Override
    public void writeStrictly(Object obj, OWriter writer) {
        // Content still pending as raw bytes is written back unchanged, without loading the
        // elements.
        if (obj instanceof TrackableSysType) {
            Object content = ((TrackableSysType)obj).__odbGetContent();
            if (content instanceof byte[]) {
                writer.writeBytes((byte[])content);
                return;
            }
        }
        Collection coll = (Collection)obj;
        // Otherwise the element count comes first, then the elements through the element type's
        // array writer; readList reads back this same layout.
        writer.writeSize(coll.size());
        this.elementType.writeArray(coll.toArray(), this.elementType, writer);
    }

    @Override
    public Object readStrictly(OReader reader) {
        Tracker ownerTracker = reader.getOwnerTracker();
        Object ownerId = (ownerTracker != null) ? ownerTracker.getObject() : null;
        OMember ownerMember = reader.getOwnerMember();
        final TrackableSysType instance;
        // Lazy path: unless the owning member is eager, the instance keeps the pending content and
        // the reader skips over it.
        if (reader.isPendingContentEnabled() && (ownerMember == null || !ownerMember.isEager())) {
            instance = newTrackable();
            instance.__odbInit(ownerTracker, ownerId, ownerMember, this, reader.getPendingContent());
            reader.skipPendingContent();
        }
        else if (!reader.isEmbeddedCirclesEnabled()) {
            // Without embedded circles, the elements are read first and passed to the prototype as
            // data.
            instance = prototype.__odbNewInstanceWithData(readList(reader));
            instance.__odbInit(ownerTracker, ownerId, ownerMember, this, null);
        }
        else {
            // With embedded circles, the empty instance is pushed onto the reader's embedded stack
            // before its elements are read. Its tracker stays cleared until __odbInit runs
            // afterwards.
            instance = newTrackable();
            instance.__odbSetTracker(null);
            reader.addEmbeddedToStack(instance);
            readInto(reader, (Collection)instance);
            instance.__odbInit(ownerTracker, ownerId, ownerMember, this, null);
        }
        // Dependent members are flagged on the instance whichever reading path was taken.
        if (reader.isDependentMember()) {
            instance.__odbSetDepended(true);
        }
        return instance;
    }

    public void readInto(OReader reader, Collection coll) {
        coll.addAll(readList(reader));
    }

    private List readList(OReader reader) {
        // Reads the size, then that many elements as an array, wrapped as a fixed-size list.
        return Arrays.asList((Object[]) this.elementType.readArray(reader.readSize(), reader));
    }


    // Returns the type to associate with the given type. Non container types
    // are associated with the object type.
    protected OType associate(OType type) {
        if (!type.isArray() && !type.isCollection()) {
            return typeManager.getObjectType();
        }

        ContainerType mut = (ContainerType) type;
        Class classType = mut.getSysType();

        // If the other container's class does not fit this container class, or this class is
        // abstract, a concrete class is resolved from this class and the other type's class code.
        if (!containerClass.isAssignableFrom(classType) || TypeHelper.isAbstract(containerClass)) {
            classType = TypeCodes.resolveClass(containerClass, mut.getClassCode());
        }

        // Use the more specific element type if assignable:
        OType elmType = this.elementType.getSysType().isAssignableFrom(mut.getElementType().getSysType())
            ? mut.getElementType() : this.elementType;

        // An Object element type with no comparator needs no parameters, so the plain type for the
        // class is returned; otherwise a parameterized type is requested.
        Comparator comparator = mut.getComparator();
        if (elmType.isObject() && comparator == null) {
            return typeManager.getType(classType);
        }

        ParameterizedSysType est = new ParameterizedSysType(classType, null, elmType.getSysType(), comparator);
        return typeManager.getParameterizedType(est);
    }
}
