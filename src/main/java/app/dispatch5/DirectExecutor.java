/*
 * An Executor whose behaviour is fixed by kind. Kinds 1 and 4 run the task at once on the calling
 * thread, kind 2 does nothing with it, and kinds 0, 3, 5 and 6 hand it to other dispatchers. Any
 * kind above 6 or below 0 goes to the executor reached through TaskExecutorHolder.
 */
package app.dispatch5;

import com.applovin.sdk.AppLovinSdkUtils;
import com.yandex.div.core.dagger.DivKitHistogramsModule;

import java.util.concurrent.Executor;

import org.chromium.net.Proxy;

import tasks.TaskExecutorHolder;

import yads.pu1;

public final class DirectExecutor implements Executor {
    public final int kind;

    public DirectExecutor(int kind) {
        this.kind = kind;
    }

    private final void discard(Runnable runnable) {
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (kind) {
            case 0: {
                pu1.a(runnable);
                return;
            }            case 1: {
                runnable.run();
                return;
            }            case 2: {
                // kind 2 drops the runnable
                break;
            }            case 3: {
                // Posts to the UI thread through a helper; break here has the same effect as
                // return, since nothing follows the switch.
                AppLovinSdkUtils.runOnUiThread(runnable);
                break;
            }            case 4: {
                runnable.run();
                return;
            }            case 5: {
                DivKitHistogramsModule.a(runnable);
                return;
            }            case 6: {
                Proxy.a(runnable);
                return;
            }            default: {
                // Fetches the holder instance afresh on every execute call instead of keeping a
                // reference.
                TaskExecutorHolder.getInstance().delegate.executor.execute(runnable);
                return;
            }
        }
    }
}
