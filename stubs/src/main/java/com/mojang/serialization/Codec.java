// Stand-in for DataFixerUpper's Codec: turns a value into a plain Java object (for the stand-in save maps) and back.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Codec<Boolean> BOOL = of(value -> value, value -> (Boolean) value);

    Object encode(A value);

    A decode(Object encoded);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Object encoded) {
                return decoder.apply(encoded);
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
