// Stand-in for DataFixerUpper's MapCodec: stores a value under one field name of a plain map.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public Map<String, Object> encode(A value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(name, codec.encode(value));
        return map;
    }

    public A decode(Map<String, Object> map) {
        return map.containsKey(name) ? codec.decode(map.get(name)) : null;
    }
}
