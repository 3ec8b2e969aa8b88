package app.worker;

import io.reactivex.subjects.BehaviorSubject;

public final class SharedBus {
    /**
     * One process-wide instance, shared by every caller through this static field. It keeps the
     * last item, so a screen that subscribes later still receives the appliance.
     */
    public static final BehaviorSubject<Object> bus = BehaviorSubject.create();
}
