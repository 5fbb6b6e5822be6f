package com.belrevex.open.fastaccess.channel;

/**
 * Tells the game that its server is under maintenance.
 */
public interface OnMaintenanceCallback {
}
