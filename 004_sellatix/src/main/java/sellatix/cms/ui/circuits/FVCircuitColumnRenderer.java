/*
 * Builds the column renderers for a functional view's circuit table, keeping only a subset of the
 * circuit column types.
 */
package sellatix.cms.ui.circuits;

import sellatix.util.gui.row.ColumnRenderer;

import java.util.ArrayList;

public class FVCircuitColumnRenderer extends CircuitColumnRenderer {
    //used for converting index to type
    final static int[] columns = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    public FVCircuitColumnRenderer(int displayed, String title, int renderedColWidth, boolean check, int alignment) {
        super(displayed, title, renderedColWidth, check, alignment);
    }

    public static ColumnRenderer[] createTableRenderers() {
        ArrayList list = new ArrayList();
        //for each of the types included in the table
        for (int i = 0; i < columns.length; i++) {
            // Only types 0, 1, 3, 6, 7, 8 and 11 get a renderer, so the returned array has seven
            // entries in that order. Every other type falls to default and is skipped.
            switch (columns[i]) {
                case 0:
                case 1:
                case 3:
                case 6:
                case 7:
                case 8:
                case 11:
                    list.add(createCircuitColumnRenderer(columns[i]));
                default:
                    break;
            }
        }
        return (ColumnRenderer[])list.toArray(new ColumnRenderer[0]);
    }

}
