package apiclient;

import java.util.Set;

import com.google.android.gms.common.internal.IAccountAccessor;

// Stands in for shrunk library code (play-services-base Api.Client) that an unused case of app.dispatch.DispatchRunnable
// names.
public class ApiClient {
    public boolean requiresSignIn() {
        return false;
    }

    public void getRemoteService(IAccountAccessor accountAccessor, Set scopes) {
    }

    public Set getRequiredScopes() {
        return null;
    }

    public void disconnect(String reason) {
    }
}
