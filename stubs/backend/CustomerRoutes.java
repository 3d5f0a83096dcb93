// The replacement for the company's backend, for tests and local runs: customers, referrals and CROs.
package backend;

final class CustomerRoutes {

    private CustomerRoutes() {
    }

    static void register(Backend backend) {
    }
}
