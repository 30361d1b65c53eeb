// Stand-in for the Paper API.
package org.bukkit.event.player;

public final class PlayerTeleportEvent {
    public enum TeleportCause { PLUGIN }
}
