/*
 * A single-method contract, called with an input and an output buffer.
 */
package unnamed;

/**
 * One step of the bit-sliced block network: it updates the shared CipherState that the step was
 * built with. The buffers are handed on unchanged.
 */
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
