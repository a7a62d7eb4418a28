// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.StateHolder, written for this project from the mod's calls.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/** One combination of property values of an owner; setValue looks the neighbour state up in its definition. */
public abstract class StateHolder<O, S extends StateHolder<O, S>> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    StateDefinition<O, S> definition;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " on " + owner);
        Map<Property<?>, Comparable<?>> wanted = new HashMap<>(values);
        // Minecraft also rejects a value the property does not allow, but this stub does not
        // check.
        wanted.put(property, value);
        return definition.lookup(wanted);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("No property " + property + " on " + owner);
        return (T) v;
    }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    /** Host: the property values. */
    public Map<Property<?>, Comparable<?>> values() { return values; }

    @Override public String toString() { return owner + (values.isEmpty() ? "" : values.toString()); }
}
