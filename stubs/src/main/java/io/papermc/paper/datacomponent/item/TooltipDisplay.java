// Stand-in for the Paper API.
package io.papermc.paper.datacomponent.item;

import io.papermc.paper.datacomponent.DataComponentType;
import java.util.*;

/**
 * Paper's version also carries a hide-tooltip flag, absent here.
 */
public interface TooltipDisplay {
    Set<DataComponentType> hiddenComponents();

    static Builder tooltipDisplay() { return new Builder(new HashSet<>()); }

    record Builder(Set<DataComponentType> hidden) {
        public Builder addHiddenComponents(DataComponentType... components) {
            hidden.addAll(List.of(components));
            return this;
        }

        public TooltipDisplay build() {
            Set<DataComponentType> components = Set.copyOf(hidden);
            return () -> components;
        }
    }
}
