// The replacement for the company's backend, for tests and local runs: the sales employee's leads.
package backend;

final class SalesRoutes {

    private SalesRoutes() {
    }

    static void register(Backend backend) {
    }
}
