package com.belrevex.open.fastaccess.channel;

/**
 * The BI event catalogue.
 */
public class UserExtDataKeys {

    /**
     * BI actions, each with the phylum it is filed under.
     */
    public enum Action {
        /** The app is leaving after the Home key; it is sent even while other events are held. */
        exit_stop("app"),
        /** Periodic "still online" beat while a user is logged in. */
        heartbeat("online");

        private final String phylum;

        Action(String phylum) {
            this.phylum = phylum;
        }

        public String getPhylum() {
            return phylum;
        }
    }
}
