// Stand-in for PermissionsDispatcher (not served by the registry): a pending request shown in a rationale.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
