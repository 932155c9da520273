// Stand-in for Minecraft's MultiBufferSource: buffers that take no vertices; ending a batch is counted.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        private int batchesEnded;

        public void endBatch() {
            batchesEnded++;
        }

        public int batchesEnded() {
            return batchesEnded;
        }
    }
}
