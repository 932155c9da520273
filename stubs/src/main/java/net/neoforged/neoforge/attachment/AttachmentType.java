// Stand-in for NeoForge's AttachmentType: a default value, an optional save codec and an optional sync codec.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.MapCodec;
import io.netty.buffer.ByteBuf;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.codec.StreamCodec;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final MapCodec<T> codec;
    private final Predicate<? super T> shouldSerialize;
    private final StreamCodec<? super ByteBuf, T> streamCodec;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.codec = builder.codec;
        this.shouldSerialize = builder.shouldSerialize;
        this.streamCodec = builder.streamCodec;
    }

    /**
     * Only a Supplier default is accepted; NeoForge also has a builder whose default is computed
     * from the holder.
     */
    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public T createDefault() {
        return defaultValue.get();
    }

    public MapCodec<T> codec() {
        return codec;
    }

    public boolean shouldSerialize(T value) {
        return codec != null && shouldSerialize.test(value);
    }

    public StreamCodec<? super ByteBuf, T> streamCodec() {
        return streamCodec;
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private MapCodec<T> codec;
        private Predicate<? super T> shouldSerialize = value -> true;
        private StreamCodec<? super ByteBuf, T> streamCodec;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(MapCodec<T> codec) {
            return serialize(codec, value -> true);
        }

        /**
         * A second call replaces the codec here; NeoForge's builder throws if a serializer is
         * already set.
         */
        public Builder<T> serialize(MapCodec<T> codec, Predicate<? super T> shouldSerialize) {
            this.codec = codec;
            this.shouldSerialize = shouldSerialize;
            return this;
        }

        public Builder<T> sync(StreamCodec<? super ByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
