/*
 * Two power settings that ExecutorFactory.newExecutor receives when building executors.
 */
package app.executor;

public enum PowerMode {
    LOW_POWER,
    HIGH_SPEED
}
