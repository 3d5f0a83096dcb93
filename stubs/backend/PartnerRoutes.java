// The replacement for the company's backend, for tests and local runs: channel partners.
package backend;

final class PartnerRoutes {

    private PartnerRoutes() {
    }

    static void register(Backend backend) {
    }
}
