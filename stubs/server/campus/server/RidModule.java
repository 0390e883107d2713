// Campus backend stand-in: one area's set of request ids and paths. Each area adds one class implementing
// this in package campus.server.rids (found at start, no list to edit) and its seed data in stubs/server/data/.
package campus.server;

public interface RidModule {
    void register(Registry registry);
}
