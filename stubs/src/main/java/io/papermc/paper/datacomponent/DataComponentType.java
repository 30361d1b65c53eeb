// Stand-in for the Paper API.
package io.papermc.paper.datacomponent;

import org.bukkit.Keyed;

public interface DataComponentType extends Keyed {
    interface Valued<T> extends DataComponentType {}
}
