package com.ixroren.net.feature;

/**
 * This interface is made for creating type for Feature list
 */
public interface FeatureType {

    /**
     * Names of features. The integer TYPE constants are separate values, not indexes into these
     * names.
     */
    String REMOTE_DESKTOP = "RemoteDesktop";
    String FILE_SHARING = "FileSharing";
    String FILE_TRANSFER = "FileTransfer";
    String REMOTE_SCREEN = "RemoteScreen";
    String REMOTE_ASSISTANCE = "RemoteAssistance";

    int TYPE_0 = 0;
    int TYPE_1 = 1;
    int TYPE_2 = 2;

    int TYPE_3 = 3;

}
