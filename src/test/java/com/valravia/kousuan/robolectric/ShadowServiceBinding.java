package com.valravia.kousuan.robolectric;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The host's part of binding to one of the app's own services: as a device does, the service is
 * created and its binder handed to the connection (Robolectric alone hands on no binder). As on a
 * device, a connection that this context has bound already is not connected again.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowServiceBinding extends ShadowContextImpl {
    private static final Map<ComponentName, IBinder> BINDERS = new HashMap<>();
    private final Set<ServiceConnection> bound = new HashSet<>();

    @Implementation
    @Override
    @SuppressWarnings("unchecked")
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName name = intent.getComponent();
        if (name != null && name.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            if (!bound.add(connection)) {
                return true;
            }
            IBinder binder = BINDERS.get(name);
            if (binder == null) {
                try {
                    Service service = Robolectric.buildService(
                            (Class<? extends Service>) Class.forName(name.getClassName()), intent).get();
                    service.onCreate();
                    binder = service.onBind(intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                BINDERS.put(name, binder);
            }
            shadowOf(RuntimeEnvironment.getApplication())
                    .setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
        }
        return super.bindService(intent, connection, flags);
    }
}
