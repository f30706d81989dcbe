// Stand-in for Minecraft's CompoundTag (swh's stand-in host): named NBT values; a missing or
// other-typed key reads as 0 or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** putDouble */
    public void m_128347_(String key, double value) { values.put(key, value); }

    /** putInt */
    public void m_128405_(String key, int value) { values.put(key, value); }

    /** put(key, tag): returns the tag it replaced, if any. */
    public Tag m_128365_(String key, Tag tag) {
        return values.put(key, tag) instanceof Tag old ? old : null;
    }

    public Tag get(String key) {
        return values.get(key) instanceof Tag tag ? tag : null;
    }

    /** getDouble */
    public double m_128459_(String key) {
        return values.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    /** getInt */
    public int m_128451_(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    /** getCompound */
    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, elementType) */
    public ListTag m_128437_(String key, int type) {
        return values.get(key) instanceof ListTag list ? list : new ListTag();
    }

    /** contains(key, type): 3 int, 6 double, 9 list, 10 compound. */
    public boolean m_128425_(String key, int type) {
        Object v = values.get(key);
        int id = v instanceof Integer ? 3 : v instanceof Double ? 6 : v instanceof ListTag ? 9 : v instanceof CompoundTag ? 10 : 0;
        return id != 0 && id == type;
    }

    /** isEmpty */
    public boolean m_128456_() { return values.isEmpty(); }

    @Override
    public String toString() { return values.toString(); }
}
