package account;

// Stands in for shrunk library code (play-services-base IAccountAccessor) that an unused case of app.dispatch.DispatchRunnable
// names.
public class AccountAccessor {
}
