package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorHolder {
    private final static ExecutorFactory defaultFactory = new DefaultExecutorFactory();

    public static ExecutorFactory getFactory() {
        return factory;
    }

    /**
     * Volatile so every thread sees the current factory; it starts as the single-thread default.
     */
    private volatile static ExecutorFactory factory =
            defaultFactory;

    private static class DefaultExecutorFactory implements ExecutorFactory {

        @Override
        public ExecutorService newExecutor(ThreadFactory factory,
                                           PowerMode powerMode) {
            // Always one thread, whatever the power mode, so queued tasks run one at a time in
            // submission order.
            return createPool(1, factory, powerMode);
        }
        /**
         * Create a thread pool executor
         *
         * @param poolSize The number of threads in the thread pool
         * @return an unconfigurable view of the new ThreadPoolExecutor
         */
        public ExecutorService createPool(int poolSize, ThreadFactory factory,
                                          PowerMode powerMode) {
            // Core equals max size, so with an unbounded queue the pool never grows past poolSize;
            // extra tasks wait in the queue instead.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                    poolSize,
                    poolSize,
                    60 /* keepAliveTime */,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), // Accepts unlimited work items
                    factory);

            // Idle core threads also time out.
            threadPoolExecutor.allowCoreThreadTimeOut(true);

            // Wrapping hides the ThreadPoolExecutor setters, so callers cannot resize the pool or
            // change its settings.
            return Executors.unconfigurableExecutorService(threadPoolExecutor);
        }
    }

}
