/*
 * Resolves a qualified Executor from a PlayerHost and returns it wrapped by
 * CoroutineBuilders.toDispatcher, with the variant choosing which qualifier to ask for. The
 * companion holds five shared factories for variants 0 through 4. Variants 1, 2 and 3 select the
 * lightweight, background and UI executors; every other value, 0 and 4 included, selects the
 * blocking executor.
 */
package ads.util

import java.util.concurrent.Executor
import k7.BackgroundExecutor
import k7.BlockingExecutor
import k7.LightweightExecutor
import k7.UiExecutor
import l7.ComponentFactory
import l7.Qualified
import qc.CoroutineBuilders
import x7.PlayerHost

class ExecutorComponentFactory(@JvmField val variant: Int) : ComponentFactory {
    companion object {
        @JvmField
        val blockingExecutorComponent: ExecutorComponentFactory = ExecutorComponentFactory(0)
        @JvmField
        val lightweightExecutorComponent: ExecutorComponentFactory = ExecutorComponentFactory(1)
        @JvmField
        val backgroundExecutorComponent: ExecutorComponentFactory = ExecutorComponentFactory(2)
        @JvmField
        val uiExecutorComponent: ExecutorComponentFactory = ExecutorComponentFactory(3)
        /**
         * Variant 4 has no case of its own in create, so it resolves the same
         * BlockingExecutor-qualified Executor as variant 0.
         */
        @JvmField
        val legacyExecutorComponent: ExecutorComponentFactory = ExecutorComponentFactory(4)
    }

    /**
     * The host must not be null, or the !! throws NullPointerException; a resolved object that is
     * not an Executor throws ClassCastException at the cast.
     */
    override fun create(host: PlayerHost?): Any {
        when (this.variant) {
            1 -> {
                val resolve2 =
                    host!!.resolve(Qualified(LightweightExecutor::class.java, Executor::class.java))
                return CoroutineBuilders.toDispatcher(resolve2 as Executor)
            }
            2 -> {
                val resolve3 =
                    host!!.resolve(Qualified(BackgroundExecutor::class.java, Executor::class.java))
                return CoroutineBuilders.toDispatcher(resolve3 as Executor)
            }
            3 -> {
                val resolve4 =
                    host!!.resolve(Qualified(UiExecutor::class.java, Executor::class.java))
                return CoroutineBuilders.toDispatcher(resolve4 as Executor)
            }
            else -> {
                // This branch handles 0, 4 and any unlisted variant, such as -1 or 7.
                val resolve5 =
                    host!!.resolve(Qualified(BlockingExecutor::class.java, Executor::class.java))
                return CoroutineBuilders.toDispatcher(resolve5 as Executor)
            }
        }
    }
}
