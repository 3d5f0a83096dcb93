// The replacement for the company's backend, for tests and local runs: pre-sales enquiries.
package backend;

final class PreSalesRoutes {

    private PreSalesRoutes() {
    }

    static void register(Backend backend) {
    }
}
