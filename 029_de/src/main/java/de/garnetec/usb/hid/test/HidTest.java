package de.garnetec.usb.hid.test;

public class HidTest
{
    /**
     * Test function
     * 
     * @param args String[]
     * @throws Exception
     */
    public static void main(String[] args) throws Exception
    {

        // This starts the test window; HIDGUI builds and wires the panels.
        HIDGUI downloadKeyGui = new HIDGUI();
        downloadKeyGui.setVisible(true);
    }
}
