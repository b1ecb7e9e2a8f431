/*
 * Contract for building an ExecutorService from a thread factory and PowerMode.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {
    ExecutorService newExecutor(ThreadFactory factory, PowerMode powerMode);
}
