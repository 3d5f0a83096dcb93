// The replacement for the company's backend, for tests and local runs: the front desk and senior management.
package backend;

final class FrontDeskRoutes {

    private FrontDeskRoutes() {
    }

    static void register(Backend backend) {
    }
}
