package app.worker;

public final class SharedBus {
    /**
     * One process-wide instance, shared by every caller through this static field.
     */
    public static final g.a.l.a<Object> bus = new g.a.l.a<>();
}
