/*
 * Reads the advertising id and the limit-ad-tracking flag straight from the Google Play services
 * advertising id service over a raw Binder. getAdvertisingIdInfo checks for the Play Store package
 * and binds the service. AdvertisingConnection's queue hands the IBinder from the connection
 * callback to the waiting caller. AdvertisingInterface then makes two Parcel transactions on that
 * binder, and the connection is unbound before the AdInfo is returned. Checked exceptions are
 * rethrown unchecked, so callers see them without declaring them.
 */
package com.reyun.solar.engine.utils.store;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdClient {

    /**
     * An immutable pair holding the id and the flag as read during a single bind.
     */
    public static final class AdInfo {
        public final String advertisingId;
        public final boolean limitAdTrackingEnabled;

        public AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return this.advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return this.limitAdTrackingEnabled;
        }
    }

    public static final class AdvertisingConnection implements ServiceConnection {
        public boolean retrieved = false;
        /**
         * Capacity one means one binder handed over per connection; a second onServiceConnected
         * would block in put until the first binder is taken.
         */
        public final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);

        private AdvertisingConnection() {}

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.queue.put(service);

            } catch (InterruptedException e) {
                /* No-op */
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}

        /**
         * Works once per connection, and a second call throws IllegalStateException. take waits
         * with no timeout until onServiceConnected delivers the binder.
         */
        public IBinder getBinder() {
            try {
                if(this.retrieved) {
                    throw new IllegalStateException();

                } else {
                    this.retrieved = true;
                    return this.queue.take();
                }
            } catch(Throwable t) {
                throw rethrowUnchecked(t);
            }
        }
    }

    public final static class AdvertisingInterface implements IInterface {
        public final IBinder binder;

        public AdvertisingInterface(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getId() {
            Parcel data = null;
            Parcel reply = null;
            String id = null;

            try {
                data = Parcel.obtain();
                reply = Parcel.obtain();

                // readException throws if the service reported an error, and the catch then leaves
                // the id null; otherwise the string after the header is the id.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();

            } catch(Throwable t) {
                // Failures are printed and swallowed, so getId returns null rather than throwing.
                t.printStackTrace();

            } finally {
                // The Parcels come from a pool and are recycled in finally on every path,
                // including failure.
                if(reply != null) {
                    reply.recycle();
                }

                if(data != null) {
                    data.recycle();
                }
            }
            return id;
        }

        /**
         * Returns true on failure: a flag that cannot be read counts as limited.
         */
        public boolean isLimitAdTrackingEnabled(boolean defaultHint) {
            Parcel data = null;
            Parcel reply = null;
            boolean isLimitAdTrackingEnabled = true;

            try {
                data = Parcel.obtain();
                reply = Parcel.obtain();

                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The hint is sent as 1 or 0, and any non-zero int in the reply counts as limited.
                data.writeInt(defaultHint ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();

                int result = reply.readInt();
                isLimitAdTrackingEnabled = (result != 0);

            } catch(Throwable t) {
                t.printStackTrace();

            } finally {
                if(reply != null) {
                    reply.recycle();
                }

                if(data != null) {
                    data.recycle();
                }
            }
            return isLimitAdTrackingEnabled;
        }
    }

    public AdInfo getAdvertisingIdInfo(Context context) {

        // ServiceConnection callbacks arrive on the main thread, so blocking there in getBinder
        // would never receive the binder; main-thread calls are therefore refused up front.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        try {
            // Make sure the Google Play Store package is installed.
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent; it is
                // rethrown, so the lookup fails before any bind.
                context.getPackageManager().getPackageInfo("com.android.vending", 0);

            } catch(Exception e) {
                throw e;
            }

            // Queries an advertising ID and a limit ad tracking flag from Google Play Services.
            // Attempts to bind Google Play Services advertising ID service synchronously.
            AdvertisingConnection connection = new AdvertisingConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");

            // BIND_AUTO_CREATE starts the service if needed. A false return means no connection
            // was made, and an IOException is raised.
            if(context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {

                try {
                    AdvertisingInterface adInterface = new AdvertisingInterface(connection.getBinder());
                    return new AdInfo(adInterface.getId(), adInterface.isLimitAdTrackingEnabled(true));

                } catch(Exception e) {
                    throw e;

                } finally {
                    // Unbinding in finally releases the connection whether the two reads succeed
                    // or fail.
                    context.unbindService(connection);
                }

            } else {
                context.unbindService(connection);
                throw new IOException("Google Play connection failed");
            }

        } catch(Throwable t) {
            throw rethrowUnchecked(t);
        }

    }

    /**
     * The cast to the generic T lets a checked Throwable escape without being declared. The
     * RuntimeException return type only lets callers write "throw rethrowUnchecked(t)".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T)t;
    }
}
