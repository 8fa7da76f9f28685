/*
 * Flags test-data mode when a system property of the same name is present, whatever its value.
 */
package se.tortevio.esl.confclient.base;

class ApplicationProperties {

    private ApplicationProperties() {
    }
    public static boolean USE_TEST_DATA_INSTEAD_OF_SERVER = System.getProperty("USE_TEST_DATA_INSTEAD_OF_SERVER") != null;    
}
