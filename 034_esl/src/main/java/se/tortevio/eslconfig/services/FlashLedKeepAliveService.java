package se.tortevio.eslconfig.services;

/** Keeps the LED of a label flashing while its data asks for it. */
public interface FlashLedKeepAliveService {
    void keepAlive(String labelId, boolean flash);
}
