/*
 * Holds one untyped payload and an integer kind, and on invoke runs the action chosen by that
 * kind, casting the payload to the type that branch expects. Many kinds just pass the payload to a
 * static call. Others do their work here: filtering a navigation back stack, attaching a lifecycle
 * observer, fetching an entry's saved-state handle, shutting down a local server, cancelling and
 * rescheduling background work, or building serialization descriptors. A payload whose type does
 * not fit its kind fails at the cast with ClassCastException.
 */
package app.dispatch2

import state.StateHolder
import state.ValueState

import android.app.job.JobScheduler
import android.os.Build

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.S_2
import androidx.lifecycle.b0_2
import androidx.lifecycle.f0_2

import com.inmobi.media.B0_2
import com.inmobi.media.D2_2
import com.inmobi.media.M0_2
import com.inmobi.media.Rd
import com.inmobi.media.Vc
import com.inmobi.media.Z2_2
import com.inmobi.media.d6_2
import com.inmobi.media.e2_2
import com.inmobi.media.ob
import com.inmobi.media.q3_2
import com.inmobi.media.sd
import com.inmobi.media.va
import com.inmobi.media.vn

import java.util.ArrayList
import java.util.logging.Level

import encoding.DescriptorSupport
import encoding.SingletonBuilderAction
import encoding.SingletonSerializer

import okhttp3.Handshake
import okhttp3.internal.closeQuietly
import okhttp3.internal.connection.ConnectPlan
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.ws.RealWebSocket
import okhttp3.internal.ws.WebSocketWriter

import builder.DescriptorFactory
import content.ContentHolder
import core.ComposableResult
import descriptor.BuiltDescriptor
import descriptor.ContextualDescriptor
import descriptor.Descriptor
import descriptor.OpenKinds
import descriptor.StructureKinds
import functions.NoArgFunction
import jobs.JobSchedulerProvider
import jobs.JobSchedulerSupport
import loader.LoadResult
import navigation.BackStackEntry
import navstate.HandleViewModel
import owner.OwnerObserver
import owner.StateOwner
import serial.OpenTypeSerializer
import server.LocalServer
import typeinfo.TypeEntry
import viewmodel.ProviderFactory
import work.JobDispatch
import work.PendingWork
import work.WorkRuntime
import workutils.WorkEnqueuer

/**
 * The caller must pair each payload with the kind whose branch casts it correctly, because nothing
 * checks the pairing before invoke.
 */
class DispatchTask(val payload: Any?, val kind: Int) : NoArgFunction {
    override fun invoke(): Any? {
        return when (kind) {
            // Only the first element of the list is used, so an empty list throws
            // IndexOutOfBoundsException.
            21 -> ((payload as ArrayList<*>)[0] as TypeEntry).resolve()
            23 -> {
                val serializer = payload as SingletonSerializer
                // The descriptor is named "kotlin.Unit" and has no element descriptors; its
                // builder action is bound to the given serializer.
                DescriptorFactory.build("kotlin.Unit", StructureKinds.DEFAULT, arrayOf<Descriptor>(), SingletonBuilderAction(serializer, 0))
            }
            27 -> RealWebSocket.b((payload as WebSocketWriter))
            10 -> Vc.a((payload as Vc))
            15 -> sd.a((payload as sd))
            12 -> e2_2.e((payload as e2_2))

            2 -> {
                // Keep only the entries whose destination uses the "composable" navigator.
                val entries = (payload as ValueState).value as List<*>
                val list = ArrayList<Any?>()
                for (entry in entries) {
                    // The match is exact string equality and the original order is kept. For
                    // example, a stack of three entries with one non-"composable" entry in the
                    // middle yields a two-entry list. An empty stack yields an empty list.
                    if ((entry as BackStackEntry).destination.navigatorName == "composable") {
                        list.add(entry)
                    }
                }
                list
            }
            3 -> {
                val stateOwner = payload as StateOwner
                // The observer is added to the owner's own lifecycle, and the branch returns the
                // shared unit result.
                stateOwner.lifecycle.addObserver(OwnerObserver(stateOwner, 0))
                ComposableResult.INSTANCE
            }
            9 -> Rd.a((payload as Rd))
            6 -> B0_2.b((payload as B0_2))
            5 -> S_2.g((payload as f0_2))
            0 -> (payload as Array<*>).iterator()

            1 -> {
                val entryState = (payload as BackStackEntry).state
                // The attached check runs before the destroyed check, and both run before the
                // entry's store is touched, so a detached or destroyed entry never gets a view
                // model created for it.
                if (!entryState.isAttached) {
                    throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle until it is added to the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry reaches the CREATED state).")
                }
                if (entryState.lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
                    throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle after the NavBackStackEntry is destroyed.")
                }
                // The view model is fetched from the entry's own store by class, so the handle it
                // returns is scoped to that store.
                val sharedViewModel: HandleViewModel =
                    ProviderFactory
                        .create(entryState.store, entryState.defaultFactory.value as b0_2, 4)
                        .get(HandleViewModel::class)

                sharedViewModel.handle
            }

            28 -> {
                val server = (payload as LocalServer)
                val logger = LocalServer.logger
                // Any Throwable from the accept loop is logged at WARNING and swallowed, so the
                // cleanup below runs whether the loop returned or failed.
                try {
                    logger.fine("$server starting to accept connections")
                    server.acceptConnections()
                } catch (e: Throwable) {
                    logger.log(Level.WARNING, "$server failed unexpectedly", e)
                }

                // The listening socket is closed once accepting has stopped; a null socket is
                // skipped.
                val serverSocket = server.serverSocket
                if (serverSocket != null) {
                    serverSocket.closeQuietly()
                }

                // Close every open socket and connection, ignoring failures.
                val sockets = server.openClientSockets.iterator()
                while (sockets.hasNext()) {
                    // Each socket is closed and then removed through the iterator itself, which
                    // removes it safely during the loop and leaves the set empty at the end.
                    sockets.next().closeQuietly()
                    sockets.remove()
                }
                val connections = server.openConnections.iterator()
                while (connections.hasNext()) {
                    connections.next().closeQuietly()
                    connections.remove()
                }
                // The executor is closed last, after every socket and connection has been
                // released.
                server.executor.close()
                ComposableResult.INSTANCE
            }

            26 -> RealWebSocket.a(payload as RealWebSocket)

            13 -> ob.a((payload as ob))
            14 -> q3_2.b((payload as Z2_2))

            11 -> d6_2.a((payload as d6_2))

            19 -> {
                val workRuntime = payload as WorkRuntime
                val workDatabase = workRuntime.workDatabase
                val sdkInt = Build.VERSION.SDK_INT
                val context = workRuntime.context

                @Suppress("UNUSED_VARIABLE")
                val tag = JobSchedulerSupport.TAG
                // On API 34 and above, all jobs from the provider's scheduler are cancelled first;
                // the loop below then cancels pending jobs by id on every API level.
                if (sdkInt >= 34) {
                    JobSchedulerProvider.get(context).cancelAll()
                }
                // Cancel every job still pending in the system scheduler.
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler?
                val pendingJobs = JobSchedulerSupport.getPendingJobs(context, jobScheduler)
                // A null or empty list of pending jobs skips the loop.
                if (pendingJobs != null && !pendingJobs.isEmpty()) {
                    for (jobInfo in pendingJobs) {
                        val id = jobInfo.id
                        JobSchedulerSupport.cancelJob(jobScheduler, id)
                    }
                }

                // Run the reset statement inside a transaction.
                val workSpecQueries = workDatabase.u()
                val database = workSpecQueries.database
                // These calls keep a fixed order: b runs before the statement is acquired, and c
                // brackets execution. p is reached only if execute does not throw, while k always
                // runs. The outer finally always returns the statement to the shared holder.
                database.b()
                val sharedStatement = workSpecQueries.resetStatement
                val statement = sharedStatement.acquire()
                try {
                    database.c()
                    try {
                        statement.execute()
                        database.p()
                    } finally {
                        database.k()
                    }
                } finally {
                    sharedStatement.release(statement)
                }

                // Scheduling runs only after the reset has finished, using the runtime's
                // configuration, database and schedulers.
                JobDispatch.schedule(workRuntime.configuration, workDatabase, workRuntime.schedulers)

                ComposableResult.INSTANCE
            }

            22 -> {
                val descriptor = payload as BuiltDescriptor
                // The result combines the built descriptor with its own type parameters.
                DescriptorSupport.combine(descriptor, descriptor.typeParameters)
            }

            16 -> va.d((payload as va))

            17 -> vn.a((payload as vn))

            7 -> D2_2.a((payload as D2_2))

            25 -> Http2Connection.g(payload as Http2Connection)
            8 -> M0_2.a(payload as M0_2)
            18 -> {
                // The pending work is enqueued, and the branch returns the unit result.
                WorkEnqueuer.enqueue(payload as PendingWork)
                ComposableResult.INSTANCE
            }

            24 -> ConnectPlan.b(payload as Handshake)

            20 -> {
                val serializer = payload as OpenTypeSerializer
                // The polymorphic descriptor has no element descriptors. It is then wrapped
                // together with the serializer's base class, so the result carries both.
                val descriptor = DescriptorFactory.build(
                    "kotlinx.serialization.Polymorphic",
                    OpenKinds.DEFAULT,
                    arrayOf<Descriptor>(),
                    DispatchAction(serializer, 27),
                )

                val baseClass = serializer.baseClass
                ContextualDescriptor(descriptor, baseClass)
            }

            // Kind 4 returns the payload unchanged.
            4 -> payload
            else -> {
                ((payload as ContentHolder).state as StateHolder).value as LoadResult
            }
        }
    }
}
