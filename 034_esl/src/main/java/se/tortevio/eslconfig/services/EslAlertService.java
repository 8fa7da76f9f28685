package se.tortevio.eslconfig.services;

/** Receives alerts raised while field data is made. */
public interface EslAlertService {
    void alert(String labelId, String message);
}
