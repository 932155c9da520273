// Stand-in for NeoForge's AttachmentHolder: typed data attached to an object, saved through the types' codecs.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, AttachmentType::createDefault);
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    public <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return hasData(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T getExistingDataOrNull(AttachmentType<T> type) {
        return (T) attachments.get(type);
    }

    public <T> T getExistingDataOrNull(Supplier<AttachmentType<T>> type) {
        return getExistingDataOrNull(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        // Null data is stored as given; NeoForge's holder rejects null with an exception.
        return (T) attachments.put(type, data);
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }

    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) {
        return (T) attachments.remove(type);
    }

    public <T> T removeData(Supplier<AttachmentType<T>> type) {
        return removeData(type.get());
    }

    // Plain map "attachment id" -> encoded value, for the stand-in save data.
    public Map<String, Object> serializeAttachments() {
        Map<String, Object> saved = new LinkedHashMap<>();
        attachments.forEach((type, value) -> saveOne(saved, type, value));
        return saved;
    }

    @SuppressWarnings("unchecked")
    private <T> void saveOne(Map<String, Object> saved, AttachmentType<T> type, Object value) {
        Identifier id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
        if (id != null && type.shouldSerialize((T) value)) {
            saved.put(id.toString(), type.codec().encode((T) value));
        }
    }

    @SuppressWarnings("unchecked")
    public void deserializeAttachments(Map<String, Object> saved) {
        saved.forEach((id, encoded) -> {
            // An id with no registered type is skipped silently, where NeoForge logs an error.
            AttachmentType<Object> type = (AttachmentType<Object>) NeoForgeRegistries.ATTACHMENT_TYPES.getValue(Identifier.parse(id));
            if (type != null && type.codec() != null) {
                attachments.put(type, type.codec().decode((Map<String, Object>) encoded));
            }
        });
    }
}
