package com.jidesoft.marker;

import com.jidesoft.swing.Searchable;
import com.jidesoft.swing.event.SearchableEvent;
import com.jidesoft.swing.event.SearchableListener;

import java.awt.Color;
import java.util.Iterator;

/**
 * This class offers some very easy and useful API related to marker. 
 * JIDE Common Layer also provides {@link com.jidesoft.marker.MarkerSupport}, 
 * {@link com.jidesoft.marker.DefaultMarkerModel} and {@link com.jidesoft.marker.MarkerArea} 
 * to make it easy to manipulate markers.
 */
public class MarkerUtils {

    /**
     * This method makes it much easier to add marker to a highlighter. It synchronize the event fired by searchable 
     * to update the marker model, so that the markers can match up with highlighters when items change.
     *
     * @param searchable the searchable object.
     * @param markerArea the markerArea object.
     * @param markerType the marker's type. type of markers with the same marker model can be totally different. The 
     *          type is user defined and will determine the color of the marker displayed in the marker's group.
     * @param color      the color used to specify the type. 
     */
    public static void registerSearchable(final Searchable searchable, final MarkerArea markerArea, final int markerType, Color color) {
        // The color is registered before the listener is added, so markers created on the first
        // event already have a color for markerType.
        markerArea.registerMarkerColor(markerType, color);

        // hide the marker eye
        markerArea.getMarkerEye().setVisible(false);

        searchable.addSearchableListener(new SearchableListener() {
            @Override
            public void searchableEventFired(SearchableEvent event) {
                // The support is looked up on every event, so a support that later replaces it on
                // the area is still used.
                MarkerSupport markerSupport = markerArea.getMarkerSupport();
                if (event.getID() == 3004) {
                    String searchingText = event.getSearchingText();
                    // Null or empty search text clears the markers instead of calling findAll.
                    if (searchingText != null && searchingText.length() > 0) {
                        MarkerModel markerModel = markerSupport.getMarkerModel();
                        // The clear and all adds happen while the model is adjusting, so they can
                        // be handled as one change.
                        markerModel.setAdjusting(true);
                        markerModel.clearMarkers();
                        Iterator<Integer> it = searchable.findAll(searchingText).iterator();
                        while (it.hasNext()) {
                            Integer index = it.next();
                            // Each hit becomes a one-row marker, starting and ending at the same
                            // index, described by that element's string.
                            markerModel.addMarker(index, index, markerType, searchable.getElementAtAsString(index));
                        }
                        markerModel.setAdjusting(false);
                    }
                    else {
                        markerSupport.getMarkerModel().clearMarkers();
                    }
                }
                else if (event.getID() == 3000) {
                    // This ID also clears the markers. Any other event ID leaves them unchanged.
                    markerSupport.getMarkerModel().clearMarkers();
                }
            }
        });
    }
}
