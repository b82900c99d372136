/*
 * Splits a table-wide read into parallel fetch tasks on an ExecutorService and blocks the caller
 * until they finish. execute picks a JdbcTemplate by the converter's topic and submits a
 * Dispatcher. The Dispatcher asks the converter for the id zone and submits one Execution per
 * slice, and each Execution creates its own StrategyCallback and runs the converter's fetch for
 * its slice. All three share one StateSemaphore of 200 permits: each task takes a permit in its
 * constructor and gives it back with release or fail when done, and execute waits to acquire all
 * 200.
 */
package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.concurrent.StateSemaphore;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.domain.ExceptionIgnorable;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.ProcessCounter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class JdbcStrategyTemplate {

    /**
     * Permits in the StateSemaphore made for each execute call; every pending task holds one of
     * them, and execute waits to acquire all of them.
     */
    private static final int MAX_SEMAPHORE = 200;

    // 默认分页库表链接
    protected JdbcTemplate defaultJdbcTemplate = null;

    // 路由分页库表链接，不配置则使用默认分页库
    private Map<String, JdbcTemplate> routerTemplates = new HashMap<String, JdbcTemplate>();

    /**
     * Width of each id slice cut from the zone's id range; a value of zero makes the dispatcher's
     * modulo throw ArithmeticException, which it handles like any other failure.
     */
    private int fatchSize = 400;

    public void setFatchSize(int fatchSize) {
        this.fatchSize = fatchSize;
    }

    public JdbcTemplate getDefaultJdbcTemplate() {
        return defaultJdbcTemplate;
    }

    public void setDefaultJdbcTemplate(JdbcTemplate defaultJdbcTemplate) {
        this.defaultJdbcTemplate = defaultJdbcTemplate;
    }

    public Map<String, JdbcTemplate> getRouterTemplates() {
        return routerTemplates;
    }

    public void setRouterTemplates(Map<String, JdbcTemplate> routerTemplates) {
        this.routerTemplates = routerTemplates;
    }

    /**
     * Uses the topic-specific template from routerTemplates when one is mapped, otherwise
     * defaultJdbcTemplate; the map itself must not be null.
     */
    protected JdbcTemplate getJdbcTemplate(String topic) {
        JdbcTemplate jdbcTemplate = routerTemplates.get(topic);
        return null == jdbcTemplate ? defaultJdbcTemplate : jdbcTemplate;
    }

    /**
     * 完成数据库查询，并通过其它线程对查询返回的实体数据进行加工 执行主流程如下：<br>
     * 1、按分页对全库进行切片
     * 2、按分页查询后数据合并，并通知处理线程处理
     * <br>
     * 
     * @param executorService Executor pool
     * @param converter Converting entity data to group data
     * @param counter Process counter
     * @param fatchCallback StrategyCallback listener
     */
    protected <T extends Entity, X extends Exception> void execute(final ExecutorService executorService,
        final DataConverter<T> converter, final ProcessCounter counter,
        final StrategyCallbackFactory<T, X> fatchCallback) {

        // A fresh semaphore per call keeps the permits of concurrent execute calls apart.
        StateSemaphore semaphore = new StateSemaphore(MAX_SEMAPHORE);

        // The Dispatcher constructor runs here on the caller's thread and takes its permit before
        // the task is submitted, so that permit is already held when the wait below begins.
        executorService.execute(new Dispatcher<T, X>(getJdbcTemplate(converter.getTopic()), executorService, semaphore,
            fatchSize, counter, converter, fatchCallback));

        // Waits until every permit taken by the dispatcher and its executions has been given back.
        semaphore.acquire(MAX_SEMAPHORE);
    }

    /**
     * 任务执行分切类，并行执行，只切分，不处理任务内容
     */
    private static class Dispatcher<T extends Entity, X extends Exception> implements Runnable {
        private XtvLogger logger = XtvLoggerFactory.getLogger(Dispatcher.class);

        private final JdbcTemplate jdbcTemplate;
        private final ExecutorService executorService;
        private final StateSemaphore semaphore;
        private final int fatchSize;
        private ProcessCounter processCounter = null;

        private final DataConverter<T> converter;
        private final StrategyCallbackFactory<T, X> callbackFactory;

        Dispatcher(final JdbcTemplate jdbcTemplate, final ExecutorService executorService,
            final StateSemaphore semaphore, final int fatchSize, final ProcessCounter processCounter,
            final DataConverter<T> converter, final StrategyCallbackFactory<T, X> callbackFactory) {
            this.jdbcTemplate = jdbcTemplate;
            this.executorService = executorService;
            this.semaphore = semaphore;
            this.fatchSize = fatchSize;
            this.processCounter = processCounter;
            this.converter = converter;
            this.callbackFactory = callbackFactory;

            // Taken on the constructing thread; it is given back at the end of run, either by
            // release or, when the converter is not ExceptionIgnorable, by fail.
            this.semaphore.acquire();
        }

        public void run() {
            try {
                jdbcTemplate.execute(new JdbcTemplate.JdbcCallback<Void, RuntimeException>() {
                    public Void doWithConnection(Connection con) throws RuntimeException, SQLException {
                        // The converter reads the id zone over the same connection; a null zone
                        // means no slicing, so one Execution with a null offset fetches
                        // everything.
                        Zone zone = converter.getIdZone(con);
                        if (null == zone) {
                            executorService.execute(new Execution<T, X>(jdbcTemplate, semaphore, converter, null,
                                callbackFactory));
                        } else {
                            // The total size is reported to the counter before any slice is
                            // submitted.
                            processCounter.setTotalSize(zone.getCount());

                            // An id range takes priority over the converter's advised ranges; with
                            // neither, a single unsliced Execution is submitted.
                            Zone.Range range = zone.getIdRange();
                            Zone.Range[] ranges = zone.getAdviceRanges();

                            if (null != range) {
                                // Offsets are strings and are parsed here, so a non-numeric value
                                // raises NumberFormatException, which is caught below as an
                                // unknown error.
                                long start = Long.valueOf(range.getStartOffset());
                                long end = Long.valueOf(range.getEndOffset());
                                // Example with a size of 400: start 1 and end 800 give end 801,
                                // since 800 is a multiple of 400, so slices start at 1, 401 and
                                // 801, the last one "801" to "1201". Start 1 and end 1000 leave
                                // end at 1000, so slices start at 1, 401 and 801.
                                end = end % fatchSize == 0 ? end + 1 : end;

                                for (long i = start; i <= end; i += fatchSize) {
                                    // Each slice is the pair i and i + fatchSize, so adjacent
                                    // slices share a boundary value; whether an end is inclusive
                                    // is left to the converter's fetch.
                                    Zone.Range offset = new Zone.Range(String.valueOf(i), String.valueOf(i + fatchSize));
                                    // Each Execution takes its permit in its constructor, here on
                                    // the dispatcher's thread, before the dispatcher releases its
                                    // own permit below, so the held count never drops to zero
                                    // while slicing.
                                    executorService.execute(new Execution<T, X>(jdbcTemplate, semaphore, converter,
                                        offset, callbackFactory));
                                }
                            } else if (null != ranges) {
                                for (Zone.Range offset : ranges) {
                                    executorService.execute(new Execution<T, X>(jdbcTemplate, semaphore, converter,
                                        offset, callbackFactory));
                                }
                            } else {
                                executorService.execute(new Execution<T, X>(jdbcTemplate, semaphore, converter, null,
                                    callbackFactory));
                            }

                        }
                        return null;
                    }
                });

                // Released only after all slices are submitted; executions already created keep
                // their permits and run even if this dispatcher fails partway.
                semaphore.release();
            } catch (SQLException e) {
                logger.error("[" + converter.getTopic() + "] database error.", e);
                // ExceptionIgnorable converters release the permit so the waiting caller can
                // continue; for other converters the error is handed to the semaphore through
                // fail.
                if (converter instanceof ExceptionIgnorable) {
                    logger.error("[" + converter.getTopic() + "] database error is ignored");
                    semaphore.release();
                } else {
                    semaphore.fail(e);
                }
            } catch (Exception e) {
                logger.error("[" + converter.getTopic() + "] unknown error, task execute failed.", e);

                if (converter instanceof ExceptionIgnorable) {
                    logger.error("[" + converter.getTopic() + "] unknown error is ignored");
                    semaphore.release();
                } else {
                    semaphore.fail(e);
                }
            }
        }

    }

    /**
     * 任务执行，只处理对应offset的内容
     */
    private static class Execution<T extends Entity, X extends Exception> implements Runnable {
        private XtvLogger logger = XtvLoggerFactory.getLogger(Execution.class);

        private final JdbcTemplate jdbcTemplate;
        private final StateSemaphore semaphore;

        private final DataConverter<T> converter;
        private final Zone.Range offset;
        private final StrategyCallbackFactory<T, X> callbackFactory;

        Execution(final JdbcTemplate jdbcTemplate, final StateSemaphore semaphore,
            final DataConverter<T> converter, final Zone.Range offset,
            final StrategyCallbackFactory<T, X> callbackFactory) {
            this.jdbcTemplate = jdbcTemplate;
            this.semaphore = semaphore;
            this.converter = converter;
            this.offset = offset;
            this.callbackFactory = callbackFactory;

            this.semaphore.acquire();
        }

        @SuppressWarnings("unchecked")
        public void run() {
            try {
                // A new callback is created for each slice, so concurrent executions do not share
                // one.
                final StrategyCallback<T, X> callback = callbackFactory.createStrategyCallback();
                // anteProcess runs before the connection is used; if it or the fetch throws,
                // postProcess is skipped and the handlers below choose between release and fail.
                callback.anteProcess();

                // 单个任务使用jdbcTemplate查询数据
                jdbcTemplate.execute(new JdbcTemplate.JdbcCallback<Void, X>() {

                    public Void doWithConnection(Connection con) throws X, SQLException {
                        // The converter feeds the rows of this offset into the callback; a null
                        // offset means the whole set.
                        converter.fatch(con, offset, callback);
                        return null;
                    }
                });

                // 完成后必须调用，进行处理回收后处理
                callback.postProcess();
                // The release comes after postProcess, so the caller's wait also covers the
                // callback's post-processing.
                semaphore.release();
            } catch (SQLException e) {
                logger.error("[" + converter.getTopic() + "] database error, task hangup.", e);
                if (converter instanceof ExceptionIgnorable) {
                    logger.error("[" + converter.getTopic() + "] database error is ignored");
                    semaphore.release();
                } else {
                    semaphore.fail(e);
                }
            } catch (Exception e) {
                logger.error("[" + converter.getTopic() + "] unknown error, task execute failed.", e);
                // Same rule as in the database case: ignorable converters release the permit,
                // others fail.
                if (converter instanceof ExceptionIgnorable) {
                    logger.error("[" + converter.getTopic() + "] unknown error is ignored");
                    semaphore.release();
                } else {
                    semaphore.fail(e);
                }
            }

        }
        
    }

    /**
     * Per-slice listener, all on one executor thread: anteProcess, then the fetch callbacks
     * inherited from DataConverter.FatchCallback, then postProcess on success.
     */
    public static interface StrategyCallback<T extends Entity, X extends Exception>
        extends DataConverter.FatchCallback<T, X> {
        /**
         * 在执行查询任务前的动作
         * 
         * @throws X throw Exception
         */
        void anteProcess() throws X;

        /**
         * 任务完成执行，后续的动作
         * 
         * @throws X throw Exception
         */
        void postProcess() throws X;
    }

    /**
     * Called once by each Execution at the start of its run.
     */
    public static interface StrategyCallbackFactory<T extends Entity, X extends Exception> {
        StrategyCallback<T, X> createStrategyCallback();
    }
}
