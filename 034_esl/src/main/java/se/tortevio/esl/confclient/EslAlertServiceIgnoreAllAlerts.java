package se.tortevio.esl.confclient;

import se.tortevio.eslconfig.services.EslAlertService;

/** Alerts raised while drawing previews are not passed on. */
public class EslAlertServiceIgnoreAllAlerts implements EslAlertService {
    @Override
    public void alert(String labelId, String message) {
    }
}
