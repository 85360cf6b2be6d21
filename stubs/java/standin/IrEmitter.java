// Stand-in for the phone's IR emitter (a device). Robolectric publishes no consumer_ir service, so
// tests and runs register one: ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE,
// IConsumerIrService.class, emitter). Each transmit is recorded in order.
package standin;

import android.hardware.IConsumerIrService;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IrEmitter implements IConsumerIrService {
    public static class Transmission {
        public final int frequency;
        public final int[] pattern;

        Transmission(int frequency, int[] pattern) {
            this.frequency = frequency;
            this.pattern = pattern;
        }
    }

    public final List<Transmission> transmissions = Collections.synchronizedList(new ArrayList<>());
    private final boolean present;

    /** present: whether the phone has an emitter at all. */
    public IrEmitter(boolean present) {
        this.present = present;
    }

    @Override
    public boolean hasIrEmitter() {
        return present;
    }

    @Override
    public void transmit(String packageName, int carrierFrequency, int[] pattern) {
        transmissions.add(new Transmission(carrierFrequency, pattern.clone()));
    }

    @Override
    public int[] getCarrierFrequencies() {
        return new int[] {30000, 60000};
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
