// The replacement for the company's backend, for tests and local runs: suppliers and contractors.
package backend;

final class SupplierRoutes {

    private SupplierRoutes() {
    }

    static void register(Backend backend) {
    }
}
