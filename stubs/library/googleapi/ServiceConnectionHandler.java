package googleapi;

import java.util.Map;
import java.util.Set;

import com.google.android.gms.common.internal.IAccountAccessor;
import apiclient.ApiClient;

// Stands in for shrunk library code (play-services-base GoogleApiManager's connection) that an unused case of
// app.dispatch.DispatchRunnable names.
public class ServiceConnectionHandler {
    public Manager manager;
    public Object apiKey;
    public boolean serviceReady;
    public ApiClient client;
    public IAccountAccessor accountAccessor;
    public Set scopes;

    public static class Manager {
        public Map connections;
    }
}
