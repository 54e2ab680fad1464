/*
 * Unchecked, so callers need not declare it; it carries only a message.
 */
package GarlaNo;

/**
 * A buffer could not get the memory it needed.
 */
class BufferAllocationException extends RuntimeException {
  BufferAllocationException(String message) {
    super(message);
  }
}
