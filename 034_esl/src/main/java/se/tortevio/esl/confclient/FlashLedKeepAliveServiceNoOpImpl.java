package se.tortevio.esl.confclient;

import se.tortevio.eslconfig.services.FlashLedKeepAliveService;

/** The client only draws previews: no LED is kept flashing. */
public class FlashLedKeepAliveServiceNoOpImpl implements FlashLedKeepAliveService {
    @Override
    public void keepAlive(String labelId, boolean flash) {
    }
}
