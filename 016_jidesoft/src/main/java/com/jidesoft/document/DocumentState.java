package com.jidesoft.document;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of where a document sat before it was moved, so it can later be put back next to the
 * same neighbours.
 */
class DocumentState implements Serializable {
    private static final long serialVersionUID = -4488476371532805788L;
    boolean floating;
    int orientation;
    Rectangle bounds;
    List<String> documentNames;
    List<List<String>> groupNames;

    public static DocumentState createPreviousState(DocumentComponent documentComponent) {
        DocumentState state = new DocumentState();
        IDocumentPane<? extends DocumentComponent> documentPane = documentComponent.getDocumentPane();
        int groupIndex = documentPane.groupIndexOfDocument(documentComponent.getName());
        IDocumentGroup group = documentPane.getDocumentGroupAt(groupIndex);
        state.floating = documentPane.isDocumentFloating(documentComponent.getName());
        state.documentNames = collectDocumentNames(documentPane, group);
        // Bounds are recorded only for a floating document and orientation only for a docked one
        // in a DocumentPane, so the other field keeps its default.
        if (state.floating || documentPane instanceof DocumentPane) {
            if (state.floating) {
                // Uses the bounds of the floating window that holds the component, not the
                // component's own bounds.
                state.bounds = documentComponent.getComponent().getTopLevelAncestor().getBounds();
            }
            else {
                state.orientation = ((DocumentPane) documentPane).getOrientation();
            }
        }
        state.groupNames = collectGroupNames(documentPane);
        return state;
    }

    private static List<List<String>> collectGroupNames(IDocumentPane<? extends DocumentComponent> documentPane) {
        List<List<String>> groupNames = new ArrayList<List<String>>();
        for (int i = 0; i < documentPane.getDocumentGroupCount(); i++) {
            IDocumentGroup group = documentPane.getDocumentGroupAt(i);
            List<String> documents = collectDocumentNames(documentPane, group);
            groupNames.add(documents);
        }
        return groupNames;
    }

    private static List<String> collectDocumentNames(IDocumentPane<? extends DocumentComponent> documentPane, IDocumentGroup group) {
        List<String> documents = new ArrayList<String>();
        for (int j = 0; j < group.getDocumentCount(); j++) {
            documents.add(documentPane.getNameOf(group.getDocumentAt(j)));
        }
        return documents;
    }

    /**
     * Clears the lists in place. Later lookups then see empty lists and return null or -1 instead
     * of throwing.
     */
    public static void disposePreviousState(DocumentState previousState) {
        if (previousState == null) return;
        previousState.bounds = null;
        if (previousState.documentNames != null) {
            previousState.documentNames.clear();
        }
        if (previousState.groupNames != null) {
            previousState.groupNames.clear();
        }
    }

    /**
     * Returns most close DocumentGroup for specified document name.
     *
     * @param documentPane       documentPane to look for document and groups
     * @param previousState      previous document state
     * @param documentToSearchTo name of the document to search group for
     * @return found group or null - if can't find any group
     */
    public static IDocumentGroup findDocumentGroup(IDocumentPane<? extends DocumentComponent> documentPane, DocumentState previousState, String documentToSearchTo) {
        int center = previousState.documentNames.indexOf(documentToSearchTo);
        // Neighbours in the old group are tried nearest first, with the later one before the
        // earlier one at equal distance.
        int[] indices = getIndicesAroundCenter(0, previousState.documentNames.size() - 1, center);
        for (int index : indices) {
            String closeDocumentName = previousState.documentNames.get(index);
            if (!closeDocumentName.equals(documentToSearchTo)) {
                IDocumentGroup group = findGroupOfDocument(documentPane, closeDocumentName);
                if (group != null && previousState.floating == documentPane.isDocumentFloating(closeDocumentName)) { // make sure both are floating or both are docked
                    return group;
                }
            }
        }
        return null;
    }

    public static int findDocumentIndex(final IDocumentPane<? extends DocumentComponent> documentPane, IDocumentGroup destinationGroup, final DocumentState previousState, final String documentToSearchTo) {
        int center = previousState.documentNames.indexOf(documentToSearchTo);
        List<String> targetGroupDocumentNames = collectDocumentNames(documentPane, destinationGroup);
        int[] indices = getIndicesAroundCenter(0, previousState.documentNames.size() - 1, center);
        String closeDocumentName;
        for (int index : indices) {
            closeDocumentName = previousState.documentNames.get(index);
            if (closeDocumentName.equals(documentToSearchTo)) {
                continue;
            }
            int i = targetGroupDocumentNames.indexOf(closeDocumentName);
            if (i != -1) {
                // The neighbour was after the document, so the document goes just before it. A
                // neighbour that was before it puts the document just after it.
                if (index > center) {
                    return i;
                }
                else {
                    return i + 1;
                }
            }
        }
        // None of the old neighbours is in the destination group.
        return -1;
    }

    /**
     * Returns all numbers between "start" and "end", except numCentral, ordered by the distance to numCentral. At each
     * distance the bigger number comes first, then the lower one. Numbers outside start..end are skipped.
     * <p/>
     * For example: start: 1, numCentral: 3, end: 5 --> {4, 2, 5, 1} <br> start: 1, numCentral: 3, end: 10 --> {4, 2,
     * 5, 1, 6, 7, 8, 9, 10}
     */
    static int[] getIndicesAroundCenter(int start, int end, int numCentral) {
        int current = 0;
        int[] ret;
        int elements = (end - start) + 1;
        if (elements <= 0) {
            return new int[0];
        }
        ret = new int[elements - 1];

        int max = Math.max(numCentral - start, end - numCentral);
        // Holds max steps on each side. Entries outside start..end are dropped by the range check
        // below.
        int[] numbers = new int[max * 2];
        for (int j = 0; j < max; j++) {
            numbers[2 * j] = numCentral + (j + 1);
            numbers[2 * j + 1] = numCentral - (j + 1);
        }
        for (int n = 0; n < numbers.length; n++) {
            int i = numbers[n];
            if (i >= start && i <= end) {
                ret[current++] = numbers[n];
            }
        }
        return ret;
    }


    private static IDocumentGroup findGroupOfDocument(IDocumentPane<? extends DocumentComponent> documentPane, String documentToSearchTo) {
        for (int x = 0; x < documentPane.getDocumentGroupCount(); x++) {
            IDocumentGroup group = documentPane.getDocumentGroupAt(x);
            List<String> documentNames = collectDocumentNames(documentPane, group);
            if (documentNames.indexOf(documentToSearchTo) != -1) {
                return group;
            }
        }
        return null;
    }

    /**
     * Returns most close group index for specified document name. This method is similar to {@link #findDocumentGroup(com.jidesoft.document.IDocumentPane, DocumentState,
     * String)} but looks for document not in a specific document group, but in all of groups.
     *
     * @param documentPane       documentPane to look for groups
     * @param previousState      previous document state
     * @param documentToSearchTo name of the document to search group for
     * @return found group index or -1 - if can't find any group
     */
    public static int findDocumentGroupIndex(IDocumentPane<? extends DocumentComponent> documentPane, DocumentState previousState, String documentToSearchTo) {
        // Stays 0 when no old group held the document, so the search then starts from the first
        // group.
        int groupIndex = 0;
        int groupsCount = 0;
        for (int x = 0; x < previousState.groupNames.size(); x++) {
            List<String> documentNames = previousState.groupNames.get(x);
            if (documentNames.indexOf(documentToSearchTo) != -1) {
                groupIndex = x;
                break;
            }
        }
        groupsCount = previousState.groupNames.size() - 1;
        int[] indices = getIndicesAroundCenter(0, groupsCount, groupIndex);
        for (int index : indices) {
            // Neighbouring old groups are tried nearest first. Only the first name in a group that
            // is still docked and still in the pane decides the result.
            if (index != groupIndex) {
                List<String> names = previousState.groupNames.get(index);
                for (String name : names) {
                    if (documentPane.isDocumentFloating(name)) {
                        continue;
                    }
                    int docIndex = documentPane.groupIndexOfDocument(name);
                    if (docIndex == -1) {
                        continue;
                    }
                    // The old group was after this one, so the new group takes that group's
                    // current index. An earlier group puts it one past that index.
                    if (index > groupIndex) {
                        return docIndex;
                    }
                    else {
                        return docIndex + 1;
                    }
                }
            }
        }
        return -1;
    }
}
