package app.eventlog;

import android.content.Context;

import com.jalteto.foundation.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.user.User;

/**
 * A queue that keeps what it is given on disk until it is sent. Queued items wait in the buffer;
 * archiving writes them to a file of their own in {@link #getDirName()}, one serialized item a
 * line; flushing archives the buffer and hands every archived file to {@link #writeBatch}, which
 * deletes the file once its items went through. A full batch is flushed at once, the rest after
 * the flush interval, and files that remain are tried again after it.
 */
public abstract class BatchLogger {

    public final Context context;
    public final List<Object> buffer = new ArrayList<>();
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public final AtomicInteger fileCount = new AtomicInteger();
    public ScheduledFuture<?> flushTask;
    public ScheduledFuture<?> archiveTask;

    public BatchLogger(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public abstract String getDirName();

    public abstract void setUser(User user);

    public abstract int getBatchSize();

    public abstract long getArchiveIntervalMs();

    public abstract long getFlushIntervalMs();

    public abstract boolean isEnabled();

    public abstract void stop();

    public abstract String serialize(Object event);

    public abstract Object deserialize(String data);

    public abstract void writeBatch(List events, File file);

    /**
     * Sends what an earlier run left on disk.
     */
    public void start() {
        scheduler.execute(this::flush);
    }

    public void enqueue(Object event) {
        synchronized (buffer) {
            buffer.add(event);
        }
    }

    public synchronized void scheduleFlush() {
        int size;
        synchronized (buffer) {
            size = buffer.size();
        }
        if (size >= getBatchSize()) {
            scheduler.execute(this::flush);
        } else if (flushTask == null || flushTask.isDone()) {
            flushTask = scheduler.schedule(this::flush, getFlushIntervalMs(), TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void scheduleArchive() {
        if (archiveTask == null || archiveTask.isDone()) {
            archiveTask = scheduler.schedule(this::archive, getArchiveIntervalMs(), TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void cancelAlarms() {
        if (flushTask != null) {
            flushTask.cancel(false);
        }
        if (archiveTask != null) {
            archiveTask.cancel(false);
        }
    }

    public File getDir() {
        File dir = new File(context.getFilesDir(), getDirName());
        dir.mkdirs();
        return dir;
    }

    /**
     * The archived files, oldest first.
     */
    public List<File> listArchiveFiles() {
        File[] files = getDir().listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    public void deleteFile(File file) {
        file.delete();
    }

    public void archive() {
        List<Object> events;
        synchronized (buffer) {
            events = new ArrayList<>(buffer);
            buffer.clear();
        }
        if (events.isEmpty()) {
            return;
        }
        List<String> lines = new ArrayList<>();
        for (Object event : events) {
            String line = serialize(event);
            if (line != null) {
                lines.add(line);
            }
        }
        // Named by time and count, so that files sort in the order they were written.
        File file = new File(getDir(), String.format("%013d-%06d", System.currentTimeMillis(), fileCount.incrementAndGet()));
        try {
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.INSTANCE.w(getName(), "Could not archive events: " + e.getMessage());
        }
    }

    public void flush() {
        if (!isEnabled()) {
            return;
        }
        synchronized (this) {
            flushTask = null;
        }
        archive();
        List<File> files = listArchiveFiles();
        for (File file : files) {
            List<Object> events = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    Object event = deserialize(line);
                    if (event != null) {
                        events.add(event);
                    }
                }
            } catch (IOException e) {
                Logger.INSTANCE.w(getName(), "Could not read " + file + ": " + e.getMessage());
                continue;
            }
            writeBatch(events, file);
        }
        if (!files.isEmpty()) {
            synchronized (this) {
                if (flushTask == null) {
                    flushTask = scheduler.schedule(this::flush, getFlushIntervalMs(), TimeUnit.MILLISECONDS);
                }
            }
        }
    }
}
