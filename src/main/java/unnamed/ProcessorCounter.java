/*
 * Returns how many processors the runtime reports as available at the moment of the call.
 */
package unnamed;

final class ProcessorCounter {
    static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
