package de.garnetec.keytool.modules.breach;

/**
 * One row of the breach summary: a breach code, its description and how often it occurs.
 */
class ShortBreachItem {

    String code = "";

    String description = "";

    int count = 0;
}
